/*
 * Declares create, fetch-by-id, list and update operations on message template definitions, each
 * of which can throw APIException; MessageTemplateRemoteAPI implements it against the message
 * template paths.
 */
package com.galvavik.themeservice.api;

import com.galvavik.core.api.annotations.ServiceAPI;
import com.galvavik.core.api.client.APIException;
import com.galvavik.themeservice.api.client.MessageTemplateRemoteAPI;
import com.galvavik.themeservice.domain.MessageTemplateDef;

import java.util.List;

@ServiceAPI(moduleKey = "Theme", remoteAPI = MessageTemplateRemoteAPI.class)
public interface MessageTemplateAPI {


    public MessageTemplateDef createMessageTemplateDef(final MessageTemplateDef messageTemplateDef) throws APIException;

    public MessageTemplateDef getMessageTemplateDef(final Long id) throws APIException;

    public List<MessageTemplateDef> getMessageTemplateDefs() throws APIException;

    /**
     * This operates on message templates: the client sends the definition to the template path for
     * the given id.
     */
    public MessageTemplateDef updateSyleDef(final Long id, final MessageTemplateDef messageTemplateDef) throws APIException;


}
