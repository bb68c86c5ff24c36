package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.common.http.callback.SDKCallback;

import java.util.List;

/**
 * Fills the join page's server list (and through its selection the roles) with the servers the
 * user has roles on (main thread).
 */
class RoleLoadCallback extends SDKCallback<List<JoinEntity>> {
    private final JoinExerciseFragment fragment;

    RoleLoadCallback(JoinExerciseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(List<JoinEntity> data) {
        // The page may have been closed while the request ran.
        if (!fragment.isAdded()) {
            return;
        }
        // Cleared and refilled, not replaced, since ServerSelectListener reads this same list by
        // position.
        fragment.serverList.clear();
        fragment.serverList.addAll(data);
        // Only after the list holds the new servers, so spinner positions match its indexes.
        fragment.populateServers();
    }

    @Override
    public void onFail(int code, String message) {
        GalvaFenToast.showToastShort(fragment.getActivity(), message);
    }
}
