// Stand-in for the CSJ ad network SDK's native ad, built from the request: title and text name the
// code id, the image and icon are files of the game's SDK server, and the code id's last digit picks
// the interaction type (2/3 landing page, 4 app download, 5 phone call, else none); a code id that
// starts with "v" stands for a video creative, which has no image list. For a download ad
// the creative view drives a simulated download: a click starts it (size unknown at first), a click
// while running pauses it, a click when paused resumes it, every TICK_MS a third arrives, a click
// once finished installs it.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public class TTNativeAd {

    static final long TICK_MS = 500;
    static final long APP_SIZE = 3000000;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private enum State { IDLE, ACTIVE, PAUSED, FINISHED, INSTALLED }

    private final String codeId;
    private final int index;
    private final TTImage image;
    private final TTImage icon;
    private final TTAdDislike dislike = new TTAdDislike();

    private Activity downloadActivity;
    private TTAppDownloadListener downloadListener;
    private State state = State.IDLE;
    private long totalBytes;
    private long currBytes;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            totalBytes = APP_SIZE;
            currBytes = Math.min(totalBytes, currBytes + APP_SIZE / 3);
            if (currBytes < totalBytes) {
                downloadListener.onDownloadActive(totalBytes, currBytes, fileName(), getTitle());
                handler.postDelayed(this, TICK_MS);
            } else {
                state = State.FINISHED;
                downloadListener.onDownloadFinished(totalBytes, fileName(), getTitle());
            }
        }
    };

    TTNativeAd(AdSlot slot, int index) {
        this.codeId = slot.codeId;
        this.index = index;
        this.image = codeId.startsWith("v") ? null : new TTImage(slot.imageWidth, slot.imageHeight, TTAdSdk.imageHost + "/ad_" + codeId + "_" + index + ".png");
        this.icon = new TTImage(64, 64, TTAdSdk.imageHost + "/ad_icon_" + codeId + ".png");
    }

    public String getTitle() {
        return "广告 " + codeId;
    }

    public String getDescription() {
        return "广告位 " + codeId + " 的第 " + (index + 1) + " 条广告";
    }

    public List<TTImage> getImageList() {
        return image == null ? Collections.<TTImage>emptyList() : Collections.singletonList(image);
    }

    public TTImage getIcon() {
        return icon;
    }

    /**
     * A blank 32 by 14 bitmap stands for the logo in this stub; the SDK hands back the ad
     * network's logo image.
     */
    public Bitmap getAdLogo() {
        return Bitmap.createBitmap(32, 14, Bitmap.Config.ARGB_8888);
    }

    public int getInteractionType() {
        int type = codeId.charAt(codeId.length() - 1) - '0';
        return type >= 2 && type <= 5 ? type : 0;
    }

    /**
     * The activity is ignored here and every call gives this ad's one dislike object, while the
     * SDK builds its dislike dialog on the activity it is given.
     */
    public TTAdDislike getDislikeDialog(Activity activity) {
        return dislike;
    }

    public void setActivityForDownloadApp(Activity activity) {
        downloadActivity = activity;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
        listener.onIdle();
    }

    /** Click views report a click, creative views a creative click; the ad shows once the container is on screen. */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           View dislikeView, final AdInteractionListener listener) {
        for (final View view : clickViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(v, TTNativeAd.this);
                }
            });
        }
        for (final View view : creativeViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdCreativeClick(v, TTNativeAd.this);
                    if (getInteractionType() == 4) {
                        onDownloadClick();
                    }
                }
            });
        }
        TTAdNative.whenShown(container, new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(TTNativeAd.this);
            }
        });
    }

    private void onDownloadClick() {
        if (downloadListener == null) {
            return;
        }
        if (downloadActivity == null) {
            downloadListener.onDownloadFailed(totalBytes, currBytes, fileName(), getTitle());
            return;
        }
        switch (state) {
            case IDLE:
            case PAUSED:
                state = State.ACTIVE;
                downloadListener.onDownloadActive(totalBytes, currBytes, fileName(), getTitle());
                handler.postDelayed(tick, TICK_MS);
                break;
            case ACTIVE:
                state = State.PAUSED;
                handler.removeCallbacks(tick);
                downloadListener.onDownloadPaused(totalBytes, currBytes, fileName(), getTitle());
                break;
            case FINISHED:
                state = State.INSTALLED;
                downloadListener.onInstalled(fileName(), getTitle());
                break;
            default:
                break;
        }
    }

    private String fileName() {
        return "ad_" + codeId + ".apk";
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
