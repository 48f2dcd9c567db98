package com.evnelia.englishteachingvideos.config;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's remote settings. No config server is reached: the values are the defaults the
 * Application sets; a key that has none reads as false or 0.
 */
public class RemoteConfigHelper {
    private static final RemoteConfigHelper CONFIGS = new RemoteConfigHelper();
    private final Map<String, Object> values = new HashMap<>();

    public static RemoteConfigHelper getConfigs() {
        return CONFIGS;
    }

    public static void setDefaults(Map<String, Object> defaults) {
        CONFIGS.values.putAll(defaults);
    }

    public boolean getBoolean(String key) {
        Object value = values.get(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    public long getLong(String key) {
        Object value = values.get(key);
        if (value instanceof Number) return ((Number) value).longValue();
        try {
            return value == null ? 0 : Long.parseLong(value.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
