/*
 * Maps keys to module creators in a static registry and uses it to build a group's modules.
 * createModules adds modules for new keys, findStale picks the children to drop, and
 * createModulesFor builds one for each given key. All of them match keys by identity. Children
 * must be Module instances, or the casts fail.
 */
package com.l.b.c.d.h;

import android.content.Context;

import com.l.b.c.d.KeyProvider;
import com.l.b.c.d.Module;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Decides which modules a group holds: every key in the parameter table that has a registered
 * creator gets one module, and a child whose key has left the table is stale.
 */
public class ModuleResolver {

    public interface Creator {
        Module<?> create(Context context, KeyProvider config);
    }

    /**
     * Guarded by the class lock, so register and create never race.
     */
    private static final Map<ResourceKey, Creator> creators = new HashMap<ResourceKey, Creator>();

    public static synchronized void register(ResourceKey key, Creator creator) {
        creators.put(key, creator);
    }

    /**
     * Modules for the keys of params that have a creator and no child yet.
     */
    @SuppressWarnings("unchecked")
    public static <T> List<T> createModules(Map<ResourceKey, Object> params, List<T> children, Context context, KeyProvider config) {
        List<T> created = new ArrayList<T>();
        // Example: params {a, b, c}, one child for a, and creators for a and b. Only b gets a
        // module; a already has a child, and c has no creator and is skipped.
        for (ResourceKey key : params.keySet()) {
            if (hasChild(children, key)) {
                continue;
            }
            Module<?> module = create(key, context, config);
            if (module != null) {
                created.add((T) module);
            }
        }
        return created;
    }

    /**
     * Children whose key is no longer in params.
     */
    public static <T> List<T> findStale(Map<ResourceKey, Object> params, List<T> children) {
        List<T> stale = new ArrayList<T>();
        for (T child : children) {
            // ResourceKey keeps Object's equals, so this is an identity test like the one in
            // hasChild.
            if (!params.containsKey(((Module<?>) child).getKey())) {
                stale.add(child);
            }
        }
        return stale;
    }

    /**
     * One module for each key that has a creator.
     */
    @SuppressWarnings("rawtypes")
    public static List createModulesFor(Set<ResourceKey> keys, Context context, KeyProvider config) {
        List<Module<?>> created = new ArrayList<Module<?>>();
        for (ResourceKey key : keys) {
            Module<?> module = create(key, context, config);
            if (module != null) {
                created.add(module);
            }
        }
        return created;
    }

    private static synchronized Module<?> create(ResourceKey key, Context context, KeyProvider config) {
        Creator creator = creators.get(key);
        // A key with no registered creator yields null, which the callers drop.
        return creator == null ? null : creator.create(context, config);
    }

    private static <T> boolean hasChild(List<T> children, ResourceKey key) {
        for (T child : children) {
            // == rather than equals: a key from another source with the same name does not match.
            if (((Module<?>) child).getKey() == key) {
                return true;
            }
        }
        return false;
    }
}
