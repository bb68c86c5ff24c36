package com.galvafen.sdk.p.view.fragment.mcenter.mine.exercise;

import java.util.ArrayList;
import java.util.List;

/**
 * A game server the user can join an exercise on, with the user's roles there.
 */
public class JoinEntity {
    public String serverId;
    public String serverName;
    /**
     * Starts empty, so ServerSelectListener can pass it on without a null check.
     */
    public List<Role> roleList = new ArrayList<>();

    public static class Role {
        public String roleId;
        public String roleName;
    }
}
