/*
 * Public mutable fields and no logic; Serializable without an explicit serialVersionUID.
 */
package app.music.song.model;

import java.io.Serializable;

/**
 * One song of a song list as the server names it: its id, singer and title.
 */
public class SongInfo implements Serializable {
    public String songId;
    public String singer;
    public String name;
}
