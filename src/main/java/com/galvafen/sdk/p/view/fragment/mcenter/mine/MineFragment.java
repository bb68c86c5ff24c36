/*
 * Shows the signed-in user's account summary and routes to three sub-pages. On creation it
 * subscribes a UserInfoListener to UserEntity updates on the EntityBus, and it drops that
 * subscription in onDestroy. initView fills the avatar, nickname, cash label and balance from
 * UserManager's current extended user record. Clicks on the three entries open sub-pages through
 * the FragmentNavigator, passing an icon id that initView picks by orientation, so initView must
 * run before any click is handled.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qld.aldzz.R;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.picasso.CircleTransform;
import com.squareup.picasso.Picasso;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.p.data.EntityListener;
import com.galvafen.sdk.p.data.EntityBus;
import com.galvafen.sdk.p.data.UserManager;
import com.galvafen.sdk.p.base.BaseFragment;
import com.galvafen.sdk.p.util.inject.BindView;
import com.galvafen.sdk.p.util.ResUtils;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.p.view.fragment.mcenter.FragmentNavigator;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise.ExerciseFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.InfoFragment;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    @BindView(id = R.drawable.xy_side_bar_hide_float_pre)
    private ImageView avatarView;

    @BindView(id = R.drawable.xy_side_bar_hide_nor)
    private TextView nickNameView;

    @BindView(id = R.drawable.xy_gift_selector)
    private TextView cashLabel;

    @BindView(id = R.drawable.xy_gift_grey_icon)
    private TextView balanceView;

    @BindView(id = R.drawable.xy_account_center_ali_icon, click = true)
    private View infoEntry;

    @BindView(id = R.drawable.xy_bkgd_white_radius_fill_10, click = true)
    private View exerciseEntry;

    @BindView(id = R.drawable.xy_happy_game_icon, click = true)
    private View gameEntry;

    /**
     * Set in initView and read by onClick; landscape and portrait use different icons for the
     * opened page.
     */
    private int navIconId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // userListener is declared below, but as an instance field initializer it is already
        // assigned when the constructor finishes, so a non-null listener is registered here.
        EntityBus.getInstance().register(UserEntity.class, userListener);
    }

    private EntityListener userListener = new UserInfoListener(this);

    @Override
    public int getContainerId() {
        return R.id.customer_station;
    }

    @Override
    public void initView() {
        navIconId = isLandscape() ? ResUtils.getResId(R.drawable.xy_account_center_gift_icon) : ResUtils.getResId(R.drawable.xy_account_center_ali_account_icon);
        UserEntity.UserExtend userInfo = UserManager.getInstance().getUserExtend();
        // With no avatar path the image view keeps what the layout gives it; otherwise the path is
        // appended to the SDK image domain and drawn through CircleTransform, which is given one
        // dip converted to pixels for this device.
        if (!StringUtils.isEmpty(userInfo.getAvatar())) {
            String url = Constant.DomainSdkImg + userInfo.getAvatar();
            CircleTransform circleTransform = new CircleTransform(true, DeviceUtils.Density.dip2px(getActivity(), 1));
            Picasso.with(getActivity()).load(url)
                    .transform(circleTransform)
                    .into(avatarView);
        }
        nickNameView.setText(userInfo.getUserName());
        cashLabel.setText("我的现金");
        // Two decimals after a yuan sign, e.g. a balance of 12.5 shows as ￥12.50; the number is
        // formatted with the default locale.
        balanceView.setText(String.format("￥%.2f", userInfo.getBalance()));
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResUtils.getResId(R.drawable.xy_account_center_ali_icon)) {
            FragmentNavigator.getInstance().openFragment(InfoFragment.class, navIconId, isLandscape());
        } else if (id == ResUtils.getResId(R.drawable.xy_bkgd_white_radius_fill_10)) {
            FragmentNavigator.getInstance().openFragment(ExerciseFragment.class, navIconId, isLandscape());
        } else if (id == ResUtils.getResId(R.drawable.xy_happy_game_icon)) {
            // Unlike the other two entries, this page is always opened with the landscape flag set
            // to true, whatever the current orientation.
            FragmentNavigator.getInstance().openFragment(com.galvafen.sdk.p.view.fragment.mcenter.mine.extract.InfoFragment.class, navIconId, true);
        }
    }

    @Override
    public void onDestroy() {
        // The user listener is unregistered before super.onDestroy, so it no longer stays
        // subscribed once this fragment is destroyed.
        EntityBus.getInstance().unregister(UserEntity.class, userListener);
        super.onDestroy();
    }
}
