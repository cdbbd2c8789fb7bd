/*
 * Declares the common-module calls for an instance: reading its info, listing module resources for
 * a resource group key, refreshing the cache, stopping consumption, and updating a property by
 * key. Any call may throw APIException. The ServiceAPI annotation ties the interface to
 * InstanceRemoteAPI.
 */
package com.galvavik.core.api;

import com.galvavik.core.api.annotations.ServiceAPI;
import com.galvavik.core.api.client.APIException;
import com.galvavik.core.api.client.InstanceRemoteAPI;
import com.galvavik.core.api.result.InstanceResultData;
import com.galvavik.core.domain.ModuleResourceData;

import java.util.List;

@ServiceAPI(moduleKey = "Common", remoteAPI = InstanceRemoteAPI.class)
public interface InstanceAPI {

    /**
     * 获取实例.
     */
    InstanceResultData getInstanceInfo() throws APIException;

    /**
     * 获取实例资源信息.
     */
    List<ModuleResourceData> getModuleResourceMap(String resourceGroupKey) throws APIException;

    /**
     * 刷新缓存.
     */
    boolean refreshCache() throws APIException;

    /**
     * 停止消费.
     */
    boolean stopConsumer() throws APIException;

    /**
     * 更新配置
     */
    boolean updateProperty(String key, String data) throws APIException;
}
