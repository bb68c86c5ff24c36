/*
 * Lazily created singleton facade over the IUser component that ComponentFactory builds in
 * initUserComponent. Each call that forwards to the component returns quietly while none is set,
 * and the is...Supported checks return false. Login completes on a pool thread:
 * requestAccessTokenAsync queues a LoginTask, which calls requestAccessToken and reports through
 * callbackRouter. submitExtraData also saves the role in RoleInfoHolder, where PayManager later
 * reads vip.
 */
package com.galvafen.sdk.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.SdkCallbackRouter;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.encryption.Base64;
import com.galvafen.sdk.common.manager.thread.ThreadPoolManager;
import com.galvafen.sdk.common.utils.ApkInstallStateUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.common.utils.GalvaFenNativeUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.model.bean.AccessToken;
import com.galvafen.sdk.model.bean.GalvaFenUserModel;
import com.galvafen.sdk.proxy.GameDataProxy;
import com.galvafen.sdk.utils.ComponentFactory;
import com.galvafen.sdk.utils.http.HttpUtils;
import com.galvafen.sdk.utils.http.param.BLRequestParam;

public class UserManager {
    private static UserManager instance = null;
    private IUser userComponent;
    /**
     * Package-visible so LoginTask can fire the login callback and update the logged-in flag
     * through it.
     */
    SdkCallbackRouter callbackRouter = SdkCallbackRouter.getInstance();

    private UserManager() {
    }

    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }

        return instance;
    }

    /**
     * 请求游戏服务器的token
     */
    AccessToken requestAccessToken(String sign) {
        // Called from LoginTask on a pool thread, since httpSynPost waits for the reply. Returns
        // null on an empty body, on bad JSON, or on any thrown error such as a null sign. A
        // non-200 status or empty data also returns null and removes the saved galvafen_key_token2
        // entry. Example: {"status":403,"message":"denied"} logs code 403 and returns null, and
        // LoginTask then reports code 0.
        AccessToken result = null;
        try {
            GameDataProxy.getInstance().addTag(2100, true);
            BLRequestParam paramMap = new BLRequestParam<>();
            paramMap.put("sid", sign);
            // 上传安装状态到服务器
            paramMap.put("install_status", ApkInstallStateUtils.getInstallStatusByKey("galvafen:apk:server:status", CoreInnerSDK.getInstance().getContext()));
            // The certificate is the sign bytes (platform default charset) passed through
            // GalvaFenNativeUtils.encodeByAES, then Base64-encoded.
            paramMap.put("certificate", Base64.encode(GalvaFenNativeUtils.encodeByAES(sign.getBytes())));

            String resStr = HttpUtils.getInstance().httpSynPost(Constant.SDK.URL.T_OAUTH_TOKEN, paramMap);

            if (TextUtils.isEmpty(resStr)) return null;

            JSONObject jsonObject = JSONObject.parseObject(resStr);
            String data = jsonObject.getString("data");
            int code = jsonObject.getIntValue("status");
            String message = jsonObject.getString("message");
            if (code != 200 || StringUtils.isEmpty(data)) {
                LogUtils.e("get token fail!code:" + code + ",message:" + message);
                GalvaFenSharedPUtils.remove(CoreInnerSDK.getInstance().getContext(), "galvafen_key_token2");
                return null;
            }

            // Once result is assigned, a throw from setUserInfo or getUserAuth still returns it
            // through the catch blocks.
            result = JSON.parseObject(data, GalvaFenUserModel.class);
            LogUtils.d("用户信息：" + (result == null ? null : result.getOpenid()));
            GameDataProxy.getInstance().addTag(2150, true);
            // 保存用户信息
            CoreInnerSDK.getInstance().setUserInfo(data);
            // 用户登录后获取实名状态
            CoreInnerSDK.getInstance().getUserAuth();
        } catch (JSONException e) {
            LogUtils.e("get token result json error!", e);
            return result;
        } catch (Throwable e) {
            LogUtils.e("get token fail!", e);
            return result;
        }

        return result;
    }

    public void userAuth(int authType, AuthUser.IAuthBindListener callback) {
        if (userComponent == null){
            return ;
        }
        userComponent.userAuth(authType,callback);
    }

    public void queryUserAuthStatus(int authType, AuthUser.IAuthQueryListener callback) {
        if (userComponent == null){
            return ;
        }
        userComponent.queryUserAuthStatus(authType,callback);
    }

    /**
     * 上报extra，以及其对应的roleId、serverId内存保存
     */
    public void submitExtraData(UserExtraData data) {
        if (userComponent == null){
            return ;
        }
        // Role info is saved before the defaults are applied, so later purchases use these values
        // even if the component call below throws.
        RoleInfoHolder.getInstance().setGameInfo(data.getServerID(), data.getServerName(), data.getRoleID(),
                data.getRoleName(), data.getRoleLevel(), data.getVip());
        // 先赋值为默认值
        {
            // These eight fields are always replaced with RoleInfoHolder defaults, so any party,
            // profession, gender or friend values the game set never reach the component.
            data.setPartyID(RoleInfoHolder.DEFAULT_PARTY_ID);
            data.setPartyName(RoleInfoHolder.DEFAULT_PARTY_NAME);
            data.setProfessionID(RoleInfoHolder.DEFAULT_PROFESSION_ID);
            data.setProfession(RoleInfoHolder.DEFAULT_PROFESSION);
            data.setGender(RoleInfoHolder.DEFAULT_GENDER);
            data.setPartyRoleID(RoleInfoHolder.DEFAULT_PARTY_ROLE_ID);
            data.setPartyRoleName(RoleInfoHolder.DEFAULT_PARTY_ROLE_NAME);
            data.setFriendList(RoleInfoHolder.DEFAULT_FRIEND_LIST);
        }
        userComponent.submitExtraData(data);
        // 补充openId后打印
        data.setOpenId(CoreInnerSDK.getInstance().getOpenId());
        // The openId is set after the component call, so it appears in this log line but was not
        // added before the component saw the data.
        LogUtils.i("submitExtraData#" + JSON.toJSONString(data));
    }

    public void initUserComponent() {
        // Must run before the other calls here; a null result leaves every forwarding method a
        // no-op.
        userComponent = (IUser) ComponentFactory.getInstance().initComponent(1);
    }

    public boolean hasUserComponent() {
        return userComponent != null;
    }

    /**
     * Returns at once; the outcome arrives later from the pool thread through callbackRouter's
     * onLoginResult.
     */
    public void requestAccessTokenAsync(String sid) {
        // 请求token
        ThreadPoolManager.getInstance().executeRunnable(new LoginTask(this, sid));
    }

    public void login() {
        if (userComponent == null){
            return ;
        }
        userComponent.login();
    }

    public void silenceLogin() {
        if (userComponent == null){
            return ;
        }
        userComponent.silenceLogin();
    }

    public void logout() {
        if (userComponent == null){
            return ;
        }
        userComponent.logout();
    }

    public void switchLogin() {
        if (userComponent == null){
            return ;
        }
        userComponent.switchLogin();
    }

    /**
     * For GalvaFenUserAdapter subclasses these checks are true only when the concrete class
     * overrides the named method.
     */
    public boolean isSwitchLoginSupported(){
        if (userComponent == null){
            return false;
        }
        return userComponent.isSupportMethod("switchLogin");
    }

    public boolean isShowAccountCenterSupported(){
        if (userComponent == null){
            return false;
        }
        return userComponent.isSupportMethod("showAccountCenter");
    }

    public boolean isLogoutSupported(){
        if (userComponent == null){
            return false;
        }
        return userComponent.isSupportMethod("logout");
    }
    /**
     * The component's boolean result is discarded.
     */
    public void showAccountCenter() {
        if (userComponent == null){
            return ;
        }
        userComponent.showAccountCenter();
    }

    public void exit() {
        if (userComponent == null){
            return ;
        }
        userComponent.exit();
    }

    public void showFloatMenu() {
        if (userComponent == null){
            return ;
        }
        userComponent.showFloatMenu();
    }

    public void hideFloatMenu() {
        if (userComponent == null){
            return ;
        }
        userComponent.hideFloatMenu();
    }


    /**
     * Unlike login or logout, these two calls also require the component to report the method as
     * supported, so an adapter subclass that does not override them skips them.
     */
    public void authentication(){
        if (userComponent == null||!userComponent.isSupportMethod("authentication")){
            return ;
        }
        userComponent.authentication();
    }

    public void queryAuthentication(){
        if (userComponent == null||!userComponent.isSupportMethod("queryAuthentication")){
            return ;
        }
        userComponent.queryAuthentication();
    }
    public boolean isUserAuthSupported(){
        if (userComponent == null){
            return false;
        }
        return userComponent.isSupportMethod("userAuth");
    }
    public boolean isQueryUserAuthStatusSupported(){
        if (userComponent == null){
            return false;
        }
        return userComponent.isSupportMethod("queryUserAuthStatus");
    }
}
