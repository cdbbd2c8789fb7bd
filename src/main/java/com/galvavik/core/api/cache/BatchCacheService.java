/*
 * Declares lookup of many keys as a map and of one key, each possibly reaching a remote service.
 */
package com.galvavik.core.api.cache;

import com.galvavik.core.api.client.APIException;

import java.util.List;
import java.util.Map;

public interface BatchCacheService<K,V> {

	/**
	 * 获取缓存或远程服务的信息。
	 */
	Map<K, V> batchRequest(List<K> fs) throws APIException;

	V getOne(K key) throws APIException;
	
}
