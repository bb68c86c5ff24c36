/*
 * Everything the game calls on the SDK: init with config and callback, account actions, payment,
 * role data, real-name checks, read-only ids and flags, and forwarding of Activity lifecycle
 * events.
 */
package com.galvafen.sdk;

import android.app.Activity;
import android.content.Intent;

import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.model.bean.UserType;

/**
 * SDK对外接口，游戏通过 GalvaFenGameSDK.getInstance() 得到它的代理。
 */
public interface ICoreSDK {

    /**
     * The callback type has a result method for init, login, logout, exit, pay, server list and
     * user auth. The matching calls below all return void.
     */
    void init(Activity activity, GalvaFenGameConfig gameConfig, IGalvaFenSDKCallBack callback);

    void login();

    void silenceLogin();

    void logout();

    void exit();

    void pay(PayParams payParams);

    void submitExtraData(UserExtraData userExtraData);

    void requestAvailableServer();

    void showAccountCenter();

    boolean hasAccountCenter();

    boolean hasLogout();

    boolean hasSwitchLogin();

    @Deprecated
    void showFloatMenu();

    @Deprecated
    void hideFloatMenu();

    /**
     * Unlike the deprecated show and hide pair, this call reports a boolean.
     */
    boolean showFloat();

    void getUserAuth();

    /**
     * The bind result goes to the listener passed here, not to the init callback.
     */
    void userAuth(int authType, AuthUser.IAuthBindListener callback);

    /**
     * The query answer arrives on the given listener rather than as a return value.
     */
    void queryAuthID(AuthUser.IAuthQueryListener callback);

    void queryAuthPhone(AuthUser.IAuthQueryListener callback);

    /**
     * Unlike most account calls here, this one answers synchronously.
     */
    UserType queryUserType();

    String getAppId();

    String getAppKey();

    String getClientInfo();

    int getCurrChannel();

    int getCurrFlag();

    String getMasterID();

    String getOpenId();

    String getSdkUserId();

    String getSdkUserExt();

    GalvaFenSDKParams getSdkParams();

    /**
     * One of the read-only getters; none of them takes arguments.
     */
    boolean isDebug();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
