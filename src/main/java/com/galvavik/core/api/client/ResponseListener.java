package com.galvavik.core.api.client;

import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.ResultStatus;

/**
 * 响应结果回调
 *
 * @param <T>
 */
public interface ResponseListener<T extends ResultData> {

    /**
     * 当请求失败时，使用ResultStatus对错误信息进行封装后回调
     * 
     * @param resultStatus
     */
    public void onFailure(ResultStatus resultStatus);

    /**
     * 返回响应回来的执行结果
     * 
     * @param resultData
     */
    public void onResponse(T resultData);

    /**
     * 参考 {@link Error#getErrorCode()}
     * 
     * @param error
     */
    public void onFailure(Error error);
}
