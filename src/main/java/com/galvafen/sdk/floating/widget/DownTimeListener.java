package com.galvafen.sdk.floating.widget;

/**
 * Told by DownTimerTextView when its countdown reaches zero, with the view's tag.
 */
public interface DownTimeListener<T> {
    /**
     * Called once per start(), from the tick that shows 00:00:00; tag may be null.
     */
    void onFinish(T tag);
}
