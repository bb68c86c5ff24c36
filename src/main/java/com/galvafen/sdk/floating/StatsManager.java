package com.galvafen.sdk.floating;

import com.galvafen.sdk.model.UserManager;

/**
 * Handles what the floating ball is tapped for: the account center of the user component.
 */
public class StatsManager {

    private static StatsManager instance = null;

    /**
     * Synchronized lazy singleton, so every call takes the lock.
     */
    public static synchronized StatsManager getInstance() {
        if (instance == null) {
            instance = new StatsManager();
        }
        return instance;
    }

    public void onFloatingBallClick() {
        // Keeps no state of its own.
        UserManager.getInstance().showAccountCenter();
    }
}
