/*
 * Interns keys by name in a static map guarded by the class lock.
 */
package com.l.b.c.d.h;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one ResourceKey per name, so the same name always gives the same key object.
 */
public class KeyFactory {
    /**
     * Never emptied, so every name ever asked for keeps its key for the life of the process.
     */
    private static final Map<String, ResourceKey> keys = new HashMap<String, ResourceKey>();

    public static synchronized ResourceKey create(String name) {
        ResourceKey key = keys.get(name);
        if (key == null) {
            // Keys made here are never stateful.
            key = new ResourceKey(name, false);
            keys.put(name, key);
        }
        return key;
    }
}
