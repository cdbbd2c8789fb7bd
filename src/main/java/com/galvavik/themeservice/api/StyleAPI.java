/*
 * Declares create, fetch-by-id, list and update operations on style definitions, each of which can
 * throw APIException; StyleRemoteAPI implements it against the style paths.
 */
package com.galvavik.themeservice.api;

import com.galvavik.core.api.annotations.ServiceAPI;
import com.galvavik.core.api.client.APIException;
import com.galvavik.themeservice.api.client.StyleRemoteAPI;
import com.galvavik.themeservice.domain.StyleDef;

import java.util.List;

@ServiceAPI(moduleKey = "Theme", remoteAPI = StyleRemoteAPI.class)
public interface StyleAPI {


    public StyleDef createStyleDef(final StyleDef styleDef) throws APIException;

    public StyleDef getStyleDef(final Long id) throws APIException;

    public List<StyleDef> getStyleDefs() throws APIException;

    /**
     * Takes the id of the style to change along with its new definition.
     */
    public StyleDef updateSyleDef(final Long id, final StyleDef styleDef) throws APIException;


}
