/*
 * Drives the PK dialogs of a room: a main panel with incoming invites, three PK panels (rank,
 * appoint, link) and a rank-record list, each built from a freshly inflated layout and shown
 * through DialogHelper. loadPkStatus is the entry point. It asks the server for the room's current
 * PK detail, and applyPkDetail turns that detail into the shared pkState and pkTabType numbers and
 * opens the matching dialog, or the main panel when nothing is under way. Every refresh method and
 * click branch reads those two numbers, and the requesting flag keeps a second mutating request
 * from starting while one is in flight. Outside code pushes later changes by calling setPkState
 * and the other setters, then onPkStateChanged. roomId must be set before loadPkStatus, because
 * every URL embeds it. Dismissing a PK panel returns to the main panel or closes it, depending on
 * pkState, unless dismissAll has set closingAll.
 */
package com.alsania.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rendalio.ui.R;
import com.alsania.adapter.AnchorListAdapter;
import com.alsania.adapter.PKInviteAdapter;
import com.alsania.adapter.PkRankRecordAdapter;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.pk.PKAnchorInfoBean;
import com.alsania.domain.pk.PKDetailInfo;
import com.alsania.domain.pk.PKInviteBean;
import com.alsania.domain.pk.PKInviteList;
import com.alsania.domain.pk.PKRankRecord;
import com.alsania.domain.pk.PKRankRecordList;
import com.alsania.domain.pk.PKRecordInfo;
import com.alsania.domain.pk.PKdetailInfoList;
import com.alsania.domain.pk.PKingAnchorInfo;
import com.alsania.show.view.PkLockDialog;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.Utils;
import com.alsania.utils.ItemViewListener;
import com.u.utils.DisplayUtils;
import com.alsania.utils.AppPreferences;
import com.alsania.view.DialogHelper;
import com.taltatec.request.HttpHelper;
import com.taltatec.network.BaseResponse;
import com.taltatec.network.ApiObserver;
import com.renmezo.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Controller for all PK-related dialogs and state in the audio / room context.
 */
public class AudioPkController {

    /**
     * Only referenced for getRoomId(), which decides which anchor is drawn on the left in
     * every PK panel.
     */
    private AudioShowActivity activity;
    /**
     * Holds the same object as activity, typed as a Context, for inflating layouts, reaching the
     * input-method service and loading images.
     */
    private Context context;
    /**
     * Read once in the constructor and never reloaded. Its user id goes into every tracking event
     * and into the loadPkStatus and sendPkOperate requests.
     */
    private LoginResultInfo loginInfo;
    /**
     * The room this controller acts for. It is embedded in almost every request URL and body, and
     * is set by setRoomId and by showMainDialog. It can differ from activity.getRoomId(), which
     * only decides which side of a PK panel each anchor is drawn on.
     */
    private int roomId;
    /**
     * Set to true just before each mutating request and cleared in that request's callback. Click
     * handlers return early while it is true. The read-only fetch methods never touch it.
     */
    private boolean requesting = false;
    /**
     * Set to 0, 1 or 2 when the rank, appoint or link panel is opened, and to -1 by
     * showMainDialog. createPk, cancelPk, cancelCmPk, lookupAnchorAndInvite and onPkStateChanged
     * branch on it, so it must be set before the panel's first request.
     */
    private int pkTabType = -1;

    // Rank PK panel widget references
    private TextView rankLevelText;
    /**
     * The rank widgets below are looked up again by bindRankPanel each time the rank dialog is
     * built, so they always point at the most recently inflated rank view.
     */
    private TextView rankValueText;
    private TextView rankStreakText;
    private TextView rankActionText;
    private TextView rankStatusText;
    private RelativeLayout rankActionLayout;
    private RelativeLayout currentAnchorLayout;
    private TextView randomRecordText;

    private RelativeLayout rankPrepareLayout;
    private LinearLayout rankPrepareBtnLayout;
    private ImageView rankBackIcon;

    private ImageView rankAvatar1;
    private TextView  rankNickname1;
    private ImageView rankAvatar2;
    private TextView  rankNickname2;
    private ImageView rankLevel1;
    private ImageView rankLevel2;
    private TextView  rankValue1;
    private TextView  rankValue2;
    private TextView  rankWinTimes1;
    private TextView  rankWinTimes2;
    private TextView  hangUpText;
    private TextView  rankStartText;
    private TextView  rankFinishText;
    private TextView  rankWaitText;
    private LinearLayout rankRecordLayout;

    /**
     * The last anchorInfo response. cancelAutoSearch needs its pk grade and does nothing while
     * this is null. A successful response with no data also sets it back to null.
     */
    private PKAnchorInfoBean cachedAnchorInfo;
    /**
     * The id of the current appoint or rank PK. It is filled from server data by fillRankAnchors,
     * createPk (appoint tab), applyPkDetail and setPkId. The finish and cancel buttons and
     * fetchPkInfo use it.
     */
    private int pkId;
    /**
     * The shared state number, from 0 to 6, that refreshAppointPanel, refreshLinkPanel,
     * refreshRankPanelState and onPkStateChanged interpret. Server callbacks and setPkState write
     * it. Writing it alone changes no view; a refresh or onPkStateChanged must follow.
     */
    private int pkState = 0;
    /**
     * Supplied from outside through setCanHangUp. It decides whether the hang-up click sends
     * operate 2 and which background fillRankAnchors gives the hang-up text.
     */
    private boolean canHangUp;
    /**
     * The other anchor's room id, derived in fillRankAnchors and fillLinkAnchors as whichever
     * anchor is not drawn on the left. Here it is only sent as a tracking parameter.
     */
    private int opponentRoomId;
    /**
     * At most one countdown runs at a time. fillRankAnchors replaces it, and refreshRankPanelState
     * (for every state except 2), the rank dialog's dismiss listener and dismissAll cancel it and
     * set it to null.
     */
    private CountDownTimer countDownTimer;

    /**
     * Unlike the other dialog helpers, this one is created once and reused by every later
     * showMainDialog call.
     */
    private DialogHelper mainDialog;

    // Appoint PK widgets
    private ImageView appointBackIcon;
    private RelativeLayout appointActionLayout;
    private TextView appointBtnText;
    private TextView appointStatusText;
    private EditText appointIdInput;
    private TextView appointIdLabel;
    private RelativeLayout appointPkingLayout;
    private LinearLayout appointPrepareLayout;
    private ImageView appointAvatar1;
    private TextView appointNickname1;
    private ImageView appointAvatar2;
    private TextView appointNickname2;
    private ImageView appointLevel1;
    private ImageView appointLevel2;
    private TextView appointFinishText;
    private DialogHelper appointDialog;
    /**
     * The list backing appointAdapter. bindAppointPanel creates it anew, and fetchPkHistory
     * changes it only in place (clear, then addAll) so the adapter keeps seeing the same list.
     */
    private List<PKAnchorInfoBean> appointAnchors;
    private AnchorListAdapter appointAdapter;
    /**
     * The last id typed into the appoint input, trimmed. applyPkDetail reads it back to refill the
     * input when the server reports subtype 1 for this room.
     */
    private String appointShowId;

    // Link PK widgets
    private ImageView linkBackIcon;
    private EditText linkIdInput;
    private TextView linkIdLabel;
    private LinearLayout linkPrepareLayout;
    private RelativeLayout linkActionLayout;
    private TextView linkBtnText;
    private TextView linkStatusText;
    private RelativeLayout linkPkingLayout;
    private DialogHelper linkDialog;
    /**
     * The link-panel counterpart of appointShowId, read back by applyPkDetail for the link tab.
     */
    private String linkShowId;
    /**
     * The id passed to cancelCmPk by the link button and the link finish button. createCmPk,
     * fillLinkAnchors and applyPkDetail set it.
     */
    private int linkCmId;
    private List<PKAnchorInfoBean> linkAnchors;
    private AnchorListAdapter linkAdapter;
    private ImageView linkAvatar1;
    private TextView linkNickname1;
    private ImageView linkAvatar2;
    private TextView linkNickname2;
    private ImageView linkLevel1;
    private ImageView linkLevel2;
    private TextView linkFinishText;

    private DialogHelper rankDialog;

    // Rank record dialog and invite list
    private DialogHelper rankRecordDialog;
    /**
     * Created by bindRankRecordPanel on each showRandomRecordDialog call and changed only in place
     * by fetchRankRecordList.
     */
    private List<PKRankRecord> rankRecordList;
    private PkRankRecordAdapter rankRecordAdapter;
    /**
     * Backs the invite list in the main panel. It is recreated whenever the main panel is bound
     * and refilled in place by fetchPkInviteList.
     */
    private List<PKInviteBean> inviteList;
    private PKInviteAdapter inviteAdapter;
    /**
     * Set by dismissAll so that each dismiss listener returns early instead of reopening or
     * closing the main panel in the middle of the sweep. showMainDialog clears it again.
     */
    private boolean closingAll = false;
    /**
     * Set after a successful operate-1 request outside state 4. While it is set,
     * refreshRankPanelState in state 2 shows the wait text instead of the start and finish
     * buttons. States 0, 1, 3 and 4 clear it.
     */
    private boolean hasSentMatchRequest = false;

    public AudioPkController(AudioShowActivity activity) {
        // The activity serves both as the Context and as the source of getRoomId() for left/right
        // placement. Login info is read once here, so a later login change is not picked up by
        // this instance.
        this.activity = activity;
        this.context = activity;
        this.loginInfo = AppPreferences.loadLoginInfo(activity) ;
    }

    // ==== HTTP calls ====

    private void fetchRankPkInfo() {
        // Loads the current pairing for roomId and passes it to fillRankAnchors. A non-zero code
        // or null data leaves the rank panel unchanged, with no message. The link panel uses the
        // same endpoint, and only the fill target differs.
        String url = String.format("/v2/ygames/cm/info/%d", roomId);
        HashMap<String, Object> params = new HashMap<>();
        HttpHelper.getRequest(url, params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    PKingAnchorInfo info = response.parseData(PKingAnchorInfo.class);
                    if (info != null) fillRankAnchors(info);
                }
            }
        });
    }

    private void fetchLinkPkInfo() {
        // Same request as fetchRankPkInfo, but the result goes to fillLinkAnchors, which also
        // records linkCmId and opponentRoomId. Failures are silent.
        String url = String.format("/v2/ygames/cm/info/%d", roomId);
        HashMap<String, Object> params = new HashMap<>();
        HttpHelper.getRequest(url, params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    PKingAnchorInfo info = response.parseData(PKingAnchorInfo.class);
                    if (info != null) fillLinkAnchors(info);
                }
            }
        });
    }

    private void fetchPkAnchorInfo() {
        // Refreshes the rank panel's own grade, power and streak, and caches the response for
        // cancelAutoSearch. On code 0 the cache is overwritten even when parsing yields null, and
        // in that case the panel is not updated.
        String url = String.format("/v2/ygames/pk/%d/anchorInfo", roomId);
        HashMap<String, Object> params = new HashMap<>();
        HttpHelper.getRequest(url, params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    cachedAnchorInfo = response.parseData(PKAnchorInfoBean.class);
                    if (cachedAnchorInfo != null) updateRankPanelStats(cachedAnchorInfo);
                }
            }
        });
    }

    private void fetchPkInfo(int pkId) {
        // Uses the pkId argument rather than the field, although refreshAppointPanel passes the
        // field. The pairing it returns fills the appoint panel's two anchor slots.
        String url = String.format("/v2/ygames/pk/%d", pkId);
        HashMap<String, Object> params = new HashMap<>();
        HttpHelper.getRequest(url, params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    PKingAnchorInfo info = response.parseData(PKingAnchorInfo.class);
                    if (info != null) fillAppointAnchors(info);
                }
            }
        });
    }

    private void fetchPkInviteList() {
        // Requests the first page of incoming invites, 20 records starting at index 0. If the
        // response holds no list, the list is cleared, so stale invites vanish. The adapter is
        // notified only when the code is 0, so a failed request keeps the old rows.
        String url = String.format("/v2/ygames/pk/%d/pks/cm", roomId);
        HashMap<String, Object> params = new HashMap<>();
        params.put("startindex", 0);
        params.put("recordnum", 20);
        HttpHelper.getRequest(url, params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    PKInviteList list = response.parseData(PKInviteList.class);
                    if (list != null && list.getPks() != null) {
                        inviteList.clear();
                        inviteList.addAll(list.getPks());
                    } else {
                        inviteList.clear();
                    }
                    inviteAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void fetchPkHistory(int pkType) {
        // pkType selects the target list: 0 fills the appoint history, and any other value
        // (refreshLinkPanel passes 5) fills the link history. Either way a missing list clears the
        // rows. setInviteEnabled reads pkState when the response arrives, not when the request was
        // sent, so invites are disabled while state 1 is in force at that moment.
        String url = String.format("/v2/ygames/pk/%d/pkhistory/%d", roomId, pkType);
        HashMap<String, Object> params = new HashMap<>();
        HttpHelper.getRequest(url, params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    PKRecordInfo info = response.parseData(PKRecordInfo.class);
                    if (pkType == 0) {
                        if (info != null && info.getPks() != null) {
                            appointAnchors.clear();
                            appointAnchors.addAll(info.getPks());
                        } else {
                            appointAnchors.clear();
                        }
                        appointAdapter.setInviteEnabled(pkState != 1);
                        appointAdapter.notifyDataSetChanged();
                    } else {
                        if (info != null && info.getPks() != null) {
                            linkAnchors.clear();
                            linkAnchors.addAll(info.getPks());
                        } else {
                            linkAnchors.clear();
                        }
                        linkAdapter.setInviteEnabled(pkState != 1);
                        linkAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    private void fetchRankRecordList() {
        // Fills the rank record list. The rankRecordLayout view is shown only when there is
        // nothing to list (null response, null list or zero records) and hidden otherwise, so it
        // acts as the empty-state view for the recycler.
        String url = String.format("/v2/ygames/pk/%d/pkhistory", roomId);
        HashMap<String, Object> params = new HashMap<>();
        HttpHelper.getRequest(url, params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    PKRankRecordList list = response.parseData(PKRankRecordList.class);
                    if (list == null || list.getPks() == null || list.getPks().size() <= 0) {
                        rankRecordList.clear();
                        rankRecordLayout.setVisibility(View.VISIBLE);
                    } else {
                        rankRecordList.clear();
                        rankRecordList.addAll(list.getPks());
                        rankRecordLayout.setVisibility(View.GONE);
                    }
                    rankRecordAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    // ==== shared actions ====

    private void lookupAnchorAndInvite(EditText inputField, String showId) {
        // requesting stays true after a successful lookup, because the follow-up createCmPk or
        // createPk call takes over the flag and clears it in its own callback. It is cleared here
        // only on the failure paths, where the server message is shown.
        requesting = true;
        // The keyboard is hidden before the network call, so it is already gone when a toast or a
        // panel change arrives.
        hideKeyboard(inputField);
        String url = "/v2/ygames/anchor/info";
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("showId", showId);
        HttpHelper.getRequest(url, paramsMap).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    PKAnchorInfoBean anchor = response.parseData(PKAnchorInfoBean.class);
                    // A room id of 0 counts as "anchor not found" and goes down the same toast
                    // path as a parse failure.
                    if (anchor != null && anchor.getRoomId() != 0) {
                        // The tab decides the kind of PK. Tab 2 creates a link PK through
                        // createCmPk. Any other tab creates an appoint PK with pkType 0, which
                        // createPk sends with this room's id plus the target in roomIds, because
                        // pkTabType is not 0 here.
                        if (pkTabType == 2) {
                            Tracker t = Tracker.getInstance();
                            TrackEventBuilder b = TrackEventBuilder.create();
                            b.withCategory("Room");
                            b.withPage("PK");
                            b.withAction("Enterid");
                            b.withEventType(EventType.Click);
                            b.addParam("uid", loginInfo.getUserId());
                            b.addParam("roomid", roomId);
                            b.addParam("fromroomid", anchor.getRoomId());
                            b.addParam("Pktype", 2);
                            t.track(b.build());
                            createCmPk(anchor.getRoomId());
                        } else {
                            Tracker t = Tracker.getInstance();
                            TrackEventBuilder b = TrackEventBuilder.create();
                            b.withCategory("Room");
                            b.withPage("PK");
                            b.withAction("Enterid");
                            b.withEventType(EventType.Click);
                            b.addParam("uid", loginInfo.getUserId());
                            b.addParam("roomid", roomId);
                            b.addParam("fromroomid", anchor.getRoomId());
                            b.addParam("Pktype", 1);
                            t.track(b.build());
                            createPk(anchor.getRoomId(), 0);
                        }
                    } else {
                        Utils.showAppToastMessage(msg);
                        requesting = false;
                    }
                } else {
                    Utils.showAppToastMessage(msg);
                    requesting = false;
                }
            }
        });
    }

    private void hideKeyboard(EditText inputField) {
        // Closes the soft keyboard through the window token of the given field. The field must
        // already be attached, or the token has no window to act on.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
    }

    // Shared click handler for all PK panels, dispatched by view id
    private View.OnClickListener pkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One double-click guard covers every branch below, so a fast second tap on any PK
            // control is dropped before dispatch.
            if (Utils.isDoubleClick()) return;
            switch (v.getId()) {
                // Opening a PK tab first asks checkBanThen whether the room is blocked. The
                // tracking event, the tab switch and the dialog swap run only inside the callback,
                // after a non-banned answer.
                case R.id.ll_rank_pk:
                    checkBanThen(() -> {
                        Tracker t = Tracker.getInstance();
                        TrackEventBuilder b = TrackEventBuilder.create();
                        b.withCategory("Room");
                        b.withPage("PK");
                        b.withAction("PKTabs");
                        b.withEventType(EventType.Click);
                        b.addParam("uid", loginInfo.getUserId());
                        b.addParam("roomid", roomId);
                        b.addParam("Pktype", 0);
                        t.track(b.build());
                        // pkTabType is set before showRankDialog, because the requests started
                        // from that panel (createPk above all) branch on it.
                        pkTabType = 0;
                        showRankDialog();
                        dismissMainDialog();
                    });
                    break;
                case R.id.ll_appoint_pk:
                    checkBanThen(() -> {
                        Tracker t2 = Tracker.getInstance();
                        TrackEventBuilder b2 = TrackEventBuilder.create();
                        b2.withCategory("Room");
                        b2.withPage("PK");
                        b2.withAction("PKTabs");
                        b2.withEventType(EventType.Click);
                        b2.addParam("uid", loginInfo.getUserId());
                        b2.addParam("roomid", roomId);
                        b2.addParam("Pktype", 1);
                        t2.track(b2.build());
                        pkTabType = 1;
                        // Passing 0 leaves the appoint id input empty, since showAppointDialog
                        // fills the input only for non-zero ids.
                        showAppointDialog(0);
                        dismissMainDialog();
                    });
                    break;
                case R.id.ll_link_pk:
                    checkBanThen(() -> {
                        Tracker t3 = Tracker.getInstance();
                        TrackEventBuilder b3 = TrackEventBuilder.create();
                        b3.withCategory("Room");
                        b3.withPage("PK");
                        b3.withAction("PKTabs");
                        b3.withEventType(EventType.Click);
                        b3.addParam("uid", loginInfo.getUserId());
                        b3.addParam("roomid", roomId);
                        b3.addParam("Pktype", 2);
                        t3.track(b3.build());
                        pkTabType = 2;
                        // Opens the link panel with an empty id input; refreshLinkPanel then picks
                        // its layout from the current pkState.
                        showLinkDialog(0);
                        dismissMainDialog();
                    });
                    break;
                case R.id.iv_rank_pk_back:
                    dismissRankDialog();
                    break;
                // Only states 0 and 1 act. State 0 starts a search through createPk(roomId, 0);
                // with pkTabType 0, createPk sends this room as roomId together with the cm flag.
                // State 1 cancels the search. Taps in any other state do nothing.
                case R.id.rl_rank_pk_btn:
                    if (requesting) return;
                    if (pkState == 0) {
                        Tracker t4 = Tracker.getInstance();
                        TrackEventBuilder b4 = TrackEventBuilder.create();
                        b4.withCategory("Room");
                        b4.withPage("PK");
                        b4.withAction("Match");
                        b4.withEventType(EventType.Click);
                        b4.addParam("uid", loginInfo.getUserId());
                        b4.addParam("roomid", roomId);
                        t4.track(b4.build());
                        createPk(roomId, 0);
                    } else if (pkState == 1) {
                        Tracker t5 = Tracker.getInstance();
                        TrackEventBuilder b5 = TrackEventBuilder.create();
                        b5.withCategory("Room");
                        b5.withPage("PK");
                        b5.withAction("CancelMatch");
                        b5.withEventType(EventType.Click);
                        b5.addParam("uid", loginInfo.getUserId());
                        b5.addParam("roomid", roomId);
                        t5.track(b5.build());
                        cancelAutoSearch();
                    }
                    break;
                // Sends operate 1. On success outside state 4, sendPkOperate swaps the start and
                // finish buttons for the wait text and sets hasSentMatchRequest.
                case R.id.tv_rank_pk_start_btn:
                    if (requesting) return;
                    Tracker t6 = Tracker.getInstance();
                    TrackEventBuilder b6 = TrackEventBuilder.create();
                    b6.withCategory("Room");
                    b6.withPage("PK");
                    b6.withAction("PKEarly");
                    b6.withEventType(EventType.Click);
                    b6.addParam("uid", loginInfo.getUserId());
                    b6.addParam("roomid", roomId);
                    b6.addParam("fromroomid", opponentRoomId);
                    b6.addParam("Pkid", pkId);
                    b6.addParam("Pktype", 0);
                    t6.track(b6.build());
                    sendPkOperate(1);
                    break;
                // The wait text only answers taps with a toast; it starts no request.
                case R.id.tv_rank_pk_wait:
                    Utils.showAppToastMessage("您已点击开始");
                    break;
                // The rank and appoint finish buttons share cancelPk with showCancel 1. This
                // branch has no requesting guard, so it can run while another request is pending.
                case R.id.tv_rank_pk_finish:
                case R.id.tv_appoint_pk_finish:
                    cancelPk(pkId, 1);
                    break;
                // Hang-up sends operate 2 only when canHangUp was set from outside; otherwise it
                // shows a toast and sends nothing.
                case R.id.tv_hang_up:
                    if (requesting) return;
                    if (canHangUp) {
                        Tracker t7 = Tracker.getInstance();
                        TrackEventBuilder b7 = TrackEventBuilder.create();
                        b7.withCategory("Room");
                        b7.withPage("PK");
                        b7.withAction("HungUp");
                        b7.withEventType(EventType.Click);
                        b7.addParam("uid", loginInfo.getUserId());
                        b7.addParam("roomid", roomId);
                        b7.addParam("fromroomid", opponentRoomId);
                        b7.addParam("Pkid", pkId);
                        b7.addParam("Pktype", 0);
                        t7.track(b7.build());
                        sendPkOperate(2);
                    } else {
                        Utils.showAppToastMessage("不可挂断");
                    }
                    break;
                case R.id.tv_random_pk_record:
                    showRandomRecordDialog();
                    break;
                case R.id.iv_random_record_back:
                    dismissRankRecordDialog();
                    break;
                // In state 1 this button cancels the pending appoint PK with showCancel 0. In any
                // other state it needs a non-empty id. The emptiness check runs before the
                // requesting check, so the empty-id toast appears even during a request.
                case R.id.rl_appoint_pk_btn:
                    if (pkState == 1) {
                        if (requesting) return;
                        cancelPk(pkId, 0);
                    } else {
                        if (TextUtils.isEmpty(appointIdInput.getText())) {
                            Utils.showAppToastMessage("请填写主播id");
                            return;
                        }
                        if (requesting) return;
                        // Stored trimmed so that applyPkDetail can refill the input from it after
                        // a later status reload.
                        appointShowId = appointIdInput.getText().toString().trim();
                        lookupAnchorAndInvite(appointIdInput, appointShowId);
                    }
                    break;
                case R.id.iv_appoint_pk_back:
                    dismissAppointDialog();
                    break;
                case R.id.iv_link_pk_back:
                    dismissLinkDialog();
                    break;
                // Mirrors the appoint button, but the pending request is cancelled through
                // cancelCmPk with linkCmId, and the typed id goes to linkShowId.
                case R.id.rl_link_pk_btn:
                    if (pkState == 1) {
                        if (requesting) return;
                        cancelCmPk(linkCmId);
                    } else {
                        if (TextUtils.isEmpty(linkIdInput.getText())) {
                            Utils.showAppToastMessage("请填写主播id");
                            return;
                        }
                        if (requesting) return;
                        linkShowId = linkIdInput.getText().toString().trim();
                        lookupAnchorAndInvite(linkIdInput, linkShowId);
                    }
                    break;
                // Ends a running link PK. The tracking event sends linkCmId as its Pkid, and the
                // same id is passed to cancelCmPk.
                case R.id.tv_link_pk_finish:
                    if (requesting) return;
                    Tracker t8 = Tracker.getInstance();
                    TrackEventBuilder b8 = TrackEventBuilder.create();
                    b8.withCategory("Room");
                    b8.withPage("PK");
                    b8.withAction("HungUp");
                    b8.withEventType(EventType.Click);
                    b8.addParam("uid", loginInfo.getUserId());
                    b8.addParam("roomid", roomId);
                    b8.addParam("fromroomid", opponentRoomId);
                    b8.addParam("Pkid", linkCmId);
                    b8.addParam("Pktype", 2);
                    t8.track(b8.build());
                    cancelCmPk(linkCmId);
                    break;
            }
        }
    };

    private void bindAppointPanel(View root) {
        // Each bind creates a new list and adapter, so fetchPkHistory must run after this method
        // for the recycler to show anything; refreshAppointPanel does that in states 0 and 1.
        appointAnchors = new ArrayList<>();
        appointBackIcon = root.findViewById(R.id.iv_appoint_pk_back);
        appointActionLayout = root.findViewById(R.id.rl_appoint_pk_btn);
        appointBtnText = root.findViewById(R.id.tv_appoint_pk_btn);
        appointStatusText = root.findViewById(R.id.tv_appoint_pk_status);
        appointIdInput = root.findViewById(R.id.et_appoint_pk);
        appointIdLabel = root.findViewById(R.id.tv_appoint_et);
        appointPkingLayout = root.findViewById(R.id.rl_appoint_pk_pking);
        appointPrepareLayout = root.findViewById(R.id.ll_appoint_pk_prepare);
        appointAvatar1 = root.findViewById(R.id.iv_appoint_pk_anchor_avatar1);
        appointNickname1 = root.findViewById(R.id.tv_appoint_pk_anchor_nickname1);
        appointAvatar2 = root.findViewById(R.id.iv_appoint_pk_anchor_avatar2);
        appointNickname2 = root.findViewById(R.id.tv_appoint_pk_anchor_nickname2);
        appointLevel1 = root.findViewById(R.id.iv_appoint_pk_anchor_level1);
        appointLevel2 = root.findViewById(R.id.iv_appoint_pk_anchor_level2);
        appointFinishText = root.findViewById(R.id.tv_appoint_pk_finish);
        RecyclerView appointRecycler = root.findViewById(R.id.appoint_pk_recycler);

        // Only these four views get the shared listener. Which branch runs depends on each view's
        // id in pkClickListener's switch.
        appointBackIcon.setOnClickListener(pkClickListener);
        appointActionLayout.setOnClickListener(pkClickListener);
        appointPkingLayout.setOnClickListener(pkClickListener);
        appointFinishText.setOnClickListener(pkClickListener);

        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(RecyclerView.VERTICAL);
        appointRecycler.setLayoutManager(lm);
        appointAdapter = new AnchorListAdapter(context, appointAnchors);
        // A tap on a history row invites that row's room to an appoint PK directly, skipping the
        // id lookup. Rows with room id 0 are ignored, and the requesting guard blocks taps while a
        // request is in flight.
        appointAdapter.setClickListener(new ItemViewListener() {
            @Override
            public void onItemClick(View v, Object item, int position) {
                if (Utils.isDoubleClick()) return;
                if (requesting) return;
                PKAnchorInfoBean anchor = (PKAnchorInfoBean) item;
                if (anchor.getRoomId() != 0) {
                    Tracker t9 = Tracker.getInstance();
                    TrackEventBuilder b9 = TrackEventBuilder.create();
                    b9.withCategory("Room");
                    b9.withPage("PK");
                    b9.withAction("Invite");
                    b9.withEventType(EventType.Click);
                    b9.addParam("uid", loginInfo.getUserId());
                    b9.addParam("roomid", roomId);
                    b9.addParam("fromroomid", anchor.getRoomId());
                    b9.addParam("Pktype", 1);
                    t9.track(b9.build());
                    createPk(anchor.getRoomId(), 0);
                }
            }

            @Override
            public void onItemChildClick(View v, Object item, int position, int v1) {
            }
        });
        appointRecycler.setAdapter(appointAdapter);

        // refreshAppointPanel shows this label only in state 1, when the input is disabled.
        // Tapping it then shows a toast instead of letting the id be edited; in state 0 the tap
        // does nothing.
        appointIdLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isDoubleClick()) return;
                if (pkState != 0) {
                    Utils.showAppToastMessage("当前邀请发送中，无法更改ID");
                }
            }
        });
    }

    private void bindLinkPanel(View root) {
        // Same structure as bindAppointPanel, but for the link panel: new backing list and adapter
        // on each bind, filled later through fetchPkHistory(5).
        linkAnchors = new ArrayList<>();
        linkBackIcon = root.findViewById(R.id.iv_link_pk_back);
        linkIdInput = root.findViewById(R.id.et_link_pk);
        linkIdLabel = root.findViewById(R.id.tv_link_et);
        linkPrepareLayout = root.findViewById(R.id.ll_link_pk_prepare);
        linkActionLayout = root.findViewById(R.id.rl_link_pk_btn);
        linkBtnText = root.findViewById(R.id.tv_link_pk_btn);
        linkStatusText = root.findViewById(R.id.tv_link_pk_status);
        linkPkingLayout = root.findViewById(R.id.rl_link_pk_pking);
        linkAvatar1 = root.findViewById(R.id.iv_link_pk_anchor_avatar1);
        linkNickname1 = root.findViewById(R.id.tv_link_pk_anchor_nickname1);
        linkAvatar2 = root.findViewById(R.id.iv_link_pk_anchor_avatar2);
        linkNickname2 = root.findViewById(R.id.tv_link_pk_anchor_nickname2);
        linkLevel1 = root.findViewById(R.id.iv_link_pk_anchor_level1);
        linkLevel2 = root.findViewById(R.id.iv_link_pk_anchor_level2);
        linkFinishText = root.findViewById(R.id.tv_link_pk_finish);

        linkBackIcon.setOnClickListener(pkClickListener);
        linkActionLayout.setOnClickListener(pkClickListener);
        linkFinishText.setOnClickListener(pkClickListener);

        RecyclerView linkRecycler = root.findViewById(R.id.link_pk_recycler);

        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(RecyclerView.VERTICAL);
        linkRecycler.setLayoutManager(lm);
        linkAdapter = new AnchorListAdapter(context, linkAnchors);
        // A tap on a link history row starts a link PK with that room through createCmPk, with the
        // same room-id-0 and requesting checks as the appoint list.
        linkAdapter.setClickListener(new ItemViewListener() {
            @Override
            public void onItemClick(View v, Object item, int position) {
                if (Utils.isDoubleClick()) return;
                if (requesting) return;
                PKAnchorInfoBean anchor = (PKAnchorInfoBean) item;
                if (anchor.getRoomId() != 0) {
                    Tracker t10 = Tracker.getInstance();
                    TrackEventBuilder b10 = TrackEventBuilder.create();
                    b10.withCategory("Room");
                    b10.withPage("PK");
                    b10.withAction("Invite");
                    b10.withEventType(EventType.Click);
                    b10.addParam("uid", loginInfo.getUserId());
                    b10.addParam("roomid", roomId);
                    b10.addParam("fromroomid", anchor.getRoomId());
                    b10.addParam("Pktype", 2);
                    t10.track(b10.build());
                    createCmPk(anchor.getRoomId());
                }
            }

            @Override
            public void onItemChildClick(View v, Object item, int position, int v1) {
            }
        });
        linkRecycler.setAdapter(linkAdapter);

        // As for the appoint label: shown while the link input is locked in state 1, and tapping
        // it explains the lock with a toast.
        linkIdLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isDoubleClick()) return;
                if (pkState != 0) {
                    Utils.showAppToastMessage("当前邀请发送中，无法更改ID");
                }
            }
        });
    }

    private void bindMainPanel(View root) {
        // Wires the three tab entries to the shared listener and builds the invite list. The list
        // and adapter must exist before fetchPkInviteList, whose callback writes into them.
        LinearLayout rankLayout = root.findViewById(R.id.ll_rank_pk);
        LinearLayout appointLayout = root.findViewById(R.id.ll_appoint_pk);
        LinearLayout linkLayout = root.findViewById(R.id.ll_link_pk);
        RecyclerView pkDialogRecycler = root.findViewById(R.id.pk_dialog_recycler);

        rankLayout.setOnClickListener(pkClickListener);
        appointLayout.setOnClickListener(pkClickListener);
        linkLayout.setOnClickListener(pkClickListener);

        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(RecyclerView.VERTICAL);
        pkDialogRecycler.setLayoutManager(lm) ;
        // Turns off the recycler's own nested scrolling so scrolling passes to the enclosing
        // layout.
        pkDialogRecycler.setNestedScrollingEnabled(false);

        inviteList = new ArrayList<>();
        inviteAdapter = new PKInviteAdapter(context, inviteList);
        inviteAdapter.setClickListener(new ItemViewListener() {
            @Override
            public void onItemClick(View v, Object item, int position) {
                if (Utils.isDoubleClick()) return;
                if (requesting) return;
                int id = v.getId();
                if (id == R.id.tv_invite_refuse) {
                    PKInviteBean invite = (PKInviteBean) item;
                    if (invite.getPkWebType() == 0) {
                        rejectPkInvite(invite);
                    } else {
                        cancelCmPk(invite.getPkId());
                    }
                } else if (id == R.id.tv_invite_accept) {
                    PKInviteBean invite = (PKInviteBean) item;
                    if (invite.getPkWebType() == 0) {
                        Tracker t11 = Tracker.getInstance();
                        TrackEventBuilder b11 = TrackEventBuilder.create();
                        b11.withCategory("Room");
                        b11.withPage("PK");
                        b11.withAction("PKList");
                        b11.withEventType(EventType.Click);
                        b11.addParam("uid", loginInfo.getUserId());
                        b11.addParam("roomid", roomId);
                        b11.addParam("fromroomid", invite.getRoomId());
                        b11.addParam("Pkid", invite.getPkId());
                        b11.addParam("Pktype", 1);
                        t11.track(b11.build());
                        acceptPkInvite(invite);
                    } else {
                        Tracker t12 = Tracker.getInstance();
                        TrackEventBuilder b12 = TrackEventBuilder.create();
                        b12.withCategory("Room");
                        b12.withPage("PK");
                        b12.withAction("PKList");
                        b12.withEventType(EventType.Click);
                        b12.addParam("uid", loginInfo.getUserId());
                        b12.addParam("roomid", roomId);
                        b12.addParam("fromroomid", invite.getRoomId());
                        b12.addParam("Pkid", invite.getPkId());
                        b12.addParam("Pktype", 2);
                        t12.track(b12.build());
                        acceptCmInvite(invite.getPkId());
                    }
                }
            }

            @Override
            public void onItemChildClick(View v, Object item, int position, int v1) {
            }
        });
        pkDialogRecycler.setAdapter(inviteAdapter);
        fetchPkInviteList();
    }

    private void bindRankRecordPanel(View root) {
        // Built once per showRandomRecordDialog. Only the back icon is wired; the list itself has
        // no click handling.
        rankRecordList = new ArrayList<>();
        ImageView rankRecordBg = root.findViewById(R.id.iv_random_record_back);
        RecyclerView rankRecycler = root.findViewById(R.id.rank_pk_record_recycler);
        rankRecordLayout = root.findViewById(R.id.ll_rank_pk_record);

        rankRecordBg.setOnClickListener(pkClickListener);

        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(RecyclerView.VERTICAL);
        rankRecycler.setLayoutManager(lm);
        rankRecordAdapter = new PkRankRecordAdapter(context, rankRecordList);
        rankRecycler.setAdapter(rankRecordAdapter);
    }

    private void bindRankPanel(View root) {
        // Looks up every rank widget in the new view and wires the clickable ones to the shared
        // listener. The back icon is visible only in state 0, and refreshRankPanelState then picks
        // the sections to show.
        rankBackIcon = root.findViewById(R.id.iv_rank_pk_back);
        ImageView pkIcon = root.findViewById(R.id.iv_rank_pk);
        rankLevelText = root.findViewById(R.id.tv_rank_pk_level);
        rankValueText = root.findViewById(R.id.tv_rank_pk_value);
        rankStreakText = root.findViewById(R.id.tv_rank_pk_liansheng);
        rankActionText = root.findViewById(R.id.tv_rank_pk_btn);
        rankStatusText = root.findViewById(R.id.tv_rank_pk_status);
        rankActionLayout = root.findViewById(R.id.rl_rank_pk_btn);
        randomRecordText = root.findViewById(R.id.tv_random_pk_record);
        currentAnchorLayout = root.findViewById(R.id.rl_current_anchor);
        rankPrepareLayout = root.findViewById(R.id.rl_rank_pk_prepare);
        rankPrepareBtnLayout = root.findViewById(R.id.ll_rank_pk_prepare_btn);
        rankAvatar1 = root.findViewById(R.id.iv_rank_pk_anchor_avatar1);
        rankAvatar2 = root.findViewById(R.id.iv_rank_pk_anchor_avatar2);
        rankNickname1 = root.findViewById(R.id.tv_rank_pk_anchor_nickname1);
        rankNickname2 = root.findViewById(R.id.tv_rank_pk_anchor_nickname2);
        rankLevel1 = root.findViewById(R.id.iv_rank_pk_anchor_level1);
        rankLevel2 = root.findViewById(R.id.iv_rank_pk_anchor_level2);
        rankValue1 = root.findViewById(R.id.tv_rank_pk_anchor_value1);
        rankValue2 = root.findViewById(R.id.tv_rank_pk_anchor_value2);
        rankWinTimes1 = root.findViewById(R.id.tv_rank_pk_anchor_wintimes1);
        rankWinTimes2 = root.findViewById(R.id.tv_rank_pk_anchor_wintimes2);
        hangUpText = root.findViewById(R.id.tv_hang_up);
        rankStartText = root.findViewById(R.id.tv_rank_pk_start_btn);
        rankFinishText = root.findViewById(R.id.tv_rank_pk_finish);
        rankWaitText = root.findViewById(R.id.tv_rank_pk_wait);

        rankBackIcon.setOnClickListener(pkClickListener);
        rankActionLayout.setOnClickListener(pkClickListener);
        randomRecordText.setOnClickListener(pkClickListener);
        hangUpText.setOnClickListener(pkClickListener);
        rankStartText.setOnClickListener(pkClickListener);
        rankFinishText.setOnClickListener(pkClickListener);
        rankWaitText.setOnClickListener(pkClickListener);

        if (pkState == 0) rankBackIcon.setVisibility(View.VISIBLE);
        else rankBackIcon.setVisibility(View.GONE);

        refreshRankPanelState();
    }

    private void refreshAppointPanel() {
        // States 0 and 1 show the input form and reload the appoint history. State 1 also switches
        // the button to its cancel label, shows the status text, disables the input and shows the
        // lock label. States 4 and 5 show the running pair and load it by pkId; only state 5 shows
        // the finish button. Any other state changes no view.
        if (pkState == 0) {
            appointPrepareLayout.setVisibility(View.VISIBLE);
            appointPkingLayout.setVisibility(View.GONE);
            appointFinishText.setVisibility(View.GONE);
            appointBackIcon.setVisibility(View.VISIBLE);
            appointBtnText.setText("开始匹配");
            appointStatusText.setVisibility(View.GONE);
            setInputEnabled(appointIdInput, true);
            appointIdLabel.setVisibility(View.GONE);
            fetchPkHistory(0);
        } else if (pkState == 1) {
            appointPrepareLayout.setVisibility(View.VISIBLE);
            appointPkingLayout.setVisibility(View.GONE);
            appointFinishText.setVisibility(View.GONE);
            appointBackIcon.setVisibility(View.GONE);
            appointBtnText.setText("取消");
            appointStatusText.setText("(匹配中...)");
            appointStatusText.setVisibility(View.VISIBLE);
            setInputEnabled(appointIdInput, false);
            appointIdLabel.setVisibility(View.VISIBLE);
            fetchPkHistory(0);
        } else if (pkState == 4) {
            appointPrepareLayout.setVisibility(View.GONE);
            appointPkingLayout.setVisibility(View.VISIBLE);
            appointBackIcon.setVisibility(View.GONE);
            appointFinishText.setVisibility(View.GONE);
            fetchPkInfo(pkId);
        } else if (pkState == 5) {
            appointPrepareLayout.setVisibility(View.GONE);
            appointPkingLayout.setVisibility(View.VISIBLE);
            appointBackIcon.setVisibility(View.GONE);
            appointFinishText.setVisibility(View.VISIBLE);
            fetchPkInfo(pkId);
        }
    }

    // The current room's anchor is always shown on the left side
    private void fillAppointAnchors(PKingAnchorInfo info) {
        // Needs at least two anchors, because index 1 is read in both branches. Example: if the
        // activity room is 100 and the anchors are [200, 100], the first anchor does not match, so
        // anchor 1 (room 100) is drawn left. If neither anchor matches, anchor 1 is still drawn
        // left.
        if (activity.getRoomId() == info.getAnchors().get(0).getRoomId()) {
            ImageLoader.loadAvatar(context, info.getAnchors().get(0).getAvatar(), appointAvatar1);
            appointNickname1.setText(info.getAnchors().get(0).getNickname());
            // The level badge is hidden when the level string is null or empty, so a stale badge
            // from an earlier fill does not stay visible.
            if (!TextUtils.isEmpty(info.getAnchors().get(0).getLevel())) {
                appointLevel1.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(context, info.getAnchors().get(0).getLevel(), appointLevel1);
            } else {
                appointLevel1.setVisibility(View.GONE);
            }
            ImageLoader.loadAvatar(context, info.getAnchors().get(1).getAvatar(), appointAvatar2);
            appointNickname2.setText(info.getAnchors().get(1).getNickname());
            if (!TextUtils.isEmpty(info.getAnchors().get(1).getLevel())) {
                appointLevel2.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(context, info.getAnchors().get(1).getLevel(), appointLevel2);
            } else {
                appointLevel2.setVisibility(View.GONE);
            }
        } else {
            ImageLoader.loadAvatar(context, info.getAnchors().get(1).getAvatar(), appointAvatar1);
            appointNickname1.setText(info.getAnchors().get(1).getNickname());
            if (!TextUtils.isEmpty(info.getAnchors().get(1).getLevel())) {
                appointLevel1.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(context, info.getAnchors().get(1).getLevel(), appointLevel1);
            } else {
                appointLevel1.setVisibility(View.GONE);
            }
            ImageLoader.loadAvatar(context, info.getAnchors().get(0).getAvatar(), appointAvatar2);
            appointNickname2.setText(info.getAnchors().get(0).getNickname());
            if (!TextUtils.isEmpty(info.getAnchors().get(0).getLevel())) {
                appointLevel2.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(context, info.getAnchors().get(0).getLevel(), appointLevel2);
            } else {
                appointLevel2.setVisibility(View.GONE);
            }
        }
    }

    private void refreshLinkPanel() {
        // Follows the same pattern as refreshAppointPanel, but reloads history with type 5 and
        // handles states 2 to 5, all of which fetch the running pair. Only state 2 shows the
        // finish button. State 4 leaves the finish button as it was.
        if (pkState == 0) {
            linkPrepareLayout.setVisibility(View.VISIBLE);
            linkPkingLayout.setVisibility(View.GONE);
            linkFinishText.setVisibility(View.GONE);
            linkBackIcon.setVisibility(View.VISIBLE);
            linkBtnText.setText("开始匹配");
            linkStatusText.setVisibility(View.GONE);
            setInputEnabled(linkIdInput, true);
            linkIdLabel.setVisibility(View.GONE);
            fetchPkHistory(5);
        } else if (pkState == 1) {
            linkPrepareLayout.setVisibility(View.VISIBLE);
            linkPkingLayout.setVisibility(View.GONE);
            linkFinishText.setVisibility(View.GONE);
            linkBackIcon.setVisibility(View.GONE);
            linkBtnText.setText("取消");
            linkStatusText.setText("(匹配中...)");
            linkStatusText.setVisibility(View.VISIBLE);
            setInputEnabled(linkIdInput, false);
            linkIdLabel.setVisibility(View.VISIBLE);
            fetchPkHistory(5);
        } else if (pkState == 2) {
            linkPrepareLayout.setVisibility(View.GONE);
            linkPkingLayout.setVisibility(View.VISIBLE);
            linkFinishText.setVisibility(View.VISIBLE);
            linkBackIcon.setVisibility(View.GONE);
            fetchLinkPkInfo();
        } else if (pkState == 3) {
            linkPrepareLayout.setVisibility(View.GONE);
            linkPkingLayout.setVisibility(View.VISIBLE);
            linkFinishText.setVisibility(View.GONE);
            linkBackIcon.setVisibility(View.GONE);
            fetchLinkPkInfo();
        } else if (pkState == 4) {
            linkPrepareLayout.setVisibility(View.GONE);
            linkPkingLayout.setVisibility(View.VISIBLE);
            linkBackIcon.setVisibility(View.GONE);
            fetchLinkPkInfo();
        } else if (pkState == 5) {
            linkPrepareLayout.setVisibility(View.GONE);
            linkPkingLayout.setVisibility(View.VISIBLE);
            linkBackIcon.setVisibility(View.GONE);
            linkFinishText.setVisibility(View.GONE);
            fetchLinkPkInfo();
        }
    }

    private void fillLinkAnchors(PKingAnchorInfo info) {
        // linkCmId is taken from the server's basedata on every fill, so the finish and cancel
        // actions target the pairing that is currently shown.
        linkCmId = info.getBasedata().getCmId();
        // Same placement rule as fillAppointAnchors. In addition, opponentRoomId is set to the
        // anchor drawn on the right. Example: activity room 100, anchors [100, 300]: the first
        // anchor matches, so 100 goes left and opponentRoomId becomes 300.
        if (activity.getRoomId() == info.getAnchors().get(0).getRoomId()) {
            opponentRoomId = info.getAnchors().get(1).getRoomId();
            ImageLoader.loadAvatar(context, info.getAnchors().get(0).getAvatar(), linkAvatar1);
            linkNickname1.setText(info.getAnchors().get(0).getNickname());
            if (!TextUtils.isEmpty(info.getAnchors().get(0).getLevel())) {
                linkLevel1.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(context, info.getAnchors().get(0).getLevel(), linkLevel1);
            } else {
                linkLevel1.setVisibility(View.GONE);
            }
            ImageLoader.loadAvatar(context, info.getAnchors().get(1).getAvatar(), linkAvatar2);
            linkNickname2.setText(info.getAnchors().get(1).getNickname());
            if (!TextUtils.isEmpty(info.getAnchors().get(1).getLevel())) {
                linkLevel2.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(context, info.getAnchors().get(1).getLevel(), linkLevel2);
            } else {
                linkLevel2.setVisibility(View.GONE);
            }
        } else {
            opponentRoomId = info.getAnchors().get(0).getRoomId();
            ImageLoader.loadAvatar(context, info.getAnchors().get(1).getAvatar(), linkAvatar1);
            linkNickname1.setText(info.getAnchors().get(1).getNickname());
            if (!TextUtils.isEmpty(info.getAnchors().get(1).getLevel())) {
                linkLevel1.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(context, info.getAnchors().get(1).getLevel(), linkLevel1);
            } else {
                linkLevel1.setVisibility(View.GONE);
            }
            ImageLoader.loadAvatar(context, info.getAnchors().get(0).getAvatar(), linkAvatar2);
            linkNickname2.setText(info.getAnchors().get(0).getNickname());
            if (!TextUtils.isEmpty(info.getAnchors().get(0).getLevel())) {
                linkLevel2.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(context, info.getAnchors().get(0).getLevel(), linkLevel2);
            } else {
                linkLevel2.setVisibility(View.GONE);
            }
        }
    }

    private void updateRankPanelStats(PKAnchorInfoBean anchorInfo) {
        // Fills this anchor's own stats. Any non-zero state gets the cancel label and status text
        // and hides the back icon, the same look that createPk sets after a successful start.
        rankLevelText.setText(anchorInfo.getGradeName());
        rankValueText.setText("战力值:" + anchorInfo.getPkPower());
        rankStreakText.setText("连胜场次:" + anchorInfo.getWinTimes());
        if (pkState == 0) {
            rankActionText.setText("开始匹配");
            rankStatusText.setVisibility(View.GONE);
            rankBackIcon.setVisibility(View.VISIBLE);
        } else {
            rankActionText.setText("取消");
            rankStatusText.setText("(匹配中...)");
            rankStatusText.setVisibility(View.VISIBLE);
            rankBackIcon.setVisibility(View.GONE);
        }
    }

    private void refreshRankPanelState() {
        // States 0 and 1 show the current-anchor section. State 2 shows the pairing section and,
        // based on hasSentMatchRequest, either the start and finish buttons or the wait text; it
        // leaves the timer running. States 3, 4 and 5 stop the timer. States 3 and 4 also clear
        // the flag, and state 5 shows the finish button. Any other state changes no view.
        if (pkState != 0 && pkState != 1) {
            if (pkState == 2) {
                currentAnchorLayout.setVisibility(View.GONE);
                rankPrepareLayout.setVisibility(View.VISIBLE);
                rankFinishText.setVisibility(View.GONE);
                if (hasSentMatchRequest) {
                    rankPrepareBtnLayout.setVisibility(View.GONE);
                    rankWaitText.setVisibility(View.VISIBLE);
                } else {
                    rankPrepareBtnLayout.setVisibility(View.VISIBLE);
                    rankWaitText.setVisibility(View.GONE);
                }
            } else if (pkState == 3) {
                currentAnchorLayout.setVisibility(View.VISIBLE);
                rankPrepareLayout.setVisibility(View.GONE);
                rankPrepareBtnLayout.setVisibility(View.GONE);
                rankFinishText.setVisibility(View.GONE);
                rankWaitText.setVisibility(View.GONE);
                hasSentMatchRequest = false;
                // The start label is reset only when a timer existed; without one the label keeps
                // whatever text it had.
                CountDownTimer timer = countDownTimer;
                if (timer != null) {
                    timer.cancel();
                    countDownTimer = null;
                    rankStartText.setText("开始PK");
                }
            } else if (pkState == 4) {
                currentAnchorLayout.setVisibility(View.GONE);
                rankPrepareLayout.setVisibility(View.VISIBLE);
                rankPrepareBtnLayout.setVisibility(View.GONE);
                rankFinishText.setVisibility(View.GONE);
                rankWaitText.setVisibility(View.GONE);
                hasSentMatchRequest = false;
                CountDownTimer timer = countDownTimer;
                if (timer != null) {
                    timer.cancel();
                    countDownTimer = null;
                    rankStartText.setText("开始PK");
                }
            } else if (pkState == 5) {
                currentAnchorLayout.setVisibility(View.GONE);
                rankPrepareLayout.setVisibility(View.VISIBLE);
                rankPrepareBtnLayout.setVisibility(View.GONE);
                rankFinishText.setVisibility(View.VISIBLE);
                rankWaitText.setVisibility(View.GONE);
                CountDownTimer timer = countDownTimer;
                if (timer != null) {
                    timer.cancel();
                    countDownTimer = null;
                    rankStartText.setText("开始PK");
                }
            }
        } else {
            currentAnchorLayout.setVisibility(View.VISIBLE);
            rankPrepareLayout.setVisibility(View.GONE);
            rankPrepareBtnLayout.setVisibility(View.GONE);
            rankFinishText.setVisibility(View.GONE);
            rankWaitText.setVisibility(View.GONE);
            hasSentMatchRequest = false;
            CountDownTimer timer = countDownTimer;
            if (timer != null) {
                timer.cancel();
                countDownTimer = null;
                rankStartText.setText("开始PK");
            }
        }
    }

    private void fillRankAnchors(PKingAnchorInfo info) {
        // Stores the PK id from basedata, then places the anchors with the same rule as the
        // appoint panel, records the opponent's room, and also shows each side's power and win
        // streak.
        pkId = info.getBasedata().getPkId();
        if (activity.getRoomId() == info.getAnchors().get(0).getRoomId()) {
            opponentRoomId = info.getAnchors().get(1).getRoomId();
            ImageLoader.loadAvatar(context, info.getAnchors().get(0).getAvatar(), rankAvatar1);
            rankNickname1.setText(info.getAnchors().get(0).getNickname());
            if (!TextUtils.isEmpty(info.getAnchors().get(0).getLevel())) {
                rankLevel1.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(context, info.getAnchors().get(0).getLevel(), rankLevel1);
            } else {
                rankLevel1.setVisibility(View.GONE);
            }
            rankValue1.setText("战力值:" + info.getAnchors().get(0).getPkPower());
            rankWinTimes1.setText("连胜场次:" + info.getAnchors().get(0).getWinTimes());
            ImageLoader.loadAvatar(context, info.getAnchors().get(1).getAvatar(), rankAvatar2);
            rankNickname2.setText(info.getAnchors().get(1).getNickname());
            if (!TextUtils.isEmpty(info.getAnchors().get(1).getLevel())) {
                rankLevel2.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(context, info.getAnchors().get(1).getLevel(), rankLevel2);
            } else {
                rankLevel2.setVisibility(View.GONE);
            }
            rankValue2.setText("战力值:" + info.getAnchors().get(1).getPkPower());
            rankWinTimes2.setText("连胜场次:" + info.getAnchors().get(1).getWinTimes());
        } else {
            opponentRoomId = info.getAnchors().get(0).getRoomId();
            ImageLoader.loadAvatar(context, info.getAnchors().get(1).getAvatar(), rankAvatar1);
            rankNickname1.setText(info.getAnchors().get(1).getNickname());
            if (!TextUtils.isEmpty(info.getAnchors().get(1).getLevel())) {
                rankLevel1.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(context, info.getAnchors().get(1).getLevel(), rankLevel1);
            } else {
                rankLevel1.setVisibility(View.GONE);
            }
            rankValue1.setText("战力值:" + info.getAnchors().get(1).getPkPower());
            rankWinTimes1.setText("连胜场次:" + info.getAnchors().get(1).getWinTimes());
            ImageLoader.loadAvatar(context, info.getAnchors().get(0).getAvatar(), rankAvatar2);
            rankNickname2.setText(info.getAnchors().get(0).getNickname());
            if (!TextUtils.isEmpty(info.getAnchors().get(0).getLevel())) {
                rankLevel2.setVisibility(View.VISIBLE);
                ImageLoader.loadLevelImage(context, info.getAnchors().get(0).getLevel(), rankLevel2);
            } else {
                rankLevel2.setVisibility(View.GONE);
            }
            rankValue2.setText("战力值:" + info.getAnchors().get(0).getPkPower());
            rankWinTimes2.setText("连胜场次:" + info.getAnchors().get(0).getWinTimes());
        }
        // The background is chosen from canHangUp as it is at fill time; a later setCanHangUp
        // changes it only on the next fill.
        if (canHangUp) {
            hangUpText.setBackgroundResource(R.drawable.rank_pk_hang_up_bg);
        } else {
            hangUpText.setBackgroundResource(R.drawable.rank_pk_wait_bg);
        }
        // The time is read as whole seconds. Example: a time of 30 gives a 30000 ms countdown
        // ticking every 1000 ms, and the label shows the remaining seconds, counting down from
        // about 30. A time of 0 or less starts no timer and keeps any running one.
        if (info.getBasedata().getTime() > 0L) {
            int seconds = (int) info.getBasedata().getTime();
            // Any older timer is cancelled first, so only one countdown writes to the start label.
            CountDownTimer timer = countDownTimer;
            if (timer != null) {
                timer.cancel();
                countDownTimer = null;
            }
            (countDownTimer = new CountDownTimer(seconds * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Ticks still arrive in other states, but they change the label only while
                    // state 2 is in force.
                    if (pkState == 2) {
                        rankStartText.setText("开始PK（" + millisUntilFinished / 1000L + "s）");
                    }
                }

                @Override
                public void onFinish() {
                }
            }).start();
        }
    }

    private void rejectPkInvite(PKInviteBean invite) {
        // Refuses an appoint invite by quitting it, with remove set to 0. The invite's target room
        // id is sent as roomId. On success, refreshOpenDialogs reloads whichever panels are
        // visible; failures are silent apart from clearing requesting.
        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", invite.getToRoomIds());
        params.put("pkId", invite.getPkId());
        params.put("remove", 0);
        HttpHelper.postJsonRequest("/v2/ygames/pk/anchorquit", params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                requesting = false;
                if (code == 0) {
                    refreshOpenDialogs();
                }
            }
        });
    }

    private void acceptCmInvite(int cmId) {
        // Accepts a link invite and closes the main panel on success. pkState is not changed here;
        // a later setPkState and onPkStateChanged must bring the panels up to date.
        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        String url = String.format("/v2/ygames/cm/%d/accept/%d", roomId, cmId);
        HttpHelper.postJsonRequest(url, params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                requesting = false;
                if (code == 0) {
                    dismissMainDialog();
                }
            }
        });
    }

    private void acceptPkInvite(PKInviteBean invite) {
        // Accepts an appoint invite for the given pk and target room. As with acceptCmInvite,
        // success only closes the main panel and leaves pkState unchanged.
        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", invite.getToRoomIds());
        params.put("pkId", invite.getPkId());
        HttpHelper.postJsonRequest("/v2/ygames/pk/accept", params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                requesting = false;
                if (code == 0) {
                    dismissMainDialog();
                }
            }
        });
    }

    private void showRandomRecordDialog() {
        // A new dialog and view are built on every call. The panel must be bound before the fetch,
        // because the fetch callback writes into rankRecordList, rankRecordLayout and
        // rankRecordAdapter.
        rankRecordDialog = new DialogHelper();
        View view = View.inflate(context, R.layout.layout_rank_pk_record_dialog, null);
        bindRankRecordPanel(view);
        fetchRankRecordList();
        rankRecordDialog.show(context, view, 1.0F, 80, -1, DisplayUtils.dp2px(378.0F), 0, R.style.dialog_transparent);
    }

    private void sendPkOperate(int operate) {
        // Operate 1 comes from the start button and operate 2 from hang-up. The operate value is
        // captured by the callback, so only a successful start outside state 4 swaps the buttons
        // for the wait text. Failures give no message.
        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("uid", loginInfo.getUserId());
        params.put("operate", operate);
        HttpHelper.postJsonRequest("/v2/ygames/pk/operateCmBeforePk", params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                requesting = false;
                if (code == 0 && operate == 1 && pkState != 4) {
                    rankPrepareBtnLayout.setVisibility(View.GONE);
                    rankWaitText.setVisibility(View.VISIBLE);
                    // Keeping this flag means a later refreshRankPanelState in state 2 shows the
                    // wait text again instead of the buttons.
                    hasSentMatchRequest = true;
                }
            }
        });
    }

    private void applyPkDetail(PKDetailInfo detail) {
        // Type 0 is an appoint or rank PK, chosen by subType and pkData's pkType. Any other type
        // with pkData goes to the link tab, and any other type without pkData goes to the main
        // panel. Type-0 subtypes not handled below (for example 2) open no dialog and leave
        // pkState unchanged.
        int type = detail.getType();
        if (type == 0) {
            // Subtype 32 sets state 2 and builds the rank panel from the detail itself. Subtype 37
            // sets state 1 and opens the rank panel, which then fetches its own stats.
            if (detail.getSubType() == 32) {
                pkTabType = 0;
                pkState = 2;
                showRankDialogWithDetail(detail);
            } else if (detail.getSubType() == 37) {
                pkTabType = 0;
                pkState = 1;
                showRankDialog();
            } else if (detail.getSubType() != 4 && detail.getSubType() != 8) {
                // Subtype 5 sets state 5. pkData's pkType 0 opens the appoint panel with the
                // server's show id; any other pkType opens the rank panel built from the detail.
                if (detail.getSubType() == 5) {
                    pkState = 5;
                    if (detail.getPkData().getPkType() == 0) {
                        pkTabType = 1;
                        pkId = detail.getPkData().getPkId();
                        showAppointDialog(detail.getPkData().getShowid());
                    } else {
                        pkTabType = 0;
                        showRankDialogWithDetail(detail);
                    }
                } else if (detail.getSubType() == 1) {
                    // Subtype 1 is handled as this room's own pending appoint PK only when
                    // pkData's room id equals roomId. Otherwise the state is reset to 0 and the
                    // main panel opens.
                    int pkRoomId = detail.getPkData().getRoomId();
                    int currentRoomId = this.roomId;
                    if (pkRoomId == currentRoomId) {
                        pkTabType = 1;
                        pkState = 1;
                        pkId = detail.getPkData().getPkId();
                        // This reuses the id typed earlier in this session. An id that is not a
                        // valid int is treated as unknown, because the field is only trimmed.
                        showAppointDialog(parseShowId(appointShowId));
                    } else {
                        pkState = 0;
                        showMainDialog(currentRoomId);
                    }
                } else if (detail.getSubType() == 11) {
                    // Subtype 11 sets state 1 on the rank tab, built from the detail.
                    pkTabType = 0;
                    pkState = 1;
                    showRankDialogWithDetail(detail);
                }
            } else {
                // Subtypes 4 and 8 set state 4 and branch on pkType the same way subtype 5 does.
                pkState = 4;
                if (detail.getPkData().getPkType() == 0) {
                    pkTabType = 1;
                    pkId = detail.getPkData().getPkId();
                    showAppointDialog(detail.getPkData().getShowid());
                } else {
                    pkTabType = 0;
                    showRankDialogWithDetail(detail);
                }
            }
        } else if (detail.getPkData() != null) {
            // Link status 1 sets state 2 without touching linkCmId; refreshLinkPanel then fetches
            // the pairing, which sets it. Any other status sets state 1 and takes linkCmId from
            // pkData's pk id.
            pkTabType = 2;
            if (detail.getPkData().getStatus() == 1) {
                pkState = 2;
                // linkShowId is read the same way as above.
                showLinkDialog(parseShowId(linkShowId));
            } else {
                pkState = 1;
                linkCmId = detail.getPkData().getPkId();
                showLinkDialog(parseShowId(linkShowId));
            }
        } else {
            // A non-zero type without pkData means nothing is under way, so the state is reset and
            // the main panel opens.
            pkState = 0;
            showMainDialog(this.roomId);
        }
    }

    private void cancelPk(int targetPkId, int showCancel) {
        // Cancels an appoint or rank PK by id. On success the state becomes 0, but only the
        // appoint panel is refreshed here (when pkTabType is 1); an open rank panel keeps its old
        // layout until something else refreshes it. Failures show the server message.
        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("pkId", targetPkId);
        params.put("roomId", roomId);
        params.put("showCancel", showCancel);
        HttpHelper.postJsonRequest("/v2/ygames/pk/cancel", params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                requesting = false;
                if (code == 0) {
                    pkState = 0;
                    if (pkTabType == 1) {
                        refreshAppointPanel();
                    }
                } else {
                    Utils.showAppToastMessage(msg);
                }
            }
        });
    }

    private void cancelCmPk(int cmId) {
        // Cancels a link PK or refuses a link invite. On success the state becomes 0. When the
        // link tab is active, its panel is refreshed; when the main panel is the active view
        // (pkTabType -1), the invite list is reloaded so the refused invite disappears.
        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        String url = String.format("/v2/ygames/cm/cancel/%d", cmId);
        HttpHelper.postJsonRequest(url, params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                requesting = false;
                if (code == 0) {
                    pkState = 0;
                    if (pkTabType == 2) {
                        refreshLinkPanel();
                    } else if (pkTabType == -1 && mainDialog != null && mainDialog.isShowing()) {
                        fetchPkInviteList();
                    }
                } else {
                    Utils.showAppToastMessage(msg);
                }
            }
        });
    }

    private void cancelAutoSearch() {
        // Cancels a rank search. Without cached anchor info it returns before setting requesting,
        // so the tap does nothing. The request carries pkType 1, the drill flag and the cached
        // grade.
        if (cachedAnchorInfo == null) {
            return;
        }
        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("roomId", roomId);
        params.put("pkType", 1);
        params.put("drill", Boolean.TRUE);
        params.put("pkGrade", cachedAnchorInfo.getPkGrade());
        HttpHelper.postJsonRequest("/v2/ygames/pk/cancel/autosearch", params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                requesting = false;
                // On success the state is reset and the rank labels are set directly, without
                // refreshRankPanelState, so the timer and section visibility are left as they
                // were.
                if (code == 0) {
                    pkState = 0;
                    rankActionText.setText("开始匹配");
                    rankStatusText.setVisibility(View.GONE);
                    rankBackIcon.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private int parseShowId(String showId) {
        // Null or empty gives 0, which makes showAppointDialog and showLinkDialog leave the input
        // blank. Example: "12345" gives 12345, while "12a" or a number beyond int range throws
        // NumberFormatException and also gives 0.
        if (TextUtils.isEmpty(showId)) return 0;
        try {
            return Integer.parseInt(showId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void setInputEnabled(EditText inputField, boolean enabled) {
        // Does nothing for a null field, so it can be called before a panel's input has been
        // bound.
        if (inputField != null) {
            inputField.setEnabled(enabled);
        }
    }

    // Runs the action unless the room is currently banned from PK
    private void checkBanThen(Runnable action) {
        // Parses response.data as a JSON object. inBlackList 1 with a positive bannedDuration
        // shows PkLockDialog and skips the action. Example: {"inBlackList":1,"bannedDuration":0}
        // still runs the action, as does any inBlackList value other than 1. A missing key throws
        // JSONException and falls to the toast.
        String url = String.format("/v2/ygames/banned/room/%d/info", roomId);
        HttpHelper.getRequest(url, new HashMap<>()).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                if (code == 0) {
                    try {
                        JSONObject object = new JSONObject(response.data);
                        if (object.getInt("inBlackList") == 1) {
                            long bannedDuration = object.getLong("bannedDuration");
                            if (bannedDuration > 0L) {
                                new PkLockDialog(context, bannedDuration).show();
                            } else {
                                action.run();
                            }
                        } else {
                            action.run();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Both failure paths show the server message, or a fixed fallback text
                        // when that message is empty.
                        Utils.showAppToastMessage(TextUtils.isEmpty(msg) ? "接口请求失败，请重试" : msg);
                    }
                } else {
                    Utils.showAppToastMessage(TextUtils.isEmpty(msg) ? "接口请求失败，请重试" : msg);
                }
            }
        });
    }

    private void createCmPk(int targetRoomId) {
        // Creates a link PK from this room to targetRoomId, with both ids in the URL and an empty
        // body. On success it sets state 1, takes linkCmId from the response's basedata and
        // refreshes the link panel, which then shows the cancel label and the locked input.
        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        String url = String.format("/v2/ygames/cm/%d/create/coomic/%d", roomId, targetRoomId);
        HttpHelper.postJsonRequest(url, params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                requesting = false;
                if (code == 0) {
                    pkState = 1;
                    PKingAnchorInfo info = response.parseData(PKingAnchorInfo.class);
                    linkCmId = info.getBasedata().getCmId();
                    refreshLinkPanel();
                } else {
                    Utils.showAppToastMessage(msg);
                }
            }
        });
    }

    private void createPk(int targetRoomId, int pkType) {
        // The body depends on the tab. On tab 0 (rank), targetRoomId is sent as roomId together
        // with the cm flag, and the rank button passes this room's own id. On the other tabs, this
        // room is sent as roomId and the target as roomIds. The callback reads pkTabType again
        // when the response arrives.
        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        if (pkTabType == 0) {
            params.put("roomId", targetRoomId);
            params.put("cm", 1);
            params.put("autoDrill", Boolean.TRUE);
        } else {
            params.put("roomId", roomId);
            params.put("roomIds", targetRoomId);
            params.put("autoDrill", Boolean.TRUE);
        }
        params.put("pkType", pkType);
        HttpHelper.postJsonRequest("/v2/ygames/pk/create", params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                requesting = false;
                if (code == 0) {
                    if (pkTabType == 0) {
                        // On the rank tab the state moves from 0 to 1 only if it is still 0, so a
                        // state that moved further meanwhile is not pulled back. The labels switch
                        // to the cancel look in every case.
                        if (pkState == 0) {
                            pkState = 1;
                        }
                        rankActionText.setText("取消");
                        rankStatusText.setText("(匹配中...)");
                        rankStatusText.setVisibility(View.VISIBLE);
                        rankBackIcon.setVisibility(View.GONE);
                    } else if (pkTabType == 1) {
                        // On the appoint tab the new pk id comes from the response, so
                        // refreshAppointPanel and the cancel button target the PK that was just
                        // created.
                        pkState = 1;
                        PKingAnchorInfo info = response.parseData(PKingAnchorInfo.class);
                        pkId = info.getBasedata().getPkId();
                        refreshAppointPanel();
                    } else {
                        pkState = 1;
                    }
                } else {
                    Utils.showAppToastMessage(msg);
                }
            }
        });
    }

    // ==== public API ====

    public void loadPkStatus() {
        // Only the first entry of the returned list is used. An empty list, null data or a
        // non-zero code all reset the state to 0 and open the main panel, so the user always gets
        // some dialog back. roomId must already be set, because the URL embeds it.
        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("fromUid", loginInfo.getUserId());
        String url = String.format("/v2/ygames/pk/%d/detailAndCm", roomId);
        HttpHelper.getRequest(url, params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse response) {
                requesting = false;
                if (code == 0) {
                    PKdetailInfoList list = response.parseData(PKdetailInfoList.class);
                    if (list != null && list.getPks() != null && !list.getPks().isEmpty()) {
                        PKDetailInfo detail = list.getPks().get(0);
                        applyPkDetail(detail);
                    } else {
                        pkState = 0;
                        showMainDialog(roomId);
                    }
                } else {
                    pkState = 0;
                    showMainDialog(roomId);
                }
            }
        });
    }

    public boolean isAnyDialogShowing() {
        // Returns true when any of the five dialogs exists and is showing. A dialog that was never
        // created counts as not showing.
        if (mainDialog == null || !mainDialog.isShowing()) {
            if (rankDialog == null || !rankDialog.isShowing()) {
                if (appointDialog == null || !appointDialog.isShowing()) {
                    if (linkDialog == null || !linkDialog.isShowing()) {
                        if (rankRecordDialog == null || !rankRecordDialog.isShowing()) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }

    public void onPkStateChanged() {
        // Call after setPkState. State 1 does nothing, and so does any value outside 2 to 6. Each
        // handled state touches only the panel of the active tab, and only while that panel's
        // dialog is showing; otherwise only the state change below, if any, takes effect.
        if (pkState != 1) {
            if (pkState == 2) {
                if (pkTabType == 0) {
                    if (rankDialog != null && rankDialog.isShowing()) {
                        refreshRankPanelState();
                        fetchRankPkInfo();
                    }
                } else if (pkTabType == 2) {
                    if (linkDialog != null && linkDialog.isShowing()) {
                        refreshLinkPanel();
                    }
                }
            } else if (pkState == 3) {
                // State 3 on tabs 0, 1 and 2 is turned back into 0 before refreshing. On the link
                // tab it then closes every dialog. With pkTabType -1 the state stays 3.
                if (pkTabType == 0) {
                    pkState = 0;
                    if (rankDialog != null && rankDialog.isShowing()) {
                        refreshRankPanelState();
                        fetchPkAnchorInfo();
                    }
                } else if (pkTabType == 1) {
                    pkState = 0;
                    if (appointDialog != null && appointDialog.isShowing()) {
                        refreshAppointPanel();
                    }
                } else if (pkTabType == 2) {
                    pkState = 0;
                    if (linkDialog != null && linkDialog.isShowing()) {
                        dismissAll();
                    }
                }
            } else if (pkState == 4) {
                // On the rank tab, states 4 and 5 switch the sections directly, without
                // refreshRankPanelState, so the timer and hasSentMatchRequest are not touched
                // here.
                if (pkTabType == 0) {
                    if (rankDialog != null && rankDialog.isShowing()) {
                        currentAnchorLayout.setVisibility(View.GONE);
                        rankPrepareLayout.setVisibility(View.VISIBLE);
                        rankPrepareBtnLayout.setVisibility(View.GONE);
                        rankFinishText.setVisibility(View.GONE);
                    }
                } else if (pkTabType == 1) {
                    if (appointDialog != null && appointDialog.isShowing()) {
                        refreshAppointPanel();
                    }
                }
            } else if (pkState == 5) {
                if (pkTabType == 0) {
                    if (rankDialog != null && rankDialog.isShowing()) {
                        currentAnchorLayout.setVisibility(View.GONE);
                        rankPrepareLayout.setVisibility(View.VISIBLE);
                        rankPrepareBtnLayout.setVisibility(View.GONE);
                        rankFinishText.setVisibility(View.VISIBLE);
                    }
                } else if (pkTabType == 1) {
                    // On the appoint tab, state 5 reveals the finish button in place and does not
                    // fetch the pairing again.
                    if (appointDialog != null && appointDialog.isShowing()) {
                        appointPrepareLayout.setVisibility(View.GONE);
                        appointPkingLayout.setVisibility(View.VISIBLE);
                        appointBackIcon.setVisibility(View.GONE);
                        appointFinishText.setVisibility(View.VISIBLE);
                    }
                }
            } else if (pkState == 6) {
                // State 6 resets both the state and the tab, then closes everything. dismissAll
                // sets closingAll, so no dismiss listener reopens the main panel.
                pkState = 0;
                pkTabType = -1;
                dismissAll();
            }
        }
    }

    public void setCanHangUp(boolean canHangUp) {
        // Only stored. The next fillRankAnchors and the next hang-up tap read it.
        this.canHangUp = canHangUp;
    }

    public void setPkId(int pkId) {
        // Overwrites the id that the finish and cancel actions will use, with no view refresh.
        this.pkId = pkId;
    }

    public void setPkState(int pkState) {
        // Writes the state without updating any view; call onPkStateChanged afterwards to apply it
        // to the open panels.
        this.pkState = pkState;
    }

    public void setRoomId(int roomId) {
        // Must be called before loadPkStatus, which builds its URL from this id.
        this.roomId = roomId;
    }

    public void showAppointDialog(int showId) {
        // Builds a new dialog and view on every call. The panel is bound before
        // refreshAppointPanel because the refresh uses the bound fields. A non-zero showId is
        // written into the input as text.
        appointDialog = new DialogHelper();
        View view = View.inflate(context, R.layout.layout_appoint_pk_dialog, null);
        bindAppointPanel(view);
        if (showId != 0) {
            appointIdInput.setText("" + showId);
        }
        refreshAppointPanel();
        appointDialog.show(context, view, 1.0F, 80, -1, DisplayUtils.dp2px(378.0F), 0, R.style.dialog_transparent);
        appointDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // During dismissAll the listener returns at once. Otherwise state 0 returns to the
                // main panel and state 1 closes it; any other state leaves it as it is.
                if (closingAll) {
                    return;
                }
                if (pkState == 0) {
                    showMainDialog(roomId);
                } else if (pkState == 1) {
                    dismissMainDialog();
                }
            }
        });
    }

    public void showLinkDialog(int showId) {
        // The link counterpart of showAppointDialog: fresh dialog and view, optional prefilled id,
        // and a refresh driven by pkState.
        linkDialog = new DialogHelper();
        View view = View.inflate(context, R.layout.layout_link_pk_dialog, null);
        bindLinkPanel(view);
        if (showId != 0) {
            linkIdInput.setText("" + showId);
        }
        refreshLinkPanel();
        linkDialog.show(context, view, 1.0F, 80, -1, DisplayUtils.dp2px(378.0F), 0, R.style.dialog_transparent);
        linkDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Same rules as the appoint listener: skip during dismissAll, reopen the main
                // panel in state 0, and close it in state 1.
                if (closingAll) {
                    return;
                }
                if (pkState == 0) {
                    showMainDialog(roomId);
                } else if (pkState == 1) {
                    dismissMainDialog();
                }
            }
        });
    }

    public void showMainDialog(int roomId) {
        // Also stores the room id and clears closingAll, so the dismiss listeners chain normally
        // again. The helper is reused, but a new view is inflated and bound, which reloads the
        // invites. pkTabType -1 marks the main panel as the active view for cancelCmPk.
        this.roomId = roomId;
        closingAll = false;
        if (mainDialog == null) {
            mainDialog = new DialogHelper();
        }
        View view = View.inflate(context, R.layout.layout_pk_dialog, null);
        bindMainPanel(view);
        pkTabType = -1;
        mainDialog.show(context, view, 1.0F, 80, -1, DisplayUtils.dp2px(378.0F), 0, R.style.dialog_transparent);
    }

    public void showRankDialog() {
        // Passing no detail means that in states other than 0, 1 and 2 the pairing is left empty
        // until something refills it.
        showRankDialogWithDetail(null);
    }

    public void showRankDialogWithDetail(PKDetailInfo detail) {
        // States 0 and 1 fetch this anchor's own stats, and state 2 fetches the pairing. Any other
        // state, when a detail is given, builds the pairing from the detail's pkData and items
        // without a request; with no detail in those states, nothing is loaded.
        rankDialog = new DialogHelper();
        View view = View.inflate(context, R.layout.layout_rank_pk_dialog, null);
        bindRankPanel(view);
        if (pkState != 0 && pkState != 1) {
            if (pkState == 2) {
                fetchRankPkInfo();
            } else if (detail != null) {
                PKingAnchorInfo info = new PKingAnchorInfo();
                info.setBasedata(detail.getPkData());
                info.setAnchors(detail.getItems());
                fillRankAnchors(info);
            }
        } else {
            fetchPkAnchorInfo();
        }
        rankDialog.show(context, view, 1.0F, 80, -1, DisplayUtils.dp2px(378.0F), 0, R.style.dialog_transparent);
        rankDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The timer is stopped before the closingAll check, so it stops even during
                // dismissAll.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
                if (closingAll) {
                    return;
                }
                // In state 0 the main panel comes back. In any other state the main panel is
                // closed, which is broader than the appoint and link listeners, which close it
                // only in state 1.
                if (pkState == 0) {
                    showMainDialog(roomId);
                } else {
                    dismissMainDialog();
                }
            }
        });
    }

    public void refreshOpenDialogs() {
        // Reloads the invites if the main panel is open. The appoint panel is reset to state 0
        // unless it is in state 5, and the link panel is always reset to 0, before each is
        // refreshed.
        if (mainDialog != null && mainDialog.isShowing()) {
            fetchPkInviteList();
        }
        if (appointDialog != null && appointDialog.isShowing()) {
            if (pkState != 5) {
                pkState = 0;
            }
            refreshAppointPanel();
        }
        if (linkDialog != null && linkDialog.isShowing()) {
            pkState = 0;
            refreshLinkPanel();
        }
    }

    public void dismissAll() {
        // closingAll must be set before any dismiss() call, because each dismiss listener checks
        // it. Without it, closing the rank, appoint or link panel could reopen the main panel in
        // the middle of the sweep.
        closingAll = true;
        CountDownTimer timer = countDownTimer;
        if (timer != null) {
            timer.cancel();
            countDownTimer = null;
        }
        dismissRankDialog();
        dismissAppointDialog();
        dismissRankRecordDialog();
        dismissLinkDialog();
        // The main panel is closed last, after every panel whose listener might have chained to
        // it.
        dismissMainDialog();
    }

    public void dismissAppointDialog() {
        // Each dismiss method does nothing when its dialog was never created or is already hidden,
        // so dismissAll can call all five safely.
        if (appointDialog != null && appointDialog.isShowing()) {
            appointDialog.dismiss();
        }
    }

    public void dismissLinkDialog() {
        if (linkDialog != null && linkDialog.isShowing()) {
            linkDialog.dismiss();
        }
    }

    public void dismissMainDialog() {
        if (mainDialog != null && mainDialog.isShowing()) {
            mainDialog.dismiss();
        }
    }

    public void dismissRankRecordDialog() {
        if (rankRecordDialog != null && rankRecordDialog.isShowing()) {
            rankRecordDialog.dismiss();
        }
    }

    public void dismissRankDialog() {
        if (rankDialog != null && rankDialog.isShowing()) {
            rankDialog.dismiss();
        }
    }
}
