package chat.entity.SMEmoji;

import java.io.Serializable;
import java.util.List;

/**
 * Top-level response wrapper. The data list holds one entry per emoji and may be null if it was
 * never set. The meta and pagination fields are carried as they are.
 */
public class SMEmojiBean implements Serializable {
    private List<SMEmojiData> data;
    private SMEmojiMeta meta;
    private SMEmojiPagination pagination;

    public List<SMEmojiData> getData() {
        return data;
    }

    public SMEmojiMeta getMeta() {
        return meta;
    }

    public SMEmojiPagination getPagination() {
        return pagination;
    }

    public void setData(List<SMEmojiData> data) {
        this.data = data;
    }

    public void setMeta(SMEmojiMeta meta) {
        this.meta = meta;
    }

    public void setPagination(SMEmojiPagination pagination) {
        this.pagination = pagination;
    }
}
