/*
 * Stateless conversion helpers for timestamps, money amounts, JSON checks and phone masking.
 * obj2Basis is the shared core: it turns any object into the boxed type of a default by parsing
 * its toString(). formatYuan(Object, float) relies on it to accept loosely typed input.
 */
package com.galvafen.sdk.common.utils;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DataFormatUtils {

    /**
     * 时间戳格式化
     * yyyy-MM-dd HH:mm:ss
     */
    public static String formatTimeStamp(long timeStamp, String simpleDateFormat) {
        String result = "";
        try {
            Date date = new Date(timeStamp);// 时间戳格式形如1379305714000
            // Formats with the device's default locale and time zone. An invalid pattern throws
            // here, is caught below and gives "".
            SimpleDateFormat sdf = new SimpleDateFormat(simpleDateFormat);
            result = sdf.format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 人民币金额固定两位小数
     *
     * @param yuanVal Object 人民币
     */
    public static float formatYuan(Object yuanVal, float defVal) {
        // Null or unparsable input becomes defVal through obj2Basis, and that default is truncated
        // too, so defVal 1.239f returns 1.23.
        try {
            // The float's own decimal text is used, so 0.29 stays 0.29. DOWN then truncates toward
            // zero rather than rounding.
            BigDecimal decimal = new BigDecimal(obj2Basis(yuanVal, defVal).toString());
            return decimal.setScale(2, RoundingMode.DOWN).floatValue();
        } catch (Exception e) {
            e.printStackTrace();
            return defVal;
        }
    }

    /**
     * 人民币金额固定两位小数
     *
     * @param yuanVal 人民币
     */
    public static String formatYuan(double yuanVal) {
        // Always gives two decimals with at least one integer digit, rounding half-even and using
        // the default locale's decimal separator; 3 gives "3.00" and 0.5 gives "0.50".
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        return decimalFormat.format(yuanVal);
    }

    /**
     * 分转元
     *
     * @param fenVal 分
     */
    public static String fen2Yuan(double fenVal) {
        // Truncates toward zero after an exact division by 100; for example, 12345 gives "123.45",
        // 29 gives "0.29" and 199.9 gives "1.99".
        return BigDecimal.valueOf(fenVal).movePointLeft(2).setScale(2, RoundingMode.DOWN).toString();
    }

    /**
     * 验证字符串是否是JSON
     *
     * @param strJSON 被验证的字符串
     */
    public static boolean isJSON(String strJSON) {
        try {
            // A null parse result or any exception counts as not JSON.
            return JSON.parseObject(strJSON) != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The type of _default picks the parser, and null obj, a failed parse or an unsupported
     * default type returns _default. Example: ("12", 0) gives 12, ("12a", 0) gives 0, and (" 7",
     * 0L) gives 0L because valueOf does not trim.
     */
    @SuppressWarnings("unchecked")
    public static final <T> T obj2Basis(Object obj, @NonNull T _default) {
        if (obj == null) {
            return _default;
        }
        try {
            if (_default instanceof Integer) {
                return (T) Integer.valueOf(obj.toString());
            } else if (_default instanceof Float) {
                return (T) Float.valueOf(obj.toString());
            } else if (_default instanceof Double) {
                return (T) Double.valueOf(obj.toString());
            } else if (_default instanceof String) {
                return (T) obj.toString();
            } else if (_default instanceof Long) {
                return (T) Long.valueOf(obj.toString());
            } else if (_default instanceof Boolean) {
                // Boolean.valueOf never throws: any text but "true", in any case, gives false, so
                // a Boolean default comes back only for a null obj.
                return (T) Boolean.valueOf(obj.toString());
            } else if (_default instanceof Short) {
                return (T) Short.valueOf(obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return _default;
    }

    /**
     * 手机号码中间加星号
     */
    public static String secretPhoneFormat(String phone) {
        // Keeps the last four characters, turns the four before them into asterisks and keeps
        // everything ahead, so "12345678901" gives "123****8901".
        if ("".equals(phone) || phone == null) {
            return "";
        }
        String safePhone;
        String lastPhone = phone.substring(phone.length() - 4, phone.length());
        safePhone = phone.substring(0, phone.length() - 8);
        safePhone += "****";
        safePhone += lastPhone;
        return safePhone;
    }
}
