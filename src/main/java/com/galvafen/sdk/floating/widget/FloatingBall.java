/*
 * Keeps one process-wide floating ball: a small draggable view added to an activity's decor view.
 * attach stores the activity weakly, converts the size to pixels, reads the screen size and touch
 * slop, and adds the view. FloatingTouchListener drags the view through moveBy and calls
 * snapToEdge on release. SnapHandler then shifts the view half off the edge five seconds later.
 * Both helpers read the package-level fields directly, and dismiss removes the view and resets the
 * singleton.
 */
package com.galvafen.sdk.floating.widget;

import android.app.Activity;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.p.util.ResUtils;

import java.lang.ref.WeakReference;

public class FloatingBall {

    private WeakReference<Activity> activityRef;
    View floatView;
    int[] screenSize;
    int viewSize = 50;
    float downX, downY;
    float downRawX, downRawY;
    private Handler snapHandler = new SnapHandler(this);
    private View.OnTouchListener touchListener = new FloatingTouchListener(this);

    private static FloatingBall instance = null;

    /**
     * Created on first use; dismiss sets instance back to null, so a later call builds a fresh
     * object.
     */
    public static FloatingBall getInstance() {
        if (instance == null) {
            synchronized (FloatingBall.class) {
                if (instance == null) {
                    instance = new FloatingBall();
                }
            }
        }
        return instance;
    }

    /* [Life Cycle] */
    public synchronized void attach(Activity activity) {
        // An earlier activity that finished without dismiss gives its ball up: a new ball is
        // attached here.
        if (activityRef != null && activityRef.get() != null && activityRef.get().isFinishing()) {
            // dismiss clears instance, so getInstance here returns a new FloatingBall and the
            // activity is attached to that object, not this one.
            dismiss();
            getInstance().attach(activity);
            return;
        }
        // While the stored activity is alive and not finishing, attach does nothing, so one
        // activity holds at most one ball.
        if (activityRef == null || activityRef.get() == null) {
            activityRef = new WeakReference<>(activity);
            initMetrics(activity);
            addToWindow(activity);
        }
    }

    int touchSlop;

    private void initMetrics(Activity activity) {
        // From here viewSize holds pixels (50 dp converted), and every bounds check uses this
        // pixel size.
        viewSize = DeviceUtils.Density.dip2px(activity, viewSize);
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        screenSize = new int[]{defaultDisplay.getWidth(), defaultDisplay.getHeight()};
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    private void addToWindow(Activity activity) {
        ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(viewSize, viewSize);
        floatView = new View(activity);
        floatView.setBackgroundResource(ResUtils.getResId(2130968649));
        rootView.addView(floatView, lp);
        floatView.setOnTouchListener(touchListener);
        // Shifts the view down by half the free height, e.g. screen 1920 and view 150 gives 885.
        moveBy(0, (screenSize[1] - viewSize) / 2);
        // SnapHandler handles message 0 after 5000 ms.
        snapHandler.sendEmptyMessageDelayed(0, 5000);
    }

    final void snapToEdge() {
        floatView.getLocationOnScreen(location);
        // The nearer edge is picked by comparing the left x with half the screen width; e.g. width
        // 1080, view 150, x 700 gives offset 380, which moveBy clamps to 930.
        if (location[0] > screenSize[0] / 2) {
            moveBy(screenSize[0] - location[0], 0);
        } else {
            moveBy(-location[0], 0);
        }
        // Clearing the pending message restarts the 5 s delay from the last release.
        snapHandler.removeMessages(0);
        snapHandler.sendEmptyMessageDelayed(0, 5000);
    }

    /**
     * Scratch buffer filled by getLocationOnScreen; SnapHandler reads its last value to choose the
     * side.
     */
    int[] location = new int[2];

    /**
     * Offsets are relative to the current on-screen position, and the result is clamped so the
     * whole view stays within screenSize.
     */
    public void moveBy(float offX, float offY) {
        floatView.getLocationOnScreen(location);
        int newX = (int) (location[0] + offX);
        int newY = (int) (location[1] + offY);
        if (newX + viewSize > screenSize[0]) {
            newX = screenSize[0] - viewSize;
        } else if (newX < 0) {
            newX = 0;
        }
        if (newY + viewSize > screenSize[1]) {
            newY = screenSize[1] - viewSize;
        } else if (newY < 0) {
            newY = 0;
        }
        floatView.setX(newX);
        floatView.setY(newY);
    }

    public synchronized void dismiss() {
        if (activityRef != null && activityRef.get() != null) {
            ViewGroup rootView = (ViewGroup) activityRef.get().getWindow().getDecorView();
            rootView.removeView(floatView);
            // Clearing the reference lets attach accept a new activity; if the activity is already
            // collected, this branch is skipped and instance is kept.
            activityRef.clear();
            activityRef = null;
            instance = null;
        }
    }

}
