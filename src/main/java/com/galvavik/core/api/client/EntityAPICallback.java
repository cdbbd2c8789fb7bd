package com.galvavik.core.api.client;

/**
 * 回调接口
 *
 * @param <T>
 */
public interface EntityAPICallback<T> {
    /**
     * 请求执行成功的回调
     *
     * @param data
     */
    public void onSuccess(T data);

    /**
     * 请求出错的回调
     *
     * @param error
     */
    public void onFailure(Error error);

}
