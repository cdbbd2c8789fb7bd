/*
 * Data holder for one gift resource entry, with one private field per value and plain getters and
 * setters. Its implicit no-argument constructor lets MessageDataParse.of fill it from a map whose
 * keys equal the field names. Values for the int fields must then already be Integer objects,
 * because that parser converts strings only for boxed field types.
 */
package com.alsania.resource;

public class ResourceGiftInfo {
    private int category;
    private int subcategory;
    private int displayOrder;
    /**
     * String fields stay null when the source has no value for them, while int fields stay 0, so a
     * missing number can't be told apart from a zero.
     */
    private String name;
    private int price;
    private String url;
    private String originalUrl;
    private int status;
    /**
     * Set to 0 explicitly, the same value an unset int field would get anyway.
     */
    private int isTest = 0;
    private int giftid;
    private String viewUrl;
    private String note;
    private int bannerTemplateId;

    public int getBannerTemplateId() {
        return bannerTemplateId;
    }

    public int getCategory() {
        return category;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getGiftid() {
        return giftid;
    }

    public int getIsTest() {
        return isTest;
    }

    public String getName() {
        return name;
    }

    public String getNote() {
        return note;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public int getPrice() {
        return price;
    }

    public int getStatus() {
        return status;
    }

    public int getSubcategory() {
        return subcategory;
    }

    public String getUrl() {
        return url;
    }

    public String getViewUrl() {
        return viewUrl;
    }

    public void setBannerTemplateId(int bannerTemplateId) {
        this.bannerTemplateId = bannerTemplateId;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setGiftid(int giftid) {
        this.giftid = giftid;
    }

    public void setIsTest(int isTest) {
        this.isTest = isTest;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSubcategory(int subcategory) {
        this.subcategory = subcategory;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }
}
