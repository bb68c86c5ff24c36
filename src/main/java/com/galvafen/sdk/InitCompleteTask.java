/*
 * Task run at the end of init. It opens the data socket, starts tracking, then reports code 100001
 * through the SDK's onResult.
 */
package com.galvafen.sdk;

import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.proxy.GalvaFenBQProxy;
import com.galvafen.sdk.proxy.GameDataProxy;

/**
 * 配置加载完成后：先连接数据长连接，再初始化BQ（其 SocketHolder 依赖长连接），最后上报 100001。
 */
class InitCompleteTask extends Task {

    final CoreInnerSDK sdk;

    InitCompleteTask(CoreInnerSDK sdk, String taskName, boolean runOnMainThread) {
        super(taskName, runOnMainThread);
        this.sdk = sdk;
    }

    @Override
    public void run() {
        GameDataProxy.getInstance().wsConnection();
        GalvaFenBQProxy.getInstance().initBQSDK();
        // Reached only after both steps return; an exception in either one skips this report.
        sdk.onResult(100001, "init complete");
    }
}
