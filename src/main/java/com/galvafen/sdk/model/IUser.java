/*
 * Contract for the user component that UserManager forwards login, logout, account centre, float
 * menu, extra data and real-name auth calls to. GalvaFenUserAdapter supplies no-op defaults for
 * it.
 */
package com.galvafen.sdk.model;

import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.bean.UserExtraData;

public interface IUser extends IBaseModel {
    void login();

    void silenceLogin();

    void loginCustom(String param);

    void switchLogin();

    void logout();

    boolean showAccountCenter();

    void submitExtraData(UserExtraData data);

    void exit();

    void showFloatMenu();

    void hideFloatMenu();

    void authentication();

    void queryAuthentication();

    /**
     * 用户实名认证
     */
    void userAuth(int authType, AuthUser.IAuthBindListener callback);

    /**
     * 查询用户实名认证状态及相关信息
     */
    void queryUserAuthStatus(int authType, AuthUser.IAuthQueryListener callback);

    @Override
    boolean isSupportMethod(String method);
}
