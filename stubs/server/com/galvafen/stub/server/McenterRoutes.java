/*
 * Stand-in for the game's SDK server (test only): the member center's user, bind, code,
 * withdraw and auth-status endpoints (SdkServer hands these paths here).
 */
package com.galvafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Users kept in memory by user_id (a new one is a guest with balance 0 and nothing bound). Every
 * request must carry app_id, user_id, time and a right sign. Codes are sent to nobody: tests read
 * them with {@link #code}. Changing a bound phone needs the old phone's code first; an id card is
 * bound once; Alipay needs phone and id card and the id card's name; a withdrawal must be more
 * than 1, at most the balance, to the user's own account.
 */
public final class McenterRoutes {

    private static final String[] COMMON = {"app_id", "user_id", "time", "sign"};

    private static McenterRoutes instance;

    private final Map<String, Member> members = new HashMap<>();
    private final Random random = new Random();
    private int accountIds;

    /** One user: the userExtend served, plus what only the server knows. */
    private static final class Member {
        final JSONObject extend = new JSONObject(true);
        BigDecimal balance = BigDecimal.ZERO;
        final Map<String, String> codes = new HashMap<>();
        String trueName;
        boolean verified;
    }

    private McenterRoutes() {
    }

    public static synchronized McenterRoutes get() {
        if (instance == null) {
            instance = new McenterRoutes();
        }
        return instance;
    }

    /** Forgets every user. */
    public synchronized void reset() {
        members.clear();
    }

    public synchronized void setBalance(String userId, String balance) {
        member(userId).balance = new BigDecimal(balance);
    }

    /** Binds phone, id card (with its name) and an Alipay account as the bind endpoints would. */
    public synchronized void bind(String userId, String phone, String trueName, String idCard, String aliAccount) {
        Member m = member(userId);
        m.trueName = trueName;
        m.extend.fluentPut("authPhone", phone).put("idCard", idCard);
        m.extend.getJSONArray("withdrawAccountList").add(new JSONObject(true).fluentPut("id", ++accountIds)
                .fluentPut("account", aliAccount).fluentPut("trueName", trueName).fluentPut("idCard", idCard));
    }

    /** The last code sent to the phone for the user, null when none is pending. */
    public synchronized String code(String userId, String phone) {
        return member(userId).codes.get(phone);
    }

    private Member member(String userId) {
        Member m = members.get(userId);
        if (m == null) {
            m = new Member();
            m.extend.fluentPut("avatar", "/avatar.png").fluentPut("userName", "游客" + userId).fluentPut("isBind", 0)
                    .fluentPut("userType", 1).fluentPut("authPhone", "").fluentPut("idCard", "")
                    .fluentPut("withdrawAccountList", new JSONArray());
            members.put(userId, m);
        }
        return m;
    }

    /** The answer for the member-center paths, or null when the path is not one of them. */
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (!path.startsWith("/mcenter/") || path.startsWith("/mcenter/exercise/")) {
            return null;
        }
        Map<String, String> p = RequestParams.of(request);
        MockResponse refused = SdkServer.refusal(p, COMMON);
        if (refused != null) return refused;
        Member m = member(p.get("user_id"));
        JSONObject u = m.extend;
        switch (path) {
            case "/mcenter/user":
                u.put("balance", m.balance);
                return SdkServer.ok(new JSONObject().fluentPut("userExtend", u));
            case "/mcenter/code":
                if (!isPhone(p.get("phone"))) return SdkServer.answer(400, "手机号格式不正确", "");
                m.codes.put(p.get("phone"), String.format("%06d", random.nextInt(1000000)));
                return SdkServer.ok(new JSONObject());
            case "/mcenter/bind/account":
                if (u.getIntValue("userType") != 1 || u.getIntValue("isBind") != 0) return SdkServer.answer(400, "账号已绑定", "");
                if (isEmpty(p.get("account")) || p.get("account").length() < 4) return SdkServer.answer(400, "账号至少4位", "");
                if (isEmpty(p.get("password")) || p.get("password").length() < 6) return SdkServer.answer(400, "密码至少6位", "");
                u.fluentPut("userName", p.get("account")).put("isBind", 1);
                return SdkServer.ok(new JSONObject());
            case "/mcenter/verify/phone":
                if (isEmpty(u.getString("authPhone"))) return SdkServer.answer(400, "未绑定手机", "");
                if (!takeCode(m, u.getString("authPhone"), p.get("code"))) return SdkServer.answer(400, "验证码错误", "");
                m.verified = true;
                return SdkServer.ok(new JSONObject());
            case "/mcenter/bind/phone":
                if (!isPhone(p.get("phone"))) return SdkServer.answer(400, "手机号格式不正确", "");
                if (!isEmpty(u.getString("authPhone")) && !m.verified) return SdkServer.answer(400, "请先验证原手机", "");
                if (!takeCode(m, p.get("phone"), p.get("code"))) return SdkServer.answer(400, "验证码错误", "");
                m.verified = false;
                u.put("authPhone", p.get("phone"));
                return SdkServer.ok(new JSONObject());
            case "/mcenter/bind/id_card":
                if (!isEmpty(u.getString("idCard"))) return SdkServer.answer(400, "身份证已绑定，不能更改", "");
                if (isEmpty(p.get("true_name"))) return SdkServer.answer(400, "missing true_name", "");
                if (p.get("id_card") == null || !p.get("id_card").matches("\\d{17}[\\dXx]")) return SdkServer.answer(400, "身份证号格式不正确", "");
                m.trueName = p.get("true_name");
                u.put("idCard", p.get("id_card").substring(0, 3) + "***********" + p.get("id_card").substring(14));
                return SdkServer.ok(new JSONObject());
            case "/mcenter/bind/ali":
                if (isEmpty(u.getString("authPhone"))) return SdkServer.answer(400, "请先绑定手机号！", "");
                if (isEmpty(u.getString("idCard"))) return SdkServer.answer(400, "请先绑定身份证！", "");
                if (isEmpty(p.get("account"))) return SdkServer.answer(400, "missing account", "");
                if (!m.trueName.equals(p.get("true_name"))) return SdkServer.answer(400, "姓名与实名认证不一致", "");
                u.getJSONArray("withdrawAccountList").add(new JSONObject(true).fluentPut("id", ++accountIds)
                        .fluentPut("account", p.get("account")).fluentPut("trueName", m.trueName)
                        .fluentPut("idCard", u.getString("idCard")));
                return SdkServer.ok(new JSONObject());
            case "/mcenter/withdraw":
                return withdraw(m, p);
            case "/mcenter/auth_status":
                String field = "1048577".equals(p.get("auth_type")) ? "authPhone"
                        : "1048578".equals(p.get("auth_type")) ? "idCard" : null;
                if (field == null) return SdkServer.answer(400, "bad auth_type " + p.get("auth_type"), "");
                return SdkServer.ok(new JSONObject().fluentPut("isAuth", !isEmpty(u.getString(field))));
            default:
                return SdkServer.answer(404, "not found: " + path, "");
        }
    }

    private MockResponse withdraw(Member m, Map<String, String> p) {
        BigDecimal amount;
        try {
            amount = new BigDecimal(p.get("amount"));
        } catch (Exception e) {
            return SdkServer.answer(400, "bad amount " + p.get("amount"), "");
        }
        boolean own = false;
        for (Object account : m.extend.getJSONArray("withdrawAccountList")) {
            own |= ((JSONObject) account).getString("id").equals(p.get("withdraw_account_id"));
        }
        if (!own) return SdkServer.answer(400, "提现账户不存在", "");
        if (amount.compareTo(BigDecimal.ONE) <= 0) return SdkServer.answer(400, "提现金额必须大于1元！", "");
        if (amount.compareTo(m.balance) > 0) return SdkServer.answer(400, "余额不足", "");
        m.balance = m.balance.subtract(amount);
        return SdkServer.ok(new JSONObject().fluentPut("balance", m.balance));
    }

    /** The code matches the one sent to the phone; a matched code is used up. */
    private static boolean takeCode(Member m, String phone, String code) {
        return code != null && code.equals(m.codes.get(phone)) && m.codes.remove(phone) != null;
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
