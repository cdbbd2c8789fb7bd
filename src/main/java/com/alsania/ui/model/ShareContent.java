/*
 * Holds what to share: title, description, summary, content, url, image url and an image list.
 * Title, description, summary and imageUrl have setters here, while content, url and imageList
 * have getters only and start as null.
 */
package com.alsania.ui.model;

import java.util.ArrayList;

public class ShareContent {
    private String title;
    private String description;
    private String summary;
    private String content;
    private String url;
    private String imageUrl;
    private ArrayList<String> imageList;

    public String getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the list reference itself, so changes made by the caller show up in this object.
     */
    public ArrayList<String> getImageList() {
        return imageList;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
