/*
 * Models a vehicle sold in the store and builds one from a JSON string in jsonToBean. That method
 * reads each key with org.json opt methods, so a missing key falls back to a default instead of
 * throwing. The fields are public and also have getters and setters, so callers can change values
 * without going through the setters.
 */
package com.alsania.show.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城内载具数据模型
 */
public class StoreVehicleBean {

    public int admin_pid;
    public String descr;
    public int duration;
    public String name;
    public String pic_url;
    public int price;
    public String remain;
    public int type;
    public String unit;
    /**
     * Filled from the JSON key "renew_pid", not "renew_id", so the field name and the key it is
     * read from differ.
     */
    public int renew_id;

    public int getRenew_price() {
        return renew_price;
    }

    public void setRenew_price(int renew_price) {
        this.renew_price = renew_price;
    }

    public int renew_price;

    public int getRenew_id() {
        return renew_id;
    }

    public void setRenew_id(int renew_id) {
        this.renew_id = renew_id;
    }

    public int getAdmin_pid() {
        return admin_pid;
    }

    public String getDescr() {
        return descr;
    }

    public int getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public int getPrice() {
        return price;
    }

    public String getRemain() {
        return remain;
    }

    public int getType() {
        return type;
    }

    public String getUnit() {
        return unit;
    }

    public void setAdmin_pid(int admin_pid) {
        this.admin_pid = admin_pid;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setRemain(String remain) {
        this.remain = remain;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    /**
     * Returns null only when json is null; otherwise a bean is returned. The bean is created
     * before the try, so invalid JSON makes the JSONObject constructor throw, the stack trace is
     * printed, and a bean holding only default values comes back.
     */
    public static StoreVehicleBean jsonToBean(String json) {
        StoreVehicleBean bean = null;
        if (json != null) {
            bean = new StoreVehicleBean();
            try {
                // optInt gives 0 and optString gives an empty String for absent keys, so
                // {"price":300} yields price 300, duration 0 and name as an empty String.
                JSONObject jsonObject = new JSONObject(json);
                bean.setAdmin_pid(jsonObject.optInt("admin_pid"));
                bean.setDescr(jsonObject.optString("descr"));
                bean.setDuration(jsonObject.optInt("duration"));
                bean.setName(jsonObject.optString("name"));
                bean.setPic_url(jsonObject.optString("pic_url"));
                bean.setPrice(jsonObject.optInt("price"));
                // Remain is read as a String, so a numeric value such as 5 in the JSON is stored
                // as "5".
                bean.setRemain(jsonObject.optString("remain"));
                bean.setType(jsonObject.optInt("type"));
                bean.setRenew_id(jsonObject.optInt("renew_pid"));
                bean.setRenew_price(jsonObject.optInt("renew_price"));
                bean.setUnit(jsonObject.optString("unit"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return bean;
    }
}
