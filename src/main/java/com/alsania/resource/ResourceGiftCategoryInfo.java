/*
 * Read-only record of one gift tab, with getters only; fields the filling code leaves unset stay 0
 * or null.
 */
package com.alsania.resource;

/**
 * One gift tab of the "giftCategories" resource. Filled by field name (MessageDataParse), so the
 * fields carry the resource's keys.
 */
public class ResourceGiftCategoryInfo {
    private int categoryId;
    private String name;
    /**
     * A sort key; nothing in this class sorts by it.
     */
    private int displayOrder;
    /** 0 hides the tab */
    private int status;

    public int getCategoryId() {
        return categoryId;
    }

    public String getName() {
        return name;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public int getStatus() {
        return status;
    }
}
