/*
 * Builds requests whose result is EntityResultData<D>, where D is the subclass's entity type T or
 * a subtype. Asynchronous builders wrap an EntityAPICallback in an AbstractResponseListener that
 * forwards failures unchanged and, on success, passes either the single entity or the whole entity
 * list. Synchronous builders return the factory's HttpSyncRequest for the caller to execute. Every
 * URL comes from buildHttpUrl, so the base class's app id, token, timestamp and signing rules
 * apply, and init must have run first. Overloads without a class argument use getEntityClass.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.result.data.EntityResultData;
import com.galvavik.services.api.http.HttpRequest;
import com.galvavik.services.api.http.HttpSyncRequest;

import java.util.List;
import java.util.Map;

public abstract class BaseEntityRemoteAPI<T> extends BaseRemoteAPI {

    /**
     * 创建实例查询请求
     * @param method
     * @param path
     * @param params
     * @param body
     * @param callback
     * @param tag
     * @param <D>
     * @return
     */
    protected <D extends T> HttpRequest<EntityResultData<D>> buildEntityRequest(int method, String path,
                                                                                       Map<String, String> params,
                                                                                       String body,
                                                                                       final EntityAPICallback<List<D>> callback,
                                                                                       Object tag) {
        // Takes a list callback and delegates to buildListRequest, so the callback receives the
        // whole entity list rather than a single entity.
        return buildListRequest(method, path, params, body, callback, tag);
    }

    protected <D extends T> HttpRequest<EntityResultData<D>> buildListRequest(int method, String path,
                                                                                     Map<String, String> params,
                                                                                     String body,
                                                                                     final EntityAPICallback<List<D>> callback,
                                                                                     Object tag) {
        // Supplies getEntityClass as the class the factory uses for the entity type.
        return buildListRequest(method, path, params, body, callback, tag, getEntityClass());
    }

    /**
     * 创建列表查询请求
     * @param method
     * @param path
     * @param params
     * @param body
     * @param tag
     * @param <D>
     * @return
     */
    protected <D extends T> HttpSyncRequest<EntityResultData<D>> buildSyncEntityRequest(int method, String path,
                                                                                               Map<String, String> params,
                                                                                               String body, Object tag) {

        // Uses getEntityClass for the entity type; the request is only built here, and the caller
        // must execute it.
        return buildSyncEntityRequest(method, path, params, body, tag, getEntityClass());
    }

    protected <D extends T> HttpRequest<EntityResultData<D>> buildEntityRequest(int method, String path,
                                                                                       Map<String, String> params,
                                                                                       String body,
                                                                                       final EntityAPICallback<D> callback,
                                                                                       Object tag,
                                                                                       Class<D> entityClass) {
        // The anonymous listener captures callback, which must be non-null, because both the
        // success and failure hooks call it without a check.
        return buildEntityRequest(method, path, params, body,
            new AbstractResponseListener<EntityResultData<D>>() {
                @Override
                protected void processError(Error error) {
                    callback.onFailure(error);
                }

                @Override
                protected void processResultData(EntityResultData<D> resultData) {
                    // Hands only the first entity to the callback; an empty entity list yields
                    // null.
                    callback.onSuccess(resultData.getEntity());
                }
            }, tag, entityClass);
    }

    protected <D extends T> HttpRequest<EntityResultData<D>> buildListRequest(int method, String path,
                                                                                     Map<String, String> params,
                                                                                     String body,
                                                                                     final EntityAPICallback<List<D>> callback,
                                                                                     Object tag,
                                                                                     Class<D> entityClass) {
        // Wraps the callback the same way as the single-entity overload, but success hands over
        // getEntities instead of getEntity.
        return buildEntityRequest(method, path, params, body,
            new AbstractResponseListener<EntityResultData<D>>() {
                @Override
                protected void processError(Error error) {
                    callback.onFailure(error);
                }

                @Override
                protected void processResultData(EntityResultData<D> resultData) {
                    callback.onSuccess(resultData.getEntities());
                }
            }, tag, entityClass);
    }

    /**
     * D is not bound to T here, so any entity class can be requested. Unlike
     * BaseRemoteAPI.buildSyncRequest, this method does not check the class's type parameters.
     */
    protected <D> HttpSyncRequest<EntityResultData<D>> buildSyncEntityRequest(int method, String path,
                                                                                      Map<String, String> params,
                                                                                      String body, Object tag,
                                                                                      Class<D> entityClass) {
        // When the caller passes a map, building the URL adds appId, timestamp and possibly
        // accessToken and req_id to it, so the caller's map is changed.
        String url = buildHttpUrl(path, params, body);
        return getRequestFactory().getSyncEntityRequest(method, url, body, tag, entityClass);
    }

    /**
     * Common end point of the asynchronous builders: builds the signed URL, then asks the factory
     * for a request bound to the given listener and entity class.
     */
    private <D extends T> HttpRequest<EntityResultData<D>> buildEntityRequest(int method, String path,
                                                                                     Map<String, String> params,
                                                                                     String body,
                                                                                     ResponseListener<EntityResultData<D>> responseListener,
                                                                                     Object tag, Class<D> entityClass) {
        String url = buildHttpUrl(path, params, body);
        return getRequestFactory().getEntityRequest(method, url, body, responseListener,
            tag, entityClass);
    }

    /**
     * 返回泛型类型的realType。该方法的实现依赖于泛型的定义类型必须为：ExampleAPI<Entity>的形式，否则将无法正确返回对应的realType
     * 
     * @return
     */
    protected abstract <D extends T> Class<D> getEntityClass();
}
