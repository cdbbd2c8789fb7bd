/*
 * Holds one decoded API reply: the status block, the data object as JSON text, and the full
 * decrypted body. The accessors parse data again on every call and swallow parse failures,
 * returning null, false, 0 or an empty string instead.
 */
package com.taltatec.network;

import com.google.gson.Gson;

import java.io.Serializable;
import java.lang.reflect.Type;

import org.json.JSONObject;

public class BaseResponse implements Serializable {
    public ResponseStatus status;
    public String data;
    public String rawJson;
    /**
     * Deserializes data into clazz with a fresh Gson instance. Returns null when data is null or
     * malformed, and the result is cast unchecked to the caller's T.
     */
    public <T> T parseData(Class clazz){
        Gson gson = new Gson();
        T bean = null;
        try {
            bean = gson.fromJson(data, (Type) clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    public String getData(){
        return data;
    }

    /**
     * optBoolean gives false both for a missing key and for a value that is neither a boolean nor
     * the text true or false.
     */
    public boolean getBoolean(String key){
        boolean result = false;
        try {
            result = new JSONObject(data).optBoolean(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns 0 for a missing key, a non-numeric value, or data that is not a JSON object.
     */
    public int getInt(String key){
        int result = 0;
        try {
            result = new JSONObject(data).optInt(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getString(String key){
        String result = "";
        try {
            result = new JSONObject(data).optString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    /**
     * Assumes status is set; a response without status throws NullPointerException here.
     */
    @Override
    public String toString() {
        return "BaseRep{" +
                ", statuscode='" + status.getCode() + '\'' +
                ", message='" + status.getMessage() + '\'' +
                ", data=" + data +
                '}';
    }
}
