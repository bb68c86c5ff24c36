/*
 * Stand-in for the game's SDK server (test only): the member center's exercise endpoints
 * (SdkServer hands these paths here).
 */
package com.galvafen.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * /mcenter/exercise/list, /info, /roles and /join, kept in memory. Every request must carry
 * app_id, channel_id, channel_user_id, time and a right sign. An exercise is open while enable is 1,
 * state 0 and expireAt (epoch seconds) not passed; joining an open one with a role of the
 * exercise's game makes it pending (enable 0, state 1) on that server and role.
 */
public final class ExerciseRoutes {

    private static final String[] COMMON = {"app_id", "channel_id", "channel_user_id", "time", "sign"};

    private static ExerciseRoutes instance;

    /** Exercise id → exercise; game name → its servers, each with the user's roles there. */
    private final Map<Integer, JSONObject> exercises = new LinkedHashMap<>();
    private final Map<String, JSONArray> servers = new LinkedHashMap<>();

    private ExerciseRoutes() {
        reset();
    }

    public static synchronized ExerciseRoutes get() {
        if (instance == null) {
            instance = new ExerciseRoutes();
        }
        return instance;
    }

    /**
     * Back to the initial exercises: 1 open and expiring in 60 s, 2 open for three days, 3 pending,
     * 4 rejected, 5 claimed, 6 ended.
     */
    public synchronized void reset() {
        long now = System.currentTimeMillis() / 1000;
        exercises.clear();
        add(1, 101, "冲级赛", "仙侠传", 1, 0, now + 60, "", "");
        add(2, 102, "七日登录", "武林志", 1, 0, now + 3 * 86400, "", "");
        add(3, 103, "首充返利", "仙侠传", 0, 1, now + 86400, "1服", "青云子");
        add(4, 104, "战力冲榜", "武林志", 0, 4, now - 3600, "2服", "铁掌");
        add(5, 105, "签到有礼", "仙侠传", 0, 2, now - 7200, "1服", "青云子");
        add(6, 106, "开服狂欢", "武林志", 0, 0, now - 86400, "", "");
        servers.clear();
        servers.put("仙侠传", new JSONArray().fluentAdd(server("1", "1服", "r11", "青云子", "r12", "紫霞"))
                .fluentAdd(server("2", "2服", "r21", "逍遥生")));
        servers.put("武林志", new JSONArray().fluentAdd(server("2", "2服", "r22", "铁掌")));
    }

    private void add(int id, int configId, String name, String game, int enable, int state, long expireAt,
                     String serverName, String roleName) {
        exercises.put(id, new JSONObject(true).fluentPut("id", id).fluentPut("configId", configId).fluentPut("name", name)
                .fluentPut("gameName", game).fluentPut("iconPath", SdkServer.BASE_URL + "/img/exercise_" + id + ".png")
                .fluentPut("serverName", serverName).fluentPut("roleName", roleName).fluentPut("enable", enable)
                .fluentPut("state", state).fluentPut("expireAt", expireAt)
                .fluentPut("description", name + "：活动期间在" + game + "中达成目标即可领取奖励。"));
    }

    private static JSONObject server(String id, String name, String... roles) {
        JSONArray roleList = new JSONArray();
        for (int i = 0; i < roles.length; i += 2) {
            roleList.add(new JSONObject(true).fluentPut("roleId", roles[i]).fluentPut("roleName", roles[i + 1]));
        }
        return new JSONObject(true).fluentPut("serverId", id).fluentPut("serverName", name).fluentPut("roleList", roleList);
    }

    /** The answer for the exercise paths, or null when the path is not one of them. */
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (!path.startsWith("/mcenter/exercise/")) {
            return null;
        }
        Map<String, String> p = RequestParams.of(request);
        MockResponse refused = SdkServer.refusal(p, COMMON);
        if (refused != null) return refused;
        closeExpired();
        switch (path) {
            case "/mcenter/exercise/list":
                JSONArray list = new JSONArray();
                for (JSONObject exercise : exercises.values()) {
                    JSONObject row = exercise.clone();
                    row.remove("description");
                    list.add(row);
                }
                return SdkServer.ok(new JSONObject().fluentPut("list", list));
            case "/mcenter/exercise/info":
                JSONObject exercise = byConfig(p.get("config_id"));
                if (exercise == null) return SdkServer.answer(400, "活动不存在", "");
                return SdkServer.ok(exercise);
            case "/mcenter/exercise/roles":
                JSONObject requested = byConfig(p.get("config_id"));
                if (requested == null) return SdkServer.answer(400, "活动不存在", "");
                return SdkServer.ok(new JSONObject().fluentPut("list", servers.get(requested.getString("gameName"))));
            case "/mcenter/exercise/join":
                return join(p);
            default:
                return SdkServer.answer(404, "not found: " + path, "");
        }
    }

    private MockResponse join(Map<String, String> p) {
        MockResponse refused = SdkServer.refusal(p, "config_id", "type_id", "server_id", "role_id");
        if (refused != null) return refused;
        JSONObject exercise = exercises.get(parse(p.get("type_id")));
        if (exercise == null || !p.get("config_id").equals(exercise.getString("configId"))) {
            return SdkServer.answer(400, "活动不存在", "");
        }
        if (exercise.getIntValue("enable") != 1 || exercise.getIntValue("state") != 0) {
            return SdkServer.answer(400, "活动已结束或已参与", "");
        }
        for (Object s : servers.get(exercise.getString("gameName"))) {
            JSONObject server = (JSONObject) s;
            if (!server.getString("serverId").equals(p.get("server_id"))) continue;
            for (Object r : server.getJSONArray("roleList")) {
                JSONObject role = (JSONObject) r;
                if (role.getString("roleId").equals(p.get("role_id"))) {
                    exercise.fluentPut("enable", 0).fluentPut("state", 1).fluentPut("serverName", server.getString("serverName"))
                            .fluentPut("roleName", role.getString("roleName"));
                    return SdkServer.ok(exercise);
                }
            }
        }
        return SdkServer.answer(400, "区服或角色不存在", "");
    }

    /** Open exercises whose time has passed are closed. */
    private void closeExpired() {
        long now = System.currentTimeMillis() / 1000;
        for (JSONObject exercise : exercises.values()) {
            if (exercise.getIntValue("enable") == 1 && exercise.getLongValue("expireAt") < now) {
                exercise.put("enable", 0);
            }
        }
    }

    private JSONObject byConfig(String configId) {
        for (JSONObject exercise : exercises.values()) {
            if (exercise.getString("configId").equals(configId)) return exercise;
        }
        return null;
    }

    private static Integer parse(String value) {
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
