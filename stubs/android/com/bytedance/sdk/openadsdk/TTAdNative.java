// Stand-in for the CSJ ad network SDK's ad loader. Each load answers on the main thread, like the
// real SDK: an error when the SDK has no app id or the request no code id, else ads built from
// the request (TTNativeAd, TTRewardVideoAd, TTSplashAd).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a class here with a package-private constructor, whereas the real SDK declares
 * TTAdNative as an interface that TTAdManager hands out.
 */
public class TTAdNative {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                List<TTNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                    ads.add(new TTNativeAd(slot, i));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        answer(slot, listener, new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdLoad(new TTSplashAd(context, slot));
            }
        });
    }

    /** Later on the main thread: the listener's error when the request can't be served, else the ad. */
    private void answer(final AdSlot slot, final ErrorListener listener, final Runnable deliver) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TTAdSdk.config == null || TTAdSdk.config.appId == null || TTAdSdk.config.appId.isEmpty()) {
                    listener.onError(-1, "sdk not initialized with an app id");
                } else if (slot.codeId == null || slot.codeId.isEmpty()) {
                    listener.onError(-1, "code id is empty");
                } else {
                    deliver.run();
                }
            }
        });
    }

    /** Runs shown once the view is on screen (now, when it already is). */
    static void whenShown(View view, final Runnable shown) {
        if (view.isAttachedToWindow()) {
            shown.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    interface ErrorListener {
        void onError(int code, String message);
    }

    public interface NativeAdListener extends ErrorListener {
        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface SplashAdListener extends ErrorListener {
        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
