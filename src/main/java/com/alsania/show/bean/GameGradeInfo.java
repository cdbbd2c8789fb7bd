/*
 * Builds a list of GameGradeInfo objects from one JSON array and holds each entry's code, version,
 * minimum level, URLs, names, and sign and key strings. json2Bean reads the array under a
 * caller-given key and fills one object per element in array order. Because it uses the opt
 * readers, absent keys give 0 or an empty string.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏玩法
 */
public class GameGradeInfo {

    private int code;
    private int version;
    private int miniLevel;
    private String url;
    /**
     * Filled from the "newGameUrl" key, not from a key named newZipUrl.
     */
    private String newZipUrl;//新游戏包地址
    private String levelName;
    private String luaName;
    private String showselfSign;//校验码
    private String showselfKey;//秘钥

    /**
     * Returns a new list, never null: it is empty when the key is missing, does not hold an array,
     * or holds an empty one. Example: key "games" with [{"code":3,"version":2}] gives one object
     * with code 3, version 2, miniLevel 0 and empty strings in all six text fields.
     */
    public static ArrayList<GameGradeInfo> json2Bean(JSONObject jsonObject, String key) {
        ArrayList<GameGradeInfo> gameGradeInfos = new ArrayList<>();
        JSONArray jsonArray = jsonObject.optJSONArray(key);
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                GameGradeInfo gameGradeInfo = new GameGradeInfo();
                JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                gameGradeInfo.setCode(jsonObject1.optInt("code"));
                gameGradeInfo.setVersion(jsonObject1.optInt("version"));
                gameGradeInfo.setUrl(jsonObject1.optString("url"));
                gameGradeInfo.setMiniLevel(jsonObject1.optInt("miniLevel"));
                gameGradeInfo.setNewZipUrl(jsonObject1.optString("newGameUrl"));
                gameGradeInfo.setLevelName(jsonObject1.optString("levelName"));
                gameGradeInfo.setLuaName(jsonObject1.optString("luaName"));
                // The sign and key are copied as plain strings without any check; each is an empty
                // string when missing.
                gameGradeInfo.setShowselfSign(jsonObject1.optString("showselfSign"));
                gameGradeInfo.setShowselfKey(jsonObject1.optString("showselfKey"));
                gameGradeInfos.add(gameGradeInfo);
            }
        }
        return gameGradeInfos;
    }

    public int getCode() {
        return code;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLuaName() {
        return luaName;
    }

    public int getMiniLevel() {
        return miniLevel;
    }

    public String getNewZipUrl() {
        return newZipUrl;
    }

    public String getShowselfKey() {
        return showselfKey;
    }

    public String getShowselfSign() {
        return showselfSign;
    }

    public String getUrl() {
        return url;
    }

    public int getVersion() {
        return version;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setLuaName(String luaName) {
        this.luaName = luaName;
    }

    public void setMiniLevel(int miniLevel) {
        this.miniLevel = miniLevel;
    }

    /**
     * The setter json2Bean uses for the "newGameUrl" value; a later call replaces the parsed
     * value.
     */
    public void setNewZipUrl(String newZipUrl) {
        this.newZipUrl = newZipUrl;
    }

    public void setShowselfKey(String showselfKey) {
        this.showselfKey = showselfKey;
    }

    public void setShowselfSign(String showselfSign) {
        this.showselfSign = showselfSign;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
