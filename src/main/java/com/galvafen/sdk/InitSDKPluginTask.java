/*
 * Sets up the user component, the pay component and the plugins, in that order, then reports one
 * result code through the SDK.
 */
package com.galvafen.sdk;

import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.model.PayManager;
import com.galvafen.sdk.model.UserManager;
import com.galvafen.sdk.plugins.PluginManager;

/**
 * 初始化用户、支付组件和插件；两个组件都创建成功时上报 100001，否则 100002。
 */
class InitSDKPluginTask extends Task {

    final CoreInnerSDK sdk;

    InitSDKPluginTask(CoreInnerSDK sdk, String taskName, boolean runOnMainThread) {
        super(taskName, runOnMainThread);
        this.sdk = sdk;
    }

    @Override
    public void run() {
        // The checks below read the state these calls leave behind, so the calls must run first.
        UserManager.getInstance().initUserComponent();
        PayManager.getInstance().initPayComponent();
        PluginManager.getInstance().initPlugins();
        // Plugins do not affect the code. With user and pay components present but a plugin
        // missing, the result is still 100001.
        if (UserManager.getInstance().hasUserComponent() && PayManager.getInstance().hasPayComponent()) {
            sdk.onResult(100001, "init plugin success");
        } else {
            sdk.onResult(100002, "init plugin fail");
        }
    }
}
