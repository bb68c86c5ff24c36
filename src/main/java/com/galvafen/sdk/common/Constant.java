/*
 * Builds the SDK's endpoint URLs by joining domains from CoreInnerSDK's SDK params with fixed
 * paths. Every field is a static final, so each domain is read once, when the class is first
 * initialised. The SDK params must be loaded before any field here is touched, or the URLs keep
 * whatever getString returned at that moment. The nested classes group the URLs by the domain they
 * use.
 */
package com.galvafen.sdk.common;

import com.galvafen.sdk.CoreInnerSDK;

/**
 * SDK常量：调试开关与接口地址。域名来自开发者配置（xy_developer_config.properties），
 * 由 GalvaFenApplication.attachBaseContext 加载后才能读取本类。
 */
public class Constant {

    /**
     * Mutable global flag, false until a caller sets it.
     */
    public static boolean isDebug = false;

    /**
     * The nested URL classes read this field, which initialises Constant first, so the domain is
     * already set when their strings are joined.
     */
    public static final String DomainUniSDK = domain("DOMAIN_UNI_SDK");

    public static final String DomainSdkImg = domain("DOMAIN_SDK_IMG");

    public static final String DomainData = domain("DOMAIN_DATA");

    public static final String DomainSocket = domain("DOMAIN_SOCKET");

    private static String domain(String key) {
        // Goes through CoreInnerSDK.getInstance() on every call, so that singleton and its params
        // must exist when Constant is initialised; a missing key gives whatever getString returns
        // for it.
        return CoreInnerSDK.getInstance().getSdkParams().getString(key);
    }

    public static class SDK {
        public static class URL {
            public static final String DEVICE_LOGIN = DomainUniSDK + "/user/device_login";
            public static final String T_OAUTH_TOKEN = DomainUniSDK + "/oauth/token";
            public static final String REMOTE_CONFIG = DomainUniSDK + "/sdk/config";
            public static final String SERVERS_ENTRY = DomainUniSDK + "/game/servers";
            public static final String PAY = DomainUniSDK + "/pay/order";
            public static final String REAL_NAME = DomainUniSDK + "/user/real_name";

            public static class AccountCenter {
                public static final String USER_INFO = DomainUniSDK + "/mcenter/user";
                public static final String EXERCISE_LIST = DomainUniSDK + "/mcenter/exercise/list";
                public static final String EXERCISE_INFO = DomainUniSDK + "/mcenter/exercise/info";
                public static final String EXERCISE_ROLE_INFO = DomainUniSDK + "/mcenter/exercise/roles";
                public static final String EXERCISE_JOIN = DomainUniSDK + "/mcenter/exercise/join";
                public static final String WITHDRAW = DomainUniSDK + "/mcenter/withdraw";
                public static final String SEND_CODE = DomainUniSDK + "/mcenter/code";
                public static final String BIND_ACCOUNT = DomainUniSDK + "/mcenter/bind/account";
                public static final String BIND_PHONE = DomainUniSDK + "/mcenter/bind/phone";
                public static final String VERIFY_PHONE = DomainUniSDK + "/mcenter/verify/phone";
                public static final String BIND_ID_CARD = DomainUniSDK + "/mcenter/bind/id_card";
                public static final String BIND_ALI = DomainUniSDK + "/mcenter/bind/ali";
                public static final String AUTH_STATUS = DomainUniSDK + "/mcenter/auth_status";
            }
        }
    }

    public static class DATA {
        public static class URL {
            public static final String REPORT_GENEROUS = DomainData + "/data/report";
            public static final String SOCKET = DomainSocket + "/socket";
        }
    }
}
