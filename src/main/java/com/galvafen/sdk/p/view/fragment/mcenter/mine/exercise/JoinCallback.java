package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.p.data.EntityBus;

/**
 * Join result (main thread): the server answers the joined exercise, which goes on the bus so the
 * list shows its new state, and the join page closes.
 */
class JoinCallback extends SDKCallback<ExerciseEntity> {
    private final JoinExerciseFragment fragment;

    JoinCallback(JoinExerciseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ExerciseEntity data) {
        // Posted before the closed-page check, so the list gets the new state even if this page is
        // gone.
        EntityBus.getInstance().post(data);
        GalvaFenToast.showToastShort(fragment.getActivity(), "参与成功");
        // The answer may come after the page closed; a detached fragment has no manager to pop.
        if (fragment.isAdded()) {
            fragment.getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onFail(int code, String message) {
        GalvaFenToast.showToastShort(fragment.getActivity(), message);
    }
}
