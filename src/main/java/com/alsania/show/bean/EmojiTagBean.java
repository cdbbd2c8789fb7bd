/*
 * Holds the values of one emoji tag: category, name, url, description, vip and grade levels, wand,
 * and a list of EmojiItem entries. Each has a getter and setter that store and return it
 * unchanged. Nothing here parses or validates; ints start at 0 and references at null.
 */
package com.alsania.show.bean;

import app.emoji.model.EmojiItem;

import java.util.ArrayList;

public class EmojiTagBean {
    private int category;
    private String name;
    private String url;
    private String description;
    private int vip;//vip等级
    private int grade;//用户等级
    private int wand;//魔杖
    /**
     * Null until setEmojiBean is called; the setter keeps the caller's list without copying and
     * the getter returns that same list, so edits through either are shared.
     */
    private ArrayList<EmojiItem> emojiBean;


    public int getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public ArrayList<EmojiItem> getEmojiBean() {
        return emojiBean;
    }

    public int getGrade() {
        return grade;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public int getVip() {
        return vip;
    }

    public int getWand() {
        return wand;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmojiBean(ArrayList<EmojiItem> emojiBean) {
        this.emojiBean = emojiBean;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public void setWand(int wand) {
        this.wand = wand;
    }
}
