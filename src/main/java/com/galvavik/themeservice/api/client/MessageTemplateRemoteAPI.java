/*
 * Client for message template definitions that turns each MessageTemplateAPI call into a
 * synchronous request built by BaseEntityRemoteAPI. Every method passes a path, an optional id
 * parameter map and an optional JSON body from JsonUtil.toJson. It then runs the request with
 * executeSync and unwraps the EntityResultData, returning null when no result comes back.
 */
package com.galvavik.themeservice.api.client;

import com.galvavik.core.api.client.APIException;
import com.galvavik.core.api.client.BaseEntityRemoteAPI;
import com.galvavik.core.api.result.data.EntityResultData;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.MessageTemplateAPI;
import com.galvavik.themeservice.domain.MessageTemplateDef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageTemplateRemoteAPI extends BaseEntityRemoteAPI<MessageTemplateDef> implements MessageTemplateAPI {


    /**
     * Both constants point at message template paths whatever their names say; the single-item
     * path carries an {id} placeholder filled from the params map.
     */
    private static final String SINGLE_STYLE_DEF_API_URL = "/messagetemplates/{id}";
    private static final String STYLE_DEFS_API_URL = "/messagetemplates";

    @Override
    public MessageTemplateDef createMessageTemplateDef(MessageTemplateDef messageTemplateDef) throws APIException {
        // The definition is serialized with JsonUtil, so its null fields are left out of the body;
        // a null definition gives a null body.
        EntityResultData resultData = (EntityResultData) buildSyncEntityRequest(0, STYLE_DEFS_API_URL, null, JsonUtil.toJson(messageTemplateDef), this).executeSync();
        if (resultData == null) return null;
        return (MessageTemplateDef) resultData.getEntity();
    }

    @Override
    protected Class<MessageTemplateDef> getEntityClass() {
        return MessageTemplateDef.class;
    }

    @Override
    public MessageTemplateDef getMessageTemplateDef(Long id) throws APIException {
        Map<String, String> params = new HashMap<String, String>();
        // id must not be null, since toString is called on it before any request is built.
        params.put("id", id.toString());
        EntityResultData resultData = (EntityResultData) buildSyncEntityRequest(0, SINGLE_STYLE_DEF_API_URL, params, null, this).executeSync();
        if (resultData == null) return null;
        return (MessageTemplateDef) resultData.getEntity();

    }

    @Override
    public List<MessageTemplateDef> getMessageTemplateDefs() throws APIException {
        EntityResultData resultData = (EntityResultData) buildSyncEntityRequest(0, STYLE_DEFS_API_URL, null, null, this).executeSync();
        if (resultData == null) return null;
        // The cast is unchecked, so the element types of the returned list are not verified here.
        return (List<MessageTemplateDef>) resultData.getEntities();
    }

    @Override
    public MessageTemplateDef updateSyleDef(Long id, MessageTemplateDef messageTemplateDef) throws APIException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id.toString());
        EntityResultData resultData = (EntityResultData) buildSyncEntityRequest(0, SINGLE_STYLE_DEF_API_URL, params, JsonUtil.toJson(messageTemplateDef), this).executeSync();
        if (resultData == null) return null;
        return (MessageTemplateDef) resultData.getEntity();
    }
}
