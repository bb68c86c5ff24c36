/*
 * Implements the ICoreSDK entry points as one process-wide instance that mostly forwards calls to
 * UserManager, PayManager, SDKSettingManager and GameDataProxy. Configuration lives in the static
 * sdkParams. initAllConfigs must fill it before init merges the game's config into it. init then
 * stores the result callback and the Activity, and starts a task project that loads local config,
 * remote config and plugins before the upgrade check and the completion task run. The logged-in
 * user is a GalvaFenUserModel kept under key_sdk_user_info, written by setUserInfo and read by the
 * user getters.
 */
package com.galvafen.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.IBaseListener;
import com.galvafen.sdk.common.SdkCallbackRouter;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.encryption.Base64;
import com.galvafen.sdk.common.permission.PermissionManager;
import com.galvafen.sdk.common.task.AlphaManager;
import com.galvafen.sdk.common.task.Project;
import com.galvafen.sdk.common.task.Task;
import com.galvafen.sdk.common.utils.DeviceUtils;
import com.galvafen.sdk.common.utils.GeneralUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.model.PayManager;
import com.galvafen.sdk.model.PayParams;
import com.galvafen.sdk.model.UserManager;
import com.galvafen.sdk.model.bean.UserType;
import com.galvafen.sdk.model.bean.GalvaFenUserModel;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.IdCardFragment;
import com.galvafen.sdk.p.view.fragment.mcenter.mine.info.bind.PhoneFragment;
import com.galvafen.sdk.proxy.GameDataProxy;
import com.galvafen.sdk.utils.ComponentFactory;
import com.galvafen.sdk.utils.GalvaFenServerManager;
import com.galvafen.sdk.widget.SDKSettingManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Apk的SDK模块暴露出的对外接口统一管理类
 */
public class CoreInnerSDK implements ICoreSDK {

    /**
     * Shared by all calls and replaced by initAllConfigs. Some getters return a fallback when it
     * is null, but getCurrChannel, getCurrFlag, getMasterID, queryUserType, setUserInfo and
     * showFloat fail with NullPointerException instead.
     */
    private static GalvaFenSDKParams sdkParams;

    private static CoreInnerSDK mCoreSDK = null;

    private Application mApplication;

    /**
     * Held weakly so the SDK does not keep the game's Activity alive; getContext ends the process
     * once it is gone.
     */
    private WeakReference<Activity> weakActivity;

    /**
     * Game callback passed to init and null until then; onServerResult and requestAvailableServer
     * call it directly, so both need init to have run.
     */
    private IGalvaFenSDKCallBack xySDKListener;

    /**
     * Listener lists keyed by the listener interface class. Each value is an ArrayList made on
     * first use, so a listener added twice is notified twice.
     */
    private Map<Class<? extends IBaseListener>, Collection<? extends IBaseListener>> listeners = new HashMap();

    /**
     * 加载本地配置信息
     * @return Task
     */
    private Task LocalConfig() {
        // One of the three tasks init bundles into the configInit project.
        return new LoadConfigTask(this ,"LocalConfig");
    }

    /**
     * 使用单例模式
     * @return
     */
    public static CoreInnerSDK getInstance() {
        // Lazy creation with a second null check under the class lock, so two threads racing past
        // the first test still build only one instance.
        if (mCoreSDK == null) {
            synchronized (CoreInnerSDK.class) {
                if (mCoreSDK == null) {
                    mCoreSDK = new CoreInnerSDK();
                }
            }
        }
        return mCoreSDK;
    }

    /**
     * Returns a read-only view over the live list, so callers can iterate while only addListener
     * and removeListener change its contents.
     */
    private <T extends IBaseListener> Collection<T> getListeners(final Class<T> clazz) {
        // 获取的集合不可更改，不置空
        // See {@link Collections#unmodifiableCollection(java.util.Collection)}
        return Collections.unmodifiableCollection(getOrCreateListeners(clazz));
    }

    /**
     * 初始化完成
     * @return  Task
     */
    public Task InitComplete(){
        // init schedules this after the whole configInit project, alongside the upgrade check.
        return new InitCompleteTask(this,"InitComplete",true);
    }

    /**
     * 初始化插件
     * @return Task
     */
    public Task InitSDKPlugin(){
        return new InitSDKPluginTask(this, "InitSDKPlugin",true);
    }

    /**
     * Add a listener into CoreInnerSDK.
     */
    public <T extends IBaseListener> void addListener(final Class<T> clazz, final T listener) {
        // Creates the list on first use for this class; no duplicate check is made.
        getOrCreateListeners(clazz).add(listener);
    }

    public void addSDKListener(IGalvaFenSDKListener listener) {
        addListener(IGalvaFenSDKListener.class, listener);
    }

    public void addTokenListener(IGalvaFenTokenListener listener) {
        addListener(IGalvaFenTokenListener.class, listener);
    }

    public void addUserListener(IGalvaFenUserListener listener) {
        addListener(IGalvaFenUserListener.class,listener);
    }

    /**
     * SDK退出相关操作
     */
    @Override
    public void exit() {
        LogUtils.i("exit");
        UserManager.getInstance().exit();
    }

    /**
     * 获取当前应用的ID
     *
     * @return
     */
    @Override
    public String getAppId() {
        // Returns an empty string, not null, before initAllConfigs has set sdkParams.
        if(sdkParams == null)
            return "";
        return sdkParams.getString("key_appID");
    }

    /**
     * 获取当前应用的AppKey
     *
     * @return
     */
    @Override
    public String getAppKey() {
        if (sdkParams == null) {
            return "";
        }
        return sdkParams.getString("key_appKey");
    }

    public Application getApplication() {
        return this.mApplication;
    }
    /**
     * 获取当前客户端信息
     *
     * @return
     */
    @Override
    public String getClientInfo() {
        // Builds a JSON object of the app version code, session id and channel, then
        // Base64-encodes its bytes in the platform default charset. Because it calls getContext
        // and getCurrChannel, it needs both init and initAllConfigs to have run.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("version_code", DeviceUtils.App.getVersionCode(getContext()));
        jsonObject.put("session_id", GeneralUtils.getSessionId());
        jsonObject.put("package_id", getCurrChannel());
        return Base64.encode(jsonObject.toJSONString().getBytes());
    }

    public Activity getContext() {
        // With no Activity (init not called yet, or the Activity collected), the stack is logged
        // and the process exits through System.exit(0) instead of returning null.
        if(weakActivity == null || weakActivity.get() == null ) {
            LogUtils.e("The main actvity was destroyed!");
            LogUtils.e("xy log out :"+Log.getStackTraceString(new Throwable()));
            System.exit(0);
        }
        return weakActivity.get();
    }

    /**
     * 获取当前渠道
     *
     * @return
     */
    @Override
    public int getCurrChannel() {
        // galvafen_channel has the form channel_flag, e.g. "1205_3" gives 1205 here and 3 from
        // getCurrFlag. A missing key gives 1000, and a non-numeric first part throws
        // NumberFormatException.
        if (sdkParams == null) {
            throw new NullPointerException("sdkParams is null!");
        }
        if (!sdkParams.contains("galvafen_channel")) {
            return 1000;
        }
        return Integer.valueOf(sdkParams.getString("galvafen_channel").split("_")[0]);
    }

    /**
     * 获取当前支持的功能点
     *
     * @return
     */
    @Override
    public int getCurrFlag() {
        if (sdkParams == null) {
            throw new NullPointerException("sdkParams is null!");
        }
        if (!sdkParams.contains("galvafen_channel")) {
            return 1;
        }
        String[] channelAry = sdkParams.getString("galvafen_channel").split("_");
        // A value with no underscore, e.g. "1205", splits into one element, so the flag falls back
        // to 1.
        if (channelAry.length < 2) {
            return 1;
        }
        return Integer.valueOf(channelAry[1]);
    }

    /**
     * 获取当前的MASTER ID
     *
     * @return
     */
    @Override
    public String getMasterID() {
        // getSdkParams() is not null-checked, so this needs initAllConfigs first. An empty
        // MASTER_ID yields "25", while "0", even padded with spaces, throws.
        final String masterID = getSdkParams().getString("MASTER_ID");
        if (StringUtils.isEmpty(masterID)) {
            return "25";
        }
        if (masterID.trim().equals("0")) {
            throw new RuntimeException("MASTER cannot be 0");
        }
        return masterID;
    }

    /**
     * 获取当前登录用户的OpenID
     *
     * @return
     */
    @Override
    public String getOpenId() {
        // Null when no user is stored. The cast relies on key_sdk_user_info holding a
        // GalvaFenUserModel, as setUserInfo writes it.
        if(sdkParams != null && sdkParams.contains("key_sdk_user_info")){
            return ((GalvaFenUserModel)sdkParams.getObject("key_sdk_user_info")).getOpenid();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends IBaseListener> Collection<T> getOrCreateListeners(final Class<T> clazz) {
        // Synchronized so concurrent first calls for one class share one list. The cast is
        // unchecked because the map's value type cannot tie each key class to its list's element
        // type.
        Collection<T> listeners = (Collection<T>) this.listeners.get(clazz);
        if (listeners == null) {
            listeners = new ArrayList<>();
            this.listeners.put(clazz, listeners);
        }
        return listeners;
    }

    /**
     * 获取当前的配置信息
     *
     * @return
     */
    @Override
    public GalvaFenSDKParams getSdkParams() {
        return sdkParams;
    }

    /**
     * 获取当前登录用户的万能字段
     *
     * @return
     */
    @Override
    public String getSdkUserExt() {
        if(sdkParams != null && sdkParams.contains("key_sdk_user_info")){
            return ((GalvaFenUserModel)sdkParams.getObject("key_sdk_user_info")).getUserExt();
        }
        return null;
    }
    /**
     * 获取当前登录用户的用户ID
     *
     * @return
     */
    @Override
    public String getSdkUserId() {
        if (sdkParams != null && sdkParams.contains("key_sdk_user_info")) {
            return ((GalvaFenUserModel) sdkParams.getObject("key_sdk_user_info")).getSdkUserID();
        }
        return null;
    }

    /**
     * Reports 1000054 ("user adulthood") through onResult, with no server query, when the
     * real-name check setting is 0 or isFcmWhiteList() is true. Otherwise
     * UserManager.queryAuthentication produces the result.
     */
    @Override
    public void getUserAuth() {
        //如果不支持防沉迷功能，直接返回成人
        if (SDKSettingManager.getInstance().getVariableSetting().getCheckRealName() == 0) {
            onResult(1000054, "user adulthood");
            return;
        }

        if (isFcmWhiteList()) {
            onResult(1000054, "user adulthood");
            return;
        }
        UserManager.getInstance().queryAuthentication();
    }

    /**
     * 获取当前版本是否支持控制相关
     *
     * @return
     */
    @Override
    public boolean hasAccountCenter() {
        LogUtils.i("hasAccountCenter");
        return UserManager.getInstance().isShowAccountCenterSupported();
    }

    /**
     * 获取当前版本是否支持注销
     *
     * @return
     */
    @Override
    public boolean hasLogout() {
        return UserManager.getInstance().isLogoutSupported();
    }

    /**
     * 获取当前版本是否支持账号切换
     *
     * @return
     */
    @Override
    public boolean hasSwitchLogin() {
        return UserManager.getInstance().isSwitchLoginSupported();
    }

    /**
     * @deprecated
     */
    @Override
    @Deprecated
    public void hideFloatMenu() {
        UserManager.getInstance().hideFloatMenu();
    }

    /**
     * 通过init接口，传入应用的appkey, 应用Secret, 渠道ID
     *
     * @param activity
     * @param gameConfig 游戏初始化数据
     * @param callback 初始化回调
     */
    @Override
    public void init(Activity activity, final GalvaFenGameConfig gameConfig, final IGalvaFenSDKCallBack callback) {
        // Tag 1050 is recorded before the argument checks, so it is added even when init then
        // throws; 1051 is added only after they pass.
        GameDataProxy.getInstance().addTag(1050, true);
        if (callback == null) {
            throw new NullPointerException("The IGalvaFenSDKCallBack can not be null!");
        }
        if (gameConfig == null) {
            throw new NullPointerException("The GalvaFenGameConfig can't be null!");
        }
        if (activity == null) {
            throw new NullPointerException("The Activity can't be null!");
        }

        xySDKListener = callback;

        weakActivity = new WeakReference(activity);

        GameDataProxy.getInstance().addTag(1051);

        PermissionManager.getInstance().setContext(activity);

        // sdkParams is assigned by initAllConfigs from GalvaFenApplication.attachBaseContext; without
        // that step this line throws NullPointerException. addParams does not overwrite keys
        // already present, so values from the loaded config win over gameConfig.
        sdkParams.addParams(gameConfig);

        //初始化游戏数据代理
        GameDataProxy.getInstance().init();

        // Groups the three configuration tasks into one project so the outer project can depend on
        // all of them at once.
        Project configInit = new Project.Builder()
                .add(LocalConfig())
                .add(SDKSettingManager.getInstance().InitRemoteConfig())
                .add(InitSDKPlugin())
                .create();


        // CheckUpgrade and InitComplete are each declared after configInit, so neither starts
        // before config loading, remote settings and plugin setup finish. No order is declared
        // between the two.
        Project project = new Project.Builder()
                .add(configInit)
                .add(SDKSettingManager.getInstance().CheckUpgrade())
                    .after(configInit)
                .add(InitComplete())
                    .after(configInit)
                .create();

        AlphaManager.getInstance(activity).addProject(project);
        AlphaManager.getInstance(activity).start();

    }

    public void initAllConfigs(Context context) {
        // ComponentFactory is initialised before it is asked for config data. The returned params
        // replace any earlier ones, and GalvaFenApplication.attachBaseContext calls this before
        // any Activity exists.
        ComponentFactory.getInstance().init(context);
        sdkParams = ComponentFactory.getInstance().getSDKConfigData(context);
    }

    @Override
    public boolean isDebug() {
        return Constant.isDebug;
    }

    public boolean isFcmWhiteList() {
        // True only when a user is stored and its getIsFcmWhiteList() equals 1. With no user it is
        // false, so getUserAuth and queryUserType move on to their other checks.
        if(sdkParams != null && sdkParams.contains("key_sdk_user_info")){
            return ((GalvaFenUserModel)sdkParams.getObject("key_sdk_user_info")).getIsFcmWhiteList() == 1;
        }
        return false;
    }

    public boolean isWhiteIP() {
        if(sdkParams != null && sdkParams.contains("key_sdk_user_info")){
            return ((GalvaFenUserModel)sdkParams.getObject("key_sdk_user_info")).isWhiteIP();
        }
        return false;
    }

    /**
     * 游戏进行登录操作发起的接口
     * 登录注册
     */
    @Override
    public void login() {
        LogUtils.i("login");
        // login and silenceLogin both record tag 2000 before handing off to UserManager.
        GameDataProxy.getInstance().addTag(2000, true);
        UserManager.getInstance().login();
    }

    /**
     * 注销登录状态
     */
    @Override
    public void logout() {
        LogUtils.i("logout");
        UserManager.getInstance().logout();
    }

    /**
     * onActivityResult回调
     *
     * @param requestCode the specified requestCode
     * @param resultCode the specified resultCode
     * @param data the specified data
     */
    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        LogUtils.i("onActivityResult");
        // Lifecycle methods notify IActivityCallback listeners first. onPause, onResume, onStart,
        // onStop and onDestroy then also forward to GameDataProxy, while onActivityResult,
        // onNewIntent and onRestart do not.
        for (final IActivityCallback listener : getListeners(IActivityCallback.class)) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 当前对应的activity onDestroy回调
     */
    @Override
    public void onDestroy() {
        LogUtils.i("onDestroy");
        for (final IActivityCallback listener : getListeners(IActivityCallback.class)) {
            listener.onDestroy();
        }
        GameDataProxy.getInstance().onDestroy();
    }

    /**
     * onNewIntent回调
     * @param intent the given intent data
     */
    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.i("onNewIntent");
        for (final IActivityCallback listener : getListeners(IActivityCallback.class)) {
            listener.onNewIntent(intent);
        }
    }

    /**
     * 当前对应的activity onPause回调
     */
    @Override
    public void onPause() {
        LogUtils.i("onPause");
        for (final IActivityCallback listener : getListeners(IActivityCallback.class)) {
            listener.onPause();
        }
        GameDataProxy.getInstance().onPause();
    }

    /**
     * onRestart回调
     */
    @Override
    public void onRestart() {
        LogUtils.i("onRestart");
        for (final IActivityCallback listener : getListeners(IActivityCallback.class)) {
            listener.onRestart();
        }
    }

    public void onResult(int code, String msg) {
        LogUtils.i("GalvaFenSDK Action Result:code:" + code + ";msg:" + msg);
        // Each result re-attaches the callback stored by init to the shared router before
        // dispatching, so results reach the most recent init callback.
        SdkCallbackRouter.getInstance().setCallback(xySDKListener).dispatchResult(code, msg);
    }

    /**
     * 对应activity的onresume事件回调
     */
    @Override
    public void onResume() {
        LogUtils.i("onResume");
        for (final IActivityCallback listener : getListeners(IActivityCallback.class)) {
            listener.onResume();
        }
        GameDataProxy.getInstance().onResume();
    }

    public void onServerResult(int retCode, String message, String strRetJson) {
        LogUtils.i("GalvaFenSDK Action onServerResult:code:" + retCode + ";msg:" + message + " , strRetJson:" + strRetJson);
        // Only retCode 1 records tag 3050, but every code is passed on to the game callback.
        if (retCode == 1) {
            GameDataProxy.getInstance().addTag(3050, true);
        }
        xySDKListener.onServerListResult(retCode, message, strRetJson);
    }

    /**
     * onStart回调
     */
    @Override
    public void onStart() {
        LogUtils.i("onStart");
        for (final IActivityCallback listener : getListeners(IActivityCallback.class)) {
            listener.onStart();
        }
        GameDataProxy.getInstance().onStart();
    }

    /**
     * 对用activity的onStop回调
     */
    @Override
    public void onStop() {
        LogUtils.i("onStop");
        for (final IActivityCallback listener : getListeners(IActivityCallback.class)) {
            listener.onStop();
        }
        GameDataProxy.getInstance().onStop();
    }

    /**
     * 游戏调用sdk的接口，拉起sdk充值界面
     *
     * @param payParams
     */
    @Override
    public void pay(PayParams payParams) {
        LogUtils.i("pay");
        PayManager.getInstance().pay(payParams);
    }

    /**
     * 最新版本的认证信息查询接口
     * @param callback 实名认证信息回调类
     */
    @Override
    public void queryAuthID(AuthUser.IAuthQueryListener callback) {
        // When the feature is unsupported the method returns without invoking the callback, so the
        // caller gets no answer at all. queryAuthPhone and userAuth behave the same way.
        if (UserManager.getInstance().isQueryUserAuthStatusSupported()) {
            UserManager.getInstance().queryUserAuthStatus(IdCardFragment.AUTH_TYPE, callback);
        }
    }

    @Override
    public void queryAuthPhone(AuthUser.IAuthQueryListener callback) {
        if (UserManager.getInstance().isQueryUserAuthStatusSupported()) {
            UserManager.getInstance().queryUserAuthStatus(PhoneFragment.AUTH_TYPE, callback);
        }
    }

    /**
     * 查询当前用户类型
     * @return 未登录时为 UN_LOGIN，否则为当前用户的类型
     */
    @Override
    public UserType queryUserType() {
        LogUtils.d("call queryUserType");
        // The checks run in order: no stored user gives UN_LOGIN, then guest checks switched off
        // or a white-listed user give NORMAL, and only then is the saved type read.
        if (!sdkParams.contains("key_sdk_user_info")) {
            return UserType.UN_LOGIN;
        }

        //不强制游客认证
        if (SDKSettingManager.getInstance().getVariableSetting().getCheckGuest() == 0) {
            return UserType.NORMAL;
        }

        if (isFcmWhiteList()) {
            return UserType.NORMAL;
        }

        // The third argument supplies NORMAL's name as the default. A stored name that matches no
        // UserType constant makes valueOf throw IllegalArgumentException, and getContext needs the
        // Activity from init.
        return UserType.valueOf(GalvaFenSharedPUtils.getString(getContext(),
                "galvafen:user:type:new",
                UserType.NORMAL.name()));

    }

    public <T extends IBaseListener> void removeListener(final Class<T> clazz, T listener) {
        // Goes through getOrCreateListeners, so removing from an unseen class creates an empty
        // list. ArrayList.remove drops only the first matching occurrence.
        getOrCreateListeners(clazz).remove(listener);
    }

    @Override
    public void requestAvailableServer() {
        LogUtils.i("requestAvailableServer");
        // Without a stored user id, the callback gets 1000025 with an empty server list and no
        // request is made.
        if (getSdkUserId() == null) {
            xySDKListener.onServerListResult(1000025, "请先登录", "");
            return;
        }
        GameDataProxy.getInstance().addTag(3000, true);
        GalvaFenServerManager.getInstance().requestServers();
    }

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    public void setUserInfo(String userInfo){
        if (StringUtils.isEmpty(userInfo)) {
            // An empty string clears the stored user, after which getSdkUserId, getOpenId and
            // queryUserType see no login.
            sdkParams.remove("key_sdk_user_info");
        } else {
            // mustPut is needed because put never overwrites an existing key, so a later login
            // would otherwise keep the earlier user.
            sdkParams.mustPut("key_sdk_user_info",JSON.parseObject(userInfo, GalvaFenUserModel.class));
        }
        // Token listeners receive the raw string, including an empty one when the user was
        // cleared.
        for (IGalvaFenTokenListener listener : getListeners(IGalvaFenTokenListener.class)) {
            listener.onTokenCallback(userInfo);
        }
    }

    /**
     * 显示sdk自身的控制相关界面
     */
    @Override
    public void showAccountCenter() {
        LogUtils.i("showAccountCenter");
        UserManager.getInstance().showAccountCenter();
    }

    @Override
    public boolean showFloat() {
        // Reads the value addParams copied from the game config; it is false when absent, through
        // getBoolean's default.
        return sdkParams.getBoolean("key_showFloatView");
    }

    /**
     * @deprecated
     */
    @Override
    @Deprecated
    public void showFloatMenu() {
        UserManager.getInstance().showFloatMenu();
    }

    /**
     * 当用户数据失效时，silent auth
     */
    @Override
    public void silenceLogin() {
        LogUtils.i("silenceLogin");
        GameDataProxy.getInstance().addTag(2000, true);
        UserManager.getInstance().silenceLogin();
    }

    /**
     * 上报玩家游戏内数据
     *
     * @param userExtraData
     */
    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        // Player data goes to UserManager first and is then recorded as a game data event through
        // GameDataProxy.
        UserManager.getInstance().submitExtraData(userExtraData);
        GameDataProxy.getInstance().addGameDataEvent(userExtraData);
    }

    @Override
    public void userAuth(int authType, AuthUser.IAuthBindListener callback) {
        if (UserManager.getInstance().isUserAuthSupported()) {
            UserManager.getInstance().userAuth(authType, callback);
        }
    }
}
