/*
 * Song entries for a song-request page, built in bulk by json2Bean from a songs array. The parser
 * never sets state, so it stays 0 until setState changes it.
 */
package com.alsania.domain;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点歌的页面信息
 */
public class ClickSongInfo {
	//歌曲名称
	private String SongName;
	//原唱者名称
	private String authorName;
	//歌曲编号
	private int id;
	//点歌的状态
	private int state;
	
	/**
	 * jObject must not be null. The result is never null: a missing or empty songs array gives an
	 * empty list.
	 */
	public static ArrayList<ClickSongInfo> json2Bean(JSONObject jObject){
		ArrayList<ClickSongInfo> listSong = new ArrayList<>();
		JSONArray jJsonArray = jObject.optJSONArray("songs");
		if(jJsonArray!=null && jJsonArray.length()>0){
			for (int i = 0; i < jJsonArray.length(); i++) {
				ClickSongInfo cInfo = new ClickSongInfo();
				JSONObject cJsonObject = jJsonArray.optJSONObject(i);
				cInfo.setSongName(cJsonObject.optString("songName"));
				// The JSON key originalSinger feeds authorName.
				cInfo.setAuthorName(cJsonObject.optString("originalSinger"));
				cInfo.setId(cJsonObject.optInt("id"));
				listSong.add(cInfo);
			}
		}
		return listSong;
	}
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getSongName() {
		return SongName;
	}
	public void setSongName(String songName) {
		SongName = songName;
	}
	public String getAuthorName() {
		return authorName;
	}
	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	

}
