package com.galvafen.sdk.p.data;

import com.galvafen.sdk.GalvaFenGameSDK;
import com.galvafen.sdk.common.AuthUser;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.p.entity.UserEntity;
import com.galvafen.sdk.utils.SignUtils;
import com.galvafen.sdk.utils.http.HttpUtils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 用户中心的当前用户：从服务器加载用户信息并在 EntityBus 上发布 UserEntity；
 * 也记着 userAuth 打开的绑定页要回报的监听。
 */
public class UserManager {

    private static UserManager instance;

    /**
     * Never null: it starts empty, and setUser only replaces it with a non-null value.
     */
    private UserEntity.UserExtend userExtend = new UserEntity.UserExtend();

    private AuthUser.IAuthBindListener authBindListener;
    private int authType;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /** The last loaded user, an empty one before the first load. */
    public UserEntity.UserExtend getUserExtend() {
        return userExtend;
    }

    /** Loads the user from the server; the answer is posted on the bus. */
    public void refresh() {
        Map<String, Object> params = userParams();
        SignUtils.sign(params);
        HttpUtils.getInstance().httpPost(Constant.SDK.URL.AccountCenter.USER_INFO, params, new UserInfoCallback());
    }

    void setUser(UserEntity user) {
        // An answer without userExtend is ignored entirely. getUserExtend keeps the last good user
        // and nothing is posted.
        if (user != null && user.getUserExtend() != null) {
            userExtend = user.getUserExtend();
            EntityBus.getInstance().post(user);
        }
    }

    /**
     * The fields every member-center request starts with (keys sorted, sign added by the caller
     * after its own fields).
     */
    public Map<String, Object> userParams() {
        Map<String, Object> params = new TreeMap<>();
        params.put("user_id", GalvaFenGameSDK.getInstance().getSdkUserId());
        params.put("app_id", GalvaFenGameSDK.getInstance().getAppId());
        // Seconds, not milliseconds: 1234567 ms becomes 1234.
        params.put("time", System.currentTimeMillis() / 1000);
        return params;
    }

    /** The listener a userAuth call waits with; replaces an earlier one. */
    public void setAuthBindListener(int authType, AuthUser.IAuthBindListener listener) {
        this.authType = authType;
        this.authBindListener = listener;
    }

    /** Tells the waiting listener of that type the bind result, once. */
    public void onAuthBindResult(int authType, boolean success) {
        // The listener is cleared before it is called, so a listener that calls back in cannot get
        // the result twice.
        AuthUser.IAuthBindListener listener = authBindListener;
        // A result for another type leaves the listener waiting.
        if (listener != null && this.authType == authType) {
            authBindListener = null;
            listener.onBindResult(authType, success);
        }
    }

    /** The waiting listener (if any) hears false: the page closed without a bind. */
    public void cancelAuthBind() {
        // Passes the stored type, so the type check always matches. With no listener waiting,
        // nothing happens.
        onAuthBindResult(authType, false);
    }
}
