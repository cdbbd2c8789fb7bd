/*
 * Caches one whole map produced by a CacheLoader, loading it on an executor and reading single
 * values from it. getDataFuture starts a load on first use, on expiry, or when a refresh flag is
 * set. getData waits on that load only when there is no map yet or an immediate refresh was
 * requested. Otherwise it returns the current map while a background load replaces it.
 */
package com.galvavik.core.api.cache;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CacheEntry<K, V> {

    private static final Logger log = LoggerFactory.getLogger(CacheEntry.class);

    private Map<K, V> data;

    private Future<Map<K, V>> dataFuture;

    /**
     * Milliseconds, compared with System.currentTimeMillis. Null means the map never expires and
     * reloads only on request.
     */
    private Integer expireTime;

    private boolean forceRefresh;

    private CacheLoader<K, V> loader;

    private ExecutorService executorService;

    /**
     * Set when a load starts, not when it finishes.
     */
    private Date timestamp;

    private boolean toRefresh;

    public CacheEntry(CacheLoader<K, V> loader) {
        this(loader, null);
    }

    public CacheEntry(CacheLoader<K, V> loader, Integer expireTime) {
        // Each entry built this way gets its own single-thread pool.
        this(Executors.newFixedThreadPool(1), loader, expireTime);
    }

    public CacheEntry(ExecutorService executorService, CacheLoader<K, V> loader) {
        this(executorService, loader, null);
    }

    public CacheEntry(ExecutorService executorService, CacheLoader<K, V> loader, Integer expireTime) {
        this.executorService = executorService;
        this.loader = loader;
        this.expireTime = expireTime;
    }

    public V get(K key) {
        Map<K, V> data = getData();
        return data == null ? null : data.get(key);
    }

    public Map<K, V> getData() {
        Future<Map<K, V>> dataFuture = getDataFuture();
        if (data == null || forceRefresh) {
            try {
                // Any failure while waiting is logged, and the previous map, possibly null, is
                // returned.
                this.data = dataFuture.get();
                this.forceRefresh = false;
            } catch (Exception e) {
                log.error("load data failed", e);
            }
        }
        return data;
    }

    public Future<Map<K, V>> getDataFuture() {
        // With expireTime 60000 and timestamp at 0, a call at 60001 sees 60000 < 60001 and
        // reloads.
        if (expireTime != null && (timestamp == null || (timestamp.getTime() + expireTime) < System.currentTimeMillis())) {
            // 需要重新加载
            this.toRefresh = true;
        }
        if (dataFuture == null || toRefresh) {
            synchronized (this) {
                // Checked again under the lock so threads that raced past the first check start
                // only one load.
                if (dataFuture == null || toRefresh) {
                    this.timestamp = new Date();
                    Callable<Map<K, V>> loadTask = new Callable<Map<K, V>>() {

                        @Override
                        public Map<K, V> call() throws Exception {
                            log.info("reload cache");
                            try {
                                // The task writes data itself, so callers that did not wait still
                                // see the new map once the load finishes. If the load fails, data
                                // keeps its old value and that value is returned.
                                data = loader.load();
                            } catch (Exception e) {
                                log.error("reload data error", e);
                            }
                            return data;
                        }
                    };
                    dataFuture = executorService.submit(loadTask);
                    toRefresh = false;
                }
            }
        }
        return dataFuture;
    }

    public Integer getExpireTime() {
        return expireTime;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setExpireTime(Integer expireTime) {
        this.expireTime = expireTime;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 标记为需要更新，不过不马上进行更新.
     */
    public void setToRefresh(boolean toRefresh) {
        this.toRefresh = toRefresh;
    }

    /**
     * forceRefresh is set even when the argument is false, so the next getData always waits on the
     * current future.
     */
    public void setToRefreshImmediately(boolean toRefresh) {
        this.toRefresh = toRefresh;
        this.forceRefresh = true;
    }

    public static interface CacheLoader<K, V> {
        Map<K, V> load();
    }
}
