/*
 * Adds a fixed-format User-Agent and per-context headers to every outgoing request, then reads the
 * whole response body, decrypts it when it lacks a plain status field, and checks its status code.
 * Certain codes release the SDK through SdkManager. Reading the body consumes it, so the
 * interceptor always returns a rebuilt response carrying the resulting text.
 */
package com.taltatec.interceptor;

import android.os.Build;

import com.taltatec.DeviceInfo;
import com.taltatec.SdkManager;
import com.taltatec.crypto.DesUtils;
import com.taltatec.pagecontext.ContextStack;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 网络请求拦截器
 * 1. 对body进行解码
 * 2. 处理response的数据
 */

public class ApiInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        //request
        Map<String, String> params = ContextStack.collectParams();
        Request originalRequest = chain.request();
        Request.Builder newBuilder = originalRequest.newBuilder();
        // Removing first keeps a single User-Agent, where addHeader alone would leave any existing
        // value alongside this one.
        newBuilder.removeHeader("User-Agent");
        newBuilder.addHeader("User-Agent", "sampleapp_A_" + DeviceInfo.getInstance().getSdkVersion() + "_" + android.os.Build.VERSION.RELEASE + "_" + android.os.Build.MODEL);

        if (params.size() > 0) {
            Set<Map.Entry<String, String>> mapEntryIe = params.entrySet();
            for (Map.Entry<String, String> mapEntry : mapEntryIe) {
                newBuilder.addHeader(mapEntry.getKey(), mapEntry.getValue());
            }
        }

        Response response = chain.proceed(newBuilder.build());
        //response

        String cacheData = "";
        MediaType contentType = MediaType.parse("application/json;charset=UTF-8");
        try {
            if(response.body()!=null) {
                cacheData = response.body().string();
                contentType = response.body().contentType();
            }
            // A body containing the text "status" is treated as plaintext. Anything else is
            // DES-decrypted with the app id as key.
            if (cacheData != null && !cacheData.contains("status")) {
                cacheData = DesUtils.decrypt(cacheData, SdkManager.getInstance().getAppId());
            }
            JSONObject resJson = new JSONObject(cacheData);
            // The code is read from status.statuscode when a status object exists, and from a
            // top-level statuscode otherwise. A missing field gives 0.
            int statusCode = resJson.optJSONObject("status") == null ? resJson.optInt("statuscode") : resJson.getJSONObject("status").optInt("statuscode");

            if (statusCode == -998 || statusCode == -100 || statusCode == -10001) {
                SdkManager.getInstance().release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs even after a caught failure, so the caller receives cacheData as it stood: the
        // raw text if decryption or parsing failed, or "" when there was no body. The original
        // body was consumed by string() and cannot be reused.
        Response.Builder responseBuilder = response.newBuilder();
        responseBuilder.body(ResponseBody.create(contentType, cacheData));
        return responseBuilder.build();
    }

}
