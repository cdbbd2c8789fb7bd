/*
 * Builds DataCache instances that all share one executor service for loads and one scheduled
 * executor for cleaning, rather than each cache making its own pools. A Builder from custom() may
 * supply either executor, and build fills in any left unset with new pools made with
 * ExecutorThreadFactory. The create methods then pass the shared pair, the loaders, expireTime and
 * autoClean straight to the cache constructors.
 */
package com.galvavik.core.api.cache;

import com.galvavik.core.util.ExecutorThreadFactory;
import java.util.concurrent.Executors;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;

/**
 * the factory to create a cache
 *
 */
public class DataCacheFactory {

    private ExecutorService executorService;

    private ScheduledExecutorService scheduledExecutorService;

    public static Builder custom() {
        return new Builder();
    }

    public static class Builder {
        private ExecutorService executorService;

        private ScheduledExecutorService scheduledExecutorService;

        /**
         * threads to house keeping the cache
         */
        private int schedulerThreadCount = 1;

        public Builder() {
        }

        public DataCacheFactory build() {
            DataCacheFactory dataCacheFactory = new DataCacheFactory();

            if (this.executorService != null) {
                dataCacheFactory.executorService = this.executorService;
            } else {
                // A new pool per build call, so two factories never share it unless one is
                // supplied to both.
                dataCacheFactory.executorService = Executors.newCachedThreadPool(new ExecutorThreadFactory("DataCache"));
            }
            if (this.scheduledExecutorService != null) {
                //has been set
                dataCacheFactory.scheduledExecutorService = this.scheduledExecutorService;
            } else {
                // A count of 0 becomes 1; a negative count goes through to newScheduledThreadPool,
                // which rejects it with IllegalArgumentException.
                dataCacheFactory.scheduledExecutorService = Executors.newScheduledThreadPool(
                        this.schedulerThreadCount != 0 ? this.schedulerThreadCount : 1,
                        new ExecutorThreadFactory("DataCacheHouseKeeping")
                );
            }

            return dataCacheFactory;
        }

        public ExecutorService getExecutorService() {
            return executorService;
        }

        public ScheduledExecutorService getScheduledExecutorService() {
            return scheduledExecutorService;
        }

        public int getSchedulerThreadCount() {
            return schedulerThreadCount;
        }

        public Builder setExecutorService(ExecutorService executorService) {
            this.executorService = executorService;
            return this;
        }

        public Builder setScheduledExecutorService(ScheduledExecutorService scheduledExecutorService) {
            this.scheduledExecutorService = scheduledExecutorService;
            return this;
        }

        /**
         * Ignored when a scheduled executor has been set.
         */
        public Builder setSchedulerThreadCount(int schedulerThreadCount) {
            this.schedulerThreadCount = schedulerThreadCount;
            return this;
        }
    }



    /**
     * Private, so a factory is obtained only through Builder.build.
     */
    private DataCacheFactory() {
    }

    public <K, V> DataCache<K, V> create(DataCache.DataLoader<K, V> loader, Long expireTime) {
        return create(loader, expireTime, true);
    }

    /**
     * With autoClean false, this cache never schedules cleaning on the shared scheduler.
     */
    public <K, V> DataCache<K, V> create(DataCache.DataLoader<K, V> loader, Long expireTime, boolean autoClean) {
        return new DataCache<K, V>(executorService, scheduledExecutorService, loader, expireTime, autoClean);
    }

    public <K, V> DataCache<K, V> createAutoSyncCache(DataCache.DataLoader<K, V> loader, Long expireTime) {
        // Defaults to autoClean on and a timeInterval of 60 * 1000 = 60000.
        return createAutoSyncCache(loader, expireTime, true, 60 * 1000);
    }

    public <K, V> DataCache<K, V> createAutoSyncCache(DataCache.DataLoader<K, V> loader, Long expireTime, boolean autoClean, Integer timeInterval) {
        return new AutoSyncDataCache<K, V>(executorService, scheduledExecutorService, loader, expireTime, autoClean, timeInterval);
    }

    /**
     * Same shared executors, plus a batch loader that the collection get uses for stale keys.
     */
    public <K, V> DataCache<K, V> create(DataCache.DataLoader<K, V> loader, DataCache.BatchDataLoader<K, V> batchLoader, Long expireTime, boolean autoClean) {
        return new DataCache<K, V>(executorService, scheduledExecutorService, loader, batchLoader, expireTime, autoClean);
    }
}
