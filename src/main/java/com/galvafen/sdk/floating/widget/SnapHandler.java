/*
 * A handler that, on any message, swaps the ball's background and parks it half off the edge it
 * last snapped to. The side comes from owner.location, compared with half the screen width as in
 * snapToEdge.
 */
package com.galvafen.sdk.floating.widget;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.galvafen.sdk.p.util.ResUtils;

class SnapHandler extends Handler {

    final FloatingBall owner;

    SnapHandler(FloatingBall owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        owner.floatView.setBackgroundResource(ResUtils.getResId(2130968648));
        if (owner.location[0] > owner.screenSize[0] / 2) {
            // Leaves half the view visible, e.g. width 1080 and view 150 gives x 1005.
            owner.floatView.setX(owner.screenSize[0] - owner.viewSize / 2);
        } else {
            owner.floatView.setX(-owner.viewSize / 2);
        }
    }
}
