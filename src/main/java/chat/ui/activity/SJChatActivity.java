/*
 * Runs a one-to-one chat screen between the signed-in user and one peer, shown as a RecyclerView
 * over the shared messages list. initView reads the login info and intent extras and builds the
 * views and adapter; initData starts the connection check, loads the first history page from the
 * local MessageDao and, outside cached-config mode, fetches the peer's profile for the follow bar.
 * Each outgoing text, emoji, gift, photo or video is first inserted into the store to get an id,
 * then appended to messages and redrawn, then serialized and handed to MessageScheduler.
 * Broadcasts, received only between onResume and onPause, re-query the store and replace the list.
 * panelState records which bottom panel is open, and hidePanels resets it to normal.
 */
package chat.ui.activity;

import androidx.core.content.ContextCompat;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.Emoji.SJEmoji.view.SJEmojiView;
import chat.entity.MessageInfo;
import chat.entity.MessageUserInfo;
import chat.entity.NotificationNumber;
import chat.entity.SJChatPhotoInfo;
import chat.entity.SJChatUserInfo;
import chat.entity.SMEmoji.SMEmoji;
import chat.entity.SMEmoji.SMEmojiData;
import chat.entity.SjChatLoginResultInfo;
import chat.ui.fragment.SJChatBigAvatarFragment;
import chat.utils.videocompress.CompressResult;
import chat.utils.videocompress.VideoCompressHelper;
import chat.view.ChatMenuPopupWindow;
import chat.view.SJChatInputView;

import com.opensource.svgaplayer.SVGAImageView;
import com.taltatec.crypto.NetworkUtil;
import com.renmezo.ImageLoader2;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.sssp.sjchat.R;

import app.chat.ui.MessageAdapter;
import app.message.MessageDao;
import app.emoji.ChatMessageUtils;
import app.emoji.EmojiCache;
import app.emoji.StringUtil;
import app.message2.ChatConnection;
import app.message2.MessageScheduler;
import app.listener.BooleanListener;
import app.listener.EmojiListener;
import app.listener.ViewClickListener;
import app.chat.ChatManager;
import app.request.EmojiRepository;
import app.request.MapCallback;
import app.analytics.ClickType;
import app.analytics.EventBuilder;
import app.ui.util.ChatActions;
import app.ui.util.CommonUtils;
import app.ui.util.PhotoUtils;
import app.ui.util.GiftPrefs;
import app.ui.util.MessageJson;
import app.ui.util.KeyboardWatcher;
import app.ui.util.PopupDialog;

import easyphotos.models.album.entity.Photo;
import easyphotos.ui.VideoPlayActivity;
import easyphotos.EasyPhotos;
import easyphotos.Builder.AlbumBuilder;
import easyphotos.engine.GlideEngine;
import easyphotos.setting.Setting;

import app.gift.GiftCallback;
import app.gift.GiftPanel;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SJChatActivity extends BaseActivity
        implements View.OnClickListener, OnItemChildLongClickListener, OnItemChildClickListener, ViewClickListener, EmojiListener {

    /**
     * Rows shown by chatAdapter, oldest first: history pages are reversed and put at index 0, and
     * new sends are appended at the end. The adapter is built on this list; the receiver swaps in
     * a fresh list through setNewInstance, so every change must be followed by a notify call or a
     * reset.
     */
    private List<MessageInfo> messages;
    private MessageAdapter chatAdapter;
    /**
     * Taken from the login info, or from the intent's "uid" extra when ChatConnection reports a
     * cached config.
     */
    private int myUid;
    private SjChatLoginResultInfo loginInfo;
    private String friendNickname;
    private String friendAvatar;
    /**
     * Set only in cached-config mode, from the intent, and used only in the show id and ban reason
     * text sent on connect.
     */
    private String showId;
    /**
     * Holds "1" for an official account; read from the intent with "0" as the default, so it is
     * non-null unless the extra itself is null.
     */
    private String isOfficial;
    private int friendUid;
    private String banReason;
    /**
     * Rows per history page; a page that comes back shorter than this sets hasMore to false and
     * stops further paging.
     */
    private int pageSize = 20;
    /**
     * When non-empty, sendText sends this instead of its argument; onRepeat fills it before
     * calling sendText(null), and each send path clears it afterwards.
     */
    private String draftText = "";
    /**
     * True from initData until refreshRunnable runs; while true, the send-success broadcast skips
     * its re-query so it cannot replace the list during the first load.
     */
    private boolean refreshing;
    /**
     * Sent to the peer over ChatConnection when the connection check finds it connected, and again
     * for each incoming message from the peer whose type is not 4.
     */
    private String requestJson = "{\"type\":4,\"_seq\":\"0\"}";
    private MessageDao messageStore;
    private RecyclerView recyclerView;
    private ImageView blockButton;
    private ImageView backButton;
    private TextView titleView;
    private ChatMenuPopupWindow menuPopup;
    private PopupDialog blockPopup;
    private IntentFilter intentFilter;
    /**
     * Defaults to 2 and is overwritten from the "f_gender" extra; its only use here is choosing
     * the limit text in sendGiftMessage.
     */
    private int friendGender = 2;
    private Thread loadThread;
    /**
     * Written on the history worker thread and cleared on the UI thread, hence volatile; it keeps
     * loadHistory from starting a new page while the previous page still waits to be inserted.
     */
    private volatile boolean pagePending;
    /**
     * Zero means the next history page replaces the list rather than being prepended; after each
     * insert it is set to the new list size, and the recall broadcast resets it to zero.
     */
    private int loadOffset = 0;
    /**
     * Starts true; loadHistory sets it from the size of each page and returns early once it is
     * false, and the recall broadcast sets it true again.
     */
    private boolean hasMore = true;
    /**
     * The page the last load fetched; insertRunnable reads its size to announce how many rows were
     * inserted at the top.
     */
    private List<MessageInfo> loadedMessages;
    /**
     * Single-thread executor created in initView, so picked photos are processed one batch at a
     * time and in order, off the UI thread; finish shuts it down.
     */
    private ExecutorService executor;
    /**
     * Set by finish and checked by sendPhotos before each photo, so a batch stops after the
     * current item once the screen is closing.
     */
    private boolean destroyed;
    /**
     * Peer relation from the profile request or a follow response. Values 0 and 1 show the follow
     * bar, 2 and 3 allow setting a remark, 3 allows sending photos, and it is included in each
     * serialized message.
     */
    private int relation = 0;
    /**
     * Set only for official accounts whose uid passes CommonUtils.isInRange; it enables video in
     * the album picker and changes the flag and the 8 or 10 argument passed to the image upload.
     */
    private boolean isSpecialFriend = false;
    /**
     * Id of the most recent text or emoji sent from this screen; the send-success broadcast
     * preloads that row's text before redrawing.
     */
    private long lastMessageId;
    private SJChatInputView inputView;
    private SJEmojiView emojiView;
    private View coverView;
    private LinearLayout addMenuLayout;
    private LinearLayout inputContainer;
    private ImageView photoButton;
    private MessageReceiver messageReceiver;
    /**
     * True while the add menu is closed; the menu button toggles on it, and opening the keyboard,
     * the emoji panel or a successful upload forces it back to true.
     */
    private boolean addMenuHidden = true;
    /**
     * Read from the "skip_type" extra; initData acts on it once and then sets it to 0.
     */
    private int skipType;

    /**
     * One of the four STATE_ constants below; opening a panel sets it, hidePanels reads it to
     * choose what to close and then puts it back to STATE_NORMAL.
     */
    private int panelState = 0;
    private static final int STATE_NORMAL = 0;
    private static final int STATE_KEYBOARD = 1;
    private static final int STATE_MENU = 2;
    private static final int STATE_EMOJI = 3;

    private GiftPanel giftDialog;
    private RelativeLayout followLayout;
    private ImageView followAvatar, anchorLevelView, userLevelView;
    private TextView followNickname;
    private SVGAImageView livingView;
    private TextView followIntro;
    private ImageView followButton;

    private LinearLayout iceBreakLayout;
    private ImageView iceBreakImage1;
    private ImageView iceBreakImage2;
    private ImageView iceBreakImage3;
    private ImageView iceBreakImage4;
    private ImageView iceBreakDelete;
    /**
     * The four emojis picked for the guide, in the same order as iceBreakImage1 to iceBreakImage4;
     * clicks act only when it holds exactly four.
     */
    private List<SMEmojiData> iceBreakEmojis;

    // Text stored with a sent gift
    private String giftMessageFormat = "【%s】送【%s】%d个【%s】";
    // Text stored when a gift wins a lottery
    private String luckyMessageFormat = "恭喜【%s】喜中【%d】倍【%s】大奖，活的【%d】蜜钻！";

    /**
     * Finishes a full reload (first load or recall): clears refreshing, redraws every row rather
     * than notifying a range, scrolls to the newest row and then re-checks the guide now that the
     * list size is known.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshing = false;
            chatAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            updateIceBreak();
        }
    };

    /**
     * Decides the ice-break guide: hidden for official accounts, hidden if the preference says so,
     * and hidden for good once any message exists, because the preference is then saved. Only an
     * empty conversation shows four random emojis.
     */
    private void updateIceBreak() {
        // Official accounts never show the guide
        if (isOfficial != null && isOfficial.equals("1")) {
            iceBreakLayout.setVisibility(View.GONE);
            return;
        }

        // Is the guide hidden
        if (GiftPrefs.isIceBreakHidden(myUid, friendUid)) {
            iceBreakLayout.setVisibility(View.GONE);
            return;
        }

        if (messages.size() > 0) {
            iceBreakLayout.setVisibility(View.GONE);
            GiftPrefs.setIceBreakHidden(myUid, friendUid, true);
            return;
        }
        iceBreakLayout.setVisibility(View.VISIBLE);
        iceBreakEmojis = new ArrayList<>();
        List<SMEmojiData> emojiList = new ArrayList<>();
        // Copies the cached emoji list so that removing picks below leaves EmojiCache untouched.
        emojiList.addAll(EmojiCache.smEmojiDataList);
        int emojiTotal = emojiList.size();
        // With fewer than four cached emojis the guide stays visible but nothing is bound, and
        // iceBreakEmojis stays empty, so the image clicks do nothing.
        if (emojiTotal < 4) {
            return;
        }

        // Draws four distinct emojis by removing each pick from the copy and shrinking the bound;
        // with 10 cached emojis nextInt is called with 10, 9, 8 and then 7.
        for (int i = 0; i < 4; i++) {
            int randomIndex = new Random().nextInt(emojiTotal);
            iceBreakEmojis.add(emojiList.get(randomIndex));
            emojiList.remove(randomIndex);
            emojiTotal = emojiTotal - 1;
        }

        bindIceBreakImages();
    }

    /**
     * Checks the connection on a new thread. When connected it sends requestJson to the peer and
     * then sets the title on the UI thread; otherwise it shows the disconnected title and calls
     * reconnect, and the later login-success broadcast restores the title. Exceptions are only
     * printed.
     */
    private void initConnection() {
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    if (ChatConnection.getInstance().isConnected()) {
                        ChatConnection.getInstance()
                                .sendMessage("" + friendUid, requestJson, SJChatActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText(friendNickname);
                                // Banned accounts post their show id and ban reason
                                if (ChatConnection.getInstance().isCachedConfig()) {
                                    sendText("showid:" + showId + "<br>封号原因:" + banReason);
                                }
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText("未连接");
                            }
                        });
                        ChatConnection.getInstance().reconnect(myUid);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    /**
     * Opens the enlarged image as a bottom sheet; image rows pass their message text as the small
     * path and their url as the large one.
     */
    private void showBigAvatar(String path, String bigPath) {
        SJChatPhotoInfo avatarInfo = new SJChatPhotoInfo();
        avatarInfo.setUrl(path);
        avatarInfo.setBigUrl(bigPath);
        SJChatBigAvatarFragment mBottomSheetDialog =
                SJChatBigAvatarFragment.newInstance(avatarInfo);
        mBottomSheetDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Drops only the first row whose id matches; the break also keeps the loop from reading past
     * the end after the list shrinks, since size was read once before the loop.
     */
    private void removeMessageById(String msgId) {
        if (msgId == null) {
            return;
        }
        int size = messages.size();
        for (int i = 0; i < size; i++) {
            MessageInfo message = messages.get(i);
            if (msgId.equals(message.getId())) {
                messages.remove(i);
                chatAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Shows a confirm dialog and, when it reports a change, asks the server to add the peer to the
     * blacklist. A statusCode of 0 shows the success string, any other code shows the server's
     * message, and the block popup is dismissed in both cases.
     */
    private void blockUser(String msg) {
        CommonUtils.createNoticeDialog(
                this,
                "提示",
                msg,
                null,
                0,
                "确定",
                getResources().getColor(R.color.chat_custom_dialog_positive),
                new BooleanListener() {
                    @Override
                    public void onChanged(boolean value) {
                        EmojiRepository.getInstance()
                                .manageBlacklist(
                                        friendUid,
                                        1,
                                        new MapCallback() {
                                            @Override
                                            public void onMap(HashMap<Object, Object> map) {
                                                int code = (int) map.get("statusCode");
                                                String message = (String) map.get("message");
                                                if (code == 0) {
                                                    CommonUtils.showToast(
                                                            R.string.sj_chat_block_user_success);
                                                } else {
                                                    CommonUtils.showToast(message);
                                                }
                                                if (blockPopup != null) {
                                                    blockPopup.dismiss();
                                                }
                                            }
                                        });
                    }
                },
                true);
    }

    /**
     * Confirms and sends a report about the peer; whatever the outcome, the server's message is
     * shown as a toast and the block popup is closed.
     */
    private void reportUser(String msg) {
        CommonUtils.createNoticeDialog(
                this,
                "提示",
                msg,
                null,
                0,
                "确定",
                getResources().getColor(R.color.chat_custom_dialog_positive),
                new BooleanListener() {
                    @Override
                    public void onChanged(boolean value) {
                        EmojiRepository.getInstance()
                                .reportUser(
                                        0,
                                        friendUid,
                                        0,
                                        3,
                                        new MapCallback() {
                                            @Override
                                            public void onMap(HashMap<Object, Object> map) {
                                                CommonUtils.showToast((String) map.get("message"));
                                                if (blockPopup != null) {
                                                    blockPopup.dismiss();
                                                }
                                            }
                                        });
                    }
                },
                true);
    }

    /**
     * Sends the current friendNickname as the remark; the only response handling is closing the
     * popup. It is reached only from the debug-mode remark item when relation is 2 or 3.
     */
    private void setRemark() {
        EmojiRepository.getInstance()
                .editRemark(
                        friendUid,
                        friendNickname,
                        new MapCallback() {
                            @Override
                            public void onMap(HashMap<Object, Object> map) {
                                if (blockPopup != null) {
                                    blockPopup.dismiss();
                                }
                            }
                        });
    }

    /**
     * Follows the peer. Codes 0 and -770 are both treated as success: the new relation is read
     * from the response, the follow bar is hidden, and a "sjchat_follow" broadcast carries the
     * relation to other listeners. Any other code shows the server's message.
     */
    private void followUser() {
        EmojiRepository.getInstance()
                .followUser(
                        friendUid,
                        new MapCallback() {
                            @Override
                            public void onMap(HashMap<Object, Object> map) {
                                int statusCode = (int) map.get("statusCode");
                                String message = (String) map.get("message");
                                if (statusCode == 0 || statusCode == -770) {
                                    trackEvent("Follow");
                                    relation = (int) map.get("relation");
                                    followLayout.setVisibility(View.GONE);
                                    CommonUtils.showToast("关注成功");
                                    Intent intent = new Intent();
                                    intent.setAction("sjchat_follow");
                                    intent.putExtra("relation", relation);
                                    sendBroadcast(intent);
                                } else {
                                    CommonUtils.showToast(message);
                                }
                            }
                        });
    }

    /**
     * Fills luckyMessageFormat in argument order: nickname, multiplier, gift name, then gold.
     */
    private String formatLuckyMessage(String nickname, int rate, String giftName, int gold) {
        return String.format(luckyMessageFormat, nickname, rate, giftName, gold);
    }

    /**
     * The format expects from, to, count, gift name, so num is passed before giftName even though
     * the parameters list it last; "A", "B", "Rose", 3 fills the slots as A, B, 3, Rose.
     */
    private String formatGiftMessage(String fromNickname, String toNickname, String giftName, int num) {
        return String.format(giftMessageFormat, fromNickname, toNickname, num, giftName);
    }

    /**
     * Loads the peer's profile. It is applied only when the first returned user's uid equals
     * friendUid; any other response hides the follow bar. A changed, non-empty nickname updates
     * the title and is written to the stored conversation on a separate thread.
     */
    private void loadUserInfo() {
        EmojiRepository.getInstance()
                .fetchUserBaseInfo(
                        friendUid,
                        new MapCallback() {
                            @Override
                            public void onMap(HashMap<Object, Object> map) {
                                int statusCode = (int) map.get("statusCode");
                                if (statusCode == 0 && map.containsKey("userInfos")) {
                                    List<SJChatUserInfo> userList =
                                            (List<SJChatUserInfo>) map.get("userInfos");
                                    if (userList != null && userList.size() > 0) {
                                        if (friendUid == userList.get(0).getUid()) {
                                            SJChatUserInfo userInfo = userList.get(0);
                                            String nickname = userInfo.getNickname();
                                            if (!TextUtils.isEmpty(nickname)) {
                                                if (!nickname.equals(friendNickname)) {
                                                    friendNickname = nickname;
                                                    titleView.setText(friendNickname);
                                                    new Thread(
                                                            new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    messageStore
                                                                            .updateNickname(
                                                                                    myUid,
                                                                                    friendUid,
                                                                                    friendNickname);
                                                                }
                                                            })
                                                            .start();
                                                }
                                            }
                                            // relation is stored before bindUserInfo runs, because
                                            // bindUserInfo reads it to choose between the follow
                                            // and follow-back icon.
                                            relation = userInfo.getRelation();
                                            if (userInfo.getRelation() == 0
                                                    || userInfo.getRelation() == 1) {
                                                followLayout.setVisibility(View.VISIBLE);
                                                bindUserInfo(userInfo);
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
                        });
    }

    /**
     * At most one history load runs at a time; a second call while one is alive, or while its page
     * waits for the UI thread, only clears refreshing and returns, and once hasMore is false
     * nothing more is queried.
     */
    private void loadHistory(Runnable insertTask) {
        // A second call while a load is running or awaiting insertion only clears refreshing, so a
        // first load cannot leave refreshing stuck true.
        if ((loadThread != null && loadThread.isAlive()) || pagePending) {
            refreshing = false;
            return;
        }
        if (!hasMore) return;
        setLoading(true);

        loadThread =
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                // Peers that pass isInRange are queried by the connection's
                                // secondary and primary ids instead of friendUid. The offset is
                                // the current row count, so with 20 rows shown and pageSize 20 the
                                // next query asks for rows 20 to 39.
                                if (CommonUtils.isInRange(friendUid)) {
                                    loadedMessages =
                                            messageStore.listMessagesInRange(
                                                    myUid,
                                                    ChatConnection.getInstance().getSecondaryId(),
                                                    ChatConnection.getInstance().getPrimaryId(),
                                                    messages.size(),
                                                    pageSize);
                                } else {
                                    loadedMessages =
                                            messageStore.listMessages(
                                                    myUid, friendUid, messages.size(), pageSize);
                                }
                                // A null result ends the load without touching the list or
                                // hasMore.
                                if (loadedMessages == null) {
                                    setLoading(false);
                                    return;
                                }
                                // The page is reversed before being placed at the top, so the
                                // store is expected to return it in the opposite order to the one
                                // shown.
                                Collections.reverse(loadedMessages);
                                final List<MessageInfo> page = loadedMessages;

                                // For example, 13 rows against a pageSize of 20 means the end was
                                // reached, and later scrolls to the top query nothing more.
                                if (page.size() < pageSize) {
                                    hasMore = false;
                                } else {
                                    hasMore = true;
                                }
                                // Each message's text is preloaded here on the worker thread,
                                // before the UI thread inserts and draws the page.
                                for (MessageInfo message : page) {
                                    ChatMessageUtils.preload(message.getMessage());
                                }
                                // Raised before posting to the UI thread, so a call that arrives
                                // after this thread ends but before the insert still sees a load
                                // in progress.
                                pagePending = true;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pagePending = false;
                                        // The first page or a recall reload replaces the list. The
                                        // offset then becomes old size plus page size: 0 + 20 = 20
                                        // after the first page and 20 + 20 = 40 after the next.
                                        if (loadOffset == 0) {
                                            messages.clear();
                                        }
                                        loadOffset = messages.size() + page.size();
                                        messages.addAll(0, page);

                                        // refreshRunnable follows a full reload and insertRunnable
                                        // follows a scroll-triggered page, so the redraw matches
                                        // how the list changed.
                                        if (insertTask != null) {
                                            // The list and the adapter are both updated on the UI thread.
                                            insertTask.run();
                                        }
                                    }
                                });
                                // Runs on the worker right after posting, so the loading indicator
                                // can be cleared before the UI thread inserts the page.
                                setLoading(false);
                            }
                        });
        loadThread.start();
    }

    /**
     * Announces the prepended page as a range at position 0, sized by loadedMessages, so existing
     * rows keep their state instead of being fully redrawn.
     */
    private final Runnable insertRunnable =
            new Runnable() {
                @Override
                public void run() {
                    chatAdapter.notifyItemRangeInserted(0, loadedMessages.size());
                }
            };

    /**
     * Creates the gift panel once and reuses it, resetting the count to 1 and the receiver to the
     * peer each time. Its callback only handles send toasts, a successful gift result that reopens
     * the panel, and onParamsReady, which turns the chosen gift into chat messages.
     */
    private void showGiftDialog() {
        if (giftDialog == null) {
            giftDialog = new GiftPanel(this, true);
        }
        giftDialog.setGiftCount(1);
        giftDialog.setReceiver(friendUid, friendNickname, "");
        giftDialog.init(
                myUid,
                friendUid,
                0,
                0,
                ChatManager.getInstance().getGiftTemplates(),
                ChatManager.getInstance().getGiftLists(),
                new GiftCallback() {
                    @Override
                    public void onShow() {}

                    @Override
                    public void onOpen() {}

                    @Override
                    public void onClose() {}

                    @Override
                    public void onReset() {}

                    @Override
                    public void onRefresh() {}

                    @Override
                    public void onGiftSent(
                            int result,
                            int type,
                            String message,
                            String image,
                            String sound,
                            int wealth_level,
                            View targetView,
                            String giftName) {}

                    @Override
                    public void onSendGift(int resultStatus, String tip) {
                        CommonUtils.showToast(tip);
                    }

                    @Override
                    public void onGiftResult(int resultCode, String message) {
                        // On success the bottom panels are closed and the panel is shown again for
                        // the peer through showGiftPanel; any other code shows the server's
                        // message.
                        if (resultCode == 0) {
                            hidePanels();
                            showGiftPanel(friendUid);
                        } else {
                            CommonUtils.showToast(message);
                        }
                    }

                    @Override
                    public void onParamsReady(HashMap<Object, Object> params) {
                        String giftName = (String) params.get("giftname");
                        String giftImage = (String) params.get("giftimage");
                        int luckyBonus = (int) params.get("lotterycount");
                        int luckyGold = (int) params.get("lotterygold");
                        int giftId = (int) params.get("giftid");
                        int giftCount = (int) params.get("giftcount");
                        // Packs the gift as image||name||id||count; for example image "g.png",
                        // name "Rose", id 7 and count 3 give "g.png||Rose||7||3", sent as a type
                        // 25 message.
                        String giftUrl = giftImage + "||" + giftName + "||" + giftId + "||" + giftCount;
                        sendGiftMessage(
                                "", "", 25, 0, giftUrl, giftName, giftCount, 0, 0);
                        // A second type 26 message is sent only when both lottery values are
                        // non-zero, packed as sender||multiplier||gift||image||gold.
                        if (luckyBonus != 0 && luckyGold != 0) {
                            String userName = loginInfo.getUserName();
                            String url = userName + "||" + luckyBonus + "||" + giftName + "||" + giftImage + "||" + luckyGold;
                            sendGiftMessage(
                                    "",
                                    "",
                                    26,
                                    0,
                                    url,
                                    giftName,
                                    0,
                                    luckyBonus,
                                    luckyGold);
                        }
                    }

                    @Override
                    public void onMoneyChanged(long money) {}

                    @Override
                    public void dismiss() {}
                });
        giftDialog.refreshMoney();
    }

    /**
     * Closes whichever panel panelState names and hides the cover. The menu and emoji panels slide
     * out and become GONE only when the animation ends, but panelState is reset at once, so a new
     * panel can be opened during the slide.
     */
    private void hidePanels() {
        coverView.setVisibility(View.GONE);
        switch (panelState) {
            case STATE_KEYBOARD:
                hideKeyboard();
                break;
            case STATE_MENU:
                addMenuHidden = true;
                Animation hideMenu = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
                addMenuLayout.startAnimation(hideMenu);
                hideMenu.setAnimationListener(
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {}

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                addMenuLayout.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                        });
                break;
            case STATE_EMOJI:
                Animation hide = AnimationUtils.loadAnimation(this, R.anim.push_down_out);
                emojiView.startAnimation(hide);
                hide.setAnimationListener(
                        new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {}

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                emojiView.setVisibility(View.GONE);
                                // Once the emoji panel is gone, the input view is told to reset
                                // its emoji state.
                                inputView.resetEmojiState(true);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {}
                        });
                break;
            case STATE_NORMAL:
            default:
                break;
        }
        panelState = STATE_NORMAL;
    }

    private void hideKeyboard() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus can return null when no view has focus; then there is nothing to hide.
        View focus = this.getCurrentFocus();
        if (focus == null) {
            return;
        }
        imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Handles chat broadcasts while the screen is in the foreground. Send-success and receive both
     * re-read the newest rows from the store and replace the list; send-failure marks one row
     * failed; recall reloads from scratch; login and close update the title; a nickname change
     * updates the title when it concerns this peer.
     */
    public class MessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.alsania.send_openfiremsg_success".equals(intent.getAction())) {
                // Skipped during the first load. The query asks for one more row than is shown, so
                // with 25 rows it reads 26 from offset 0, which covers the new row plus everything
                // already loaded.
                if (!refreshing) {
                    List<MessageInfo> latestTemp = null;
                    if (CommonUtils.isInRange(friendUid)) {
                        latestTemp =
                                messageStore.listMessagesInRange(
                                        myUid,
                                        ChatConnection.getInstance().getSecondaryId(),
                                        ChatConnection.getInstance().getPrimaryId(),
                                        0,
                                        messages.size() + 1);
                    } else {
                        latestTemp =
                                messageStore.listMessages(
                                        myUid, friendUid, 0, messages.size() + 1);
                    }
                    if (latestTemp != null && latestTemp.size() > 0) {
                        final List<MessageInfo> finalLatest = latestTemp;
                        MessageInfo lastMsg = null;
                        // The row just sent from this screen, found by lastMessageId, is the one
                        // preloaded; when it is not among the results, the first row returned is
                        // used instead.
                        for (MessageInfo m : finalLatest) {
                            if (m.getId().equals("" + lastMessageId)) {
                                lastMsg = m;
                                break;
                            }
                        }

                        final String preloadText =
                                lastMsg != null ? lastMsg.getMessage() : finalLatest.get(0).getMessage();

                        StringUtil.preload(preloadText, new StringUtil.PreloadCallback() {
                            @Override
                            public void onSuccess() {
                                // The re-query result becomes the new list, reversed into display
                                // order, and is handed to the adapter as a new data set, so
                                // earlier list references no longer match the adapter.
                                messages = finalLatest;
                                Collections.reverse(messages);
                                chatAdapter.setNewInstance(messages);
                                recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                                updateIceBreak();
                            }
                        });
                    }
                }
            } else if ("com.alsania.receive_openfiremsg".equals(intent.getAction())) {
                Bundle b = intent.getExtras();
                String from = b.getString("from");
                int type = b.getInt("type");

                // When both the current peer and the sender pass isInRange, the screen takes the
                // sender as its peer, so a conversation with any in-range account follows whoever
                // wrote last.
                if (CommonUtils.isInRange(friendUid)
                        && CommonUtils.isInRange(Integer.parseInt(from))) {
                    friendUid = Integer.parseInt(from);
                }
                // Only messages from the peer trigger a reply with requestJson (skipped for type
                // 4) and mark the conversation read; the list is re-queried for every incoming
                // message.
                if (Integer.parseInt(from) == friendUid) {
                    if (type != 4) {
                        ChatConnection.getInstance().sendMessage("" + friendUid, requestJson, SJChatActivity.this);
                    }
                    messageStore.markConversationRead(1, friendUid, myUid);
                }
                List<MessageInfo> latestTemp = null;
                if (CommonUtils.isInRange(friendUid)) {
                    latestTemp =
                            messageStore.listMessagesInRange(
                                    myUid,
                                    ChatConnection.getInstance().getSecondaryId(),
                                    ChatConnection.getInstance().getPrimaryId(),
                                    0,
                                    messages.size() + 1);
                } else {
                    latestTemp = messageStore.listMessages(myUid, friendUid, 0, messages.size() + 1);
                }
                if (latestTemp != null && latestTemp.size() > 0) {
                    final List<MessageInfo> finalLatest = latestTemp;
                    StringUtil.preload(latestTemp.get(0).getMessage(), new StringUtil.PreloadCallback() {
                        @Override
                        public void onSuccess() {
                            messages = finalLatest;
                            Collections.reverse(messages);
                            chatAdapter.setNewInstance(messages);
                            recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                            updateIceBreak();
                        }
                    });
                }
            } else if ("com.alsania.action_openfire_msg_sendfail".equals(intent.getAction())) {
                if (messages != null) {
                    // The failed row is found by comparing its id parsed as a long; state 4 is the
                    // value other paths here also use for a failed upload, and only the first
                    // match is changed.
                    long id = intent.getLongExtra("msgid", -1);
                    for (MessageInfo msg : messages) {
                        if (id == Long.parseLong(msg.getId())) {
                            msg.setState(4);
                            String text = msg.getMessage();
                            if (StringUtil.needsPreload(text)) {
                                StringUtil.preload(text, new StringUtil.PreloadCallback() {
                                    @Override
                                    public void onSuccess() {chatAdapter.notifyDataSetChanged();}
                                });
                            }
                            break;
                        }
                    }
                    chatAdapter.setNewInstance(messages);
                }
                // abortBroadcast stops an ordered broadcast from reaching receivers of lower
                // priority; the filter is registered with priority 1000.
                abortBroadcast();
            } else if ("sjchat_recall".equals(intent.getAction())) {
                // A recall for this peer resets paging and clears the list, then reloads the first
                // page with a full redraw.
                int uid = intent.getIntExtra("userId", 0);
                if (uid != 0 && uid == friendUid) {
                    loadOffset = 0;
                    hasMore = true;
                    messages.clear();
                    loadHistory(refreshRunnable);
                }
            } else if ("com.alsania.action_openfire_login_success".equals(intent.getAction())) {
                // Both title updates check for null because the broadcast may arrive before or
                // after the views are found.
                if (titleView != null) {
                    titleView.setText(friendNickname != null ? friendNickname : "");
                    // Banned accounts post their show id and ban reason
                    if (ChatConnection.getInstance().isCachedConfig()) {
                        sendText("showid:" + showId + "<br>封号原因:" + banReason);
                    }
                }
            } else if ("com.alsania.action_openfire_connect_close".equals(intent.getAction())) {
                if (titleView != null) {
                    titleView.setText("未连接");
                }
            } else if ("sjchat_change_nickname".equals(intent.getAction())) {
                // A nickname broadcast for another uid is ignored, and an empty nickname leaves
                // the current one in place.
                int uid = intent.getIntExtra("fuid", 0);
                if (uid == friendUid) {
                    String nickname = intent.getStringExtra("fnickname");
                    if (!TextUtils.isEmpty(nickname)) {
                        friendNickname = nickname;
                        if (titleView != null) {
                            titleView.setText(friendNickname);
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the vertical list and the adapter. When scrolling stops with the first row fully
     * visible, the next older page is requested; loadHistory itself ignores requests while a page
     * is loading or after the last page.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(
                            RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (recyclerView.getAdapter() != null
                                    && recyclerView.getAdapter().getItemCount() > 0) {
                                LinearLayoutManager layoutManager =
                                        (LinearLayoutManager) recyclerView.getLayoutManager();
                                if (layoutManager != null) {
                                    int pos = layoutManager.findFirstCompletelyVisibleItemPosition();
                                    if (pos == 0) {
                                        loadHistory(insertRunnable);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onScrolled(
                            RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
        // The adapter is given this list object itself, so later in-place changes to messages are
        // what it displays until setNewInstance swaps the list.
        messages = new ArrayList<>();
        chatAdapter =
                new MessageAdapter(
                        messages,
                        this,
                        myUid,
                        loginInfo.getAvatar(),
                        friendAvatar,
                        CommonUtils.isInRange(friendUid),
                        isOfficial,
                        1);
        chatAdapter.setOnItemChildClickListener(this);
        chatAdapter.setOnItemChildLongClickListener(this);
        recyclerView.setAdapter(chatAdapter);
    }

    /**
     * Creates and stores a placeholder row for an image or video before its upload starts. It runs
     * on the executor thread: the store insert happens there, and only the list change and redraw
     * are posted to the UI thread. It returns null without login info or when the insert yields a
     * negative id.
     */
    private MessageInfo createMessage(String message, String url, int type) {
        if (loginInfo == null) {
            return null;
        }
        long sendMessageTimeStamp = System.currentTimeMillis() / 1000;
        long sysDateline;
        // Each new row's sysdateline is one more than the last shown row's, or 0 for an empty
        // list; a last value of 41 gives 42.
        if (messages == null || messages.size() == 0) {
            sysDateline = 0;
        } else {
            sysDateline = messages.get(messages.size() - 1).getSysdateline() + 1;
        }
        String messageKey = CommonUtils.generateUniqueId();
        MessageInfo msgInfo =
                new MessageInfo(
                        myUid,
                        friendUid,
                        null,
                        type,
                        2,
                        sendMessageTimeStamp,
                        myUid,
                        message,
                        12,
                        13,
                        loginInfo.getAvatar(),
                        loginInfo.getGender(),
                        0,
                        url,
                        "",
                        sysDateline,
                        loginInfo.getUserName());
        msgInfo.setMessageKey(messageKey);
        long messageId = -1;
        try {
            messageId = messageStore.insertMessage(msgInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (messageId < 0) {
            return null;
        }
        // The store id becomes the message id, which sendMediaMessage later requires and parses as
        // an integer.
        msgInfo.setId("" + messageId);

        MessageUserInfo userInfo =
                new MessageUserInfo(
                        myUid,
                        friendUid,
                        null,
                        type,
                        2,
                        sendMessageTimeStamp,
                        myUid,
                        friendAvatar,
                        loginInfo.getGender(),
                        friendNickname,
                        relation,
                        friendUid);
        userInfo.setMessageKey(messageKey);
        try {
            messageStore.saveNewUser(userInfo, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                messages.add(msgInfo);
                // The input box is cleared only when no draft was pending; draftText is cleared
                // after the row is added.
                if (TextUtils.isEmpty(draftText)) {
                    inputView.setEdChat("");
                }
                chatAdapter.setPlayEnterAnimation(true);
                chatAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                draftText = "";
            }
        });
        return msgInfo;
    }

    /**
     * Uploads a compressed image for an existing placeholder row. On success the returned "pic"
     * address becomes both url and thumbnail, the panels are reset and the row is sent as type 2;
     * on failure an offline toast may appear and the row is marked state 4 in memory and in the
     * store.
     */
    private void sendImage(String filePath, MessageInfo msgInfo) {
        EmojiRepository.getInstance()
                .uploadMessagePic(
                        myUid,
                        filePath,
                        isSpecialFriend,
                        isSpecialFriend ? 8 : 10,
                        msgInfo,
                        new MapCallback() {
                            @Override
                            public void onMap(HashMap<Object, Object> map) {
                                int code = (int) map.get("code");
                                MessageInfo info = map.get("messageInfo") instanceof MessageInfo ? (MessageInfo) map.get("messageInfo") : null;
                                if (code == 0) {
                                    String url = (String) map.get("pic");
                                    String thumbUrl = (String) map.get("pic");

                                    addMenuHidden = true;
                                    inputView.setEdChat("");
                                    emojiView.setVisibility(View.GONE);
                                    addMenuLayout.setVisibility(View.GONE);

                                    if (info != null) {
                                        info.setUrl(url);
                                        info.setThumburl(thumbUrl);
                                        sendMediaMessage(info, 2, "");
                                    }
                                } else {
                                    if (!CommonUtils.isNetworkConnected(SJChatActivity.this)) {
                                        CommonUtils.showToast(R.string.no_connectivity_internet);
                                    }
                                    if (info != null) {
                                        info.setState(4);
                                        messageStore.updateStateByKey(4, info.getMessageKey());
                                        chatAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
    }

    /**
     * Uploads a video for an existing placeholder row. Success needs the local path, the remote
     * url and the row: the local path is saved on the row and the remote url is passed separately
     * for sending. On failure the row is marked state 4, and the local file is deleted only when
     * the compressed flag marks it as a temporary copy.
     */
    private void sendVideo(String filePath, boolean compressed, MessageInfo msgInfo) {
        EmojiRepository.getInstance()
                .uploadMessageVideo(
                        filePath,
                        compressed,
                        msgInfo,
                        new MapCallback() {
                            @Override
                            public void onMap(HashMap<Object, Object> map) {
                                MessageInfo info = map.get("messageInfo") instanceof MessageInfo ? (MessageInfo) map.get("messageInfo") : null;
                                String temp = map.get("videoPath") instanceof String ? (String) map.get("videoPath") : null;
                                boolean compressed = map.get("compressed") instanceof Boolean ? (boolean) map.get("compressed") : false;
                                int code = (int) map.get("code");
                                if (code == 0) {
                                    addMenuHidden = true;
                                    inputView.setEdChat("");
                                    emojiView.setVisibility(View.GONE);
                                    String url = map.get("videoUrl") instanceof String ? (String) map.get("videoUrl") : null;
                                    if (!TextUtils.isEmpty(temp) && !TextUtils.isEmpty(url) && info != null) {
                                        info.setUrl(temp);
                                        info.setThumburl(temp);
                                        sendMediaMessage(info, 8, url);
                                    }
                                } else {
                                    if (info != null) {
                                        info.setState(4);
                                        messageStore.updateStateByKey(4, info.getMessageKey());
                                        chatAdapter.notifyDataSetChanged();
                                    }
                                    if (!TextUtils.isEmpty(temp) && compressed) {
                                        File cacheFile = new File(temp);
                                        if (cacheFile.exists()) {
                                            cacheFile.delete();
                                        }
                                    }
                                }
                            }
                        });
    }

    /**
     * Fills the follow bar from the profile; level badges are shown only when their image urls are
     * non-empty, and the living animation is shown only for an anchor whose live status is 1.
     */
    private void bindUserInfo(SJChatUserInfo userInfo) {
        if (userInfo == null) return;
        ImageLoader2.loadImageCroppedWithSize(this, userInfo.getAvatar(), R.drawable.defalt_big_image, R.drawable.defalt_big_image, followAvatar);
        followNickname.setText(userInfo.getNickname());
        followIntro.setText(userInfo.getIntro());
        followButton.setImageResource(
                relation == 0
                        ? R.drawable.icon_sjchat_follow
                        : R.drawable.icon_sj_chat_followback);
        if (!TextUtils.isEmpty(userInfo.getAnchorLevelUrl())) {
            anchorLevelView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageDefault(this, userInfo.getAnchorLevelUrl(), anchorLevelView);
        } else {
            anchorLevelView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(userInfo.getUserLevelUrl())) {
            userLevelView.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageDefault(this, userInfo.getUserLevelUrl(), userLevelView);
        } else {
            userLevelView.setVisibility(View.GONE);
        }
        if (userInfo.isAnchor()) {
            if (userInfo.getLiveStatus() == 1) {
                livingView.setVisibility(View.VISIBLE);
                if (!livingView.k()) {
                    ImageLoader2.startOrLoadSvga(this, "living.svga", livingView);
                }
            } else {
                if (livingView.k()) {
                    ImageLoader2.stopSvgaIfPlaying(livingView);
                }
                livingView.setVisibility(View.GONE);
            }
        } else {
            if (livingView.k()) {
                ImageLoader2.stopSvgaIfPlaying(livingView);
            }
            livingView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the four guide images only when exactly four emojis were picked, loading each one's
     * gif.
     */
    private void bindIceBreakImages() {
        if (iceBreakEmojis.size() == 4) {
            ImageLoader2.loadImageSized(this, iceBreakEmojis.get(0).getOrigin().getGif(), R.drawable.icon_default_emoji, R.drawable.icon_default_emoji, iceBreakImage1);
            ImageLoader2.loadImageSized(this, iceBreakEmojis.get(1).getOrigin().getGif(), R.drawable.icon_default_emoji, R.drawable.icon_default_emoji, iceBreakImage2);
            ImageLoader2.loadImageSized(this, iceBreakEmojis.get(2).getOrigin().getGif(), R.drawable.icon_default_emoji, R.drawable.icon_default_emoji, iceBreakImage3);
            ImageLoader2.loadImageSized(this, iceBreakEmojis.get(3).getOrigin().getGif(), R.drawable.icon_default_emoji, R.drawable.icon_default_emoji, iceBreakImage4);
        }
    }

    /**
     * Sends a click event for the private chat page that carries both uids.
     */
    private void trackEvent(String name) {
        ChatManager chatManager = ChatManager.getInstance();
        EventBuilder eventBuilder = EventBuilder.create();
        eventBuilder.setCategory("Chat");
        eventBuilder.setPage("PrivateChat");
        eventBuilder.setEvent(name);
        eventBuilder.setClickType(ClickType.Click);
        eventBuilder.putParam("uid", myUid);
        eventBuilder.putParam("touid", friendUid);
        chatManager.sendEvent(eventBuilder.build());
    }

    /**
     * Stores and sends a gift row. It proceeds only for type 2 with text, type 3 with a url, or
     * type 25 or 26 with a non-empty giftUrl, and only when checkVipLimit allows it; otherwise a
     * confirm dialog shows the limit text. The shown callers use only types 25 and 26.
     */
    private void sendGiftMessage(
            String message,
            String url,
            int type,
            int isrevised,
            String giftUrl,
            String giftName,
            int giftNum,
            int lotteryCount,
            int lotteryGold) {
        long sendMessageTimeStamp = System.currentTimeMillis() / 1000;

        if (((type == 2 && message != null && !message.equals(""))
                || (type == 3 && url != null && !url.equals("")))
                || (type == 25 && !giftUrl.equals(""))
                || (type == 26 && !giftUrl.equals(""))) {
            boolean enable = messageStore.checkVipLimit("4", myUid, friendUid);
            if (!enable) {
                CommonUtils.showConfirmDialog(
                        SJChatActivity.this,
                        messageStore.getChatReplay(116, friendGender, loginInfo.getGender(), "0"),
                        getString(R.string.have_card),
                        getString(R.string.leave_out));
            } else {
                long sysDateline;
                if (messages == null || messages.size() == 0) {
                    sysDateline = 0;
                } else {
                    sysDateline = messages.get(messages.size() - 1).getSysdateline() + 1;
                }
                String giftMessage = null;
                // Types 25 and 26 get generated display text from the gift and lottery formats;
                // other types keep it null.
                if (type == 25) {
                    giftMessage = formatGiftMessage(loginInfo.getUserName(), friendNickname, giftName, giftNum);
                } else if (type == 26) {
                    giftMessage = formatLuckyMessage(loginInfo.getUserName(), lotteryCount, giftName, lotteryGold);
                }
                MessageInfo msgInfo =
                        new MessageInfo(
                                myUid,
                                friendUid,
                                giftMessage,
                                type,
                                2,
                                sendMessageTimeStamp,
                                myUid,
                                message,
                                12,
                                13,
                                loginInfo.getAvatar(),
                                loginInfo.getGender(),
                                isrevised,
                                url,
                                giftUrl,
                                sysDateline,
                                loginInfo.getUserName());
                if(type == 25){
                    msgInfo.setMsgType(3);
                }
                msgInfo.setGiftNum(giftNum);
                // Lottery values are stored only when both are non-zero, so a bonus without gold
                // is saved as 0 and 0.
                if (lotteryCount != 0 && lotteryGold != 0) {
                    msgInfo.setLotteryCount(lotteryCount);
                    msgInfo.setLotteryGold(lotteryGold);
                } else {
                    msgInfo.setLotteryCount(0);
                    msgInfo.setLotteryGold(0);
                }

                String messageKey = CommonUtils.generateUniqueId();
                msgInfo.setMessageKey(messageKey);
                long messageId = -1;
                try {
                    messageId = messageStore.insertMessage(msgInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A failed insert stops here, before the user row, the list or the scheduler is
                // touched.
                if (messageId < 0) {
                    return;
                }

                if (loginInfo != null) {
                    MessageUserInfo userInfo =
                            new MessageUserInfo(
                                    myUid,
                                    friendUid,
                                    giftMessage,
                                    type,
                                    2,
                                    sendMessageTimeStamp,
                                    myUid,
                                    friendAvatar,
                                    loginInfo.getGender(),
                                    friendNickname,
                                    relation,
                                    friendUid);
                    userInfo.setMessageKey(messageKey);
                    if (TextUtils.isEmpty(draftText)) {
                        inputView.setEdChat("");
                    }

                    try {
                        messageStore.saveNewUser(userInfo, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                msgInfo.setId("" + messageId);

                String serialized = MessageJson.toJsonString(msgInfo, loginInfo.getUserName(), relation);

                // The count for the same "4" limit checked above is incremented before the message
                // is scheduled.
                messageStore.incrementVipNum(myUid, friendUid, "4");

                MessageScheduler.getInstance(getApplicationContext())
                        .schedule(friendUid, messageId, serialized, messageStore);
                messages.add(msgInfo);
                chatAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
            // draftText is cleared even when the limit dialog was shown instead of sending.
            draftText = "";
        }
    }

    /**
     * Sends an uploaded image or video row. It needs a row with an id; the store first receives
     * the row's local url and thumbnail, and only then, for type 8, does the in-memory row switch
     * to the remote videoUrl, so the serialized message carries the remote address while the
     * stored row keeps the local path.
     */
    private void sendMediaMessage(MessageInfo msgInfo, int type, String videoUrl) {
        if (msgInfo == null) {
            return;
        }
        if (TextUtils.isEmpty(msgInfo.getId())) {
            return;
        }
        messageStore.updateMessageUrls(msgInfo.getMessageKey(), msgInfo.getUrl(), msgInfo.getThumburl());
        if (type == 8) {
            msgInfo.setUrl(videoUrl);
            msgInfo.setThumburl(videoUrl);
        }
        String serialized = CommonUtils.messageToJson(msgInfo, loginInfo.getUserName(), relation);

        // The id is parsed with Integer.parseInt, so it must be a decimal integer, which
        // createMessage's numeric id provides.
        MessageScheduler.getInstance(getApplicationContext())
                .schedule(friendUid, Integer.parseInt(msgInfo.getId()), serialized, messageStore);
    }

    /**
     * Sends a text row. A pending draftText wins over the argument; null, empty and
     * whitespace-only text is dropped because the regex must match the whole string, so "   "
     * returns early. The row is stored, added and drawn at once, and scheduling follows 200 ms
     * later.
     */
    private void sendText(Object obj) {
        long sendMessageTimeStamp = System.currentTimeMillis() / 1000;
        String sendMessage = "";
        if (!TextUtils.isEmpty(draftText)) {
            sendMessage = draftText;
        } else if (obj != null) {
            sendMessage = (String) obj;
        }
        if (sendMessage == null
                || sendMessage.equals("")
                || (sendMessage != null && sendMessage.matches("\\s*"))) {
            return;
        }
        long sysDateline;
        if (messages == null || messages.size() == 0) {
            sysDateline = 0;
        } else {
            sysDateline = messages.get(messages.size() - 1).getSysdateline() + 1;
        }
        MessageInfo msgInfo =
                new MessageInfo(
                        myUid,
                        friendUid,
                        sendMessage,
                        1,
                        0,
                        sendMessageTimeStamp,
                        myUid,
                        "",
                        12,
                        13,
                        loginInfo.getAvatar(),
                        loginInfo.getGender(),
                        0,
                        "",
                        "",
                        sysDateline,
                        loginInfo.getUserName());
        // State 2 is the value the video click handler reports as still sending.
        msgInfo.setState(2);
        String messageKey = CommonUtils.generateUniqueId();
        msgInfo.setMessageKey(messageKey);
        long messageId = -1;
        try {
            messageId = messageStore.insertMessage(msgInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (messageId < 0) {
            return;
        }
        if (loginInfo != null) {
            MessageUserInfo userInfo =
                    new MessageUserInfo(
                            myUid,
                            friendUid,
                            sendMessage,
                            1,
                            2,
                            sendMessageTimeStamp,
                            myUid,
                            friendAvatar,
                            loginInfo.getGender(),
                            friendNickname,
                            relation,
                            friendUid);
            userInfo.setIsOfficial(isOfficial);
            userInfo.setMessageKey(messageKey);
            try {
                messageStore.saveNewUser(userInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Remembered so the send-success broadcast can preload this row's text.
        lastMessageId = messageId;
        msgInfo.setId("" + messageId);
        String msgText = msgInfo.getMessage();
        if (StringUtil.needsPreload(msgText)) {
            StringUtil.preload(msgText, new StringUtil.PreloadCallback() {
                @Override
                public void onSuccess() {

                }
            });
        }
        messages.add(msgInfo);
        chatAdapter.setPlayEnterAnimation(true);
        chatAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
        MessageInfo finalMsgInfo = msgInfo;
        long finalMessageId = messageId;
        // The serialized send and the draftText reset run 200 ms after the row is drawn; a second
        // send inside that window still sees the old draft.
        recyclerView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        String serialized =
                                MessageJson.toJsonString(finalMsgInfo, loginInfo.getUserName(), relation);
                        MessageScheduler.getInstance(getApplicationContext())
                                .schedule(friendUid, finalMessageId, serialized, messageStore);
                        draftText = "";
                    }
                },
                200);
    }

    /**
     * Sends a sticker as a type 12 row whose text is the gif address. The unbound-phone check may
     * block it first. Width and height are stored as "w_h", for example 120 and 80 give "120_80";
     * unlike text, it is scheduled without delay.
     */
    private void sendEmoji(SMEmoji emoji) {
        if (ChatManager.getInstance()
                .interceptUnboundPhone(
                        false, emoji, TextUtils.equals(isOfficial, "1") ? true : false)) {
            return;
        }
        long sendMessageTimeStamp = System.currentTimeMillis() / 1000;
        long sysDateline;
        if (messages == null || messages.size() == 0) {
            sysDateline = 0;
        } else {
            sysDateline = messages.get(messages.size() - 1).getSysdateline() + 1;
        }
        MessageInfo msgInfo =
                new MessageInfo(
                        myUid,
                        friendUid,
                        emoji.getGif(),
                        12,
                        0,
                        sendMessageTimeStamp,
                        myUid,
                        "",
                        12,
                        13,
                        loginInfo.getAvatar(),
                        loginInfo.getGender(),
                        0,
                        "",
                        "",
                        sysDateline,
                        loginInfo.getUserName());
        msgInfo.setState(2);
        msgInfo.setMemeSize(emoji.getW() + "_" + emoji.getH());

        String messageKey = CommonUtils.generateUniqueId();
        msgInfo.setMessageKey(messageKey);
        long messageId = -1;
        try {
            messageId = messageStore.insertMessage(msgInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (messageId < 0) {
            return;
        }
        if (loginInfo != null) {
            MessageUserInfo userInfo =
                    new MessageUserInfo(
                            myUid,
                            friendUid,
                            emoji.getGif(),
                            12,
                            2,
                            sendMessageTimeStamp,
                            myUid,
                            friendAvatar,
                            loginInfo.getGender(),
                            friendNickname,
                            relation,
                            friendUid);
            userInfo.setIsOfficial(isOfficial);
            userInfo.setMessageKey(messageKey);
            userInfo.setMemeSize(emoji.getW() + "_" + emoji.getH());
            try {
                messageStore.saveNewUser(userInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        lastMessageId = messageId;
        msgInfo.setId("" + messageId);
        messages.add(msgInfo);
        chatAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
        String serialized = MessageJson.toJsonString(msgInfo, loginInfo.getUserName(), relation);
        MessageScheduler.getInstance(getApplicationContext())
                .schedule(friendUid, messageId, serialized, messageStore);
        trackEvent("ConfirmLook");
    }

    /**
     * Builds the block sheet: block and report each open their own confirm dialog, cancel closes
     * the sheet, and the remark item appears only in debug mode and only acts when relation is 2
     * or 3. The PopupDialog is reused, but its view is inflated again on each call.
     */
    private void showBlockPopup() {
        if (blockPopup == null) blockPopup = new PopupDialog();
        LayoutInflater inflater = LayoutInflater.from(this);
        View popupView = inflater.inflate(R.layout.layout_sj_chat_block_popup_item, null);
        TextView tv_block_confirm = popupView.findViewById(R.id.tv_block_confirm);
        tv_block_confirm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        blockUser(getString(R.string.sj_chat_block_user_alert));
                    }
                });

        TextView tv_report = popupView.findViewById(R.id.tv_report_user);
        tv_report.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportUser(getString(R.string.sj_chat_report_user_alert));
                    }
                });

        TextView tv_block_cancel = popupView.findViewById(R.id.tv_block_cancel);
        tv_block_cancel.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        blockPopup.dismiss();
                    }
                });

        TextView tv_set_remark = popupView.findViewById(R.id.tv_set_remark);
        View line = popupView.findViewById(R.id.remark_line);
        if (ChatManager.getInstance().isDebugMode()) {
            tv_set_remark.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
            tv_set_remark.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (relation != 2 && relation != 3) {
                                CommonUtils.showToast("关注后才能给Ta设置备注名哦~");
                                return;
                            }
                            setRemark();
                        }
                    });
        } else {
            tv_set_remark.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        blockPopup.showDialogWithCancelable(
                this,
                popupView,
                1.0f,
                Gravity.BOTTOM,
                -1,
                CommonUtils.dipToPx(152),
                R.style.dialog_transparent,
                true,
                true);
    }

    /**
     * Shows the long-press menu for one row; msgShape is 0 for the user's own text, 1 for the
     * peer's text and 2 for images, as chosen by onItemChildLongClick.
     */
    private void showMessageMenu(View anchorView, MessageInfo message, int msgShape) {
        menuPopup =
                new ChatMenuPopupWindow(
                        this,
                        msgShape,
                        new ChatMenuPopupWindow.MenuActionListener() {
                            @Override
                            public void onCopy() {
                                if (message != null) {
                                    ClipboardManager clip =
                                            (ClipboardManager)
                                                    getSystemService(Context.CLIPBOARD_SERVICE);
                                    clip.setText(message.getMessage());
                                    CommonUtils.showToast("已复制到剪贴板");
                                    menuPopup.dismiss();
                                }
                            }

                            @Override
                            public void onDelete() {
                                if (message != null) {
                                    // The store row is deleted by id and dateline, the shown row
                                    // is removed, and a "sjchat_delete" broadcast lets other
                                    // screens refresh; deleting a type 12 sticker is also tracked.
                                    messageStore.deleteMessageById(
                                            message.getId(), message.getDateline());
                                    removeMessageById(message.getId());
                                    Intent intent = new Intent();
                                    intent.setAction("sjchat_delete");
                                    sendBroadcast(intent);
                                    menuPopup.dismiss();
                                    if (message.getType() == 12) {
                                        trackEvent("DeletePressConfirmLook");
                                    }
                                }
                            }

                            @Override
                            public void onRepeat() {
                                if (message != null) {
                                    // Resending goes through draftText, because sendText prefers a
                                    // pending draft over its argument.
                                    draftText = message.getMessage();
                                    sendText(null);
                                    menuPopup.dismiss();
                                }
                            }
                        });
        menuPopup.showPopupWindow(anchorView);
    }

    /**
     * Only called from the callback installed by showGiftDialog, so giftDialog is already set; an
     * open panel is closed before being shown again.
     */
    private void showGiftPanel(int receiverId) {
        if (giftDialog != null && giftDialog.isDialogShowing()) {
            giftDialog.dismissDialog();
        }
        giftDialog.show(receiverId);
    }

    /**
     * Official accounts never open a user card; other uids are opened through a custom URL
     * broadcast.
     */
    private void openUserCard(int uid) {
        if (!TextUtils.isEmpty(isOfficial) && isOfficial.equals("1")) return;
        // Jump to the personal data page
        String url = "showself://usercard/" + uid;
        ChatManager.getInstance().sendCustomUrlBroadcast(this, url, null);
    }

    /**
     * When the keyboard appears, the emoji and add menus are closed, the list jumps to the newest
     * row and panelState becomes STATE_KEYBOARD. Nothing happens when it hides, so the state stays
     * STATE_KEYBOARD until hidePanels runs.
     */
    private void initKeyboardListener() {
        KeyboardWatcher.watch(
                this,
                new KeyboardWatcher.KeyboardListener() {
                    @Override
                    public void onKeyboardShown(int keyboardHeight) {
                        if (inputView != null) {
                            inputView.resetEmojiState(true);
                        }
                        if (addMenuLayout != null) {
                            addMenuLayout.setVisibility(View.GONE);
                        }
                        if (emojiView != null) {
                            emojiView.setVisibility(View.GONE);
                        }
                        if (recyclerView != null) {
                            recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                        }
                        if (coverView != null) {
                            coverView.setVisibility(View.VISIBLE);
                        }
                        panelState = STATE_KEYBOARD;
                        addMenuHidden = true;

                        ChatManager chatManager = ChatManager.getInstance();
                        EventBuilder builder = EventBuilder.create();
                        builder.setCategory("Chat");
                        builder.setPage("PrivateChat");
                        builder.setEvent("PrivateMessage");
                        builder.setClickType(ClickType.Click);
                        chatManager.sendEvent(builder.build());
                    }

                    @Override
                    public void onKeyboardHidden(int keyboardHeight) {
                    }
                });
    }

    /**
     * Runs on the executor for one picker result. destroyed is reset to false at the start and
     * checked before each photo, so finish stops the rest of the batch. An empty type skips a
     * photo, and an exception only skips the current one.
     */
    private void sendPhotos(ArrayList<Photo> photos) {
        destroyed = false;
        for (int i = 0; i < photos.size(); i++) {
            if (destroyed) {
                return;
            }
            Photo p = photos.get(i);
            if (TextUtils.isEmpty(p.type)) {
                continue;
            }

            try {
                // A photo is treated as video when its type contains "video"; an empty type is
                // skipped.
                if (p.type.contains("video")) {
                    sendVideoPhoto(p);
                } else {
                    sendImagePhoto(p);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A photo without a uri is skipped; the file is compressed before its placeholder row is
     * created, so a missing compressed file leaves no row behind.
     */
    private void sendImagePhoto(Photo photo) {
        if (photo.uri == null) {
            return;
        }
        // The path is used when set; otherwise it is resolved from the uri.
        String path = TextUtils.isEmpty(photo.path) ? PhotoUtils.getPhotoPath(photo.uri, this) : photo.path;
        File file = PhotoUtils.compressPhoto(path, -1);
        if (!file.exists()) {
            return;
        }
        // The placeholder row is created before upload so it appears at once; sendImage later
        // completes or fails that same row.
        MessageInfo info = createMessage("", "", 2);
        if (info == null) {
            return;
        }
        sendImage(file.getAbsolutePath(), info);
    }

    /**
     * The placeholder row is created before compression starts; a compression failure marks it
     * state 4, and success passes the result path and its compressed flag to sendVideo.
     */
    private void sendVideoPhoto(Photo photo) {
        MessageInfo info = createMessage("", "", 8);
        if (info == null) {
            return;
        }
        VideoCompressHelper.compressVideo(
                photo.path,
                photo.duration,
                new VideoCompressHelper.CompressListener() {
                    @Override
                    public void onSuccess(CompressResult result) {
                        sendVideo(result.path, result.compressed, info);
                    }

                    @Override
                    public void onFailure() {
                        info.setState(4);
                        messageStore.updateStateByKey(4, info.getMessageKey());
                        chatAdapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * Finds the views and wires clicks, then reads the login info and intent extras, and builds
     * the list last, because initRecyclerView needs myUid, loginInfo, friendAvatar and isOfficial
     * to be set.
     */
    @Override
    public void initView() {
        titleView = findViewById(R.id.tv_chat_title);
        backButton = findViewById(R.id.iv_chat_back);
        blockButton = findViewById(R.id.iv_chat_block);
        recyclerView = findViewById(R.id.sj_chat_recycler);

        backButton.setOnClickListener(this);
        blockButton.setOnClickListener(this);

        inputView = findViewById(R.id.sj_chat_input_view);
        inputContainer = findViewById(R.id.ll_input);

        coverView = findViewById(R.id.chat_view_cover);
        coverView.setOnClickListener(this);

        emojiView = findViewById(R.id.sj_emoji_view);
        emojiView.setupPager(getSupportFragmentManager(), this);
        emojiView.setVisibility(View.GONE);

        addMenuLayout = findViewById(R.id.ll_chat_add);
        addMenuLayout.setVisibility(View.GONE);
        photoButton = findViewById(R.id.bt_chat_photo);
        photoButton.setOnClickListener(this);
        findViewById(R.id.bt_chat_camera).setOnClickListener(this);

        followLayout = findViewById(R.id.rl_follow_chat);
        followAvatar = findViewById(R.id.iv_chat_follow_avatar);
        livingView = findViewById(R.id.svga_chat_follow_living);
        followNickname = findViewById(R.id.tv_follow_chat_nickname);
        anchorLevelView = findViewById(R.id.iv_follow_anchor_level);
        userLevelView = findViewById(R.id.iv_follow_user_level);
        followIntro = findViewById(R.id.tv_follow_chat_intro);
        followButton = findViewById(R.id.iv_chat_follow);
        followButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);

        iceBreakLayout = findViewById(R.id.ll_chat_iceBreak);
        iceBreakImage1 = findViewById(R.id.iv_chat_icebreak_1);
        iceBreakImage2 = findViewById(R.id.iv_chat_icebreak_2);
        iceBreakImage3 = findViewById(R.id.iv_chat_icebreak_3);
        iceBreakImage4 = findViewById(R.id.iv_chat_icebreak_4);
        iceBreakDelete = findViewById(R.id.iv_chat_icebreak_delete);
        iceBreakImage1.setOnClickListener(this);
        iceBreakImage2.setOnClickListener(this);
        iceBreakImage3.setOnClickListener(this);
        iceBreakImage4.setOnClickListener(this);
        iceBreakDelete.setOnClickListener(this);

        loginInfo = GiftPrefs.getLoginInfo();
        Bundle b = getIntent().getExtras();
        // Banned accounts open with the uid and ban reason passed in
        if (ChatConnection.getInstance().isCachedConfig()) {
            myUid = b.getInt("uid");
            banReason = b.getString("reason", "违规");
            showId = b.getString("showId", "");
            inputView.hideButtons();
        } else {
            myUid = loginInfo.getUserId();
        }
        friendUid = b.getInt("fuid");
        friendGender = b.getInt("f_gender");
        friendAvatar = b.getString("favatar");
        friendNickname = b.getString("fnickname");
        // "1" marks an official account
        isOfficial = b.getString("isOfficial", "0");
        // skip_type 2 opens the gift panel
        skipType = b.getInt("skip_type");
        // Non-official peers get the block button; only official peers can set isSpecialFriend.
        if (TextUtils.isEmpty(isOfficial) || !TextUtils.equals(isOfficial, "1")) { // non-official number
            blockButton.setVisibility(View.VISIBLE);
        } else {
            isSpecialFriend = CommonUtils.isInRange(friendUid);
            blockButton.setVisibility(View.GONE);
        }

        inputView.bindActions(this, isOfficial);
        executor = Executors.newSingleThreadExecutor();
        initRecyclerView();
    }

    /**
     * Prepares the broadcast filter, which onResume registers, starts the connection check,
     * creates the store and loads the first history page with refreshing raised. The follow bar is
     * fetched only outside cached-config mode, and a skip_type of 2 opens the gift panel once if
     * the unbound-phone check allows it.
     */
    @Override
    public void initData() {
        messageReceiver = new MessageReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction("com.alsania.receive_openfiremsg");
        intentFilter.addAction("com.alsania.send_openfiremsg_success");
        intentFilter.addAction("com.alsania.action_openfire_msg_sendfail");
        intentFilter.addAction("com.alsania.action_openfire_login_success");
        intentFilter.addAction("com.alsania.action_openfire_connect_close");
        intentFilter.addAction("sjchat_recall");
        intentFilter.addAction("sjchat_change_nickname");
        intentFilter.setPriority(1000);
        initConnection();
        messageStore = new MessageDao();
        // Text handed in by openChatWithAutoSend is put in the input box, ready to send.
        String autoSend = getIntent().getStringExtra("autosend");
        if (!TextUtils.isEmpty(autoSend)) {
            inputView.setEdChat(autoSend);
        }
        // Raised before the first load so that send-success broadcasts do not re-query until
        // refreshRunnable clears it.
        refreshing = true;
        loadHistory(refreshRunnable);
        if (!ChatConnection.getInstance().isCachedConfig()) {
            loadUserInfo();
        } else {
            followLayout.setVisibility(View.GONE);
        }
        initKeyboardListener();
        if (skipType != 0 && skipType == 2) {
            if (!ChatManager.getInstance().interceptUnboundPhone(false, TextUtils.equals(isOfficial, "1") ? true : false)) {
                showGiftDialog();
            }
            skipType = 0;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_chat;
    }

    /**
     * ret is used as an index into EmojiCache.emojiList; the text is inserted only when that index
     * is below the list size and holds a non-null entry.
     */
    @Override
    public void onError(int ret, String msg) {
        if (ret < EmojiCache.emojiList.size() && EmojiCache.emojiList.get(ret) != null) {
            inputView.insertEmoji(msg);
        }
    }

    /**
     * Marks the screen as closing, stops the photo executor and cancels any video compression
     * before the activity finishes.
     */
    @Override
    public void finish() {
        if (executor != null) {
            destroyed = true;
            executor.shutdownNow();
            VideoCompressHelper.cancelCompress();
        }
        super.finish();
    }

    /**
     * Handles clicks from the input view. The emoji and menu buttons toggle their panels, and the
     * slide-up animation runs only when coming from STATE_NORMAL, so switching between panels does
     * not replay it. The send button passes its text through the unbound-phone check to sendText.
     */
    @Override
    public void onItemClick(View view, Object object) {
        if (view.getId() == R.id.iv_chat_audio) {
            // Audio input has no action here
        } else if (view.getId() == R.id.iv_chat_emoji) {
            if (object == null) return;
            hideKeyboard();
            addMenuHidden = true;
            addMenuLayout.setVisibility(View.GONE);
            // For the emoji button the object is a Boolean; a null object is ignored.
            boolean show = (boolean) object; // whether to show the emoticon panel
            if (show) {
                coverView.setVisibility(View.VISIBLE);
                emojiView.setVisibility(View.VISIBLE);
                if (panelState == STATE_NORMAL) {
                    Animation fadeInAnimation =
                            AnimationUtils.loadAnimation(this, R.anim.push_up_in);
                    inputContainer.startAnimation(fadeInAnimation);
                }
                recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                panelState = STATE_EMOJI;
                trackEvent("Look");
            } else {
                hidePanels();
            }
        } else if (view.getId() == R.id.iv_chat_send_gift) {
            if (!ChatManager.getInstance()
                    .interceptUnboundPhone(false, TextUtils.equals(isOfficial, "1") ? true : false)) {
                showGiftDialog();
            }
        } else if (view.getId() == R.id.iv_chat_menu) {
            hideKeyboard();
            emojiView.setVisibility(View.GONE);
            if (addMenuHidden) {
                addMenuHidden = false;
                coverView.setVisibility(View.VISIBLE);
                addMenuLayout.setVisibility(View.VISIBLE);
                if (panelState == STATE_NORMAL) {
                    Animation fadeInAnimation =
                            AnimationUtils.loadAnimation(this, R.anim.push_up_in);
                    inputContainer.startAnimation(fadeInAnimation);
                }
                panelState = STATE_MENU;
                recyclerView.scrollToPosition(chatAdapter.getItemCount() - 1);
                trackEvent("More");
            } else {
                hidePanels();
            }
        } else if (view.getId() == R.id.btn_chat_send) {
            if (!ChatManager.getInstance()
                    .interceptUnboundPhone(false, object, TextUtils.equals(isOfficial, "1") ? true : false)) {
                sendText(object);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 is the one both album launches in onClick use.
        if (resultCode == RESULT_OK && requestCode == 101) {
            if (data != null) {
                final ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
                if (photos == null || photos.size() == 0) {
                    return;
                }
                // The whole batch runs on the single-thread executor, so compression and store
                // inserts stay off the UI thread and batches are handled one after another.
                executor.execute(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (Setting.onlyStartCamera) {
                                    trackEvent("TakePicture");
                                } else {
                                    trackEvent("ConfirmPicture");
                                }
                                sendPhotos(photos);
                            }
                        });
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Routes screen clicks. The photo and camera buttons both need the unbound-phone check to
     * pass, a network connection, and either an official peer or relation 3. They open the album
     * with up to 9 items and video only for isSpecialFriend, and differ only in the second
     * createAlbum argument.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_chat_back) {
            finish();
        } else if (v.getId() == R.id.iv_chat_block) {
            // A friendUid of 0 means no peer was given, so the block sheet is not shown.
            if (friendUid != 0) showBlockPopup();
        } else if (v.getId() == R.id.bt_chat_photo) {
            if (ChatManager.getInstance()
                    .interceptUnboundPhone(false, TextUtils.equals(isOfficial, "1") ? true : false)) {
                return;
            }

            if (!NetworkUtil.isConnected()) {
                CommonUtils.showToast(R.string.sj_chat_network_fail);
                return;
            }
            trackEvent("Picture");
            if (isOfficial.equals("1") || relation == 3) {
                AlbumBuilder ui = EasyPhotos.createAlbum(this, false, true, GlideEngine.getInstance());
                ui.setFileProviderAuthority(CommonUtils.getPackageInfo(this).packageName + ".fileprovider");
                ui.setCount(9);
                ui.setVideo(isSpecialFriend);
                ui.start(101);
            } else {
                CommonUtils.showToast(R.string.sj_chat_select_photo);
            }
        } else if (v.getId() == R.id.bt_chat_camera) {
            if (ChatManager.getInstance()
                    .interceptUnboundPhone(false, TextUtils.equals(isOfficial, "1") ? true : false)) {
                return;
            }
            if (!NetworkUtil.isConnected()) {
                CommonUtils.showToast(R.string.sj_chat_network_fail);
                return;
            }

            if (isOfficial.equals("1") || relation == 3) {
                AlbumBuilder ui = EasyPhotos.createAlbum(this, true, true, GlideEngine.getInstance());
                ui.setFileProviderAuthority(CommonUtils.getPackageInfo(this).packageName + ".fileprovider");
                ui.setCount(9);
                ui.setVideo(isSpecialFriend);
                ui.start(101);
            } else {
                CommonUtils.showToast(R.string.sj_chat_camera);
            }
        } else if (v.getId() == R.id.iv_chat_follow) {
            followUser();
        } else if (v.getId() == R.id.rl_follow_chat) {
            openUserCard(friendUid);
        } else if (v.getId() == R.id.iv_chat_icebreak_1) {
            // The guide list holds four emojis only when its images were bound; otherwise a click
            // does nothing.
            if (iceBreakEmojis != null && iceBreakEmojis.size() == 4 && iceBreakEmojis.get(0) != null) {
                sendEmoji(iceBreakEmojis.get(0).getOrigin());
                trackEvent("Guide");
            }
        } else if (v.getId() == R.id.iv_chat_icebreak_2) {
            if (iceBreakEmojis != null && iceBreakEmojis.size() == 4 && iceBreakEmojis.get(1) != null) {
                sendEmoji(iceBreakEmojis.get(1).getOrigin());
                trackEvent("Guide");
            }
        } else if (v.getId() == R.id.iv_chat_icebreak_3) {
            if (iceBreakEmojis != null && iceBreakEmojis.size() == 4 && iceBreakEmojis.get(2) != null) {
                sendEmoji(iceBreakEmojis.get(2).getOrigin());
                trackEvent("Guide");
            }
        } else if (v.getId() == R.id.iv_chat_icebreak_4) {
            if (iceBreakEmojis != null && iceBreakEmojis.size() == 4 && iceBreakEmojis.get(3) != null) {
                sendEmoji(iceBreakEmojis.get(3).getOrigin());
                trackEvent("Guide");
            }
        } else if (v.getId() == R.id.iv_chat_icebreak_delete) {
            // Hiding the guide is saved for this pair of uids and broadcast as
            // "sjchat_close_ice_break" for other screens.
            iceBreakLayout.setVisibility(View.GONE);
            GiftPrefs.setIceBreakHidden(myUid, friendUid, true);
            trackEvent("CancelGuide");
            Intent intent = new Intent("sjchat_close_ice_break");
            sendBroadcast(intent);
        } else if (v.getId() == R.id.chat_view_cover) {
            hidePanels();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes the activity and returns false; repeats fall through to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregistering here pairs with the registration in onResume, so broadcasts are only handled
     * while the screen is in the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(messageReceiver);
    }

    /**
     * Each time the screen returns, the conversation is marked read, the shared unread total is
     * recomputed and announced, and the receiver is registered as not exported.
     */
    @Override
    protected void onResume() {
        super.onResume();
        messageStore.markConversationRead(1, friendUid, myUid);
        NotificationNumber.getShareNotificationNum().setChatNum(messageStore.getUnreadSum(myUid));
        Intent intent = new Intent(ChatActions.notificationAction);
        sendBroadcast(intent);
        ContextCompat.registerReceiver(this, messageReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Opens the message menu in a shape that depends on the pressed view; it always returns true,
     * so the long press is consumed even for views with no menu.
     */
    @Override
    public boolean onItemChildLongClick(
            BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.ll_chat_me_text) {
            showMessageMenu(view, messages.get(position), 0);
        } else if (view.getId() == R.id.iv_chat_imageView
                || view.getId() == R.id.iv_chat_me_bitmap
                || view.getId() == R.id.iv_chat_you_bitmap
                || view.getId() == R.id.iv_chat_other_imageView) {
            if (view.getId() == R.id.iv_chat_imageView) {
                trackEvent("PressConfirmLook");
            }
            showMessageMenu(view, messages.get(position), 2);
        } else if (view.getId() == R.id.tv_chat_you_context) {
            showMessageMenu(view, messages.get(position), 1);
        }
        return true;
    }

    /**
     * Routes clicks on row children. Types 10 and 11 require a non-empty url but open the row's
     * redirect url; gift avatars open a user card chosen by whether the user sent the gift; images
     * enlarge; videos play once they have a url.
     */
    @Override
    public void onItemChildClick(
            BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.sj_chat_cv) {
            if (messages.get(position).getType() == 10) {
                if (!TextUtils.isEmpty(messages.get(position).getUrl())) {
                    ChatManager.getInstance()
                            .sendCustomUrlBroadcast(
                                    this, messages.get(position).getRedirectUrl(), null);
                }
            } else if (messages.get(position).getType() == 11) {
                if (!TextUtils.isEmpty(messages.get(position).getUrl())) {
                    ChatManager chatManager = ChatManager.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setCategory("Chat");
                    builder.setPage("PrivateChat");
                    builder.setEvent("ShowSmallVideo");
                    builder.setClickType(ClickType.Click);
                    chatManager.sendEvent(builder.build());
                    VideoPlayActivity.start(this, messages.get(position).getRedirectUrl());
                }
            }
        } else if (view.getId() == R.id.iv_gift_uid) {
            if (messages.get(position).getFrom() == myUid) {
                openUserCard(messages.get(position).getUid());
            } else {
                openUserCard(messages.get(position).getFrom());
            }
        } else if (view.getId() == R.id.iv_gift_fuid) {
            if (messages.get(position).getFrom() == myUid) {
                openUserCard(messages.get(position).getTo());
            } else {
                openUserCard(messages.get(position).getUid());
            }
        } else if (view.getId() == R.id.iv_chat_me_bitmap
                || view.getId() == R.id.iv_chat_you_bitmap) {
            if (messages.get(position).getType() == 2) {
                showBigAvatar(
                        messages.get(position).getMessage(), messages.get(position).getUrl());
            } else if (messages.get(position).getType() == 8) {
                // A video row without a url reports state 2 as still sending and state 4 as a path
                // error; other states give no feedback.
                if (TextUtils.isEmpty(messages.get(position).getUrl())) {
                    if (messages.get(position).getState() == 2) {
                        CommonUtils.showToast(R.string.video_sending);
                    } else if (messages.get(position).getState() == 4) {
                        CommonUtils.showToast(R.string.error_video_path);
                    }
                    return;
                }
                VideoPlayActivity.start(this, messages.get(position).getUrl());
            }
        } else if (view.getId() == R.id.iv_chat_me_avatar) {
            openUserCard(myUid);
        } else if (view.getId() == R.id.iv_chat_you_avatar) {
            openUserCard(friendUid);
        }
    }

    /**
     * Rapid repeated selections are dropped by the double-click guard, and a null emoji is
     * ignored.
     */
    @Override
    public void onEmojiSelected(SMEmoji emoji) {
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (emoji != null) {
            sendEmoji(emoji);
        }
    }

    /**
     * The emoji panel's clear action deletes one character from the input box.
     */
    @Override
    public void onClear() {
        inputView.deleteChar();
    }
}
