/*
 * Adds periodic invalidation on top of the inherited DataCache. The task starts only when the
 * cache is built with a non-null check interval and the loader is an AutoSyncDataLoader. In that
 * case a one-shot task is scheduled on the inherited scheduler. Each run asks the loader which
 * keys changed since invalidateTimestamp, evicts them, moves the timestamp forward, and schedules
 * the next run, so runs are spaced by the interval in milliseconds. The other constructors never
 * start the task.
 */
package com.galvavik.core.api.cache;

import java.util.concurrent.Executors;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 自动同步的数据缓存
 */
public class AutoSyncDataCache<K, V> extends DataCache<K, V> {

    public interface AutoSyncDataLoader<K, V> extends DataLoader<K, V> {

        Map<K, Date> getInvalidatedKeys(Date since);

        V getNullValue();
    }
    
	private static final Logger log=LoggerFactory.getLogger(AutoSyncDataCache.class);
    
    public class InvalidateTask extends Thread {

        @Override
        public void run() {
            try {
                log.debug("start invalidate task");
                // Raw cast; startInvalidateTask checks the loader type before scheduling.
                Map<K, Date> keys=((AutoSyncDataLoader)loader).getInvalidatedKeys(invalidateTimestamp);
                
                for (K key:keys.keySet()) {
                    Date date = keys.get(key);
                    // Keeps the latest date seen. If keys dated t1 and t3 come back after a stored
                    // t0, the timestamp ends at t3 and the next query starts there. Every returned
                    // key is evicted, whether or not its date moved the timestamp.
                    if (date.after(invalidateTimestamp)) {
                        invalidateTimestamp=date;
                    }                   
                    evict(key);
                }
            } catch (Exception e) {
                log.error("invalidate cache keys error",e);
            }
            // Rescheduling sits outside the try, so a failed query or a null date still leads to
            // the next run. The remaining keys of that round are not evicted.
            startInvalidateTask();
        }
        
    }

    /**
     * Starts at construction time, so only invalidations after the cache is created are requested.
     */
    private Date invalidateTimestamp=new Date();

    private Integer invalidateCheckInterval=null;
    
    public AutoSyncDataCache(DataLoader<K, V> loader) {
        this(loader, null);
    }

    public AutoSyncDataCache(DataLoader<K, V> loader, Long expireTime) {
        this(loader, expireTime, true);
    }

    public AutoSyncDataCache(DataLoader<K, V> loader, Long expireTime, boolean reloadWhenEmpty) {
        this(Executors.newCachedThreadPool(),Executors.newScheduledThreadPool(1),  
        		loader, expireTime, reloadWhenEmpty);
    }

    public AutoSyncDataCache(ExecutorService ex, ScheduledExecutorService sch,DataLoader<K, V> loader, Long expireTime,
                             boolean reloadWhenEmpty) {
        super(ex, sch, loader, expireTime, reloadWhenEmpty);
    }
    public AutoSyncDataCache(ExecutorService ex, ScheduledExecutorService sch,DataLoader<K, V> loader, Long expireTime,
                             boolean reloadWhenEmpty,Integer invalidateCheckInterval) {
        super(ex, sch, loader, expireTime, reloadWhenEmpty);
        this.invalidateCheckInterval=invalidateCheckInterval;
        if (invalidateCheckInterval!=null) {
        	startInvalidateTask();
        }
    }

	private void startInvalidateTask() {
		if(loader instanceof AutoSyncDataLoader) {
        	log.debug("scheduler clean task");
        	scheduledExecutorService.schedule(new InvalidateTask(),invalidateCheckInterval,
            		TimeUnit.MILLISECONDS);
        	}
	}
    


}
