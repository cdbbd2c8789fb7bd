/*
 * Base for remote API clients. It turns a path, parameters and a body into a signed request URL,
 * then asks a RequestFactory for an asynchronous or synchronous request. init must be called first
 * to supply the factory, the base path and the shared APIContext. On each call, buildHttpUrl reads
 * the app id, token, request id, keys and signing helpers from that context. The APICallback
 * overload of buildRequest wraps the callback in an AbstractResponseListener and then takes the
 * listener path.
 */
package com.galvavik.core.api.client;

import com.galvavik.core.api.result.ResultData;
import com.galvavik.core.api.security.RequestUtil;
import com.galvavik.services.api.factory.RequestFactory;
import com.galvavik.services.api.http.HttpRequest;
import com.galvavik.services.api.http.HttpSyncRequest;
import com.galvavik.services.api.util.Assert;
import com.galvavik.services.api.util.URLUtils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 抽象远程调用
 */
public abstract class BaseRemoteAPI {

    private static final Logger log = LoggerFactory.getLogger(BaseRemoteAPI.class);
    private String              mBaseAPIPath;
    private RequestFactory      requestFactory;
    private APIContext          apiContext;

    /**
     * 构建HTTP Url地址
     * 
     * @param path
     * @param params
     * @param body
     * @return
     */
    protected String buildHttpUrl(String path, Map<String, String> params, String body) {
        // These checks fail until init has stored the factory and the base path.
        Assert.stateNotNull(requestFactory, "requestfactory could not be null");
        Assert.stateNotNull(mBaseAPIPath, "mBaseAPIPath could not be null");

        // 处理接口地址上的前面部分
        if (!path.startsWith("/") && !path.startsWith("http:")) {
            // Example: "user" becomes "/user". Paths that start with "/" or "http:" are left as
            // given.
            path = "/" + path;
        }

        // 处理appId
        if (params == null) {
            // When a map is passed, the caller's own map is filled in, so the parameters added
            // below stay in it after the call.
            params = new HashMap<String, String>();
        }
        // appId is always overwritten with the current thread's app id, even if the caller
        // supplied one.
        params.put("appId", apiContext.getCurrentAppId());

        // 处理查询过程中的accessToken
        if (!params.containsKey("accessToken") && apiContext.getAccessToken() != null) {
            // A caller-supplied accessToken wins; the context's token is added only when the
            // caller gave none.
            params.put("accessToken", apiContext.getAccessToken());
        }
        // 时间戳
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));

        // 处理requestId，用作跟踪使用
        if (!params.containsKey("req_id") && apiContext.getRequestId() != null) {
            // As with the token, a caller-supplied req_id is kept, and the thread's request id is
            // only a fallback.
            params.put("req_id", apiContext.getRequestId());
        }

        // 处理接口请求参数
        StringBuilder url = new StringBuilder();
        url.append(mBaseAPIPath);
        // Holds the raw, unencoded values of the query parameters only. Parameters used to fill
        // path placeholders are left out, and this map is what gets signed.
        Map<String, String> orgParamMap = new HashMap<String, String>();
        StringBuilder paramSb = new StringBuilder();
        if (params != null) {
            // Query parameters appear in HashMap iteration order, not in the order the caller
            // added them.
            for (String key : params.keySet()) {
                // 处理path上的参数
                if (path.indexOf("{" + key + "}") > -1) {
                    // Example: "/user/{id}" with id=5 becomes "/user/5". The key and value are
                    // taken literally, and the value is URL encoded.
                    path = path.replace("{" + key + "}", URLUtils.encodeURIComponent(params.get(key)));
                }
                // 处理url后面的参数
                else {
                    String value = URLUtils.encodeURIComponent(params.get(key));
                    paramSb.append(key);
                    paramSb.append("=");
                    paramSb.append(value);
                    paramSb.append("&");
                    orgParamMap.put(key, params.get(key));
                }
            }
        }
        // 签名处理
        if (apiContext.getSignatureEnabled() == null || apiContext.getSignatureEnabled()) {
            RequestUtil requestUtil = apiContext.getRequestUtil();
            // The signed string uses the context's default appId rather than the per-thread one,
            // the path after placeholder substitution, the raw query parameters and the body. sign
            // and signType are appended afterwards and are not part of it.
            String toBeSigned = requestUtil.buildOrderedParamStr(apiContext.getAppId(), path,
                orgParamMap, body);
            String sign;
            // A private key selects SHA1withRSA signing and adds a signType parameter. Otherwise
            // the string is signed with MD5 using appSecurity, and no signType is sent.
            if (apiContext.getPrivateKey() != null) {
                sign = apiContext.getSha1WithRSAUtil().sign(toBeSigned, apiContext.getPrivateKey());
                paramSb.append("sign");
                paramSb.append("=");
                paramSb.append(URLUtils.encodeURIComponent(sign));
                paramSb.append("&");
                paramSb.append("signType");
                paramSb.append("=");
                paramSb.append(RequestUtil.SignType.SHA1WITHRSA);
                paramSb.append("&");
            } else {
                sign = apiContext.getMd5SecurityUtil().sign(toBeSigned, apiContext.getAppSecurity());
                paramSb.append("sign");
                paramSb.append("=");
                paramSb.append(URLUtils.encodeURIComponent(sign));
                paramSb.append("&");
            }
        }
        // The path starts with "/" unless it begins with "http:", so a trailing slash on the base
        // path is dropped to avoid a double slash. For example, base "/api/" and path "user" give
        // "/api/user".
        if (mBaseAPIPath.endsWith("/")) {
            url.deleteCharAt(url.length() - 1);
        }
        url.append(path);
        // Every appended parameter ends with "&", so the last character is cut before joining.
        // When there are no parameters, no "?" is added.
        int index = paramSb.length();
        if (index > 0) {
            url.append("?");
            // 去除最后的‘&’字符
            url.append(paramSb.toString().substring(0, index - 1));
        }
        return url.toString();
    }

    protected <T extends ResultData> HttpRequest<T> buildRequest(int method, String path,
                                                                        Map<String, String> params,
                                                                        String body,
                                                                        final ResponseListener<T> responseListener,
                                                                        Object tag,
                                                                        Class<T> resultDataClazz) {
        String url = buildHttpUrl(path, params, body);
        return getRequestFactory().getRequest(method, url, body, responseListener, tag,
            resultDataClazz);

    }

    protected <T extends ResultData> HttpSyncRequest<T> buildSyncRequest(int method, String path,
                                                                                Map<String, String> params,
                                                                                String body,
                                                                                Object tag,
                                                                                Class<T> resultDataClazz) {
        String url = buildHttpUrl(path, params, body);
        //判断泛型类型参数，包含参数需要使用子类实现，不能使用公共推出方法
        if (resultDataClazz.getTypeParameters().length > 0) {
            throw new RuntimeException("ResultData With Type Parameter should not use this method, please use BaseEntityRemoteAPI.");
        }
        return getRequestFactory().getSyncRequest(method, url, body, tag, resultDataClazz);
    }
    
    protected <T extends ResultData> HttpSyncRequest<T> buildSyncUploadRequest(String path,
                                                                                Map<String, String> params,
                                                                                String body,
                                                                                Map<String, String> textContent, Map<String, byte[]> fileContent,
                                                                                Object tag,
                                                                                Class<T> resultDataClazz) {
        // The body is kept out of the URL build, so it is not part of the signed string, but it is
        // still passed to the factory along with the text and file parts.
        String url = buildHttpUrl(path, params, null);
        //判断泛型类型参数，包含参数需要使用子类实现，不能使用公共推出方法
        if (resultDataClazz.getTypeParameters().length > 0) {
            throw new RuntimeException("ResultData With Type Parameter should not use this method, please use BaseEntityRemoteAPI.");
        }
        return getRequestFactory().getUploadSyncRequest(url, body, textContent, fileContent, tag, resultDataClazz);
    }

    protected String getAppId() {
        // Returns the thread's app id when one is set, otherwise the context's default.
        return apiContext.getCurrentAppId();
    }

    public RequestFactory getRequestFactory() {
        return requestFactory;
    }

    public void init(RequestFactory requestFactory, String mBaseAPIPath, APIContext apiContext) {
        Assert.argNotNull(requestFactory, "requestfactory could not be null");
        Assert.argNotNull(mBaseAPIPath, "mBaseAPIPath could not be null");
        this.requestFactory = requestFactory;
        this.mBaseAPIPath = mBaseAPIPath;
        this.apiContext = apiContext;
    }

    public void setRequestFactory(RequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    protected <T extends ResultData> HttpRequest<T> buildRequest(int method, String path,
                                                                        Map<String, String> params,
                                                                        String body,
                                                                        final APICallback<T> callback,
                                                                        Object tag,
                                                                        Class<T> resultDataClazz) {
        return buildRequest(method, path, params, body, new AbstractResponseListener<T>() {
            @Override
            protected void processError(Error error) {
                callback.onFailure(error);
            }

            @Override
            protected void processResultData(T resultData) {
                callback.onSuccess(resultData);
            }
        }, tag, resultDataClazz);
    }
}
