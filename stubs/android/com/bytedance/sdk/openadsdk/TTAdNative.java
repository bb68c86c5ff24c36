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

public class TTAdNative {

    private final Context context;
    private final Handler main = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadNativeAd(final AdSlot slot, final NativeAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                String error = check(slot);
                if (error != null) {
                    listener.onError(-1, error);
                    return;
                }
                List<TTNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < Math.max(1, slot.adCount); i++) {
                    ads.add(new TTNativeAd(slot, i));
                }
                listener.onNativeAdLoad(ads);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                String error = check(slot);
                if (error != null) {
                    listener.onError(-1, error);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                String error = check(slot);
                if (error != null) {
                    listener.onError(-1, error);
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context, slot));
            }
        });
    }

    private static String check(AdSlot slot) {
        if (TTAdSdk.config == null || TTAdSdk.config.appId == null || TTAdSdk.config.appId.isEmpty()) {
            return "sdk not initialized with an app id";
        }
        if (slot.codeId == null || slot.codeId.isEmpty()) {
            return "code id is empty";
        }
        return null;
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

    public interface NativeAdListener {
        void onError(int code, String message);

        void onNativeAdLoad(List<TTNativeAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoCached();

        void onRewardVideoAdLoad(TTRewardVideoAd ad);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }
}
