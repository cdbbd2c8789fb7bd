/*
 * Keeps one versioned entry per key and refreshes it on every read. getCacheEntry passes the
 * cached version, or null before the first load, to the CacheLoader, then merges what comes back
 * into the cached entry through the CacheCombiner. The map is created on the first read, so
 * evictCacheEntry does nothing before then.
 */
package com.galvavik.core.api.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VersionedCache<K, V> {

    private Map<K, VersionedCacheEntry<K, V>> data;

    private CacheLoader<K, V> cacheLoader;
    private CacheCombiner<K, V> cacheCombiner;

    public VersionedCache(CacheLoader<K, V> cacheLoader, CacheCombiner<K, V> cacheCombiner) {
        this.cacheLoader = cacheLoader;
        this.cacheCombiner = cacheCombiner;
    }

    private VersionedCacheEntry<K, V> combine(VersionedCacheEntry<K, V> cached, VersionedCacheEntry<K, V> loaded) {

        // A null from the loader keeps the cached entry unchanged, and a missing cached entry
        // takes the loaded one as is.
        if (cached == null && loaded == null) {
            return null;
        } else if (cached != null && loaded == null) {
            return cached;
        } else if (cached == null && loaded != null) {
            return loaded;
        } else {
            //normal case
            cached.version = loaded.version;
            // The combiner gets the cached value first and the loaded value second: cached version
            // 3 value A with loaded version 5 value B gives version 5 value combine(A, B), updated
            // in place.
            cached.setValue(this.cacheCombiner.combine(cached.getValue(), loaded.getValue()));
            return cached;
        }

    }

    public static <K, V> VersionedCache<K, V> create(CacheLoader<K, V> cacheLoader, CacheCombiner<K, V> cacheCombiner) {
        return new VersionedCache<K, V>(cacheLoader, cacheCombiner);
    }


    public void evictCacheEntry(K key) {
        if (this.data != null) {
            this.data.remove(key);
        }
    }

    public V getCacheEntry(K key) {
        if (this.data == null) {
            this.data = new ConcurrentHashMap<>();
        }

        VersionedCacheEntry<K, V> vke = this.data.get(key);
        Long version = null;
        if (vke != null) {
            version = vke.getVersion();
        }

        // The loader is called on every read, even for cached keys.
        VersionedCacheEntry<K, V> ret = combine(vke, this.cacheLoader.load(key, version));

        // When both are null nothing is stored and the caller gets null.
        if (ret != null) {
            this.data.put(key, ret);
        }
        return ret != null ? ret.getValue() : null;
    }

    public static interface CacheLoader<K, V> {
        public VersionedCacheEntry<K, V> load(K key, Long version);
    }

    public static interface CacheCombiner<K, V> {
        public V combine(V current, V loaded);
    }

    public static class VersionedCacheEntry<K, V> {
        private K key;
        private V value;
        /**
         * Primitive, so a version is 0 until set; the loader sees null only for a key with no
         * entry.
         */
        private long version;

        public K getKey() {
            return key;
        }

        public V getValue() {
            return value;
        }

        public long getVersion() {
            return version;
        }

        public void setKey(K key) {
            this.key = key;
        }

        public void setValue(V value) {
            this.value = value;
        }

        public void setVersion(long version) {
            this.version = version;
        }
    }

}
