/*
 * Describes one slot of a PK mic arrangement: the room, uid, avatar and nickname of its occupant
 * plus an optional on-screen rectangle. getInstance builds it from a JSON object, converting x, y,
 * w, h into left, top, right, bottom; layoutType, showItem and showAvatar are not read from JSON
 * and stay at their defaults until their setters run. The nested Rectangle does the same
 * conversion into ints.
 */
package com.alsania.domain;

import android.graphics.RectF;

import org.json.JSONObject;

public class PKArrangeMicItem {

    private String avatar;
    private int layoutType;
    private String nickname;
    private int roomId;
    private int uid;

    /**
     * Null unless the JSON carried a "rectangle" object.
     */
    private RectF rect;
    private boolean showItem;
    private boolean showAvatar;

    /**
     * Returns null for null input. The nickname comes from the key "nickName", with a capital N.
     */
    public static PKArrangeMicItem getInstance(JSONObject itemObject) {
        if (itemObject != null) {
            PKArrangeMicItem item = new PKArrangeMicItem();
            item.setRoomId(itemObject.optInt("roomId"));
            item.setUid(itemObject.optInt("uid"));
            item.setAvatar(itemObject.optString("avatar"));
            item.setNickname(itemObject.optString("nickName"));
            JSONObject rectangleObject = itemObject.optJSONObject("rectangle");
            if (rectangleObject != null) {
                RectF rectF = new RectF();
                // x and y become the top-left corner and w and h are added to reach the opposite
                // edges: x 10, y 20, w 100, h 50 gives left 10, top 20, right 110, bottom 70. A
                // missing key reads as NaN through optDouble, and NaN spreads into right or
                // bottom.
                rectF.left = (float) rectangleObject.optDouble("x");
                rectF.top = (float) rectangleObject.optDouble("y");
                rectF.right = (float) (rectF.left + rectangleObject.optDouble("w"));
                rectF.bottom = (float) (rectF.top + rectangleObject.optDouble("h"));
                item.setRectF(rectF);
            }
            return item;
        }
        return null;
    }

    /**
     * May return null; see getInstance.
     */
    public RectF getRectF() {
        return rect;
    }

    public void setRectF(RectF rectF) {
        this.rect = rectF;
    }

    public boolean isShowItem() {
        return showItem;
    }

    public void setShowItem(boolean iShowItem) {
        this.showItem = iShowItem;
    }

    public boolean isShowAvatar() {
        return showAvatar;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 可点击区域
     */
    public static class Rectangle {
        private int left;
        private int top;
        private int right;
        private int bottom;

        /**
         * Same conversion as the outer factory but through optInt: a missing key gives 0, so with
         * no "w" right equals left, and a fractional x such as 10.7 is truncated to 10.
         */
        public static Rectangle getInstance(JSONObject rectangleObject) {
            if (rectangleObject != null) {
                Rectangle item = new Rectangle();
                item.setLeft(rectangleObject.optInt("x"));
                item.setTop(rectangleObject.optInt("y"));
                // Reads left back through getLeft, so setLeft must run before this line; the same
                // holds for top and bottom.
                item.setRight(item.getLeft() + rectangleObject.optInt("w"));
                item.setBottom(item.getTop() + rectangleObject.optInt("h"));
                return item;
            }
            return null;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }

        public int getRight() {
            return right;
        }

        public void setRight(int right) {
            this.right = right;
        }

        public int getBottom() {
            return bottom;
        }

        public void setBottom(int bottom) {
            this.bottom = bottom;
        }
    }
}
