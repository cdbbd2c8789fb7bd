/*
 * Turns AbstractBatchCacheService into a fluent builder. Call newBuilder, then optionally
 * cacheSeconds, initialCapacity and maximumSize, then build with a BatchCache that performs the
 * API lookups. Settings must come before build, because build creates the Guava cache from the
 * values at that moment and later setter calls do not change it.
 */
package com.galvavik.core.api.cache;

import com.galvavik.core.api.client.APIException;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BatchCacheBuilder<K,V> extends AbstractBatchCacheService<K, V> {

	/**
	 * Returns a raw type, so the caller's assignment decides K and V.
	 */
	@SuppressWarnings("unchecked")
	public static BatchCacheBuilder newBuilder() {
		return new BatchCacheBuilder();
	}
	
	BatchCache<K,V> batchCache;
	private Cache<K, V> dataCache;
	
	@Override
	public Cache<K, V> getDataCache() {
		// Without build, this creates the cache lazily from the current settings. But batchCache
		// stays null, so both API lookups return null and misses are never filled.
		if (dataCache==null) {
	        this.dataCache = CacheBuilder.newBuilder()
	                .maximumSize(getMaximumSize())
	                .expireAfterWrite(getCacheSeconds(), TimeUnit.SECONDS)
	                .initialCapacity(getInitialCapacity())
	                .build(new CacheLoader<K,V>() {
				
				// A loading lookup goes through getOne, which checks this cache and then the API.
				@Override
				public V load(K arg0) throws APIException {
					return getOne(arg0);
				}
				});
		}

		return dataCache;
	}

	@Override
	public Map<K, V> getBatchFromAPI(List<K> subList) throws APIException {
		if (batchCache==null)
			return null;
		return batchCache.getBatchFromAPI(subList);
	}

	@Override
	public V getOneFromAPI(K key) throws APIException {
		if (batchCache==null)
			return null;
		return batchCache.getOneFromAPI(key);
	}
	
	/**
	 * Replaces any cache built earlier and drops its entries.
	 */
	public BatchCacheBuilder<K,V> build(final BatchCache<K,V> batchCache) {
		this.dataCache = CacheBuilder.newBuilder()
                .maximumSize(getMaximumSize())
                .expireAfterWrite(getCacheSeconds(), TimeUnit.SECONDS)
                .initialCapacity(getInitialCapacity())
                .build(new CacheLoader<K,V>() {
                	
                	@Override
                	public V load(K arg0) throws APIException {
                		return getOne(arg0);
                	}
                });
		this.batchCache=batchCache;
		return this;
	}
	
	public BatchCacheBuilder<K,V> cacheSeconds(int i) {
		this.setCacheSeconds(i);
		return this;
	}
	
	public BatchCacheBuilder<K,V> initialCapacity(int i) {
		this.setInitialCapacity(i);
		return this;
	}
	
	public BatchCacheBuilder<K,V> maximumSize(long i) {
		this.setMaximumSize(i);
		return this;
	}
	
	
	
}
