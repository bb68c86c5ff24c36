/*
 * Callback for the exercise list request: success replaces the adapter's data with the fetched
 * list and then calls notifyDataSetChanged so the rows redraw; failure only toasts the server
 * message, and the adapter keeps its old rows.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.common.http.callback.SDKCallback;

import java.util.List;

/**
 * Puts the fetched exercises into the list page's adapter (main thread).
 */
class ExerciseListCallback extends SDKCallback<List<ExerciseEntity>> {
    private final ExerciseFragment fragment;

    ExerciseListCallback(ExerciseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<ExerciseEntity> data) {
        fragment.adapter.setExercises(data);
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public void onFail(int code, String message) {
        GalvaFenToast.showToastShort(fragment.getActivity(), message);
    }
}
