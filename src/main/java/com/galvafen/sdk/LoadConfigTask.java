/*
 * Loads a JSON config file from the SDK's config directory into the SDK parameter store. This
 * happens only when file permission is granted, the file exists and it isn't empty; any failed
 * precondition returns quietly and leaves the parameters untouched. Each top-level key is copied
 * with mustPut. If key_isDebugState is present it also sets Constant.isDebug, which turns on
 * SdkParamValidator's pay and data-report checks.
 */
package com.galvafen.sdk;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.permission.PermissionManager;
import com.galvafen.sdk.common.task.ExceptionTask;
import com.galvafen.sdk.common.utils.FileUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.proxy.GameDataProxy;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

class LoadConfigTask extends ExceptionTask {

    final CoreInnerSDK sdk;

    LoadConfigTask(CoreInnerSDK sdk, String taskName) {
        super(taskName);
        this.sdk = sdk;
    }

    @Override
    public void IgnoreExceptionRun() {
        if (!PermissionManager.getInstance().hasFilePermission()) {
            return;
        }
        //加载配置文件
        String cfgPath = FileUtils.getSecurityPath(sdk.getContext(),"config")+ File.separator+"config.cr";
        if (!FileUtils.isExists(cfgPath))
            return;

        String strCfg = FileUtils.fileReadToStr(cfgPath);
        if(StringUtils.isEmpty(strCfg))
            return;

        Map<String,Object> map = JSON.parseObject(strCfg,HashMap.class);

        //缓存到内存
        for(Map.Entry<String,Object> kv : map.entrySet()){
            sdk.getSdkParams().mustPut(kv.getKey(),kv.getValue());
        }
        //同步调试开关
        if (sdk.getSdkParams().contains("key_isDebugState")){
            Constant.isDebug =  sdk.getSdkParams().getBoolean("key_isDebugState");
        }

        // Reached only after a successful load, so the tag isn't added when any early return
        // fires.
        GameDataProxy.getInstance().addTag(1100,false);
    }
}
