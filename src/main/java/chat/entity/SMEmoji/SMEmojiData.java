package chat.entity.SMEmoji;

import java.io.Serializable;

/**
 * One emoji entry that pairs a full-size origin rendition with a smaller thumb rendition. The id
 * and md5 values are stored exactly as received.
 */
public class SMEmojiData implements Serializable {
    private String id;
    private String md5;

    private SMEmoji origin;
    private SMEmoji thumb;

    public String getId() {
        return id;
    }
    public String getMd5() {
        return md5;
    }
    public SMEmoji getOrigin() {
        return origin;
    }
    public SMEmoji getThumb() {
        return thumb;
    }

    public void setId(String id) {
        this.id = id;
    }
    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public void setOrigin(SMEmoji origin) {
        this.origin = origin;
    }
    public void setThumb(SMEmoji thumb) {
        this.thumb = thumb;
    }
}
