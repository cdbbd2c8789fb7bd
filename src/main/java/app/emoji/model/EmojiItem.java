/*
 * A mutable holder with no logic. Every field starts null and is read and written only through its
 * getter and setter, so callers check each one for null; staticUrl and url are separate fields and
 * may point at different images.
 */
package app.emoji.model;

/**
 * One emoji of the server's list: its code (the text a message carries for it, also shown as its
 * name) and the url of its still image; url is the image an emoji panel cell loads.
 */
public class EmojiItem {
    private String code;
    private String staticUrl;
    private String name;
    private String url;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
