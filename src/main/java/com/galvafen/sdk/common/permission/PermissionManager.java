/*
 * A singleton that requests whichever of two dangerous permissions are missing and calls onFinish
 * once per request, whether or not they were granted. It also checks permissions against the last
 * context it was given. init stores the callback only when a request goes out, so the activity
 * must forward its onRequestPermissionsResult here or the callback never fires. hasPermission
 * returns false until setContext or init has set a context.
 */
package com.galvafen.sdk.common.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限管理：闪屏时申请 SDK 用到的危险权限（电话状态、存储），并提供权限检查。
 */
public class PermissionManager {

    /**
     * 权限申请结束（全部有了结果，或无需申请）时回调
     */
    public interface PermissionCallback {
        void onFinish();
    }

    /**
     * Marks this request in the shared result path; results with any other code are ignored.
     */
    private static final int REQUEST_CODE = 0x6A01;

    private static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private static volatile PermissionManager instance;

    private Context mContext;

    private PermissionCallback mCallback;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * 申请尚未授予的权限；都已授予时直接回调
     */
    public void init(Activity activity, PermissionCallback callback) {
        // The activity becomes the context for every later check, and the singleton keeps it until
        // setContext replaces it.
        mContext = activity;
        List<String> missing = new ArrayList<>();
        for (String permission : REQUIRED_PERMISSIONS) {
            if (!hasPermission(permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // When nothing is missing, the callback runs at once on the caller's thread, before
            // init returns.
            callback.onFinish();
            return;
        }
        mCallback = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    /**
     * 申请结果回来后回调一次，无论是否授予
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || mCallback == null) {
            return;
        }
        PermissionCallback callback = mCallback;
        // The callback is cleared before it is called, so a repeated result with the same code
        // does not call onFinish twice.
        mCallback = null;
        callback.onFinish();
    }

    public boolean hasFilePermission() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean hasPhonePermission() {
        return hasPermission(Manifest.permission.READ_PHONE_STATE);
    }

    public boolean hasWifiPermission() {
        // This permission is not among the requested ones, so the check reflects only what was
        // granted some other way.
        return hasPermission(Manifest.permission.ACCESS_NETWORK_STATE);
    }

    private boolean hasPermission(String permission) {
        return mContext != null
                && ActivityCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
