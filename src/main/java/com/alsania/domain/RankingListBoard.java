/*
 * Holds one ranking-board entry: a numeric category, a display style and, for boards that split
 * further, a name and a list of sub-boards. It has only plain getters and setters, with no parsing
 * and no checks.
 */
package com.alsania.domain;

import java.util.ArrayList;

/**
 * 排行榜类型
 */
public class RankingListBoard {

    private int category;// 一级分类
    private String category_name;// 二级分类	pk排行榜需要

    private int style_type;
    private ArrayList<RankingListSubBoard> subBoards;// pk排行榜需要

    public int getCategory() {
        return category;
    }

    public String getCategory_name() {
        return category_name;
    }

    public int getStyle_type() {
        return style_type;
    }

    /**
     * Returns the stored list itself, so changes made through it show in this board. It stays null
     * until setSubBoards is called.
     */
    public ArrayList<RankingListSubBoard> getSubBoards() {
        return subBoards;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setStyle_type(int style_type) {
        this.style_type = style_type;
    }

    public void setSubBoards(ArrayList<RankingListSubBoard> subBoards) {
        this.subBoards = subBoards;
    }
}
