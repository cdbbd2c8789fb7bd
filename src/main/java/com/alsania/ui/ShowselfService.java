/*
 * Runs as a background Android service that ties the XMPP chat connection, a periodic notification
 * sync and an alarm to whether this app is on top. Incoming chat packets become database rows,
 * broadcasts and acknowledgments, and server pushes become overlay dialogs. AppStateReceiver turns
 * the app's background, foreground and launch broadcasts into timer, alarm and connection changes.
 * PacketProcessor parses each packet body as JSON, stores room or one-to-one messages through the
 * DAOs, rebroadcasts them and answers the sender with a _res reply. View work is routed through
 * the main-thread handler by message code. Guide steps from a push run one at a time:
 * executeAction starts a request, and onResponse advances actionIndex through actionInfos and runs
 * or shows the next step.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.entity.GuideActionInfo;
import chat.entity.MessageDataInfo;
import chat.entity.MessageInfo;
import chat.entity.MessageUserInfo;
import chat.entity.NotificationNumber;
import chat.entity.PushMessageInfo;

import com.q.event.ApkInstallMessage;
import com.q.event.EventMessage;
import com.app.notice.H5NoticeManager;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.domain.Reward;
import com.alsania.domain.RoomMessageInfo;
import com.alsania.fragment.ActivitytFragment;
import com.alsania.fragment.SettingFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.provider.FoxMessageDao;
import com.alsania.provider.MessageDao;
import com.alsania.provider.RoomMessageDao;
import com.alsania.service.RequestTask2;
import com.alsania.service.ResponseListener;
import com.alsania.service.ServiceRequestManager;
import com.alsania.ui.activity.ActivityDiscussActivity;
import com.alsania.ui.fragments.NearByFragment;
import com.alsania.ui.notificationbox.ChatMessageSender;
import com.alsania.ui.photo.PhotoCommentsActivity;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.u.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.OpenfireManager;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.FoxManager;
import com.alsania.view.RewardDialog;

import app.chat.ChatManager;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ResponseListener so that the request manager can call onResponse when a RequestTask2
 * started with this service finishes. Each request registers the listener itself, and onResponse
 * unregisters it for every request id except 10073.
 */
public class ShowselfService extends Service implements ResponseListener{
    /**
     * Set in onCreate and set again in every onStart; getInstance returns null until the service
     * has been created.
     */
    private static ShowselfService instance = null;

    /**
     * Registered in onCreate for the three app-state actions and unregistered in onDestroy.
     */
    private AppStateReceiver stateReceiver;
    /**
     * Loaded from AppPreferences in onCreate, then reloaded by the timer, the packet listener,
     * syncUserInfo and onStartCommand whenever it is null or its user id is 0.
     */
    private LoginResultInfo loginInfo;
    /**
     * At most one periodic sync exists: startPeriodicSync cancels the current timer before it
     * creates a new one, and cancelPeriodicSync sets this field to null.
     */
    private Timer notificationTimer;
    /**
     * Public, and set to a new PacketProcessor by initPacketListener during onCreate; this class
     * never attaches it to a connection itself.
     */
    public PacketListener packetListener;
    /**
     * Created on the first room message rather than in onCreate.
     */
    private RoomMessageDao roomMessageStore;
    /**
     * Created on the first chat-type packet, before any of the switch cases below use it.
     */
    private MessageDao chatMessageStore;
    /**
     * Obtained from FoxMessageDao.getInstance on first use. Its checkVipRuleLimit result decides
     * whether an incoming message is stored with state 6.
     */
    private FoxMessageDao chatDatabase;
    /**
     * Set from outside through setFloatView. After a guide request succeeds, onResponse refreshes
     * its dialog when it is non-null.
     */
    private FoxManager floatView;
    /**
     * Step list of the guide started from a push dialog. onResponse and the guide dialog button
     * index into it with actionIndex to find the next step.
     */
    private List<GuideActionInfo> actionInfos;
    /**
     * -100 means no guide sequence has started. showPushDialog sets it to 0, and only index 0
     * deletes the pending fox message when a request succeeds.
     */
    private int actionIndex = -100;
    /**
     * Key of the fox message passed to deleteFoxMessageById, either after the first guide step
     * succeeds or after action sub-type 35 opens its URL.
     */
    private String pendingKey;
    /**
     * Compared with the sender of a stored-type message: a match gives msgType 0 and any other
     * sender gives 1. It is also passed as the user id to deleteFoxMessageById.
     */
    public int ownUserId;
    /**
     * Maps the app's own lifecycle broadcasts onto the service's background work. Entering the
     * background stops the timer sync, reschedules the alarm and drops the chat connection.
     * Foreground and finished launch both restart the sync, reconnect chat through syncUserInfo
     * and reschedule the alarm. scheduleAlarm always cancels first and sets a new alarm only when
     * isAppForeground is true, so on the background path the alarm comes back only if this package
     * is still reported on top.
     */
    private class AppStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action is compared with the constant as the receiver of equals, so an intent
            // with a null action matches none of the branches.
            if (intent != null) {
                if ("com.alsania.action_enter_background".equals(intent.getAction())) {
                    cancelPeriodicSync();
                    scheduleAlarm();
                    disconnectChat();
                } else if ("com.alsania.action_enter_foreground".equals(intent.getAction())) {
                    startPeriodicSync();
                    syncUserInfo();
                    scheduleAlarm();
                } else if ("com.alsania.action_finish_launch".equals(intent.getAction())) {
                    startPeriodicSync();
                    syncUserInfo();
                    scheduleAlarm();
                }

            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, which is
     * the main thread for an Android Service. This is why timer, worker and request callbacks post
     * here to touch views. Codes: 1 text dialog, 2 show the fox overlay, 3 push dialog or
     * follow-up request, 4 reward request, 5 reward dialog, 6 fox animation, 7 popup request, 8
     * login-screen check. The timer passes this handler to syncNotifications and sends code 6;
     * onResponse sends codes 5 and 8.
     */
    public Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    showMessageDialog((String) msg.obj);
                    break;
                case 2:
                    // The overlay is created only when it is not already visible, the app is on
                    // top and the current screen is not a login or registration screen.
                    if (!FoxManager.isFoxVisible()) {
                        if (ShowselfService.this.isAppForeground()) {
                            String className = ((ShowSelfApp)getApplication()).getCurrentActivity().getClass().getSimpleName();
                            // The joined string holds login and registration activity simple
                            // names. contains() is a substring test, so a name matches if it
                            // appears anywhere in it. For example, LoginActivity matches both on
                            // its own and inside LoginListActivity_LoginActivity.
                            boolean outsideLoginScreens = !"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassSubmitIdentifyActivity_RegisterActivity_TogetherActivity".contains(className);
                            if (outsideLoginScreens) {
                                // createInstance builds the overlay here. The other cases only
                                // call getInstance and skip their work when it returns null.
                                FoxManager floatViewManager = FoxManager.createInstance(ShowselfService.this);
                                floatViewManager.showFox();
                            }
                        }
                    }
                    break;
                case 3:
                    // msg.obj must be a PushMessageInfo. Only its first action decides the path.
                    PushMessageInfo messageInfo = (PushMessageInfo) msg.obj;
                    // The type string is parsed as an int, so a missing or non-numeric type, or an
                    // empty action list, throws out of handleMessage.
                    int category = Integer.parseInt(messageInfo.getActionInfos().get(0).getAction_type());
                    // Type 10 shows nothing here. It sends request 10121 with category 10, the
                    // first action's sub-type and the push id, then returns before any dialog is
                    // touched. The answer arrives in onResponse, which posts code 8.
                    if (category == 10) {
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put("category", 10);
                        map.put("sub_category", Integer.parseInt(messageInfo.getActionInfos().get(0).getAction_sub_type()));
                        map.put("pushid", Integer.parseInt(messageInfo.getPushid()));
                        RequestTask2 task = new RequestTask2(10121, map);
                        ServiceRequestManager.registerListener(ShowselfService.this);
                        ServiceRequestManager.startRequest(task, ShowselfService.this);
                        return;
                    }
                    // The open dialog is dismissed and the fox dialog refreshed even when the app
                    // is in the background. The new push dialog is shown only in the foreground
                    // and outside the login screens.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    FoxManager floatViewManager = FoxManager.getInstance();
                    if (floatViewManager != null) {
                        floatViewManager.refreshDialog();
                    }
                    String className = ((ShowSelfApp)getApplication()).getCurrentActivity().getClass().getSimpleName();
                    boolean outsideLoginScreens = !"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassSubmitIdentifyActivity_RegisterActivity_TogetherActivity".contains(className);
                    if (ShowselfService.this.isAppForeground() && outsideLoginScreens) {
                        // isAttached is a static flag. The animation toggles only when an instance
                        // exists and that flag is set.
                        if (floatViewManager != null && FoxManager.isAttached) {
                            floatViewManager.toggleAnimation();
                        }
                        showPushDialog(messageInfo);
                    }
                    break;
                case 4:
                    // Requests the reward data with an empty parameter map. The 10089 branch of
                    // onResponse downloads the icons on a worker thread and posts code 5 with the
                    // result values.
                    HashMap<Object, Object> map = new HashMap<>();
                    RequestTask2 task = new RequestTask2(10089, map);
                    ServiceRequestManager.registerListener(ShowselfService.this);
                    ServiceRequestManager.startRequest(task, ShowselfService.this);
                    break;
                case 5:
                    //弹出dialog
                    HashMap data = (HashMap) msg.obj;
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // Same substring test against the login and registration screen names as in
                    // codes 2 and 3.
                    boolean showRewardDialog = !"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassSubmitIdentifyActivity_RegisterActivity_TogetherActivity".contains(((ShowSelfApp)getApplication()).getCurrentActivity().getClass().getSimpleName());
                    if (ShowselfService.this.isAppForeground() && showRewardDialog) {
                        RewardDialog rewardDialog = RewardDialog.getInstance(ShowselfService.this);
                        // RewardDialog.getInstance returns a shared dialog. One that is already
                        // showing is left as it is and not refilled.
                        if (!rewardDialog.isShowing()) {
                            rewardDialog.setRewards((Integer) data.get("day"), (ArrayList<Reward>) data.get("rewards"), (ArrayList<Reward>) data.get("extra_rewards"));
                            rewardDialog.show(false, false);
                        }
                    }
                    break;
                case 6:
                    // Posted by the timer thread, because the fox animation must change on the
                    // main thread.
                    FoxManager floatManager = FoxManager.getInstance();
                    if (floatManager != null && FoxManager.isAttached) {
                        floatManager.toggleAnimation();
                    }
                    break;
                case 7:
                    // Category 1 popup request through id 10121. Its success answer also comes
                    // back as code 8.
                    HashMap<Object, Object> popupValues = new HashMap<>();
                    popupValues.put("category",1);
                    RequestTask2 popupActivityRequest = new RequestTask2(10121, popupValues);
                    ServiceRequestManager.registerListener(ShowselfService.this);
                    ServiceRequestManager.startRequest(popupActivityRequest, ShowselfService.this);
                    break;
                case 8:
                    Activity activity = ((ShowSelfApp)getApplication()).getCurrentActivity();
                    boolean activityCheck = true;
                    if(activity!=null&&"LoginListActivity_LoginActivity_FindPassGetIdentifyActivity_FindPassSubmitIdentifyActivity_RegisterActivity_TogetherActivity".contains(activity.getClass().getSimpleName()))
                    {
                        activityCheck = false;
                    }
                    break;
            }
        }
    };

    // acknowledges a received message back to its sender
    private void sendAck(Packet packet, MessageDataInfo messageDataInfo) {
        // The bare sender id is the part of the from address before '@'. The ack is a JSON object
        // whose only key, _res, holds the message id. Nothing is sent when the parsed message is
        // null or its id is empty.
        String[] froms = packet.getFrom().trim().split("@");
        if (messageDataInfo != null && !TextUtils.isEmpty(messageDataInfo.getId())) {
            JSONObject objectRec = new JSONObject();
            try {
                objectRec.put("_res", messageDataInfo.getId());
                OpenfireManager.getInstance().sendChatMessage(froms[0], objectRec.toString(), getApplicationContext());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The one dialog shared by the guide, push and text dialogs. Each show method dismisses and
     * replaces it first, so only one of the three is on screen at a time. The ringing handler also
     * dismisses it.
     */
    Dialog dialog;
    /**
     * Shows one guide step as a system overlay. On its button, a step with action type 1 runs
     * through executeAction. Any other type advances actionIndex and shows or runs the next entry
     * of actionInfos.
     */
    private void showGuideDialog(final GuideActionInfo actionInfo) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new Dialog(this, R.style.dialog);
            View contentView = LayoutInflater.from(this).inflate(R.layout.message_second_dialog, null);
            Button btnDone = (Button) contentView.findViewById(R.id.btn_cancel);
            final RelativeLayout rl = (RelativeLayout) contentView.findViewById(R.id.rl_message_content);
            final TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
            ImageView ivClosed = (ImageView) contentView.findViewById(R.id.iv_message_dialog_close);
            ImageView ivFox = (ImageView) contentView.findViewById(R.id.iv_fox);
            tv_content.setText(actionInfo.getContent());

            btnDone.setText(actionInfo.getFirst_button());
            // getLineCount is 0 until the text has been laid out, so the height is set 100 ms
            // later: 90 dp plus 15 dp for each line after the first. For example, 3 lines give 90
            // + 2*15 = 120 dp. If layout has still not happened, 0 lines give 75 dp.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int line = tv_content.getLineCount();
                    ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
                    layoutParams.height = DisplayUtils.dp2pxForContext(getApplicationContext(), 90+(line-1)*15);
                    rl.setLayoutParams(layoutParams);
                }
            },100);
            dialog.setContentView(contentView);
            // The back key cancels the dialog without any request, unlike the push dialog's close
            // icon, which reports type 1.
            dialog.setCancelable(true);
            // The second setType overrides the first, so the window ends up as TYPE_SYSTEM_ALERT.
            // That type lets a dialog built on the service context appear over other windows, and
            // it needs the SYSTEM_ALERT_WINDOW permission.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
            // Attributes are read after show(). Width is the full screen width in portrait and
            // half of it in landscape. For example, a portrait display 1080 px wide gives 1080,
            // and a landscape display 1920 px wide gives 960.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
            if (d.getHeight() > d.getWidth()) {
                params.width = (int) (d.getWidth() * 1.0);
            } else {
                params.width = (int) (d.getWidth() * 0.5);
            }
            dialog.getWindow().setAttributes(params);
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    // getContent was already called on actionInfo, so it is non-null at this
                    // point. A type 1 step runs at once, and every other type moves on to the next
                    // entry.
                    if(actionInfo!=null&&Integer.parseInt(actionInfo.getAction_type()) == 1) {
                        executeAction(actionInfo);
                    }else {
                        // Uses actionInfos and actionIndex as set by showPushDialog's button. size
                        // >= index + 1 is the bounds check: with 3 steps, index 2 still runs and
                        // index 3 stops. From here on the local actionInfo shadows the parameter.
                        actionIndex++;
                        if (actionInfos.size() >= actionIndex + 1) {
                            GuideActionInfo actionInfo = actionInfos.get(actionIndex);
                            if (Integer.parseInt(actionInfo.getAction_type()) == 1) {
                                // Types 1 and 3 open another guide dialog. Type 2 runs the action,
                                // and its response advances the index again in onResponse.
                                showGuideDialog(actionInfo);
                            } else if (Integer.parseInt(actionInfo.getAction_type()) == 2) {
                                executeAction(actionInfo);
                            }else if (Integer.parseInt(actionInfo.getAction_type()) == 3) {
                                showGuideDialog(actionInfo);
                            }
                        }

                    }
                }
            });
            ivClosed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes without running the step or advancing the guide.
                    dialog.cancel();
                }
            });
            ivFox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The service is not an activity, so HomeActivity is started from the current
                    // foreground activity and then the dialog closes.
                    Intent intent = new Intent(((ShowSelfApp)ShowselfService.this.getApplication()).getCurrentActivity(), HomeActivity.class);
                    ((ShowSelfApp)ShowselfService.this.getApplication()).getCurrentActivity().startActivity(intent);
                    dialog.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Same overlay layout as the guide dialog, filled from the first action of the push. Its
     * button reports type 2 with the push id through request 10073, stores the push's actions as
     * the current guide at index 0, and runs the first action unless its type is 3. The close icon
     * reports type 1. Neither click registers this service as listener, and onResponse leaves the
     * listener registered when 10073 answers.
     */
    private void showPushDialog(final PushMessageInfo messageInfo) {
        try {
            // This local list is used by the listeners. The actionInfos field is only replaced
            // when the button is pressed.
            final List<GuideActionInfo> actionInfos = messageInfo.getActionInfos();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new Dialog(this, R.style.dialog);
            View contentView = LayoutInflater.from(this).inflate(R.layout.message_second_dialog, null);
            Button btnDone = (Button) contentView.findViewById(R.id.btn_cancel);
            final RelativeLayout rl = (RelativeLayout) contentView.findViewById(R.id.rl_message_content);
            final TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
            ImageView ivClosed = (ImageView) contentView.findViewById(R.id.iv_message_dialog_close);
            ImageView ivFox = (ImageView) contentView.findViewById(R.id.iv_fox);
            // An empty action list throws here, and the catch below leaves the new dialog unshown.
            tv_content.setText(actionInfos.get(0).getContent());

            btnDone.setText(actionInfos.get(0).getFirst_button());
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int line = tv_content.getLineCount();
                    ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
                    layoutParams.height = DisplayUtils.dp2pxForContext(getApplicationContext(), 90+(line-1)*15);
                    rl.setLayoutParams(layoutParams);
                }
            },100);
            dialog.setContentView(contentView);
            // As in the guide dialog, the back key dismisses without the type 1 report that the
            // close icon sends.
            dialog.setCancelable(true);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
            if (d.getHeight() > d.getWidth()) {
                params.width = (int) (d.getWidth() * 1.0);
            } else {
                params.width = (int) (d.getWidth() * 0.5);
            }
            dialog.getWindow().setAttributes(params);
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is captured before executeAction runs. A type 29 action calls
                    // showGuideDialog, which replaces the dialog field, so cancelling the captured
                    // dialog closes this push dialog and not the new guide dialog.
                    Dialog pushDialog = dialog;
                    HashMap<Object, Object> map = new HashMap<>();
                    map.put("type", 2);
                    // The push id string is parsed as an int, so a non-numeric id throws inside
                    // the click and neither the request nor the guide starts.
                    map.put("pushid", Integer.parseInt(messageInfo.getPushid()));
                    map.put("foxid", 0);
                    RequestTask2 task = new RequestTask2(10073, map);
                    ServiceRequestManager.startRequest(task,ShowselfService.this);
                    if (actionInfos != null && actionInfos.size() > 0) {
                        ShowselfService.this.setActionInfos(actionInfos);
                        ShowselfService.this.setActionIndex(0);
                        GuideActionInfo actionInfo = actionInfos.get(0);
                        // A type 3 first step is not executed: this dialog already showed its
                        // content. Every other type runs now.
                        if (Integer.parseInt(actionInfo.getAction_type()) != 3) {
                            executeAction(actionInfo);
                        }
                    }
                    pushDialog.cancel();
                }
            });
            ivClosed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<Object, Object> map = new HashMap<>();
                    map.put("type", 1);
                    map.put("pushid", Integer.parseInt(messageInfo.getPushid()));
                    map.put("foxid", 0);
                    RequestTask2 task = new RequestTask2(10073, map);
                    ServiceRequestManager.startRequest(task,ShowselfService.this);
                    // The close icon reports type 1 and does not touch actionInfos or actionIndex.
                    dialog.cancel();
                }
            });
            ivFox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(((ShowSelfApp) ShowselfService.this.getApplication()).getCurrentActivity(), HomeActivity.class);
                    ((ShowSelfApp) ShowselfService.this.getApplication()).getCurrentActivity().startActivity(intent);
                    dialog.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Text-only version used by handler code 1. Both the button and the close icon just cancel it,
     * with no request and no change to the guide state.
     */
    private void showMessageDialog(String msg) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
            dialog = new Dialog(this, R.style.dialog);
            View contentView = LayoutInflater.from(this).inflate(R.layout.message_second_dialog, null);
            Button btnDone = (Button) contentView.findViewById(R.id.btn_cancel);
            final RelativeLayout rl = (RelativeLayout) contentView.findViewById(R.id.rl_message_content);
            final TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content);
            ImageView ivClosed = (ImageView) contentView.findViewById(R.id.iv_message_dialog_close);
            tv_content.setText(msg);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int line = tv_content.getLineCount();
                    ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
                    layoutParams.height = DisplayUtils.dp2pxForContext(getApplicationContext(), 90+(line-1)*15);
                    rl.setLayoutParams(layoutParams);
                }
            },100);
            dialog.setContentView(contentView);
            dialog.setCancelable(true);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
            if (d.getHeight() > d.getWidth()) {
                params.width = (int) (d.getWidth() * 1.0);
            } else {
                params.width = (int) (d.getWidth() * 0.5);
            }
            dialog.getWindow().setAttributes(params);
            btnDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the text dialog without any request.
                    dialog.cancel();
                }
            });
            ivClosed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing without a session id. Otherwise it replaces any running timer with one that
     * fires at once and then every notificationInterval seconds, with a floor of 60. For example,
     * an interval of 30 becomes 60, a period of 60000 ms.
     */
    private void startPeriodicSync() {
        if (loginInfo != null && loginInfo.getSessionId() != null) {
            cancelPeriodicSync();
            notificationTimer = new Timer();
            int interval = loginInfo.getNotificationInterval();
            if (interval < 60) {
                interval = 60;
            }
            notificationTimer.scheduleAtFixedRate(new TimerTask() {

                @Override
                public void run() {
                    try {
                        boolean isShowLuckDraw = false;
                        // Runs on the Timer thread and reloads the saved login when the user id is
                        // still 0.
                        if (loginInfo == null || loginInfo.getUserId() == 0) {
                            loginInfo = AppPreferences.loadLoginInfo(getApplicationContext());
                        }
                        // Syncs only while this package's activity is on top, so a timer left
                        // running in the background does no work.
                        if (isAppForeground()) {
                            if (loginInfo.getSessionId() != null) {
                                long notifyTime = AppPreferences.getNotifyTime(loginInfo.getUserId());
                                // The daily flag is true on the first run for a user, when the
                                // stored time is 0, or when more than 86,400,000 ms (24 h) have
                                // passed since the stored time. The time is saved again whenever
                                // the flag is true, so at most one sync in any 24-hour span
                                // carries true.
                                if (notifyTime == 0) {
                                    isShowLuckDraw = true;
                                    AppPreferences.saveLuckNotifyTime(loginInfo.getUserId());
                                } else {
                                    isShowLuckDraw = System.currentTimeMillis() - notifyTime > 24 * 60 * 60 * 1000;
                                    if (isShowLuckDraw) {
                                        AppPreferences.saveLuckNotifyTime(loginInfo.getUserId());
                                    }
                                }
                                // Passes the main-thread handler along with the daily flag.
                                ApiRequests.getInstance().syncNotifications(null, null, getApplicationContext(), handler,isShowLuckDraw);
                                FoxManager floatViewManager = FoxManager.getInstance();
                                if (floatViewManager != null && FoxManager.isAttached) {
                                    // When everyOtherTap returns true, the fox animation is
                                    // toggled through handler code 6 so that the view changes on
                                    // the main thread.
                                    if (floatViewManager.everyOtherTap()) {
                                        handler.sendEmptyMessage(6);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions are caught inside run because an uncaught one would end the
                        // Timer's thread and stop all later syncs.
                        e.printStackTrace();
                    }

                }
            }, 0, 1000 * interval);
        }
    }

    /**
     * Always cancels the previous alarm first. Only when the app is on top does it set a repeating
     * ELAPSED_REALTIME alarm that starts this service with the mid_notification action, first at
     * once and then every getResourceNotifInterval seconds. ELAPSED_REALTIME does not wake a
     * sleeping device, so a due alarm is delivered when the device next wakes.
     */
    private void scheduleAlarm() {
        LoginSettings settings = LoginSettings.getInstance();
        cancelAlarm();
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        if (isAppForeground()) {
            int interval = settings.getResourceNotifInterval();
            Intent notificationIntent = new Intent(getApplicationContext(), ShowselfService.class);
            notificationIntent.setAction("com.alsania.ui.mid_notification");
            // Same component, action and request code 0 as in cancelAlarm, so both build equal
            // PendingIntents. With FLAG_UPDATE_CURRENT, an existing one is reused.
            PendingIntent operation = PendingIntent.getService(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), interval * 1000, operation);
        }
    }

    /**
     * Skipped for visitor logins. On a new thread it reloads loginInfo if it is missing and calls
     * ensureConnected(0) only for a nonzero user id, which keeps the connection work off the
     * caller's thread.
     */
    private void syncUserInfo() {
        if (!LoginSettings.isVisitorLogin()) {
            Thread thread = new Thread() {
                @Override
                public void run() {
                    if (loginInfo == null || loginInfo.getUserId() == 0) {
                        loginInfo = AppPreferences.loadLoginInfo(getApplicationContext());
                    }
                    if (loginInfo.getUserId() != 0) {
                        OpenfireManager.getInstance().ensureConnected(0);
                    }
                }

            };
            thread.start();
        }
    }

    /**
     * Builds an equal PendingIntent again because AlarmManager.cancel matches alarms by intent
     * equality, not by object identity. Any exception is only printed.
     */
    private void cancelAlarm() {
        try {
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            Intent notificationIntent = new Intent(getApplicationContext(), ShowselfService.class);
            notificationIntent.setAction("com.alsania.ui.mid_notification");
            PendingIntent operation = PendingIntent.getService(
                    getApplicationContext(), 0, notificationIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.cancel(operation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Timer.cancel stops future runs but lets a run already in progress finish.
     */
    private void cancelPeriodicSync() {
        if (notificationTimer != null) {
            notificationTimer.cancel();
            notificationTimer = null;
        }
    }



    /**
     * This service does not connect visitor logins, so only real users are disconnected. The
     * disconnect runs on a separate thread, so the broadcast receiver returns at once.
     */
    private void disconnectChat() {
        if (!LoginSettings.isVisitorLogin()) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    OpenfireManager.getInstance().disconnect();
                }
            }).start();
        }
    }

    public static ShowselfService getInstance() {
        return instance;
    }

    /**
     * True when the top activity of the most recent running task belongs to this package. An empty
     * task list gives false, and so does another app's activity on top, such as the launcher.
     */
    private boolean isAppForeground() {
        String packageName = this.getPackageName();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        return (tasks.size() > 0 && packageName.equals(tasks.get(0).topActivity.getPackageName()));
    }

    /**
     * Replaces the guide step list. onResponse and the guide dialog index into it with
     * actionIndex, so set the index together with it.
     */
    public void setActionInfos(List<GuideActionInfo> actionInfos) {
        this.actionInfos = actionInfos;
    }

    public void setActionIndex(int actionIndex) {
        this.actionIndex = actionIndex;
    }

    public void setFloatView(FoxManager floatView) {
        this.floatView = floatView;
    }

    public void setPendingKey(String pendingKey) {
        this.pendingKey = pendingKey;
    }

    /**
     * Binding is not supported; clients only start the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * When true, app-update (1010) and web notice (1003) packets are dropped before any
     * acknowledgment is sent.
     */
    public static boolean skipPushNotifications = false;

    /**
     * Handles each incoming packet by casting it to a smack Message. Bodies containing the text
     * familyid are room messages. Other chat-type packets are one-to-one messages, and the parsed
     * JSON type picks the branch. Every exception, including JSON and number parsing errors, is
     * caught and printed, so one bad packet leaves the listener working for the next.
     */
    public class PacketProcessor implements PacketListener {

        @Override
        public void processPacket(Packet packet) {
            try {
                org.jivesoftware.smack.packet.Message xmppMessage = (org.jivesoftware.smack.packet.Message) packet;
                // Local receive time in seconds. It is used in the room broadcast and as the
                // conversation-list time; message rows keep the sender's dateline.
                long dateline = System.currentTimeMillis() / 1000;
                String body = xmppMessage.getBody();
                if (loginInfo == null || loginInfo.getUserId() == 0) {
                    loginInfo = AppPreferences.loadLoginInfo(getApplicationContext());
                }
                // room messages carry a familyid
                if (!TextUtils.isEmpty(body) && body.contains("familyid")) {
                    // Each stored row is stamped with the logged-in user id, so it belongs to that
                    // account.
                    RoomMessageInfo messageInfo = RoomMessageInfo.jsonToRoomMessageInfo(body);
                    messageInfo.setLoginuserid(loginInfo.getUserId());
                    if (roomMessageStore == null) {
                        roomMessageStore = new RoomMessageDao();
                    }
                    // Type 0 is a receipt: the stored room message with that id moves to state 3
                    // and listeners are told. Types 1 to 3 are stored and then acknowledged. Any
                    // other type is ignored.
                    switch (messageInfo.getType()) {
                        case 0:
                            roomMessageStore.setState(messageInfo.getId(), 3);
                            sendBroadcast(new Intent("com.alsania.receive_openfireroommsg_success"));
                            break;
                        case 1:
                        case 2:
                        case 3:
                            String from[] = packet.getFrom().trim().split("@");
                            // Messages from this user and messages already stored are not inserted
                            // or broadcast, but they are still acknowledged below.
                            if (messageInfo.getUid() != loginInfo.getUserId() && !roomMessageStore.exists(messageInfo)) {
                                roomMessageStore.insert(messageInfo);
                                Intent intent = new Intent();
                                intent.setAction("com.alsania.receive_openfireroommsg_success");
                                Bundle bundle = new Bundle();
                                bundle.putString("body", xmppMessage.getBody());
                                bundle.putLong("dateline", dateline);
                                bundle.putInt("type", messageInfo.getType());
                                intent.putExtras(bundle);
                                sendBroadcast(intent);
                            }
                            // Acknowledges to the room sender's bare id with _res, built like the
                            // reply in sendAck.
                            if (!TextUtils.isEmpty(messageInfo.getId())) {
                                JSONObject objectRec = new JSONObject();
                                try {
                                    objectRec.put("_res", messageInfo.getId());
                                    OpenfireManager.getInstance().sendChatMessage(from[0], objectRec.toString(), getApplicationContext());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }
                } else if (xmppMessage.getType() == org.jivesoftware.smack.packet.Message.Type.chat) {
                    if (chatMessageStore == null) {
                        chatMessageStore = new MessageDao();
                    }
                    MessageDataInfo messagesInfo = MessageDataInfo.jsonToMessageDataInfo(body);
                    // Types 1-3, 8, 10, 11 and 20-25 are stored as chat messages. 9 deletes by
                    // message key, 4 updates the received state, 0 marks a stored message
                    // delivered, and 26 is stored like a chat message but addressed to the
                    // logged-in user. 1003, 1010 and 1020 are app-level notices.
                    switch (messagesInfo.getType()) {
                        case 1:
                        case 2:
                        case 3:
                        case 8:
                        case 10:
                        case 11:
                        case 20:
                        case 21:
                        case 22:
                        case 23:
                        case 24:
                        case 25:
                            // Sender and receiver ids are the numeric parts before '@'. A
                            // non-numeric part makes parseInt throw, and the outer catch skips the
                            // packet before any ack.
                            String[] from = packet.getFrom().trim().split("@");
                            String[] to = packet.getTo().trim().split("@");
                            // Every stored-type body is appended to message.txt through AppLog.
                            AppLog.writeNamedLogFile(null, body, "message.txt");
                            MessageInfo msgInfo = new MessageInfo(Integer
                                    .parseInt(from[0]), Integer
                                    .parseInt(to[0]), messagesInfo
                                    .getMessage(), messagesInfo.getType(),
                                    3, messagesInfo
                                    .getDateline(), Integer.parseInt(to[0]),
                                    messagesInfo.getUrl(), messagesInfo
                                    .getLatitudue(), messagesInfo
                                    .getLongitude(), messagesInfo.getAvatar(),
                                    messagesInfo.getGender(),
                                    messagesInfo.getDuration(), messagesInfo
                                    .getThumburl(), messagesInfo
                                    .getGiftNote(), messagesInfo
                                    .getSysdateline(), messagesInfo
                                    .getUsername());
                            msgInfo.setId(messagesInfo.getId());
                            msgInfo.setMessageKey(messagesInfo.getMessageKey());
                            msgInfo.setRedirectUrl(messagesInfo.getRedirectUrl());
                            msgInfo.setIsOfficial(messagesInfo.getIsOfficial());
                            msgInfo.setMemeSize(messagesInfo.getMemeSize());
                            // msgType is 2 for types 10 and 11, 3 for type 25, and otherwise 0
                            // when the sender equals ownUserId, 1 when not. For example, a type 1
                            // message from user 42 with ownUserId 7 gets 1.
                            if (msgInfo.getType() == 10
                                    || msgInfo.getType() == 11) {
                                msgInfo.setMsgType(2);
                            }else{
                                if(msgInfo.getType() == 25){
                                    msgInfo.setMsgType(3);
                                }else {
                                    msgInfo.setMsgType(msgInfo.getFrom() == ownUserId ? 0 : 1); //0 代表自己
                                }
                            }

                            // Conversation-list entry keyed by the sender. It gets the local
                            // receive time rather than the sender's dateline.
                            MessageUserInfo msgUser = new MessageUserInfo(Integer
                                    .parseInt(from[0]), loginInfo.getUserId(), messagesInfo
                                    .getMessage(), messagesInfo.getType(),
                                    3, dateline,
                                    loginInfo.getUserId(), messagesInfo
                                    .getAvatar(), messagesInfo.getGender(),
                                    messagesInfo.getUsername(), messagesInfo
                                    .getRelation(), Integer
                                    .parseInt(from[0]));
                            msgUser.setIsOfficial(messagesInfo.getIsOfficial());
                            msgUser.setMessageKey(messagesInfo.getMessageKey());
                            msgUser.setRedirectUrl(messagesInfo.getRedirectUrl());
                            msgUser.setMemeSize(messagesInfo.getMemeSize());
                            if (chatDatabase == null){
                                chatDatabase = FoxMessageDao.getInstance();
                            }
                            // checkVipRuleLimit is called with the fixed first argument "5", the
                            // user and the sender. When it returns false, the message is kept with
                            // state 6. Otherwise updateStateForUser runs for the user before the
                            // duplicate check.
                            String create_by = "5";
                            int userid = loginInfo.getUserId();
                            int receiverid = Integer.parseInt(from[0]);
                            if (!chatDatabase.checkVipRuleLimit(create_by,userid,receiverid)){
                                msgInfo.setState(6);
                            }else {
                                chatMessageStore.updateStateForUser(loginInfo.getUserId());
                            }
                            // Because of the duplicate check, a redelivered message is
                            // acknowledged again without a second row, counter update or
                            // broadcast.
                            if (!chatMessageStore.hasMessage(msgInfo)) {
                                chatMessageStore.saveNewUser(msgUser, false);
                                chatMessageStore.insertMessage(msgInfo);
                                chatMessageStore.updateReceivedState(
                                        1,
                                        msgInfo.getFrom(),
                                        loginInfo.getUserId());
                                // Counters are recomputed from the database after the insert
                                // rather than incremented, so each one equals the stored unread
                                // count.
                                NotificationNumber
                                        .getShareNotificationNum().setChatNum(
                                        chatMessageStore
                                                .getUnreadCount(loginInfo
                                                        .getUserId()));
                                NotificationNumber
                                        .getShareNotificationNum().setKefuChatNum(
                                        chatMessageStore
                                                .getServiceCenterUnreadCount(loginInfo
                                                        .getUserId()));
                                Intent intent = new Intent();
                                intent.setAction("com.alsania.receive_openfiremsg");
                                Bundle bundle = new Bundle();
                                bundle.putString("from", from[0]);
                                bundle.putInt("type", messagesInfo.getType());
                                bundle.putSerializable("messageInfo", msgInfo);
                                intent.putExtras(bundle);
                                // An ordered broadcast reaches receivers one at a time by
                                // priority, and any one of them may abort it before lower-priority
                                // receivers see it.
                                sendOrderedBroadcast(intent, null);
                            }
                            // Acknowledged even when the message was a duplicate or stored with
                            // state 6.
                            if (!TextUtils.isEmpty(messagesInfo.getId())) {
                                JSONObject objectRec = new JSONObject();
                                try {
                                    objectRec.put("_res", messagesInfo.getId());
                                    OpenfireManager.getInstance().sendChatMessage(from[0], objectRec.toString(), getApplicationContext());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 1010:// 升级app
                            if (skipPushNotifications) {
                                return;
                            }
                            // The message field holds a nested JSON string. It is parsed a second
                            // time and posted on the EventBus as an UPDATE_APP ApkInstallMessage
                            // before the ack.
                            JSONObject json = new JSONObject(body);
                            String update = json.optString("message");
                            JSONObject jsonObject = new JSONObject(update);
                            ApkInstallMessage eventMessage = new ApkInstallMessage(
                                    ApkInstallMessage.ApkInstallAction.UPDATE_APP, jsonObject);
                            EventBus.getDefault().post(eventMessage);
                            sendAck(packet, messagesInfo);
                            break;
                        case 1020://mall update
                            from = packet.getFrom().trim().split("@");
                            json = new JSONObject(body);
                            // Stores 1 as this user's mall-update flag, then sends an ordered
                            // broadcast with no extras.
                            AppPreferences.saveMallUpdate(loginInfo.getUserId(),1);
                            Intent mallUpdateintent = new Intent();
                            mallUpdateintent.setAction("com.alsania.receive_mall_update");
                            sendOrderedBroadcast(mallUpdateintent, null);

                            if (!TextUtils.isEmpty(messagesInfo.getId())) {
                                JSONObject objectRec = new JSONObject();
                                try {
                                    // The id is joined to an empty string, so _res is a string
                                    // here, as in the other branches.
                                    objectRec.put("_res", "" + messagesInfo.getId());
                                    OpenfireManager.getInstance().sendChatMessage(from[0], objectRec.toString(), getApplicationContext());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            break;
                        case 9:
                            from = packet.getFrom().trim().split("@");
                            // Deletes the stored message that has this key.
                            chatMessageStore.deleteMessageByKey(messagesInfo.getMessageKey());
                            int userId = messagesInfo.getUserId();
                            // The recall event is posted only for a nonzero user id, but the ack
                            // below is sent either way.
                            if (userId != 0){
                                EventMessage message = new EventMessage(EventMessage.EventType.RECALLED_MESSAGE, userId);
                                EventBus.getDefault().post(message);
                            }
                            if (!TextUtils.isEmpty(messagesInfo.getId())) {
                                JSONObject objectRec = new JSONObject();
                                try {
                                    objectRec.put("_res",  messagesInfo.getId());
                                    OpenfireManager.getInstance().sendChatMessage(from[0], objectRec.toString(), getApplicationContext());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            break;
                        case 26:
                            from = packet.getFrom().trim().split("@");
                            // Stored like the chat types, but receiver and owner are the logged-in
                            // user instead of the packet's to address. It sets no msgType,
                            // redirect URL or meme size, and only the chat unread counter is
                            // refreshed.
                            MessageInfo msgGuide = new MessageInfo(Integer
                                    .parseInt(from[0]), loginInfo.getUserId(), messagesInfo
                                    .getMessage(),
                                    messagesInfo.getType(),
                                    3, messagesInfo
                                    .getDateline(), loginInfo.getUserId(),
                                    messagesInfo.getUrl(), messagesInfo
                                    .getLatitudue(), messagesInfo
                                    .getLongitude(), messagesInfo.getAvatar(),
                                    messagesInfo.getGender(),
                                    messagesInfo.getDuration(), messagesInfo
                                    .getThumburl(), messagesInfo
                                    .getGiftNote(), messagesInfo
                                    .getSysdateline(), messagesInfo
                                    .getUsername());
                            msgGuide.setId(messagesInfo.getId());
                            msgGuide.setMessageKey(messagesInfo.getMessageKey());
                            msgGuide.setIsOfficial(messagesInfo.getIsOfficial());
                            msgUser = new MessageUserInfo(Integer
                                    .parseInt(from[0]), loginInfo.getUserId(), messagesInfo
                                    .getMessage(),
                                    messagesInfo.getType(),
                                    3, dateline,
                                    loginInfo.getUserId(), messagesInfo
                                    .getAvatar(), messagesInfo.getGender(),
                                    messagesInfo.getUsername(), messagesInfo
                                    .getRelation(), Integer
                                    .parseInt(from[0]));
                            msgUser.setMessageKey(messagesInfo.getMessageKey());
                            if (chatDatabase == null){
                                chatDatabase = FoxMessageDao.getInstance();
                            }
                            // Same rule-limit check as the chat types, with the same fixed "5"
                            // argument.
                            if (!chatDatabase.checkVipRuleLimit("5", loginInfo.getUserId(), Integer.parseInt(from[0]))){
                                msgGuide.setState(6);
                            }else {
                                chatMessageStore.updateStateForUser(loginInfo.getUserId());
                            }
                            if (!chatMessageStore.hasMessage(msgGuide)) {
                                chatMessageStore.saveNewUser(msgUser, false);
                                chatMessageStore.insertMessage(msgGuide);
                                chatMessageStore.updateReceivedState(
                                        1,
                                        msgGuide.getFrom(), loginInfo.getUserId());
                                NotificationNumber.getShareNotificationNum()
                                        .setChatNum(
                                                chatMessageStore
                                                        .getUnreadCount(loginInfo
                                                                .getUserId()));
                                Intent intent = new Intent();
                                intent.setAction("com.alsania.receive_openfiremsg");
                                Bundle bundle = new Bundle();
                                bundle.putString("from", from[0]);
                                bundle.putInt("type", messagesInfo.getType());
                                bundle.putSerializable("messageInfo", msgGuide);
                                intent.putExtras(bundle);
                                sendOrderedBroadcast(intent, null);
                            }
                            if (!TextUtils.isEmpty(messagesInfo.getId())) {
                                JSONObject objectRec = new JSONObject();
                                try {
                                    objectRec.put("_res", messagesInfo.getId());
                                    OpenfireManager.getInstance().sendChatMessage(from[0], objectRec.toString(), getApplicationContext());

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            break;
                        case 4:
                            from = packet.getFrom().trim().split("@");
                            // Sets received state 1 on the sender's messages to this user and
                            // recounts unread chats. The broadcast carries from and type but no
                            // messageInfo extra.
                            chatMessageStore.updateReceivedState(1, Integer.parseInt(from[0]), loginInfo.getUserId());
                            NotificationNumber.getShareNotificationNum()
                                    .setChatNum(
                                            chatMessageStore
                                                    .getUnreadCount(loginInfo
                                                            .getUserId()));
                            Intent stateIntent = new Intent();
                            stateIntent.setAction("com.alsania.receive_openfiremsg");
                            Bundle stateBundle = new Bundle();
                            stateBundle.putString("from", from[0]);
                            stateBundle.putInt("type", messagesInfo.getType());
                            stateIntent.putExtras(stateBundle);
                            sendOrderedBroadcast(stateIntent, null);
                            if (!TextUtils.isEmpty(messagesInfo.getId())) {
                                JSONObject objectRec = new JSONObject();
                                try {
                                    objectRec.put("_res", "" + messagesInfo.getId());
                                    OpenfireManager.getInstance().sendChatMessage(from[0], objectRec.toString(), getApplicationContext());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        case 1003:
                            if (skipPushNotifications) {
                                return;
                            }
                            // Dropped without an ack when BaseActivity.isHomeActivityRunning() is
                            // false.
                            if (!BaseActivity.isHomeActivityRunning()) {
                                return;
                            }
                            // The raw body is queued as it arrived. It is acknowledged only after
                            // queuing.
                            H5NoticeManager.addNotice(body);
                            sendAck(packet, messagesInfo);
                            AppLog.logInfo("H5NoticeManager--ShowSelfService", "1003");
                            break;
                        case 0:
                            // The id is parsed as a long to cancel the matching pending send task.
                            // The stored message moves to status 3 and a send-success broadcast
                            // follows. No ack is sent for this type.
                            ChatMessageSender.getInstance(getApplicationContext()).cancelTask(Long.parseLong(messagesInfo.getId()));
                            chatMessageStore.updateMessageStatus(messagesInfo.getId(), 3);
                            sendOrderedBroadcast(new Intent("com.alsania.send_openfiremsg_success"), null);
                            break;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * When the phone starts ringing, closes the shared dialog and the reward dialog and broadcasts
     * pause_play. Other call states only reach the superclass.
     */
    private class CallStateListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_RINGING:// 响铃
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    RewardDialog rewardDialog = RewardDialog.getInstance(ShowselfService.this);
                    if (rewardDialog.isShowing()) {
                        rewardDialog.dismiss();
                    }
                    sendBroadcast(new Intent("com.alsania.pause_play"));
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }

    /**
     * Replaces packetListener with a new PacketProcessor; anything still holding the old one keeps
     * using it.
     */
    public void initPacketListener() {
        packetListener = new PacketProcessor();
    }

    /**
     * loginInfo is loaded before the sync, the alarm and the chat login that read it. The receiver
     * is registered before the first sync starts. For non-visitors, chat login runs on a new
     * thread. The call-state listener is registered last inside a try whose exception is ignored,
     * so a null TelephonyManager or a refused listen still lets the service start.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        loginInfo = AppPreferences.loadLoginInfo(getApplicationContext());
        instance = this;
        stateReceiver = new AppStateReceiver();
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction("com.alsania.action_enter_background");
        stateFilter.addAction("com.alsania.action_enter_foreground");
        stateFilter.addAction("com.alsania.action_finish_launch");
        registerReceiver(stateReceiver, stateFilter);
        initPacketListener();
        if (!LoginSettings.isVisitorLogin()) {
            new Thread() {
                public void run() {
                    // Logs in with the saved user id, then syncUserInfo starts another thread that
                    // calls ensureConnected(0).
                    OpenfireManager.getInstance().login(loginInfo.getUserId());
                    syncUserInfo();
                }
            }.start();
        }
        // startPeriodicSync does nothing when the saved login has no session id. The foreground
        // broadcast tries again later.
        startPeriodicSync();
        scheduleAlarm();
        try {
            TelephonyManager tm = (TelephonyManager) this.getSystemService(Service.TELEPHONY_SERVICE);
            CallStateListener listener = new CallStateListener();
            tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
        }
    }

    /**
     * Undoes onCreate's timer, alarm, receiver and request listener, then disconnects chat on a
     * worker thread. Unlike disconnectChat, this disconnect also runs for visitor logins.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPeriodicSync();
        cancelAlarm();
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }
        ServiceRequestManager.unregisterListener(this);
        new Thread(new Runnable() {

            @Override
            public void run() {
                OpenfireManager.getInstance().disconnect();
            }
        }).start();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // The default onStartCommand calls this method, so instance is republished on every start.
        instance = this;
        super.onStart(intent, startId);
    }

    /**
     * For the mid_notification start sent by the alarm, it only reloads loginInfo when it is
     * missing or has user id 0. The return value is the superclass default.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = null;
        if (intent != null) {
            action = intent.getAction();
        }
        if (action != null && action.equals("com.alsania.ui.mid_notification")) {
            if (loginInfo == null || loginInfo.getUserId() == 0) {
                loginInfo = AppPreferences.loadLoginInfo(getApplicationContext());
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }


    //经典任务引导执行方法

    public void executeAction(GuideActionInfo actionInfo) {
        try {
            int action = Integer.parseInt(actionInfo.getAction_sub_type());
            // Sent as the note of the love request; it stays empty.
            String options = "";
            switch (action) {
                case 1:
                    HashMap<Object, Object> map = new HashMap<>();
                    // Request 10021 with the step's pid and type praisephoto.
                    map.put("pid", Integer.parseInt(actionInfo.getPid()));
                    map.put("type", "praisephoto");
                    RequestTask2 task = new RequestTask2(10021, map);
                    // The listener is registered for each request because onResponse unregisters
                    // it when most answers arrive.
                    ServiceRequestManager.registerListener(this);
                    ServiceRequestManager.startRequest(task, this);
                    break;
                case 2:
                    map = new HashMap<>();
                    // Same request id with type love, but pid is filled from the step's fuid, not
                    // from pid.
                    map.put("pid", Integer.parseInt(actionInfo.getFuid()));
                    map.put("type", "love");
                    map.put("note", options);
                    task = new RequestTask2(10021, map);
                    ServiceRequestManager.registerListener(this);
                    ServiceRequestManager.startRequest(task, this);
                    break;
                case 4:
                    map = new HashMap<>();
                    // pid and fuid go out as the raw strings from the step, unlike the int-parsed
                    // ids in the other cases.
                    map.put("pid", actionInfo.getAct_id());
                    map.put("type", "vote");
                    map.put("fuid", actionInfo.getFuid());
                    task = new RequestTask2(10021, map);
                    ServiceRequestManager.registerListener(this);
                    ServiceRequestManager.startRequest(task, this);
                    break;
                case 3:
                    map = new HashMap<>();
                    // Request 10052 with the step's fuid parsed as an int and type 1.
                    map.put("fuid", Integer.parseInt(actionInfo.getFuid()));
                    map.put("type", 1);
                    task = new RequestTask2(10052, map);
                    ServiceRequestManager.registerListener(this);
                    ServiceRequestManager.startRequest(task, this);
                    break;
                case 6:
                    map = new HashMap<>();
                    // Request 10074 with only the photo id.
                    map.put("pid", Integer.parseInt(actionInfo.getPid()));
                    task = new RequestTask2(10074, map);
                    ServiceRequestManager.registerListener(this);
                    ServiceRequestManager.startRequest(task, this);
                    break;
                case 13:
                    Intent intent = new Intent();
                    // Opens FindActivity hosting NearByFragment, with a fixed title extra.
                    intent.setClass(((ShowSelfApp)getApplication()).getCurrentActivity(), FindActivity.class);
                    intent.putExtra("className", NearByFragment.class.getName());
                    intent.putExtra("title", "附近");
                    ((ShowSelfApp)getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                case 19:
                    // Opens a chat with the step's user, passing "0" as the official flag.
                    ChatManager.openChatWithOfficialFlag(((ShowSelfApp)getApplication()).getCurrentActivity(), Integer.parseInt(actionInfo.getFuid()), actionInfo.getAvatar(), actionInfo.getNickname(), "0");
                    break;
                case 11:
                    intent = new Intent();
                    intent.setClass(((ShowSelfApp)getApplication()).getCurrentActivity(), FragmentContainerActivity.class);
                    intent.putExtra("className", ActivitytFragment.class.getName());
                    ((ShowSelfApp)getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                case 10:
                    // Opens the recharge flow from the current activity.
                    RechargeHelper.openRecharge(((ShowSelfApp)getApplication()).getCurrentActivity());
                    break;
                case 7:
                    intent = new Intent(((ShowSelfApp)getApplication()).getCurrentActivity(), HomeActivity.class);
                    ((ShowSelfApp)getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                case 23:
                    intent = new Intent();
                    intent.setClass(((ShowSelfApp)getApplication()).getCurrentActivity(), FragmentContainerActivity.class);
                    intent.putExtra("className", SettingFragment.class.getName());
                    ((ShowSelfApp)getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                case 24:
                    intent = new Intent(((ShowSelfApp)getApplication()).getCurrentActivity(), ActivityDiscussActivity.class);
                    // Activity id, title and rule URL all come from the step. Only the id is
                    // parsed.
                    intent.putExtra("aid", Integer.parseInt(actionInfo.getAct_id()));
                    intent.putExtra("aname", actionInfo.getAct_title());
                    intent.putExtra("ruleUrl", actionInfo.getAct_rule());
                    ((ShowSelfApp)getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                case 25:
                    intent = new Intent();
                    intent.setClass(((ShowSelfApp)getApplication()).getCurrentActivity(), SearchUserActivity.class);
                    ((ShowSelfApp)getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                case 26:
                    // Builds a one-item photo list from the step's fields and hands it over
                    // through FragmentResumeHelper before the activity starts, so index 0 in the
                    // intent points at that photo. Any non-numeric id, count or flag aborts the
                    // whole case in the catch.
                    List<PhotoInfo> photos = new ArrayList<>();
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.setPid(Integer.parseInt(actionInfo.getPid()));
                    photoInfo.setBigUrl(actionInfo.getBigurl());
                    photoInfo.setCommentNum(Integer.parseInt(actionInfo.getComment_num()));
                    photoInfo.setPraiseNum(Integer.parseInt(actionInfo.getPraise_num()));
                    photoInfo.setUid(Integer.parseInt(actionInfo.getFuid()));
                    photoInfo.setGender(Integer.parseInt(actionInfo.getGender()));
                    photoInfo.setAvatar(actionInfo.getAvatar());
                    photoInfo.setNickName(actionInfo.getNickname());
                    photoInfo.setActionid(Integer.parseInt(actionInfo.getIs_prise()));
                    photos.add(photoInfo);
                    FragmentResumeHelper.setPhotoList(photos);
                    intent = new Intent(((ShowSelfApp)getApplication()).getCurrentActivity(), PhotoScrollActivity.class);
                    intent.putExtra("index", 0);
                    intent.putExtra("phototype", 3);
                    ((ShowSelfApp)getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                case 16:
                    intent = new Intent(((ShowSelfApp)getApplication()).getCurrentActivity(), PhotoCommentsActivity.class);
                    intent.putExtra("pid", Integer.parseInt(actionInfo.getPid()));
                    intent.putExtra("fuid", Integer.parseInt(actionInfo.getFuid()));
                    intent.putExtra("fnickname", actionInfo.getNickname());
                    intent.putExtra("imageurl", actionInfo.getBigurl());
                    ((ShowSelfApp)getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                case 15:
                    intent = new Intent(((ShowSelfApp)getApplication()).getCurrentActivity(), GiftActivity.class);
                    intent.putExtra("fuid", Integer.parseInt(actionInfo.getFuid()));
                    ((ShowSelfApp)getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                case 9:
                    // Cases 9 and 8 open the same card screen for the step's user and differ only
                    // in tab 1 versus 2.
                    intent = new Intent(((ShowSelfApp)getApplication()).getCurrentActivity(), CardActivity.class);
                    int userID = Integer.parseInt(actionInfo.getFuid());
                    intent.putExtra("id", userID);
                    intent.putExtra("tab", 1);
                    ((ShowSelfApp)getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                case 8:
                    intent = new Intent(((ShowSelfApp)getApplication()).getCurrentActivity(), CardActivity.class);
                    userID = Integer.parseInt(actionInfo.getFuid());
                    intent.putExtra("id", userID);
                    intent.putExtra("tab", 2);
                    ((ShowSelfApp)getApplication()).getCurrentActivity().startActivity(intent);
                    break;
                case 35:
                    // Opens bigurl with ACTION_VIEW, then deletes the pending fox message whatever
                    // the value of actionIndex.
                    Uri uri = Uri.parse(actionInfo.getBigurl());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    ((ShowSelfApp)getApplication()).getCurrentActivity().startActivity(it);
                    FoxMessageDao.getInstance().deleteFoxMessageById(pendingKey, ownUserId);
                    break;
                case 29:
                    // Shows the step as a guide dialog. Its button then either runs it again as
                    // type 1 or advances the guide.
                    showGuideDialog(actionInfo);
                    break;
            }
        } catch (Exception ex) {
            // Only a warning is logged: no toast, and the guide stays at its current index.
            AppLog.logWarn("ShowselfService", "executeAction()-->error");
        }
    }

    /**
     * args[0] is the request id and args[1] the parsed result map. A null map ends handling once
     * the listener has been unregistered. A successful guide request toasts the message, deletes
     * the pending fox message on the first step, refreshes the float view and moves to the next
     * step.
     */
    @Override
    public void onResponse(Object... args) {
        int requestId = (Integer) args[0];
        if (requestId != 10073) {
            ServiceRequestManager.unregisterListener(this);
        }
        HashMap<String, Object> values = (HashMap<String, Object>) args[1];
        if (values == null) {
            return;
        }
        // Unboxing throws if the map has no status entry.
        int statusCode = (Integer) values.get(ApiEndpoints.statusCodeKey);
        String message = (String) values.get(ApiEndpoints.messageKey);
        switch (requestId){
            case 10021:
            case 10052:
            case 10074:
                if (statusCode == ApiEndpoints.successCode) {
                    Utils.showToastMessage(getApplicationContext(), message);
                    // Index 0 means the first step of the push's guide has just succeeded, so the
                    // fox message under pendingKey is removed at that point only.
                    if (actionIndex == 0){
                        FoxMessageDao foxMessageDao = FoxMessageDao.getInstance();
                        foxMessageDao.deleteFoxMessageById(pendingKey, ownUserId);
                    }
                    if (floatView != null){
                        floatView.refreshDialog();
                    }
                    // With 3 steps, a success at index 0 moves it to 1 and step 1 is handled.
                    // After the third success the index is 3 and 3 >= 4 fails, which ends the
                    // guide. Types 1 and 3 open a guide dialog; type 2 runs at once and comes back
                    // here.
                    actionIndex++;
                    if (actionInfos.size() >= actionIndex + 1) {
                        GuideActionInfo actionInfo = actionInfos.get(actionIndex);
                        if (Integer.parseInt(actionInfo.getAction_type()) == 1) {
                            showGuideDialog(actionInfo);
                        } else if (Integer.parseInt(actionInfo.getAction_type()) == 2) {
                            executeAction(actionInfo);
                        }else if (Integer.parseInt(actionInfo.getAction_type()) == 3) {
                            showGuideDialog(actionInfo);
                        }
                    }
                } else {
                    // A failure only toasts the server message, so the guide stops at the current
                    // step.
                    Utils.showToastMessage(getApplicationContext(), message);
                }
                break;
            case 10121:
                // show_type 1 sets arg1 to 1 and any other value sets it to 2. The allData map
                // travels as msg.obj under code 8.
                if (statusCode == ApiEndpoints.successCode) {
                    Message msg = handler.obtainMessage();
                    HashMap<String ,Object> map = (HashMap)values.get("allData");
                    int showType = (int)map.get("show_type");
                    if (showType == 1) {
                        msg.arg1 = 1;
                    }else {
                        msg.arg1 = 2;
                    }
                    msg.what = 8;
                    msg.obj = map;
                    handler.sendMessage(msg);
                    return;
                } else {
                    Utils.showToastMessage(this, message);
                }
                break;
            case 10068:
                if (statusCode == ApiEndpoints.successCode) {
                    // A success returns without a toast; a failure toasts the server message.
                    return;
                }else {
                    Utils.showToastMessage(ShowselfService.this, message);
                }
                break;
            case 10089:
                // The Message is obtained here and filled on the worker thread once all icons have
                // loaded.
                final Message msg = handler.obtainMessage();
                final ArrayList<Reward> rewards = (ArrayList<Reward>) values.get("rewards");
                final ArrayList<Reward> extra_rewards = (ArrayList<Reward>) values.get("extra_rewards");
                // Network reads on the main thread throw NetworkOnMainThreadException, so the icon
                // bitmaps are fetched on a new thread. The whole result map is then sent as code
                // 5, and the handler reads day and both reward lists from it. A failed download or
                // a null list ends the thread silently, with no dialog.
                Thread thread = new Thread() {
                    @Override
                    public void run() {
                        try {
                            for (Reward reward : rewards) {
                                // Each decoded bitmap is stored on its Reward object, so the
                                // dialog gets lists that already hold their images.
                                reward.bitmap = BitmapFactory.decodeStream(new URL(reward.icon_url).openStream());
                            }
                            for (Reward reward : extra_rewards) {
                                reward.bitmap = BitmapFactory.decodeStream(new URL(reward.icon_url).openStream());
                            }
                            msg.what = 5;
                            msg.obj = values;
                            handler.sendMessage(msg);
                        } catch (Exception e) {

                        }
                    }
                };
                thread.start();
                break;
        }

    }
}
