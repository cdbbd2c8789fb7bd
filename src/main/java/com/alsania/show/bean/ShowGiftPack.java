/*
 * Turns the "gifts" array of a JSON response into ShowGiftPack objects with public fields, one per
 * array element in array order. The static json2Bean is the only entry point and reads each
 * element's keys straight into same-named fields.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowGiftPack {
    public int add_value;
    public int gift_diamond;
    public int giftid;
    public String name;
    public int num;
    public String pic_url;
    public int price;
    public int total_wealth;

    public static ArrayList<ShowGiftPack> json2Bean(JSONObject object) {
        ArrayList<ShowGiftPack> packList = new ArrayList<>();
        JSONArray giftArray = object.optJSONArray("gifts");
        // When the key is missing, is not an array, or is empty, the method returns an empty
        // mutable list rather than null, so callers can iterate without a check.
        if (giftArray == null || giftArray.length() <= 0) {
            return packList;
        }
        for (int i = 0; i < giftArray.length(); i++) {
            ShowGiftPack pack = new ShowGiftPack();
            JSONObject giftObject = giftArray.optJSONObject(i);
            // optInt and optString fall back to 0 and "" for absent keys, so a gift entry with
            // only some keys still produces an object.
            pack.add_value = giftObject.optInt("add_value");
            pack.gift_diamond = giftObject.optInt("gift_diamond");
            pack.giftid = giftObject.optInt("giftid");
            pack.name = giftObject.optString("name");
            pack.num = giftObject.optInt("num");
            pack.price = giftObject.optInt("price");
            pack.pic_url = giftObject.optString("pic_url");
            pack.total_wealth = giftObject.optInt("total_wealth");
            packList.add(pack);
        }
        return packList;
    }
}
