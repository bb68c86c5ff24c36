/*
 * Supplies the game with a server list, answering from a copy cached in shared preferences while
 * it is under five minutes old and otherwise fetching it over HTTP. A remote reply comes back
 * through ServerCallback into filterAndResponse, which walks the JSON tree with filter subclasses.
 * One drops servers of type 0 unless the device is on the white IP list; the other splits each
 * category's server list into named pages. The filtered result goes to CoreInnerSDK.onServerResult
 * and is then stamped and stored as the new cache.
 */
package com.galvafen.sdk.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvafen.sdk.CoreInnerSDK;
import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.utils.LogUtils;
import com.galvafen.sdk.common.utils.StringUtils;
import com.galvafen.sdk.common.utils.GalvaFenSharedPUtils;
import com.galvafen.sdk.utils.http.HttpUtils;
import com.galvafen.sdk.utils.http.param.BLRequestParam;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

/**
 * 从服务器获取服务器列表
 *
 * <pre>
 * 控制流程
 * 1. 判空
 * 2. 校验缓存时间是否过期
 * 3. 网络请求
 * 4. 过滤
 * </pre>
 *
 */
public class GalvaFenServerManager {
    /**
     * Last server list received, plus its local_update_time stamp in seconds; null until a cache
     * is read or a remote result arrives.
     */
    private JSONObject localCacheServerObj;
    /**
     * Cache lifetime in seconds, the same unit now() returns.
     */
    private final long LOCAL_CACHE_OFFSET_TIME = 5 * 60;

    private final String KEY_SERVER = "key：server：servers";

    /**
     * Runs once from the constructor. A stored string that fails to parse is wiped so the next
     * start does not hit the same error, and the field stays null so requestServers goes remote.
     */
    private void loadLocalCache() {
        String cache = GalvaFenSharedPUtils.getString(CoreInnerSDK.getInstance().getContext(), KEY_SERVER, "");
        if (StringUtils.isEmpty(cache)) {
            LogUtils.i("No cached list of servers!");
            return;
        }
        try {
            localCacheServerObj = JSON.parseObject(cache);
        } catch (Exception e) {
            e.printStackTrace();
            GalvaFenSharedPUtils.putString(CoreInnerSDK.getInstance().getContext(), KEY_SERVER, "");
        }
    }

    private long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private void requestRemote() {
        BLRequestParam param = new BLRequestParam();
        param.put("app_id", CoreInnerSDK.getInstance().getAppId());
        param.put("package_id", CoreInnerSDK.getInstance().getCurrFlag());
        HttpUtils.getInstance().httpGet(Constant.SDK.URL.SERVERS_ENTRY, param, new ServerCallback(this));
    }

    /**
     * Example: a cache stamped at 1000 is answered from memory while now() is below 1300. Past
     * that, or with no cache, a network request is made and the answer arrives later through
     * ServerCallback.
     */
    public void requestServers() {
        if (localCacheServerObj != null && localCacheServerObj.size() > 0) {
            if (localCacheServerObj.getLongValue("local_update_time") + LOCAL_CACHE_OFFSET_TIME > now()) {
                // The stamp is removed from the clone rather than from the cached object, so later
                // freshness checks still find it.
                JSONObject serverJSON = (JSONObject) localCacheServerObj.clone();
                serverJSON.remove("local_update_time");
                CoreInnerSDK.getInstance().onServerResult(1, "success", serverJSON.toString());
            } else {
                requestRemote();
            }
        } else {
            requestRemote();
        }
    }

    abstract class JSONObjFilterController {

        /**
         * Once interrupt() sets this, every further filter call returns false at once, so no more
         * nodes are checked or removed.
         */
        private boolean isInterrupt = false;

        // 拦截
        public <T extends JSON> boolean filter(T jsonObj) {
            // Depth-first walk. An object for which isFiltering answers true is not descended
            // into, and true is returned so the enclosing array drops it. A matching object held
            // directly by another object stays, since that return value is ignored.
            if (isInterrupt) return false;
            if (jsonObj instanceof JSONObject) {
                JSONObject jo = (JSONObject) jsonObj;
                if (isFiltering(jo)) return true;
                for (Map.Entry<String, Object> entry : jo.entrySet()) {
                    Object o = entry.getValue();
                    if (o instanceof JSON) {
                        filter((JSON) o);
                    }
                }
            } else if (jsonObj instanceof JSONArray) {
                JSONArray ja = (JSONArray) jsonObj;
                // The explicit iterator lets matching elements be removed during the loop without
                // a ConcurrentModificationException.
                for (Iterator<Object> iterator = ja.iterator(); iterator.hasNext(); ) {
                    Object obj = iterator.next();
                    if (obj instanceof JSON) {
                        if (filter((JSON) obj)) iterator.remove();
                    }
                }
            }
            return false;
        }

        public void interrupt() {
            isInterrupt = true;
        }

        public abstract boolean isFiltering(JSONObject jo);
    }

    class ServerTypeFilter extends JSONObjFilterController {

        @Override
        public boolean isFiltering(JSONObject jo) {
            // Only objects carrying serverid, servername and type count as servers; those with
            // type 0 are removed, and other nodes are searched further.
            boolean isServerNode = jo.containsKey("serverid") && jo.containsKey("servername") && jo.containsKey("type");
            if (isServerNode) {
                return jo.getIntValue("type") == 0;
            }
            return false;
        }
    }

    class ServerGroupFilter extends JSONObjFilterController {

        @Override
        public boolean isFiltering(JSONObject jo) {
            // Example: 23 servers with pagesize 10 give groups 1-10服 (page 1), 11-20服 (page 2) and
            // 21-23服 (page 3); with 21 servers the one-server tail is named 21服. Each group is
            // sorted by serverid descending, and the group order is reversed so the last page
            // comes first.
            if (!jo.containsKey("categoryname")) return false;
            int pageSize = jo.containsKey("pagesize") ? jo.getIntValue("pagesize") : 10;
            // Without pagesize the page size is 10. A category lacking list throws on the next
            // line, and filterAndResponse reports that as a failed result.
            JSONArray ja = jo.getJSONArray("list");
            JSONObject[] serverList = ja.toArray(new JSONObject[ja.size()]);
            int size = serverList.length;
            int groupCount = size / pageSize;
            JSONArray groups = new JSONArray();
            for (int i = 0; i < groupCount; i++) {
                JSONObject groupNode = new JSONObject();
                JSONObject[] group = new JSONObject[pageSize];
                int srcPos = i * pageSize;
                System.arraycopy(serverList, srcPos, group, 0, pageSize);
                Arrays.sort(group, new ServerIdDescending());
                groupNode.put("list", group);
                groupNode.put("name", String.format("%d-%d服", (srcPos + 1), (i + 1) * pageSize));
                groupNode.put("page", i + 1);
                groups.add(groupNode);
            }
            int tailGroupSize = size % pageSize;
            if (tailGroupSize != 0) {
                JSONObject groupNode = new JSONObject();
                JSONObject[] group = new JSONObject[tailGroupSize];
                int srcPos = size - tailGroupSize;
                System.arraycopy(serverList, srcPos, group, 0, tailGroupSize);
                Arrays.sort(group, new ServerIdDescending());
                groupNode.put("list", group);
                String rangeName = String.format("%d-%d服", (srcPos + 1), size);
                String singleName = String.format("%d服", size);
                groupNode.put("name", tailGroupSize == 1 ? singleName : rangeName);
                groupNode.put("page", groupCount + 1);
                groups.add(groupNode);
            }
            Collections.reverse(groups);
            jo.remove("list");
            jo.put("groups", groups);

            // An empty list yields no groups, so the category is dropped from its enclosing array.
            return groups.size() == 0;
        }
    }

    class ServerIdDescending implements Comparator<JSONObject> {

        @Override
        public int compare(JSONObject jo1, JSONObject jo2) {
            // A higher serverid sorts first.
            return jo2.getIntValue("serverid") - jo1.getIntValue("serverid");
        }
    }

    /**
     * Called from ServerCallback.onSuccess. Type filtering is skipped for white-listed IPs so they
     * see every server, while grouping always runs.
     */
    final void filterAndResponse(JSONObject result) {
        try {
            if (!CoreInnerSDK.getInstance().isWhiteIP()) {
                JSONObjFilterController serverTypeFilter = new ServerTypeFilter();
                serverTypeFilter.filter(result);
            }

            JSONObjFilterController serverGroupFilter = new ServerGroupFilter();
            serverGroupFilter.filter(result);

            CoreInnerSDK.getInstance().onServerResult(1, "success", result.toString());

            // The stamp is added after the result is sent, so the game never sees it, and the
            // stored copy is the already filtered tree.
            result.put("local_update_time", now());
            localCacheServerObj = result;
            GalvaFenSharedPUtils.putString(CoreInnerSDK.getInstance().getContext(), KEY_SERVER, result.toJSONString());
        } catch (Exception e) {
            LogUtils.e(e);
            // Any exception during filtering, reporting or caching reaches the game as status 0
            // with no data.
            CoreInnerSDK.getInstance().onServerResult(0, "Abnormal filtration of district clothes!", null);
        }
    }

    public GalvaFenServerManager() {
        loadLocalCache();
    }

    private static GalvaFenServerManager mGalvaFenServerManager = null;

    /**
     * Lazily created on the first call; its constructor loads the cache, so that call also reads
     * shared preferences.
     */
    public static GalvaFenServerManager getInstance() {
        if (mGalvaFenServerManager == null) {
            mGalvaFenServerManager = new GalvaFenServerManager();
        }
        return mGalvaFenServerManager;
    }
}
