package com.galvafen.sdk.widget;

import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.model.bean.VariableSetting;

/**
 * Holds the SDK settings fetched from the server at init, and builds the init tasks that fetch
 * them and act on their upgrade part.
 */
public class SDKSettingManager {

    private static SDKSettingManager instance = null;
    /**
     * Defaults until the remote config arrives.
     */
    private volatile VariableSetting variableSetting = new VariableSetting();

    public static synchronized SDKSettingManager getInstance() {
        if (instance == null) {
            instance = new SDKSettingManager();
        }
        return instance;
    }

    /**
     * The field is volatile, so a setting written by the config thread is seen by the main-thread
     * upgrade check.
     */
    public VariableSetting getVariableSetting() {
        return variableSetting;
    }

    void setVariableSetting(VariableSetting setting) {
        // A null setting keeps the previous one.
        if (setting != null) {
            variableSetting = setting;
        }
    }

    /**
     * 拉取远程配置（同步请求，在线程池执行）
     */
    public Task InitRemoteConfig() {
        // A new task on each call.
        return new RemoteConfigTask(this, "InitRemoteConfig");
    }

    /**
     * 检查版本更新（主线程，可能弹出更新对话框）
     */
    public Task CheckUpgrade() {
        return new UpgradeTask(this, "CheckUpgrade");
    }
}
