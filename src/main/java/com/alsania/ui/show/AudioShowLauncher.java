/*
 * Fetches a room's initial state from the server and, on success, opens AudioShowActivity with the
 * response copied into intent extras; on failure it shows the server message as a dialog or a
 * toast. The public openRoom* methods and enterRoomWithContext apply guards (repeated taps, the
 * calling activity's isAudioOnly flag) and lead into enterRoom or enterRoomWithExtras, which
 * request with way=2. pullRoom requests with way=1 and marks the intent as a pull. All three
 * request paths share the static loading flag, so a request started while another is still waiting
 * for its callback is dropped without notice.
 */
package com.alsania.ui.show;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.RoomInfo;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AudioShowLauncher {
    /**
     * Set before a request is sent and cleared first thing in its callback, whatever the response
     * holds. While it is true, every call to enterRoom, enterRoomWithExtras or pullRoom returns
     * without doing anything.
     */
    private static boolean loading = false;

    /**
     * Shows a one-button prompt on the given activity, and the button's callback closes that
     * activity only when finishActivity is true. enterRoom passes false so a failed switch keeps
     * the current room open, while pullRoom passes true.
     */
    private static void showErrorDialog(AudioShowActivity activity, String message, boolean finishActivity) {
        // A finishing activity can no longer host a dialog, so the message is dropped instead of
        // shown.
        if (activity.isFinishing()) return;
        Utils.createCustomDialog(activity, Utils.getStringById(R.string.prompt), message, null, 0, Utils.getStringById(R.string.positive), activity.getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
            @Override
            public void onResult(boolean b) {
                if (finishActivity) activity.finish();
            }
        }, false);
        // Runs as soon as the dialog is shown, not when it is dismissed. The game config is
        // released only when the dialog is set to finish the activity.
        if (finishActivity && activity.getRoomConnector() != null) activity.getRoomConnector().cleanup();
    }

    private static void enterRoom(final Context context, final int roomId, final int showType, boolean enterRoom, String protocol, final String playBgUrl, final boolean isNewTask) {
        if (loading) return;
        // Room id 0 counts as no room, and the call returns before loading is set, so it does not
        // block later requests.
        if (roomId == 0) return;
        loading = true;
        RequestParams params = new RequestParams();
        params.putInt("way", 2);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        // The way value is sent both as a form parameter and in the query string; for roomId 123
        // the path is v2/yrooms/123/initialRooms?way=2 before it goes to resolveUrl.
        String url = BaseHttpRequest.resolveUrl(String.format("v2/yrooms/%d/initialRooms", roomId) + "?way=2", 1);
        new BaseHttpRequest(url, params, parser, context).sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                // Cleared before the response is inspected, so an error reply or a non-JSON
                // response still unblocks the next request; a non-JSON response ends here with
                // nothing shown.
                loading = false;
                Intent intent = new Intent(context, AudioShowActivity.class);
                // Starting an activity from a context that is not an activity requires
                // FLAG_ACTIVITY_NEW_TASK, so callers outside an activity must pass isNewTask true.
                if (isNewTask) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // false marks this as a way=2 entry, while pullRoom sets true for the way=1 path.
                intent.putExtra("pushOrpull", false);
                intent.putExtra("roomid", roomId);
                intent.putExtra("bigAvatar", playBgUrl);
                if (!TextUtils.isEmpty(protocol)) intent.putExtra("protocol", protocol);
                if (response instanceof JSONObject) {
                    JSONObject jObject = (JSONObject) response;
                    int statuscode = jObject.optInt("statuscode");
                    String message = jObject.optString("message");
                    JSONObject data = jObject.optJSONObject("data");
                    // Both conditions must hold, so statuscode 0 without a data object is handled
                    // as an error. optInt gives 0 when statuscode is absent, so a reply without it
                    // counts as success if data is present.
                    if (statuscode == 0 && data != null) {
                        String url = data.optString("media_url_app");
                        int liveStatus = data.optInt("live_status");
                        String halfOrFull = data.optString("dataJson");
                        JSONArray playBoxCode = data.optJSONArray("playBoxCodes");
                        JSONArray treasureBox = data.optJSONArray("treasureBoxes");
                        // RoomInfo is built from the same data object turned back into a string; a
                        // null result only leaves the roomInfo extra out.
                        RoomInfo roomInfo = RoomInfo.jsonToBean(jObject.optJSONObject("data").toString());
                        String shall_serv_ip = data.optString("shall_serv_ip");
                        int shall_serv_port = data.optInt("shall_serv_port");
                        intent.putExtra("shall_serv_ip", shall_serv_ip);
                        intent.putExtra("shall_serv_port", shall_serv_port);
                        intent.putExtra("media_url", url);
                        intent.putExtra("live_status", liveStatus);
                        // An empty dataJson falls back to half_screen, so the activity always
                        // receives a halfOrFull value.
                        intent.putExtra("halfOrFull", TextUtils.isEmpty(halfOrFull) ? "half_screen" : halfOrFull);
                        intent.putExtra("landscapeEnabled", data.optBoolean("landscapeEnabled"));
                        intent.putExtra("remarkName", data.optString("remarkName"));
                        intent.putExtra("gender", data.optInt("gender") );
                        // The JSON arrays travel as strings, so the receiving activity has to
                        // parse them again.
                        if (playBoxCode != null) intent.putExtra("playBoxCodes", playBoxCode.toString());
                        if (treasureBox != null) intent.putExtra("treasureBoxes", treasureBox.toString());
                        if (roomInfo != null) intent.putExtra("roomInfo", roomInfo);
                        context.startActivity(intent);
                    } else {
                        // A failure without a server message gets the generic cannot-connect text
                        // instead.
                        if (TextUtils.isEmpty(message)) message = Utils.getStringById(R.string.dialog_text_can_not_connect_serv);
                        // Inside a room the error becomes a dialog that leaves the current
                        // activity open; from any other context it is a toast.
                        if (context instanceof AudioShowActivity) {
                            showErrorDialog((AudioShowActivity) context, message, false);
                        } else Utils.showAppToastMessage(message);
                    }
                }
            }
        });
    }

    /**
     * Same request and success handling as enterRoom, plus the caller's contextMap passed on as
     * the contextMap extra. On failure it always toasts the server message, with no dialog and no
     * fallback text.
     */
    private static void enterRoomWithExtras(final Context context, final int roomId, final int showType, boolean enterRoom, String protocol, final String playBgUrl, final boolean isNewTask, HashMap<String, String> contextMap) {
        if (loading) return;
        if (roomId == 0) return;
        loading = true;
        RequestParams params = new RequestParams();
        params.putInt("way", 2);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = BaseHttpRequest.resolveUrl(String.format("v2/yrooms/%d/initialRooms", roomId) + "?way=2", 1);
        new BaseHttpRequest(url, params, parser, context).sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                loading = false;
                Intent intent = new Intent(context, AudioShowActivity.class);
                        if (isNewTask) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        intent.putExtra("pushOrpull", false);
                        intent.putExtra("roomid", roomId);
                        intent.putExtra("bigAvatar", playBgUrl);
                        intent.putExtra("contextMap", contextMap);
                        if (!TextUtils.isEmpty(protocol)) intent.putExtra("protocol", protocol);
                        if (response instanceof JSONObject) {
                            JSONObject jObject = (JSONObject) response;
                            int statuscode = jObject.optInt("statuscode");
                            JSONObject data = jObject.optJSONObject("data");
                            String message = jObject.optString("message");
                            if (statuscode == 0 && data != null) {
                                String url = data.optString("media_url_app");
                                int liveStatus = data.optInt("live_status");
                                String halfOrFull = data.optString("dataJson");
                                JSONArray playBoxCode = data.optJSONArray("playBoxCodes");
                                JSONArray treasureBox = data.optJSONArray("treasureBoxes");
                                RoomInfo roomInfo = RoomInfo.jsonToBean(jObject.optJSONObject("data").toString());
                                String shall_serv_ip = data.optString("shall_serv_ip");
                                int shall_serv_port = data.optInt("shall_serv_port");
                                intent.putExtra("shall_serv_ip", shall_serv_ip);
                                intent.putExtra("shall_serv_port", shall_serv_port);
                                intent.putExtra("media_url", url);
                                intent.putExtra("live_status", liveStatus);
                                intent.putExtra("halfOrFull", TextUtils.isEmpty(halfOrFull) ? "half_screen" : halfOrFull);
                                intent.putExtra("landscapeEnabled", data.optBoolean("landscapeEnabled"));
                                intent.putExtra("remarkName", data.optString("remarkName"));
                                intent.putExtra("gender", data.optInt("gender") );
                                if (playBoxCode != null) intent.putExtra("playBoxCodes", playBoxCode.toString());
                                if (treasureBox != null) intent.putExtra("treasureBoxes", treasureBox.toString());
                                if (roomInfo != null) intent.putExtra("roomInfo", roomInfo);
                                context.startActivity(intent);
                            } else {
                                Utils.showAppToastMessage(message);
                            }
                        }
                    }
                });
    }

    /**
     * Public entry to enterRoomWithExtras with an empty protocol, so no protocol extra is added.
     * Unlike openRoomWithContext it skips the tap and audio-only checks.
     */
    public static void enterRoomWithContext(Context context, int roomId, int showType, boolean enterRoom, String playBgUrl, boolean isNewTask, HashMap<String, String> contextMap) {
        AudioShowLauncher.enterRoomWithExtras(context, roomId, showType, enterRoom, "", playBgUrl, isNewTask, contextMap);
    }

    /**
     * Shows a dialog with no title and only a positive button; a context that is not an Activity
     * cannot host it, so the message is not shown at all.
     */
    private static void showMessageDialog(Context context, String message) {
        if (!(context instanceof Activity)) return;
        Utils.createCustomDialog(context, null,  message, null, 0, Utils.getStringById(R.string.positive), Utils.getColorById(R.color.custom_dialog_positive), null ,true);
    }

    /**
     * Opens a room on the current task with enterRoom false. It goes through the audio-only check
     * but not the repeated-tap check.
     */
    public static void openRoom(Context context, int roomId, int showType, String playBgUrl) {
        openRoomIfAllowed(context, roomId, showType, false, playBgUrl, false);
    }

    public static void openRoomWithContext(Context context, int roomId, int showType, String playBgUrl, HashMap<String, String> contextMap) {
        // Repeated taps are dropped here before any other check, as in openRoomWithFlag.
        if (Utils.isDoubleClick()) return;
        // Inside an AudioShowActivity whose isAudioOnly flag is set, switching rooms is refused
        // without feedback.
        if (context instanceof AudioShowActivity && ((AudioShowActivity) context).isAudioOnly) return;
        enterRoomWithContext(context, roomId, showType, false, playBgUrl, false, contextMap);
    }


    /**
     * Shared by openRoom, openRoomSimple and openRoomWithOption: it refuses when the current
     * screen is an audio-only AudioShowActivity, otherwise it requests with an empty protocol.
     */
    public static void openRoomIfAllowed(Context context, int roomId, int showType, boolean enterRoom, String playBgUrl, boolean isNewTask) {
        if (context instanceof AudioShowActivity && ((AudioShowActivity) context).isAudioOnly) return;
        enterRoom(context, roomId, showType, enterRoom, "", playBgUrl, isNewTask);
    }

    public static void openRoomSimple(Context context, int roomId, String playBgUrl) {
        openRoomIfAllowed(context, roomId, 0, false, playBgUrl, false);
    }

    /**
     * roomFlag is passed in the protocol position, so it reaches the activity as the protocol
     * extra when non-empty; no background URL is sent.
     */
    public static void openRoomWithFlag(Context context, int roomId, String roomFlag, boolean isNewTask) {
        if (Utils.isDoubleClick()) return;
        if (context instanceof AudioShowActivity && ((AudioShowActivity) context).isAudioOnly) return;
        enterRoom(context, roomId, 0, false, roomFlag, "", isNewTask);
    }

    public static void openRoomWithOption(Context context, int roomId, boolean isNewTask) {
        openRoomIfAllowed(context, roomId, 0, false, "", isNewTask);
    }

    /**
     * Requests the room with way=1 and opens AudioShowActivity in full screen with pushOrpull
     * true. Unlike enterRoom it does not skip room id 0, and it never adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void pullRoom(final Context context, int roomId, String currentQuality) {
        if (loading) return;
        loading = true;
        RequestParams params = new RequestParams();
        params.putInt("way", 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = BaseHttpRequest.resolveUrl(String.format("v2/yrooms/%d/initialRooms", roomId) + "?way=1", 1);
        new BaseHttpRequest(url, params, parser, context).sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object response) {
                loading = false;
                Intent intent = new Intent(context, AudioShowActivity.class);
                intent.putExtra("pushOrpull", true);
                intent.putExtra("roomid", roomId);
                if (response instanceof JSONObject) {
                    JSONObject jObject = (JSONObject) response;
                    int statuscode = jObject.optInt("statuscode");
                    String message = jObject.optString("message");
                    JSONObject data = jObject.optJSONObject("data");
                    if (statuscode == 0 && data != null) {
                        JSONArray playBoxCode = data.optJSONArray("playBoxCodes");
                        JSONArray treasureBox = data.optJSONArray("treasureBoxes");
                        String url = data.optString("media_url_app");
                        RoomInfo roomInfo = RoomInfo.jsonToBean(jObject.optJSONObject("data").toString());
                        // With the new authentication setting on, quality comes from the server's
                        // param_quality; otherwise the caller's currentQuality is kept, and null
                        // becomes an empty string.
                        if (ResourceManager.getNewAuthenticationEnable()) {
                            intent.putExtra("quality", data.optString("param_quality"));
                        } else {
                            intent.putExtra("quality", currentQuality == null ? "" : currentQuality);
                        }
                        intent.putExtra("l_avatar", data.optString("l_avatar"));
                        intent.putExtra("media_url", url);
                        // Always full_screen here, whatever dataJson holds.
                        intent.putExtra("halfOrFull", "full_screen");
                        intent.putExtra("landscapeEnabled", data.optBoolean("landscapeEnabled"));
                        String shall_serv_ip = data.optString("shall_serv_ip");
                        int shall_serv_port = data.optInt("shall_serv_port");
                        intent.putExtra("shall_serv_ip", shall_serv_ip);
                        intent.putExtra("shall_serv_port", shall_serv_port);
                        if (playBoxCode != null) intent.putExtra("playBoxCodes", playBoxCode.toString());
                        if (treasureBox != null) intent.putExtra("treasureBoxes", treasureBox.toString());
                        if (roomInfo != null) intent.putExtra("roomInfo", roomInfo);
                        context.startActivity(intent);
                    } else {
                        // This status code gets a plain message dialog instead of the error path,
                        // and only when context is an Activity. The raw server message is used
                        // with no fallback text.
                        if (statuscode == -4117) {
                            showMessageDialog(context, jObject.optString("message"));
                        } else {
                            if (TextUtils.isEmpty(message)) message = Utils.getStringById(R.string.dialog_text_can_not_connect_serv);
                            // Passing true closes the current room activity once the dialog button
                            // is pressed, and showErrorDialog runs the room connector cleanup
                            // right away.
                            if (context instanceof AudioShowActivity) showErrorDialog((AudioShowActivity) context, message, true);
                            else Utils.showAppToastMessage(message);
                        }
                    }
                }
            }
        });
    }
}
