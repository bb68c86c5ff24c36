/*
 * Keeps the latest logged-in user's type in shared preferences, driven by the token callback that
 * DefaultUserModel registers.
 */
package com.galvafen.sdk.p;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.galvafen.sdk.IGalvaFenTokenListener;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.model.bean.GalvaFenUserModel;

/**
 * 登录得到用户信息时把用户类型存入 galvafen:user:type:new（queryUserType 读取）。
 */
class UserTypeListener implements IGalvaFenTokenListener {

    private final Context context;

    UserTypeListener(Context context) {
        this.context = context;
    }

    @Override
    public void onTokenCallback(String userInfo) {
        // Null or empty user info leaves the stored type untouched.
        if (StringUtils.isEmpty(userInfo)) {
            return;
        }
        GalvaFenUserModel user = JSON.parseObject(userInfo, GalvaFenUserModel.class);
        // A user without a type clears the key, so the previous user's type is not read for this
        // one. The stored value is the enum constant's name.
        if (user.getUserType() != null) {
            GalvaFenSharedPUtils.putString(context, "galvafen:user:type:new", user.getUserType().name());
        } else {
            GalvaFenSharedPUtils.remove(context, "galvafen:user:type:new");
        }
    }
}
