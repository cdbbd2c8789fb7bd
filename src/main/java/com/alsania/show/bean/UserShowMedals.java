/*
 * Turns the user_medal array of a JSON reply into a list of medal beans, one per entry in array
 * order, and exposes each bean's fields through getters and setters. Field names mirror the JSON
 * keys one for one, so the parser copies each key into the setter of the same name.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserShowMedals {
    private String desc;
    private int indate;
    private int is_use; //是否有被主播使用过
    private int medal_id;
    private String medal_name;
    private String medal_url;
    private String num; //拥有勋章数量
    private int status;
    private String validity;

    /**
     * Returns an empty list, never null, when jsonObject is null or has no user_medal array, so
     * callers can iterate the result without a check.
     */
    public static ArrayList<UserShowMedals> jsonToBean(JSONObject jsonObject) throws JSONException {
        ArrayList<UserShowMedals> medals = new ArrayList<>();
        if(jsonObject != null){
            JSONArray array = jsonObject.optJSONArray("user_medal");

            if(array != null){
                // There is no per-entry catch, so a non-object entry gives a null medalJson and the
                // resulting exception ends the whole parse.
                for(int i = 0;i < array.length();i++){
                    UserShowMedals medal = new UserShowMedals();
                    JSONObject medalJson = array.optJSONObject(i);
                    // Absent keys become 0 through optInt and an empty string through optString. A
                    // bean built from an empty object therefore has every int field at 0 and every
                    // String field empty rather than null.
                    medal.setMedal_url(medalJson.optString("medal_url"));
                    medal.setStatus(medalJson.optInt("status"));
                    medal.setDesc(medalJson.optString("desc"));
                    medal.setIndate(medalJson.optInt("indate"));
                    medal.setIs_use(medalJson.optInt("is_use"));
                    medal.setMedal_id(medalJson.optInt("medal_id"));
                    medal.setMedal_name(medalJson.optString("medal_name"));
                    // num is read with optString, so a count sent as the number 3 is stored as the
                    // text "3".
                    medal.setNum(medalJson.optString("num"));
                    medal.setValidity(medalJson.optString("validity"));
                    medals.add(medal);
                }
            }
        }
        return medals;
    }

    public String getDesc() {
        return desc;
    }

    public int getIndate() {
        return indate;
    }

    public int getIs_use() {
        return is_use;
    }

    public int getMedal_id() {
        return medal_id;
    }

    public String getMedal_name() {
        return medal_name;
    }

    public String getMedal_url() {
        return medal_url;
    }

    public String getNum() {
        return num;
    }

    public int getStatus() {
        return status;
    }

    public String getValidity() {
        return validity;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIndate(int indate) {
        this.indate = indate;
    }

    public void setIs_use(int is_use) {
        this.is_use = is_use;
    }

    public void setMedal_id(int medal_id) {
        this.medal_id = medal_id;
    }

    public void setMedal_name(String medal_name) {
        this.medal_name = medal_name;
    }

    public void setMedal_url(String medal_url) {
        this.medal_url = medal_url;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }
}
