/*
 * Holds a notice as a mutable bean whose fields are all set and read through plain accessors, with
 * no validation and Java's defaults of zero, false and null until set. Nested objects come from
 * two static nested classes: a list of VersionDTO, each carrying min and max version strings for
 * Android and iOS, and one ExtraInfo wrapping a single string. toString renders most, not all,
 * fields into one line.
 */
package com.alsania.event;

import java.io.Serializable;
import java.util.List;

public class NewsNoticeInfo implements Serializable {

    private String bg;
    private boolean closeable;
    private boolean countDown;
    /**
     * countDownTime is stored separately from the countDown flag; nothing here ties them, so a
     * time can be set while the flag stays false.
     */
    private int countDownTime;
    /**
     * dateline, expire and expiretime are int while sysdateline is long, so a value above
     * Integer.MAX_VALUE (2147483647) needs a cast before these setters and is truncated.
     */
    private int dateline;
    private int expire;
    private int expiretime;
    private ExtraInfo extraInfo;
    private boolean fserver;
    private int gender;
    private String h5url;
    /**
     * isOfficial is an int, not a boolean, so its getter is getIsOfficial and any int value is
     * accepted.
     */
    private int isOfficial;
    private String location;
    private boolean needOppositeInfo;
    private String ref;
    private int relation;
    private boolean skipOffline;
    private int state;
    private long sysdateline;
    /**
     * type and state are raw ints with no enum behind them here; any value, including negatives,
     * is stored as given.
     */
    private int type;
    private int validTime;
    /**
     * Null until setVersion is called; the getter and setter share the same list reference, so
     * changes made through either affect this object.
     */
    private List<VersionDTO> version;
    private int visible;
    /**
     * The leading underscore carries into the accessor names get_seq and set_seq rather than a
     * capitalised form.
     */
    private String _seq;

    public String getBg() {
        return bg;
    }

    public int getCountDownTime() {
        return countDownTime;
    }

    public int getDateline() {
        return dateline;
    }

    public int getExpire() {
        return expire;
    }

    public int getExpiretime() {
        return expiretime;
    }

    public ExtraInfo getExtraInfo() {
        return extraInfo;
    }

    public int getGender() {
        return gender;
    }

    public String getH5url() {
        return h5url;
    }

    public int getIsOfficial() {
        return isOfficial;
    }

    public String getLocation() {
        return location;
    }

    public String getRef() {
        return ref;
    }

    public int getRelation() {
        return relation;
    }

    public int getState() {
        return state;
    }

    public long getSysdateline() {
        return sysdateline;
    }

    public int getType() {
        return type;
    }

    public int getValidTime() {
        return validTime;
    }

    public List<VersionDTO> getVersion() {
        return version;
    }

    public int getVisible() {
        return visible;
    }

    public String get_seq() {
        return _seq;
    }

    /**
     * Boolean fields use the is prefix for their getters, from isCloseable through isSkipOffline
     * below.
     */
    public boolean isCloseable() {
        return closeable;
    }

    public boolean isCountDown() {
        return countDown;
    }

    public boolean isFserver() {
        return fserver;
    }

    public boolean isNeedOppositeInfo() {
        return needOppositeInfo;
    }

    public boolean isSkipOffline() {
        return skipOffline;
    }

    public void setBg(String bg) {
        this.bg = bg;
    }

    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    public void setCountDown(boolean countDown) {
        this.countDown = countDown;
    }

    public void setCountDownTime(int countDownTime) {
        this.countDownTime = countDownTime;
    }

    public void setDateline(int dateline) {
        this.dateline = dateline;
    }

    public void setExpire(int expire) {
        this.expire = expire;
    }

    public void setExpiretime(int expiretime) {
        this.expiretime = expiretime;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setFserver(boolean fserver) {
        this.fserver = fserver;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setH5url(String h5url) {
        this.h5url = h5url;
    }

    public void setIsOfficial(int isOfficial) {
        this.isOfficial = isOfficial;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setNeedOppositeInfo(boolean needOppositeInfo) {
        this.needOppositeInfo = needOppositeInfo;
    }

    public void setRef(String ref) {
        this.ref = ref;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public void setSkipOffline(boolean skipOffline) {
        this.skipOffline = skipOffline;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setSysdateline(long sysdateline) {
        this.sysdateline = sysdateline;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValidTime(int validTime) {
        this.validTime = validTime;
    }

    public void setVersion(List<VersionDTO> version) {
        this.version = version;
    }

    public void setVisible(int visible) {
        this.visible = visible;
    }

    public void set_seq(String _seq) {
        this._seq = _seq;
    }

    /**
     * Version bounds are kept as strings and never parsed or compared here; compared as text, "10"
     * would sort before "9".
     */
    public static class VersionDTO implements Serializable {

        /**
         * Any of the four bounds is null if never set.
         */
        private String andvermax;
        private String andvermin;
        private String iosvermax;
        private String iosvermin;

        public String getAndvermax() {
            return andvermax;
        }

        public String getAndvermin() {
            return andvermin;
        }

        public String getIosvermax() {
            return iosvermax;
        }

        public String getIosvermin() {
            return iosvermin;
        }

        public void setAndvermax(String andvermax) {
            this.andvermax = andvermax;
        }

        public void setAndvermin(String andvermin) {
            this.andvermin = andvermin;
        }

        public void setIosvermax(String iosvermax) {
            this.iosvermax = iosvermax;
        }

        public void setIosvermin(String iosvermin) {
            this.iosvermin = iosvermin;
        }
    }

    /**
     * Wraps the single string field large; getExtraInfo returns null when the notice was built
     * without one.
     */
    public static class ExtraInfo {

        private String large;

        public String getLarge() {
            return large;
        }

        public void setLarge(String large) {
            this.large = large;
        }
    }

    /**
     * Omits bg, ref and extraInfo; version prints through the List's own toString, and since
     * VersionDTO does not override toString each element shows as class name and hash code.
     */
    @Override
    public String toString() {
        // String fields print inside single quotes, so a null location shows as location='null'.
        return "NewsNoticeInfo{" +
                "gender=" + gender +
                ", dateline=" + dateline +
                ", visible=" + visible +
                ", relation=" + relation +
                ", type=" + type +
                ", state=" + state +
                ", sysdateline=" + sysdateline +
                ", isOfficial=" + isOfficial +
                ", _seq='" + _seq + '\'' +
                ", needOppositeInfo=" + needOppositeInfo +
                ", skipOffline=" + skipOffline +
                ", closeable=" + closeable +
                ", expire=" + expire +
                ", expiretime=" + expiretime +
                ", fserver=" + fserver +
                ", validTime=" + validTime +
                ", location='" + location + '\'' +
                ", h5url='" + h5url + '\'' +
                ", countDown=" + countDown +
                ", countDownTime=" + countDownTime +
                ", version=" + version +
                '}';
    }
}
