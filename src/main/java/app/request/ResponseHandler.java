package app.request;

import java.util.HashMap;

/**
 * Every method is an empty no-op, so callers override only the one result they expect and all
 * other results are dropped.
 */
public class ResponseHandler {
    public void onFriendList(HashMap<Object, Object> mapList) {
    }

    public void onGiftList(HashMap<Object, Object> mapList) {
    }

    public void onHistory(HashMap<Object, Object> mapList) {

    }

    public void onUserInfo(HashMap<Object, Object> map) {

    }


    public void onRoomInfo(HashMap<Object, Object> map) {

    }

    public void onPrivateInfo(HashMap<Object, Object> map) {

    }

    public void onToken(String productBean) {

    }

    public void onEmojiData(HashMap<Object, Object> map) {

    }

    public void onConfig(HashMap<Object, Object> map) {

    }
}
