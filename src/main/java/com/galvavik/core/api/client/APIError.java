/*
 * Mutable holder for an error code, a message and an optional root-cause exception, implementing
 * Error. AbstractResponseListener fills the code and message from a ResultStatus and leaves the
 * root cause null.
 */
package com.galvavik.core.api.client;

/**
 * API Error对象
 * <p>
 * 描述API请求错误信息，包含了错误编码和错误消息
 * 
 */
public class APIError implements Error {
    private String    errorCode;
    private String    message;
    private Exception exception;

    /**
     * 返回错误代码
     * 
     * @return
     */
    @Override
    public String getErrorCode() {
        return errorCode;
    }

    /**
     * 返回错误信息
     * 
     * @return
     */
    @Override
    public String getMessage() {
        return message;
    }

    /**
     * 返回RootCause异常信息
     *
     * @return
     */
    @Override
    public Exception getRootCause() {
        return exception;
    }

    @Override
    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Stores the exception that getRootCause returns later; all three fields start as null.
     */
    @Override
    public void setRootCause(Exception exception) {
        this.exception = exception;
    }
}
