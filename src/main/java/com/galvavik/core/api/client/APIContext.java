/*
 * Holds the settings that BaseRemoteAPI reads each time it builds a request URL: the default app
 * id, the MD5 secret, the RSA private key, the signing switch and the signing helpers. The access
 * token, current app id and request id live in ThreadLocal fields, so each thread sees only what
 * it set itself, and a value stays on that thread until it is set again. The other fields are
 * shared by all threads that use the same context.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.security.MD5SecurityUtil;
import com.galvavik.core.api.security.RequestUtil;
import com.galvavik.core.api.security.SHA1WithRSAUtil;

/**
 * 保存API请求的上下文信息
 */
public class APIContext {

    /**
     * accessToken
     * 
     * <pre>
     * <b>当前请求及当前线程有效</b>
     * </pre>
     */
    private ThreadLocal<String> accessToken  = new ThreadLocal<String>();
    /**
     * Default app id. BaseRemoteAPI also passes it to the signing string builder, even when a
     * per-thread app id is in effect.
     */
    private String              appId;
    /** 商家安全秘钥 */
    private String              appSecurity;
    /** 用于调用服务器接口的秘钥 */
    private String              privateKey;

    /** 是否开启签名 */
    private Boolean             signatureEnabled;

    private ThreadLocal<String> currentAppId     = new ThreadLocal<String>();

    /**
     * 请求id，用于跟踪请求
     * 
     * <pre>
     * <b>当前请求及当前线程有效</b>
     * </pre>
     */
    private ThreadLocal<String> currentRequestId = new ThreadLocal<String>();

    private RequestUtil           requestUtil           = new RequestUtil();
    private MD5SecurityUtil     md5SecurityUtil     = new MD5SecurityUtil();
    private SHA1WithRSAUtil sha1WithRSAUtil = new SHA1WithRSAUtil();

    public String getAccessToken() {
        return accessToken.get();
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecurity() {
        return appSecurity;
    }

    public String getCurrentAppId() {
        // Falls back to the shared appId when this thread has not set an app id or has set it to
        // null.
        return currentAppId.get() != null ? currentAppId.get() : appId;
    }

    public MD5SecurityUtil getMd5SecurityUtil() {
        return md5SecurityUtil;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getRequestId() {
        return currentRequestId.get();
    }

    public RequestUtil getRequestUtil() {
        return requestUtil;
    }

    public SHA1WithRSAUtil getSha1WithRSAUtil() {
        return sha1WithRSAUtil;
    }

    /**
     * BaseRemoteAPI treats null the same as true, so signing stays on unless this is set to false
     * explicitly.
     */
    public Boolean getSignatureEnabled() {
        return signatureEnabled;
    }

    /**
     * Affects only the calling thread; passing null stops the token from being added to later URLs
     * built on this thread.
     */
    public void setAccessToken(String token) {
        accessToken.set(token);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSecurity(String appSecurity) {
        this.appSecurity = appSecurity;
    }

    public void setCurrentAppId(String appId) {
        currentAppId.set(appId);
    }

    public void setMd5SecurityUtil(MD5SecurityUtil md5SecurityUtil) {
        this.md5SecurityUtil = md5SecurityUtil;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    public void setRequestId(String requestId) {
        currentRequestId.set(requestId);
    }

    public void setRequestUtil(RequestUtil requestUtil) {
        this.requestUtil = requestUtil;
    }

    public void setSha1WithRSAUtil(SHA1WithRSAUtil sha1WithRSAUtil) {
        this.sha1WithRSAUtil = sha1WithRSAUtil;
    }

    public void setSignatureEnabled(Boolean signatureEnabled) {
        this.signatureEnabled = signatureEnabled;
    }
}
