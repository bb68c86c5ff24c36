/*
 * Key-value store for SDK configuration and login state, backed by one static map. Typed getters
 * convert stored values through DataFormatUtils with a fixed default per type: false, zero or an
 * empty string. put only fills absent keys with non-null values, while mustPut and remove change
 * entries unconditionally.
 */
package com.galvafen.sdk;

import com.galvafen.sdk.common.Constant;
import com.galvafen.sdk.common.GalvaFenGameConfig;
import com.galvafen.sdk.common.utils.DataFormatUtils;

import java.util.HashMap;
import java.util.Map;

public class GalvaFenSDKParams {

    /**
     * Static, so every GalvaFenSDKParams instance shares one map and the most recent constructor
     * argument replaces it for all of them.
     */
    private static Map<String,Object> map = new HashMap<String, Object>();

    /**
     * A null map keeps the existing one. Otherwise the caller's map object itself is adopted, not
     * copied, so later changes to it show up here.
     */
    public GalvaFenSDKParams(Map map){
        if(map != null){
            GalvaFenSDKParams.map = map;
        }
    }

    public void addParams(GalvaFenGameConfig gameConfig){
        if(gameConfig == null)
            return;
        // Writes go to the shared static map, the same store that CoreInnerSDK.getAppId and
        // getAppKey read.
        put("key_orientation",gameConfig.getOrientation());
        // Landscape is derived as orientation equal to 1.
        put("key_isLandScape",gameConfig.getOrientation() == 1);
        put("key_isDebugState",gameConfig.isDebugState());
        put("key_appID",gameConfig.getAppId());
        put("key_appKey",gameConfig.getAppKey());
        put("key_appSecret",gameConfig.getSecretKey());
        put("key_showFloatView",gameConfig.isShowFloat());
        // Set unconditionally, so Constant.isDebug follows gameConfig even when key_isDebugState
        // kept an earlier value.
        Constant.isDebug = gameConfig.isDebugState();
    }

    public boolean contains(String key){
        return map.containsKey(key);
    }
    public boolean getBoolean(String key){
        return DataFormatUtils.obj2Basis(map.get(key),false);
    }

    public double getDouble(String key){
        return DataFormatUtils.obj2Basis(map.get(key),0d);
    }

    public float getFloat(String key){
        return DataFormatUtils.obj2Basis(map.get(key),0f);
    }
    public int getInt(String key){
        return DataFormatUtils.obj2Basis(map.get(key),0);
    }

    public long getLong(String key){
        return DataFormatUtils.obj2Basis(map.get(key),0L);
    }

    public Object getObject(String key){
        return map.get(key);
    }

    public String getString(String key){
        return DataFormatUtils.obj2Basis(map.get(key),"");
    }

    public void mustPut(String key,Object obj){
        map.put(key,obj);
    }

    public void put(String key,Object obj){
        // Skips null values and existing keys, so the first value written for a key stays until
        // mustPut or remove changes it.
        if(!map.containsKey(key) && obj != null)
            map.put(key,obj);
    }
    public void remove(String key){
        map.remove(key);
    }

}
