/*
 * Uploads one item per intent and blocks the IntentService worker thread until the server response
 * arrives. onHandleIntent builds the request map from the intent extras and registers this service
 * as a ResponseListener. It starts the request with itself as the context, so the request is
 * tagged "UploadService", and then waits on this object's monitor. ServiceRequestManager's handler
 * finds this listener by simple class name and calls onResponse. onResponse shows a toast, sends a
 * broadcast on success and sets the responded flag that ends the wait. Because IntentService
 * handles intents one at a time, the next upload starts only after the current one gets its
 * response.
 */
package com.alsania.service;

import android.app.IntentService;
import android.content.Intent;

import com.rendalio.ui.R;
import com.alsania.domain.MediaInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class UploadService extends IntentService implements ResponseListener {
    private String photoPath;
    private String note;
    private int albumId;
    private PhotoInfo photoInfo;
    private MediaInfo mediaInfo;
    /**
     * Written in notifyWaiter and read in the wait loop, both under the same monitor, so a
     * response that comes early is not missed.
     */
    private volatile boolean responded;

    public UploadService() {
        super("upload_service");
    }

    /**
     * Sets the flag and notifies while holding the monitor that onHandleIntent waits on. Calling
     * it again only repeats both steps.
     */
    private void notifyWaiter() {
        synchronized (this) {
            responded = true;
            notify();
        }
    }

    @Override
    public void onResponse(Object... args) {
        // Unregisters first, so a later response meant for another upload does not reach this
        // instance.
        ServiceRequestManager.unregisterListener(this);
        // args follow handleMessage's call: what, then the result map, then arg1.
        int requestType =(Integer) args[0];
        HashMap<String, Object> map = (HashMap<String, Object>) args[1];
        if (map != null && map.get(ApiEndpoints.statusCodeKey) != null) {
            // The status key is present, so unboxing cannot throw.
            int result = (Integer) map.get(ApiEndpoints.statusCodeKey);
            String msg = (String) map.get(ApiEndpoints.messageKey);
            switch (requestType) {
                // 1005 is the type onHandleIntent sets for the AUDIO action; every other action
                // leaves type at 0 and falls through to default.
                case 1005:
                    if (result == 0) {
                        Utils.showToastRes(this, R.string.put_success);
                        photoInfo = (PhotoInfo) map.get("photo");
                        //如果是album为0，图片就传到我的相册
                        if (albumId == 0) {
                            // With albumId 0 only a plain broadcast is sent; otherwise the
                            // uploaded PhotoInfo rides along as the "photo" extra.
                            sendBroadcast(new Intent("com.alsania.updata"));
                        } else {
                            sendBroadcast(new Intent(
                                    "activity_notify")
                                    .putExtra("photo", photoInfo));
                        }
                        notifyWaiter();
                    } else {
                        Utils.showToastText(this, msg);
                        notifyWaiter();
                    }
                    notifyWaiter();
                    break;
                case 10096:
                    if (result == 0) {
                        Utils.showToastRes(this, R.string.put_success);
                        mediaInfo = (MediaInfo) map.get("MediaInfo");
                        if (albumId == 0) {
                            notifyWaiter();
                        } else {
                            // The MediaInfo extra is broadcast only for a non-zero albumId; with
                            // albumId 0 nothing is broadcast.
                            sendBroadcast(new Intent("com.alsania.updata.activity").putExtra("MediaInfo", mediaInfo));
                            notifyWaiter();
                        }
                    } else {
                        Utils.showToastText(this, msg);
                        notifyWaiter();
                    }
                    notifyWaiter();
                    break;

                default:
                    break;
            }
        }
        // Wakes the waiter even when the status key is missing or the type is not matched, so
        // onHandleIntent does not block forever on those results.
        notifyWaiter();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int type = 0;
        String audioPath = "";
        String extra = "";
        // Requires an intent with a non-null action and extras; the extra key "phontPath" is read
        // as written.
        String action = intent.getAction();
        albumId = intent.getExtras().getInt("aid");
        String tags = intent.getExtras().getString("tags");
        note = intent.getExtras().getString("note");
        photoPath = intent.getExtras().getString("phontPath");
        int duration = intent.getExtras().getInt("duration");
        // Only the AUDIO action sets the type and the "audiopath" key. For any other action, extra
        // stays empty, so the audio entry goes in under the empty-string key.
        if (action.equals("com.alsania.upload.AUDIO")) {
            type = 1005;
            audioPath = intent.getExtras().getString("audiopath");
            extra = "audiopath";
        }

        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("aid", albumId);
        map.put("tags", tags);
        map.put("note", note);
        map.put(extra, audioPath);
        map.put("duration", duration);
        map.put("imagePath", photoPath);
        RequestTask2 task = new RequestTask2(type, map);

        // Reset before registering, so a flag left by the previous intent can't end this wait
        // early.
        responded = false;
        // Registered before the request starts, so the listener is already in the set when the
        // handler looks it up.
        ServiceRequestManager.registerListener(this);
        ServiceRequestManager.startRequest(task, this);

        // If the response arrives before wait() is entered, the responded flag is already set
        // and this thread does not wait.
        synchronized (this) {
            try {
                while (!responded) {
                    // The loop re-checks the flag after every wake-up, so a spurious wakeup does
                    // not end the wait.
                    wait();
                }
            } catch (InterruptedException e) {
                // An interrupt ends the wait without a response and lets onHandleIntent return.
                e.printStackTrace();
            }
        }
    }
}
