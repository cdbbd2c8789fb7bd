/*
 * Each async method builds the matching sync request and wraps it in an HttpRequest with the
 * listener, so both forms share one construction path. The plain methods read the reply data as
 * the given class. The entity methods read it as EntityResultData parameterised by the entity
 * class. Only the upload method passes the text and file maps that make HttpSyncRequest send
 * multipart.
 */
package com.galvavik.services.api.factory;

import com.galvavik.core.api.client.ResponseListener;
import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.data.EntityResultData;
import com.galvavik.services.api.http.HttpRequest;
import com.galvavik.services.api.http.HttpSyncRequest;

import java.util.Map;

/**
 * Makes the requests of the remote APIs from a finished URL (signed by BaseRemoteAPI), a method
 * and a JSON body; the data of the reply is read as the given class.
 */
public class RequestFactory {

    public <T extends ResultData> HttpRequest<T> getRequest(int method, String url, String body,
                                                            ResponseListener<T> responseListener,
                                                            Object tag, Class<T> resultDataClazz) {
        return new HttpRequest<T>(getSyncRequest(method, url, body, tag, resultDataClazz), responseListener);
    }

    public <T extends ResultData> HttpSyncRequest<T> getSyncRequest(int method, String url, String body,
                                                                    Object tag, Class<T> resultDataClazz) {
        // Null maps keep this a plain request with the given method and a JSON body.
        return new HttpSyncRequest<T>(method, url, body, null, null, tag, resultDataClazz);
    }

    public <T extends ResultData> HttpSyncRequest<T> getUploadSyncRequest(String url, String body,
                                                                          Map<String, String> textContent,
                                                                          Map<String, byte[]> fileContent,
                                                                          Object tag, Class<T> resultDataClazz) {
        // Method 1 is POST; when both maps are null the body goes out as JSON instead of
        // multipart.
        return new HttpSyncRequest<T>(1, url, body, textContent, fileContent, tag, resultDataClazz);
    }

    public <D> HttpRequest<EntityResultData<D>> getEntityRequest(int method, String url, String body,
                                                                 ResponseListener<EntityResultData<D>> responseListener,
                                                                 Object tag, Class<D> entityClass) {
        return new HttpRequest<EntityResultData<D>>(getSyncEntityRequest(method, url, body, tag, entityClass), responseListener);
    }

    public <D> HttpSyncRequest<EntityResultData<D>> getSyncEntityRequest(int method, String url, String body,
                                                                         Object tag, Class<D> entityClass) {
        // EntityResultData.class followed by entityClass are the types handed to JsonUtil, so the
        // reply is read as Result<EntityResultData<D>>.
        return new HttpSyncRequest<EntityResultData<D>>(method, url, body, null, null, tag, EntityResultData.class, entityClass);
    }
}
