/*
 * Callback for one exercise's detail request: success writes the returned description into the
 * detail fragment's descriptionText, and failure shows the server's message as a short toast on
 * that fragment's activity.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.common.http.callback.SDKCallback;

/**
 * Shows the fetched description on the detail page (main thread).
 */
class ExerciseInfoCallback extends SDKCallback<ExerciseEntity> {
    private final InfoFragment fragment;

    ExerciseInfoCallback(InfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ExerciseEntity data) {
        fragment.descriptionText.setText(data.getDescription());
    }

    @Override
    public void onFail(int code, String message) {
        GalvaFenToast.showToastShort(fragment.getActivity(), message);
    }
}
