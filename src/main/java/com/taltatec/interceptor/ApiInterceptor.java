package com.taltatec.interceptor;

import android.os.Build;

import com.taltatec.DeviceInfo;
import com.taltatec.SdkManager;
import com.taltatec.crypto.DesUtils;
import com.taltatec.pagecontext.ContextStack;

import i.a0;
import i.c0;
import i.d0;
import i.u;
import i.v;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 网络请求拦截器
 * 1. 对body进行解码
 * 2. 处理response的数据
 */

public class ApiInterceptor implements u {

    @Override
    public c0 a(u.a_2 chain) throws IOException {
        //request
        Map<String, String> params = ContextStack.collectParams();
        a0 originalRequest = chain.F();
        a0.a_2 newBuilder = originalRequest.g();
        newBuilder.h("User-Agent");
        newBuilder.a("User-Agent", "sampleapp_A_" + DeviceInfo.getInstance().getSdkVersion() + "_" + android.os.Build.VERSION.RELEASE + "_" + android.os.Build.MODEL);

        if (params.size() > 0) {
            Set<Map.Entry<String, String>> mapEntryIe = params.entrySet();
            for (Map.Entry<String, String> mapEntry : mapEntryIe) {
                newBuilder.a(mapEntry.getKey(), mapEntry.getValue());
            }
        }

        c0 response = chain.c(newBuilder.b());
        //response

        String cacheData = "";
        v contentType = v.d("application/json;charset=UTF-8");
        try {
            if(response.c()!=null) {
                cacheData = response.c().I();
                contentType = response.c().k();
            }
            if (cacheData != null && !cacheData.contains("status")) {
                String dataStr = DesUtils.encrypt(cacheData, SdkManager.getInstance().getAppId());
                cacheData = dataStr;
            }
            JSONObject resJson = new JSONObject(cacheData);
            int statusCode = resJson.optJSONObject("status") == null ? resJson.optInt("statuscode") : resJson.getJSONObject("status").optInt("statuscode");

            if (statusCode == -998 || statusCode == -100 || statusCode == -10001) {
                SdkManager.getInstance().release();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        c0.a_2 responseBuilder = response.d0();
        responseBuilder.b(d0.E(contentType, cacheData));
        return responseBuilder.c();
    }

}
