// Stand-in for the CSJ ad network SDK's "not interested" dialog. No dialog is drawn: showing it
// stands for the user picking its first reason.
package com.bytedance.sdk.openadsdk;

public class TTAdDislike {

    static final String FIRST_REASON = "不感兴趣";

    private DislikeInteractionCallback callback;

    public void setDislikeInteractionCallback(DislikeInteractionCallback callback) {
        this.callback = callback;
    }

    public void showDislikeDialog() {
        if (callback != null) {
            callback.onSelected(0, FIRST_REASON);
        }
    }

    public interface DislikeInteractionCallback {
        void onSelected(int position, String value);

        void onCancel();

        void onRefuse();
    }
}
