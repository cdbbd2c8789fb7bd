/*
 * Turns each raw response body into a BaseResponse. A body that lacks the text status is decrypted
 * with DesUtils, keyed by the SDK app id, before parsing.
 */
package com.taltatec.network.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import com.taltatec.SdkManager;
import com.taltatec.crypto.DesUtils;
import com.taltatec.network.BaseResponse;
import com.taltatec.network.ResponseStatus;

import okhttp3.ResponseBody;

import java.io.IOException;

import retrofit2.Converter;

import org.json.JSONObject;

public class ResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    public ResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        String data = value.string();
        BaseResponse response = new BaseResponse();
        try {
            // Plaintext is detected by substring only: a body counts as plain if it contains
            // status anywhere.
            if (data != null && !data.contains("status")) {
                data = DesUtils.decrypt(data, SdkManager.getInstance().getAppId());
            }
            JSONObject jsonObj = new JSONObject(data);
            ResponseStatus status = new ResponseStatus();

            // Two layouts are accepted: a nested status object holding statuscode and message, or
            // those keys at the top level, e.g. {"statuscode":0,"message":"ok"}.
            JSONObject statusObj = jsonObj.optJSONObject("status");
            if (statusObj == null) {
                status.code = jsonObj.optInt("statuscode");
                status.message = jsonObj.optString("message");
            } else {
                status.code = jsonObj.getJSONObject("status").optInt("statuscode");
                status.message = jsonObj.getJSONObject("status").optString("message");
            }
            response.setStatus(status);
            response.rawJson = data;

            // data must be a JSON object. An array or string there throws, which leaves status set
            // and data null.
            if (jsonObj.has("data")) {
                response.setData(jsonObj.getJSONObject("data").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
            response.rawJson = data;
        }
        value.close();
        // Unchecked cast, so the endpoints must declare BaseResponse as their element type.
        return (T) response;
    }
}
