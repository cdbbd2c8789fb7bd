/*
 * Builds the action menu for one user in a room: change that user's role, open the role list,
 * mute, report, kick, or cancel. createView must be called first. It inflates the layout, hides
 * entries based on role, roleState and whether the user is anonymous, and wires every button to
 * onClick. Role changes and muting go through sendAction as request 20004, queued on the hosting
 * BaseActivity. The reply comes back through messageHandler into handleResult and is shown as a
 * toast. Mute and kick open an AttackDialog card, and report opens either a web page or
 * ReportTypeDialog.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.rendalio.ui.R;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.domain.ViewerListInfo;
import com.alsania.domain.YJUserInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.u.utils.DisplayUtils;
import com.alsania.utils.Utils;

import java.util.HashMap;

/**
 * 房间管理
 */
public class RoleManageDialog implements View.OnClickListener {

    private Context context;
    private DialogHelper popup;
    private AudioShowActivity activity;
    private Button manageButton;
    private View divider1View;
    private YJUserInfo userInfo;
    private int role;
    private int roleState;
    private int roomId;
    private Button listButton;
    private View divider2View;
    private Button reportButton;
    private Button deleteButton;
    private View divider3View;
    private Button noSpeakButton;
    private View divider4View;
    private Button cancelButton;
    private View rootView;

    public RoleManageDialog(Context context, AudioShowActivity activity, DialogHelper popup, int role, int roleState, int roomId, YJUserInfo userInfo) {
        this.context = context;
        this.popup = popup;
        this.role = role;
        this.roleState = roleState;
        this.activity = activity;
        this.roomId = roomId;
        this.userInfo = userInfo;
    }

    /**
     * Receives the replies to tasks queued by sendAction and passes what and obj on as code and
     * content. arg1 is passed along as well, but handleResult does not read it.
     */
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (messageHandler == null)
                return;
            int what = msg.what;
            handleResult(what, msg.obj, msg.arg1);
        }
    };

    /**
     * context must be a BaseActivity, or the cast throws ClassCastException. Only action 3 adds
     * flag = 0 to the parameters.
     */
    private void sendAction(int action, int fuid, String note) {
        HashMap<Object, Object> maps = new HashMap<Object, Object>();
        maps.put("roomid", roomId);
        maps.put("fuid", fuid);
        maps.put("action", action);
        maps.put("note", note);
        if (action == 3) {
            maps.put("flag", 0);
        }
        RequestTask2 task = new RequestTask2(20004, maps);
        ((BaseActivity) context).addTask(task, context, messageHandler);
    }

    /**
     * Copies only uid, avatar and nickname into a ViewerListInfo. It then shows an AttackDialog of
     * the given type in its own centered dialog, 303 by 283 dp, converted to pixels by
     * dp2pxForContext.
     */
    private void showViewerCard(int type, YJUserInfo viewer) {
        DialogHelper dialog = new DialogHelper();
        ViewerListInfo viewerInfo = new ViewerListInfo();
        viewerInfo.uid = viewer.uid;
        viewerInfo.avatar = viewer.avatar;
        viewerInfo.nickname = viewer.nickname;
        AttackDialog attack = new AttackDialog(activity, dialog, type, viewerInfo, roomId);
        View machineView = attack.createView();
        dialog.showDialog(context, machineView, 1, Gravity.CENTER, DisplayUtils.dp2pxForContext(context, 303), DisplayUtils.dp2pxForContext(context, 283), 0);
    }

    /**
     * Shows ReportTypeDialog full width at the bottom of the screen and passes it this instance
     * and the target uid.
     */
    private void showManagerPanel() {
        DialogHelper dialog = new DialogHelper();
        ReportTypeDialog reportTypeDialog = new ReportTypeDialog(context, dialog, this, userInfo.uid);
        View view = reportTypeDialog.createView();
        dialog.showDialog(context, view, 1.0f, Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    public View createView() {
        rootView = View.inflate(context, R.layout.role_manage_dialog, null);
        manageButton = (Button) rootView.findViewById(R.id.btn_role_manager);
        listButton = (Button) rootView.findViewById(R.id.btn_role_manager_list);
        noSpeakButton = (Button) rootView.findViewById(R.id.btn_role_manager_nospeak);
        reportButton = (Button) rootView.findViewById(R.id.btn_role_manager_report);
        deleteButton = (Button) rootView.findViewById(R.id.btn_role_manager_delete);
        divider1View = rootView.findViewById(R.id.btn_role_manager_fg1);
        divider2View = rootView.findViewById(R.id.btn_role_manager_fg2);
        divider3View = rootView.findViewById(R.id.btn_role_manager_fg3);
        divider4View = rootView.findViewById(R.id.btn_role_manager_fg4);
        cancelButton = (Button) rootView.findViewById(R.id.btn_manage_army_dialog_cancel);
        // For role 2, every entry stays visible and roleState 1 only relabels the manage button.
        // For any other role, roleState 0 or 1 hides the manage entry, and roleState 2 also hides
        // delete and mute; other states hide nothing. Each hidden button is hidden together with
        // its divider.
        if (role == 2) {
            if (roleState == 1) {
                manageButton.setText("取消场控");
            }
        } else {
            if (roleState == 0 || roleState == 1) {
                manageButton.setVisibility(View.GONE);
                divider1View.setVisibility(View.GONE);
            } else if (roleState == 2) {
                manageButton.setVisibility(View.GONE);
                divider1View.setVisibility(View.GONE);
                deleteButton.setVisibility(View.GONE);
                divider3View.setVisibility(View.GONE);
                noSpeakButton.setVisibility(View.GONE);
                divider4View.setVisibility(View.GONE);
            }
        }
        // Listeners are attached to every button, including hidden ones.
        manageButton.setOnClickListener(this);
        listButton.setOnClickListener(this);
        noSpeakButton.setOnClickListener(this);
        reportButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // This runs after the role rules, so an anonymous user loses the manage and list entries
        // whatever role and roleState are.
        if (userInfo.isAnonymousUser()) {
            manageButton.setVisibility(View.GONE);
            listButton.setVisibility(View.GONE);
            divider1View.setVisibility(View.GONE);
            divider2View.setVisibility(View.GONE);
        }
        return rootView;
    }

    /**
     * args follow the handler's order: args[0] is the request code and args[1] is a HashMap reply.
     * For code 20004, the reply must hold an Integer under action, or unboxing throws. Actions 3,
     * 5, 6, 7 and 8 each show the reply message as a toast, and any other action shows nothing.
     */
    public void handleResult(Object... args) {
        int code = (Integer) args[0];
        HashMap<String, Object> content = (HashMap<String, Object>) args[1];
        if (content == null)
            return;
        String msg = (String) content.get(ApiEndpoints.messageKey);
        if (code == 20004) {
            int action = (Integer) content.get("action");
            switch (action) {
                case 3:
                    Utils.showToastMessage(context, msg);
                    break;
                case 5:
                    Utils.showToastMessage(context, msg);
                    break;
                case 6:
                    Utils.showToastMessage(context, msg);
                    break;
                case 7:
                    Utils.showToastMessage(context, msg);
                    break;
                case 8:
                    Utils.showToastMessage(context, msg);
                    break;
            }
        }
    }

    /**
     * Sends action 3 with the reason as the note, plus the flag = 0 that sendAction adds, then
     * closes the menu.
     */
    public void muteUser(String reason, int uid) {
        sendAction(3, uid, reason);
        popup.dismissIfShowing();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_role_manager:
                // Role 2 sends action 7 for roleState 0 and action 8 for roleState 1, and role 1
                // sends action 6 for any state. Any other combination sends nothing, but the menu
                // is still dismissed.
                if (role == 2) {
                    if (roleState == 0) {
                        sendAction(7, userInfo.uid, "");
                    } else if (roleState == 1) {
                        sendAction(8, userInfo.uid, "");
                    }
                } else if (role == 1) {
                    sendAction(6, userInfo.uid, "");
                }
                popup.dismissIfShowing();
                break;
            case R.id.btn_role_manager_list:
                activity.showRoleDialog(1);
                popup.dismissIfShowing();
                break;
            case R.id.btn_role_manager_nospeak:
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder nospeak = TrackEventBuilder.create();
                nospeak.withCategory("Room");
                nospeak.withPage("ActionToUserPage");
                nospeak.withAction("Block");
                nospeak.withEventType(EventType.Click);
                tracker.track(nospeak.build());
                showViewerCard(TYPE_BLOCK, userInfo);
                popup.dismissIfShowing();
                break;
            case R.id.btn_role_manager_report:
                // The web report is used only when the h5.user.report.enabled constant is 1. If it
                // is enabled but the URL is empty, nothing happens, and neither branch dismisses
                // this menu.
                if (ResourceManager.getConstantsInt("h5.user.report.enabled") == 1) {
                    String reportUrl = ResourceManager.getConstantsString("h5.user.report");
                    if (!TextUtils.isEmpty(reportUrl)) {
                        // Parameters are appended after '?' or '&', depending on whether the URL
                        // already has a query. For example, uid 5 with role 2 in room 9 adds
                        // ?uid=5&roomId=9&isAnchor=1, or &uid=5&roomId=9&isAnchor=1 after an
                        // existing query.
                        if (reportUrl.contains("?")) {
                            reportUrl = reportUrl + "&";
                        } else {
                            reportUrl = reportUrl + "?";
                        }
                        reportUrl += "uid=" + userInfo.uid + "&roomId=" + roomId + "&isAnchor=" + (userInfo.role == 2 ? 1 : 0);
                        Intent intent = new Intent();
                        intent.setClass(context, HtmlDisplayActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("url", reportUrl); //url
                        intent.putExtra("noTitleBar", true);
                        activity.startActivity(intent);
                    }

                } else {
                    showManagerPanel();
                }
                break;
            case R.id.btn_role_manager_delete:
                Tracker trackerKick = Tracker.getInstance();
                TrackEventBuilder kick = TrackEventBuilder.create();
                kick.withCategory("Room");
                kick.withPage("ActionToUserPage");
                kick.withAction("Kick");
                kick.withEventType(EventType.Click);
                trackerKick.track(kick.build());
                showViewerCard(TYPE_KICK, userInfo);
                popup.dismissIfShowing();
                break;
            case R.id.btn_manage_army_dialog_cancel:
                popup.dismissIfShowing();
                break;
            default:
                popup.dismissIfShowing();
                break;
        }
    }

    /**
     * Card types that the mute and delete buttons pass to AttackDialog.
     */
    public static int TYPE_BLOCK = 1;
    public static int TYPE_KICK = 2;
}
