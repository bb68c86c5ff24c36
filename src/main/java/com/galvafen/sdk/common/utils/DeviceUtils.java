/*
 * Gathers device, network and app facts for the SDK: identifiers, connectivity, OS and hardware
 * strings, screen metrics, package details and a developer config read from an assets properties
 * file. The IMEI and unique-ID getters share one path: return the value cached in shared
 * preferences under their own key, otherwise read it from the system, substitute a time-based
 * value when it is missing or malformed, and cache the result. Once cached, the value stays fixed
 * across calls. Phone-state reads happen only when PermissionManager reports the permission, and
 * they are skipped for apps targeting API 29 on API 29 devices or later. AssetPropConfig loads its
 * properties file once into a static map, and its getters read from it with fixed fallbacks.
 */
package com.galvafen.sdk.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.permission.PermissionManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public class DeviceUtils {

    /**
     * IMEI缓存键
     */
    private static final String DEVICE_IMEI = "xy:core:constant:make:device:imei";
    /**
     * 真实IMEI缓存键
     */
    private static final String DEVICE_REAL_IMEI = "xy:core:constant:make:device:real:imei";
    /**
     * Preference key for the hashed ID that getUniqueID caches.
     */
    private static final String DEVICE_UNIQUE_ID = "xy:core:constant:make:device:unique:id";
    /**
     * Preference key for the colon-separated MAC string cached by getLocalMac.
     */
    private static final String DEVICE_MAC = "xy:core:constant:make:device:mac";

    /**
     * 获取系统的AndroidID。
     */
    public static String getAndroidID(Context context) {
        // Read fresh on each call; nothing here caches it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 以"22"加当前毫秒时间戳生成替代IMEI
     */
    private static String generateIMEI() {
        // With a 13-digit millisecond clock this gives 15 characters; for example, "22" +
        // 1379305714000 is "221379305714000", so it passes illegalIMEI. Two calls in the same
        // millisecond return the same value.
        return "22" + System.currentTimeMillis();
    }

    /**
     * 获取IMEI设备识别码
     */
    @RequiresPermission(value = Manifest.permission.READ_PHONE_STATE)
    private static String getIMEI(Context context) {
        // A cached non-empty value wins, and a substitute is cached as well, so once stored the
        // value no longer changes. getRealIMEI uses a separate key, so the two can hold different
        // substitutes.
        String imei = GalvaFenSharedPUtils.getString(context, DEVICE_IMEI, "");
        if (!StringUtils.isEmpty(imei)) return imei;
        if (PermissionManager.getInstance().hasPhonePermission()) {
            // When both the device and the app's target are API 29 or higher, the read is skipped
            // and imei stays empty, so a substitute is generated below.
            if (Build.VERSION.SDK_INT >= 29 && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                // https://developer.android.com/about/versions/10/privacy/changes#non-resettable-device-ids
                //   Android Q 对IMEI读取有限制，targetSDK为29，运行在api 29的设备上；
            } else {
                imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            }
        }
        // Unlike getRealIMEI, the system value is not run through illegalIMEI here; getUniqueID
        // applies that check to this result.
        if (StringUtils.isEmpty(imei)) {
            imei = generateIMEI();
        }
        LogUtils.d("getIMEI:" + imei);
        GalvaFenSharedPUtils.putString(context, DEVICE_IMEI, imei);
        return imei;
    }

    /**
     * 获取IMEI(国际移动设备身份码)，取不到或不合法时生成替代值
     */
    @RequiresPermission(value = Manifest.permission.READ_PHONE_STATE)
    @SuppressWarnings("all")
    public static String getRealIMEI(Context context) {
        String imei = GalvaFenSharedPUtils.getString(context, DEVICE_REAL_IMEI, "");
        if (!StringUtils.isEmpty(imei)) return imei;
        if (PermissionManager.getInstance().hasPhonePermission()) {
            if (Build.VERSION.SDK_INT >= 29 && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                // https://developer.android.com/about/versions/10/privacy/changes#non-resettable-device-ids
                //   Android Q 对IMEI读取有限制，targetSDK为29，运行在api 29的设备上；
            } else {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // The read call depends on SDK level: getImei from 26, slot 0's getDeviceId on
                    // 23 to 25, and the no-argument getDeviceId below that.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        imei = tm.getImei();
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        imei = tm.getDeviceId(0);
                    } else {
                        imei = tm.getDeviceId();
                    }
                }
            }
        }
        if (StringUtils.isEmpty(imei)) {
            imei = generateIMEI();
        }
        // A value outside 14 to 15 characters, or made only of zeros, is also replaced, so what
        // gets cached passes illegalIMEI.
        if (illegalIMEI(imei)) {
            imei = generateIMEI();
        }
        LogUtils.d("getRealIMEI：" + imei);
        GalvaFenSharedPUtils.putString(context, DEVICE_REAL_IMEI, imei);
        return imei;
    }

    /**
     * 获取设备唯一标志
     */
    @RequiresPermission(value = Manifest.permission.READ_PHONE_STATE)
    public static String getUniqueID(Context context) {
        String uniqueId = GalvaFenSharedPUtils.getString(context, DEVICE_UNIQUE_ID, "");
        // A cached hash is returned without calling getIMEI.
        if (!TextUtils.isEmpty(uniqueId)) return uniqueId;

        String deviceId = getIMEI(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = getAndroidID(context);
        }

        // This is where the identifier is validated: for example, a 16-character value or fifteen
        // zeros is replaced with a generated one before hashing.
        if (illegalIMEI(deviceId)) {
            deviceId = generateIMEI();
        }
        // The cached and returned ID is MD5.md5 of the chosen value, not the value itself. Once
        // cached, it stays the same even if getIMEI's cached value changes.
        deviceId = MD5.md5(deviceId);
        GalvaFenSharedPUtils.putString(context, DEVICE_UNIQUE_ID, deviceId);
        return deviceId;
    }

    /**
     * 非法IMEI处理
     */
    private static boolean illegalIMEI(String imei) {
        // Only length and the all-zero case are checked, so a 15-character value containing
        // letters is accepted. "0*" also matches "", but the length test has already rejected
        // that.
        if (imei == null) return true;
        //非法IMEI：长度 14,15
        if (imei.length() > 15 || imei.length() < 14) {
            return true;
        }
        //长度为14,15，字符串全为 0
        if (Pattern.matches("0*", imei)) return true;
        return false;
    }

    /**
     * 网络是否连接
     */
    @RequiresPermission(value = Manifest.permission.ACCESS_NETWORK_STATE)
    public static boolean isNetworkAvailable(Context context) {
        // When hasWifiPermission is false, the method answers false without querying, so a missing
        // permission looks the same as no network.
        if (PermissionManager.getInstance().hasWifiPermission()) {
            ConnectivityManager nw = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = nw.getActiveNetworkInfo();//需要ACCESS_NETWORK_STATE
            // Only an active network in the CONNECTED state counts; CONNECTING, DISCONNECTED or no
            // active network all give false.
            return ni != null && ni.getState() == NetworkInfo.State.CONNECTED;
        } else return false;
    }

    /**
     * 手机MAC地址
     * activity 仅用于存储，不可用于获取
     */
    public static String getLocalMac(Context activity) {

        // 先读取本地存储的值，没有再从网卡获取
        String macAddress = GalvaFenSharedPUtils.getString(activity, DEVICE_MAC, "");

        // A non-empty cached MAC is returned without scanning interfaces; an empty cached value
        // triggers a new scan.
        if (!TextUtils.isEmpty(macAddress)) {
            LogUtils.i("获取到存储的mac值：" + macAddress);
            return macAddress;
        }

        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            LogUtils.i(" interfaceName = " + interfaces);
            // Every interface with a hardware address is formatted and logged, but only the one
            // named wlan0 is kept. With no such interface the result stays empty, that empty
            // string is cached, and the next call scans again.
            for (; interfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = interfaces.nextElement();

                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress == null || hardwareAddress.length == 0)
                    continue;

                StringBuilder builder = new StringBuilder();
                for (byte b : hardwareAddress) {
                    // Each byte becomes two upper-case hex digits and a colon, so 0x02, 0x00, 0xAB
                    // give "02:00:AB:". %X on a Byte prints a negative byte as its unsigned value,
                    // so 0xAB stays two digits.
                    builder.append(String.format("%02X:", b));
                }

                if (builder.length() > 0) {
                    // Drops the trailing colon, so the example becomes "02:00:AB".
                    builder.deleteCharAt(builder.length() - 1);
                }

                String tempMac = builder.toString();
                LogUtils.i("interfaceName=" + networkInterface.getName() + ", mac=" + tempMac);

                if (networkInterface.getName().equals("wlan0")) {
                    macAddress = tempMac;
                    LogUtils.i(" interfaceName =" + networkInterface.getName() + ", mac=" + tempMac);
                }
            }

            macAddress = macAddress.trim();
            LogUtils.i("储存mac值：" + macAddress);
            GalvaFenSharedPUtils.putString(activity, DEVICE_MAC, macAddress);

        } catch (SocketException e) {
            LogUtils.e(e);
        }

        return macAddress;
    }

    /**
     * 获取设备OAID
     */
    public static String getOAID(Context context) {
        // Only reads a value that another component saved under this key; until then it returns
        // "".
        return GalvaFenSharedPUtils.getString(context, "toutiao:id:oaid", "");
    }

    /**
     * 移动设备固件版本
     */
    public static String getOsVersionNumber() {
        // Removes every "Android " or "android " occurrence and trims, so "Android 10 " gives
        // "10".
        String systemVersion = Build.VERSION.RELEASE.replace("Android ", "").replace("android ", "");
        if (StringUtils.isEmpty(systemVersion)) systemVersion = "";
        else systemVersion = systemVersion.trim();
        return systemVersion;
    }

    /**
     * @describe 获取device
     */
    public static String getModel() {
        String model = Build.MODEL;
        // An empty model becomes "" and anything else is trimmed; getManufacturer below follows
        // the same rule.
        if (StringUtils.isEmpty(model)) model = "";
        else model = model.trim();
        return model;
    }

    /**
     * @describe 获取手机厂商
     */
    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (StringUtils.isEmpty(manufacturer)) manufacturer = "";
        else manufacturer = manufacturer.trim();
        return manufacturer;
    }

    /**
     * 获取当前系统时间戳
     *
     * @return 秒
     */
    public static long now() {
        // Integer division drops the milliseconds: 1379305714999 ms gives 1379305714.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Density
     */
    public final static class Density {
        public static <T extends Activity> boolean isLand(T activity) {
            // Reads the activity's current configuration, so the answer follows the current
            // rotation.
            return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }

        /**
         * 获取屏幕宽度
         */
        public static int getWidth(Activity activity) {
            return activity.getWindowManager().getDefaultDisplay().getWidth();
        }

        /**
         * 获取屏幕高度
         */
        public static int getHeight(Activity activity) {
            return activity.getWindowManager().getDefaultDisplay().getHeight();
        }

        /**
         * 获得状态栏高度
         */
        public static int getStatusBarHeight(Activity activity) {
            Class<?> c;
            Object obj;
            Field field;
            int x;
            int statusBarHeight = 0;
            try {
                // Looks up the framework's internal status_bar_height dimension id by reflection
                // and resolves it through the activity's resources. Any failure, such as the class
                // being absent, leaves the result at 0.
                c = Class.forName("com.android.internal.R$dimen");
                obj = c.newInstance();
                field = c.getField("status_bar_height");
                x = (Integer) field.get(obj);
                statusBarHeight = activity.getResources().getDimensionPixelSize(x);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return statusBarHeight;
        }

        /**
         * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
         */
        public static int dip2px(Context context, float dpValue) {
            try {
                Resources r = context.getApplicationContext().getResources();
                float scale = r.getDisplayMetrics().density;
                // Adding 0.5 before the int cast rounds positive results to the nearest value: 10
                // dp at density 2.75 is 27.5 + 0.5, giving 28 px. Any exception returns 0.
                return (int) (dpValue * scale + 0.5f);
            } catch (Exception e) {
                LogUtils.e(e);
                return 0;
            }
        }

        /**
         * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
         */
        public static int px2dip(Context context, float pxValue) {
            try {
                Resources r = context.getApplicationContext().getResources();
                float scale = r.getDisplayMetrics().density;
                // Same rounding in reverse: 28 px at density 2.75 is about 10.18 + 0.5, giving 10
                // dp.
                return (int) (pxValue / scale + 0.5f);
            } catch (Exception e) {
                LogUtils.e(e);
                return 0;
            }
        }
    }

    /**
     * App
     */
    public final static class App {
        public static boolean isLandscape(Context context) {
            try {
                // Landscape gives true; portrait, undefined or an exception all give false.
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_LANDSCAPE)
                    return true;
                if (orientation == Configuration.ORIENTATION_PORTRAIT)
                    return false;
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return false;
        }


        /**
         * 获得版本名
         */
        public static String getVersionName(Context context) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // Null when the manifest sets no versionName or the package lookup fails;
                // ApkInstallStateUtils stores this as ver_name.
                return info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(e);
                return null;
            }
        }

        public static String getName(Context context) {
            PackageManager pm;
            ApplicationInfo ai;
            try {
                pm = context.getPackageManager();
                ai = context.getApplicationInfo();
                // Any failure while loading the label gives "".
                return ai.loadLabel(pm).toString();
            } catch (Exception e) {
                LogUtils.e(e);
                return "";
            }
        }

        /**
         * 获得版本号
         */
        public static int getVersionCode(Context context) {
            try {
                // 优先取假包版本号
                int shamVersionCode = AssetPropConfig.SHAM_VERSION_CODE(context);
                if (shamVersionCode != -1) {
                    return shamVersionCode;
                }
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.e(e);
                return 0;
            }
        }

        public static String getPackageName(Context context) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                return info.packageName;
            } catch (Exception e) {
                LogUtils.e(e);
                return null;
            }
        }

        /**
         * 判断 Assets 根目录下是否存在指定文件
         */
        public static boolean assetsExists(Context context, String assetsName) {
            try {
                // Only the root of assets is listed, and names are matched exactly and
                // case-sensitively, so a name that includes a folder never matches.
                String[] assetsList = context.getAssets().list("");
                //一个个来比较，循环得到文件并确定是否包含
                for (String name : assetsList) {
                    if (name.equals(assetsName)) {
                        LogUtils.d("assetsExists：" + assetsName + " 存在");
                        return true;
                    } else continue;
                }
            } catch (IOException e) {
                LogUtils.e(e);
            }
            return false;
        }

        /**
         * 获取指定名称的Assets文件内容
         */
        public static String getAssetConfigs(Context context, String AssetName) {
            try {
                boolean isExist = assetsExists(context, AssetName);
                if (!isExist) return "";
                // Decoded as UTF-8, with lines appended without their line breaks, so a file with
                // lines "a" and "b" returns "ab".
                InputStreamReader isr = new InputStreamReader(context.getAssets().open(AssetName), "utf-8");
                BufferedReader br = new BufferedReader(isr);
                String line;
                StringBuffer stringBuffer = new StringBuffer();
                try {
                    while ((line = br.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                } finally {
                    IOUtils.close(isr, br);
                }
                return stringBuffer.toString();
            } catch (IOException e) {
                LogUtils.e(e);
                return "";
            }
        }

        /**
         * 获取assets目录config文件内容
         */
        public static Map<String, String> getAssetPropConfig(Context context, String KEY) {
            Properties properties = new Properties();
            try {
                // A missing file or an IOException gives a new empty HashMap, so callers see no
                // keys instead of null.
                boolean isExist = assetsExists(context, KEY);
                if (!isExist) return new HashMap<>();
                try (InputStreamReader reader = new InputStreamReader(context.getAssets().open(KEY), "utf-8")) {
                    properties.load(reader);
                }
            } catch (IOException e) {
                LogUtils.e(e);
                return new HashMap<>();
            }
            // The Properties object is returned through an unchecked cast. load stores only String
            // keys and values, so callers' String lookups work.
            return (Map) properties;
        }

        public static String getMetaData(Context context, String key) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(),
                                PackageManager.GET_META_DATA);
                // Any value type is returned as its toString() through obj2Basis, so an int 123
                // gives "123". An absent key, absent meta-data or a lookup failure returns null.
                if (info.metaData.containsKey(key)) {
                    return DataFormatUtils.obj2Basis(info.metaData.get(key), "");
                }
            } catch (Exception e) {
                LogUtils.e(e);
            }
            return null;
        }

        /**
         * 自定义属性配置
         */
        public static final class AssetPropConfig {
            /**
             * Asset file name that every getter in this class reads.
             */
            private static String KEY = "xy_developer_config.properties";
            /**
             * Filled on the first get call and kept in this static field. A missing file is cached
             * as an empty map, so every getter then returns its default.
             */
            private static Map<String, String> assetPropConfig;
            public static Map<String, String> get(Context ctx) {
                if (assetPropConfig == null) assetPropConfig = getAssetPropConfig(ctx, KEY);
                return assetPropConfig;
            }
            public static int CHANNEL_ID(Context ctx) {
                // No galvafen_channel gives 1000; for example, "1234_5" gives 1234 and "abc_5"
                // gives 1000.
                if (!get(ctx).containsKey("galvafen_channel")) {
                    return 1000;
                }
                // "galvafen_channel" is split on "_": field 0 is the channel id, with 1000 as the
                // fallback when it is not an int.
                return DataFormatUtils.obj2Basis(get(ctx).get("galvafen_channel").split("_")[0], 1000);
            }

            public static int PACKAGE_ID(Context ctx) {
                if (!get(ctx).containsKey("galvafen_channel")) {
                    return 1;
                }
                // Field 1 is the package id, with 1 as the fallback when it is absent or not an int.
                String[] channel = assetPropConfig.get("galvafen_channel").split("_");
                // Reads assetPropConfig directly; the get call in the check above has already
                // loaded it. Example: "1234_5" gives 5, and "1234" gives 1.
                return DataFormatUtils.obj2Basis(channel.length > 1 ? channel[1] : null, 1);
            }

            /**
             * A missing or empty M_ID becomes the string "0"; A_ID, T_ID and MN below follow the
             * same rule.
             */
            public static String M_ID(Context ctx) {
                String m_id = get(ctx).get("M_ID");
                if (StringUtils.isEmpty(m_id))
                    m_id = "0";
                return m_id;
            }

            public static String A_ID(Context ctx) {
                String a_id = get(ctx).get("A_ID");
                if (StringUtils.isEmpty(a_id))
                    a_id = "0";
                return a_id;
            }

            public static String T_ID(Context ctx) {
                String t_id = get(ctx).get("T_ID");
                if (StringUtils.isEmpty(t_id))
                    t_id = "0";
                return t_id;
            }

            public static String MN(Context ctx) {
                String mn = get(ctx).get("MN");
                if (StringUtils.isEmpty(mn))
                    mn = "0";
                return mn;
            }

            public static int MASTER_ID(Context ctx) {
                // A missing or non-integer MASTER_ID gives 25.
                return DataFormatUtils.obj2Basis(get(ctx).get("MASTER_ID"), 25);
            }

            /**
             * 配置假包版本号，未配置时返回 -1
             */
            public static int SHAM_VERSION_CODE(Context ctx) {
                return DataFormatUtils.obj2Basis(get(ctx).get("SHAM_VERSION_CODE"), -1);
            }
        }
    }
}
