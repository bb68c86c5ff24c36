/*
 * Holds the views of one exercise row, filled by ViewInjector from the BindView fields, plus the
 * adapter that created it. The two setButton overloads set the action button's text, background
 * and text colour. Each resolves the background id through ResUtils first. The colour is either
 * one fixed value or a ColorStateList that can change with the button's state, such as enabled or
 * disabled.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.content.res.ColorStateList;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qld.aldzz.R;
import com.galvafen.sdk.floating.widget.DownTimerTextView;
import com.galvafen.sdk.p.util.ResUtils;
import com.galvafen.sdk.p.util.inject.BindView;
import com.galvafen.sdk.p.util.inject.ViewInjector;

class ExerciseViewHolder {
    @BindView(id = R.drawable.xy_bkgd_e61212_radius_3)
    ImageView iconView;

    @BindView(id = R.drawable.xy_customer_blue)
    TextView titleView;

    @BindView(id = R.drawable.xy_bkgd_2795fa_c4c4c4_radius_17)
    TextView gameNameView;

    @BindView(id = R.drawable.xy_phone_icon)
    TextView infoView;

    @BindView(id = R.drawable.xy_back_pressed)
    TextView timeView;

    @BindView(id = R.drawable.xy_bkgd_side_bar_hide_selector)
    Button actionButton;

    @BindView(id = R.drawable.xy_back_nomal)
    DownTimerTextView countdownView;

    final ExerciseAdapter adapter;

    public ExerciseViewHolder(ExerciseAdapter parent, View view) {
        adapter = parent;
        ViewInjector.inject(this, view);
    }

    public void setButton(String title, @DrawableRes int resId, int color) {
        actionButton.setText(title);
        actionButton.setBackgroundResource(ResUtils.getResId(resId));
        actionButton.setTextColor(color);
    }

    /**
     * Used for the joinable case, where the colour list can follow the button's enabled state.
     */
    public void setButton(String title, @DrawableRes int resId, ColorStateList listColor) {
        actionButton.setText(title);
        actionButton.setBackgroundResource(ResUtils.getResId(resId));
        actionButton.setTextColor(listColor);
    }
}
