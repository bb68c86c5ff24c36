package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import com.galvafen.sdk.p.data.EntityListener;

/**
 * Takes an exercise posted on the bus (for example after joining) into the list row with the
 * same id and redraws the list.
 */
class ExerciseUpdateListener implements EntityListener<ExerciseEntity> {
    private final ExerciseAdapter adapter;

    ExerciseUpdateListener(ExerciseAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onEntity(ExerciseEntity update) {
        // No break, so every row with a matching id is updated. Name, icon and description keep
        // their list values.
        for (int i = 0; i < adapter.getCount(); i++) {
            ExerciseEntity exercise = (ExerciseEntity) adapter.getItem(i);
            if (exercise.getId() == update.getId()) {
                exercise.setServerName(update.getServerName());
                exercise.setRoleName(update.getRoleName());
                exercise.setEnable(update.getEnable());
                exercise.setState(update.getState());
                exercise.setExpireAt(update.getExpireAt());
            }
        }
        // Called even when no row matched.
        adapter.notifyDataSetChanged();
    }
}
