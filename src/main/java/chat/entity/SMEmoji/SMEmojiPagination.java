/*
 * Paging holder with getters only. offset and count map by field name, while totalCount takes the
 * "total_count" key through @SerializedName.
 */
package chat.entity.SMEmoji;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Paging of an emoji list response: where this page starts, how many it holds, and the total.
 */
public class SMEmojiPagination implements Serializable {
    private int offset;
    private int count;
    @SerializedName("total_count")
    private int totalCount;

    public int getOffset() {
        return offset;
    }

    public int getCount() {
        return count;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
