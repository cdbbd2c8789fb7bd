/*
 * Has no accessors, so status and msg are filled and read only by reflection.
 */
package chat.entity.SMEmoji;

import java.io.Serializable;

/**
 * Status part of an emoji list response, carried as it comes.
 */
public class SMEmojiMeta implements Serializable {
    private int status;
    private String msg;
}
