/*
 * Holds one quick-reply entry: id, type, subtype, gender, a key and the reply text. It can be
 * built empty and filled through setters, or built in one step. The six-argument constructor takes
 * four ints in a row, so its argument order must be matched exactly.
 */
package com.alsania.domain;

/**
 *  快捷回复内容
 *
 */
public class QuickReply {
    private int id;
    private int type;    //回复类型
    private int subtype; //子类型
    private int gender;  //性别
    private String key;
    private String content;

    /**
     * Leaves the ints at 0 and the strings null until the setters run.
     */
    public QuickReply(){}

    public QuickReply(int id,int type,int subtype,int gender,String key,String content){
        this.id = id;
        this.type = type;
        this.subtype = subtype;
        this.gender = gender;
        this.key = key;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public int getGender() {
        return gender;
    }

    public int getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public int getSubtype() {
        return subtype;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSubtype(int subtype) {
        this.subtype = subtype;
    }

    public void setType(int type) {
        this.type = type;
    }
}
