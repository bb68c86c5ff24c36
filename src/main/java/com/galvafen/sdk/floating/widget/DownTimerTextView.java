package com.galvafen.sdk.floating.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left as HH:mm:ss, once a second; at zero it tells its listener, passing the
 * view's tag.
 */
public class DownTimerTextView extends TextView {

    private long downTime;
    private long endAt;
    private DownTimeListener listener;
    private final Runnable tick = new Tick();

    public DownTimerTextView(Context context) {
        super(context);
    }

    public DownTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownTimerTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param seconds time left, counted from the next start()
     */
    public void setDownTime(long seconds) {
        this.downTime = seconds;
    }

    public void setOnDownTimeListener(DownTimeListener<?> listener) {
        this.listener = listener;
    }

    /**
     * (Re)starts the countdown; a recycled row drops its earlier countdown here. While the view is
     * detached the next tick waits in the view's run queue.
     */
    public void start() {
        // Drops any pending tick so only one chain of ticks runs.
        removeCallbacks(tick);
        // elapsedRealtime ignores wall-clock changes. Seconds times 1000 gives milliseconds.
        endAt = SystemClock.elapsedRealtime() + downTime * 1000;
        tick.run();
    }

    private class Tick implements Runnable {
        @Override
        @SuppressWarnings("unchecked")
        public void run() {
            // Rounds up, so 1500 ms left shows 2 and 1 ms shows 1. Zero or negative shows 0.
            long left = Math.max(0, (endAt - SystemClock.elapsedRealtime() + 999) / 1000);
            // Hours are not capped: 90061 seconds shows 25:01:01.
            setText(String.format(Locale.US, "%02d:%02d:%02d", left / 3600, left / 60 % 60, left % 60));
            if (left > 0) {
                // Each tick reposts itself; the rounding absorbs delays in posting.
                postDelayed(this, 1000);
            } else if (listener != null) {
                // Reached once, since no tick is posted at zero.
                listener.onFinish(getTag());
            }
        }
    }
}
