/*
 * Client for style definitions, built the same way as the message template client. Each StyleAPI
 * call becomes a synchronous request from BaseEntityRemoteAPI against the /styles paths, with the
 * id placed in a params map and the definition sent as JSON from JsonUtil.toJson. A null result
 * from executeSync gives a null return.
 */
package com.galvavik.themeservice.api.client;

import com.galvavik.core.api.client.APIException;
import com.galvavik.core.api.client.BaseEntityRemoteAPI;
import com.galvavik.core.api.result.data.EntityResultData;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.StyleAPI;
import com.galvavik.themeservice.domain.StyleDef;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StyleRemoteAPI extends BaseEntityRemoteAPI<StyleDef> implements StyleAPI {


    private static final String SINGLE_STYLE_DEF_API_URL = "/styles/{id}";
    private static final String STYLE_DEFS_API_URL = "/styles";

    @Override
    public StyleDef createStyleDef(StyleDef styleDef) throws APIException {
        EntityResultData resultData = (EntityResultData) buildSyncEntityRequest(0, STYLE_DEFS_API_URL, null, JsonUtil.toJson(styleDef), this).executeSync();
        if (resultData == null) return null;
        return (StyleDef) resultData.getEntity();
    }

    @Override
    protected Class<StyleDef> getEntityClass() {
        // Tells the base class which entity type this client handles.
        return StyleDef.class;
    }

    @Override
    public StyleDef getStyleDef(Long id) throws APIException {
        Map<String, String> params = new HashMap<String, String>();
        // id must not be null, because toString is called on it; the value fills the {id}
        // placeholder of the single-style path.
        params.put("id", id.toString());
        EntityResultData resultData = (EntityResultData) buildSyncEntityRequest(0, SINGLE_STYLE_DEF_API_URL, params, null, this).executeSync();
        if (resultData == null) return null;
        return (StyleDef) resultData.getEntity();

    }

    @Override
    public List<StyleDef> getStyleDefs() throws APIException {
        EntityResultData resultData = (EntityResultData) buildSyncEntityRequest(0, STYLE_DEFS_API_URL, null, null, this).executeSync();
        if (resultData == null) return null;
        // The cast to List<StyleDef> is unchecked, so element types are not verified here.
        return (List<StyleDef>) resultData.getEntities();
    }

    @Override
    public StyleDef updateSyleDef(Long id, StyleDef styleDef) throws APIException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id.toString());
        // Sends the full definition as the body to the path of the given id; null fields are
        // dropped by JsonUtil's mapper.
        EntityResultData resultData = (EntityResultData) buildSyncEntityRequest(0, SINGLE_STYLE_DEF_API_URL, params, JsonUtil.toJson(styleDef), this).executeSync();
        if (resultData == null) return null;
        return (StyleDef) resultData.getEntity();
    }
}
