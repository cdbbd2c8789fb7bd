/*
 * Adds to batch lookup access to the underlying Guava cache and removal of one key, a list of
 * keys, or every entry.
 */
package com.galvavik.core.api.cache;

import com.google.common.cache.Cache;

import java.util.List;

public interface APIBatchCacheService<K,V> extends BatchCacheService<K,V> {

	/**
	 * 获取底层缓存.
	 */
	Cache<K, V> getDataCache();
	
	/**
	 * 清除缓存
	 */
	void invalidateAll();
	
	/**
	 * 清除缓存
	 */
	void invalidate(K k);
	/**
	 * 清除缓存
	 */
	void invalidate(List<K> keys);
}
