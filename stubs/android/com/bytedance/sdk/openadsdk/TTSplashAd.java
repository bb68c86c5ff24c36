// Stand-in for the CSJ ad network SDK's splash ad: a full-screen view with a skip button. Once on
// screen it shows, and after SPLASH_MS it times over unless skipped first.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class TTSplashAd {

    static final long SPLASH_MS = 5000;
    static final int INTERACTION_TYPE = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final FrameLayout splashView;
    private final TextView skipView;
    private AdInteractionListener listener;
    private boolean ended;

    private final Runnable timeOver = new Runnable() {
        @Override
        public void run() {
            if (end()) {
                listener.onAdTimeOver();
            }
        }
    };

    TTSplashAd(Context context, AdSlot slot) {
        splashView = new FrameLayout(context);
        // In this stub the splash view is only a white background with a skip label, whereas the
        // Pangle SDK's splash view shows the loaded ad's creative.
        splashView.setBackgroundColor(Color.WHITE);
        splashView.setContentDescription("splash " + slot.codeId);
        skipView = new TextView(context);
        skipView.setText("跳过");
        splashView.addView(skipView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
    }

    public View getSplashView() {
        return splashView;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        this.listener = listener;
        splashView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click reports the fixed type 3 here, while the Pangle SDK reports the
                // loaded ad's own interaction type.
                listener.onAdClicked(v, INTERACTION_TYPE);
            }
        });
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (end()) {
                    listener.onAdSkip();
                }
            }
        });
        TTAdNative.whenShown(splashView, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(splashView, INTERACTION_TYPE);
                handler.postDelayed(timeOver, SPLASH_MS);
            }
        });
    }

    private boolean end() {
        if (ended) {
            return false;
        }
        ended = true;
        handler.removeCallbacks(timeOver);
        return true;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }
}
