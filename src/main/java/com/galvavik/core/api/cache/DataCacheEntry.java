/*
 * Holds one cached value for DataCache, either as a pending Future from an asynchronous load or as
 * data set directly, with the time it was created or last set. getData resolves the Future lazily
 * and keeps the result.
 */
package com.galvavik.core.api.cache;

import java.util.Date;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * the cache entry
 */
public class DataCacheEntry<K, V> {

    private static final Logger log = LoggerFactory.getLogger(DataCacheEntry.class);

    private K key;

    private Future<V> dataFuture;

    private V data;

    private Date timestamp;

    public DataCacheEntry(K key, Future<V> dataFuture) {
        this.key = key;
        this.dataFuture = dataFuture;
        this.data = null;
        this.timestamp = new Date();
    }

    /**
     * get the data from the future
     * <p>
     * once the Future is done, you know the value
     */
    public V getData() {
        // A null result is not kept, so each call asks future.get again, which returns at once
        // after completion; a failure is logged and null returned.
        if (this.data == null) {
            Future<V> future = this.dataFuture;
            if (future == null) {
                return null;
            } else {
                try {
                    this.data = future.get();
                } catch (Exception e) {
                    log.error("get data error", e);
                }
            }
        }
        return this.data;
    }


    public K getKey() {
        return key;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public void setData(V data) {
        // Restamping here is what lets update and batch loads restart the entry's expiry.
        this.timestamp = new Date();
        this.data = data;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }
}
