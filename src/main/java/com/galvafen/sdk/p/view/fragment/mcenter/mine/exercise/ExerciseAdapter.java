/*
 * Backs the exercise list. It holds the current exercises, inflates and recycles one row per
 * entry, and sets each row's button text, colours and enabled state from the exercise's enable and
 * state fields. A single ExerciseClickListener serves every row and button, recovering the
 * exercise from the view tag stored under key -2, and a single ExerciseDownTimeListener receives
 * each running countdown. The constructor registers an update listener on the EntityBus, so the
 * owner must call unregister when done. The activity is held weakly, and getView and
 * getOrientationIconId dereference it directly.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.qld.aldzz.R;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.floating.widget.DownTimeListener;
import com.galvafen.sdk.p.data.EntityBus;
import com.galvafen.sdk.p.data.EntityListener;
import com.galvafen.sdk.p.util.ResUtils;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ExerciseAdapter extends BaseAdapter {
    private List<ExerciseEntity> exercises = new ArrayList<>();
    private WeakReference<Activity> activityRef;

    public ExerciseAdapter(Activity activity) {
        activityRef = new WeakReference<>(activity);
        EntityBus.getInstance().register(ExerciseEntity.class, exerciseUpdateListener);
    }

    public void setExercises(List<ExerciseEntity> exercises) {
        // Keeps the given list object itself. Neither this method nor addExercises calls
        // notifyDataSetChanged, so the list view refreshes only when the caller asks for it. A
        // list set here must accept additions if addExercises is called later.
        this.exercises = exercises;
    }

    public void addExercises(List<ExerciseEntity> exercises) {
        this.exercises.addAll(exercises);
    }

    @Override
    public int getCount() {
        return exercises.size();
    }

    @Override
    public Object getItem(int position) {
        return exercises.get(position);
    }

    EntityListener exerciseUpdateListener = new ExerciseUpdateListener(this);

    private View.OnClickListener itemClickListener = new ExerciseClickListener(this);

    private DownTimeListener<ExerciseEntity> downTimeListener = new ExerciseDownTimeListener(this);

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activityRef.get()).inflate(ResUtils.getResId(R.id.gift_station), parent, false);
            // Key -1 caches the holder on the row, so recycled rows skip the view lookup that
            // ViewInjector performs.
            convertView.setTag(-1, new ExerciseViewHolder(this, convertView));
        }
        ExerciseViewHolder holder = (ExerciseViewHolder) convertView.getTag(-1);
        final ExerciseEntity exercise = exercises.get(position);
        Picasso.with(activityRef.get()).load(exercise.getIconPath())
                .into(holder.iconView);
        holder.titleView.setText(exercise.getName());
        holder.gameNameView.setText(exercise.getGameName());
        holder.infoView.setText(String.format("所在区服:%s   角色名:%s", exercise.getServerName(), exercise.getRoleName()));
        // The button is disabled first because a recycled row may still be enabled from a joinable
        // exercise; only the join branch below turns it back on.
        holder.actionButton.setEnabled(false);
        // Enable 0 means a closed exercise; it and any exercise with a state show that state.
        // State 1 is pending, 4 is rejected, 2 is claimed, and anything else shows as ended.
        if (exercise.getEnable() == 0 || exercise.getState() != 0) {
            if (exercise.getState() == 1) {
                holder.setButton("待审核", 2130968605, Color.parseColor("#1FC53D"));
            } else if (exercise.getState() == 4) {
                holder.setButton("未通过", 2130968618, Color.parseColor("#D7D7D7"));
            } else if (exercise.getState() == 2) {
                holder.setButton("已领取", 2130968618, Color.parseColor("#D7D7D7"));
            } else {
                holder.setButton("已结束", 2130968618, Color.parseColor("#D7D7D7"));
            }
        } else {
            // An enabled exercise in state 0 can be joined.
            holder.setButton("参与", 2130968622,
                    activityRef.get().getResources().getColorStateList(ResUtils.getResId(R.color.xy_e02020_c4c4c4)));
            holder.actionButton.setEnabled(true);
        }
        // The countdown runs only for a joinable exercise that has not yet expired. For example,
        // expireAt 1000 with now 940 starts it at 60, in whatever units DeviceUtils.now uses. The
        // tag lets the down-time listener tell which exercise ran out.
        if (exercise.getExpireAt() >= DeviceUtils.now() && exercise.getEnable() != 0 && exercise.getState() == 0) {
            holder.countdownView.setVisibility(View.VISIBLE);
            holder.timeView.setVisibility(View.VISIBLE);
            holder.countdownView.setDownTime(exercise.getExpireAt() - DeviceUtils.now());
            holder.countdownView.setTag(exercise);
            holder.countdownView.setOnDownTimeListener(downTimeListener);
            holder.countdownView.start();
        } else {
            // Both views are hidden here because a recycled row may still show a countdown left
            // over from an earlier exercise.
            holder.countdownView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
        }
        // The row and its button share one listener, which tells them apart by view id and reads
        // the exercise from key -2.
        convertView.setTag(-2, exercise);
        convertView.setOnClickListener(itemClickListener);
        holder.actionButton.setTag(-2, exercise);
        holder.actionButton.setOnClickListener(itemClickListener);
        return convertView;
    }

    @IdRes
    final int getOrientationIconId() {
        // Makes the same landscape/portrait icon choice as MineFragment, but reads it from the
        // activity's current configuration.
        return activityRef.get().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? ResUtils.getResId(R.drawable.xy_account_center_gift_icon) : ResUtils.getResId(R.drawable.xy_account_center_ali_account_icon);
    }

    public void unregister() {
        EntityBus.getInstance().unregister(ExerciseEntity.class, exerciseUpdateListener);
    }
}
