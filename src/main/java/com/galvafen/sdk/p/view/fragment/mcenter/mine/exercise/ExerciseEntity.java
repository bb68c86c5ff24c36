/*
 * Plain serializable data holder for one exercise row: every field has a getter and setter that
 * store or return it unchanged, with no checks or derived values. ExerciseListCallback hands lists
 * of these to the list adapter, ExerciseInfoCallback reads only the description, and
 * ExerciseUpdateListener copies serverName, roleName, enable, state and expireAt from a posted
 * entity into the row whose id matches.
 */
package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import java.io.Serializable;

/**
 * One exercise of the user as the server lists it. enable 0 means closed; state 0 is open,
 * 1 pending, 2 claimed, 4 rejected. expireAt is in epoch seconds.
 */
public class ExerciseEntity implements Serializable {
    /**
     * Set explicitly so Java serialization does not derive an id from the class shape; it stays 1
     * when fields change.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id is the key ExerciseUpdateListener compares to find the row a posted update belongs to.
     */
    private int id;
    private int configId;
    private String name;
    private String gameName;
    private String iconPath;
    private String serverName;
    private String roleName;
    private int enable;
    private int state;
    private long expireAt;
    private String description;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getConfigId() {
        return configId;
    }

    public void setConfigId(int configId) {
        this.configId = configId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getExpireAt() {
        return expireAt;
    }

    public void setExpireAt(long expireAt) {
        this.expireAt = expireAt;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
