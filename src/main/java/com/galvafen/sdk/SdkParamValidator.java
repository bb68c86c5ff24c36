/*
 * Checks the arguments of SDK calls before they run and logs readable problem reports for
 * integrators. validateCall picks the checks by method name. For init it checks the Application
 * class and the launcher activity, then rejects a null context or listener. For pay and
 * submitExtraData it checks only while Constant.isDebug is set. Most problems are only logged,
 * each tagged with a level, and the call still proceeds. False comes back just for null required
 * arguments, and an exception thrown inside a check is printed and treated as a pass.
 */
package com.galvafen.sdk;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.bean.UserExtraData;
import com.galvafen.sdk.common.encryption.MD5;
import com.galvafen.sdk.common.utils.DataFormatUtils;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.model.PayParams;

import java.lang.reflect.Method;
import java.util.List;

public class SdkParamValidator {
    private static SdkParamValidator instance = null;

    public static SdkParamValidator getInstance() {
        if (instance == null) {
            instance = new SdkParamValidator();
        }
        return instance;
    }

    /**
     * Returns false only when checkInitParams or checkPayParams rejects a null argument. Method
     * names without a case, and a null or too-short args array that throws, fall through to true.
     */
    public boolean validateCall(Method method, Object[] args) {
        try {
            switch (method.getName()) {
                case "init":
                    checkApplicationClass();
                    checkMainActivityConfig();
                    return checkInitParams(args);
                case "pay":
                    if (!Constant.isDebug)
                        return true;
                    return checkPayParams(args);
                case "submitExtraData":
                    if (!Constant.isDebug)
                        return true;
                    return checkExtraData(args);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Creation time stored by the last type 2 report, read back through GalvaFenSharedPUtils on
     * every check rather than kept from earlier calls.
     */
    private int cachedCreateRoleTime = 0;

    /**
     * Collects every problem into one report rather than stopping at the first, then logs it with
     * the event type. It returns true even for a null argument, so data reports are never blocked.
     */
    private boolean checkExtraData(Object[] args) {
        if (args[0] == null) {
            LogUtils.e("数据上报参数不能为空");
            return true;
        }
        UserExtraData extraData = (UserExtraData) args[0];

        StringBuilder sb = new StringBuilder();

        //只有创角的时候-缓存创角时间，其他事件不允许修改
        if(extraData.getDataType() == 2) {
            GalvaFenSharedPUtils.putInt(CoreInnerSDK.getInstance().getContext(), "TEST_CACHE_CREATE_ROLE_TIME",
                    DataFormatUtils.obj2Basis((extraData.getRoleCTime() + ""), 0));
        }
        cachedCreateRoleTime =   GalvaFenSharedPUtils.getInt(CoreInnerSDK.getInstance().getContext(), "TEST_CACHE_CREATE_ROLE_TIME", 0);


        // Compared with the default 0 passed to obj2Basis, so a server id of "0" is flagged as
        // well as an empty one.
        if (StringUtils.isEmpty(extraData.getServerID()) || DataFormatUtils.obj2Basis(extraData.getServerID(),0) == 0) {
            sb.append("区服id必须为数字且大于0（level = 1） -> please call setServerID");
            sb.append("\n");
        }
        if (StringUtils.isEmpty(extraData.getServerName())) {
            sb.append("区服名称不能为空（level = 1） -> please call setServerName");
            sb.append("\n");
        }
        if (StringUtils.isEmpty(extraData.getRoleID())) {
            sb.append("角色id不能为空（level = 1） -> please call setRoleID");
            sb.append("\n");
        }
        if (StringUtils.isEmpty(extraData.getRoleName())) {
            sb.append("角色昵称不能为空（level = 1） -> please call setRoleName");
            sb.append("\n");
        }
        // Here -1 is the default, so a level of 0 passes and only a value converting to -1 is
        // flagged.
        if (StringUtils.isEmpty(extraData.getRoleLevel()) || DataFormatUtils.obj2Basis(extraData.getRoleLevel(),-1) == -1) {
            sb.append("角色等级必须为数字（level = 1） -> please call setServerID");
            sb.append("\n");
        }
        // Only 10-digit values pass: 1234567890 passes, while a millisecond value such as
        // 1234567890123 has 13 digits and is flagged.
        if (extraData.getRoleCTime() == 0 || String.valueOf(extraData.getRoleCTime()).length() != 10) {
            sb.append("创角时间必须为10位时间戳（level = 1） -> please call setRoleCTime");
            sb.append("\n");
        } else {

            // Compared only when the time is well formed. After a type 2 report with 1234567890, a
            // later report carrying 1234567899 is flagged. Before any type 2 report the cached
            // value is 0, so every well-formed time is flagged.
            if(extraData.getRoleCTime() != cachedCreateRoleTime){
                sb.append("角色创角时间与type=2上报的创角时间不一致，创角时间请先缓存服务器，等用户下次登录时取出用于上报（level = 2）");
                sb.append("\n");
            }
        }

        if (extraData.getRoleLevelIMTime() == 0 || String.valueOf(extraData.getRoleLevelIMTime()).length() != 10) {
            sb.append("角色升级时间必须为10位时间戳（level = 1） -> please call setRoleLevelIMTime");
            sb.append("\n");
        }
        // Money, vip and power use -1 as the default, so 0 passes and only values converting to -1
        // are flagged.
        if (DataFormatUtils.obj2Basis(extraData.getMoneyNum(),-1) == -1) {
            sb.append("角色身上拥有的游戏币数量,必须为数字（level = 2） -> please call setMoneyNum");
            sb.append("\n");
        }
        if (DataFormatUtils.obj2Basis(extraData.getVip(), -1) == -1) {
            sb.append("Vip等级不能为空，默认传0 （level = 2） -> please call setVip");
            sb.append("\n");
        }
        if (DataFormatUtils.obj2Basis(extraData.getPower(), -1) == -1) {
            sb.append("战力不能为空，默认传0 （level = 2） -> please call setPower");
            sb.append("\n");
        }
        if (sb.length() > 0) {
            LogUtils.e(String.format("数据上报参数异常：事件 type=%d\n%s", extraData.getDataType(), sb.toString()));
        }
        return true;
    }

    /**
     * Only logs when the Application is missing or not a GalvaFenApplication; it never stops init.
     */
    private void checkApplicationClass() {
        if (CoreInnerSDK.getInstance().getApplication() == null || !(CoreInnerSDK.getInstance().getApplication() instanceof GalvaFenApplication)) {
            LogUtils.e("application 必须是XiYouApplication，或者XiYouApplication的子类，请在androidManifest.xml中配置（level = 1）");
        }
    }

    /**
     * Returns false only for a null argument; every field problem is logged and the payment still
     * goes ahead.
     */
    private boolean checkPayParams(Object[] args) {
        if (args[0] == null) {
            LogUtils.e("支付参数不能为空");
            return false;
        }
        PayParams payParams = (PayParams) args[0];

        StringBuilder sb = new StringBuilder();

        if (StringUtils.isEmpty(payParams.getProductName())) {
            sb.append("商品名称不能为空（level = 1） -> please call setProductName");
            sb.append("\n");
        }
        if (StringUtils.isEmpty(payParams.getProductDesc())) {
            sb.append("商品描述不能为空（level = 1） -> please call setProductDesc");
            sb.append("\n");
        }
        if (payParams.getRatio() == 0) {
            sb.append("人民币：游戏货币兑换比例不能为0（level = 2） -> please call setRatio");
            sb.append("\n");
        }
        if (StringUtils.isEmpty(payParams.getCoinName())) {
            sb.append("货币名称不能为空（level = 2） -> please call setCoinName");
            sb.append("\n");
        }
        if (payParams.getBuyNum() == 0) {
            sb.append("购买数量不能为0（level = 2） -> please call setBuyNum");
            sb.append("\n");
        }
        if (StringUtils.isEmpty(payParams.getRoleID())) {
            sb.append("角色id不能为空（level = 1） -> please call setRoleID");
            sb.append("\n");
        }
        if (StringUtils.isEmpty(payParams.getRoleName())) {
            sb.append("角色名称不能为空（level = 1） -> please call setRoleName");
            sb.append("\n");
        }
        if (StringUtils.isEmpty(payParams.getServerID())) {
            sb.append("区服id不能为空（level = 1） -> please call setServerID");
            sb.append("\n");
        }
        if (StringUtils.isEmpty(payParams.getServerName())) {
            sb.append("区服名称不能为空（level = 1） -> please call setServerName");
            sb.append("\n");
        }
        if (StringUtils.isEmpty(payParams.getOrderID()) || !payParams.getOrderID().startsWith("SDK")) {
            sb.append("订单号不能为空,并且传入西游SDK服务器生成的订单，以“SDK”开头的订单号（level = 1） -> please call setOrderID");
            sb.append("\n");
        }
        // MD5 of product id, name, price, role id, role name, server id, server name and order id
        // joined by |. It is compared case-insensitively with the cipher field of the extension
        // JSON, so any of these fields changed since the cipher was made shows up as a mismatch.
        String cipher = MD5.md5(payParams.getProductId() + "|" + payParams.getProductName() + "|" + payParams.getPrice()+ "|" + payParams.getRoleID()+ "|" + payParams.getRoleName()+ "|" + payParams.getServerID()+ "|" + payParams.getServerName()+ "|" + payParams.getOrderID());
        // A non-JSON extension is reported instead of parsed, so the cipher comparison runs only
        // on JSON input.
        if (DataFormatUtils.isJSON(payParams.getExtension())) {
            JSONObject jsonObject = JSON.parseObject(payParams.getExtension());
            if (!cipher.equalsIgnoreCase(jsonObject.getString("cipher"))) {
                sb.append("服务端创建订单用的参数与传入客户端支付的参数不一致，请核对后修改（level = 2)!");
                sb.append("\n");
            }
        } else {
            sb.append("extension字段必须是创建订单时返回的extension（level = 2） -> please call setExtension");
            sb.append("\n");
        }

        if (sb.length() > 0) {
            LogUtils.e("支付参数异常：\n" + sb.toString());
        }
        return true;
    }

    /**
     * Queries every ACTION_MAIN/CATEGORY_LAUNCHER activity and keeps the last one whose package is
     * this app's. If none matches, the name stays empty and the error is logged.
     */
    private void checkMainActivityConfig() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = CoreInnerSDK.getInstance().getApplication().getPackageManager().queryIntentActivities(intent, 0);
        String mainActivityName = "";
        for (ResolveInfo info : list) {
            if (info.activityInfo.packageName.equals(CoreInnerSDK.getInstance().getApplication().getPackageName())) {
                mainActivityName = info.activityInfo.name;
            }
        }
        if (!"com.galvafen.sdk.GalvaFenSplashActivity".equals(mainActivityName)) {
            LogUtils.e("androidManifest配置异常，主activity必须是：‘com.galvafen.sdk.GalvaFenSplashActivity’，请参照文档修改（level = 1）");
        }
    }

    /**
     * Per the log message, args[0] and args[2] are the context and listener; args[1] is not
     * checked.
     */
    private boolean checkInitParams(Object[] args) {
        if (args[0] == null || args[2] == null) {
            LogUtils.e("初始化参数上下文和监听不能为空");
            return false;
        }
        return true;
    }

}
