/*
 * Builds the URLs and request bodies used by HttpHelper. RequestBuilder collects parameters, then
 * build() picks the base URL and serializes the parameters together with the device and session
 * fields from addCommonParams. It then encrypts the body with the app id and signs the URL through
 * RequestSigner, with the layout depending on HttpMethod. The outer class is a lazily created
 * singleton whose constructor captures the application as the static context.
 */
package com.taltatec.request;

import android.app.Application;
import android.content.Context;

import com.taltatec.DeviceInfo;
import com.taltatec.SdkManager;
import com.taltatec.UrlConfig;
import com.taltatec.crypto.DesUtils;
import com.taltatec.crypto.NetworkUtil;
import com.taltatec.crypto.StringUtils2;
import com.taltatec.crypto.UserSession;
import com.taltatec.sign.RequestSigner;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestHelper {
    /**
     * Shared static extras merged last into every payload by addCommonParams, so an entry here
     * overrides a built-in field of the same name.
     */
    public static Map<String, Object> commonParams = new HashMap<>();
    public static Context context;


    private RequestHelper() {
        // The static context is set only here, so it stays null until getInstance() is first
        // called.
        context = SdkManager.getInstance().getApplication();
    }

    private volatile static RequestHelper instance;

    public enum HttpMethod{
        JAVA_GET, JAVA_POST, JAVA_PUT, JAVA_DELETE,
        PHP_GET,PHP_POST
    }

    public static class RequestBuilder {
        private HttpMethod method;
        private String path;
        private Map<String, Object> params;
        private String url;
        private String body;
        private Context context;
        /**
         * Set at the start of build() and checked by the getters. It stays true even when build()
         * fails partway, so url and body may then be null.
         */
        private boolean built;

        private String sign;

        public RequestBuilder(HttpMethod method, String path) {
            this.params = new HashMap<>();
            this.method = method;
            this.path = path;
            this.built = false;
        }

        public RequestBuilder build() {
            try {
                built = true;
                if(context==null) {
                    // This reads the static context before getInstance() runs below, so on the
                    // very first build it can still be null. In that case buildGetUrl names the
                    // activity LoadingActivity.
                    context = RequestHelper.context;
                }
                if(sign==null) {
                    // The current user's content serves as the accessToken in URLs and as the
                    // sessionid field of the payload.
                    sign = UserSession.getCurrentUser().getContent();
                }
                String baseUrl = null;
                boolean newUrl;
                if (params.containsKey("NEW_BASE_URL")) {
                    baseUrl = (String) params.get("NEW_BASE_URL");
                    // NEW_BASE_URL is a control key, removed so it never reaches the payload or
                    // query string. An empty value falls back to the configured base URL.
                    params.remove("NEW_BASE_URL");
                }
                newUrl = !StringUtils2.isEmpty(baseUrl);
                // toJsonString must run before toFormString, because toFormString removes
                // ORIGIN_JSON_STR from params, after which toJsonString would no longer see it.
                String params2str = getInstance().toJsonString(params, sign);
                String params2form = getInstance().toFormString(params, sign);
                switch (method) {
                    case JAVA_GET:
                    case JAVA_DELETE:
                        url = buildGetUrl(newUrl ? baseUrl: UrlConfig.csUrl, context, path, params, sign);
                        break;
                    case JAVA_POST:
                    case JAVA_PUT:
                        // POST and PUT send the DES-encrypted flat form JSON as the body, and the
                        // URL is signed over the plaintext form JSON.
                        body = DesUtils.encrypt(params2form, SdkManager.getInstance().getAppId());
                        url = buildPostUrl(newUrl ? baseUrl: UrlConfig.csUrl, path, params2form, sign);
                        break;
                    case PHP_GET:
                        // This throw is caught below and only logged, so a PHP_GET builder ends
                        // with a null url.
                        throw new RuntimeException("PHP_GET method do not implement !");
                    case PHP_POST:
                        String bodyStr = DesUtils.encrypt(params2str, SdkManager.getInstance().getAppId());
                        body = bodyStr;
                        // Unlike JAVA_POST, the signature covers the encrypted string, and the
                        // default base is infUrl rather than csUrl.
                        url = buildPhpPostUrl(newUrl ? baseUrl: UrlConfig.infUrl, path, bodyStr);
                        break;

                    default:
                        break;
                }
            } catch(Exception e) {
                e.printStackTrace();
            }
            return this;
        }


        public String getUrl() {
            if (!built) {
                throw new RuntimeException("you  must call build() first!");
            }
            return this.url;
        }

        public String getPostBody() {
            if (!built) {
                throw new RuntimeException("you  must call build() first!");
            }
            return this.body;
        }

        public String getEncodedBody() {
            if (!built) {
                throw new RuntimeException("you  must call build() first!");
            }
            return this.body;
        }

        public RequestBuilder addParam(String key, Object value) {
            this.params.put(key, value);
            return this;
        }
    }

    public static String buildGetUrl(String baseUrl, Context context, String path, Map<String, Object> params, String sign) {
        StringBuilder url = new StringBuilder();
        int skeyver = DeviceInfo.getInstance().getProtocolVersion();

        String activityName = context == null ? "LoadingActivity" : context.getClass().getSimpleName();
        url.append(baseUrl);
        url.append(path);
        // A path that already has a query gets its fields joined with "&"; otherwise "?" starts
        // the query. For example, "/a?x=1" yields "/a?x=1&skeyver=...", and "/a" yields
        // "/a?skeyver=...".
        url.append(path.contains("?") ? "&skeyver=" : "?skeyver=").append(skeyver)
                .append("&is_android=1").append("&accessToken=").append(sign).append("&activityName=").append(activityName).append("&ver=").append(DeviceInfo.getInstance().getVersionName());

        if (params != null) {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            // Parameters follow the fixed fields in map iteration order, which a HashMap does not
            // define.
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                url.append("&").append(entry.getKey()).append("=").append(entry.getValue());
            }
        }

        return RequestSigner.signUrl(url.toString());
    }

    public static String buildPostUrl(String baseUrl, String path, String postJson, String sign) {
        StringBuilder url = new StringBuilder();
        int skeyver = DeviceInfo.getInstance().getProtocolVersion();

        url.append(baseUrl);
        url.append(path);
        url.append(path.contains("?") ? "&skeyver=" : "?skeyver=").append(skeyver)
                .append("&is_android=1").append("&accessToken=").append(sign).append("&ver=").append(DeviceInfo.getInstance().getVersionName());

        // There is no activityName and there are no parameters here, because post parameters
        // travel in the body. signUrlWithJson signs the URL together with the post JSON.
        return RequestSigner.signUrlWithJson(url.toString(), postJson);

    }
    public static String buildPhpPostUrl(String baseUrl, String path, String postJson) {

        StringBuilder url = new StringBuilder();
        int skeyver = DeviceInfo.getInstance().getProtocolVersion();

        url.append(baseUrl);
        url.append(path);
        // PHP URLs carry no accessToken; the session goes into the payload as sessionid instead.
        url.append(path.contains("?") ? "&skeyver=" : "?skeyver=").append(skeyver)
                .append("&is_android=1")
                .append("&ver=").append(DeviceInfo.getInstance().getVersionName());

        return RequestSigner.signUrlWithJson(url.toString(), postJson);
    }

    public static RequestHelper getInstance() {
        // The volatile field and the second null check under the lock make the constructor run
        // once even with concurrent callers.
        if (instance == null) {
            synchronized (RequestHelper.class) {
                if (instance == null) {
                    instance = new RequestHelper();
                }
            }
        }
        return instance;
    }


    public void addCommonParams(JSONObject json, String cookie) {
        try {
            com.taltatec.DeviceInfo deviceInfo = com.taltatec.DeviceInfo.getInstance();
            Application app = SdkManager.getInstance().getApplication();
            int skeyver = deviceInfo.getProtocolVersion();
            json.put("longitude", 116.419023);
            json.put("latitude", 39.975317);
            if(cookie!=null && !cookie.equals("")) {
                json.put("sessionid", cookie);
            }
            json.put("channelid", com.taltatec.SdkManager.getInstance().getUserId());
            json.put("devicetoken", "");
            json.put("terminal", deviceInfo.getPlatform());
            json.put("sysver", deviceInfo.getOsVersion());
            json.put("appver", com.taltatec.DeviceInfo.getInstance().getSdkVersion());
            json.put("imei", deviceInfo.getImei());
            json.put("imsi", deviceInfo.getImsi());
            json.put("idfa", deviceInfo.getToken());
            json.put("android_appver", deviceInfo.getVersionName());
            json.put("mainVersion", deviceInfo.getVersionName());
            json.put("macaddr", "");
            json.put("rawmacaddr", deviceInfo.getMacAddress());
            json.put("baidu_userid", com.taltatec.SdkManager.getInstance().getChannel());
            json.put("baidu_channelid", com.taltatec.SdkManager.getInstance().getUid());
            json.put("skeyver", skeyver);
            json.put("md5", UserSession.getStoredMd5(app));
            json.put("gd", deviceInfo.getExtra());
            json.put("nt", NetworkUtil.getNetworkType(app));

            // commonParams go in after the built-in fields, so put overwrites any same-named
            // field. Null entries are skipped.
            if(commonParams!=null && commonParams.size()>0) {
                Iterator<Map.Entry<String,Object>> iterator = commonParams.entrySet().iterator();
                while(iterator.hasNext()) {
                    Map.Entry<String, Object> entry = iterator.next();
                    if(entry != null)
                        json.put(entry.getKey(),entry.getValue());
                }
            }
        }catch(JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Builds the PHP-style payload. With ORIGIN_JSON_STR, that JSONObject gets the common fields
     * and is returned unwrapped, ignoring every other parameter. Otherwise the common fields plus
     * the parameters, with parameters winning on name clashes, are wrapped as {"data": {...}}; for
     * example {a:1} gives {"data":{...,"a":1}}. Returns null on JSONException.
     */
    public String toJsonString(Map<String, Object> params, String cookie) {
        JSONObject jsonRequest = null;
        JSONObject jsonChild = null;
        try {
            if (params.containsKey("ORIGIN_JSON_STR")) {
                jsonRequest = (JSONObject) params.get("ORIGIN_JSON_STR");
                if (jsonRequest == null) {
                    jsonRequest = new JSONObject();
                }
                addCommonParams(jsonRequest, cookie);
                return jsonRequest.toString();
            }
            jsonRequest = new JSONObject();
            addCommonParams(jsonRequest, cookie);
            Set<String> keys = params.keySet();
            for (String key : keys) {
                jsonRequest.put(key, params.get(key));
            }
            jsonChild = new JSONObject();
            jsonChild.put("data", jsonRequest);
            return jsonChild.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds the flat payload for JAVA_POST and PUT: the common fields, then every parameter, with
     * no data wrapper. If ORIGIN_JSON_STR is present, it is removed from params and used as the
     * starting object.
     */
    public String toFormString(Map<String, Object> params, String cookie) {

        JSONObject jsonRequest = null;
        if (params.containsKey("ORIGIN_JSON_STR")) {
            jsonRequest = (JSONObject) params.get("ORIGIN_JSON_STR");
            params.remove("ORIGIN_JSON_STR");
        } else {
            jsonRequest = new JSONObject();
        }

        String result = null;
        try {

            if (jsonRequest == null) {
                jsonRequest = new JSONObject();
            }
            addCommonParams(jsonRequest, cookie);

            Set<String> keys = params.keySet();
            for (String key : keys) {
                jsonRequest.put(key, params.get(key));
            }
            result = jsonRequest.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

}
