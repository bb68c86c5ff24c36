package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import android.view.View;

import com.qld.aldzz.R;
import com.galvafen.sdk.p.util.ResUtils;
import com.galvafen.sdk.p.view.fragment.mcenter.FragmentNavigator;

/**
 * Shared click handler for exercise rows and their action buttons. The action button, matched by
 * its id, opens the join page, and any other view (the row itself) opens the detail page. Both
 * pages receive the exercise tagged under key -2 and the adapter's orientation icon.
 */
class ExerciseClickListener implements View.OnClickListener {
    final ExerciseAdapter adapter;

    ExerciseClickListener(ExerciseAdapter parent) {
        adapter = parent;
    }

    @Override
    public void onClick(View v) {
        ExerciseEntity exercise = (ExerciseEntity) v.getTag(-2);
        if (v.getId() == ResUtils.getResId(R.drawable.xy_bkgd_side_bar_hide_selector)) {
            FragmentNavigator.getInstance().showFragment(JoinExerciseFragment.newInstance(exercise), adapter.getOrientationIconId());
        } else {
            FragmentNavigator.getInstance().showFragment(InfoFragment.newInstance(exercise), adapter.getOrientationIconId());
        }
    }
}
