/*
 * One entry of the song-request list: song name, requester nickname, time text and numeric status.
 * json2Bean builds the list from a JSON object.
 */
package com.alsania.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点歌列表的对象
 */
public class SelectSongInfo {
    private String SongName;
    private String songTime;
    private int state;
    private String songfans;

    public String getSongName() {
        return SongName;
    }

    public String getSongTime() {
        return songTime;
    }

    public String getSongfans() {
        return songfans;
    }

    public int getState() {
        return state;
    }

    public void setSongName(String songName) {
        // The field is named SongName with a capital S, so this assignment needs no this prefix.
        SongName = songName;
    }

    public void setSongTime(String songTime) {
        this.songTime = songTime;
    }

    public void setSongfans(String songfans) {
        this.songfans = songfans;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Reads the "pointSongs" array, and a missing or empty array gives an empty list. JSON keys
     * differ from the fields: "nickname" fills songfans, "dataline" fills songTime and "status"
     * fills state. Each element must be an object, and order is preserved.
     */
    public static ArrayList<SelectSongInfo> json2Bean(JSONObject jobj) {
        ArrayList<SelectSongInfo> pointSongs = new ArrayList<SelectSongInfo>();
        JSONArray jsonArray = jobj.optJSONArray("pointSongs");
        if (null == jsonArray || 0 == jsonArray.length()) {
            return pointSongs;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            SelectSongInfo info = new SelectSongInfo();
            JSONObject object = jsonArray.optJSONObject(i);
            info.setSongName(object.optString("songName"));
            info.setSongfans(object.optString("nickname"));
            info.setSongTime(object.optString("dataline"));
            info.setState(object.optInt("status"));
            pointSongs.add(info);
        }
        return pointSongs;
    }
}
