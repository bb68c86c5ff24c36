/*
 * Presents an app-upgrade prompt in a dialog, shows download progress, and hands the finished APK
 * to the installer. The constructor inflates the layout and wires the buttons.
 * statusCalculatedData switches the dialog to its progress view. The callback from
 * getDownloadCallback then drives the view: onStart records the total size that each onProgress
 * call scales. On success the progress and bottom layers are hidden, the install button is
 * revealed and installation starts at once. Failure or stop returns the dialog to its prompt state
 * through statusRestart.
 */
package com.galvafen.sdk.utils.update;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galvafen.sdk.common.manager.download.DownLoader;
import com.galvafen.sdk.common.utils.GalvaFenResourceUtils;
import com.galvafen.sdk.model.bean.VariableSetting;

import java.math.BigDecimal;

public class DownloadDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    View mContentBottomLayer;
    private TextView tv_Desc;
    private VariableSetting.Upgrade mUpgrade;
    View downloadLayer;
    ProgressBar pb_progressBar;
    TextView tv_downloadPercent;
    TextView tv_downloadSize;
    private Button bt_Cancel, bt_confirm;
    Button bt_install;
    String installApkPath;
    private IButtonClick mButtonClick;
    private ImageView iv_updateLogo;

    public DownloadDialog(Context context, VariableSetting.Upgrade upgrade, IButtonClick buttonClick) {
        // The dialog theme is looked up by resource name at runtime rather than through a compiled
        // R constant.
        super(context, GalvaFenResourceUtils.getStyle(context, "xy_dialog"));
        this.mContext = context;
        this.mUpgrade = upgrade;
        this.mButtonClick = buttonClick;
        // initView must run before initData, because initData attaches listeners and sets text on
        // the views that initView finds.
        initView();
        initData();
    }

    public interface IButtonClick {
        void onPositive();
    }

    /**
     * Returns MB when the value rounded up to two decimals is above 1, and KB otherwise. For
     * example, 1572864 bytes is 1.5 and gives "1.5MB", while 512000 bytes is 0.49 MB, so it falls
     * through to 500.0 and gives "500.0KB".
     */
    final String bytes2kb(long bytes) {
        BigDecimal filesize = new BigDecimal(bytes);
        BigDecimal megabyte = new BigDecimal(1024 * 1024);
        float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        // The test is strict, so exactly 1048576 bytes yields 1.0 here and is shown as "1024.0KB".
        if (returnValue > 1)
            return (returnValue + "MB");
        BigDecimal kilobyte = new BigDecimal(1024);
        returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
                .floatValue();
        return (returnValue + "KB");
    }

    private void initData() {
        bt_Cancel.setOnClickListener(this);
        bt_confirm.setOnClickListener(this);
        bt_install.setOnClickListener(this);
        // An isForce value of 1 marks a forced upgrade. Hiding cancel and disabling back-press
        // dismissal leaves confirm as the only way forward.
        if (mUpgrade.getIsForce() == 1) {
            bt_Cancel.setVisibility(View.GONE);
            setCancelable(false);
        }
        tv_Desc.setText(mUpgrade.getDesc());
        // A maximum of 100 matches the integer percentage that onProgress computes.
        pb_progressBar.setMax(100);
    }

    private void initView() {
        setContentView(GalvaFenResourceUtils.getLayout(mContext, "xy_dialog_download_view"));
        tv_Desc = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_dialog_download_view_desc"));
        downloadLayer = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_dialog_download_layer_middle"));
        pb_progressBar = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_dialog_download_view_progressbar"));
        tv_downloadPercent = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_dialog_download_percent"));
        tv_downloadSize = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_dialog_download_file_size"));
        bt_Cancel = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_btn_cancel"));
        bt_confirm = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_btn_confirm"));
        mContentBottomLayer = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_dialog_download_layer_bottom"));
        bt_install = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_btn_install"));
        iv_updateLogo = findViewById(GalvaFenResourceUtils.getId(mContext, "xy_dialog_download_layer_top"));
    }

    private boolean isConnectWIFI() {
        try {
            ConnectivityManager connManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connManager.getActiveNetworkInfo();
            // Only an active Wi-Fi network counts. No active network (null info) or any other
            // transport type returns false.
            if (info != null && info.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Placeholder until onStart replaces it with the real download size.
     */
    long totalSize = Long.MIN_VALUE;

    public DownLoader.DownLoadCallback getDownloadCallback() {
        return new DownLoader.DownLoadCallback() {
            @Override
            public void onProgress(float progress, long downloadSpeed) {
                // The fraction is truncated to a whole percent, so 0.995 becomes 99.
                int tempProgress = (int) (progress * 100);
                pb_progressBar.setProgress(tempProgress);
                tv_downloadPercent.setText(tempProgress + "%");
                // For example, with totalSize 2097152 and 50%, curSize is 1048576, which shows as
                // "1024.0KB/2.0MB".
                long curSize = totalSize * tempProgress / 100;
                tv_downloadSize.setText(bytes2kb(curSize) + "/" + bytes2kb(totalSize));
            }

            @Override
            public void onStart(long size) {
                totalSize = size;
            }

            @Override
            public void onSuccess(String path) {
                bt_install.setVisibility(View.VISIBLE);
                mContentBottomLayer.setVisibility(View.GONE);
                downloadLayer.setVisibility(View.GONE);
                // The path is kept so that the install button can retry installation if the
                // automatic attempt below is dismissed.
                installApkPath = path;
                DefaultPackageInstaller.installApk(mContext, installApkPath);
            }

            @Override
            public void onFail() {
                statusRestart();
            }

            @Override
            public void onStop() {
                statusRestart();
            }
        };
    }

    @Override
    public void onClick(View v) {
        if (v == bt_Cancel) {
            dismiss();
        } else if (v == bt_confirm) {
            mButtonClick.onPositive();
            // A forced upgrade keeps the dialog open after confirm, so the user stays on it while
            // the download runs.
            if (mUpgrade.getIsForce() != 1) {
                dismiss();
            }
        } else if (v == bt_install) {
            DefaultPackageInstaller.installApk(mContext, installApkPath);
        }
    }

    @Override
    public void show() {
        super.show();
        // The check runs after the dialog is shown, so the long toast warning about mobile data
        // appears over the visible dialog.
        if (!isConnectWIFI()) {
            Toast.makeText(getContext(), "请注意,您正在使用移动流量数据", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Switches to the downloading state: shows the progress layer at zero with hint texts, and
     * hides the buttons and description behind the downloading icon.
     */
    public void statusCalculatedData() {
        downloadLayer.setVisibility(View.VISIBLE);
        pb_progressBar.setProgress(0);
        tv_downloadPercent.setText(GalvaFenResourceUtils.getString(mContext, "xy_download_percent_hint"));
        tv_downloadSize.setText(GalvaFenResourceUtils.getString(mContext, "xy_download_precess_hint"));
        mContentBottomLayer.setVisibility(View.GONE);
        bt_install.setVisibility(View.GONE);
        iv_updateLogo.setImageResource(GalvaFenResourceUtils.getDrawable(mContext, "xy_icon_upgrade_downloading"));
        tv_Desc.setVisibility(View.GONE);
    }

    /**
     * Undoes statusCalculatedData and the success layout: it hides the progress and install views
     * and shows the buttons, description and prompt icon again.
     */
    public void statusRestart() {
        downloadLayer.setVisibility(View.GONE);
        mContentBottomLayer.setVisibility(View.VISIBLE);
        tv_Desc.setVisibility(View.VISIBLE);
        // Only an exactly empty description is replaced by the default prompt text.
        tv_Desc.setText("".equals(mUpgrade.getDesc()) ? "发现新版本,请下载更新" : mUpgrade.getDesc());
        iv_updateLogo.setImageResource(GalvaFenResourceUtils.getDrawable(mContext, "xy_icon_upgrade_prompt"));
        bt_install.setVisibility(View.GONE);
        pb_progressBar.setProgress(0);
        tv_downloadPercent.setText(GalvaFenResourceUtils.getString(mContext, "xy_download_precess_hint"));
        tv_downloadSize.setText(GalvaFenResourceUtils.getString(mContext, "xy_download_percent_hint"));
    }
}
