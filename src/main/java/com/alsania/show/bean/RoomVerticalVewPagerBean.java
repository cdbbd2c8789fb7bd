/*
 * Holds a room id and avatar URL for one entry of a vertically paged room list, built from a JSON
 * string by jsonToBean. Two beans are equal when their room ids match, whatever their avatars, and
 * hashCode is derived from that same id, so equality and hashing agree in hash-based collections.
 */
package com.alsania.show.bean;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomVerticalVewPagerBean {
    private int roomId;
    private String avatar;

    public RoomVerticalVewPagerBean(int roomId, String avatar) {
        this.roomId = roomId;
        this.avatar = avatar;
    }

    /**
     * Returns null for a null string and for text that new JSONObject rejects, since the
     * JSONException is caught here. A missing "roomid" becomes 0 and a missing "big_avatar"
     * becomes an empty string, so a parsed bean always has a non-null avatar.
     */
    public static RoomVerticalVewPagerBean jsonToBean(String roomJson) {
        if (roomJson != null) {
            try {
                JSONObject object = new JSONObject(roomJson);
                int roomId = object.optInt("roomid");
                String avatar = object.optString("big_avatar");
                return new RoomVerticalVewPagerBean(roomId, avatar);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RoomVerticalVewPagerBean bean = (RoomVerticalVewPagerBean) o;
        return roomId == bean.roomId;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(roomId);
    }
}
