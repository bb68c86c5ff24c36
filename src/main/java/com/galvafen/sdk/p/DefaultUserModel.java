/*
 * Implements the default channel's user operations. Login posts a device login, and
 * DeviceLoginCallback reports its sid. Logout and exit report fixed result codes. The float menu
 * and the account center use the activity given at construction. Auth binding opens the
 * member-center pages, and status queries go to the server. The constructor registers a
 * UserTypeListener, so every later token callback stores the user type.
 */
package com.galvafen.sdk.p;

import android.app.Activity;
import android.content.Intent;

import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.model.GalvaFenUserAdapter;
import com.galvafen.sdk.p.data.UserManager;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.IdCardFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.PhoneFragment;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.HttpUtils;
import com.galvafen.sdk.utils.http.param.BLRequestParam;
import com.galvafen.sdk.widget.FloatWidgetManager;

import java.util.Map;

/**
 * 默认渠道的用户组件：设备登录（无界面）拿到sid后交给SDK换取token。
 * 只有这里重写的方法会被 isSupportMethod 视为支持。
 */
public class DefaultUserModel extends GalvaFenUserAdapter {

    private final Activity activity;

    public DefaultUserModel(Activity activity) {
        this.activity = activity;
        // 登录拿到用户信息后记录用户类型，供 queryUserType 读取
        CoreInnerSDK.getInstance().addTokenListener(new UserTypeListener(activity));
    }

    @Override
    public void login() {
        LogUtils.i("device login");
        // The request adds no fields of its own.
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.DEVICE_LOGIN, new BLRequestParam<Object>(), new DeviceLoginCallback());
    }

    @Override
    public void silenceLogin() {
        login();
    }

    @Override
    public void switchLogin() {
        logout();
        // Order matters: logout reports its result at once, and the new login's result arrives
        // later, so the game sees logout first.
        login();
    }

    @Override
    public void logout() {
        CoreInnerSDK.getInstance().onResult(1000016, "logout success");
    }

    @Override
    public void exit() {
        CoreInnerSDK.getInstance().onResult(-1, "exit");
    }

    @Override
    public void showFloatMenu() {
        FloatWidgetManager.getInstance().show(activity);
    }

    @Override
    public void hideFloatMenu() {
        FloatWidgetManager.getInstance().hide();
    }

    @Override
    public void queryAuthentication() {
        BLRequestParam<Object> param = new BLRequestParam<>();
        param.put("openid", CoreInnerSDK.getInstance().getOpenId());
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.REAL_NAME, param, new RealNameCallback());
    }

    @Override
    public boolean showAccountCenter() {
        activity.startActivity(new Intent(activity, AccountCenterActivity.class));
        // Always true, because the member center is started without any check.
        return true;
    }

    /**
     * 1048577 opens the phone bind page, 1048578 the id-card page; the listener hears the result.
     */
    @Override
    public void userAuth(int authType, AuthUser.IAuthBindListener callback) {
        // Any other type is refused at once with false, and no page opens.
        if (authType != PhoneFragment.AUTH_TYPE && authType != IdCardFragment.AUTH_TYPE) {
            callback.onBindResult(authType, false);
            return;
        }
        // The listener is stored before the page starts so that the result can reach it through
        // UserManager.onAuthBindResult. A second call replaces the listener still waiting from the
        // first.
        UserManager.getInstance().setAuthBindListener(authType, callback);
        activity.startActivity(new Intent(activity, AccountCenterActivity.class)
                .putExtra(AccountCenterActivity.KEY_AUTH_TYPE, authType));
    }

    @Override
    public void queryUserAuthStatus(int authType, AuthUser.IAuthQueryListener callback) {
        // A fresh sorted map with user_id, app_id and time. auth_type must go in before
        // SignUtils.sign so that it is part of what gets signed.
        Map<String, Object> params = UserManager.getInstance().userParams();
        params.put("auth_type", authType);
        SignUtils.sign(params);
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.AUTH_STATUS, params, new AuthQueryCallback(authType, callback));
    }
}
