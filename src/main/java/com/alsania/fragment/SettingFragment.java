/*
 * Runs the account settings screen, a column of similar rows, each with a label, an optional
 * SlipButton toggle and an optional arrow. It maps toggles to per-user preferences or to HTTP
 * calls, and taps to other screens. onCreate stores the host activity and application context
 * before anything else runs. initView configures every row, restores stored switch states, queues
 * a version check whose reply comes back through the handler to handleUpdateResult, and fetches
 * the hider and chat-limit states from the server. onResume reloads login info and re-syncs the
 * per-user switches when the logged-in user id has changed. The soft-update tap reads the version
 * fields that handleUpdateResult fills.
 */
package com.alsania.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.entity.NotificationNumber;

import com.renmezo.ImageLoader;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.q.live.SobotChatManager;
import com.alsania.room.resource.PreLoadManager;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.q.permission.SettingsDialog;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.FoxMessageDao;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.service.UpdateService;
import com.alsania.ui.AboutActivity;
import com.alsania.ui.AdviceActivity;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.BindPhoneActivity;
import com.alsania.ui.BlacklistActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.NetWorkDiagnosisActivity;
import com.alsania.ui.PrivacySetActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.activity.ChangeAccountActivity;
import com.alsania.ui.juvenile.activity.JuvenileStateActivity;
import com.alsania.ui.juvenile.helper.SupervisionConfig;
import com.alsania.ui.login.FindPassGetIdentifyActivity;
import com.alsania.utils.AppNavigator;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.DataCacheUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.SlipButton;
import com.sobot.chat.d_2;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * A single fragment instance keeps the row views, switch references and the last server-reported
 * states as fields, so the callbacks below read and write shared state on the same object.
 */
public class SettingFragment extends BaseFragment {

    /**
     * Host activity cast to BaseActivity in onCreate; needed for addTask, which queues the
     * version-check and sign-out requests, as well as for dialogs, services and runOnUiThread.
     */
    private BaseActivity activity;
    /**
     * Application context taken from the host activity in onCreate; used for intents, layout
     * inflation, toasts and stored preferences.
     */
    private Context context;
    /**
     * LoginSettings singleton, fetched again in initView and onResume; supplies the login type and
     * stores the sound and earpiece preferences.
     */
    private LoginSettings userManager;
    /**
     * Login info of the current user, reloaded on every onResume; its user id keys most stored
     * preferences and server paths, and a change in that id triggers a switch refresh.
     */
    private LoginResultInfo loginInfo;
    /**
     * Made visible again on every onResume, so initView must already have bound it.
     */
    private LinearLayout contentLayout;

    /**
     * Every one of these toggles is the slipbutton_telephone child of its own row, so each lookup
     * is scoped to the row view to tell them apart.
     */
    private SlipButton messageSoundSwitch, earpieceSwitch, messageDetailSwitch, notificationSwitch, hiderSwitch, chatLimitSwitch; // switches for different settings
    /**
     * Also used as the action argument of updateHiderState. Example: the server reports hider off,
     * so this becomes 1, and turning the switch on calls updateHiderState(1). It stays 0 until the
     * first successful load.
     */
    private int hiderState = 0; // 1: visible  2: hidden
    /**
     * The hider listener only sends a request when the new switch state differs from this value; a
     * failed request flips it back and re-applies it to the switch.
     */
    private boolean hiderOn; // local mirror of hider switch state
    /**
     * Filled from the stored per-user notification preference in initView and again in
     * refreshNotificationSwitch.
     */
    private boolean notificationOn;

    /**
     * One instance serves every clickable row and the back button, choosing the action by view id.
     */
    private SettingClickListener clickListener; // setting click listener

    private TextView juvenileStatusText;
    private TextView loginNameText;
    private TextView phoneText;
    private TextView versionText;
    private TextView notificationNumText; // current unread notification count

    private Button logoutButton;
    private View modifyPasswordView;
    private ImmersiveStatusBar statusBar;
    private View softUpdateView;

    /**
     * Set by handleUpdateResult from the version response; the soft-update row then shows either
     * an update dialog or an already-newest toast. It is false until a response arrives.
     */
    private boolean needUpdate; // whether a new version is available
    /**
     * Current and latest version strings come from the same response and are shown in the update
     * dialog text.
     */
    private String currentVersion;
    private String latestVersion;
    /**
     * Passed to UpdateService as the download address when the user accepts an update.
     */
    private String downloadUrl;

    /**
     * Created lazily by startNetworkDiagnosis or downloadUpdate, whichever runs first, and fed
     * permission results by onRequestPermissionsResult.
     */
    private PermissionManager permissionHelper;

    /**
     * Receives results of RequestTask2 jobs queued through activity.addTask with this handler;
     * msg.what carries the request code and msg.obj the result map. A no-argument Handler binds to
     * the looper of the thread that builds the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handler == null) return;
            int what = msg.what;
            // Passes what, obj and arg1 as varargs; handleUpdateResult reads only the first two.
            handleUpdateResult(what, msg.obj, msg.arg1);
        }
    };

    // clear media cache (called in another thread then switched to UI thread)
    private void clearMediaCache() {
        // Runs on the worker thread started by the clear-media click, after Utils.clearMediaCache;
        // it clears preload caches, then the stored cocos preferences, then sets the active flag
        // on the app singleton.
        PreLoadManager.clearCaches();
        UserInfoManager.clearCocosPrefs();
        ShowSelfApp.getInstance().active = true;
    }

    // fetch chat-limit status from server
    private void loadChatLimitState() {
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        // The endpoint template is formatted with the user id; every resolveUrl call in this class
        // passes 1 as the second argument.
        String url = BaseHttpRequest.resolveUrl(String.format(ApiEndpoints.privateMessageStatusPath,
                UserInfoManager.loadLoginInfo(getActivity()).getUserId()), 1);
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, getActivity());
        httpRequest.sendGet(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {

                // Anything other than a JSONObject reply is ignored, which leaves both the switch
                // and the stored preference as they were.
                if (obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    final int statusCode = json.optInt("statuscode");
                    if (statusCode == 0) {
                        // Only a statuscode of 0 with a data object changes anything; a missing
                        // success field reads as false, meaning not limited.
                        if (json.optJSONObject("data") != null) {
                            boolean success = json.optJSONObject("data").optBoolean("success", false);
                            chatLimitSwitch.setState(success);
                            // Persisting the server value gives updateChatLimit its baseline,
                            // since that method reads the stored value rather than the switch.
                            UserInfoManager.saveChatLimitState(context, success);
                        }
                    }
                }
            }
        });
    }

    // fetch hider (anonymous) state from server
    private void loadHiderState() {
        // When Utils.isDoubleClick reports a repeated call, the method returns before showing the
        // progress dialog, so no dialog is left open.
        if (Utils.isDoubleClick())
            return;
        Utils.showProgressDialogWithTitle(getActivity(), null, false, false);
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = BaseHttpRequest.resolveUrl(String.format(ApiEndpoints.anonymousPath,
                UserInfoManager.loadLoginInfo(getActivity()).getUserId()), 1);
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, getActivity());
        httpRequest.sendGet(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                // The dialog is hidden first, on every reply type and status, so a failed or
                // malformed response still clears it.
                Utils.hideProgressDialog(getActivity());
                if (obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    final int statusCode = json.optInt("statuscode");
                    if (statusCode == 0) {
                        if (json.optJSONObject("data") != null) {
                            // The server's success flag means hidden: true gives hiderState 2 and
                            // false gives 1, and the switch is updated to match.
                            hiderOn = json.optJSONObject("data").optBoolean("success", false);
                            hiderSwitch.setState(hiderOn);
                            if (hiderOn) {
                                hiderState = 2; // currently hidden
                            } else {
                                hiderState = 1; // currently visible
                            }
                        }
                    }
                }
            }
        });
    }

    // toggle hider state; action: 1=hide, 2=show
    private void updateHiderState(int action) {
        if (Utils.isDoubleClick())
            return;
        Utils.showProgressDialogWithTitle(getActivity(), null, false, false);
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        // The action is appended as an extra path segment. Example: for user 42 and action 1, the
        // formatted anonymous path for 42 gets "/1" added.
        String url = BaseHttpRequest.resolveUrl(String.format(ApiEndpoints.anonymousPath,
                UserInfoManager.loadLoginInfo(getActivity()).getUserId()) + "/" + action, 1);
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, getActivity());
        httpRequest.sendText(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                Utils.hideProgressDialog(getActivity());
                if (obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    final int statusCode = json.optInt("statuscode");
                    final String message = json.optString("message");
                    if (statusCode == 0) {
                        // hiderState 1 means the user was visible and has just asked to hide. A
                        // confirmation dialog is shown, and the switch and state move to hidden
                        // only when the user confirms it.
                        if (hiderState == 1) {
                            Utils.createCustomDialog(getActivity(), null, getString(R.string.hider_state_txt), null, 0, "确定", getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
                                @Override
                                public void onResult(boolean value) {
                                    if (value) {
                                        hiderSwitch.setState(true);
                                        hiderState = 2;
                                    }
                                }
                            }, false);
                        } else {
                            // The user was hidden, so a successful call leaves them visible
                            // without asking.
                            hiderSwitch.setState(false);
                            hiderState = 1;
                        }
                    } else {
                        // On a non-zero status the local mirror is reverted and the switch reset
                        // to it, then the server message is shown in a dialog.
                        hiderOn = !hiderOn;
                        hiderSwitch.setState(hiderOn);
                        Utils.createCustomDialog(getActivity(), null, message, null, 0, "确定", getResources().getColor(R.color.custom_dialog_positive), null, false);
                    }
                }
            }
        });
    }

    // save notification-on switch state and clear cache
    private void saveNotificationSwitch(boolean isOn) {
        // The value saved is the switch's current getState() under the user id, not the isOn
        // argument; any cached data is then cleared.
        UserInfoManager.saveMsgNotificationState(notificationSwitch.getState(), loginInfo.getUserId());
        DataCacheUtils.clearCache();
    }

    // send chat-limit status change to server
    private void updateChatLimit(boolean status) {
        // Returns early on a repeated call, before the progress dialog, so each accepted call
        // shows exactly one dialog that the callback hides.
        if (Utils.isDoubleClick())
            return;
        Utils.showProgressDialogWithTitle(getActivity(), null, false, false);
        RequestParams params = new RequestParams();
        params.putString("status", "true");
        params.putInt("uid", UserInfoManager.loadLoginInfo(getActivity()).getUserId());
        params.putString("accessToken", UserInfoManager.loadLoginInfo(getActivity()).getSessionId());

        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        // The requested status and the uid go into the URL query through resolveUrlWithParams,
        // while the body carries the uid and session token.
        HashMap<Object, Object> uriParams = new HashMap<>();
        uriParams.put("status", status);
        uriParams.put("uid", UserInfoManager.loadLoginInfo(getActivity()).getUserId());

        String url = BaseHttpRequest.resolveUrlWithParams(String.format(ApiEndpoints.privateMessageBlockPath,
                UserInfoManager.loadLoginInfo(getActivity()).getUserId()), 1, uriParams);
        BaseHttpRequest httpRequest = new BaseHttpRequest(url, params, parser, getActivity());
        httpRequest.sendMultipartText(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object obj) {
                Utils.hideProgressDialog(getActivity());
                if (obj instanceof JSONObject) {
                    int statusCode = ((JSONObject) obj).optInt("statuscode");
                    // The result is applied relative to the stored state, not to the requested
                    // status. Example: stored false and statuscode 0 set the switch and store to
                    // true; any other status sets the switch back to false.
                    boolean originalStatus = UserInfoManager.isChatLimited(getActivity());
                    if (statusCode == 0) {
                        chatLimitSwitch.setState(!originalStatus);
                        UserInfoManager.saveChatLimitState(context, !originalStatus);
                    } else {
                        chatLimitSwitch.setState(originalStatus);
                    }
                }
            }
        });
    }

    // set switch states according to previously stored preferences
    private void refreshSwitches() {
        // Reapplies the per-user stored states after onResume detects a different user; the
        // notification switch is handled separately by refreshNotificationSwitch.
        messageSoundSwitch.setState(userManager.isSoundEnabled(loginInfo.getUserId()));
        earpieceSwitch.setState(userManager.isTele());
        messageDetailSwitch.setState(UserInfoManager.isMsgStateOn(loginInfo.getUserId()));
        // Only login type 0 shows the password row and its divider, the same rule initView
        // applies; this keeps the row right after an account switch changes the type.
        if (LoginSettings.getInstance().getLoginType() != 0) {
            modifyPasswordView.setVisibility(View.GONE);
            findViewById(R.id.modification_password_line).setVisibility(View.GONE);
        } else {
            modifyPasswordView.setVisibility(View.VISIBLE);
            findViewById(R.id.modification_password_line).setVisibility(View.VISIBLE);
        }
        // The server-held hider and chat-limit states belong to the user, so they are fetched
        // again for the new account.
        loadHiderState();
        loadChatLimitState();
    }

    // handle response from check update request
    private void handleUpdateResult(Object... args) {
        // Passing null hides whatever progress dialog Utils is tracking, before the result is
        // checked.
        Utils.hideProgressDialog(null);
        int what = (Integer) args[0];
        @SuppressWarnings("unchecked")
        HashMap<String, Object> result = (HashMap<String, Object>) args[1];
        if (result != null) {
            int statuscode = (Integer) result.get(ApiEndpoints.statusCodeKey);
            String message = (String) result.get(ApiEndpoints.messageKey);
            switch (what) {
                // Only the request code queued by loadVersionInfo is handled; results with other
                // codes are ignored.
                case 10032:
                    if (statuscode == 0) {
                        JSONObject json = (JSONObject) result.get("data");
                        if (json != null) {
                            currentVersion = json.optString("currentVersion");
                            latestVersion = json.optString("latestVersion");
                            downloadUrl = json.optString("downloadUrl");
                            needUpdate = json.optBoolean("needUpdate");
                            if (needUpdate) {
                                // The 5-character prefix gets a colour span over 0–5, then the
                                // version and suffix get a second span from 5 to the end. Example:
                                // for "3.2.0" the text is 15 characters and the spans are 0–5 and
                                // 5–15, in the same colour.
                                SpannableStringBuilder versionTxt = new SpannableStringBuilder("当前版本:");
                                versionTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#af41cf")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                versionTxt.append(currentVersion + "(可升级)");
                                versionTxt.setSpan(new ForegroundColorSpan(Color.parseColor("#af41cf")), 5, versionTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                versionText.setText(versionTxt);
                            } else {
                                // Without an update available, the whole line is shown in a single
                                // colour set on the TextView instead of spans.
                                versionText.setTextColor(Color.parseColor("#5ccc11"));
                                versionText.setText("当前版本:" + currentVersion);
                            }
                            // The version text becomes visible only after a successful response
                            // with a data object.
                            versionText.setVisibility(View.VISIBLE);
                            softUpdateView.setClickable(true);
                        }
                    }
                    break;
            }
        }
    }

    // update the visual state of the notification switch
    private void refreshNotificationSwitch() {
        // Looks up the switch again through its row instead of using notificationSwitch; both
        // refer to the slipbutton_telephone child of set_notification.
        View notificationView = findViewById(R.id.set_notification);
        notificationOn = UserInfoManager.isMsgNotificationEnabled(loginInfo.getUserId());
        SlipButton disabledSwitch = (SlipButton) notificationView.findViewById(R.id.slipbutton_telephone);
        disabledSwitch.setState(notificationOn);
    }

    // kick off the network diagnosis screen after permission check
    private void startNetworkDiagnosis() {
        // Shares the lazily created helper with downloadUpdate; this path builds it from
        // getActivity().
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(getActivity());
        }
        // The diagnosis screen opens only after READ_PHONE_STATE is granted; a denial does
        // nothing.
        permissionHelper.requestPermissionsFromFragment(this, new String[]{Manifest.permission.READ_PHONE_STATE}, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                Intent intent = new Intent();
                intent.setClass(context, NetWorkDiagnosisActivity.class);
                intent.putExtra("title", "网络诊断");
                startActivity(intent);
            }

            @Override
            public void onDenied(String permission) {
            }
        });
    }

    // download the app update package via the update service
    private void downloadUpdate() {
        // Shares the lazily created helper with startNetworkDiagnosis; this path builds it from
        // the cached activity.
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(activity);
        }
        permissionHelper.requestPermissionsFromFragment(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                // UpdateService gets the app name and the downloadUrl from the last version
                // response, then a toast tells the user the download has started.
                Intent intent = new Intent(activity, UpdateService.class);
                intent.putExtra("Key_App_Name", activity.getResources().getString(com.taltatec.R.string.app_name));
                intent.putExtra("Key_Down_Url", downloadUrl);
                activity.startService(intent);
                Utils.showAppToastRes(R.string.download_update_package_prompt);
            }

            @Override
            public void onDenied(String permission) {
                // A denial shows the SettingsDialog for the denied permission rather than failing
                // silently.
                new SettingsDialog(activity).showPermissionDeniedDialog(permission);
            }
        });
    }

    // fire tracker event for message detail display setting toggle
    private void reportDisplaySetting(boolean status) {
        // Sends a Click event under category Me, page Setting and action Display, carrying the uid
        // and the new display state.
        Tracker tracker = Tracker.getInstance();
        TrackEventBuilder builder = TrackEventBuilder.create();
        builder.withCategory("Me");
        builder.withPage("Setting");
        builder.withAction("Display");
        builder.withEventType(EventType.Click);
        builder.addParam("uid", loginInfo.getUserId());
        builder.addParam("status", status);
        tracker.track(builder.build());
    }

    /**
     * Wires the screen once. Login info is loaded first because nearly every listener and
     * preference read uses its user id. The version request is queued only after versionText and
     * softUpdateView are bound, since its reply writes to them. Server fetches for hider and chat
     * limit come last.
     */
    @Override
    protected void initView() {
        // Captured once here and used at the end of initView to hide the password row for non-zero
        // login types.
        final int loginType = LoginSettings.getInstance().getLoginType();
        loginInfo = UserInfoManager.loadLoginInfo(context);
        ImageLoader.getInstance(activity);
        userManager = LoginSettings.getInstance();

        contentLayout = (LinearLayout) findViewById(R.id.ll_setting_content);
        // The telephone row hosts the earpiece switch; its toggle is made visible and its arrow
        // hidden below.
        View telephoneView = findViewById(R.id.telephone); // earpiece switch
        View changeAccountView = findViewById(R.id.setting_change_account);
        View messageManageView = findViewById(R.id.setting_message_manage);
        View messageReminderView = findViewById(R.id.setting_message_reminder);
        View deleteImageView = findViewById(R.id.setting_delete_image);
        View deleteMediaView = findViewById(R.id.setting_delete_media);
        View privacySetView = findViewById(R.id.setting_privacy_set);
        View juvenileModeView = findViewById(R.id.setting_juvenile_mode);
        View loginNameView = findViewById(R.id.setting_login_name);
        View blacklistView = findViewById(R.id.setting_black_name);
        View phoneStatusView = findViewById(R.id.setting_bind_phone);
        View emailStatusView = findViewById(R.id.setting_bind_email);
        View ideaView = findViewById(R.id.setting_idea_back);
        View clauseView = findViewById(R.id.setting_clause);
        View aboutView = findViewById(R.id.setting_about);
        View netDiagnosisView = findViewById(R.id.setting_network_diagnosis);
        softUpdateView = findViewById(R.id.setting_soft_update);

        // The earpiece row is forced visible whatever the layout default is.
        telephoneView.setVisibility(View.VISIBLE);

        // login-name row hidden
        loginNameView.setVisibility(View.GONE);

        // earpiece-switch row
        telephoneView.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
        telephoneView.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        ((TextView) telephoneView.findViewById(R.id.tv_text)).setText("开启听筒模式");

        // chat-limit-to-followers-only switch
        View chatLimitView = findViewById(R.id.set_chat_limit);
        ((TextView) chatLimitView.findViewById(R.id.tv_text)).setText("只接受我关注的人私信");
        // Every change sends a server request; the reply, not this listener, decides the final
        // switch state.
        chatLimitSwitch = (SlipButton) chatLimitView.findViewById(R.id.slipbutton_telephone);
        chatLimitView.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        chatLimitSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean status) {
                updateChatLimit(status);
            }
        });

        // anonymous (hider) room switch
        View hiderView = findViewById(R.id.set_hider);
        ((TextView) hiderView.findViewById(R.id.tv_text)).setText("隐身进房间");
        hiderSwitch = (SlipButton) hiderView.findViewById(R.id.slipbutton_telephone);
        hiderView.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        hiderSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean status) {
                // Only a real change sends a request; it updates hiderOn first so a failed reply
                // can flip it back.
                if (status != hiderOn) {
                    hiderOn = status;
                    // The current hiderState is the action. Example: visible (1) requests action
                    // 1, which per updateHiderState means hide.
                    updateHiderState(hiderState);
                }
            }
        });

        // push-notification master switch
        final View notificationView = findViewById(R.id.set_notification);
        ((TextView) notificationView.findViewById(R.id.tv_text)).setText("推送消息开关");
        notificationView.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        notificationOn = UserInfoManager.isMsgNotificationEnabled(loginInfo.getUserId());
        notificationSwitch = (SlipButton) notificationView.findViewById(R.id.slipbutton_telephone);
        notificationSwitch.setState(notificationOn);
        // The lambda passes the status, but saveNotificationSwitch stores the switch's getState()
        // instead.
        notificationSwitch.setOnChangedListener(status -> saveNotificationSwitch(status));

        // message-detail-display switch
        messageManageView.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
        messageManageView.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        ((TextView) messageManageView.findViewById(R.id.tv_text)).setText("通知显示消息详情");

        // incoming-message sound switch
        messageReminderView.findViewById(R.id.slipbutton_telephone).setVisibility(View.VISIBLE);
        messageReminderView.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        ((TextView) messageReminderView.findViewById(R.id.tv_text)).setText("消息提示音");

        // clear image cache
        deleteImageView.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        deleteImageView.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) deleteImageView.findViewById(R.id.tv_text)).setText("清除图片缓存");

        // clear media cache
        deleteMediaView.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        deleteMediaView.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) deleteMediaView.findViewById(R.id.tv_text)).setText("清除多媒体缓存");

        // privacy set
        privacySetView.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        privacySetView.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) privacySetView.findViewById(R.id.tv_text)).setText("隐私设置");

        // juvenile mode
        juvenileModeView.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        juvenileModeView.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) juvenileModeView.findViewById(R.id.tv_text)).setText(R.string.juvenile_mode);
        // The row's trailing text slot shows the juvenile-mode status, which onResume fills.
        juvenileStatusText = juvenileModeView.findViewById(R.id.tv_setting_item_username);
        juvenileStatusText.setVisibility(View.VISIBLE);

        // hide juvenile mode row if supervision is not enabled
        if (!SupervisionConfig.isSupervisionEnabled()) {
            findViewById(R.id.setting_juvenile_divider_line).setVisibility(View.GONE);
            juvenileModeView.setVisibility(View.GONE);
        }

        // login name
        loginNameView.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        loginNameView.findViewById(R.id.ll_setting_arrows).setVisibility(View.GONE);
        ((TextView) loginNameView.findViewById(R.id.tv_text)).setText("登录名");

        // blacklist
        blacklistView.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        blacklistView.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) blacklistView.findViewById(R.id.tv_text)).setText("黑名单");

        // modify password
        modifyPasswordView = findViewById(R.id.setting_modification_password);
        ((TextView) modifyPasswordView.findViewById(R.id.tv_text)).setText("设置新密码");

        // bind phone
        phoneStatusView.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        phoneStatusView.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) phoneStatusView.findViewById(R.id.tv_text)).setText("绑定手机号");
        // The trailing text slot of the bind-phone row shows the bound number or a not-bound
        // label, which onResume sets.
        phoneText = phoneStatusView.findViewById(R.id.tv_setting_item_username);
        phoneText.setVisibility(View.VISIBLE);

        // account switch
        changeAccountView.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        changeAccountView.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) changeAccountView.findViewById(R.id.tv_text)).setText("账号切换");

        // feedback
        ideaView.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        ideaView.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) ideaView.findViewById(R.id.tv_text)).setText("意见反馈");

        // software update
        softUpdateView.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        softUpdateView.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        TextView softTitle = (TextView) softUpdateView.findViewById(R.id.tv_text);
        versionText = (TextView) softUpdateView.findViewById(R.id.tv_setting_item_username);
        // The row starts unclickable, and handleUpdateResult sets it clickable again after a
        // successful version response.
        softUpdateView.setClickable(false);
        softTitle.setText("软件更新");
        // Sent only after versionText and softUpdateView are bound, since handleUpdateResult
        // writes to both.
        loadVersionInfo();

        modifyPasswordView.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        modifyPasswordView.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);

        // terms / clause
        clauseView.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        clauseView.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) clauseView.findViewById(R.id.tv_text)).setText("条款");

        // about
        aboutView.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        aboutView.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) aboutView.findViewById(R.id.tv_text)).setText("关于");

        // network diagnosis
        netDiagnosisView.findViewById(R.id.slipbutton_telephone).setVisibility(View.GONE);
        netDiagnosisView.findViewById(R.id.ll_setting_arrows).setVisibility(View.VISIBLE);
        ((TextView) netDiagnosisView.findViewById(R.id.tv_text)).setText("网络诊断");

        // The back button in the nav bar shares clickListener, which finishes the host activity.
        Button leftBtn = (Button) findViewById(R.id.btn_nav_left);

        ((TextView) findViewById(R.id.tv_nav_title)).setText("设置");

        notificationNumText = (TextView) findViewById(R.id.tv_notification_num);
        clickListener = new SettingClickListener();

        // push message display (detail vs hidden content)
        messageDetailSwitch = (SlipButton) messageManageView.findViewById(R.id.slipbutton_telephone);
        messageDetailSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean status) {
                // Reads getState() instead of the callback value, reports it to the tracker, then
                // stores it as 1 or 0 under the user id.
                reportDisplaySetting(messageDetailSwitch.getState());
                UserInfoManager.saveMsgState(messageDetailSwitch.getState() ? 1 : 0, loginInfo.getUserId());
            }
        });
        // The stored state is applied after the listener is attached.
        messageDetailSwitch.setState(UserInfoManager.isMsgStateOn(loginInfo.getUserId()));

        // message reminder / ear-piece switches
        messageSoundSwitch = (SlipButton) messageReminderView.findViewById(R.id.slipbutton_telephone);
        earpieceSwitch = (SlipButton) telephoneView.findViewById(R.id.slipbutton_telephone);
        messageSoundSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean status) {
                // The new state goes both to ShowSelfApp.setDebugPanel and to the per-user sound
                // preference.
                ShowSelfApp.setDebugPanel(status);
                userManager.setSoundEnabled(status, loginInfo.getUserId());
            }
        });
        messageSoundSwitch.setState(userManager.isSoundEnabled(loginInfo.getUserId()));
        earpieceSwitch.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void onChanged(boolean status) {
                // The new state goes to ShowSelfApp.setBoxedFlag and to the earpiece preference,
                // which is not keyed by user.
                ShowSelfApp.setBoxedFlag(status);
                userManager.setTele(status);
            }
        });
        earpieceSwitch.setState(userManager.isTele());
        leftBtn.setOnClickListener(clickListener);

        // Every row below routes to the shared clickListener, which picks the action by view id.
        changeAccountView.setOnClickListener(clickListener);
        aboutView.setOnClickListener(clickListener);
        clauseView.setOnClickListener(clickListener);
        netDiagnosisView.setOnClickListener(clickListener);
        ideaView.setOnClickListener(clickListener);
        deleteImageView.setOnClickListener(clickListener);
        deleteMediaView.setOnClickListener(clickListener);
        privacySetView.setOnClickListener(clickListener);
        juvenileModeView.setOnClickListener(clickListener);
        blacklistView.setOnClickListener(clickListener);
        messageManageView.setOnClickListener(clickListener);
        phoneStatusView.setOnClickListener(clickListener);
        emailStatusView.setOnClickListener(clickListener);
        modifyPasswordView.setOnClickListener(clickListener);
        softUpdateView.setOnClickListener(clickListener);
        // The login-name row's trailing text is made visible here, although the row itself was
        // hidden earlier; onResume fills it by login type.
        loginNameText = loginNameView.findViewById(R.id.tv_setting_item_username);
        loginNameText.setVisibility(View.VISIBLE);
        logoutButton = (Button) findViewById(R.id.btn_setting_logout);
        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });
        // Same rule as refreshSwitches: only login type 0 keeps the password row and its divider.
        if (loginType != 0) { // modify password only available for login type 0
            modifyPasswordView.setVisibility(View.GONE);
            findViewById(R.id.modification_password_line).setVisibility(View.GONE);
        }

        // The status bar is bound before applyStatusBarColor, which skips the tint when it is
        // null.
        statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
        applyStatusBarColor();

        // Initial server fetch of the two account states that are not held in local preferences.
        loadHiderState();
        loadChatLimitState();
    }

    @Override
    protected View createContentView() {
        // Inflated with the application context and no parent, so the root view gets no layout
        // params from a container.
        return LayoutInflater.from(context).inflate(R.layout.setting_content, null);
    }

    @Override
    public void onDataLoaded() {
        // A null total hides the badge; any other value is shown as it is.
        String notificationNum = NotificationNumber.getShareNotificationNum().getTotalNum();
        if (notificationNum == null) {
            notificationNumText.setVisibility(View.GONE);
        } else {
            notificationNumText.setVisibility(View.VISIBLE);
            notificationNumText.setText(notificationNum);
        }
    }

    // load version info from server
    public void loadVersionInfo() {
        // The request carries nt 2, the uid and the installed versionName; the result returns
        // through the handler to handleUpdateResult.
        HashMap<Object, Object> params = new HashMap<>();
        params.put("nt", 2);
        params.put("uid", loginInfo.getUserId());
        params.put("version_str", Utils.getPackageInfo(activity).versionName);
        // Code 10032 must match the case in handleUpdateResult, or the reply is ignored.
        RequestTask2 task = new RequestTask2(10032, params);
        activity.addTask(task, activity, handler);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so they are already available while the base
        // class's onCreate runs.
        activity = (BaseActivity) getActivity();
        context = activity.getApplicationContext();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Results go to the lazily created helper, which then calls the matching onAllGranted or
        // onDenied callback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        contentLayout.setVisibility(View.VISIBLE);
        // Stays 0 when no login info was loaded yet, so any real user id counts as a change.
        int curUserId = 0;
        if (loginInfo != null) {
            curUserId = loginInfo.getUserId();
        }
        loginInfo = UserInfoManager.loadLoginInfo(context);
        userManager = LoginSettings.getInstance();
        int loginType = userManager.getLoginType();

        // Only a different user id triggers a refresh. Example: user 100 opens account switching,
        // picks 200 and returns; 100 differs from 200, so switches and the notification toggle are
        // reloaded for 200.
        if (curUserId != loginInfo.getUserId()) {
            refreshSwitches();
            refreshNotificationSwitch();
        }
        int isBindMobile = loginInfo.getMobilestatus();
        // Mobile status 1 shows the bound number in black; any other value shows the not-bound
        // string in red.
        if (isBindMobile == 1) {
            phoneText.setText(loginInfo.getMobile());
            phoneText.setTextColor(Color.BLACK);
        } else {
            phoneText.setText(R.string.not_bind);
            phoneText.setTextColor(Color.RED);
        }

        // Supervision switch 1 shows the open label in black; any other value shows the closed
        // label in red.
        if (loginInfo.getSpvswitch() == 1) {
            juvenileStatusText.setText(R.string.juvenile_mode_open);
            juvenileStatusText.setTextColor(Color.BLACK);
        } else {
            juvenileStatusText.setText(R.string.juvenile_mode_closed);
            juvenileStatusText.setTextColor(Color.RED);
        }

        // Type 0 shows the account name, while 1, 2 and 5 show fixed labels; other types leave
        // whatever text was there before.
        switch (loginType) {
            case 0:
                loginNameText.setText(loginInfo.getAccountString());
                break;
            case 1:
                loginNameText.setText("@新浪微博");
                break;
            case 2:
                loginNameText.setText("QQ空间");
                break;
            case 5:
                loginNameText.setText("微信登录");
                break;
        }

    }

    // show logout confirmation dialog
    public void logout() {
        Utils.createCustomDialog(activity, "退出登录", "退出后你将无法收到别人的信息，别人也无法找到你，正在上传的视频也将取消，是否继续？", getString(R.string.negative), getResources().getColor(R.color.custom_dialog_negative), getString(R.string.positive), getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
            @Override
            public void onResult(boolean value) {
                if (value) {
                    // Queued with no handler, so its reply is never delivered here; the local
                    // cleanup below runs right after the queue call, not after the reply.
                    RequestTask2 task = new RequestTask2(10128, new HashMap<>()); // sign-out request
                    activity.addTask(task, context, null);

                    // Local messages and the stored account are removed before sending the user to
                    // the login screen, then the unread receiver is unregistered.
                    FoxMessageDao.getInstance().deleteAllFoxMessages();
                    UserInfoManager.removeAccount(getActivity(), loginInfo.getUserId());
                    Utils.logoutToLogin();
                    d_2.g(context);
                    SobotChatManager.getInstance().unregisterUnreadReceiver();
                }
            }
        }, true);
    }

    /**
     * Views whose ids have no case below, such as the email and message-detail rows, are ignored
     * on tap.
     */
    private class SettingClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.btn_nav_left:
                    activity.finish();
                    break;
                case R.id.setting_about:
                    intent = new Intent();
                    intent.setClass(context, AboutActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_network_diagnosis:
                    startNetworkDiagnosis();
                    break;

                case R.id.setting_clause:
                    intent = new Intent();
                    intent.setClass(context, HtmlDisplayActivity.class);
                    intent.putExtra("title", "条款");
                    intent.putExtra("currentType", 2);
                    intent.putExtra("url", "https://pics.example/mobile/app/clause.html");
                    startActivity(intent);
                    break;

                case R.id.setting_idea_back:
                    // Feedback opens the H5 page when the constant is 1 and the URL is non-empty,
                    // does nothing when it is 1 with an empty URL, and opens AdviceActivity
                    // otherwise.
                    int feedbackEnable = ResourceManager.getConstantsInt("h5.user.feedback.enabled");
                    intent = new Intent();
                    if (feedbackEnable == 1) {
                        String feedbackUrl = ResourceManager.getConstantsString("h5.user.feedback");
                        if (!TextUtils.isEmpty(feedbackUrl)) {
                            intent.setClass(context, HtmlDisplayActivity.class);
                            intent.putExtra("type", 2);
                            intent.putExtra("url", feedbackUrl);
                            intent.putExtra("noTitleBar", true);
                            startActivity(intent);
                        }
                    } else {
                        intent.putExtra("type", 1);
                        intent.setClass(context, AdviceActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.setting_delete_image:
                    // A non-cancelable dialog blocks input while the worker thread clears disc and
                    // file caches.
                    final ProgressDialog mDialog = new ProgressDialog(
                            activity);
                    mDialog.setMessage("正在清除缓存...");
                    mDialog.setCancelable(false);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                    // Cache clearing runs off the UI thread. Glide's memory clear and the toast are
                    // posted back through runOnUiThread because both must run on the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance(activity).clearDiscCache(activity);
                            AppNavigator.clearCachedImageFiles();
                            mDialog.dismiss();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AppNavigator.clearCachedImages();
                                    Utils.showToastMessage(context,
                                            "清除图片缓存成功");
                                }
                            });
                        }
                    }.start();

                    break;
                case R.id.setting_delete_media:
                    final ProgressDialog mediaDialog = new ProgressDialog(
                            activity);
                    mediaDialog.setMessage("正在清除缓存...");
                    mediaDialog.setCancelable(false);
                    mediaDialog.setCanceledOnTouchOutside(false);
                    mediaDialog.show();
                    // The media cache is cleared on a worker thread; only the success toast is
                    // posted back to the UI thread.
                    new Thread() {
                        @Override
                        public void run() {
                            // Clears the shared media cache first, then this class's preload
                            // caches and preferences.
                            Utils.clearMediaCache();
                            clearMediaCache();
                            mediaDialog.dismiss();
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Utils.showToastMessage(context,
                                            "清除多媒体缓存成功");
                                }
                            });
                        }
                    }.start();
                    break;
                case R.id.setting_privacy_set:
                    intent = new Intent(activity, PrivacySetActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_juvenile_mode:
                    intent = new Intent(activity, JuvenileStateActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_black_name:
                    intent = new Intent();
                    intent.setClass(context, BlacklistActivity.class);
                    startActivity(intent);
                    break;
                case R.id.setting_modification_password:
                    intent = new Intent();
                    intent.setClass(context, FindPassGetIdentifyActivity.class);
                    intent.putExtra("fastLogin", true);
                    startActivity(intent);
                    break;
                case R.id.setting_bind_phone:
                    intent = new Intent(context, BindPhoneActivity.class);
                    // The activity gets 1 when a phone is bound and 0 otherwise, matching the
                    // mobile status check in onResume.
                    if (loginInfo.getMobilestatus() == 1) {
                        intent.putExtra("bindPhoneStatus", 1);
                    } else {
                        intent.putExtra("bindPhoneStatus", 0);
                    }
                    startActivity(intent);
                    break;
                case R.id.setting_change_account:
                    // Logs a View event for SwitchAccount before opening the account screen with
                    // the add-account option enabled.
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder builder = TrackEventBuilder.create();
                    builder.withCategory("Me");
                    builder.withPage("Setting");
                    builder.withAction("SwitchAccount");
                    builder.withEventType(EventType.View);
                    tracker.track(builder.build());

                    intent = new Intent(activity, ChangeAccountActivity.class);
                    intent.putExtra("showAddAccount", true);
                    startActivity(intent);
                    break;
                case R.id.setting_soft_update:
                    // needUpdate comes from the last version response; the dialog's update button
                    // leads to downloadUpdate and its permission request.
                    if (needUpdate) {
                        Utils.createCustomDialog(activity, null, "您的版本号为" + currentVersion + ", 当前最新版本" + latestVersion, Utils.getStringById(R.string.negative), Color.parseColor("#a3a3a3"), "更新", Color.parseColor("#007aff"), new BooleanCallback() {
                            @Override
                            public void onResult(boolean value) {
                                if (value) {
                                    downloadUpdate();
                                }
                            }
                        }, true);
                    } else {
                        Utils.showAppToastRes(R.string.already_newest_versions);
                    }
                    break;
            }
        }

    }

    // apply status-bar colour tint
    public void applyStatusBarColor() {
        // statusBar is bound only in initView, so a call before that leaves the status bar
        // unchanged.
        if (statusBar != null) {
            StatusBarUtils.setStatusBarColor(getActivity(), statusBar, R.color.navigationbar_bg, true);
        }
    }
}
