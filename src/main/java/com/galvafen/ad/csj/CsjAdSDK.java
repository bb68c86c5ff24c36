/*
 * Connects the plugin framework's ad requests to TTAdSdk for four kinds of ad: splash, native
 * interstitial in a dialog, native banner, and rewarded video. init must run first, because it
 * configures the SDK and creates the shared mTTAdNative loader that the interstitial, banner and
 * reward methods use; only the splash path builds a loader of its own. Each request builds an
 * AdSlot from the CsjAdShowCase, loads asynchronously, and forwards SDK callbacks to the show
 * case's listeners as load, show, click and close events. The interstitial and banner paths draw
 * into the host activity through layouts and ids looked up by name with GalvaFenResourceUtils, and
 * Glide fetches their images.
 */
package com.galvafen.ad.csj;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.galvafen.ad.common.AbstractAdPlugin;
import com.galvafen.ad.common.GalvaFenAdParams;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CsjAdSDK extends AbstractAdPlugin<CsjAdShowCase, CsjAdParamParser> {
    /**
     * Set only at the end of init and never reset; initStatus reports it.
     */
    private boolean isInit = false;
    /**
     * Created in init and null until then, so the interstitial, banner and reward methods depend
     * on init having run.
     */
    private TTAdNative mTTAdNative;

    @Override
    public void init(GalvaFenAdParams adParams) {
        //初始化
        String appName = DeviceUtils.App.getName(getContext());
        // Configures the SDK with the app id from the params and the app's display name; debug is
        // always on and multi-process support is off.
        TTAdSdk.init(getContext(), new TTAdConfig.Builder()
                .appId(adParams.getAdAppId())
                .useTextureView(true)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(true)//是否允许sdk展示通知栏提示
                .allowShowPageWhenScreenLock(false)//是否在锁屏场景支持展示广告落地页
                .debug(true)
                .directDownloadNetworkType(4, 3)//允许直接下载的网络状态集合
                .supportMultiProcess(false)//是否支持多进程
                .build());
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getContext());
        // Raised only after both the SDK init and the loader creation have returned, so an
        // exception in either leaves initStatus false.
        isInit = true;
    }

    /**
     * Loads a splash ad through a freshly created loader rather than mTTAdNative; on success the
     * splash takes over the whole activity.
     */
    @Override
    public void showSplashAD(final CsjAdShowCase adShowCase) {
        //创建开屏广告请求参数AdSlot
        TTAdSdk.getAdManager().createAdNative(getContext()).loadSplashAd(new AdSlot.Builder()
                .setCodeId(adShowCase.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adShowCase.getImageAcceptedWidth(),
                        adShowCase.getImageAcceptedHeight())
                .build(), new TTAdNative.SplashAdListener() {
            // Load errors and timeouts both end in loadAdFinal, so the listener cannot tell them
            // apart; the error code is dropped and only the message is logged.
            @Override
            public void onError(int code, String message) {
                LogUtils.d("call onError msg:" + message);
                adShowCase.getAdListener().loadAdFinal();
            }

            @Override
            public void onTimeout() {
                LogUtils.d("call onTimeout");
                adShowCase.getAdListener().loadAdFinal();
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ttSplashAd) {
                adShowCase.getAdListener().loadAdSuccess();
                // Replaces the activity's entire content view with the splash view, discarding
                // whatever layout it showed.
                getContext().setContentView(ttSplashAd.getSplashView());
                ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        adShowCase.getAdListener().onClickAD();
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        adShowCase.getAdListener().showAd();
                    }

                    // Skipping and letting the countdown run out both report onClickClose, so
                    // either one ends the splash for the listener.
                    @Override
                    public void onAdSkip() {
                        adShowCase.getAdListener().onClickClose();

                    }

                    @Override
                    public void onAdTimeOver() {
                        adShowCase.getAdListener().onClickClose();

                    }
                });
            }
        });
    }

    /**
     * Requests a native ad sized by the show case and hands the first result to showAd; this path
     * never calls loadAdSuccess, so the listener learns of success only through onAdShow's showAd.
     */
    @Override
    public void showInteractionAd(final CsjAdShowCase adShowCase) {
        //创建插屏广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adShowCase.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adShowCase.getImageAcceptedWidth(), adShowCase.getImageAcceptedHeight())
                .setNativeAdType(2)
                .build();
        mTTAdNative.loadNativeAd(adSlot, new TTAdNative.NativeAdListener() {
            @Override
            public void onError(int code, String message) {
                adShowCase.getAdListener().loadAdFinal();
            }

            @Override
            public void onNativeAdLoad(List<TTNativeAd> ads) {
                // Only the first ad is used; if it is null the callback returns without telling
                // the listener anything, so neither success nor failure is reported.
                if (ads.get(0) == null) {
                    return;
                }

                showAd(ads.get(0), adShowCase);
            }
        });
    }

    /**
     * Builds a dialog around one native ad, wires close, dislike and click handling, registers the
     * views with the SDK, and shows the dialog only once Glide has loaded the ad image. The close
     * icon, a dislike choice and an ad click each dismiss the dialog and report to the listener.
     */
    private void showAd(TTNativeAd ad, CsjAdShowCase adShowCase) {//显示原生插全屏
        final Dialog mAdDialog = new Dialog(getContext(), GalvaFenResourceUtils.getStyle(getContext(), "native_insert_dialog"));
        // Not cancelable, so the back key and outside taps leave it open; the handlers below are
        // the only ways it is dismissed.
        mAdDialog.setCancelable(false);
        mAdDialog.setContentView(GalvaFenResourceUtils.getLayout(getContext(), "native_insert_ad_layout"));

        final View mRootView = mAdDialog.findViewById(GalvaFenResourceUtils.getId(getContext(), "native_insert_ad_root"));
        final ImageView mAdImageView = mAdDialog.findViewById(GalvaFenResourceUtils.getId(getContext(), "native_insert_ad_img"));
        final DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // The image may span the full screen width and is kept at least a third of it in both
        // directions: on a 1080-pixel-wide screen that is a 1080 maximum width and a 360 by 360
        // minimum. Missing metrics give 0 for all three.
        int maxWidth = dm == null ? 0 : dm.widthPixels;
        int minWidth = maxWidth / 3;
        mAdImageView.setMaxWidth(maxWidth);
        mAdImageView.setMinimumWidth(minWidth);
        mAdImageView.setMinimumHeight(minWidth);
        ImageView mCloseImageView = mAdDialog.findViewById(GalvaFenResourceUtils.getId(getContext(), "native_insert_close_icon_img"));
        View mDislikeView = mAdDialog.findViewById(GalvaFenResourceUtils.getId(getContext(), "native_insert_dislike_text"));
        ImageView iv = mAdDialog.findViewById(GalvaFenResourceUtils.getId(getContext(), "native_insert_ad_logo"));
        // The logo arrives as a Bitmap and is encoded to full-quality PNG bytes so Glide can load
        // it from a byte array. Any failure, including a missing logo, only leaves the logo view
        // empty, and the stream is closed either way.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            ad.getAdLogo().compress(Bitmap.CompressFormat.PNG, 100, stream);
            Glide.with(getContext()).load(stream.toByteArray()).asBitmap().into(iv);
        } catch (Exception e) {
            // 广告logo加载失败时忽略
        } finally {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mCloseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdDialog.dismiss();
                adShowCase.getAdListener().onClickClose();
            }
        });
        // Picking a dislike reason closes the dialog just as the close icon does; cancelling or
        // refusing the dislike dialog leaves the ad on screen.
        ad.getDislikeDialog(getContext()).setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int i, String s) {
                mAdDialog.dismiss();
                adShowCase.getAdListener().onClickClose();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onRefuse() {

            }
        });
        mDislikeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.getDislikeDialog(getContext()).showDislikeDialog();
            }
        });

        // The ad image is registered in both the click list and the creative list; both click
        // callbacks below dismiss the dialog and report onClickAD, so either kind of tap ends the
        // interstitial.
        List<View> clickViewList = new ArrayList<>();
        clickViewList.add(mAdImageView);
        List<View> creativeViewList = new ArrayList<>();
        creativeViewList.add(mAdImageView);
        // Registration happens before the image check, so an ad that fails that check is still
        // registered with the SDK even though its dialog is never shown.
        ad.registerViewForInteraction((ViewGroup) mRootView, clickViewList, creativeViewList, mDislikeView,
                new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                        mAdDialog.dismiss();
                        adShowCase.getAdListener().onClickAD();
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        mAdDialog.dismiss();
                        adShowCase.getAdListener().onClickAD();
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        adShowCase.getAdListener().showAd();
                    }
                });
        // An ad with no image (such as a video creative) has nothing to show here: the listener
        // hears that the load failed.
        if (ad.getImageList() == null || ad.getImageList().isEmpty() || ad.getImageList().get(0) == null) {
            adShowCase.getAdListener().loadAdFinal();
            return;
        }
        // The image reaches the view twice: directly when the SDK marks it valid, and again
        // through the target below, which also decides when the dialog appears.
        TTImage image = ad.getImageList().get(0);
        if (image.isValid()) {
            Glide.with(getContext()).load(image.getImageUrl()).into(mAdImageView);
        }

        // 图片加载完成后再显示弹窗
        Glide.with(getContext()).load(image.getImageUrl()).into(new SimpleTarget<GlideDrawable>() {
            @Override
            public void onResourceReady(GlideDrawable glideDrawable, GlideAnimation<? super GlideDrawable> glideAnimation) {

                // Showing is tied to a successful image load, so the dialog never appears without
                // its picture; a failed load reports loadAdFinal and the dialog stays hidden.
                if (mAdImageView != null) {
                    mAdImageView.setImageDrawable(glideDrawable);
                    mAdDialog.show();
                }
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                adShowCase.getAdListener().loadAdFinal();
            }
        });

    }

    /**
     * Requests native ads, up to the show case's ad count, but renders only the first one as a
     * banner laid over the activity's content.
     */
    @Override
    public void loadBannerAd(final CsjAdShowCase adShowCase) {
        mTTAdNative.loadNativeAd(new AdSlot.Builder()
                        .setCodeId(adShowCase.getCodeId())
                        .setImageAcceptedSize(adShowCase.getImageAcceptedWidth(),
                                adShowCase.getImageAcceptedHeight())
                        .setSupportDeepLink(true)
                        .setNativeAdType(1)
                        .setAdCount(adShowCase.getAdCount())
                        .build(),
                new TTAdNative.NativeAdListener() {

                    @Override
                    public void onError(int code, String message) {
                        LogUtils.d("load banner ad final code:" + code + " msg:" + message);
                        adShowCase.getAdListener().loadAdFinal();
                    }

                    @Override
                    public void onNativeAdLoad(List<TTNativeAd> list) {
                        // Success is reported before rendering, and the banner goes into the
                        // activity's root content container (android.R.id.content) rather than
                        // into a view the caller supplies.
                        adShowCase.getAdListener().loadAdSuccess();
                        ViewGroup mBannerContainer = getContext().getWindow().getDecorView().findViewById(android.R.id.content);
                        setBannerAdData(list.get(0), mBannerContainer, adShowCase);
                    }
                });
    }

    /**
     * Inflates the native layout into the container, fills in title, description, image, icon and
     * action button, and registers the view so clicks and impressions reach the listener. Each
     * call adds a new view; earlier banners stay until a dislike choice removes them.
     */
    private void setBannerAdData(TTNativeAd nativeAd, final ViewGroup mBannerContainer, final CsjAdShowCase adShowCase) {
        //获取view
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());

        // Inflated without attaching, then added with wrap-content size and the show case's
        // gravity, which sets where the banner sits inside the container.
        View nativeView = layoutInflater.inflate(GalvaFenResourceUtils.getLayout(getContext(), "native_ad"), mBannerContainer, false);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = adShowCase.getAdShowGravity();
        mBannerContainer.addView(nativeView, lp);

        //设置title
        TextView tvTitle = nativeView.findViewById(GalvaFenResourceUtils.getId(getContext(), "tv_native_ad_title"));
        tvTitle.setText(nativeAd.getTitle());

        //设置描述文字
        TextView tvDesc = nativeView.findViewById(GalvaFenResourceUtils.getId(getContext(), "tv_native_ad_desc"));
        tvDesc.setText(nativeAd.getDescription());

        //不感兴趣按钮
        ImageView imgDislike = nativeView.findViewById(GalvaFenResourceUtils.getId(getContext(), "img_native_dislike"));
        final TTAdDislike ttAdDislike = nativeAd.getDislikeDialog(getContext());
        // The dislike dialog may be null, so both the callback and the icon tap are guarded;
        // without a dialog the dislike icon does nothing. Choosing a reason removes this banner
        // and reports onClickClose.
        if (ttAdDislike != null) {
            ttAdDislike.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
                @Override
                public void onSelected(int position, String value) {
                    mBannerContainer.removeView(nativeView);
                    adShowCase.getAdListener().onClickClose();
                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onRefuse() {

                }
            });
        }
        imgDislike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ttAdDislike != null) {
                    ttAdDislike.showDislikeDialog();
                }
            }
        });

        // Image and icon are optional: each is loaded only when present and valid, and otherwise
        // its view keeps what the layout shows.
        if (nativeAd.getImageList() != null && !nativeAd.getImageList().isEmpty()) {
            TTImage image = nativeAd.getImageList().get(0);
            if (image != null && image.isValid()) {
                ImageView im = nativeView.findViewById(GalvaFenResourceUtils.getId(getContext(), "iv_native_image"));
                Glide.with(getContext()).load(image.getImageUrl()).into(im);
            }
        }

        //显示广告logo图标
        TTImage icon = nativeAd.getIcon();
        if (icon != null && icon.isValid()) {
            ImageView im = nativeView.findViewById(GalvaFenResourceUtils.getId(getContext(), "iv_native_icon"));
            Glide.with(getContext()).load(icon.getImageUrl()).into(im);
        }
        //创意按钮设置
        Button mCreativeButton = nativeView.findViewById(GalvaFenResourceUtils.getId(getContext(), "btn_native_creative"));

        // The button label follows the SDK's interaction type. Types 2 and 3 share a label, type 4
        // also binds the activity for app downloads and tracks download progress on the button,
        // type 5 has its own label, and any other type hides the button.
        switch (nativeAd.getInteractionType()) {
            case 2:
            case 3:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("查看详情");
                break;
            case 4:
                nativeAd.setActivityForDownloadApp(getContext());
                mCreativeButton.setVisibility(View.VISIBLE);
                nativeAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        if (mCreativeButton != null) {
                            mCreativeButton.setText("开始下载");
                        }
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        if (mCreativeButton != null) {
                            // Progress is currBytes*100/totalBytes in long arithmetic, rounded
                            // down, so 512 of 2048 bytes shows 25. A total of 0 or less would
                            // divide by zero, so 0 is shown instead.
                            if (totalBytes <= 0L) {
                                mCreativeButton.setText("下载中 percent: " + 0);
                            } else {
                                mCreativeButton.setText("下载中 percent: " + (currBytes * 100 / totalBytes));
                            }
                        }
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        if (mCreativeButton != null) {
                            if (totalBytes <= 0L) {
                                // Uses the same zero guard and percentage as the active state,
                                // with a paused label.
                                mCreativeButton.setText("下载暂停 percent: " + 0);
                            } else {
                                mCreativeButton.setText("下载暂停 percent: " + (currBytes * 100 / totalBytes));
                            }
                        }
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        if (mCreativeButton != null) {
                            mCreativeButton.setText("重新下载");
                        }
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        if (mCreativeButton != null) {
                            mCreativeButton.setText("点击打开");
                        }
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        if (mCreativeButton != null) {
                            mCreativeButton.setText("点击安装");
                        }
                    }
                });
                break;
            case 5:
                mCreativeButton.setVisibility(View.VISIBLE);
                mCreativeButton.setText("立即拨打");
                break;
            default:
                mCreativeButton.setVisibility(View.GONE);
                break;
        }

        //整个广告区域可被点击
        List<View> clickViews = new ArrayList<>();
        // The whole inflated view is the general click area, the action button is the creative
        // view, and the dislike icon is passed as the dislike view.
        clickViews.add(nativeView);

        //触发创意广告的view（点击下载或拨打电话）
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(mCreativeButton);

        nativeAd.registerViewForInteraction((ViewGroup) nativeView, clickViews, creativeViews, imgDislike, new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                adShowCase.getAdListener().onClickAD();
            }

            // Creative taps are only logged; the listener hears onClickAD only through
            // onAdClicked.
            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                LogUtils.d("call onAdCreativeClick");
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                adShowCase.getAdListener().showAd();
            }
        });
    }

    /**
     * Loads a rewarded video and plays it as soon as its material has loaded, without waiting for
     * the cache callback; the reward amount comes from the show case's ad count.
     */
    @Override
    public void showRewardVideoAdA(final CsjAdShowCase adShowCase) {
        //创建激励视频广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adShowCase.getCodeId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(adShowCase.getImageAcceptedWidth(), adShowCase.getImageAcceptedHeight())
                .setRewardName(adShowCase.getRewardName()) //奖励的名称
                .setRewardAmount(adShowCase.getAdCount())   //奖励的数量
                .setUserID(adShowCase.getUserId())//用户id
                .setOrientation(adShowCase.getOrientation())//期望视频的播放方向
                .build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                LogUtils.d("loading RewardVideoAd ad final code:" + code + " msg:" + message);
                // Failures go to the reward listener, while load success below goes to the general
                // ad listener, so the show case needs both listeners set.
                adShowCase.getRewardViewListener().loadAdFinal();
            }

            //视频资源缓存到本地的回调
            @Override
            public void onRewardVideoCached() {
            }

            //视频广告的素材加载完毕
            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                adShowCase.getAdListener().loadAdSuccess();

                ad.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        adShowCase.getRewardViewListener().showAd();
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        adShowCase.getRewardViewListener().onClickAD();
                    }

                    @Override
                    public void onAdClose() {
                        adShowCase.getRewardViewListener().onClickClose();
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        adShowCase.getRewardViewListener().onVideoComplete();
                    }

                    // A playback error, a skip and a normal close all report onClickClose; only
                    // onVideoComplete and onRewardVerify mark a finished, rewarded view.
                    @Override
                    public void onVideoError() {
                        adShowCase.getRewardViewListener().onClickClose();
                    }

                    //奖励验证回调
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String channel) {
                        // A failed verification is only logged with its error code; the listener
                        // gets onRewardVerify only when the SDK confirms the reward, and the
                        // amount, name and channel are not passed on.
                        if (!rewardVerify) {
                            LogUtils.d("reward verify final code:" + errorCode);
                            return;
                        }
                        adShowCase.getRewardViewListener().onRewardVerify();
                    }

                    @Override
                    public void onSkippedVideo() {
                        adShowCase.getRewardViewListener().onClickClose();
                    }
                });

                //在获取到广告后展示
                ad.showRewardVideoAd(getContext());
            }
        });
    }

    /**
     * True once init has completed; nothing sets it back to false.
     */
    @Override
    public boolean initStatus() {
        return isInit;
    }
}
