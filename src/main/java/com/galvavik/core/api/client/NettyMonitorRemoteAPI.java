/*
 * Checks remote status with one synchronous call: method code 0 on the monitor path, no parameters
 * and no body. It returns the result's isSuccess flag.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.NettyMonitorAPI;
import com.galvavik.core.api.result.data.BooleanResultData;
import com.galvavik.services.api.http.HttpSyncRequest;

/**
 * netty监控请求接口
 */
public class NettyMonitorRemoteAPI extends BaseRemoteAPI implements NettyMonitorAPI {

    private final static String NETTY_MONITOR_API_URL = "/nettymonitor";

    @Override
    public boolean checkStatus() throws APIException {
        HttpSyncRequest<BooleanResultData> request = buildSyncRequest(0, NETTY_MONITOR_API_URL, null, null, this, BooleanResultData.class);
        BooleanResultData ret = request.executeSync();
        return ret.isSuccess();
    }
}
