/*
 * Parses a prop-guide prompt (recommendation text, button title, prop id and guide type) from a
 * JSON string into fields read through getters. Null or empty input returns null. Malformed
 * non-empty JSON prints the trace and returns an object with default fields.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 道具引导模型
 */
public class PropGuide {
    private String recommend;  //推荐提示语
    private String button_title; //按钮名称
    private int prop_id; //道具id
    private int type; //引导类型

    public static PropGuide jsonToBean(String result) {
        PropGuide propGuide = null;
        // Because "" is rejected here, empty input returns null instead of reaching new
        // JSONObject, which would throw and leave an object of defaults.
        if (result != null && !"".equals(result)) {
            propGuide = new PropGuide();
            try {
                JSONObject jsonObject = new JSONObject(result);
                propGuide.setRecommend(jsonObject.optString("recommend"));
                propGuide.setButton_title(jsonObject.optString("button_title"));
                propGuide.setProp_id(jsonObject.optInt("prop_id"));
                propGuide.setType(jsonObject.optInt("type"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return propGuide;
    }

    public String getButton_title() {
        return button_title;
    }

    public int getProp_id() {
        return prop_id;
    }

    public String getRecommend() {
        return recommend;
    }

    public int getType() {
        return type;
    }

    public void setButton_title(String button_title) {
        this.button_title = button_title;
    }

    public void setProp_id(int prop_id) {
        this.prop_id = prop_id;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setType(int type) {
        this.type = type;
    }
}
