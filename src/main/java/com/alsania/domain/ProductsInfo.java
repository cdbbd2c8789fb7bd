/*
 * Parses a listing JSON string into public fields plus a list of RechargeType entries, each
 * holding only a product id and a type. Null input returns null. Malformed JSON prints the trace
 * and returns the object with products still null, because the list is assigned only after the
 * loop completes.
 */
package com.alsania.domain;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息
 *
 */
public class ProductsInfo {

    public int gold;
    public int money;
    public String url;
    public String name;
    public boolean isSelected;
    public int day;
    public ArrayList<RechargeType> products;
    public static ProductsInfo jsonToProductsInfo(String result) {
        ProductsInfo productsInfo = null;
        if (result != null) {
            productsInfo = new ProductsInfo();
            try {
                JSONObject jsonObject = new JSONObject(result);
                productsInfo.gold=jsonObject.optInt("gold");
                productsInfo.money=jsonObject.optInt("money");
                productsInfo.url=jsonObject.optString("url");
                productsInfo.name=jsonObject.optString("name");
                productsInfo.day = jsonObject.optInt("day");
                JSONArray jsonArray = jsonObject.optJSONArray("products");
                ArrayList<RechargeType> rechargeTypes=new ArrayList<RechargeType>();
                // An absent or empty "products" array still leaves products as an empty list, not
                // null. Array entries that are missing or are not objects come back null from
                // optJSONObject and are skipped. The list can therefore be shorter than the array.
                if (jsonArray != null && jsonArray.length() > 0) {
                    int count = jsonArray.length();
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        if (jsonObject1==null || TextUtils.isEmpty(jsonObject1.toString())) {
                            continue;
                        }
                        RechargeType rechargeType=new RechargeType();
                        // Re-parses the element's text into a fresh object before reading
                        // "productId" and "type"; a missing key reads as 0.
                        JSONObject infoJSONObject = new JSONObject(jsonObject1.toString());
                        rechargeType.productId=infoJSONObject.optInt("productId");
                        rechargeType.type=infoJSONObject.optInt("type");
                        rechargeTypes.add(rechargeType);
                    }
                }
                productsInfo.products=rechargeTypes;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return productsInfo;
    }
    public static class RechargeType {
        public int productId;
        public int type;
    }



}
