/*
 * Serves keyed values from a Guava cache and falls back to abstract API calls for misses, then
 * stores what those calls return. Subclasses provide the cache and the two API lookups.
 * batchRequest splits missed keys into chunks of batchSize so no single call gets too many keys.
 * The size and expiry settings are only held here; a subclass that builds the cache reads them
 * through the getters. API failures are logged and become missing entries or null rather than
 * exceptions.
 */
package com.galvavik.core.api.cache;

import com.galvavik.core.api.client.APIException;
import com.galvavik.services.api.util.CollectionUtils;
import com.google.common.cache.Cache;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

abstract public class AbstractBatchCacheService<K, V> implements APIBatchCacheService<K, V> {

    /**
     * 默认缓存时间。
     */
    private Integer cacheSeconds = 600;

    /**
     * 一次操作的参数数量。确保不能传递过多的集合参数到后台。
     */
    private Integer batchSize = 100;

    /**
     * 缓存中最大的记录数。
     */
    private long maximumSize = 10000L;

    /**
     * 缓存中一开始容纳的记录数。
     */
    private int initialCapacity = 1000;

    private static final Logger logger = LoggerFactory.getLogger(AbstractBatchCacheService.class);

    @Override
    public Map<K, V> batchRequest(List<K> fs) {
        Map<K, V> result = Maps.newConcurrentMap();
        if (CollectionUtils.isEmpty(fs))
            return result;

        // A key that is repeated in the input and misses is added each time, so it can be sent to
        // the API more than once.
        List<K> missedKeys = Lists.newArrayList();
        for (K k : fs) {
            // Both the concurrent result map and the Guava lookup reject null keys, so those keys
            // are skipped.
            if (k == null)
                continue;

            V instance = getDataCache().getIfPresent(k);

            if (instance == null) {
                missedKeys.add(k);
            } else {
                result.put(k, instance);
            }
        }

        if (CollectionUtils.isEmpty(missedKeys)) {
            return result;
        }

        // Walks the missed keys in windows of batchSize. With 100 and 250 misses the windows are
        // 0-100, 100-200 and 200-250. Then start and end both reach 250, the sublist is empty, and
        // the loop ends.
        int start = 0;
        int end = missedKeys.size() > batchSize ? batchSize : missedKeys.size();
        while (end <= missedKeys.size()) {

            List<K> subList = missedKeys.subList(start, end);
            if (subList.size() == 0) {
                break;
            }
            int nextEnd = missedKeys.size() > batchSize + end ? batchSize + end : missedKeys.size();
            try {
                Map<K, V> batchFromAPI = getBatchFromAPI(subList);
                if (batchFromAPI != null) {
                    result.putAll(batchFromAPI);
                    // 缓存起来
                    getDataCache().putAll(batchFromAPI);
                }
            } catch (APIException e) {
                // A failed chunk is only logged. Its keys stay out of the result, and later chunks
                // still run.
                logger.error("getOne error with ex={}", subList, e);
            }
            start = end;
            end = nextEnd;
        }
        return result;
    }

    public Integer getBatchSize() {
        return batchSize;
    }

    public Integer getCacheSeconds() {
        return cacheSeconds;
    }

    public int getInitialCapacity() {
        return initialCapacity;
    }

    public long getMaximumSize() {
        return maximumSize;
    }

    @Override
    public V getOne(K key) {
        try {
            V id = getDataCache().getIfPresent(key);
            if (id != null)
                return id;

            V t = getOneFromAPI(key);

            // A null from the API is not cached, so the next call asks the API again.
            if (t == null)
                return null;

            getDataCache().put(key, t);
            return t;
        } catch (APIException e) {
            logger.error("getOne error with ex={}", key, e);
            return null;
        }
    }

    /**
     * 清除缓存
     */
    @Override
    public void invalidate(K k) {
        getDataCache().invalidate(k);
    }

    @Override
    public void invalidateAll() {
        getDataCache().invalidateAll();
    }

    public void setBatchSize(Integer batchSize) {
        this.batchSize = batchSize;
    }

    public void setCacheSeconds(Integer cacheSeconds) {
        this.cacheSeconds = cacheSeconds;
    }

    public void setInitialCapacity(int initialCapacity) {
        this.initialCapacity = initialCapacity;
    }

    public void setMaximumSize(long maximumSize) {
        this.maximumSize = maximumSize;
    }

    @Override
    public void invalidate(List<K> keys) {
        getDataCache().invalidateAll(keys);
    }

    public abstract Map<K, V> getBatchFromAPI(List<K> subList) throws APIException;

    /**
     * 获取底层缓存.
     */
    @Override
    public abstract Cache<K, V> getDataCache();

    public abstract V getOneFromAPI(K key) throws APIException;
}
