package app.request;

import org.json.JSONArray;

/**
 * Request entry points; each call reports its result through a ResponseHandler rather than a
 * return value.
 */
public interface ApiService {
    void getUserInfo(int userId, ResponseHandler handler);

    void getFriendList(ResponseHandler handler);

    void getGiftList(int number, ResponseHandler handler);

    void getHistory(int number, int page, ResponseHandler handler);

    void getRoomInfo(int typeId, int roomId, int page, int number, String content, ResponseHandler handler);

    void getPrivateInfo(ResponseHandler handler);

    void getRoomList(int typeId, int roomId, int page, int number, int messageId, int sendTime, String content, ResponseHandler handler);

    void getToken(int number, String content, ResponseHandler handler);

    void postBatch(JSONArray jsonArray, ResponseHandler handler);
}
