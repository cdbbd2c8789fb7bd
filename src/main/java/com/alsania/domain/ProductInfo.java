/*
 * Holds one product's fields parsed from a JSON string. There are two static factories:
 * jsonToProductInfo reads all twelve mapped keys, while parseData reads only the id and the type.
 * Both return null for null input. On malformed JSON both print the stack trace and return a new
 * object whose fields keep their defaults (0 or null), because the parse fails before any setter
 * runs. The public jsk_desc and isFree fields are set by neither parser, so they stay null and
 * false until a caller assigns them.
 */
package com.alsania.domain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品信息
 *
 */
public class ProductInfo {

    private int productId;
    private int usedNum;
    private int spend;
    private int vote_num;
    private int type;
    private int subcategory;
    private String button;
    private String description;
    private int money;
    private String name;
    private String IAPProductId;
    private String image;

    /**
     * Two JSON keys differ from the field names: "productid" (lowercase) feeds productId, and
     * "descr" feeds description. A missing key never throws, because optInt returns 0 and
     * optString returns an empty string. Only text that is not a JSON object reaches the catch.
     * Example: {"productid":7} yields productId 7, name "" and money 0.
     */
    public static ProductInfo jsonToProductInfo(String result) {
        ProductInfo productInfo = null;
        if (result != null) {
            productInfo = new ProductInfo();
            try {
                // Only this constructor can throw JSONException; every opt call after it returns a
                // default instead.
                JSONObject jsonObject = new JSONObject(result);
                productInfo.setProductId(jsonObject.optInt("productid"));
                productInfo.setName(jsonObject.optString("name"));
                productInfo.setImage(jsonObject.optString("image"));
                productInfo.setDescription(jsonObject.optString("descr"));
                productInfo.setUsedNum(jsonObject.optInt("usednum"));
                productInfo.setIAPProductId(jsonObject.optString("iap_product_id"));
                productInfo.setButton(jsonObject.optString("button"));
                productInfo.setSpend(jsonObject.optInt("spend"));
                productInfo.setType(jsonObject.optInt("type"));
                productInfo.setMoney(jsonObject.optInt("money"));
                productInfo.setVote_num(jsonObject.optInt("vote_num"));
                productInfo.setSubcategory(jsonObject.optInt("subcategory"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return productInfo;
    }

    /**
     * Neither parser writes these two fields, so they keep null and false until assigned
     * elsewhere.
     */
    public String jsk_desc;
    public boolean isFree;

    /**
     * 只解析商品id和类型
     */
    public static ProductInfo parseData(String result) {
        // This reads the camel-case key "productId", whereas jsonToProductInfo reads "productid".
        // A payload carrying only one spelling gives productId 0 in the other parser. All fields
        // other than id and type keep their defaults.
        ProductInfo productInfo = null;
        if (result != null) {
            productInfo = new ProductInfo();
            try {
                JSONObject jsonObject = new JSONObject(result);
                productInfo.setProductId(jsonObject.optInt("productId"));
                productInfo.setType(jsonObject.optInt("type"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return productInfo;
    }

    public String getButton() {
        return button;
    }

    public String getDescription() {
        return description;
    }

    public String getIAPProductId() {
        return IAPProductId;
    }

    public String getImage() {
        return image;
    }

    public int getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public int getProductId() {
        return productId;
    }

    public int getSpend() {
        return spend;
    }

    public int getSubcategory() {
        return subcategory;
    }

    public int getType() {
        return type;
    }

    public int getUsedNum() {
        return usedNum;
    }

    public int getVote_num() {
        return vote_num;
    }

    public void setButton(String button) {
        this.button = button;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIAPProductId(String iAPProductId) {
        IAPProductId = iAPProductId;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setSpend(int spend) {
        this.spend = spend;
    }

    public void setSubcategory(int subcategory) {
        this.subcategory = subcategory;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUsedNum(int usedNum) {
        this.usedNum = usedNum;
    }

    public void setVote_num(int vote_num) {
        this.vote_num = vote_num;
    }


}
