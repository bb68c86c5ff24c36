package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import com.galvafen.sdk.floating.widget.DownTimeListener;

/**
 * An open exercise's countdown ran out: the exercise is closed and its row is drawn again, now as
 * ended.
 */
class ExerciseDownTimeListener implements DownTimeListener<ExerciseEntity> {
    private final ExerciseAdapter adapter;

    ExerciseDownTimeListener(ExerciseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onFinish(ExerciseEntity exercise) {
        // 0 marks the exercise closed. notifyDataSetChanged redraws every row, not only this one.
        exercise.setEnable(0);
        adapter.notifyDataSetChanged();
    }
}
