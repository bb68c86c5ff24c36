package com.galvafen.sdk.model;

import com.galvafen.sdk.CoreInnerSDK;

/**
 * Posted to the UI thread by LoginTask; the stored loginTask reference is not used by run.
 */
class ShowFloatMenuTask implements Runnable {

    private final LoginTask loginTask;

    ShowFloatMenuTask(LoginTask loginTask) {
        this.loginTask = loginTask;
    }

    @Override
    public void run() {
        CoreInnerSDK.getInstance().showFloatMenu();
    }
}
