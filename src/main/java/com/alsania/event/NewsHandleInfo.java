/*
 * Mutable holder of six fields read and written through plain getters and setters, with no
 * validation or derived values.
 */
package com.alsania.event;

public class NewsHandleInfo {

    private boolean closeable;

    /**
     * dateline and expiretime are long here but int in NewsNoticeInfo, so copying from that class
     * widens without loss.
     */
    private long dateline;

    private long expiretime;

    private String h5url;

    private String location;

    /**
     * type is a raw int with no enum or range check; any value is stored as given.
     */
    private int type;

    public boolean isCloseable() {
        return closeable;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public long getDateline() {
        return dateline;
    }

    public long getExpiretime() {
        return expiretime;
    }

    public void setDateline(long dateline) {
        this.dateline = dateline;
    }

    public void setExpiretime(long expiretime) {
        this.expiretime = expiretime;
    }

    public String getH5url() {
        return h5url;
    }

    public String getLocation() {
        return location;
    }

    public int getType() {
        return type;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setType(int type) {
        this.type = type;
    }

}
