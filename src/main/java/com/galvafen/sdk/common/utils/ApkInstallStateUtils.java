/*
 * Classifies the current launch as a new install, an upgrade or an install over another package.
 * It compares a snapshot of version code, version name and package id with the one saved in shared
 * preferences under a caller-chosen key. getApkMetaInfo builds the snapshot, and
 * getInstallStatusByKey does the comparison. The stored copy is rewritten only when the result is
 * NEW, COVER or UPGRADE; otherwise DEFAULT is returned.
 */
package com.galvafen.sdk.common.utils;

import android.app.Activity;

import com.galvafen.sdk.common.bean.InstallStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkInstallStateUtils {

    private static JSONObject getApkMetaInfo(Activity context) {
        JSONObject metaInfo = new JSONObject();
        try {
            metaInfo.put("ver_code", DeviceUtils.App.getVersionCode(context));
            metaInfo.put("ver_name", DeviceUtils.App.getVersionName(context));
            // "pid" is the second "_" field of the "galvafen_channel" asset property, or 1 when that
            // property is absent.
            metaInfo.put("pid", DeviceUtils.App.AssetPropConfig.PACKAGE_ID(context));
        } catch (JSONException e) {
            e.printStackTrace();
            // Returns an empty object rather than a partial one, so the isNull checks below fail
            // and the caller returns DEFAULT.
            return new JSONObject();
        }
        return metaInfo;
    }

    /**
     * 获取安装状态
     *
     * @param key 缓存安装信息的键
     * @param context      设备上下文
     */
    public static int getInstallStatusByKey(String key, Activity context) {
        JSONObject metaInfo = getApkMetaInfo(context);
        if (!GalvaFenSharedPUtils.contains(context, key)) {
            GalvaFenSharedPUtils.putString(context, key, String.valueOf(metaInfo));
            return InstallStatus.NEW;
        }
        try {
            String bufferStatus = GalvaFenSharedPUtils.getString(context, key, "");
            JSONObject bufferMetaInfo = new JSONObject(bufferStatus);
            LogUtils.i("metaInfo:" + metaInfo + ", bufferMetaInfo:" + bufferMetaInfo);
            // ver_name is stored but never compared. Example with stored pid 1 and ver_code 10: a
            // current pid 2 with ver_code 11 gives COVER, pid 1 with ver_code 11 gives UPGRADE,
            // and pid 1 with ver_code 10 or pid 2 with ver_code 9 gives DEFAULT.
            if (!metaInfo.isNull("pid") && !metaInfo.isNull("ver_code") && !bufferMetaInfo.isNull("pid") && !bufferMetaInfo.isNull("ver_code")) {
                if (!metaInfo.get("pid").equals(bufferMetaInfo.get("pid")) && metaInfo.getInt("ver_code") > bufferMetaInfo.getInt("ver_code")) { // 包ID不同且当前版本比缓存版本高，认定为覆盖
                    GalvaFenSharedPUtils.putString(context, key, metaInfo.toString());// 记录新的metaInfo。
                    return InstallStatus.COVER;
                } else if (metaInfo.get("pid").equals(bufferMetaInfo.get("pid")) && metaInfo.getInt("ver_code") > bufferMetaInfo.getInt("ver_code")) { // 认定为更新
                    GalvaFenSharedPUtils.putString(context, key, metaInfo.toString());// 记录新的metaInfo。
                    return InstallStatus.UPGRADE;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return InstallStatus.DEFAULT;
        }
        return InstallStatus.DEFAULT;
    }
}
