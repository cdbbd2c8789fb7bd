/*
 * Holds a song's server fields and derives its local file paths from them; isDownloaded checks
 * both the stored index and the file on disk.
 */
package music.song.data.model;

import com.alsania.utils.ThemeColors;

import java.io.File;

/**
 * A song of the room's song search: what the server lists (id, name, singer) and, once
 * downloaded, where its files lie. The mp3 is saved in ThemeColors.downloadDir as
 * name#####singer#####songId#####downloadIndex.mp3, its lyrics as songId.lrc.
 */
public class SongInfo {
    public String songId;
    public String name;
    public String singer;
    /** 下载序号，0 表示本地没有这首歌 */
    public int downloadIndex;
    /** 1 表示正在下载 */
    public int downloadState;

    public boolean isDownloaded() {
        // An index of 0 short-circuits without touching the disk, and a positive index whose file
        // was deleted also reads as not downloaded.
        return downloadIndex > 0 && new File(getMp3Path()).exists();
    }

    public String getMp3Path() {
        // For example, name "A/B", singer "C", songId "9" and index 2 give downloadDir +
        // "A_B#####C#####9#####2.mp3"; no separator is added after downloadDir.
        return ThemeColors.downloadDir + fileNamePart(name) + "#####" + fileNamePart(singer) + "#####"
                + fileNamePart(songId) + "#####" + downloadIndex + ".mp3";
    }

    public String getLrcPath() {
        return ThemeColors.downloadDir + fileNamePart(songId) + ".lrc";
    }

    /**
     * Path separators become '_', as in the names SearchSongView gives the files.
     */
    private static String fileNamePart(String value) {
        if (value == null) {
            return null;
        }
        return value.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }
}
