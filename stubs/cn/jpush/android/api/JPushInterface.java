// Stand-in for the JPush push SDK (cn.jpush.android), which no registry serves. There is no push
// service behind it: reports go nowhere.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /**
     * Tells the push service that the notification with this message id was opened; with no
     * service there is nobody to tell.
     */
    public static void reportNotificationOpened(Context context, String msgId, byte whichPushSDK) {
    }
}
