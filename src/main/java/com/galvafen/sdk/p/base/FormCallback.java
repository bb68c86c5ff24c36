package com.galvafen.sdk.p.base;

import android.app.Activity;

import com.galvafen.sdk.common.GalvaFenToast;
import com.galvafen.sdk.common.http.callback.SDKCallback;

/**
 * The answer to a form: success toasts the page's text and hands over to the page (when given
 * and still shown); failure toasts the server's message.
 */
class FormCallback extends SDKCallback<String> {

    private final Activity activity;
    private final BaseFormFragment page;
    private final String successText;

    FormCallback(Activity activity, BaseFormFragment page, String successText) {
        this.activity = activity;
        this.page = page;
        this.successText = successText;
    }

    @Override
    public void onSuccess(String data) {
        GalvaFenToast.showToastShort(activity, successText);
        // A page already removed is not told, since goBack needs its fragment manager and
        // activity.
        if (page != null && page.isAdded()) {
            page.onSubmitted();
        }
    }

    @Override
    public void onFail(int code, String message) {
        GalvaFenToast.showToastShort(activity, message);
    }
}
