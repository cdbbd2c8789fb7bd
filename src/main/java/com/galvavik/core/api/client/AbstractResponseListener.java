/*
 * Maps the three ResponseListener callbacks onto two abstract hooks. A ResultStatus failure
 * becomes a new APIError holding its status code and message, with no root cause, and then goes to
 * processError like any other Error. A successful result goes straight to processResultData.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.result.ResultStatus;

public abstract class AbstractResponseListener<T extends ResultData> implements ResponseListener<T> {
    @Override
    public void onFailure(ResultStatus resultStatus) {
        APIError error = new APIError();
        error.setErrorCode(resultStatus.getStatuscode());
        error.setMessage(resultStatus.getMessage());
        processError(error);
    }

    @Override
    public void onResponse(T resultData) {
        processResultData(resultData);
    }

    @Override
    public void onFailure(Error error) {
        processError(error);
    }

    /**
     * 处理错误
     * 
     * @param error
     */
    protected abstract void processError(Error error);

    /**
     * 处理执行结果
     * 
     * @param resultData
     */
    protected abstract void processResultData(T resultData);

}
