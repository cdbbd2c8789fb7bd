/*
 * Caches values per key, each produced asynchronously by a DataLoader on the executor service and
 * held in a DataCacheEntry until it is older than expireTime milliseconds. Reads go through get,
 * which calls the synchronized load only for missing or expired keys. load checks again and stores
 * an entry wrapping the pending Future, so concurrent readers of one key share one load and block
 * in getData until it finishes. The collection get either starts one load per stale key or hands
 * all stale keys to the BatchDataLoader in a single call. When autoClean is on, a CleanTask on the
 * scheduled executor removes expired entries every expireTime milliseconds and passes each to
 * onRemove.
 */
package com.galvavik.core.api.cache;

import java.util.concurrent.Executors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * a cache toll combined with callable and expire time
 */
public class DataCache<K, V> {


    private static final Logger log = LoggerFactory.getLogger(DataCache.class);

    private Map<K, DataCacheEntry<K, V>> data = new ConcurrentHashMap<>();

    protected DataLoader<K, V> loader = null;

    protected BatchDataLoader<K, V> batchLoader = null;

    /**
     * Used when the constructors get a null expireTime: 30000 ms, so entries live 30 seconds.
     */
    private Long DEFAULT_EXPIRE_TIME = 30000L;

    private ExecutorService executorService;

    protected ScheduledExecutorService scheduledExecutorService;

    /**
     * Lifetime of an entry in milliseconds, counted from its timestamp; also the delay between
     * cleaning runs.
     */
    private Long expireTime;

    /**
     * When false, startCleanTask never schedules anything, so expired entries stay in the map
     * until they are read or evicted, though get still reloads them.
     */
    private boolean autoClean = true;

    public interface DataLoader<K, V> {
        /**
         * Called on the executor service, not on the thread that calls get.
         */
        public V load(K key);
    }

    /**
     * 批量加载数据的接口，可选的方案
     */
    public interface BatchDataLoader<K, V> {

        Map<K,V> load(Collection<K> key);

    }

    public DataCache(DataLoader<K, V> loader) {
        this(loader, null);
    }

    public DataCache(DataLoader<K, V> loader, Long expireTime) {
        this(loader, expireTime, true);
    }

    /**
     * Each cache built this way creates its own cached thread pool and single-thread scheduler,
     * while DataCacheFactory shares one pair across caches.
     */
    public DataCache(DataLoader<K, V> loader, Long expireTime, boolean autoClean) {
        this(Executors.newCachedThreadPool(), Executors.newScheduledThreadPool(1), loader, expireTime, autoClean);

    }

    public DataCache(DataLoader<K, V> loader, Long expireTime, BatchDataLoader<K, V> batchLoader, boolean autoClean) {
        this(Executors.newCachedThreadPool(), Executors.newScheduledThreadPool(1), loader, batchLoader, expireTime, autoClean);

    }

    public DataCache(ExecutorService executorService,
                     ScheduledExecutorService scheduledExecutorService,
                     DataLoader<K, V> loader, Long expireTime, boolean autoClean) {
        this(executorService, scheduledExecutorService, loader, null, expireTime, autoClean);
    }

    public DataCache(ExecutorService executorService,
                     ScheduledExecutorService scheduledExecutorService,
                     DataLoader<K, V> loader, BatchDataLoader<K, V> batchLoader, Long expireTime, boolean autoClean) {
        this.executorService = executorService;
        this.scheduledExecutorService = scheduledExecutorService;
        this.loader = loader;
        this.batchLoader = batchLoader;
        if (expireTime != null) {
            this.expireTime = expireTime;
        } else {
            this.expireTime = DEFAULT_EXPIRE_TIME;
        }
        this.autoClean = autoClean;
        // Must come after the fields are set, since the schedule delay is this.expireTime.
        startCleanTask();
    }

    private void startCleanTask() {
        if (!autoClean) {
            log.info("the cache is set to not autoclean");
            return;
        }
        log.debug("scheduler clean task");
        // A one-shot schedule; CleanTask calls startCleanTask again at its end, which makes
        // cleaning periodic.
        scheduledExecutorService.schedule(
                new CleanTask()
                , this.expireTime, TimeUnit.MILLISECONDS);

    }

    public void evict(K key) {
        // onRemove receives null when the key was not cached, so overrides must accept null.
        onRemove(data.remove(key));
    }

    /**
     * get the value from cache
     */
    public V get(K key) {

        DataCacheEntry<K, V> entry = data.get(key);

        // Expired means timestamp plus expireTime is at or before now: with expireTime 30000 and
        // an entry stamped at 1000 ms, reads from 31000 ms on trigger a reload.
        if (entry == null || entry.getTimestamp().getTime() + expireTime <= System.currentTimeMillis()) {
            entry = load(key);
        }
        //call the get to ensure the callable is finished
        try {
            // Blocks until the entry's Future completes; a failed load yields null from getData.
            return entry.getData();
        } catch (Exception e) {
            log.error("get data error", e);
            return null;
        }
    }

    public Map<K, V> get(Collection<K> keys) {

        Map<K, V> map = new HashMap<K, V>();
        List<K> emptyKeys = new ArrayList<K>();

        for (K key : keys) {
            DataCacheEntry<K, V> entry = data.get(key);
            if (entry == null || entry.getTimestamp().getTime() + expireTime <= System.currentTimeMillis()) {
                //without a batch loader each key is loaded on its own
                if (this.batchLoader == null)
                    load(key);
                // Stale keys are collected either way; without a batch loader their loads are
                // already running, so they proceed in parallel and are awaited in the second loop.
                emptyKeys.add(key);
            } else {
                //get the data and put it to the map
                //call getData directly
                map.put(key, entry.getData());
            }

        }

        if (this.batchLoader == null) {
            for (K emptyKey : emptyKeys) {
                // Each of these keys was stored by load in the first loop, so this waits on that
                // key's Future.
                map.put(emptyKey, data.get(emptyKey).getData());
            }
        } else {
            if (!emptyKeys.isEmpty()) {
                // Keys missing from the batch result are absent from the returned map and stay
                // uncached.
                Map<K, V> emptyMap = load(emptyKeys);
                map.putAll(emptyMap);
            }
        }
        return map;
    }

    /**
     * a live view of the cached keys
     */
    public Set<K> keySet() {
        // Includes keys whose entries have expired but not yet been removed by cleaning.
        return data.keySet();
    }

    /**
     * 同步的加载超时的数据，目前没有使用队列和异步加载的模式，可能存在多个线程同时读的情况
     */
    protected synchronized DataCacheEntry<K, V> load(K key) {
        // Checked again under the lock, so a thread that waited behind another loader of the same
        // key reuses the fresh entry instead of starting a second load.
        DataCacheEntry<K, V> entry = data.get(key);
        if (entry == null || entry.getTimestamp().getTime() + expireTime <= System.currentTimeMillis()) {
            //have to reload

            Callable<V> task = new Callable<V>() {
                @Override
                public V call() throws Exception {
                    log.info("reload cache {} at {}", key, new Date().toString());
                    V ret = loader.load(key);
                    if (ret == null) {
                        return null;
                    } else {
                        return ret;
                    }
                }
            };

            Future<V> future = executorService.submit(task);

            // The entry is stamped now, at submit time, so its lifetime counts from when the load
            // started, not when it finished.
            entry = new DataCacheEntry<>(key, future);

            // Stored before the load finishes; readers find the pending Future and wait on it in
            // getData.
            this.data.put(key, entry);

        }
        return entry;
    }

    /**
     * 同步的加载超时的数据，目前没有使用队列和异步加载的模式，可能存在多个线程同时读的情况
     */
    protected synchronized Map<K, V> load(Collection<K> keys) {
        Map<K, V> ret = new HashMap<>();

        //支持批量的数据读入
        Callable<Map<K, V>> task = new Callable<Map<K, V>>() {
            @Override
            public Map<K, V> call() throws Exception {
                log.info("reload cache {} at {}", keys, new Date().toString());

                Map<K, V> ret = batchLoader.load(keys);
                if (ret == null) {
                    return null;
                } else {
                    return ret;
                }
            }
        };

        Map<K, V> loadedData;
        Future<Map<K, V>> future = executorService.submit(task);
        try {
            // The batch is awaited while holding the lock, so every other load call waits until it
            // finishes.
            loadedData = future.get();
        } catch (Exception e) {
            log.error("get data error", e);
            loadedData = null;
        }
        // A failed load or a null batch result leaves the cache untouched and returns an empty
        // map.
        if (loadedData != null) {

            for (K key : loadedData.keySet()) {
                // No Future here: setData stores the value and restamps the entry, starting its
                // lifetime.
                DataCacheEntry<K, V> entry = new DataCacheEntry<K, V>(key, null);
                V value = loadedData.get(key);
                entry.setData(value);
                ret.put(key, value);
                this.data.put(key, entry);
            }
        }
        return ret;
    }


    public void update(K key, V value) {
        // Only keys already cached change, and setData restamps the entry, so an update restarts
        // its lifetime; absent keys are ignored.
        DataCacheEntry<K, V> entry = this.data.get(key);
        if (entry != null){
            entry.setData(value);
        }

    }

    public class CleanTask extends Thread {

        @Override
        public void run() {
            try {

                log.debug("start clean task");

                // One clock reading for the whole pass, so every entry is judged against the same
                // instant.
                long currentTimeMillis = System.currentTimeMillis();
                // Iterates a snapshot of the keys and reads each entry again, because it may have
                // been evicted meanwhile.
                for (K key : new ArrayList<>(data.keySet())) {
                    DataCacheEntry<K, V> dataCacheEntry = data.get(key);
                    if (dataCacheEntry != null){
                        if (dataCacheEntry.getTimestamp().getTime() + expireTime <= currentTimeMillis){
                            //this cache entry is expired
                            data.remove(key);
                            onRemove(dataCacheEntry);
                        }
                    }
                }

            } catch (Exception e) {
                // Errors are logged and swallowed so the rescheduling below still runs.
                log.error("clean cache error", e);
            }

            //start the next task 
            startCleanTask();
        }
    }

    /**
     * 被过期删除之后
     */
    protected void onRemove(DataCacheEntry<K, V> dataCacheEntry) {

    }


}
