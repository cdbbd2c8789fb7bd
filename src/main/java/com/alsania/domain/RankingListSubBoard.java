/*
 * Serializable pairing of a second-level category name with its numeric subcategory, used as an
 * element of RankingListBoard's sub-board list.
 */
package com.alsania.domain;

import java.io.Serializable;

public class RankingListSubBoard implements Serializable{

    private String category_name;// 二级分类
    private int subcategory;

    public String getCategory_name() {
        return category_name;
    }

    public int getSubcategory() {
        return subcategory;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setSubcategory(int subcategory) {
        this.subcategory = subcategory;
    }
}
