/*
 * Reads the upgrade part of the current VariableSetting and acts only when it has a non-empty url
 * and a versionCode above the installed app's. silent 1 downloads at once with the notification's
 * callback; any other value shows a DownloadDialog with this task as its button listener. url and
 * dialog are kept in fields because onPositive runs later, from that dialog, and starts the
 * download with the dialog's callback.
 */
package com.galvafen.sdk.widget;

import android.app.Activity;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.manager.download.DownLoader;
import com.galvafen.sdk.common.task.ExceptionTask;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.model.bean.VariableSetting;
import com.galvafen.sdk.utils.update.DownloadDialog;
import com.galvafen.sdk.utils.update.DownloadNotificationManager;

/**
 * Runs on the main thread after the remote config: a newer versionCode there either downloads
 * silently under a notification, or asks through DownloadDialog and downloads on confirm.
 */
class UpgradeTask extends ExceptionTask implements DownloadDialog.IButtonClick {

    final SDKSettingManager manager;
    private DownloadDialog dialog;
    private String url;

    UpgradeTask(SDKSettingManager manager, String taskName) {
        super(taskName, true);
        this.manager = manager;
    }

    @Override
    public void IgnoreExceptionRun() {
        Activity activity = CoreInnerSDK.getInstance().getContext();
        VariableSetting.Upgrade upgrade = manager.getVariableSetting().getUpgrade();
        // e.g. a remote versionCode of 12 against an installed 12 returns here, while 13 goes on
        // to upgrade.
        if (upgrade == null || StringUtils.isEmpty(upgrade.getUrl())
                || upgrade.getVersionCode() <= DeviceUtils.App.getVersionCode(activity)) {
            return;
        }
        LogUtils.i("upgrade to versionCode:" + upgrade.getVersionCode() + " silent:" + upgrade.getSilent());
        url = upgrade.getUrl();
        if (upgrade.getSilent() == 1) {
            DownloadNotificationManager notification = DownloadNotificationManager.getInstance();
            notification.init();
            new DownLoader(activity, url, notification.getDownloadCallback()).start();
        } else {
            dialog = new DownloadDialog(activity, upgrade, this);
            dialog.show();
        }
    }

    /**
     * 确认更新：对话框切到下载进度并开始下载
     */
    @Override
    public void onPositive() {
        // dialog is set just before the dialog that calls back here is shown, so it is in place by
        // the time the user confirms.
        dialog.statusCalculatedData();
        new DownLoader(dialog.getContext(), url, dialog.getDownloadCallback()).start();
    }
}
