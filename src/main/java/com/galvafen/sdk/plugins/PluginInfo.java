/*
 * Holds one plugin entry read from the XML plugin configuration: an identity, a name that
 * PluginManager loads as a class name and uses as its map key, and a numeric type.
 */
package com.galvafen.sdk.plugins;

public class PluginInfo {

    /**
     * 推送插件的类型
     */
    public static final int TYPE_PUSH = 0;

    /**
     * Bug采集的类型
     */
    public static final int TYPE_BUG = 1;

    /**
     * SDK的类型
     */
    public static final int TYPE_SDK = 2;

    private String identity;

    /**
     * 插件的名字
     */
    private String name;

    /**
     * Stays TYPE_PUSH (0) when the config entry has no type attribute, because setType is then
     * never called.
     */
    private int type = TYPE_PUSH;

    public String getName(){
        return name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public int getType(){
        return type;
    }
}
