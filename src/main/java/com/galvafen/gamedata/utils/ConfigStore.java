package com.galvafen.gamedata.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Settings of the game data module (app id, device id, channel master id) kept for the report
 * workers; enabled once init has stored them.
 */
public class ConfigStore {
    private static ConfigStore instance;

    /**
     * ConcurrentHashMap rejects null values, which is why put removes the key instead of storing
     * null.
     */
    private final Map<String, String> values = new ConcurrentHashMap<>();
    /**
     * Volatile, so the flag set by init is visible to other threads.
     */
    private volatile boolean enabled;

    private ConfigStore() {
    }

    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    public String getString(String key, String def) {
        String value = values.get(key);
        return value == null ? def : value;
    }

    /**
     * The stored value as a number, or def when it is missing or not a number.
     */
    public int getInt(String key, int def) {
        try {
            // Surrounding spaces are ignored, so " 12 " gives 12. An empty or missing value gives
            // def.
            return Integer.parseInt(getString(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
