package com.calrenor.sdk.helper;

import java.util.HashMap;

/**
 * Process-wide store for objects handed between screens that are too large or not suitable for
 * intent extras.
 */
public class SharedDataStore {

    private static SharedDataStore instance;
    private final HashMap<String, Object> values = new HashMap<>();

    public static synchronized SharedDataStore getInstance() {
        if (instance == null) {
            instance = new SharedDataStore();
        }
        return instance;
    }

    public void put(String key, Object value) {
        values.put(key, value);
    }

    public Object get(String key) {
        return values.get(key);
    }

    public boolean contains(String key) {
        return values.containsKey(key);
    }

    public boolean has(String key) {
        return contains(key);
    }
}
