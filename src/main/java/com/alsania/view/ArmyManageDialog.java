/*
 * Builds the army management bottom sheet and handles its actions. createView inflates the layout,
 * shows or hides entries by roleType, and sends every tap to onClick. onClick either opens another
 * screen or starts a dismiss or quit request, and it closes the sheet in every branch. dismissArmy
 * and quitArmy share the requesting flag and resultMsgRes with handleResult, which clears the
 * flag, shows a toast and, on success, notifies the ArmyChangeListener. The view fields are null
 * until createView has run, and updateApprovalMsg and onClick rely on them.
 */
package com.alsania.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.entity.NotificationNumber;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.ui.ArmyApproveAdd;
import com.alsania.ui.ArmyContributionActivity;
import com.alsania.ui.ArmySetInfoActivity;
import com.alsania.ui.SearchArmyActivity;
import com.alsania.ui.TeamManagerActivity;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.Utils;

import java.util.HashMap;

public class ArmyManageDialog implements View.OnClickListener {
    private Context context;
    /**
     * resultMsgRes is set by dismissArmy or quitArmy just before sending and read by handleResult.
     * The requesting flag lets only one request be pending, so this value always matches the
     * pending request.
     */
    private int userId, roleType, armyId, resultMsgRes;
    private String armyName;
    private DialogHelper bottomDialog;
    private ArmyChangeListener changeListener;
    private Button memberButton, memberPointButton, changeInfoButton, dismissQuitButton, cancelButton, searchButton;
    private TextView approvalMsgText;
    private RelativeLayout approvalMsgLayout;
    private View dialogView;
    /**
     * Set true before a request is sent and cleared only in handleResult. While it is true,
     * dismissArmy and quitArmy return without doing anything.
     */
    private boolean requesting;

    /**
     * Called only from handleResult, after a dismiss or quit request returns status code 0.
     */
    public static interface ArmyChangeListener {
        public void onArmyChanged();
    }

    public ArmyManageDialog(Context context, DialogHelper bottomDialog, int roleType, int userId, int armyId,
            String armyName, ArmyChangeListener changeListener) {
        this.context = context;
        this.bottomDialog = bottomDialog;
        this.roleType = roleType;
        this.armyId = armyId;
        this.armyName = armyName;
        this.userId = userId;
        this.changeListener = changeListener;
        requesting = false;
    }

    /**
     * Posts uid and armyGroupId to the army status update endpoint. The only caller is the
     * confirmation dialog shown to role 2. A call made while another request is pending is
     * dropped.
     */
    private void dismissArmy() {
        if (requesting) {
            return;
        }
        requesting = true;
        resultMsgRes = R.string.dismiss_army_succeed;
        RequestParams params = new RequestParams();
        params.putInt("uid", userId);
        params.putInt("armyGroupId", armyId);
        String url = BaseHttpRequest.resolveUrl("armyservice11/armygroupinfo/updatearmygroupstatus.do", 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, context);
        httpRequest.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
                // The cast relies on the parser having been built with the hash-map type, so the
                // response object arrives as a HashMap (or null).
                HashMap<Object, Object> map = (HashMap<Object, Object>) object;
                handleResult(map);
            }
        });
    }

    /**
     * Has the same request shape as dismissArmy but calls the exit endpoint and shows a different
     * success toast. onClick calls it without any confirmation for every role other than 2.
     */
    private void quitArmy() {
        if (requesting) {
            return;
        }
        requesting = true;
        resultMsgRes = R.string.quit_army_succeed;
        RequestParams params = new RequestParams();
        params.putInt("uid", userId);
        params.putInt("armyGroupId", armyId);
        String url = BaseHttpRequest.resolveUrl("armyservice11/armygroupinfo/exitarmygroup.do", 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_HASH_MAP_TYPE);
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, context);
        httpRequest.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest httpRequest, Object object) {
                HashMap<Object, Object> map = (HashMap<Object, Object>) object;
                handleResult(map);
            }
        });
    }

    /**
     * Reads the shared NotificationNumber instance. It is only called from createView, so the
     * badge reflects the army count at the moment the sheet is built and does not change while the
     * sheet is open.
     */
    private void updateApprovalMsg() {
        NotificationNumber notificationNumber = NotificationNumber.getShareNotificationNum();
        if (notificationNumber.getArmyNum() > 0) {
            approvalMsgText.setVisibility(View.VISIBLE);
        } else {
            approvalMsgText.setVisibility(View.GONE);
        }
    }

    public View createView() {
        dialogView = View.inflate(context, R.layout.army_manage_dialog, null);
        memberButton = (Button) dialogView.findViewById(R.id.btn_check_army_member);
        memberPointButton = (Button) dialogView.findViewById(R.id.btn_check_army_member_point);
        changeInfoButton = (Button) dialogView.findViewById(R.id.btn_change_army_info);
        dismissQuitButton = (Button) dialogView.findViewById(R.id.btn_dismiss_quit_army);
        cancelButton = (Button) dialogView.findViewById(R.id.btn_manage_army_dialog_cancel);
        searchButton = (Button) dialogView.findViewById(R.id.btn_search_army_info);
        approvalMsgLayout = (RelativeLayout) dialogView.findViewById(R.id.rl_check_army_approval_msg);
        approvalMsgText = (TextView) dialogView.findViewById(R.id.tv_check_army_approval_msg);
        // role 0 has no approval entry; role 2 may dismiss the army and edit its info
        if (roleType == 0) {
            approvalMsgLayout.setVisibility(View.GONE);
            dialogView.findViewById(R.id.v_change_army_approval_msg_line).setVisibility(View.GONE);
        } else {
            approvalMsgLayout.setVisibility(View.VISIBLE);
            dialogView.findViewById(R.id.v_change_army_approval_msg_line).setVisibility(View.VISIBLE);
            updateApprovalMsg();
        }

        // Role 2 gets the dismiss label; every other role, 0 included, gets the quit label on the
        // same button.
        if (roleType == 2) {
            dismissQuitButton.setText(R.string.dismiss_army);
        } else {
            dismissQuitButton.setText(R.string.quit_army);
        }
        // Only role 2 sees the edit-info entry. For other roles its divider line is hidden as
        // well, so no stray separator is left.
        if (roleType == 2) {
            changeInfoButton.setVisibility(View.VISIBLE);
        } else {
            changeInfoButton.setVisibility(View.GONE);
            dialogView.findViewById(R.id.v_change_army_info_line).setVisibility(View.GONE);
        }

        // The whole approval row, not just its text, is registered, so a tap anywhere on the row
        // opens the approval screen.
        memberButton.setOnClickListener(this);
        memberPointButton.setOnClickListener(this);
        changeInfoButton.setOnClickListener(this);
        dismissQuitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        approvalMsgLayout.setOnClickListener(this);

        return dialogView;
    }

    /**
     * requesting is cleared before the null check, so a null response still unlocks later
     * requests, but nothing is shown to the user in that case. Status 0 shows the success text
     * chosen by the calling method and notifies changeListener. Any other status shows the
     * server's message instead.
     */
    protected void handleResult(HashMap<Object, Object> map) {
        requesting = false;
        if (map != null) {
            int statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
            String message = (String) map.get(ApiEndpoints.messageKey);
            if (statusCode == 0) {
                Utils.showToastRes(context, resultMsgRes);
                changeListener.onArmyChanged();
            } else {
                Utils.showToastMessage(context, message);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch ends with dismissIfShowing, so the sheet closes after any tap, unknown ids
        // included.
        switch (view.getId()) {
            case R.id.btn_check_army_member:
                Intent intent1 = new Intent(context, TeamManagerActivity.class);
                // The member screen takes the name under "name", while the contribution screen
                // below takes it under "jname". Keep each key matched to its screen.
                intent1.putExtra("jid", armyId);
                intent1.putExtra("name", armyName);
                context.startActivity(intent1);
                bottomDialog.dismissIfShowing();
                break;
            case R.id.btn_check_army_member_point:
                Intent intent4 = new Intent(context, ArmyContributionActivity.class);
                intent4.putExtra("jid", armyId);
                intent4.putExtra("jname", armyName);
                context.startActivity(intent4);
                bottomDialog.dismissIfShowing();
                break;
            case R.id.btn_change_army_info:
                Intent intent = new Intent(context, ArmySetInfoActivity.class);
                intent.putExtra("jid", armyId);
                context.startActivity(intent);
                bottomDialog.dismissIfShowing();
                break;
            // Role 2 gets a confirmation dialog whose note has the army name formatted into it.
            // dismissArmy runs when the callback receives false, so the button that reports false
            // is the one that dismisses. Other roles quit immediately.
            case R.id.btn_dismiss_quit_army:
                if (roleType == 2) {
                    String message = context.getString(R.string.dismiss_army_dialog_note);
                    String leftButtonText = context.getString(R.string.dismiss_army_dialog_left_button_text);
                    String rightButtonText = context.getString(R.string.dismiss_army_dialog_right_button_text);
                    Utils.createCustomDialog(context, null, String.format(message, armyName), leftButtonText,
                            context.getResources().getColor(R.color.custom_dialog_negative), rightButtonText,
                            context.getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {

                                @Override
                                public void onResult(boolean confirmed) {
                                    if (!confirmed) {
                                        dismissArmy();
                                    }
                                }
                            }, true);
                } else {
                    quitArmy();
                }
                // The sheet closes right away, before the confirmation is answered or the request
                // returns. The outcome reaches the user only through the toast in handleResult.
                bottomDialog.dismissIfShowing();
                break;
            case R.id.btn_search_army_info:
                Intent intent3 = new Intent(context, SearchArmyActivity.class);
                context.startActivity(intent3);
                bottomDialog.dismissIfShowing();
                break;
            case R.id.rl_check_army_approval_msg:
                // The shared approve count is reset to zero before the approval screen opens. Note
                // that updateApprovalMsg reads getArmyNum, a different accessor.
                NotificationNumber.getShareNotificationNum().setArmyApproveNum(0);
                Intent intent2 = new Intent(context, ArmyApproveAdd.class);
                intent2.putExtra("jid", armyId);
                context.startActivity(intent2);
                bottomDialog.dismissIfShowing();
                break;
            // Cancel shares the default branch, so it only closes the sheet.
            case R.id.btn_manage_army_dialog_cancel:
            default:
                bottomDialog.dismissIfShowing();
                break;
        }
    }

}
