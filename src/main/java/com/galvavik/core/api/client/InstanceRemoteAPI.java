/*
 * Implements InstanceAPI with synchronous calls that are built and executed at once. Reads use
 * method code 0 with no body. Operations use method code 1 with a JSON body made from an
 * OpInstanceReq or a PropertyReq. Every call passes this object as the request tag. The operation
 * calls reduce their result to its isSuccess flag, and any APIException from executeSync
 * propagates to the caller.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.InstanceAPI;
import com.galvavik.core.api.request.OpInstanceReq;
import com.galvavik.core.api.request.PropertyReq;
import com.galvavik.core.api.result.InstanceResultData;
import com.galvavik.core.api.result.ModuleResourceResultData;
import com.galvavik.core.api.result.data.BooleanResultData;
import com.galvavik.core.domain.ModuleResourceData;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.services.api.http.HttpSyncRequest;

import java.util.List;

/**
 * 实例API接口
 */
public class InstanceRemoteAPI extends BaseRemoteAPI implements InstanceAPI {

    private static final String INSTANCE_API_URL            = "/instance";

    private static final String INSTANCE_PROPERTIES_API_URL = "/instance/properties";


    @Override
    public InstanceResultData getInstanceInfo() throws APIException {
        HttpSyncRequest<InstanceResultData> request = buildSyncRequest(0, INSTANCE_API_URL, null, null, this, InstanceResultData.class);
        return request.executeSync();
    }

    @Override
    public List<ModuleResourceData> getModuleResourceMap(String moduleCode) throws APIException {
        // The module code itself is used as the request path; buildHttpUrl adds a leading slash
        // when it lacks one.
        HttpSyncRequest<ModuleResourceResultData> request = buildSyncRequest(0, moduleCode, null, null, this, ModuleResourceResultData.class);
        ModuleResourceResultData ret = request.executeSync();
        return ret.getModuleResourceDataList();
    }


    @Override
    public boolean refreshCache() throws APIException {
        OpInstanceReq opInstanceReq = new OpInstanceReq();
        opInstanceReq.setOp(OpInstanceReq.Operation.RefreshCache);
        // Uses the same endpoint as getInstanceInfo but with method code 1. The operation name is
        // carried only in the JSON body.
        HttpSyncRequest<BooleanResultData> request = buildSyncRequest(1, INSTANCE_API_URL, null, JsonUtil.toJson(opInstanceReq), this, BooleanResultData.class);
        BooleanResultData resultData = request.executeSync();
        return resultData.isSuccess();
    }

    @Override
    public boolean stopConsumer() throws APIException {
        OpInstanceReq opInstanceReq = new OpInstanceReq();
        opInstanceReq.setOp(OpInstanceReq.Operation.StopConsumer);
        HttpSyncRequest<BooleanResultData> request = buildSyncRequest(1, INSTANCE_API_URL, null, JsonUtil.toJson(opInstanceReq), this, BooleanResultData.class);
        BooleanResultData resultData = request.executeSync();
        return resultData.isSuccess();
    }

    @Override
    public boolean updateProperty(String propertyName, String value) throws APIException {
        PropertyReq propertyReq = new PropertyReq();
        propertyReq.setPropertyName(propertyName);
        propertyReq.setValue(value);
        // Property updates go to a separate path, with the name and value sent together in the
        // JSON body.
        HttpSyncRequest<BooleanResultData> request = buildSyncRequest(1, INSTANCE_PROPERTIES_API_URL, null, JsonUtil.toJson(propertyReq), this, BooleanResultData.class);
        BooleanResultData resultData = request.executeSync();
        return resultData.isSuccess();
    }
}
