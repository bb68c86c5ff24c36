package com.galvafen.sdk.p.data;

import com.galvafen.sdk.common.http.callback.SDKCallback;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.p.entity.UserEntity;

/**
 * The user answer of /mcenter/user: kept by UserManager and posted on the bus.
 */
class UserInfoCallback extends SDKCallback<UserEntity> {

    @Override
    public void onSuccess(UserEntity data) {
        UserManager.getInstance().setUser(data);
    }

    @Override
    public void onFail(int code, String message) {
        // A failed load keeps the previous user and posts nothing, so pages keep showing their old
        // data.
        LogUtils.e("load user fail: " + code + " " + message);
    }
}
