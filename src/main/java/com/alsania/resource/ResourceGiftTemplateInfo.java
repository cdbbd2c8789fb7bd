/*
 * Data holder for one gift template entry with plain getters and setters. Like ResourceGiftInfo,
 * it has an implicit no-argument constructor and private fields that MessageDataParse.of can fill
 * by name, and its int fields need Integer values.
 */
package com.alsania.resource;

public class ResourceGiftTemplateInfo {
    private int category;
    private int count;
    private String note;
    private String noteWeb;
    private int status;
    private int tplId;
    /**
     * Every int field, type included, reads 0 when unset, so a 0 can't be told apart from a
     * missing value.
     */
    private int type;
    private String url;

    public int getCategory() {
        return category;
    }

    public int getCount() {
        return count;
    }

    public String getNote() {
        return note;
    }

    public String getNoteWeb() {
        return noteWeb;
    }

    public int getStatus() {
        return status;
    }

    public int getTplId() {
        return tplId;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setNoteWeb(String noteWeb) {
        this.noteWeb = noteWeb;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTplId(int tplId) {
        this.tplId = tplId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
