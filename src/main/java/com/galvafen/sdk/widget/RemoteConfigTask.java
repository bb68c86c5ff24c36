/*
 * Init task that makes a GET to REMOTE_CONFIG with the common request params and, only when the
 * response is non-empty and its status is 200, parses the data field into a VariableSetting for
 * the manager.
 */
package com.galvafen.sdk.widget;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.task.ExceptionTask;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.model.bean.VariableSetting;
import com.galvafen.sdk.utils.http.HttpUtils;
import com.galvafen.sdk.utils.http.param.BLRequestParam;

/**
 * Fetches the VariableSetting from the server; on any failure the defaults stay.
 */
class RemoteConfigTask extends ExceptionTask {

    final SDKSettingManager manager;

    RemoteConfigTask(SDKSettingManager manager, String taskName) {
        super(taskName);
        this.manager = manager;
    }

    @Override
    public void IgnoreExceptionRun() {
        // httpSynGet blocks until the response arrives, so this task must not run on the main
        // thread.
        String resStr = HttpUtils.getInstance().httpSynGet(Constant.SDK.URL.REMOTE_CONFIG, new BLRequestParam<Object>());
        if (StringUtils.isEmpty(resStr)) {
            LogUtils.e("remote config: no response");
            return;
        }
        JSONObject jsonObject = JSONObject.parseObject(resStr);
        if (jsonObject.getIntValue("status") != 200) {
            LogUtils.e("remote config fail:" + jsonObject.getString("message"));
            return;
        }
        // If parsing yields null, setVariableSetting keeps the setting it already holds.
        manager.setVariableSetting(JSON.parseObject(jsonObject.getString("data"), VariableSetting.class));
    }
}
