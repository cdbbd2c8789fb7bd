/*
 * Supplies the API lookups, for a key list and for a single key, that BatchCacheBuilder delegates
 * to.
 */
package com.galvavik.core.api.cache;

import com.galvavik.core.api.client.APIException;

import java.util.List;
import java.util.Map;

public interface BatchCache<K, V> {
	Map<K, V> getBatchFromAPI(List<K> subList) throws APIException;

	V getOneFromAPI(K key) throws APIException;
}
