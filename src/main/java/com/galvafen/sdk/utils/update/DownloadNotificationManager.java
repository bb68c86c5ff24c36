/*
 * Tracks a background APK download in a system notification and installs the file when the
 * download completes. getInstance lazily creates one shared instance. init builds the notification
 * through NotificationCompat.Builder and posts it at 0%. init must run before the callback from
 * getDownloadCallback reports progress or an outcome, because those methods use the object that
 * init creates. Success, failure and stop each cancel the notification, and success then launches
 * the installer.
 */
package com.galvafen.sdk.utils.update;

import android.app.Activity;
import android.graphics.Color;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.manager.download.DownLoader;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;

public class DownloadNotificationManager {

    /**
     * A fixed id lets every progress update replace the same notification and lets cancel target
     * it.
     */
    private final int XY_DOWNLOAD_NOTIFICATION_ID = 1000026;
    private final String CHANNEL_ID = "25";
    private final String CHANNEL_NAME = "galvafen";

    private static DownloadNotificationManager mDownloadNotificationManager = null;

    /**
     * The activity comes from the SDK singleton and is used for resource lookups, the app name and
     * the installer.
     */
    final Activity getActivity() {
        return CoreInnerSDK.getInstance().getContext();
    }

    public static DownloadNotificationManager getInstance() {
        if (mDownloadNotificationManager == null) {
            mDownloadNotificationManager = new DownloadNotificationManager();
        }
        return mDownloadNotificationManager;
    }

    public DownloadNotificationManager() {

    }

    private int getSmallIcon() {
        int icon = GalvaFenResourceUtils.getDrawable(getActivity(), "xy_download_notification_icon");
        // A non-positive resource id is treated as not found, and the platform's default app icon
        // is used instead.
        if (icon > 0) {
            return icon;
        }
        return android.R.drawable.sym_def_app_icon;
    }

    NotificationCompat mNotificationCompat;

    public DownLoader.DownLoadCallback getDownloadCallback() {
        return new DownLoader.DownLoadCallback() {
            @Override
            public void onStart(long size) {
                LogUtils.i("SilentDownloadCallback onStart size:" + size);
            }

            @Override
            public void onProgress(float progress, long downloadSpeed) {
                LogUtils.i("SilentDownloadCallback onProgress:" + progress + "  downloadSpeed:" + downloadSpeed);
                // The fraction is scaled to a determinate bar out of 100. For example, 0.42 posts
                // 42/100.
                mNotificationCompat.updateProgress(100, (int) (progress * 100), false);
            }

            @Override
            public void onSuccess(String path) {
                LogUtils.i("SilentDownloadCallback onSuccess path:" + path);
                mNotificationCompat.cancel();
                // The notification is removed before the installer is launched with the downloaded
                // path.
                DefaultPackageInstaller.installApk(getActivity(), path);
            }

            @Override
            public void onFail() {
                LogUtils.i("SilentDownloadCallback onFail");
                mNotificationCompat.cancel();
            }

            @Override
            public void onStop() {
                LogUtils.i("SilentDownloadCallback onStop");
                mNotificationCompat.cancel();
            }
        };
    }

    public void init() {
        mNotificationCompat = new NotificationCompat
                .Builder()
                .setSmallIcon(getSmallIcon())  // 小图标
                .setContentTitle(DeviceUtils.App.getName(getActivity()) + "更新") // 标题
                .setColor(Color.parseColor("#04acff"))
                .setContentText(DeviceUtils.App.getName(getActivity()) + "正在更新")  // 内容
                .setNotificationID(XY_DOWNLOAD_NOTIFICATION_ID)   // 通知id
                .setChannelID(CHANNEL_ID)  // 通知渠道ID 僅支持26以上
                .setChannelName(CHANNEL_NAME) // 通知渠道名稱 僅支持26以上
                .setProgress(100, 0, false) // 最大進度 當前進度 進度是否模糊
                .build();
        // Posting right after build makes the notification appear at 0% before any progress
        // arrives.
        mNotificationCompat.notifyNotification();
    }
}
