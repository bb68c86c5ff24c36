/*
 * Routes touch events on the floating view to its FloatingBall. Down records the touch points,
 * move drags the view through moveBy, and up counts a click when the finger stayed within the
 * touch slop. Returning true keeps the whole gesture on this view.
 */
package com.galvafen.sdk.floating.widget;

import android.view.MotionEvent;
import android.view.View;

import com.galvafen.sdk.floating.StatsManager;
import com.galvafen.sdk.p.util.ResUtils;

class FloatingTouchListener implements View.OnTouchListener {

    final FloatingBall owner;

    FloatingTouchListener(FloatingBall owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 记录落点的位置
                owner.downX = event.getX();
                owner.downY = event.getY();
                owner.downRawX = event.getRawX();
                owner.downRawY = event.getRawY();
                owner.floatView.setBackgroundResource(ResUtils.getResId(2130968649));
                break;
            case MotionEvent.ACTION_MOVE:
                // 计算位移量
                float offX = event.getX() - owner.downX;
                float offY = event.getY() - owner.downY;
                owner.moveBy(offX, offY);
                break;
            case MotionEvent.ACTION_UP:
                // 位移不超过触摸阈值视为点击
                double dis = Math.sqrt(Math.pow(owner.downRawX - event.getRawX(), 2) + Math.pow(owner.downRawY - event.getRawY(), 2));
                if ((int) dis <= owner.touchSlop) {
                    StatsManager.getInstance().onFloatingBallClick();
                }
                // Snapping follows every release, clicks included.
                owner.snapToEdge();
                break;
        }
        return true;
    }
}
