/*
 * Declares one common-module call that reports a status check as a boolean, bound to
 * NettyMonitorRemoteAPI.
 */
package com.galvavik.core.api;

import com.galvavik.core.api.annotations.ServiceAPI;
import com.galvavik.core.api.client.APIException;
import com.galvavik.core.api.client.NettyMonitorRemoteAPI;

@ServiceAPI(moduleKey = "Common", remoteAPI = NettyMonitorRemoteAPI.class)
public interface NettyMonitorAPI {

    boolean checkStatus() throws APIException;

}
