package com.galvavik.core.api.client;

/**
 * API Error对象
 * <p>
 * 描述API请求错误信息，包含了错误编码和错误消息
 * 
 */
public interface Error {

    /**
     * 返回错误代码
     * 
     * @return
     */
    String getErrorCode();

    /**
     * 返回错误信息
     * 
     * @return
     */
    String getMessage();

    /**
     * 返回rootCause异常
     * 
     * @return
     */
    Exception getRootCause();

    /**
     * The setters let a handler fill in or change an error after it is created.
     */
    void setErrorCode(String errorCode);

    void setMessage(String message);

    void setRootCause(Exception e);
}
