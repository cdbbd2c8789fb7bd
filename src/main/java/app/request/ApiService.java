/*
 * Server calls the chat module relies on: reporting, following, blacklist, remarks, gifts, bag,
 * chat token and user info. Each call takes a ResponseHandler for its asynchronous result.
 */
package app.request;

import org.json.JSONArray;

public interface ApiService {
    void reportUser(int userId, ResponseHandler handler);

    void fetchChatToken(ResponseHandler handler);

    void followUser(int userId, ResponseHandler handler);

    void manageBlacklist(int userId, int type, ResponseHandler handler);

    void sendGiftOutsideRoom(int userId, int count, int giftId, int giftTemplateId, String category, ResponseHandler handler);

    void fetchBag(ResponseHandler handler);

    void sendRoomGift(int type, int roomId, int userId, int count, int giftId, int giftTemplateId, String category, ResponseHandler handler);

    void editRemark(int userId, String remark, ResponseHandler handler);

    void fetchUsersBaseInfo(JSONArray userIds, ResponseHandler handler);
}
