/*
 * Runs a one-to-one chat screen with a single peer, whose uid, avatar, nickname and options arrive
 * as intent extras. onCreate starts a background login and ping through openfireManager and loads
 * the newest page of local history on a worker thread; only when that page lands does it wire the
 * views, send any auto-send text and fetch the peer's profile for the follow bar. Each outgoing
 * message is stored in MessageDao first, then queued on ChatMessageSender, and ChatReceiver
 * reloads the shared messages list from the DAO when broadcasts report a sent, received or failed
 * message. Follow, block, report, prop and gift actions are RequestTask2 jobs with numeric ids,
 * whose replies are dispatched by id in refresh. The gift panel is built from giftTabs, which
 * loadGiftList fills with the bag tab and wallet balance.
 */
package com.alsania.ui.notificationbox;

import androidx.core.content.ContextCompat;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import chat.Emoji.SJEmoji.view.EmojiView;
import chat.entity.MessageInfo;
import chat.entity.MessageUserInfo;
import chat.entity.NotificationNumber;

import com.renmezo.ImageLoader;
import com.alsania.adapter.ChatAdapter;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageBaseInfo;
import com.alsania.domain.PropInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.FoxMessageDao;
import com.alsania.provider.MessageDao;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.alsania.show.bean.GiftBean;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.VIPActivity;
import com.alsania.utils.BooleanCallback;
import com.u.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.MessageJsonUtils;
import com.alsania.utils.OpenfireManager;
import com.alsania.utils.ScreenUtils;
import com.alsania.utils.ThemeColors;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.DialogHelper;
import com.renmezo.ImageLoader2;

import app.emoji.ChatMessageUtils;
import app.core.common.emoji.EmojiUtils;
import app.emoji.StringUtil;

import app.gift.model.GiftTemplate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 聊天界面
 */
@SuppressLint("InflateParams")
public class ChatActivity extends BaseActivity {

    /**
     * Each refresh ends with setSelection(chatAdapter.getCount()), which keeps this list scrolled
     * to its newest row.
     */
    private ListView messageList;
    private RelativeLayout giftPanel;
    private View coverView;

    /**
     * Holds this activity so inner listeners, popups and dialogs can reach its fields and use it
     * as a Context.
     */
    private ChatActivity chatActivity;
    private ChatClickListener chatClickListener;
    private ChatReceiver chatReceiver;

    private ChatAdapter chatAdapter;
    private MessageDao chatProvider;
    private FoxMessageDao privilegeProvider;
    private LoginSettings vipManager;
    private OpenfireManager openfireManager;

    private LoginResultInfo loginInfo;

    ImageLoader imageLoader;
    private EditText inputEdit; // 输入框
    private Button sendButton;// 发送按钮
    private ImageView emojiButton; // 表情按钮
    private ImageView giftButton; // 送礼物按钮
    private ImageView emojiInputView; // 输入法表情

    private Button addButton; //增加按钮
    private LinearLayout addPanel; //增加面板
    /**
     * True while the add panel is hidden; the add button flips it, and the emoji actions set it
     * back to true when they close the panel.
     */
    private boolean addPanelClosed = true;
    private ImageView followAvatarView;
    private RelativeLayout followLayout;
    private ImageView followButton;

    Dialog propDialog;
    private List<PropInfo> props;
    private TextView titleView;
    private ImageView followAnchorLevelView; //主播等级
    private ImageView followUserLevelView;//用户等级
    private TextView followNicknameView; //昵称
    private TextView followIntroView; //简介
    private ImageView clearRecordView; //打开屏蔽、举报菜单
    private ImageView historyBackView;

    private InputMethodManager inputMethodManager;
    private InputMethodManager dialogInputMethodManager;
    /**
     * Kept oldest first, since each older page is prepended at index 0. The adapter reads this
     * list, and ChatReceiver replaces the reference with a freshly read DAO list, so any code
     * holding the old reference stops seeing updates.
     */
    private List<MessageInfo> messages = new ArrayList<>();  //聊天消息
    private IntentFilter receiverFilter;

    private EmojiView emojiView;   //表情栏

    private String peerAvatar = ""; //对方头像
    private String peerNickname = ""; //对方昵称
    private String officialFlag; //对方是否为系统账号
    private MessageBaseInfo followInfo; //用户信息
    private SVGAImageView followLivingSvga;

    /**
     * Stays 0 until onCreate reads the "fuid" extra; every DAO query, request and outgoing message
     * is keyed on it.
     */
    private int peerUid = 0; //聊天对方的uid
    /**
     * Passed to getPrivilegePrompt with the user's own gender when the rule "4" check fails.
     */
    private int peerGender = 2; //聊天对方的性别
    private String selfAvatar; //自己的头像

    /**
     * Taken from loginInfo in onCreate; when there is no login info it stays 0 and selfAvatar
     * stays null.
     */
    private int selfUid; //自己的uid
    private int balance;

    /**
     * Set by PropClickListener before a prop request goes out; refresh case 10085 reads it, and
     * category 3 turns a success reply into a location lookup.
     */
    private int propCategory;

    // 不为空时代替输入框内容发送
    String pendingText = "";

    // 每次从数据库加载的历史消息条数
    private int pageSize = 20;
    /**
     * Set by the tab handlers to the page count at eight gifts per page, and used by
     * GiftPageChangeListener as the modulus that maps a pager position to an indicator dot.
     */
    private int pageCount = 0; //当前礼物分组的页数
    /**
     * Set only when refresh handles task 20025; while false, a gift-button tap loads the list
     * first instead of opening the panel.
     */
    private boolean giftListLoaded = false; //礼物列表是否加载完成
    /**
     * Set by a gift-button tap that arrives before the list is loaded; handleGiftListResult opens
     * the panel once and clears the flag.
     */
    private boolean pendingGiftOpen = false; //礼物列表加载完成后是否打开礼物面板
    //礼物面板使用的变量
    private RelativeLayout giftChangeLayout;
    private ViewPager giftPager;
    private RadioGroup pageIndicator;
    private ListView groupListView;
    private TextView giftCountView;
    private TextView giftMoneyView;
    private Button giftSendButton;
    private ImageView rechargeView;
    private LinearLayout giftTabContainer;
    /**
     * Keyed by tab label in insertion order; showGiftPanel adds one tab button per entry in that
     * order and opens the first. updateBagTab removes the bag key before putting it back, so the
     * bag entry moves to the end.
     */
    private LinkedHashMap<String, ArrayList<GiftBean>> giftTabs = new LinkedHashMap<>();
    private ArrayList<GiftTemplate> groupItems = new ArrayList<>();
    /**
     * Replaced from the "packagegifts" field of a successful gift-send reply (task 20026).
     */
    private ArrayList<GiftBean> packageGifts = null;
    private long walletMoney;
    private int giftTargetUid = 0; //要赠送礼物的对象
    /**
     * A value of 0 means no gift is selected; opening the panel and switching tabs both reset it,
     * and the send button refuses to send while it is 0.
     */
    private int giftId; //礼物id

    /** 礼物数量 */
    private int giftCount = 1;

    /**
     * A value of 0 makes sendGift fall back to the template of the first groupItems entry;
     * showGiftPanel resets it to 0 on every open.
     */
    private int giftTplId = 0; //礼物组模板id
    /**
     * When above zero, sendGift takes the bag path, which requires at least giftCount gifts left;
     * for example 2 left and a count of 3 shows the shortage toast and sends nothing.
     */
    private int packGiftCount = 0; //背包礼物剩余数量
    private AbsListView.LayoutParams popupItemParams;
    private String selectedGiftTab; //当前选中的礼物tab
    private PopupWindow groupPopup;
    private RadioGroup.LayoutParams indicatorParams;
    /**
     * Stops a second follow request while one is pending; refresh clears it on any reply, whatever
     * the task id.
     */
    private boolean followRequesting = false;
    /**
     * Stays 0 until the first history page is applied; while it is 0 the loader clears messages
     * before prepending. After each page it holds the new total, so later pages keep the rows
     * already shown.
     */
    private int messageCount = 0;
    /**
     * Becomes false once a page returns fewer than pageSize rows; after that neither the scroll
     * listener nor loadHistoryMessages reads the database again.
     */
    private boolean hasMore = true;   //是否还有更多旧数据
    /**
     * The last state reported by onScrollStateChanged; onScroll loads older rows only when this is
     * not 0 (idle), so scroll callbacks that arrive while the list is idle do not start a load.
     */
    private int scrollState;

    /**
     * Read from the "skip_type" extra; a value of 2 opens the gift panel once, after the bag list
     * loads, and is then reset to 0.
     */
    private int skipType;
    /**
     * Sent to the peer after login and in answer to each incoming non-type-4 message. The receiver
     * does not answer a type-4 message, so two open chat screens do not keep pinging each other.
     */
    String pingPayload = "{\"type\":4,\"_seq\":\"0\"}";

    // 消息发送失败后刷新列表并滚动到最后一行
    private Handler sendStateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj is a boxed Float and is narrowed through float to long; the send-failure
            // branch of ChatReceiver posts 10f, which gives 10 and refreshes the list. Any other
            // value is ignored.
            long id = (long) (float) ((Float) msg.obj);
            if (id == 10) {
                chatAdapter.updateMessages(messages, true);
                messageList.setSelection(chatAdapter.getCount());
            }
        }
    };
    /**
     * Non-null while a history page is being read; it is cleared only on the UI thread, so the
     * check in loadHistoryMessages and the reset never race.
     */
    Thread loadThread;
    /**
     * Starts as the peer's relation from the profile reply. The follow bar is shown only for 0 or
     * 1, a successful follow maps 1 to 3 and 0 to 2, and a follow reported back from the card
     * screen sets 2. It is written into every outgoing message record and its JSON.
     */
    private int relation = 0;
    private String autoSendText;
    /**
     * When this is 24, the auto-send text goes straight through sendTextMessage with type 24;
     * otherwise the text is put in the input box and sent through the send button as type 1.
     */
    private int chatType;

    /**
     * 接收关注请求的结果
     */
    public Handler taskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (taskHandler == null)
                return;
            // Forwards what, obj and arg1 as params[0], params[1] and params[2], so refresh reads
            // what as the task id and obj as the reply map.
            refresh(msg.what, msg.obj, msg.arg1);
        }
    };

    /**
     * After task 10057 succeeds, this text is sent as a type-22 message and then cleared.
     */
    private String pendingMessage;
    /**
     * Becomes the in-memory text of that type-22 message after it is stored and queued, because
     * refresh passes needSetBody as true; it is cleared together with pendingMessage.
     */
    private String pendingBody;

    /**
     * Takes four values in this order, as filled by buildGiftMessage: sender name (%s), receiver
     * name (%s), gift count (%d) and gift name (%s).
     */
    String giftSendFormat = "\u3010%s\u3011\u9001\u3010%s\u3011%d\u4e2a\u3010%s\u3011";
    /**
     * Takes four values in this order, as filled by buildLuckyMessage: sender name (%s),
     * multiplier count (%d), gift name (%s) and gold amount (%d).
     */
    String luckyWinFormat = "\u606d\u559c\u3010%s\u3011\u559c\u4e2d\u3010%d\u3011\u500d\u3010%s\u3011\u5927\u5956\uff0c\u6d3b\u7684\u3010%d\u3011\u871c\u94bb\uff01";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_new_tab);
        chatActivity = this;
        chatClickListener = new ChatClickListener();
        chatProvider = new MessageDao();
        loginInfo = UserInfoManager.loadLoginInfo(this);
        openfireManager = OpenfireManager.getInstance();
        messageList = findViewById(R.id.lv_chat_context);
        giftPanel = findViewById(R.id.rlv_gift_bottom_contain);
        coverView = findViewById(R.id.view_cover);
        emojiInputView = findViewById(R.id.iv_input_emoji);
        emojiInputView.setOnClickListener(chatClickListener);
        giftPanel.setVisibility(View.GONE);
        coverView.setVisibility(View.GONE);
        titleView = findViewById(R.id.tv_chat_title);

        // The extras bundle is read without a null check, so this screen must be started with
        // extras; a missing "fuid" reads as 0.
        Bundle bundle = getIntent().getExtras();
        peerUid = bundle.getInt("fuid");
        // Login and the first ping run off the UI thread because they are network calls. The title
        // is set from the finally block through runOnUiThread, so it reflects the connection state
        // even when login throws.
        new Thread() {
            @Override
            public void run() {
                try {
                    openfireManager.login(loginInfo.getUserId());
                    openfireManager.sendChatMessage("" + peerUid,
                            pingPayload, ChatActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (openfireManager.isLoggedIn()) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                titleView.setText(peerNickname);

                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                titleView.setText("未连接");
                            }
                        });
                    }
                }
            }
        }.start();
        // Supplies the user's current VIP level, which PropClickListener compares with each prop's
        // required level.
        vipManager = LoginSettings.getInstance();
        if (loginInfo != null) {
            selfUid = loginInfo.getUserId();
            selfAvatar = loginInfo.getAvatar();
        }
        privilegeProvider = FoxMessageDao.getInstance();
        // Lists the five actions ChatReceiver handles. The high priority lets it receive these
        // ordered broadcasts before lower-priority receivers, and it aborts three of them after
        // handling them.
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.alsania.receive_openfiremsg");
        receiverFilter.addAction("com.alsania.send_openfiremsg_success");
        receiverFilter.addAction("com.alsania.action_openfire_msg_sendfail");
        receiverFilter.addAction("com.alsania.action_openfire_login_success");
        receiverFilter.addAction("com.alsania.action_openfire_connect_close");
        receiverFilter.setPriority(1000);
        chatReceiver = new ChatReceiver();

        peerAvatar = bundle.getString("favatar");
        peerNickname = bundle.getString("fnickname");
        peerGender = bundle.getInt("f_gender");
        skipType = bundle.getInt("skip_type");
        officialFlag = bundle.getString("isOfficial");
        // Both keys are optional; when they are absent, autoSendText stays null and chatType stays
        // 0, and nothing is sent automatically.
        if (bundle.containsKey("autosend")) {
            autoSendText = bundle.getString("autosend");
        }
        if (bundle.containsKey("type")) {
            chatType = bundle.getInt("type");
        }
        //初始化chatAdapter
        chatAdapter = new ChatAdapter(this, peerUid, messages, peerAvatar, new ChatAdapter.ChatActionListener() {
            @Override
            public void onPropAction(int type) {
                banUser(type);
            }

            @Override
            public void sendText(String text, int type, boolean needSetBody) {
                sendTextMessage(text, type, needSetBody);
            }

            @Override
            public void onGiftThanked(String id, long time) {
                chatProvider.deleteMessage(id, time);
                removeMessageById(id);
            }
        });
        // 加载第一页历史消息后初始化界面
        loadHistoryMessages(new Runnable() {
            @Override
            public void run() {
                historyBackView = findViewById(R.id.iv_history_back);
                clearRecordView = findViewById(R.id.tv_clear_record);
                followLayout = findViewById(R.id.rl_follow_chat);
                followAvatarView = findViewById(R.id.iv_chat_follow_avatar);
                followLivingSvga = findViewById(R.id.svga_chat_follow_living);
                followNicknameView = findViewById(R.id.tv_follow_chat_nickname);
                followAnchorLevelView = findViewById(R.id.iv_follow_anchor_level);
                followUserLevelView = findViewById(R.id.iv_follow_user_level);
                followIntroView = findViewById(R.id.tv_follow_chat_intro);
                followButton = findViewById(R.id.iv_chat_follow);
                historyBackView.setOnClickListener(chatClickListener);
                clearRecordView.setVisibility(View.VISIBLE);
                clearRecordView.setOnClickListener(chatClickListener);
                followButton.setOnClickListener(chatClickListener);
                followLayout.setOnClickListener(chatClickListener);
                titleView.setSelected(true);
                imageLoader = ImageLoader.getInstance(getApplicationContext());
                init();
                addPanel = findViewById(R.id.ll_chat_add);
                addPanel.setVisibility(View.GONE);
                // A non-24 type goes through performClick, so it gets the send button's empty
                // check, VIP check and tracking; type 24 skips them all and is stored with its own
                // content type.
                if (!TextUtils.isEmpty(autoSendText) && chatType != 24) {
                    inputEdit.setText(autoSendText);
                    sendButton.performClick();
                } else if (chatType == 24 && !TextUtils.isEmpty(autoSendText)) {
                    sendTextMessage(autoSendText, chatType, false);
                }
                giftButton = findViewById(R.id.iv_chat_send_gift);
                giftButton.setOnClickListener(chatClickListener);
                // When the rule "5" check passes for this pair, the DAO updates stored state for
                // the current user; ChatReceiver repeats this for every incoming message.
                if (privilegeProvider.checkVipRuleLimit("5",
                        loginInfo.getUserId(), peerUid)) {
                    chatProvider.updateStateForUser(loginInfo.getUserId());
                }
                // 得到InputMethodManager的实例
                inputMethodManager = (InputMethodManager) inputEdit.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs only after followLayout and its child views have been found, because
                // handleBaseInfo shows, hides and fills them.
                loadUserBaseInfo(peerUid);
            }
        });
        // Fills the quantity choices before any popup can open; sendGift relies on at least one
        // entry for its default template.
        groupItems.addAll(ResourceManager.getGiftTplsListRemoveZeroData());
        // The bag request runs alongside the history load, and its reply goes to
        // handleGiftListResult.
        loadGiftList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any voice clip the adapter is playing, then recomputes the unread count for the
        // shared notification badge.
        chatAdapter.stopAudio();
        NotificationNumber.getShareNotificationNum().setChatNum(chatProvider.getUnreadCount(loginInfo.getUserId()));
    }

    /**
     * Sends task 10085 to use prop pid against the peer; "used" is fixed at 2. refresh handles the
     * reply and uses propCategory to decide whether a success shows a location.
     */
    public void banUser(int pid) {
        HashMap<Object, Object> tmp = new HashMap<>();
        tmp.put("admin_pid", pid);
        tmp.put("uid", loginInfo.getUserId());
        tmp.put("fuid", peerUid);
        tmp.put("used", 2);
        RequestTask2 task = new RequestTask2(10085, tmp);
        addTask(task, this);
    }

    /**
     * Asks before using a prop; only a positive result sends the request through banUser.
     */
    public void confirmUseProp(String info, final int pid) {
        Utils.createCustomDialog(this, null, info, getString(R.string.negative),
                getResources().getColor(R.color.custom_dialog_negative),
                getString(R.string.positive),
                getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            banUser(pid);
                        }
                    }
                }, true);
    }

    /**
     * Ignores a null id and removes only the first row whose id matches. The loop breaks right
     * after the removal because size was read before the loop, and the list is now one shorter.
     */
    public void removeMessageById(String id) {
        if (id == null) {
            return;
        }
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            if (id.equals(messages.get(i).getId())) {
                messages.remove(i);
                chatAdapter.updateMessages(messages, true);
                messageList.setSelection(chatAdapter.getCount());
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the profile card opened from the follow bar. A followType of 1 for
        // this peer marks them as followed and hides the bar, and a followType of 2 reloads the
        // profile. Missing extras read as 0 and are ignored.
        if (resultCode == RESULT_OK && requestCode == 100) {
            int type = data.getIntExtra("followType", 0);
            int id = data.getIntExtra("id", 0);
            if (type == 0 || id == 0) {
                return;
            }
            if (peerUid == id) {
                if (followLayout != null) {
                    if (type == 1) {
                        relation = 2;
                        followLayout.setVisibility(View.GONE);
                    } else if (type == 2) {
                        loadUserBaseInfo(peerUid);
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu item's intent must carry "content", "time" and "id". Item 0 copies the text,
        // item 1 deletes the row from the DAO and the list, and item 2 resends the text.
        String content = item.getIntent().getExtras().getCharSequence("content").toString();
        long time = item.getIntent().getExtras().getLong("time");
        String id = item.getIntent().getExtras().getString("id");
        int itemId = item.getItemId();
        if (itemId == 0) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setText(content);
        } else if (itemId == 1) {
            chatProvider.deleteMessage(id, time);
            removeMessageById(id);
        } else if (itemId == 2) {
            // The send handler prefers pendingText over the input box, so this resends the message
            // without touching what the user has typed.
            pendingText = content;
            sendButton.performClick();
        }
        return true;
    }

    /**
     * 返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press hides the emoji panel if it is showing, and otherwise finishes the
        // screen. super is skipped for this key, so only this handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (emojiView.isShown()) {
                emojiView.setVisibility(View.GONE);
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Marks this conversation as read before the unread count is recomputed, so the badge no
        // longer counts its messages.
        chatProvider.markMessagesRead(1, peerUid, selfUid);
        NotificationNumber.getShareNotificationNum().setChatNum(chatProvider.getUnreadCount(loginInfo.getUserId()));
        sendBroadcast(new Intent(ThemeColors.refreshAction));
        // Registered as not exported, so only broadcasts from this app reach it; onStop
        // unregisters it, so updates arrive only between onResume and onStop.
        ContextCompat.registerReceiver(this, chatReceiver, receiverFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        super.onResume();
    }

    @Override
    protected void onStop() {
        unregisterReceiver(chatReceiver);
        super.onStop();
    }

    /**
     * 重建背包分组的礼物列表
     *
     * @param bagGifts
     */
    private void updateBagTab(LinkedHashMap<String, ArrayList<GiftBean>> bagGifts) {
        // Copies the bag list into a new list and puts it under the bag key; when bagGifts is null
        // or has no bag key, the tab is still added with an empty list.
        ArrayList<GiftBean> bagGiftsList = new ArrayList<>();
        if (bagGifts != null && bagGifts.containsKey("背包")) {
            bagGiftsList.addAll(bagGifts.get("背包"));
        }
        // Removing before putting moves the bag entry to the end of the LinkedHashMap, since put
        // on a key already present would keep its old position.
        if (giftTabs.containsKey("背包")) {
            giftTabs.remove("背包");
        }
        giftTabs.put("背包", bagGiftsList);
    }

    /**
     * Adds one dot per page and checks the first, but only when there are at least two pages; a
     * count of 0 or 1 adds nothing.
     */
    private void buildGiftPageIndicators(int count) {
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                RadioButton radioButton = new RadioButton(this);
                radioButton.setButtonDrawable(new BitmapDrawable());
                radioButton.setBackgroundResource(R.drawable.show_gift_radio);
                // The 6dp square layout params with a 6dp left margin are built once and shared by
                // every dot on later calls.
                if (indicatorParams == null) {
                    indicatorParams = new RadioGroup.LayoutParams(DisplayUtils.dp2pxForContext(this, 6), DisplayUtils.dp2pxForContext(this, 6));
                    indicatorParams.leftMargin = DisplayUtils.dp2pxForContext(this, 6);
                }
                radioButton.setLayoutParams(indicatorParams);
                pageIndicator.addView(radioButton);
            }
            RadioButton radioButton = (RadioButton) pageIndicator.getChildAt(0);
            radioButton.setChecked(true);
        }
    }

    /**
     * 初始化界面
     */
    @Override
    public void init() {
        // Attaches the adapter to the preloaded messages and jumps to the newest row.
        messageList.setAdapter(chatAdapter);
        chatAdapter.notifyDataSetChanged();
        messageList.setSelection(chatAdapter.getCount());
        messageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int i, int i1, int i2) {
                // Loads an older page when the first visible row is at index 0 during a touch
                // scroll or fling and more rows may exist. The callback only refreshes the
                // adapter; the visible position is not restored.
                if (scrollState != 0) {
                    int top = i;
                    if (top == 0 && hasMore) {
                        loadHistoryMessages(new Runnable() {
                            @Override
                            public void run() {
                                chatAdapter.updateMessages(messages, true);
                            }
                        });
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ChatActivity.this.scrollState = scrollState;
            }
        });
        chatAdapter.setCardFlag(officialFlag);
        emojiButton = findViewById(R.id.bt_chat_emoji);
        emojiButton.setOnClickListener(chatClickListener);
        inputEdit = findViewById(R.id.et_chat_context);
        // The box is not focusable until tapped, so the keyboard does not open on entry; the tap
        // handler in ChatClickListener makes it focusable and shows the keyboard.
        inputEdit.setFocusable(false);
        inputEdit.setFocusableInTouchMode(false);
        inputEdit.setOnClickListener(chatClickListener);
        sendButton = findViewById(R.id.btn_chat_send);
        sendButton.setOnClickListener(chatClickListener);
        addButton = findViewById(R.id.btn_chat_add);
        addButton.setOnClickListener(chatClickListener);
        sendButton.setVisibility(View.VISIBLE);
        addInputTextWatcher();
        emojiView = findViewById(R.id.emoji_view);
        // Each picked emoji is converted by EmojiUtils and appended at the end of the input, not
        // at the cursor.
        emojiView.setOnEmojiClickListener(new EmojiView.OnEmojiClickListener() {
            @Override
            public void onEmojiClick(String emoji) {
                emoji = EmojiUtils.convert(emoji);
                inputEdit.append(emoji);
            }
        });
        emojiView.setVisibility(View.GONE);
    }

    /**
     * 设置输入框的监听事件
     */
    private void addInputTextWatcher() {
        inputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Non-empty text shows the send button. Empty text hides it only when loginInfo
                // exists and its upload switch is 0; otherwise it stays as it was.
                if (inputEdit.getText().toString() != null
                        && !"".equals(inputEdit.getText().toString())) {
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    if (loginInfo != null) {
                        if (loginInfo.getPriv_letter_upload_switch() == 0) {
                            sendButton.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

    }

    /**
     * 处理服务生成的结果
     *
     * @param params 请求标识id和结果
     */
    @Override
    public void refresh(Object... params) {
        // params[0] must be an Integer task id and params[1] a HashMap reply or null. The progress
        // dialog, the activity's registration and the follow guard are cleared before the id is
        // examined, so every reply resets them.
        Utils.hideProgressDialog(this);
        ServiceRequestManager.unregisterActivity(this);
        followRequesting = false;
        int taskId = (Integer) params[0];
        HashMap<?, ?> result = (HashMap<?, ?>) params[1];
        if (result != null) {
            // The status code is unboxed straight to int, so every reply map must hold an Integer
            // under statusCodeKey.
            int errorCode = (Integer) result
                    .get(ApiEndpoints.statusCodeKey);
            String desc = (String) result
                    .get(ApiEndpoints.messageKey);
            switch (taskId) {
                // Follow reply: a success code and -770 are both treated as followed. They are
                // tracked, relation moves from 1 to 3 or from 0 to 2 (other values stay), and the
                // bar is hidden; followInfo must already have been loaded.
                case 10052: {
                    if (errorCode == ApiEndpoints.successCode
                            || errorCode == -770) {
                        Tracker tracker = Tracker.getInstance();
                        TrackEventBuilder builder = TrackEventBuilder.create();
                        builder.withCategory("Chat");
                        builder.withPage("PrivateChat");
                        builder.withAction("Follow");
                        builder.withEventType(EventType.Click);
                        tracker.track(builder.build());
                        if (relation == 1) {
                            relation = 3;
                        } else if (relation == 0) {
                            relation = 2;
                        }
                        followInfo.setRelation(relation);
                        followLayout.setVisibility(View.GONE);
                        Utils.showToastRes(this, R.string.affinity_focus_on);
                    } else {
                        Utils.showToastMessage(ChatActivity.this, desc);
                    }
                    break;
                }
                // Block reply: shows a success string, or else the server's message.
                case 10059: {
                    if (errorCode == ApiEndpoints.successCode) {
                        Utils.showToastRes(this, R.string.block_user_success);
                    } else {
                        Utils.showToastMessage(ChatActivity.this, desc);
                    }
                    break;
                }
                // Prop-use reply: -300 offers recharge; 0 with propCategory 3 turns the returned
                // latitude and longitude into a city name off the UI thread.
                case 10085: {
                    if (errorCode == -300) {
                        showRechargeDialog(desc, getString(R.string.get_money_free), getString(R.string.negative));
                    } else if (errorCode == 0) {
                        if (propCategory == 3) {
                            final String longitude = (String) result.get("longitude");
                            final String latitude = (String) result.get("latitude");
                            new Thread() {
                                @Override
                                public void run() {
                                    final String userLocation = Utils.getCityByLocation(latitude, longitude);
                                    // The dialog is skipped if the screen started finishing while
                                    // the lookup ran.
                                    if (!(ChatActivity.this.isFinishing())) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showLocationDialog(userLocation);
                                            }
                                        });
                                    }
                                }
                            }.start();
                        } else {
                            Utils.showToastMessage(ChatActivity.this, desc);
                        }
                    } else {
                        Utils.showToastMessage(ChatActivity.this, desc);
                    }
                    break;
                }

                // Prop-list reply: props becomes at most one prop from each of categories 1, 3 and
                // 2, and the dialog opens only if at least one matched.
                case 10083: {
                    if (errorCode == ApiEndpoints.successCode) {
                        List<PropInfo> data = (List<PropInfo>) result.get("props");
                        if (data != null && data.size() > 0) {
                            props = filterProps(data);
                            if (props.size() > 0) {
                                showPropDialog();
                            }
                        }
                    } else {
                        Utils.showToastMessage(ChatActivity.this, desc);
                    }
                    break;
                }

                // Paid-message reply: -300 or -310 offers recharge; 0 sends pendingMessage as type
                // 22 and swaps its local text for pendingBody, then clears both.
                case 10057: {
                    if (errorCode == -300
                            || errorCode == -310) {
                        showRechargeDialog(desc, getString(R.string.get_money_free), getString(R.string.negative));
                    } else if (errorCode == 0) {
                        this.sendTextMessage(pendingMessage, 22, true);
                        pendingMessage = "";
                        pendingBody = "";
                        Utils.showToastMessage(ChatActivity.this, desc);
                    } else {
                        Utils.showToastMessage(ChatActivity.this, desc);
                    }
                    break;
                }
                // Gift-send reply: updates the balance, refreshes the bag tab when it is selected
                // and posts a local gift message. For example image "a.png", name "Rose", id 7 and
                // count 3 give the payload "a.png||Rose||7||3".
                case 20026: {
                    if (errorCode == ApiEndpoints.successCode) {
                        balance = (Integer) result.get("money");
                        packageGifts = (ArrayList<GiftBean>) result.get("packagegifts");
                        String giftName = (String) result.get("giftname");
                        String giftImage = (String) result.get("giftimage");
                        int lotteryCount = (Integer) result.get("lotterycount");
                        int lotteryGold = (Integer) result.get("lotterygold");
                        int sentGiftId = (Integer) result.get("giftid");
                        int sentGiftCount = (Integer) result.get("giftcount");
                        walletMoney = balance;

                        // The bag tab is replaced only while it is the selected tab; a reply
                        // without "packagegifts" leaves an empty bag.
                        if ("背包".equals(selectedGiftTab)) {
                            if (packageGifts != null) {
                                if (giftTabs != null && giftTabs.containsKey("背包")) {
                                    giftTabs.remove("背包");
                                    giftTabs.put("背包", packageGifts);
                                }
                            } else {
                                packageGifts = new ArrayList<>();
                                giftTabs.remove("背包");
                                giftTabs.put("背包", packageGifts);
                            }
                        }
                        sendPresetMessage("", "", 25, 0, giftImage + "||" + giftName + "||" + sentGiftId + "||" + sentGiftCount, giftName,
                                sentGiftCount, 0, 0);
                        // The lottery message is posted only when both the count and the gold are
                        // non-zero.
                        if (lotteryCount != 0 && lotteryGold != 0) {
                            sendPresetMessage("", "", 26, 0, loginInfo.getUserName() + "||" + lotteryCount + "||" + giftName + "||" + giftImage + "||" + lotteryGold, giftName, 0, lotteryCount,
                                    lotteryGold);
                        }
                    } else if (errorCode == -300
                            || errorCode == -310) {
                        showSendGiftAlert(desc);
                    } else {
                        Utils.showToastMessage(ChatActivity.this, desc);
                    }
                    break;
                }
                // Gift-list reply: sets giftListLoaded and the wallet balance; the list in the
                // reply is read but not stored.
                case 20025: {
                    if (errorCode == ApiEndpoints.successCode) {
                        giftListLoaded = true;
                        LinkedHashMap<String, ArrayList<GiftBean>> giftList = (LinkedHashMap<String, ArrayList<GiftBean>>) result.get("gift_list");
                        walletMoney = (Integer) result.get("money");
                    } else {
                        Utils.showToastMessage(ChatActivity.this, desc);
                    }
                    break;
                }
                case 20004: {
                    if (errorCode == ApiEndpoints.successCode) {
                        Utils.showToastMessage(ChatActivity.this, desc);
                    } else {
                        Utils.showToastMessage(ChatActivity.this, desc);
                    }
                    // 继续执行10068的处理
                }
                // Also reached by fall-through from case 20004; it shows the message only on
                // failure.
                case 10068: {
                    if (errorCode != ApiEndpoints.successCode) {
                        Utils.showToastMessage(ChatActivity.this, desc);
                    }
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * 加载更多聊天消息 分页加载
     *
     * @param afterLoaded 加载完成后执行
     */
    private void loadHistoryMessages(final Runnable afterLoaded) {
        // Only one page loads at a time, until its rows are added on the UI thread. A scroll that
        // arrives while a page is loading is dropped rather than queued.
        if (loadThread != null) {
            return;
        }
        // When hasMore is false, the database is not read and afterLoaded does not run.
        if (hasMore) {
            Utils.showDefaultProgressDialog(this);
            // The offset equals the number of rows already held. For example, with 40 held and 45
            // stored, the read starts at 40 with pageSize 20, returns 5 rows, and hasMore becomes
            // false.
            final int offset = messages.size();
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    final List<MessageInfo> list = chatProvider.getMessageList(selfUid, peerUid,
                            offset,
                            pageSize);
                    if (list != null) {
                        // The page is reversed so it reads oldest to newest before it is
                        // prepended; the messages are also decorated here, off the UI thread.
                        Collections.reverse(list);
                        for (MessageInfo message : list) {
                            ChatMessageUtils.decorate(message.getMessage());
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadThread = null;
                                if (messageCount == 0) {
                                    messages.clear(); // 避免重复第一页
                                }
                                if (list.size() < pageSize) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                                // Computed before addAll, it equals the list size after the
                                // prepend.
                                messageCount = messages.size() + list.size();
                                messages.addAll(0, list);
                                Utils.hideProgressDialog(ChatActivity.this);
                                if (afterLoaded != null) {
                                    // Callbacks touch views, so they run on the UI thread. A null
                                    // list skips the callback entirely.
                                    afterLoaded.run();
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A null page releases the lock without changing hasMore, so a
                                // later scroll may try again.
                                loadThread = null;
                            }
                        });
                    }
                }
            });
            loadThread.start();
        }
    }

    //加载背包礼物和余额
    private void loadGiftList() {
        // A GET to the bag endpoint with empty params, parsed as one JSON object and handed to
        // handleGiftListResult.
        RequestParams params = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = BaseHttpRequest.resolveUrl(ApiEndpoints.yroomBagPath, 1);
        new BaseHttpRequest(url, params, parser, this).sendGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object httpData) {
                handleGiftListResult(httpData);
            }
        });
    }

    /**
     * Sends the single uid as a JSON array under "uids" as a multipart text request; the reply
     * goes to handleBaseInfo.
     */
    private void loadUserBaseInfo(int uid) {
        JSONArray uidsArray = new JSONArray();
        uidsArray.put(uid);
        RequestParams reqArgs = new RequestParams();
        reqArgs.putObject("uids", uidsArray);
        String url = BaseHttpRequest.resolveUrl("v2/users/baseInfo", 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        new BaseHttpRequest(url, reqArgs, parser, this).sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object httpData) {
                handleBaseInfo(httpData);
            }
        });
    }

    private void handleBaseInfo(Object httpData) {
        // A reply that is not a JSONObject leaves the follow bar unchanged. The bar becomes
        // visible only when status is 0, "data.entities" has a first entry whose uid is the
        // peer's, and its relation is 0 or 1; every other path hides it.
        if (httpData instanceof JSONObject) {
            JSONObject obj = (JSONObject) httpData;
            int status = obj.optInt(ApiEndpoints.statusCodeKey);
            String message = obj.optString(ApiEndpoints.messageKey);
            if (status == 0) {
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    JSONArray baseInfoArray = data.optJSONArray("entities");
                    ArrayList<MessageBaseInfo> baseInfoList = MessageBaseInfo.arrayToBean(baseInfoArray);
                    if (baseInfoList.size() > 0) {
                        if (peerUid == baseInfoList.get(0).getUid()) {
                            followInfo = baseInfoList.get(0);
                            // relation is taken from the profile here, so later follow replies
                            // build on the server's value.
                            relation = followInfo.getRelation();
                            if (followInfo.getRelation() == 0 || followInfo.getRelation() == 1) {
                                followLayout.setVisibility(View.VISIBLE);
                                bindFollowInfo(followInfo);
                            } else {
                                followLayout.setVisibility(View.GONE);
                            }
                        } else {
                            followLayout.setVisibility(View.GONE);
                        }
                    } else {
                        followLayout.setVisibility(View.GONE);
                    }
                } else {
                    followLayout.setVisibility(View.GONE);
                }
            } else {
                followLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A successful load fills the bag tab from the reply's bag and updates the wallet. It then opens the
     * panel if a tap was waiting, or if the screen was entered with skip type 2. Each trigger is
     * cleared so it opens only once.
     */
    private void handleGiftListResult(Object httpData) {
        if (httpData instanceof JSONObject) {
            JSONObject obj = (JSONObject) httpData;
            int status = obj.optInt(ApiEndpoints.statusCodeKey);
            String message = obj.optString(ApiEndpoints.messageKey);
            if (status == 0) {
                JSONObject result = obj.optJSONObject("data");
                JSONArray array = result.optJSONArray("bag");
                // The balance is read as a long, while refresh task 20025 reads "money" as an
                // Integer.
                walletMoney = result.optLong("money");
                //初始化礼物面板页签列表和对应的礼物列表
                LinkedHashMap<String, ArrayList<GiftBean>> bagGifts = new LinkedHashMap<>();
                bagGifts.put("背包", GiftBean.jsonToBean(array));
                updateBagTab(bagGifts);
                if (pendingGiftOpen) {
                    showGiftPanel(0, true);
                    pendingGiftOpen = false;
                }
                // skipType 2 opens the panel once on entry; showGiftPanel closes the panel instead
                // if it is already showing, for example when pendingGiftOpen opened it just
                // before.
                if (skipType != 0 && skipType == 2) {
                    showGiftPanel(0, true);
                    skipType = 0;
                }
            } else {
                Utils.showAppToastMessage(message);
            }
        }
    }

    /**
     * The negative button is labelled as copy, so a false result copies the city text and shows a
     * toast, while the positive button just closes.
     */
    private void showLocationDialog(final String userLocation) {
        Utils.createCustomDialog(this, null,
                getString(R.string.check_ta_location) + userLocation + getString(R.string.check_ta_location2),
                getString(R.string.copy_location), getResources().getColor(R.color.custom_dialog_negative),
                getString(R.string.positive), getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean value) {
                        if (!value) {
                            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            cmb.setText(userLocation);
                            Utils.showToastRes(ChatActivity.this.getApplicationContext(), R.string.copy_success);
                        }
                    }
                }, true);
    }

    /**
     * A bottom sheet as wide as the screen (-1) and 152dp tall. Block and report each open a
     * confirmation without closing the sheet; only cancel dismisses it.
     */
    private void showBlockDialog() {
        final DialogHelper dialog = new DialogHelper();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_chat_block_user, null);

        TextView blockView = (TextView) view.findViewById(R.id.tv_block_confirm);
        blockView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = getString(R.string.block_user_alert);
                confirmBlock(message);
            }
        });
        TextView reportView = (TextView) view.findViewById(R.id.tv_report_user);
        reportView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = getString(R.string.report_user_alert);
                confirmReport(message);
            }
        });
        TextView cancelView = (TextView) view.findViewById(R.id.tv_block_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissIfShowing();
            }
        });

        int width = -1;
        int height = DisplayUtils.dp2px(152.0f);
        dialog.showDialog(this, view, 1.0f, Gravity.BOTTOM, width, height, R.style.dialog_transparent);
    }

    /**
     * The callback does not check result; each time it is called it sends block type 1 for the
     * peer.
     */
    private void confirmBlock(String info) {
        Utils.createCustomDialog(this, getString(R.string.prompt),
                info, null,
                0, getString(R.string.positive),
                getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        sendBlockRequest(peerUid, 1);
                    }
                },
                true
        );
    }

    /**
     * Sends task 10059 with the application context; refresh shows the result.
     */
    private void sendBlockRequest(int peerUid, int i) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("fuid", peerUid);
        params.put("type", i);
        RequestTask2 task = new RequestTask2(10059, params);
        addTask(task, getApplicationContext());
    }

    /**
     * Files a report as task 20004 with room 0, action 3 and an empty note; the callback does not
     * check result.
     */
    private void confirmReport(String info) {
        Utils.createCustomDialog(this, getString(R.string.prompt),
                info, null,
                0, getString(R.string.positive),
                getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        sendReportRequest(0, peerUid, 3, "");
                    }
                },
                true
        );
    }

    /**
     * Shown for gift-send codes -300 and -310; the positive button opens recharge unless it comes
     * as a fast repeat tap.
     */
    private void showSendGiftAlert(String info) {
        Utils.createCustomDialog(this, getString(R.string.send_gift_alert),
                info, getString(R.string.negative),
                getResources().getColor(R.color.custom_dialog_negative),
                getString(R.string.get_money_free),
                getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            if (Utils.isDoubleClick()) {
                                return;
                            }
                            RechargeHelper.openRecharge(ChatActivity.this);
                        }
                    }
                }, true);
    }

    /**
     * The positive action is chosen by comparing neutralText with the get_money_free string. That
     * string opens recharge; any other label, such as the VIP prompt from PropClickListener, opens
     * VIPActivity.
     */
    private void showRechargeDialog(String placeHolder, final String neutralText, String negativeText) {
        Utils.createCustomDialog(this, null, placeHolder,
                negativeText,
                getResources().getColor(R.color.custom_dialog_negative),
                neutralText,
                getResources().getColor(R.color.custom_dialog_positive),
                new BooleanCallback() {
                    @Override
                    public void onResult(boolean result) {
                        if (result) {
                            if (getString(R.string.get_money_free).equals(neutralText)) {
                                RechargeHelper.openRecharge(ChatActivity.this);
                            } else {
                                startActivity(new Intent(getApplicationContext(), VIPActivity.class));
                            }

                        }
                    }
                }, true);
    }

    /**
     * Does nothing when props is null or empty. The window fills the width, wraps its height and
     * sits at the bottom; each cell is inflated anew and gets its own PropClickListener.
     */
    private void showPropDialog() {
        if (props == null || props.size() == 0)
            return;
        propDialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.prop_dialog, null);
        GridView propList = (GridView) view.findViewById(R.id.gv_prop_list);
        BaseAdapter adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return props.size();
            }

            @Override
            public Object getItem(int i) {
                return null;
            }

            @Override
            public long getItemId(int i) {
                return 0;
            }

            @SuppressLint("ViewHolder")
            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                View view1 = View.inflate(ChatActivity.this, R.layout.prop_dialog_item, null);

                ImageView icon = (ImageView) view1.findViewById(R.id.iv_prop_image);
                ImageView vipIcon = (ImageView) view1.findViewById(R.id.iv_vip_image);
                TextView count = (TextView) view1.findViewById(R.id.tv_prop_count);
                TextView name = (TextView) view1.findViewById(R.id.tv_prop_name);
                view1.setOnClickListener(new PropClickListener(i));
                // The VIP badge appears only for props that require a VIP level, and its image
                // comes from privilegeProvider for that level.
                if (props.get(i).getVip_level() != 0) {
                    //需要vip等级时显示vip图标
                    vipIcon.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(privilegeProvider.getVipInfo(props.get(i).getVip_level(), 0), vipIcon);
                }
                imageLoader.displayImage(props.get(i).getImage(), icon);
                //用户有使用次数，显示数量，否则不显示数量
                if (props.get(i).getOwn_num() > 0) {
                    count.setText("" + props.get(i).getOwn_num());
                } else {
                    count.setVisibility(View.GONE);
                }
                name.setText(props.get(i).getName());
                return view1;
            }
        };
        propList.setAdapter(adapter);

        Button cancelButton = (Button) view.findViewById(R.id.btn_cancle);
        // The cancel button's listener is built from props[0]; PropClickListener skips its request
        // branch for the cancel id and only closes the dialog.
        PropClickListener propClickListener = new PropClickListener(0);
        cancelButton.setOnClickListener(propClickListener);

        propDialog.setContentView(view);
        propDialog.getWindow().setLayout(-1, -2);
        propDialog.getWindow().setGravity(Gravity.BOTTOM);
        propDialog.getWindow().setWindowAnimations(R.style.animationStyle);
        propDialog.setCanceledOnTouchOutside(true);
        propDialog.show();
    }

    /**
     * A null bean is ignored. Each level badge is shown only when its URL is non-empty, and the
     * live animation is shown only for an anchor whose live status is 1; otherwise it is stopped
     * if playing and hidden.
     */
    private void bindFollowInfo(MessageBaseInfo bean) {
        if (bean != null) {
            com.renmezo.ImageLoader.loadImageSized(this, bean.getAvatar(), R.drawable.defalt_big_image, R.drawable.defalt_big_image, followAvatarView);
            followNicknameView.setText(bean.getNickname());
            followIntroView.setText(bean.getIntro());
            if (!TextUtils.isEmpty(bean.getAnchorLevelUrl())) {
                followAnchorLevelView.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(ChatActivity.this.chatActivity, bean.getAnchorLevelUrl(), followAnchorLevelView);
            } else {
                followAnchorLevelView.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(bean.getUserLevelUrl())) {
                followUserLevelView.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(ChatActivity.this.chatActivity, bean.getUserLevelUrl(), followUserLevelView);
            } else {
                followUserLevelView.setVisibility(View.GONE);
            }
            if (bean.isAnchor()) {
                if (bean.getLiveStatus() == 1) {
                    followLivingSvga.setVisibility(View.VISIBLE);
                    if (!followLivingSvga.k()) {
                        ImageLoader2.startOrLoadSvga(this, "living.svga", followLivingSvga);
                    }
                } else {
                    if (followLivingSvga.k()) {
                        ImageLoader2.stopSvgaIfPlaying(followLivingSvga);
                    }
                    followLivingSvga.setVisibility(View.GONE);
                }
            } else {
                if (followLivingSvga.k()) {
                    ImageLoader2.stopSvgaIfPlaying(followLivingSvga);
                }
                followLivingSvga.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 发送文字(2)、图片(3)、送礼物(25)或中奖(26)消息
     */
    private void sendPresetMessage(String content, String smallImageUrl, int typ, int imageType, String bigImageUrl, String name, int giftNumber, int luckyCount, int luckyGold) {
        // The timestamp is in seconds. Type 2 needs content, type 3 needs smallImageUrl and types
        // 25 and 26 need bigImageUrl; any other type or an empty required field returns without
        // doing anything.
        long currentTime = System.currentTimeMillis() / 1000;
        if ((typ == 2 && content != null && !content.equals(""))
                || (typ == 3 && smallImageUrl != null && !smallImageUrl.equals(""))
                || (typ == 25 && !bigImageUrl.equals(""))
                || (typ == 26 && !bigImageUrl.equals(""))) {
            // If rule "4" does not allow another message to this peer, a VIP prompt is shown,
            // pendingText is cleared and nothing is stored.
            if (!privilegeProvider
                    .checkVipRuleLimit("4", loginInfo.getUserId(), peerUid)) {
                String replay = privilegeProvider
                        .getPrivilegePrompt(116, peerGender, loginInfo.getGender(), "0");
                Utils.showVipDialog(this,
                        replay,
                        getString(R.string.have_card),
                        getString(R.string.leave_out));
                pendingText = "";
                return;
            }
            String message = null;
            long maxTime = 0;
            // The new row's sysdateline is one past the last row's, so it sorts after it; for
            // example a last value of 1000 gives 1001, and an empty list gives 0.
            if (messages != null && messages.size() != 0) {
                maxTime = messages.get(messages.size() - 1)
                        .getSysdateline() + 1;
            }

            // Only gift and lottery messages get generated text; for the other types the message
            // stays null and the payload travels in content or the image fields.
            if (typ == 25) {
                message = buildGiftMessage(loginInfo.getUserName(), peerNickname, name, giftNumber);
            } else if (typ == 26) {
                message = buildLuckyMessage(loginInfo.getUserName(), luckyCount, name, luckyGold);
            }
            MessageInfo msgInfo = new MessageInfo(selfUid, peerUid,
                    message, typ,
                    2,
                    currentTime, selfUid,
                    content, 12d, 13d,
                    selfAvatar, loginInfo
                    .getGender(), imageType, smallImageUrl, bigImageUrl,
                    maxTime, loginInfo.getUserName());
            msgInfo.setGiftNum(giftNumber);
            // Lottery fields are kept only when both are non-zero; otherwise both are stored as 0.
            if (luckyCount == 0 || luckyGold == 0) {
                msgInfo.setLotteryCount(0);
                msgInfo.setLotteryGold(0);
            } else {
                msgInfo.setLotteryCount(luckyCount);
                msgInfo.setLotteryGold(luckyGold);
            }
            String messageKey = Utils.generateUniqueId();
            msgInfo.setMessageKey(messageKey);
            // The row joins the visible list before the insert; if the insert fails with a
            // negative id, the method returns before queueing and before refreshing the list.
            messages.add(msgInfo);
            long msgid = -1;
            try {
                msgid = chatProvider.insertMessage(msgInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (msgid < 0) {
                return;
            }

            // The conversation summary shares messageKey with the message row so the two can be
            // matched. The input is cleared only when no pendingText is being resent, so typed
            // text survives a resend.
            if (loginInfo != null) {
                MessageUserInfo messageUserInfo = new MessageUserInfo(selfUid,
                        peerUid, message,
                        typ,
                        2,
                        currentTime, selfUid,
                        peerAvatar, loginInfo.getGender(),
                        peerNickname, relation, peerUid);
                messageUserInfo.setMessageKey(messageKey);
                if (TextUtils.isEmpty(pendingText)) {
                    inputEdit.setText("");
                }
                try {
                    chatProvider.saveNewUser(messageUserInfo, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The database row id becomes the message id; the send-failure branch of ChatReceiver
            // parses it back to a long to find the row.
            msgInfo.setId(msgid + "");

            String chatFormatMsg = MessageJsonUtils.buildMessageJson(msgInfo, loginInfo.getUserName(), relation);
            // Counts one more use of rule "4", the same rule checked before sending.
            privilegeProvider.increaseVipNum(selfUid,
                    peerUid, "4");
            // The queue takes the row id with the JSON and reports back through the send-success
            // and send-failure broadcasts that ChatReceiver handles.
            ChatMessageSender.getInstance(getApplicationContext())
                    .enqueue(peerUid, msgid, chatFormatMsg, chatProvider);

            messageList.setVisibility(View.VISIBLE);
            chatAdapter.updateMessages(messages, true);
            messageList.setSelection(chatAdapter.getCount());
            pendingText = "";
        }
    }

    /**
     * 发送文字聊天
     */
    public void sendTextMessage(String messageContent, int contentType, boolean needSetBody) {
        // Unlike the send button and sendPresetMessage, this runs no empty-text or VIP check and
        // sends contentType as given.
        long currentTime = System.currentTimeMillis() / 1000;

        long maxTime = 0;
        if (messages != null && messages.size() != 0) {
            maxTime = messages.get(messages.size() - 1)
                    .getSysdateline() + 1;
        }
        MessageInfo msgInfo = new MessageInfo(selfUid, peerUid,
                messageContent,
                contentType,
                0,
                currentTime, selfUid,
                "", 12d, 13d,
                selfAvatar, loginInfo
                .getGender(), 0, "", "",
                maxTime, loginInfo.getUserName());
        // State 2 marks the message as not yet confirmed; the send-failure branch of ChatReceiver
        // sets it to 4.
        msgInfo.setState(2);
        String messageKey = Utils.generateUniqueId();
        msgInfo.setMessageKey(messageKey);
        messages.add(msgInfo);
        long msgid = -1;
        try {
            msgid = chatProvider.insertMessage(msgInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msgid < 0) {
            return;
        }

        if (loginInfo != null) {
            MessageUserInfo messageUserInfo = new MessageUserInfo(selfUid,
                    peerUid, messageContent,
                    contentType,
                    2,
                    currentTime, selfUid,
                    peerAvatar, loginInfo.getGender(),
                    peerNickname, relation, peerUid);
            messageUserInfo.setMessageKey(messageKey);
            try {
                chatProvider.saveNewUser(messageUserInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            inputEdit.setText("");
        }
        msgInfo.setId(msgid + "");

        String chatFormatMsg = loginInfo != null
                ? MessageJsonUtils.buildMessageJson(msgInfo, loginInfo.getUserName(), relation)
                : "";
        privilegeProvider.increaseVipNum(selfUid,
                peerUid, "4");
        ChatMessageSender.getInstance(getApplicationContext())
                .enqueue(peerUid, msgid, chatFormatMsg, chatProvider);
        chatAdapter.updateMessages(messages, true);
        messageList.setSelection(chatAdapter.getCount());
        // Replacing the text after the insert, queue and refresh changes only the in-memory copy;
        // the stored and sent text stay messageContent.
        if (needSetBody) {
            msgInfo.setMessage(pendingBody);
        }
    }

    /**
     * For example ("A", "B", "Rose", 3) fills the format as A, B, 3, Rose, because giftSendFormat
     * puts the count before the gift name.
     */
    private String buildGiftMessage(String senderName, String receiverName, String giftName, int giftCount) {
        return String.format(giftSendFormat, senderName, receiverName, giftCount, giftName);
    }

    /**
     * Fills luckyWinFormat in its placeholder order: name, count, gift name, gold.
     */
    private String buildLuckyMessage(String sendName, int grailCount, String gailType, int goldCount) {
        return String.format(luckyWinFormat, sendName, grailCount, gailType, goldCount);
    }

    // 按类别1、3、2的顺序各取一个道具
    private List<PropInfo> filterProps(List<PropInfo> data) {
        // Keeps the last prop of each of categories 1, 3 and 2 and returns them in that order,
        // dropping every other category. For categories [2, 1, 2, 5] the result is the category-1
        // prop followed by the second category-2 prop.
        List<PropInfo> filterData = new ArrayList<>();
        PropInfo flower = null;
        PropInfo location = null;
        PropInfo idcard = null;
        for (PropInfo info : data) {
            if (info.getCategory() == 2) {
                flower = info;
            } else if (info.getCategory() == 3) {
                location = info;
            } else if (info.getCategory() == 1) {
                idcard = info;
            }
        }
        if (idcard != null) {
            filterData.add(idcard);
        }
        if (location != null) {
            filterData.add(location);
        }
        if (flower != null) {
            filterData.add(flower);
        }
        return filterData;
    }

    /**
     * 监听聊天记录
     */
    public class ChatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // After a send succeeds, the newest messages.size() rows are reread from offset 0, so
            // the list keeps its length while states from the database replace the in-memory ones.
            // The list is swapped and reversed in the parse callback.
            if ("com.alsania.send_openfiremsg_success".equals(arg1.getAction())) {
                // 当消息发送成功后刷新数据
                final List<MessageInfo> list = chatProvider.getMessageList(selfUid,
                        peerUid,
                        0,
                        messages.size());
                if (list != null && list.size() > 0) {
                    MessageInfo messageInfo = list.get(0);
                    String message = messageInfo.getMessage();
                    StringUtil.parseAsync(message, new StringUtil.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            messages = list;
                            Collections.reverse(messages);
                            chatAdapter.updateMessages(messages, true);
                            messageList.setSelection(chatAdapter.getCount());
                        }
                    });

                }
                // Stops lower-priority receivers from getting this ordered broadcast.
                abortBroadcast();
            } else if ("com.alsania.receive_openfiremsg".equals(arg1.getAction())) {
                Bundle buldle = arg1.getExtras();
                String from = buldle.getString("from");
                int type = buldle.getInt("type");
                // "from" must be a numeric uid, or parseInt throws.
                int requestUid = Integer.parseInt(from);
                if (requestUid == peerUid) {
                    // Every incoming message from the peer is answered with a ping except a type-4
                    // ping, which stops two screens from pinging each other without end.
                    if (type != 4) {
                        openfireManager.sendChatMessage("" + peerUid,
                                pingPayload, ChatActivity.this);
                    }
                    chatProvider.markMessagesRead(1, peerUid, selfUid);
                }
                if (privilegeProvider.checkVipRuleLimit("5",
                        loginInfo.getUserId(), peerUid)) {
                    chatProvider.updateStateForUser(loginInfo.getUserId());
                }
                // Rereads one row more than are held so a newly arrived message is included. This
                // reload and the abort run for every incoming message, whoever sent it.
                final List<MessageInfo> listMessage = chatProvider.getMessageList(selfUid,
                        peerUid,
                        0,
                        messages.size() + 1);
                if (listMessage != null && listMessage.size() > 0) {
                    String message = listMessage.get(0).getMessage();
                    StringUtil.parseAsync(message, new StringUtil.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            messages = listMessage;
                            Collections.reverse(messages);
                            chatAdapter.updateMessages(messages, true);
                            messageList.setSelection(chatAdapter.getCount());
                        }
                    });

                }

                abortBroadcast();
            } else if ("com.alsania.action_openfire_msg_sendfail".equals(arg1.getAction())) {
                // 传递过来当前发送失败的消息的ID
                if (messages != null) {
                    long id = arg1.getLongExtra("msgid", -1);
                    for (MessageInfo msg : messages) {
                        if (id == Long.parseLong(msg.getId())) {
                            msg.setState(4);
                            break;
                        }
                    }
                }
                // The refresh runs through sendStateHandler, which treats the value 10 as the
                // refresh signal.
                Message msg = sendStateHandler.obtainMessage();
                msg.obj = (float) 10;
                sendStateHandler.sendMessage(msg);
                abortBroadcast();
            } else if ("com.alsania.action_openfire_login_success".equals(arg1.getAction())) {
                // Both connection broadcasts only change the title and are not aborted.
                titleView.setText(peerNickname);
            } else if ("com.alsania.action_openfire_connect_close".equals(arg1.getAction())) {
                titleView.setText("未连接");
            }
        }
    }

    class GiftPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Maps the pager position to a dot; for example position 4 with 3 pages checks dot 1.
            int index = arg0 % pageCount;
            RadioButton radioButton = (RadioButton) pageIndicator.getChildAt(index);
            radioButton.setChecked(true);
        }

    }

    class GiftClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            //过滤快速点击
            if (Utils.isDoubleClick()) {
                return;
            }
            switch (view.getId()) {
                case R.id.tv_show_gift_recharge_tag:
                case R.id.tv_show_gift_money:
                case R.id.iv_show_gift_recharge:
                    RechargeHelper.openRecharge(ChatActivity.this);
                    break;
                case R.id.rl_gift_changeP://显示组件选择
                    showGroupPopup(view);
                    break;
                case R.id.bt_show_send_bt:
                    if (giftId == 0) {
                        Toast.makeText(chatActivity, "请选择礼物！", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sendGift();
                    break;
                default:
                    break;
            }
        }

    }

    class GiftTabClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (Utils.isDoubleClick()) {
                return;
            }
            // Every tab button is first reset to the unselected grey look, and then the clicked
            // one is highlighted.
            for (int i = 0; i < giftTabContainer.getChildCount(); i++) {
                giftTabContainer.getChildAt(i).setBackgroundDrawable(null);
                ((Button) giftTabContainer.getChildAt(i)).setTextColor(Color.parseColor("#b2b2b2"));
                ((Button) giftTabContainer.getChildAt(i)).setBackgroundDrawable(null);
            }
            String tabName = ((Map.Entry<String, ArrayList<GiftBean>>) v.getTag()).getKey();
            // Switching tabs clears the selected gift and rebuilds the page dots for the new tab's
            // list.
            giftId = 0;
            pageIndicator.removeAllViews();
            Button tabView = (Button) v;
            tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp2pxForContext(ChatActivity.this, 13));
            tabView.setTextColor(Color.parseColor("#444444"));
            tabView.setBackgroundResource(R.drawable.icon_gift_tab_bg);
            ArrayList tabValue = ((Map.Entry<String, ArrayList<GiftBean>>) v.getTag()).getValue();
            // Pages hold eight gifts each, rounded up; for example 17 gifts give 2 full pages plus
            // 1, so 3 pages.
            if (tabValue.size() % 8 == 0) {
                pageCount = tabValue.size() / 8;
            } else {
                pageCount = tabValue.size() / 8 + 1;
            }
            buildGiftPageIndicators(pageCount);
            // The offscreen limit equals the page count, so the pager keeps every page of the tab
            // loaded.
            giftPager.setOffscreenPageLimit(pageCount);
        }

    }

    private class PropClickListener implements View.OnClickListener {
        private PropInfo prop;

        /**
         * The prop is taken from props when the listener is built, so props must have an entry at
         * that position; the cancel listener needs at least one.
         */
        public PropClickListener(int position) {
            prop = props.get(position);
        }

        @Override
        public void onClick(View v) {
            // propCategory is recorded even for cancel, and refresh reads it for the next prop-use
            // reply.
            propCategory = prop.getCategory();
            if (v.getId() != R.id.btn_cancle) {
                // If the user's VIP level is below the prop's, a prompt naming levels 1 to 3 is
                // shown, and its positive button leads to VIPActivity.
                if (vipManager.getVip() < prop.getVip_level()) {
                    String level;
                    if (prop.getVip_level() == 1) {
                        level = getString(R.string.card_vip_level1);
                    } else if (prop.getVip_level() == 2) {
                        level = getString(R.string.card_vip_level2);
                    } else if (prop.getVip_level() == 3) {
                        level = getString(R.string.card_vip_level3);
                    } else {
                        level = null;
                    }
                    String alert = getString(R.string.card_prop_alert1) + level
                            + getString(R.string.card_prop_alert2) + level
                            + getString(R.string.card_prop_alert3);
                    showRechargeDialog(alert, getString(R.string.card_prop_alert4),
                            getString(R.string.negative));
                } else if (prop.getOwn_num() <= 0) {
                    String alert = privilegeProvider.getChatReplayContent(134, "" + prop.getAdmin_pid())
                            + getString(R.string.card_pay_alert1) + prop.getSpend()
                            + getString(R.string.card_pay_alert2);
                    confirmUseProp(alert, prop.getAdmin_pid());
                }
            }
            propDialog.dismiss();
            propDialog = null;
        }
    }

    private void showGroupPopup(View parentView) {
        // Nothing opens without quantity templates. The popup (108 by 163 dp) and the 33dp row
        // params are created once and reused, but the adapter is rebuilt on every open.
        if (chatActivity == null || chatActivity.groupItems == null || chatActivity.groupItems.size() <= 0)
            return;
        if (groupPopup == null) {
            LayoutInflater inflater = (LayoutInflater) chatActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View groupContainer = inflater.inflate(R.layout.group_list, null);
            groupListView = (ListView) groupContainer.findViewById(R.id.lv_show);
            groupPopup = new PopupWindow(groupContainer, DisplayUtils.dp2pxForContext(chatActivity, 108), DisplayUtils.dp2pxForContext(chatActivity, 163));
        }
        if (popupItemParams == null) {
            popupItemParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dp2pxForContext(chatActivity, 33));
        }
        groupListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return chatActivity.groupItems.size();
            }

            @Override
            public Object getItem(int position) {
                return chatActivity.groupItems.get(position).note;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v;
                if (convertView == null) {
                    v = (TextView) View.inflate(chatActivity, R.layout.show_popup_item, null);
                    v.setLayoutParams(popupItemParams);
                } else {
                    v = (TextView) convertView;
                }
                // A template with count 0 shows its note; picking it opens the custom-number
                // dialog instead of setting the count text.
                if (chatActivity.groupItems.get(position).count == 0) {
                    v.setText(chatActivity.groupItems.get(position).note);
                } else {
                    v.setText(chatActivity.groupItems.get(position).count + "");
                }
                v.setTag(chatActivity.groupItems.get(position));
                v.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        //过滤快速点击
                        if (Utils.isDoubleClick()) {
                            return;
                        }
                        GiftTemplate template = (GiftTemplate) v.getTag();
                        if (template != null) {
                            giftTplId = template.templateId;
                            giftCount = template.count;
                        }
                        groupPopup.dismiss();
                        if (giftCount == 0) {
                            showCustomGiftNumDialog();
                        } else {
                            giftCountView.setText("" + giftCount);
                        }
                    }
                });
                return v;
            }
        });

        groupPopup.setFocusable(true);
        groupPopup.setOutsideTouchable(true);
        groupPopup.setBackgroundDrawable(new BitmapDrawable());
        // Places the popup's right edge on the anchor's right edge and its bottom on the anchor's
        // top. For example, at 3 px per dp an anchor at (500, 1600) that is 200 wide gives x 500 +
        // 200 - 324 = 376 and y 1600 - 489 = 1111.
        int[] location = new int[2];
        parentView.getLocationInWindow(location);
        int parentViewX = location[0];
        int parentViewY = location[1];
        int xPosition = parentViewX + parentView.getWidth() - groupPopup.getWidth();
        int yPosition = parentViewY - groupPopup.getHeight();
        groupPopup.showAtLocation(parentView, Gravity.LEFT | Gravity.TOP, xPosition, yPosition);
    }

    private void showCustomGiftNumDialog() {
        // The input row is hidden while the dialog is open and shown again from its dismiss
        // listener.
        findViewById(R.id.ll_input).setVisibility(View.GONE);
        final View view = LayoutInflater.from(this).inflate(
                R.layout.show_defined_giftnum_layout, null);
        final DialogHelper dialog = new DialogHelper();
        dialog.showDialogWithStyle(chatActivity, view, 1.0f, Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0,
                R.style.dialog_transparent);
        final EditText numberInput = (EditText) view
                .findViewById(R.id.et_defined_giftnum);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                findViewById(R.id.ll_input).setVisibility(View.VISIBLE);
            }
        });
        numberInput.setFocusable(true);
        numberInput.setFocusableInTouchMode(true);
        numberInput.requestFocus();
        // 得到InputMethodManager的实例
        dialogInputMethodManager = (InputMethodManager) numberInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard request is delayed 100 ms so it comes after the dialog has been shown and
        // the field has focus.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialogInputMethodManager.showSoftInput(numberInput, 0);
            }
        }, 100);

        TextView sendButton = (TextView) view
                .findViewById(R.id.tv_defined_sure);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input keeps the current count; above 3344 is refused with a toast and the
                // dialog stays open; 0 becomes 1.
                String numberStr = numberInput.getText().toString();
                if (!TextUtils.isEmpty(numberStr)) {
                    if (Integer.parseInt(numberStr) > 3344) {
                        Utils.showToastMessage(ChatActivity.this, "礼物数量至多3344");
                        return;
                    }
                    if (Integer.parseInt(numberStr) == 0) {
                        numberStr = "1";
                    }
                    giftCount = Integer.parseInt(numberStr);
                    giftCountView.setText("" + giftCount);
                }
                dialog.dismissIfShowing();
            }
        });

        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Typing more than 3344 resets the text to "3344" with the cursor after its four
                // digits. The resulting nested call sees 3344, which is not above the limit, so it
                // stops there.
                if (s != null) {
                    String string = s.toString();
                    if (!TextUtils.isEmpty(string)) {
                        int count1 = Integer.parseInt(string);
                        if (count1 > 3344) {
                            numberInput.setText("3344");
                            numberInput.setSelection(4);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * The "flag" field is sent only for action 3; the reply is handled by refresh case 20004.
     */
    private void sendReportRequest(int roomId, int peerUid, int type, String description) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("roomid", roomId);
        params.put("fuid", peerUid);
        params.put("action", type);
        params.put("note", description);
        if (type == 3) {
            params.put("flag", 0);
        }
        RequestTask2 task = new RequestTask2(20004, params);
        addTask(task, getApplicationContext());
    }

    /**
     * Only one follow request is in flight at a time. taskHandler delivers the reply to refresh as
     * task 10052, which clears the guard.
     */
    private void sendFollow(int type) {
        if (followRequesting)
            return;
        followRequesting = true;
        HashMap<Object, Object> params = new HashMap<>();
        params.put("fuid", peerUid);
        params.put("type", type);
        RequestTask2 task = new RequestTask2(10052, params);
        addTask(task, this, taskHandler);
    }

    private class ChatClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The first tap makes the box focusable, closes the emoji, add and gift panels,
                // and opens the keyboard.
                case R.id.et_chat_context: {//获取焦点，显示软键盘
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder builder = TrackEventBuilder.create();
                    builder.withCategory("Chat");
                    builder.withPage("PrivateChat");
                    builder.withAction("PrivateMessage");
                    builder.withEventType(EventType.Click);
                    tracker.track(builder.build());
                    inputEdit.setFocusable(true);
                    inputEdit.setFocusableInTouchMode(true);
                    inputEdit.requestFocus();
                    addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    emojiView.setVisibility(View.GONE);
                    emojiInputView.setImageResource(R.drawable.icon_emoji);
                    addPanel.setVisibility(View.GONE);
                    giftPanel.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    inputMethodManager.showSoftInput(inputEdit, 0);
                    break;
                }

                case R.id.btn_chat_send: { // 发送按钮
                    emojiView.setVisibility(View.GONE);
                    emojiInputView.setImageResource(R.drawable.icon_emoji);
                    long currentTime = System.currentTimeMillis() / 1000;

                    // 获取输入框中的所有字符
                    String messageContent = TextUtils.isEmpty(pendingText)
                            ? inputEdit.getText().toString() : pendingText;

                    // 判断是否发送空消息
                    if (messageContent == null
                            || messageContent.equals("")
                            || messageContent.matches("\\s*")) {
                        break;
                    }

                    if (!privilegeProvider
                            .checkVipRuleLimit("4", loginInfo.getUserId(), peerUid)) {
                        String replay = privilegeProvider
                                .getPrivilegePrompt(116, peerGender,
                                        loginInfo.getGender(), "0");
                        Utils.showVipDialog(ChatActivity.this,
                                replay,
                                getString(R.string.have_card),
                                getString(R.string.leave_out));
                        pendingText = "";
                        break;
                    }

                    long maxTime = 0;
                    if (messages != null && messages.size() != 0) {
                        maxTime = messages.get(messages.size() - 1)
                                .getSysdateline() + 1;
                    }

                    // Content type 1 is plain text; sendTextMessage uses the same row shape with a
                    // type chosen by the caller.
                    MessageInfo messageInfo = new MessageInfo(selfUid,
                            peerUid, messageContent,
                            1,
                            0,
                            currentTime, selfUid, "", 12d, 13d,
                            selfAvatar, loginInfo.getGender(), 0, "", "", maxTime, loginInfo.getUserName());
                    messageInfo.setState(2);
                    String messageKey = Utils.generateUniqueId();
                    messageInfo.setMessageKey(messageKey);
                    long messageId = -1;
                    try {
                        messageId = chatProvider.insertMessage(messageInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A failed insert returns without clearing pendingText.
                    if (messageId < 0) {
                        return;
                    }

                    if (loginInfo != null) {
                        MessageUserInfo userInfo =
                                new MessageUserInfo(selfUid, peerUid,
                                        messageContent, 1,
                                        2, currentTime, selfUid,
                                        peerAvatar, loginInfo.getGender(), peerNickname, relation, peerUid);
                        // Only this path records the official flag on the conversation summary.
                        userInfo.setIsOfficial(officialFlag);
                        userInfo.setMessageKey(messageKey);
                        if (TextUtils.isEmpty(pendingText)) {
                            inputEdit.setText("");
                        }
                        try {
                            chatProvider.saveNewUser(userInfo, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    messageInfo.setId(messageId + "");
                    String messageJson = MessageJsonUtils.buildMessageJson(messageInfo, loginInfo.getUserName(), relation);
                    privilegeProvider.increaseVipNum(selfUid,
                            peerUid, "4");
                    ChatMessageSender.getInstance(getApplicationContext())
                            .enqueue(peerUid, messageId, messageJson, chatProvider);

                    // The row joins the list only after it is queued, and it is drawn only after
                    // parseAsync finishes with the text.
                    messages.add(messageInfo);
                    Tracker tracker = Tracker.getInstance();
                    TrackEventBuilder builder = TrackEventBuilder.create();
                    builder.withCategory("Chat");
                    builder.withPage("PrivateChat");
                    builder.withAction("SendPrivate");
                    builder.withEventType(EventType.Click);
                    tracker.track(builder.build());
                    StringUtil.parseAsync(messageInfo.getMessage(), new StringUtil.SuccessCallback() {
                        @Override
                        public void onSuccess() {
                            chatAdapter.updateMessages(messages, true);
                            messageList.setSelection(chatAdapter.getCount());
                        }
                    });
                    pendingText = "";
                    break;
                }
                // Opening the emoji panel hides the send button and the keyboard and closes the
                // add and gift panels; typing brings the send button back.
                case R.id.bt_chat_emoji:
                    messageList.setSelection(chatAdapter.getCount());
                    sendButton.setVisibility(View.GONE);
                    inputEdit.setVisibility(View.VISIBLE);
                    addPanel.setVisibility(View.GONE);
                    giftPanel.setVisibility(View.GONE);
                    coverView.setVisibility(View.GONE);
                    giftButton.setImageResource(R.drawable.icon_gift);
                    addPanelClosed = true;

                    // 隐藏键盘
                    inputMethodManager.hideSoftInputFromWindow(
                            inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiView.setVisibility(View.VISIBLE);
                    emojiInputView.setImageResource(R.drawable.icon_emoji_pink);
                    break;
                // Toggles the add panel; opening it closes the gift panel, and both branches hide
                // the keyboard and the emoji panel.
                case R.id.btn_chat_add:
                    inputMethodManager.hideSoftInputFromWindow(
                            inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    emojiView.setVisibility(View.GONE);
                    if (addPanelClosed) {
                        addPanelClosed = false;
                        addPanel.setVisibility(View.VISIBLE);
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_gone);
                        giftPanel.setVisibility(View.GONE);
                        coverView.setVisibility(View.GONE);
                        giftButton.setImageResource(R.drawable.icon_gift);
                    } else {
                        addPanelClosed = true;
                        addPanel.setVisibility(View.GONE);
                        addButton.setBackgroundResource(R.drawable.icon_chat_add_visible);
                    }
                    break;

                case R.id.iv_history_back:
                    finish();
                    break;
                case R.id.tv_clear_record:
                    showBlockDialog();
                    break;
                case R.id.iv_chat_follow: {
                    sendFollow(1);
                    break;
                }
                // A second tap closes an open panel. Otherwise, without a network nothing opens;
                // with one, the panel opens at once if giftListLoaded is set, or the tap waits for
                // loadGiftList through pendingGiftOpen.
                case R.id.iv_chat_send_gift:
                    if (giftPanel != null && giftPanel.isShown()) {
                        giftButton.setImageResource(R.drawable.icon_gift);
                        giftPanel.setVisibility(View.GONE);
                        coverView.setVisibility(View.GONE);
                    } else {
                        emojiInputView.setImageResource(R.drawable.icon_emoji);
                        if (Utils.isNetworkConnected(chatActivity)) {
                            // Only refresh task 20025 sets giftListLoaded, so until it has run
                            // each tap reloads the bag and opens the panel from
                            // handleGiftListResult.
                            if (giftListLoaded) {
                                showGiftPanel(0, true);
                            } else {
                                pendingGiftOpen = true;
                                loadGiftList();
                            }
                        } else {
                            Utils.showToastRes(chatActivity, R.string.no_connectivity_internet);
                        }
                    }
                    break;
                // Toggles the emoji panel, doing the same closing steps as the emoji button when
                // it opens.
                case R.id.iv_input_emoji: {
                    if (emojiView.getVisibility() == View.VISIBLE) {
                        emojiView.setVisibility(View.GONE);
                        emojiInputView.setImageResource(R.drawable.icon_emoji);
                    } else {
                        emojiInputView.setImageResource(R.drawable.icon_emoji_pink);
                        messageList.setSelection(chatAdapter.getCount());
                        sendButton.setVisibility(View.GONE);
                        inputEdit.setVisibility(View.VISIBLE);

                        addPanel.setVisibility(View.GONE);
                        giftPanel.setVisibility(View.GONE);
                        coverView.setVisibility(View.GONE);
                        giftButton.setImageResource(R.drawable.icon_gift);
                        addPanelClosed = true;
                        // 隐藏键盘
                        inputMethodManager.hideSoftInputFromWindow(
                                inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        emojiView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // Opens the profile card with request code 100, whose result onActivityResult
                // handles.
                case R.id.rl_follow_chat: {
                    Intent intent = new Intent(ChatActivity.this, CardActivity.class);
                    intent.putExtra("id", peerUid);
                    startActivityForResult(intent, 100);
                    break;
                }
                default:
                    break;
            }
        }
    }

    /**
     * Closes the panel and always gives to the peer. A template id of 0 falls back to the first
     * groupItems entry, and both paths send task 20026, handled in refresh.
     */
    public void sendGift() {
        if (giftPanel != null) {
            giftPanel.setVisibility(View.GONE);
            giftButton.setImageResource(R.drawable.icon_gift);
        }
        giftTargetUid = peerUid;

        if (giftTplId == 0) { //默认选第一个
            giftTplId = chatActivity.groupItems.get(0).templateId;
        }
        // The bag path adds category "999" and requires enough bag gifts for the chosen count.
        if (packGiftCount > 0) { //背包礼物
            if (packGiftCount < giftCount) {
                Utils.showToastRes(chatActivity, R.string.toast_text_pack_gift_lacked);
                return;
            }
            HashMap<Object, Object> params = new HashMap<>();
            params.put("category", "999");
            params.put("fuid", giftTargetUid);
            params.put("giftid", giftId);
            params.put("gifttpl_id", giftTplId);// 礼物组模板
            params.put("giftcount", giftCount);// 礼物数量
            RequestTask2 task = new RequestTask2(20026, params);
            chatActivity.addTask(task, this);
        } else {
            HashMap<Object, Object> params = new HashMap<>();
            params.put("fuid", giftTargetUid);
            params.put("giftid", giftId);
            params.put("gifttpl_id", giftTplId);// 礼物组模板
            params.put("giftcount", giftCount);// 礼物数量
            RequestTask2 task = new RequestTask2(20026, params);
            chatActivity.addTask(task, this);
        }
    }

    public void showGiftPanel(int targetUid, boolean fromMessage) {
        // 添加礼物界面隐藏事件
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                giftPanel.setVisibility(View.GONE);
                coverView.setVisibility(View.GONE);
                giftButton.setImageResource(R.drawable.icon_gift);
            }
        });

        // When the panel is already showing, this call closes it and returns, so the same call
        // opens and closes it.
        if (giftPanel != null && giftPanel.isShown()) {
            giftButton.setImageResource(R.drawable.icon_gift);
            giftPanel.setVisibility(View.GONE);
            coverView.setVisibility(View.GONE);
            return;
        }
        giftButton.setImageResource(R.drawable.icon_gift_pink);
        giftTargetUid = targetUid;
        // Each open resets the template, the count (to 1) and, further down, the selected gift.
        giftTplId = 0;
        giftCount = 1;
        giftTabContainer = (LinearLayout) findViewById(R.id.ll_show_addtab);
        giftMoneyView = (TextView) findViewById(R.id.tv_show_gift_money);
        giftMoneyView.setText(String.valueOf(walletMoney));
        giftPager = (ViewPager) findViewById(R.id.vp_show_gift_scroll);
        giftSendButton = (Button) findViewById(R.id.bt_show_send_bt);
        giftChangeLayout = (RelativeLayout) findViewById(R.id.rl_gift_changeP);
        giftCountView = (TextView) findViewById(R.id.tv_show_gift_personP);
        giftCountView.setText("1");
        rechargeView = (ImageView) findViewById(R.id.iv_show_gift_recharge);
        pageIndicator = (RadioGroup) findViewById(R.id.radioGroup);

        GiftClickListener giftClickListener = new GiftClickListener();
        findViewById(R.id.tv_show_gift_recharge_tag).setOnClickListener(giftClickListener);
        giftMoneyView.setOnClickListener(giftClickListener);
        rechargeView.setOnClickListener(giftClickListener);
        giftChangeLayout.setOnClickListener(giftClickListener);
        giftSendButton.setOnClickListener(giftClickListener);

        GiftTabClickListener clickListener = new GiftTabClickListener();
        pageIndicator.removeAllViews();
        ScreenUtils.initScreenWidth(chatActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.width = ScreenUtils.screenWidth / 5;

        Iterator<Map.Entry<String, ArrayList<GiftBean>>> it = chatActivity.giftTabs.entrySet().iterator();
        for (int i = 0; it.hasNext() && i <= 5; i++) {
            Map.Entry<String, ArrayList<GiftBean>> entry = it.next();
            String key = entry.getKey();
        }
        giftId = 0;
        // One button per giftTabs entry is added, in map order; the first is highlighted and its
        // list sets the page count, so at least one tab must exist, as the bag tab does after
        // loading.
        if (chatActivity.giftTabs != null) {
            giftTabContainer.removeAllViews();
            Iterator<Map.Entry<String, ArrayList<GiftBean>>> iterator = chatActivity.giftTabs.entrySet().iterator();
            while (iterator.hasNext()) {
                LinearLayout.LayoutParams b = new LinearLayout.LayoutParams(DisplayUtils.dp2pxForContext(this, 40), DisplayUtils.dp2pxForContext(this, 24));
                b.gravity = Gravity.CENTER_VERTICAL;
                b.leftMargin = DisplayUtils.dp2pxForContext(this, 6);
                b.rightMargin = DisplayUtils.dp2pxForContext(this, 6);
                Map.Entry<String, ArrayList<GiftBean>> entry = iterator.next();
                String key = entry.getKey();
                Button button = new Button(chatActivity);
                button.setBackgroundDrawable(null);
                button.setTextColor(Color.parseColor("#b2b2b2"));
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp2pxForContext(this, 12));
                button.setText(key);
                button.setSingleLine();
                button.setTag(entry);
                button.setGravity(Gravity.CENTER);
                button.setOnClickListener(clickListener);
                button.setPadding(0, 0, 0, 0);

                giftTabContainer.addView(button, b);
            }
            Button button = (Button) giftTabContainer.getChildAt(0);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dp2pxForContext(this, 13));
            button.setTextColor(Color.parseColor("#444444"));
            button.setBackgroundResource(R.drawable.icon_gift_tab_bg);
            String tabName = button.getText().toString();
            ArrayList<GiftBean> mGiftBeans = chatActivity.giftTabs.get(tabName);
            // Eight gifts per page, rounded up; for example 8 gifts give 1 page and 9 give 2.
            if (mGiftBeans.size() % 8 == 0) {
                pageCount = mGiftBeans.size() / 8;
            } else {
                pageCount = mGiftBeans.size() / 8 + 1;
            }
            buildGiftPageIndicators(pageCount);
            giftPager.setOnPageChangeListener(new GiftPageChangeListener());
            giftPager.setOffscreenPageLimit(pageCount);
        }

        // Shows the panel and its cover and hides the add panel, the keyboard and the emoji panel,
        // so only one bottom panel is showing.
        addPanel.setVisibility(View.GONE);
        coverView.setVisibility(View.VISIBLE);
        giftPanel.setVisibility(View.VISIBLE);
        inputMethodManager.hideSoftInputFromWindow(inputEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        emojiView.setVisibility(View.GONE);
    }

}
