/*
 * Sends one API request over a shared asynchronous HTTP client and hands the parsed result to a
 * RequestCallback on a chosen Handler. Each send variant first checks connectivity, then rewrites
 * the url and builds a body from RequestParams: either a plain form multipart body, or a
 * DES-encrypted JSON document carried in one multipart part. It then issues a POST, PUT or GET.
 * Responses that lack the plain status marker are decrypted, then run through parseResponseBody,
 * which applies the ResponseParser, the onResponseParsed hook and reportStatus in that order.
 * Every failure path, including no network, becomes a status-shaped error document that is parsed
 * the same way, so callbacks get the parser's output for failures as well as successes.
 */
package com.q.http;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.rendalio.ui.R;
import com.alsania.domain.SystemInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.net.SslSocketFactory;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppLog;
import com.alsania.utils.OpenfireManager;
import com.alsania.utils.UrlHelper;
import com.alsania.utils.Utils;
import com.app.crypto.DesHelper;
import com.o.log.ErrorLogger;
import com.taltatec.pagecontext.ContextStack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold per-request state (url, params, listener, handler) that is not reset between
 * sends. A second send on the same instance replaces the listener and handler that callbacks still
 * pending from the first will use.
 */
public class BaseHttpRequest{
	/**
	 * One client shared by every request in the process, created lazily in getClient under the
	 * class lock.
	 */
	static AsyncHttpClient client = null;
	protected String url = null;
	protected RequestParams params = null;
	protected Context context = null;
	protected ResponseParser parser = null;
	protected RequestCallback listener=null;
    /**
     * Bound to the main looper at construction, so callbacks run on the UI thread unless a send is
     * given another handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Chosen on each send; deliverResult posts nothing while this is null.
     */
    private Handler callbackHandler;

    public BaseHttpRequest(String url,RequestParams params,ResponseParser parser,Context context){
		this.url = url;
		this.params = params;
		this.parser = parser;
		this.context = context;
	}
	

    /**
     * Copies the name/value pairs from ContextStack onto the shared client. It runs on every
     * getClient call so the headers follow the current context; a null map adds nothing.
     */
    private static void applyDefaultHeaders() {
        HashMap<String,String> headers = ContextStack.collectParams();
        if (headers != null) {
            for (java.util.Map.Entry<String,String> entry : headers.entrySet()) {
                client.addHeader(entry.getKey(), entry.getValue());
            }
        }
    }

    /**
     * Builds the encrypted body for sendText and sendMultipartText as a document {"data": {...}}.
     * The data object starts from the JSON text stored with setUrl (or empty), receives the common
     * parameters, then every non-null param, which overwrites a common value with the same key.
     * For params {"page": 2} and no stored text, data holds the common fields plus "page": 2. The
     * url argument is used only for logging, and the method returns null when the JSON cannot be
     * built or encryption fails.
     */
    private MultipartEntity buildMultipartJsonBody(String url,RequestParams params){
        JSONObject jobj = new JSONObject();
        String json = null;
        try {
            // The stored text must be a JSON object; otherwise the JSONException leaves json null
            // and the method returns null below.
            JSONObject dataJson = (params.getUrl()==null)?new JSONObject():new JSONObject(params.getUrl());
            ApiRequests.getInstance().addCommonParams(dataJson,true,true,true,context);
            HashMap<String,Object> hp = params.getParams();
            for (java.util.Map.Entry<String,Object> entry : hp.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key!=null&&value!=null) {
                    dataJson.put(key, value);
                }
            }
            jobj.put("data", dataJson);
            json = jobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(json==null){
            return null;
        }
        AppLog.logInfo("EnBaseHttpRequest","Request Url: " + url + "\n------ Body :\n" + json);
        String encoder = null;
        try {
            // The whole document is encrypted with the app key, and any exception abandons the
            // request by returning null.
            encoder = DesHelper.encrypt(json, Utils.getEncryptKey());
        } catch (Exception e1) {
            return null;
        }
        MultipartEntity reqEntity = new MultipartEntity();
        try {
            // The ciphertext travels as the single text part named jsonstr, ahead of any file
            // parts.
            reqEntity.addPart("jsonstr",new StringBody(encoder, Charset.forName("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A missing or empty file makes the whole request fail.
        for(RequestParams.FileParam fp : this.params.getFiles()){
            File file = new File(fp.path);
            if (!file.exists() || file.length() <= 0) {
                reqEntity = null;
                break;
            }
            FileBody fileBody = new FileBody(file);
            reqEntity.addPart(fp.fieldName, fileBody);
        }
        return reqEntity;
	}

    /**
     * Builds the same {"data": {...}} document as buildMultipartJsonBody, left unencrypted, for
     * UrlHelper.buildPostUrl. It returns null if a JSONException occurs.
     */
    private String buildJsonString(RequestParams params){
        JSONObject jobj = new JSONObject();
        String json = null;
        try {
            JSONObject jData = (params.getUrl()==null)?new JSONObject():new JSONObject(params.getUrl());
            ApiRequests.getInstance().addCommonParams(jData,true,true,true,context);
            HashMap<String,Object> hp = params.getParams();
            for (java.util.Map.Entry<String,Object> entry : hp.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();
                if (key!=null&&value!=null) {
                    jData.put(key, value);
                }
            }
            jobj.put("data", jData);
            json = jobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Builds the body for sendWithHandler: each non-null param is cast to String and becomes a
     * UTF-8 text part under its own key, followed by the files. Unlike the encrypted body, a
     * missing or empty file is skipped here instead of failing the request.
     */
    private HttpEntity buildFormMultipartBody(RequestParams params){
        MultipartEntity reqEntity = new MultipartEntity();
        HashMap<String,Object> hp = params.getParams();
        for (java.util.Map.Entry<String,Object> entry : hp.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (key!=null&&value!=null) {
                try {
                    reqEntity.addPart(key, new StringBody((String)value, Charset.forName("UTF-8")));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }
        for(RequestParams.FileParam fp : params.getFiles()){
            File file = new File(fp.path);
            if ((file.exists()) && (file.length()>0)) {
                // Here the part carries the caller's fileName instead of the file's own name.
                FileBody fileBody = new FileBody(file,fp.fileName);
                reqEntity.addPart(fp.fieldName, fileBody);
            }
        }
        return reqEntity;
    }

    /**
     * Posts the callback onto callbackHandler, so onRequestFinish runs on that handler's thread
     * after this method returns. With no listener or no handler, the result is dropped.
     */
    private void deliverResult(final Object result){
        if (listener!=null && callbackHandler != null) {
            callbackHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onRequestFinish(BaseHttpRequest.this, result);
                }
            });
        }
    }
	/**
	 * Returns the process-wide client, building it on first use with timeouts, the SSL socket
	 * factory and a user agent, on HTTP and HTTPS ports 80 and 443. It is synchronized so
	 * concurrent first calls build only one client; if setup throws, the error is only printed.
	 */
	public static synchronized AsyncHttpClient getClient(Context context){
		if(client == null){
			try {
				client = new AsyncHttpClient (true,80,443);
				// The configured timeout is in seconds, so a value of 30 becomes 30000 ms for both
				// the connect and response timeouts.
				client.setConnectTimeout(SystemInfo.getShareSystem().getDefaultTimeOutSeconds() *1000);
				client.setResponseTimeout(SystemInfo.getShareSystem().getDefaultTimeOutSeconds() *1000);
				SslSocketFactory sslfact = new SslSocketFactory(null);
				client.setSSLSocketFactory(sslfact);
				// The user agent is loginResource, the Android release and the device model joined
				// by underscores.
				String user_agent = OpenfireManager.loginResource+"_"+android.os.Build.VERSION.RELEASE+"_"+Build.MODEL;
				client.setUserAgent(user_agent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        // Headers are reapplied even when the client already exists.
        applyDefaultHeaders();
		return client;
	}
	
	/**
	 * Type 1 selects the API URL builder; any other value selects the server URL builder.
	 */
	public static String resolveUrl(String currentPath,int type){
		if(type==1)
			return ApiRequests.getInstance().buildApiUrl(currentPath);
		else
			return ApiRequests.getInstance().buildServUrl(currentPath);
	}
	
	/**
	 * Same type switch as resolveUrl, but the builders also receive the parameter map.
	 */
	public static String resolveUrlWithParams(String currentPath,int type,HashMap<Object,Object>param){
		if(type==1)
			return ApiRequests.getInstance().buildUrl2(currentPath, param);
		else
			return ApiRequests.getInstance().buildUrlWithParams(currentPath, param);
	}

    /**
     * Builds {"status": {code -1000, network-unavailable message}}, the same shape a server
     * response has, so the parser can read it. Returns null only if building the JSON throws.
     */
    private JSONObject buildNetworkErrorJson() {
        JSONObject jobj = new JSONObject();
        JSONObject jobjStatus = new JSONObject();
        try {
            jobjStatus.put(ApiEndpoints.statusCodeKey, -1000);
            jobjStatus.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
            jobj.put("status", jobjStatus);
            return jobj;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Text form of buildNetworkErrorJson, fed to the parser as if it were a server response.
     */
    private String buildNetworkErrorString() {
        JSONObject jobj = buildNetworkErrorJson();
        return jobj.toString();
    }

    /**
     * Returns null when the device has a connection. Otherwise it returns a status document with
     * code -1000 and the no-connectivity message, which each send parses and delivers before
     * returning false.
     */
    private String checkConnectivityError() {
        boolean networkConnected = Utils.isNetworkConnected(context);
        if (!networkConnected) {
            JSONObject jobj = new JSONObject();
            JSONObject jobjStatus = new JSONObject();
            try {
                jobjStatus.put(ApiEndpoints.statusCodeKey, -1000);
                jobjStatus.put(ApiEndpoints.messageKey, context.getResources().getString(R.string.no_connectivity_internet));
                jobj.put("status", jobjStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jobj.toString();
        }
        return null;
    }

    /**
     * Ignores the response text: every transport failure and every body-building failure is
     * reported as the same network error document, parsed so the listener gets the parser's result
     * type.
     */
    private Object handleNetworkError(String response) {
        String jsonStr = buildNetworkErrorString();
        return parseResponseBody(jsonStr);
    }

    /**
     * Runs one response through a fixed order of steps: push the raw text onto ContextStack, parse
     * it, call onResponseParsed, then call reportStatus.
     */
    private Object parseResponseBody(String json) {
        Object result = null;
        try {
            ContextStack.pushJsonContext(json);
            result = parser.parseResponse(json);
            onResponseParsed(result);
            reportStatus(result);
        } catch (Exception e) {
            // If the hook or reportStatus throws after a result exists, the result is replaced by
            // a network error of the same kind, JSONObject or HashMap. Other result types pass
            // through unchanged, and so does the null left when the parser itself throws.
            if (result instanceof JSONObject) {
                result = buildNetworkErrorJson();
            } else if (result instanceof HashMap) {
                HashMap<Object, Object> map = new HashMap<Object, Object>();
                map.put(ApiEndpoints.statusCodeKey, -1000);
                map.put(ApiEndpoints.messageKey, context.getResources().getString(R.string.network_cannot_use));
                result = map;
            }
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Form multipart POST, with callbacks delivered on the main thread.
     */
    public final boolean send(RequestCallback callback) {
        return sendWithHandler(callback, mainHandler);
    }

    /**
     * Returns false when the request ends before sending, after the error result has already been
     * queued to the callback; returns true once the POST is queued. The url field is replaced in
     * place by the built URL.
     */
    public final boolean sendWithHandler(RequestCallback callback, Handler handler) {
        this.listener = callback;
        if (handler != null) {
            this.callbackHandler = handler;
        } else {
            this.callbackHandler = mainHandler;
        }

        String error = checkConnectivityError();
        if (error != null) {
            deliverResult(parseResponseBody(error));
            return false;
        }

        buildJsonString(this.params);
        url = UrlHelper.buildPostUrl(url, null);
        HttpEntity entity = buildFormMultipartBody(this.params);
        if(entity==null){
            deliverResult(handleNetworkError(null));
            return false;
        }
        AsyncHttpClient client = getClient(context);
        // Both outcomes end in deliverResult, so the callback fires once for each request actually
        // sent.
        client.post(context, url, entity, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppLog.logDebug("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + responseString);
                Object resultObj = handleNetworkError(responseString);
                deliverResult(resultObj);
                logFailure(statusCode, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Responses without the plain marker key arrive encrypted.
                if (responseString != null && !responseString.contains("status")) {
                    String decoded = null;
                    try {
                        // If decryption throws, decoded stays null and the parser receives null.
                        decoded = DesHelper.decrypt(responseString, Utils.getEncryptKey());
                    } catch (Exception e) {
                        logException(statusCode, e);
                    }
                    responseString = decoded;
                }
                // The decrypted text, not the raw body, is what gets parsed and logged.
                Object resultObj = parseResponseBody(responseString);
                AppLog.logWarn("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + responseString);
                deliverResult(resultObj);
            }
        });
        return true;
    }

    /**
     * Returns the live params object that the send methods read.
     */
    public RequestParams getRequestParams() {
        return this.params;
    }

    /**
     * Reduces a parsed result to a status map and passes it to ApiRequests.checkResponseCode. A
     * null result counts as a network error. A JSONObject is read from its nested status object,
     * or from itself if there is none; a HashMap is used as is. Any other type, such as the String
     * from the text parser type, passes null.
     */
    public final void reportStatus(Object result) {
        if (result == null) {
            result = buildNetworkErrorJson();
        }

        HashMap<Object, Object> status = null;
        if (result instanceof JSONObject) {
            JSONObject statusObj = ((JSONObject) result).optJSONObject("status");
            if (statusObj == null) {
                statusObj = (JSONObject) result;
            }
            status = new HashMap<Object, Object>();
            // A missing statuscode yields an empty string, which parseInt rejects with
            // NumberFormatException; when called from parseResponseBody, that exception is caught
            // there.
            int statuscode = Integer.parseInt(statusObj.optString("statuscode"));
            String message = statusObj.optString("message");
            status.put(ApiEndpoints.statusCodeKey, statuscode);
            status.put(ApiEndpoints.messageKey, message);
        } else if (result instanceof HashMap) {
            status = (HashMap) result;
        }

        ApiRequests.getInstance().checkResponseCode(status, context);
    }

    /**
     * Hook for subclasses, called after parsing and before reportStatus. An exception thrown here
     * is caught by parseResponseBody.
     */
    protected void onResponseParsed(Object result) {
    }

    /**
     * Logs through ErrorLogger with the current url and this class's tag; a null exception is
     * ignored.
     */
    public void logException(int statusCode, Exception e) {
        if (e != null) {
            String errorMsg = e.getMessage();
            ErrorLogger.logEvent(statusCode, errorMsg, url, "EnBaseHttpRequest");
        }
    }

    /**
     * Same as logException, but logs the throwable's message behind a fixed prefix.
     */
    public void logFailure(int statusCode, Throwable t) {
        if (t != null) {
            String errorMsg = "接口错误信息：" + t.getMessage();
            ErrorLogger.logEvent(statusCode, errorMsg, url, "EnBaseHttpRequest");
        }
    }

    /**
     * GET variant: builds the URL with UrlHelper.buildGetUrl, sends no body, and always delivers
     * on the main thread.
     */
    public final boolean sendGet(RequestCallback callback) {
        this.listener = callback;
        this.callbackHandler = mainHandler;

        String error = checkConnectivityError();
        if (error != null) {
            deliverResult(parseResponseBody(error));
            return false;
        }

        url = UrlHelper.buildGetUrl(url);
        AsyncHttpClient client = getClient(context);
        client.get(context, url, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppLog.logDebug("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onFailure :\n" + responseString);
                Object resultObj = handleNetworkError(responseString);
                deliverResult(resultObj);
                logFailure(statusCode, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null && !responseString.contains("status")) {
                    String decoded = null;
                    try {
                        decoded = DesHelper.decrypt(responseString, Utils.getEncryptKey());
                    } catch (Exception e) {
                        logException(statusCode, e);
                    }
                    responseString = decoded;
                }
                Object resultObj = parseResponseBody(responseString);
                AppLog.logWarn("EnBaseHttpRequest", "Request Url: " + url + "\n-----> onSuccess :\n" + responseString);
                deliverResult(resultObj);
            }
        });
        return true;
    }

    /**
     * Encrypted JSON multipart body sent as a PUT, with callbacks on the main thread.
     */
    public final boolean sendText(RequestCallback callback) {
        return sendTextWithHandler(callback, mainHandler);
    }

    /**
     * Same flow as sendWithHandler, except the URL is built from the plain JSON document and the
     * body is the encrypted jsonstr part. A null body (bad JSON, encryption failure or a missing
     * file) is reported as a network error, and the method returns false.
     */
    public final boolean sendTextWithHandler(RequestCallback callback, Handler handler) {
        this.listener = callback;
        if (handler != null) {
            this.callbackHandler = handler;
        } else {
            this.callbackHandler = mainHandler;
        }

        String error = checkConnectivityError();
        if (error != null) {
            deliverResult(parseResponseBody(error));
            return false;
        }

        String json = buildJsonString(this.params);
        // The plain JSON goes to the URL builder, while the body carries the encrypted copy.
        url = UrlHelper.buildPostUrl(url, json);

        MultipartEntity entity = buildMultipartJsonBody(url, this.params);
        if(entity==null){
            deliverResult(handleNetworkError(null));
            return false;
        }
        AsyncHttpClient client = getClient(context);
        // Uses PUT, unlike the other variants that carry a body.
        client.put(context, url, entity, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppLog.logDebug("tag", "Request Url: " + url + "\n-----> onFailure :\n" + responseString);
                Object resultObj = handleNetworkError(responseString);
                deliverResult(resultObj);
                logFailure(statusCode, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null && !responseString.contains("status")) {
                    String decoded = null;
                    try {
                        decoded = DesHelper.decrypt(responseString, Utils.getEncryptKey());
                    } catch (Exception e) {
                        logException(statusCode, e);
                    }
                    responseString = decoded;
                }
                Object resultObj = parseResponseBody(responseString);
                AppLog.logWarn("tag", "Request Url: " + url + "\n-----> onSuccess :\n" + responseString);
                deliverResult(resultObj);
            }
        });
        return true;
    }

    /**
     * Encrypted JSON multipart body sent as a POST, with callbacks on the main thread.
     */
    public final boolean sendMultipartText(RequestCallback callback) {
        return sendMultipartTextWithHandler(callback, mainHandler);
    }

    /**
     * Identical to sendTextWithHandler except that the request is a POST.
     */
    public final boolean sendMultipartTextWithHandler(RequestCallback callback, Handler handler) {
        this.listener = callback;
        if (handler != null) {
            this.callbackHandler = handler;
        } else {
            this.callbackHandler = mainHandler;
        }

        String error = checkConnectivityError();
        if (error != null) {
            deliverResult(parseResponseBody(error));
            return false;
        }

        String json = buildJsonString(this.params);
        url = UrlHelper.buildPostUrl(url, json);

        MultipartEntity entity = buildMultipartJsonBody(url, this.params);
        if(entity==null){
            deliverResult(handleNetworkError(null));
            return false;
        }
        AsyncHttpClient client = getClient(context);
        client.post(context, url, entity, null, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppLog.logDebug("tag", "Request Url: " + url + "\n-----> onFailure :\n" + responseString);
                Object resultObj = handleNetworkError(responseString);
                deliverResult(resultObj);
                logFailure(statusCode, throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (responseString != null && !responseString.contains("status")) {
                    String decoded = null;
                    try {
                        decoded = DesHelper.decrypt(responseString, Utils.getEncryptKey());
                    } catch (Exception e) {
                        logException(statusCode, e);
                    }
                    responseString = decoded;
                }
                Object resultObj = parseResponseBody(responseString);
                AppLog.logWarn("tag", "Request Url: " + url + "\n-----> onSuccess :\n" + responseString);
                deliverResult(resultObj);
            }
        });
        return true;
    }
}
