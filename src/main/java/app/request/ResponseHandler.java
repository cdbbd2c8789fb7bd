/*
 * Base callback with one empty method per kind of result. Callers override only the ones their
 * request answers, so any result they do not override is silently ignored.
 */
package app.request;

import java.util.HashMap;

public class ResponseHandler {
    public void onFollowResult(HashMap<Object, Object> mapList) {
    }

    public void onRemarkEdited(HashMap<Object, Object> mapList) {
    }

    public void onUsersBaseInfo(HashMap<Object, Object> mapList) {

    }

    public void onBlacklistResult(HashMap<Object, Object> map) {

    }


    public void onReportResult(HashMap<Object, Object> map) {

    }

    public void onBag(HashMap<Object, Object> map) {

    }

    public void onToken(String token) {

    }

    public void onRoomGiftResult(HashMap<Object, Object> map) {

    }

    public void onGiftOutsideRoomResult(HashMap<Object, Object> map) {

    }
}
