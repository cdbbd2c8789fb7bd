/*
 * Parses a list of room entries (stream URL, title, avatars, counts, status flags, visit time)
 * from a JSON object. The caller names the array key and chooses which of two naming conventions
 * the status, member-count, level-URL and dancer fields use. The fields are public and nothing
 * here validates them.
 */
package com.alsania.show.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowRoomInfo {

    public int roomid;
    public String media_url; /*视频播放地址*/
    public String title;        /*房间标题*/
    public String big_avatar; /*大图头像*/
    public int category;
    public int max_operator;
    public int live_status;
    public String max_num;
    public String member_num;
    public String level_url;
    public String greeting;
    public String total_num;
    public String avatar;
    public String icon;
    public int replay_id;
    public String nickname;
    public String poster;
    public int dancer_status;
    public int hot_value;

    public long visittime;

    /**
     * key selects which array in object is read, so one method serves several list responses. A
     * missing or empty array returns an empty list. isNeedCoustomer switches only four keys, and
     * the other fields read the same keys either way.
     */
    public static ArrayList<ShowRoomInfo> json2Bean(JSONObject object, String key, boolean isNeedCoustomer) {
        ArrayList<ShowRoomInfo> roomInfoList = new ArrayList<ShowRoomInfo>();
        JSONArray roomInfoArray = object.optJSONArray(key);
        if (roomInfoArray == null || roomInfoArray.length() <= 0) {
            return roomInfoList;
        }
        for (int i = 0; i < roomInfoArray.length(); i++) {
            ShowRoomInfo roomInfo = new ShowRoomInfo();
            JSONObject jsonObject = roomInfoArray.optJSONObject(i);
            roomInfo.roomid = jsonObject.optInt("roomid");
            // The playback URL is read only from "media_url_android", so another platform's URL
            // key is ignored.
            roomInfo.media_url = jsonObject.optString("media_url_android");
            roomInfo.title = jsonObject.optString("title");
            roomInfo.category = jsonObject.optInt("category");
            // max_num, member_num and total_num are kept as strings exactly as the JSON gives
            // them, with no numeric conversion.
            roomInfo.max_num = jsonObject.optString("max_num");
            roomInfo.max_operator = jsonObject.optInt("max_operator");
            roomInfo.poster = jsonObject.optString("poster");
            roomInfo.hot_value = jsonObject.optInt("hot_value");
            // camelCase keys when isNeedCoustomer is set, snake_case keys otherwise
            if (isNeedCoustomer) {
                roomInfo.live_status = jsonObject.optInt("liveStatus");
                roomInfo.member_num = jsonObject.optString("memberNum");
                roomInfo.level_url = jsonObject.optString("levelUrl");
                // dancer_status takes an int flag from "isDancer" here and from "is_dancer" in the
                // other branch.
                roomInfo.dancer_status = jsonObject.optInt("isDancer");
            } else {
                roomInfo.live_status = jsonObject.optInt("live_status");
                roomInfo.member_num = jsonObject.optString("member_num");
                roomInfo.level_url = jsonObject.optString("level_url");
                roomInfo.dancer_status = jsonObject.optInt("is_dancer");
            }
            roomInfo.total_num = jsonObject.optString("total_num");
            roomInfo.avatar = jsonObject.optString("avatar");
            roomInfo.big_avatar = jsonObject.optString("big_avatar");
            roomInfo.replay_id = jsonObject.optInt("replay_id");
            roomInfo.nickname = jsonObject.optString("nickname");
            roomInfo.greeting = jsonObject.optString("greeting");
            // The raw value is multiplied by 1000. For example, a "visittime" of 1700 is stored as
            // 1700000, and an absent key gives 0.
            roomInfo.visittime = jsonObject.optLong("visittime") * 1000;

            roomInfoList.add(roomInfo);
        }

        return roomInfoList;
    }

}
