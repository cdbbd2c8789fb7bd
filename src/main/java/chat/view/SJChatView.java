/*
 * Runs a one-to-one chat screen inside a RelativeLayout: it inflates its own layout, routes taps,
 * input-bar actions, emoji callbacks and list item clicks to this instance, and keeps the shown
 * conversation in messages. Outgoing text, emoji, gift, image and video messages are inserted into
 * messageStore under a generated key, appended to messages, serialized and passed to
 * MessageScheduler; images and videos first get a placeholder row that is completed after upload.
 * Broadcast intents re-query the store and swap the whole list into the adapter. Hosts call
 * attachActivity before setArguments, since setArguments builds the adapter and starts receiver
 * registration, connection and the first history load, which all use activity.
 */
package chat.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ui.MessageAdapter;
import app.chat.ChatManager;
import app.emoji.ChatMessageUtils;
import app.emoji.EmojiCache;
import app.emoji.StringUtil;
import app.analytics.ClickType;
import app.analytics.EventBuilder;
import app.message2.ChatConnection;
import app.message2.MessageScheduler;
import app.listener.SjFollowListener;
import app.listener.BooleanListener;
import app.listener.EmojiListener;
import app.listener.ViewClickListener;
import app.message.MessageDao;
import app.request.EmojiRepository;
import app.request.MapCallback;
import app.ui.util.KeyboardWatcher;
import app.ui.util.CommonUtils;
import app.ui.util.GiftPrefs;
import app.ui.util.PhotoUtils;
import app.ui.util.MessageJson;
import app.ui.util.PopupDialog;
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
import chat.utils.videocompress.VideoCompressHelper;
import chat.utils.videocompress.CompressResult;

import com.opensource.svgaplayer.SVGAImageView;
import com.taltatec.crypto.NetworkUtil;
import com.renmezo.ImageLoader2;
import com.sssp.sjchat.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;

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

/**
 * Implementing the five listener interfaces here means no separate listener objects are created:
 * initView passes this to the buttons, setArguments passes it to the adapter and to the input
 * view, and attachActivity passes it to the emoji pager. Every callback therefore reads and writes
 * the same fields (messages, panels, relation, pendingText), so a change to one handler can affect
 * the state seen by the others.
 */
public class SJChatView extends RelativeLayout implements View.OnClickListener, ViewClickListener,
    EmojiListener, OnItemChildLongClickListener, OnItemChildClickListener {
    private ImageView backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private ImageView blockButton;
    private View emptyView;

    private ImageView photoButton;
    private LinearLayout addPanel;
    private SJChatInputView inputView;
    private SJEmojiView emojiView;

    // 关注用户布局
    private RelativeLayout followLayout;
    private ImageView followAvatar, followButton;
    private SVGAImageView livingView;
    private TextView nicknameView, introView;
    private ImageView anchorLevelIcon, userLevelIcon;

    // 破冰布局
    private LinearLayout iceBreakLayout;
    private ImageView iceBreakIcon1, iceBreakIcon2, iceBreakIcon3, iceBreakIcon4, iceBreakDelete;
    /**
     * Holds the four emoji picked at random by updateIceBreak, in the same order as iceBreakIcon1
     * to iceBreakIcon4, so index 0 is the first icon. It is null until the bar is first shown and
     * is replaced by a new list each time it is shown; it stays empty when the cache holds fewer
     * than four entries, which the click handlers check for before reading an index.
     */
    private List<SMEmojiData> iceBreakEmojis;

    // 聊天布局
    private LinearLayout chatLayout;

    /**
     * Created and registered in initData and unregistered by unregisterChatReceiver; as an inner
     * class it reads and replaces this view's fields directly.
     */
    private ChatBroadcastReceiver chatReceiver;
    /**
     * Lists the seven actions handled by ChatBroadcastReceiver, with priority 1000; built once in
     * initData and reused by each registerChatReceiver call.
     */
    private IntentFilter receiverFilter;

    private FragmentActivity activity;
    private FragmentManager fragmentManager;
    /**
     * The last history-load thread; loadMessages refuses to start another while this one is still
     * alive.
     */
    private Thread loadThread;
    /**
     * Set on the load thread just before the page is posted and cleared first thing in the posted
     * UI-thread runnable; it is volatile because it is written and read on different threads. It
     * covers the gap after the load thread has ended but before its page is prepended, when
     * isAlive alone would let a second load start on a list of stale size.
     */
    private volatile boolean pagePending;

    private int selfUid;
    private int otherUid;
    /**
     * Taken from the bundle in setArguments and passed to the adapter and to every MessageUserInfo
     * row, so the conversation list shows the partner's current avatar.
     */
    private String otherAvatar;
    /**
     * Starts from the bundle and is replaced by getBaseInfo or by a nickname-change broadcast; it
     * is used for the title, gift text and stored conversation rows.
     */
    private String otherNickname;
    /**
     * The string "1" marks an official conversation: it hides the block button and the ice-break
     * bar, blocks user cards, and skips the mutual-follow check for photos and camera.
     * setArguments defaults it to "0", so the equals calls on it in onClick do not see null once
     * setArguments has run.
     */
    private String officialFlag;
    /**
     * Mirrors whether addPanel is hidden, so the menu button can toggle it; every place that hides
     * the panel also sets this to true.
     */
    private boolean addPanelHidden = true;

    private List<MessageInfo> messages;  // 当前显示的消息
    private List<MessageInfo> loadedMessages;   // 加载获得的历史消息

    /**
     * Created in initData, so it is null until setArguments has run; every send, the receiver and
     * history loads use it.
     */
    private MessageDao messageStore;
    /**
     * Read once from GiftPrefs by getUserInfoFromLocal during construction; supplies the own
     * avatar, gender and user name for every outgoing message.
     */
    private SjChatLoginResultInfo loginInfo;
    private int relation = 0;   // 关注状态, 0为未关注, 1为粉丝, 2为关注, 3为互相关注
    /**
     * Built in setArguments over the messages list; click handlers index messages with the adapter
     * position, so the adapter and messages must hold the same rows in the same order.
     */
    private MessageAdapter messageAdapter;
    /**
     * Created on the first gift-button press and reused; getPackSack reconfigures it on every
     * press.
     */
    private GiftPanel giftPanel;
    /**
     * True only when officialFlag is "1" and CommonUtils.isInRange(otherUid); it lets the album
     * and camera pickers offer video and switches the upload parameters in uploadImage.
     */
    private boolean isSpecialUser = false;
    /**
     * JSON sent to the other user when the connection check succeeds and after each incoming
     * message from them whose type is not 4; its own type field is 4, so receiving one of these
     * does not trigger another.
     */
    private String pingPayload = "{\"type\":4,\"_seq\":\"0\"}";
    /**
     * Store row id of the last text or emoji sent from this view; the send-success broadcast looks
     * for the record with this id to choose which text goes through link checking.
     */
    private long lastMessageId;

    private ChatMenuPopupWindow menuPopup;
    private PopupDialog blockPopup;
    private Context context;

    /**
     * loadOffset stays 0 until the first page has been prepended, and the UI-thread step of
     * loadMessages uses that 0 to clear messages before the first page; afterwards it holds the
     * list size after prepending. pageSize is both the query limit and the threshold that decides
     * hasMore.
     */
    private int loadOffset = 0, pageSize = 20;
    /**
     * loading is set in initData and cleared by refreshRunnableTask, and while it is true the
     * send-success broadcast is ignored; hasMore turns false once a page returns fewer than
     * pageSize rows and is reset by leaveChat, initData and reloadMessages.
     */
    private boolean loading, hasMore = true;
    /**
     * Set when the receiver is unregistered and cleared when it is registered; the image and video
     * upload callbacks return at once while it is true.
     */
    private boolean destroyed;

    /**
     * Text queued for sendTextMessage; when it is non-empty it wins over the argument passed to
     * that method. The repeat menu action fills it, and each send path clears it afterwards.
     */
    private String pendingText = "";
    private int sourceType; // 来源
    private SjFollowListener followListener;
    /**
     * A single-thread executor, so photo batches from several sendPhotos calls run one after
     * another in submission order, and compression and store inserts stay off the UI thread.
     */
    private ExecutorService executor;
    /**
     * Reset to false at the start of each batch and checked before every item, so setting it
     * mid-batch stops the remaining items but not the one in progress.
     */
    private boolean stopSending;
    /**
     * Read from the bundle key "f_gender" and passed to getCardTip when the gift-card dialog is
     * built; 2 is kept if setArguments is never called.
     */
    private int otherGenderDefault = 2;
    /**
     * Filled by String.format in formatGiftMessage with sender, receiver, count and gift name, in
     * that order; for example "A", "B", 3, "Rose" gives 【A】送【B】3个【Rose】.
     */
    private String giftSentPattern = "【%s】送【%s】%d个【%s】";
    /**
     * Filled by formatLotteryMessage with user name, multiplier, gift name and coin count; the two
     * %d slots need int arguments or String.format throws.
     */
    private String luckyWinPattern = "恭喜【%s】喜中【%d】倍【%s】大奖，活的【%d】蜜钻！";

    /**
     * Each of the three constructors runs initView, which inflates the layout and reads login
     * info, so a view built from XML is ready for attachActivity.
     */
    public SJChatView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Creates the placeholder row for an image or video before its upload, using type 2 from
     * sendImage and type 8 from sendVideo. It returns null when there is no login info or the
     * insert fails; otherwise the returned MessageInfo carries the row id as its id. It runs on
     * the executor thread, so the caller receives the object before the posted runnable has added
     * it to messages, and the later upload callback edits that same object.
     */
    private MessageInfo addLocalMessage(String text, String memeSize, int type)
    {
        if (loginInfo == null)
            return null;

        // Seconds since the epoch, obtained by integer division: 1700000000123 ms becomes
        // 1700000000.
        long sysdateline = System.currentTimeMillis() / 1000;
        long lastSeq = 0L;
        if (messages == null || messages.size() == 0){
            lastSeq = 0;
        }else {
            // The sequence is one past the last shown message's sysdateline (the server's ms). For
            // example, a last message at 1700000000000 gives 1700000000001. An empty list gives 0.
            lastSeq = messages.get(messages.size() - 1).getSysdateline() + 1;
        }
        // The same key is set on the message and on its conversation row; updateState and
        // updateMediaUrl later use it to find the stored row after the upload finishes.
        String messageKey = CommonUtils.generateUniqueId();
        MessageInfo info = new MessageInfo(selfUid, otherUid,
            null, type, 2, sysdateline,
            selfUid, text, 12.0, 13.0,
            loginInfo.getAvatar(), loginInfo.getGender(), 0,
            memeSize, "", lastSeq, loginInfo.getUserName());

        info.setMessageKey(messageKey);

        // The message is added to the list on the UI thread, and only once the insert succeeds.
        long recordId = -1;
        try {
            // A thrown exception leaves recordId at -1, which the next check treats like a failed
            // insert, so no message is shown.
            recordId = messageStore.insertMessage(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (recordId < 0){
            return null;
        }
        // The id is the row id as text; sendMediaMessage refuses messages whose id is empty and
        // parses this text back into a number.
        info.setId("" + recordId);

        // The conversation summary row for the other user; a failure to save it is only printed
        // and the message itself still goes ahead.
        MessageUserInfo deputyInfo = new MessageUserInfo(selfUid, otherUid,
            null, type, 2, sysdateline,
            selfUid, otherAvatar, loginInfo.getGender(), otherNickname,
            relation, otherUid);

        deputyInfo.setMessageKey(messageKey);

        try {
            // The true argument is passed on every call to saveUserInfo in this class.
            messageStore.saveUserInfo(deputyInfo, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The list and adapter are touched only on the UI thread because this method is reached
        // from the executor thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run(){
                // The input box is cleared only when nothing is queued in pendingText, so a
                // repeated message does not wipe text the user has typed.
                if (TextUtils.isEmpty(pendingText)){
                    inputView.setEdChat("");
                }
                messages.add(info);
                messageAdapter.setPlayEnterAnimation(true);
                messageAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                pendingText = "";
            }
        });
        return info;
    }

    private void uploadImage(String filePath, final MessageInfo info) {
        // On code 0 the returned url is stored on the placeholder, the input and panels are reset,
        // and sendMediaMessage sends it as type 2; any other code sets state 4 on the message in
        // memory and in the store so the adapter can show the failure. The flag and number
        // arguments switch on isSpecialUser: false and 10 for special users, true and 8 otherwise.
        EmojiRepository.getInstance().uploadMessagePic(selfUid, filePath, !isSpecialUser, isSpecialUser ? 10 : 8, info, new MapCallback() {
            @Override
            public void onMap(HashMap<Object, Object> result) {
                // Upload results that arrive after the receiver was unregistered change nothing,
                // neither the panels nor the stored state.
                if (destroyed) {
                    return;
                }
                int code = (int) result.get("code");
                // Read through instanceof, so a missing or mistyped entry becomes null; with null
                // the success branch only resets the input and panels.
                final MessageInfo message = result.get("messageInfo") instanceof MessageInfo ?
                    (MessageInfo) result.get("messageInfo") : null;
                if (code == 0){
                    String url = (String) result.get("pic");
                    String thumbUrl = (String) result.get("pic");
                    addPanelHidden = true;
                    inputView.setEdChat("");
                    emojiView.setVisibility(View.GONE);
                    addPanel.setVisibility(View.GONE);
                    if (message != null) {
                        message.setUrl(url);
                        message.setThumburl(thumbUrl);
                        sendMediaMessage(message, 2, "");
                    }
                } else {
                    // The connectivity toast appears only when the device is offline; other
                    // failures are shown only through the failed state.
                    if (!CommonUtils.isNetworkConnected(context)) {
                        CommonUtils.showToast(R.string.no_connectivity_internet);
                    }
                    if (message != null) {
                        message.setState(4);
                        messageStore.updateState(4, message.getMessageKey());
                        messageAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    // 将视频进行上传
    private void uploadVideo(String videoPath, boolean isTemp, final MessageInfo message) {
        // Result keys: videoPath is the thumbnail path, videoUrl the uploaded video, compressed
        // whether the uploaded file was a compression output. On success both urls of the
        // placeholder are set to the thumbnail, and sendMediaMessage stores those before replacing
        // them with videoUrl for sending. On failure the row is marked state 4, and a compressed
        // thumbnail file is deleted.
        EmojiRepository.getInstance().uploadMessageVideo(videoPath, isTemp, message, new MapCallback() {
            @Override
            public void onMap(HashMap<Object, Object> result) {
                if (destroyed) {
                    return;
                }
                final MessageInfo info = result.get("messageInfo") instanceof MessageInfo ? (MessageInfo) result.get("messageInfo") : null;
                final String videoThumb = result.get("videoPath") instanceof String ? (String) result.get("videoPath") : null;
                // Defaults to false when the key is absent, so only files reported as compression
                // outputs are deleted on failure.
                final boolean isCompress = result.get("compressed") instanceof Boolean ? (Boolean) result.get("compressed") : false;
                if ((int) result.get("code") == 0){
                    addPanelHidden = true;
                    inputView.setEdChat("");
                    emojiView.setVisibility(View.GONE);
                    String videoUrl = result.get("videoUrl")
                        instanceof String ? (String) result.get("videoUrl") : null;
                    // All three values are needed to send; if any is missing nothing is sent and
                    // the row keeps the state it already had.
                    if (!TextUtils.isEmpty(videoThumb) && !TextUtils.isEmpty(videoUrl) && info != null) {
                        info.setUrl(videoThumb);
                        info.setThumburl(videoThumb);
                        sendMediaMessage(info, 8, videoUrl);
                    }
                } else {
                    if (info != null) {
                        info.setState(4);
                        messageStore.updateState(4, info.getMessageKey());
                        messageAdapter.notifyDataSetChanged();
                    }
                    if (!TextUtils.isEmpty(videoThumb) && isCompress) {
                        // The file is deleted only if it still exists, so a repeated failure
                        // callback does not throw.
                        File videoThumbFile = new File(videoThumb);
                        if (videoThumbFile.exists()) {
                            videoThumbFile.delete();
                        }
                    }
                }
            }
        });
    }

    /**
     * Same setup as the single-argument constructor; the attributes are only passed to the
     * superclass.
     */
    public SJChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SJChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    // 绑定关注数据
    private void bindFollowInfo(SJChatUserInfo data) {
        // Fills the follow banner and does nothing on null. getBaseInfo sets relation before
        // calling this and calls it only for relations 0 and 1, so 0 shows the follow icon and 1
        // the follow-back icon.
        if (data != null) {
            ImageLoader2.loadImageCroppedWithSize(context, data.getAvatar(),
                    R.drawable.defalt_big_image, R.drawable.defalt_big_image, followAvatar);
            nicknameView.setText(data.getNickname());
            introView.setText(data.getIntro());
            followButton.setImageResource(relation == 0 ?
                    R.drawable.icon_sjchat_follow : R.drawable.icon_sj_chat_followback);

            // Each level icon is shown only when its image url is non-empty; an empty url hides
            // the icon instead of loading a placeholder.
            if (!TextUtils.isEmpty(data.getAnchorLevelUrl())) {
                anchorLevelIcon.setVisibility(VISIBLE);
                ImageLoader2.loadImageDefault(context, data.getAnchorLevelUrl(), anchorLevelIcon);
            } else {
                anchorLevelIcon.setVisibility(GONE);
            }

            if (!TextUtils.isEmpty(data.getUserLevelUrl())) {
                userLevelIcon.setVisibility(VISIBLE);
                ImageLoader2.loadImageDefault(context, data.getUserLevelUrl(), userLevelIcon);
            } else {
                userLevelIcon.setVisibility(GONE);
            }

            // The live animation is shown only for anchors whose live status is 1; for every other
            // case it is stopped if playing and hidden, so a view recycled for a non-anchor never
            // keeps animating.
            if (data.isAnchor()) {
                if (data.getLiveStatus() == 1) {
                    livingView.setVisibility(VISIBLE);
                    if (!livingView.k()) {
                        ImageLoader2.startOrLoadSvga(context, "living.svga", livingView);
                    }
                } else {
                    if (livingView.k()) {
                        ImageLoader2.stopSvgaIfPlaying(livingView);
                    }
                    livingView.setVisibility(GONE);
                }
            } else {
                if (livingView.k()) {
                    ImageLoader2.stopSvgaIfPlaying(livingView);
                }
                livingView.setVisibility(GONE);
            }
        }
    }

    // 添加破冰表情
    private void showIceBreakImages() {
        // Images are loaded only when exactly four emoji were picked; when the cache held fewer
        // than four, updateIceBreak returns before calling this and the icons keep whatever they
        // showed before.
        if (iceBreakEmojis.size() == 4) {
            ImageLoader2.loadImageSized(context,
                    iceBreakEmojis.get(0).getOrigin().getGif(),
                    R.drawable.icon_default_emoji, R.drawable.icon_default_emoji,
                    iceBreakIcon1);
            ImageLoader2.loadImageSized(context,
                    iceBreakEmojis.get(1).getOrigin().getGif(),
                    R.drawable.icon_default_emoji, R.drawable.icon_default_emoji,
                    iceBreakIcon2);
            ImageLoader2.loadImageSized(context,
                    iceBreakEmojis.get(2).getOrigin().getGif(),
                    R.drawable.icon_default_emoji, R.drawable.icon_default_emoji,
                    iceBreakIcon3);
            ImageLoader2.loadImageSized(context,
                    iceBreakEmojis.get(3).getOrigin().getGif(),
                    R.drawable.icon_default_emoji, R.drawable.icon_default_emoji,
                    iceBreakIcon4);
        }
    }

    private void trackEvent(String action) {
        // Sends a Chat/PrivateChat click event with the given action and both user ids; other
        // event calls in this class that build the same event inline leave out the ids.
        ChatManager manager = ChatManager.getInstance();
        EventBuilder builder = EventBuilder.create();
        builder.setCategory("Chat");
        builder.setPage("PrivateChat");
        builder.setAction(action);
        builder.setType(ClickType.Click);
        builder.put("uid", selfUid);
        builder.put("touid", otherUid);
        manager.sendEvent(builder.build());
    }

    /**
     * Stores and schedules a gift (type 25) or lottery (type 26) message; the guard also accepts
     * type 2 with non-empty message and type 3 with non-empty image. Any other input does nothing
     * at all. If messageStore.hasCard for "4" is false, a confirm dialog is shown instead and
     * nothing is stored. Unlike text sends, the list is updated on the calling thread.
     */
    private void sendGiftMessage(String message, String image, int msgType, int freeCount,
                                 String giftInfo,
                                 String giftName, int giftCount, int lotteryCount,
                                 int bonusCoinCount) {
        long sysdateline =   System.currentTimeMillis() / 1000;

        // Because && binds tighter than ||, each type is paired only with its own field test; for
        // example type 25 with an empty giftInfo fails the whole condition. giftInfo must not be
        // null for types 25 and 26, since equals is called on it.
        if (msgType == 2 && message != null && !message.equals("")
            || msgType == 3 && image != null && !image.equals("") ||
            msgType == 25 && !giftInfo.equals("") ||
            msgType == 26 && !giftInfo.equals("")) {

            boolean has_card = messageStore.hasCard("4", loginInfo.getUserId(), otherUid);
            if (!has_card) {
                CommonUtils.showConfirmDialog(activity, messageStore.getCardTip(116, otherGenderDefault, loginInfo.getGender(), "0"), activity.getString(R.string.have_card), activity.getString(R.string.leave_out));
            } else {
                // Same sequence rule as addLocalMessage; a last message at 1700000000 gives
                // 1700000001.
                long lastSeq = 0L;
                if (messages == null || messages.size() == 0) {
                    lastSeq = 0;
                } else {
                    lastSeq = messages.get(messages.size() - 1).getSysdateline() + 1;
                }
                String formattedMessage = null;
                // Only gift and lottery messages get formatted text; other types pass null as the
                // formatted message.
                if (msgType == 25) {
                    formattedMessage = formatGiftMessage(loginInfo.getUserName(), otherNickname, giftName,
                        giftCount);
                } else if (msgType == 26) {
                    formattedMessage = formatLotteryMessage(loginInfo.getUserName(), lotteryCount, giftName, bonusCoinCount);
                }
                MessageInfo info = new MessageInfo(selfUid, otherUid,
                    formattedMessage, msgType, 2, sysdateline,
                    selfUid, message, 12.0, 13.0,
                    loginInfo.getAvatar(), loginInfo.getGender(), freeCount,
                    image, giftInfo, lastSeq, loginInfo.getUserName());

                // The gift message gets msgType 3 after construction; the lottery message keeps
                // what the constructor set.
                if (msgType == 25) {
                    info.setMsgType(3);
                }
                info.setGiftNum(giftCount);
                // Lottery fields are filled only when both counts are non-zero, otherwise both are
                // set to 0; the type 25 call from onParamsReady always passes 0 and 0.
                if (lotteryCount != 0 && bonusCoinCount != 0) {
                    info.setLotteryCount(lotteryCount);
                    info.setLotteryGold(bonusCoinCount);
                } else {
                    info.setLotteryCount(0);
                    info.setLotteryGold(0);
                }
                String messageKey = CommonUtils.generateUniqueId();
                info.setMessageKey(messageKey);
                long recordId = -1;
                try {
                    recordId = messageStore.insertMessage(info);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (recordId < 0){
                    return;
                }
                if (loginInfo != null) {
                    MessageUserInfo deputyInfo = new MessageUserInfo(selfUid, otherUid,
                        formattedMessage, msgType, 2, sysdateline,
                        selfUid, otherAvatar, loginInfo.getGender(), otherNickname,
                        relation, otherUid);

                    deputyInfo.setMessageKey(messageKey);
                    if (TextUtils.isEmpty(pendingText)){
                        inputView.setEdChat("");
                    }
                    try {
                        messageStore.saveUserInfo(deputyInfo, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                info.setId("" + recordId);
                String content = MessageJson.toJsonString(info, loginInfo.getUserName(), relation);
                // The card is consumed only after the insert succeeded, so a failed insert does
                // not use it up.
                messageStore.useCard(selfUid, otherUid, "4");
                // The scheduler receives the row id together with the JSON and the store.
                MessageScheduler.getInstance(activity).schedule(otherUid, recordId, content, messageStore);
                messages.add(info);
                messageAdapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
            }
            // pendingText is cleared even when the card dialog was shown and nothing was sent.
            pendingText = "";
        }
    }

    /**
     * Second step of an image or video send. The store is updated with the urls the upload set,
     * and only then, for type 8, are both in-memory urls replaced by the video url, so the stored
     * row keeps the thumbnail while the sent JSON carries the video. A null message or one with an
     * empty id, meaning it was never stored, is skipped.
     */
    private void sendMediaMessage(MessageInfo info, int type, String url) {
        if (info == null){
            return;
        }
        MessageInfo message = info;
        if (TextUtils.isEmpty(message.getId())){
            return;
        }
        messageStore.updateMediaUrl(message.getMessageKey(), message.getUrl(), message.getThumburl());
        if (type == 8) {
            message.setUrl(url);
            message.setThumburl(url);
        }
        String content = CommonUtils.messageToJson(message, loginInfo.getUserName(), relation);
        // The id set by addLocalMessage is parsed as an int here.
        MessageScheduler.getInstance(ChatManager.getInstance().getAppContext()).schedule(otherUid, Integer.parseInt(message.getId()), content, messageStore);
    }

    /**
     * The text comes from pendingText when that is non-empty, otherwise from the argument cast to
     * String. Text that is empty or only whitespace is ignored. The row is stored with state 2,
     * appended and shown at once, then serialized and scheduled 200 ms later on the UI thread.
     */
    private void sendTextMessage(Object emoji) {
        long sysdateline =   System.currentTimeMillis() / 1000;
        String text = "";
        if (!TextUtils.isEmpty(pendingText)){
            text = pendingText;
        } else if (emoji != null){
            text = (String) emoji;
        }

        // matches tests the whole string, so "  " is rejected as blank while " a" is sent.
        if (text != null && !text.equals("") && !text.matches("\\s*")) {
            long lastSeq = 0L;
            if (messages == null || messages.size() == 0) {
                lastSeq = 0;
            } else {
                lastSeq = messages.get(messages.size() - 1).getSysdateline() + 1;
            }
            MessageInfo info = new MessageInfo(selfUid, otherUid,
                text, 1, 0, sysdateline,
                selfUid, "", 12.0, 13.0,
                loginInfo.getAvatar(), loginInfo.getGender(), 0,
                "", "", lastSeq, loginInfo.getUserName());
            info.setState(2);
            String messageKey = CommonUtils.generateUniqueId();
            info.setMessageKey(messageKey);
            long recordId = -1;
            try {
                recordId = messageStore.insertMessage(info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (recordId < 0){
                return;
            }

            if (loginInfo != null) {
                MessageUserInfo deputyInfo = new MessageUserInfo(selfUid, otherUid,
                    text, 1, 2, sysdateline,
                    selfUid, otherAvatar, loginInfo.getGender(), otherNickname,
                    relation, otherUid);
                deputyInfo.setIsOfficial(officialFlag);
                deputyInfo.setMessageKey(messageKey);
                try {
                    messageStore.saveUserInfo(deputyInfo, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Lets the send-success broadcast find this record among the re-queried rows.
            lastMessageId = recordId;
            info.setId("" + recordId);

            if (StringUtil.hasLink(info.getMessage())) {
                StringUtil.checkLink(info.getMessage(), new StringUtil.LinkCheckCallback() {
                    @Override
                    public void onSuccess() {
                    }
                });
            }
            // Appended on the calling thread; the send button and the repeat action both call from
            // the UI thread.
            messages.add(info);

            messageAdapter.setPlayEnterAnimation(true);
            messageAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
            // Copied to a final local so the delayed runnable schedules this row even if another
            // send changes recordId-like fields first.
            final long sentId = recordId;
            // The JSON is built when the runnable runs, so it uses relation and the user name as
            // they are 200 ms after the tap; pendingText is cleared only then.
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String content = MessageJson.toJsonString(info, loginInfo.getUserName(), relation);
                    MessageScheduler.getInstance(ChatManager.getInstance().getAppContext()).schedule(otherUid, sentId, content, messageStore);
                    pendingText = "";
                }
            }, 200);
        }
    }

    /**
     * Must run before setArguments and before any send, because activity is used to build the
     * adapter, register the receiver and post to the UI thread; it also hands the emoji pager its
     * fragment manager and this view as listener.
     */
    public void attachActivity(FragmentActivity activity, FragmentManager fragmentManager, int sourceType) {
        this.activity = activity;
        this.sourceType = sourceType;
        this.fragmentManager = fragmentManager;
        emojiView.setupPager(fragmentManager, this);
    }

    @Override
    public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
        // Child ids map to menu types: 0 for own text, 2 for any image bubble, 1 for the other
        // user's text. Other ids show nothing but still return true, so the long press is consumed
        // either way.
        if (view.getId() == R.id.ll_chat_me_text) {
            showMessageMenu(view, messages.get(position), 0);
        } else if (view.getId() == R.id.iv_chat_imageView || view.getId() == R.id.iv_chat_me_bitmap ||
                view.getId() == R.id.iv_chat_you_bitmap || view.getId() == R.id.iv_chat_other_imageView) {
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
     * Resets the input, allows paging again and unregisters the receiver, which also publishes the
     * unread count and sets destroyed so later upload callbacks are ignored.
     */
    public void leaveChat() {
        resetInputState();
        hasMore = true;
        unregisterChatReceiver();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Card clicks: type 10 opens the redirect url through a broadcast, type 11 records an
        // event and plays the redirect url as a video. Both check getUrl for being non-empty and
        // then open getRedirectUrl.
        if (view.getId() == R.id.sj_chat_cv) {
            if (messages.get(position).getType() == 10) {
                if (!TextUtils.isEmpty(messages.get(position).getUrl())) {
                    ChatManager.getInstance().sendCustomUrlBroadcast(context, messages.get(position).getRedirectUrl(), null);
                }
            } else if (messages.get(position).getType() == 11) {
                if (!TextUtils.isEmpty(messages.get(position).getUrl())) {
                    ChatManager manager = ChatManager.getInstance();
                    EventBuilder builder = EventBuilder.create();
                    builder.setCategory("Chat");
                    builder.setPage("PrivateChat");
                    builder.setAction("ShowSmallVideo");
                    builder.setType(ClickType.Click);
                    manager.sendEvent(builder.build());
                    VideoPlayActivity.start(context, messages.get(position).getRedirectUrl());
                }
            }
        } else if (view.getId() == R.id.iv_gift_uid) {
            if (messages.get(position).getFrom() == selfUid) {
                openUserCard(messages.get(position).getUid());
            } else {
                openUserCard(messages.get(position).getFrom());
            }
        } else if (view.getId() == R.id.iv_gift_fuid) {
            if (messages.get(position).getFrom() == selfUid) {
                openUserCard(messages.get(position).getTo());
            } else {
                openUserCard(messages.get(position).getUid());
            }
        } else if (view.getId() == R.id.iv_chat_me_bitmap || view.getId() == R.id.iv_chat_you_bitmap) {
            if (messages.get(position).getType() == 2) {
                showBigAvatar(messages.get(position).getMessage(), messages.get(position).getUrl());
            } else if (messages.get(position).getType() == 8) {
                if (TextUtils.isEmpty(messages.get(position).getUrl())) {
                    if (messages.get(position).getState() == 2) {
                        CommonUtils.showToast(R.string.video_sending);
                    } else if (messages.get(position).getState() == 4) {
                        CommonUtils.showToast(R.string.error_video_path);
                    }
                    return;
                }
                VideoPlayActivity.start(context, messages.get(position).getUrl());
            }
        } else if (view.getId() == R.id.iv_chat_me_avatar) {
            openUserCard(selfUid);
        } else if (view.getId() == R.id.iv_chat_you_avatar) {
            openUserCard(otherUid);
        }
    }

    public void registerChatReceiver() {
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps out; registering also clears
        // destroyed so upload callbacks act again.
        ContextCompat.registerReceiver(activity, chatReceiver, receiverFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        destroyed = false;
    }

    /**
     * Hides the emoji and add panels and clears the input; leaveChat calls it when the chat is
     * left.
     */
    public void resetInputState() {
        if (inputView != null) {
            inputView.resetEmojiState(true);
        }
        addPanelHidden = true;
        addPanel.setVisibility(View.GONE);
        emojiView.setVisibility(View.GONE);
        inputView.setEdChat("");
    }

    public void setArguments(Bundle bundle, OnClickListener onClickListener) {
        // Sets the chat area to 56% of the screen height, multiplying before dividing in int
        // arithmetic: 2340 px gives 131040 / 100 = 1310.
        ViewGroup.LayoutParams params = chatLayout.getLayoutParams();
        params.height = CommonUtils.getScreenHeight() * 56 / 100;
        chatLayout.setLayoutParams(params);

        otherUid = bundle.getInt("fuid");
        otherGenderDefault = bundle.getInt("f_gender");
        otherAvatar = bundle.getString("favatar");
        otherNickname = bundle.getString("fnickname");
        // A missing key gives "0", which keeps the later equals calls on officialFlag away from
        // null.
        officialFlag = bundle.getString("isOfficial", "0");
        if (!TextUtils.isEmpty(officialFlag) && TextUtils.equals(officialFlag, "1")) {
            // isSpecialUser can only become true in an official conversation; official
            // conversations also hide the block button.
            isSpecialUser = CommonUtils.isInRange(otherUid);
            blockButton.setVisibility(GONE);
        } else {
            blockButton.setVisibility(VISIBLE);
        }
        inputView.bindActions(this, officialFlag);
        // A fresh list is created and the adapter is built over it, so rows shown before a second
        // call are dropped.
        messages = new ArrayList<>();
        messageAdapter = new MessageAdapter(messages,
            activity, selfUid, loginInfo.getAvatar(), otherAvatar,
            CommonUtils.isInRange(otherUid), officialFlag, 0);
        messageAdapter.setOnItemChildClickListener(this);
        messageAdapter.setOnItemChildLongClickListener(this);
        recyclerView.setAdapter(messageAdapter);

        // setupListeners ends with initData, so this call also registers the receiver, connects
        // and starts the first history load.
        setupListeners(onClickListener);
    }

    public void unregisterChatReceiver() {
        try {
            // The unread count is published before unregistering; an IllegalArgumentException,
            // which Android throws when the receiver is not registered, still leaves destroyed
            // set.
            NotificationNumber.getShareNotificationNum().setChatNum(messageStore.getUnreadCount(loginInfo.getUserId()));
            activity.unregisterReceiver(chatReceiver);
            destroyed = true;
        } catch (IllegalArgumentException e) {
            destroyed = true;
        }
    }

    public void refreshBaseInfo() {
        // Repeats the base-info request, refreshing nickname, relation and the follow banner.
        getBaseInfo();
    }

    @Override
    public void onClear() {
        // Deletes one character from the input, used by the emoji panel's delete key.
        inputView.deleteChar();
    }

    @Override
    public void onError(int type, String tip) {
        // The tip text is inserted only when type is below the size of EmojiCache.emojiList and
        // that entry is non-null.
        if (type < EmojiCache.emojiList.size() && EmojiCache.emojiList.get(type) != null){
            inputView.insertEmoji(tip);
        }
    }

    @Override
    public void onEmojiSelected(SMEmoji emoji) {
        // A tap that CommonUtils treats as a fast double click is dropped before any message is
        // built.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        if (emoji != null) {
            sendEmojiMessage(emoji);
        }
    }

    public void sendPhotos(final ArrayList<Photo> photos) {
        // Runs on the single executor thread, so compression and store inserts do not block the
        // UI; the event depends on whether the picker was opened in camera-only mode.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (Setting.onlyStartCamera) {
                    trackEvent("TakePicture");
                } else {
                    trackEvent("ConfirmPicture");
                }
                sendSelectedPhotos(photos);
            }
        });
    }

    public void setSjFollowListener(SjFollowListener listener){
        this.followListener = listener;
    }

    /**
     * Handles the seven actions added in initData. Message and status actions re-query the store
     * and replace messages on success; connection actions only change the title; the last two
     * update the ice-break bar or the nickname.
     */
    public class ChatBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.alsania.send_openfiremsg_success".equals(intent.getAction())) {
                // Ignored until the first page has loaded, since loading is only cleared by
                // refreshRunnableTask.
                if (loading) {
                    return;
                }
                final List<MessageInfo> records;
                // Official conversations are queried by the connection's two ids instead of
                // otherUid; the limit is one more than the shown count, so with 5 rows shown the 6
                // newest are read from offset 0.
                if (CommonUtils.isInRange(otherUid)) {
                    records = messageStore.queryOfficialMessages(selfUid, ChatConnection.getInstance().getSecondaryId(), ChatConnection.getInstance().getPrimaryId(), 0, messages.size() + 1);
                } else {
                    records = messageStore.queryMessages(selfUid, otherUid, 0, messages.size() + 1);
                }
                if (records != null && records.size() > 0) {
                    MessageInfo message = null;
                    // Looks for the record just sent; if it is not among them, the newest record's
                    // text is link-checked instead.
                    for (MessageInfo record : records) {
                        if (record.getId().equals("" + lastMessageId)) {
                            message = record;
                            break;
                        }
                    }

                    String msg = "";
                    if (message != null) {
                        msg = message.getMessage();
                    }else {
                        msg = records.get(0).getMessage();
                    }

                    // The list is only replaced inside onSuccess, so a text that fails the link
                    // check leaves the shown rows as they were.
                    StringUtil.checkLink(msg, new StringUtil.LinkCheckCallback() {
                        @Override
                        public void onSuccess() {
                            messages = records;
                            // Records arrive newest first; reversing puts the newest last, where
                            // sends append and the view scrolls to.
                            Collections.reverse(messages);
                            messageAdapter.setNewInstance(messages);
                            recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                            updateIceBreak();
                        }
                    });
                }
            } else if ("com.alsania.receive_openfiremsg".equals(intent.getAction())) {
                Bundle bundle = intent.getExtras();
                String from = bundle.getString("from");
                int type = bundle.getInt("type");
                // For an official conversation, a message from another official id switches
                // otherUid to that sender, so replies and queries follow it.
                if (CommonUtils.isInRange(otherUid) && CommonUtils.isInRange(Integer.parseInt(from))){
                    otherUid = Integer.parseInt(from);
                }
                // Only messages from the current partner are answered with the ping and marked
                // read; the re-query below runs for every incoming message.
                if (Integer.parseInt(from) == otherUid) {
                    if (type != 4) {
                        ChatConnection.getInstance().sendMessage(otherUid + "", pingPayload, context);
                    }
                    messageStore.markRead(1, otherUid, selfUid);
                }
                final List<MessageInfo> records;
                if (CommonUtils.isInRange(otherUid)){
                    records = messageStore.queryOfficialMessages(selfUid, ChatConnection.getInstance().getSecondaryId(), ChatConnection.getInstance().getPrimaryId(), 0, messages.size() + 1);
                }else {
                    records = messageStore.queryMessages(selfUid, otherUid, 0, messages.size() + 1);
                }
                if (records != null && records.size() > 0) {
                    StringUtil.checkLink(records.get(0).getMessage(), new StringUtil.LinkCheckCallback() {
                        @Override
                        public void onSuccess() {
                            messages = records;
                            Collections.reverse(messages);
                            messageAdapter.setNewInstance(messages);
                            recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                            updateIceBreak();
                        }
                    });
                }
                // For an ordered broadcast this stops receivers with lower priority; the filter's
                // priority 1000 places this receiver early.
                abortBroadcast();
            } else if ("com.alsania.action_openfire_msg_sendfail".equals(intent.getAction())) {
                if (messages != null) {
                    // The failed row is found by comparing the extra with each id parsed as a
                    // long; only the in-memory state is set to 4 here.
                    long msgId = intent.getLongExtra("msgid", -1);
                    for (MessageInfo info:messages){
                        if (msgId == Long.parseLong(info.getId())) {
                            info.setState(4);
                            break;
                        }
                    }
                    messageAdapter.setNewInstance(messages);
                }
                abortBroadcast();
            } else if ("com.alsania.action_openfire_login_success".equals(intent.getAction())) {
                if (titleView != null) {
                    // A successful login restores the nickname title that a closed connection
                    // replaced.
                    titleView.setText(otherNickname != null ? otherNickname : "");
                }
            } else if ("com.alsania.action_openfire_connect_close".equals(intent.getAction())) {
                if (titleView != null) {
                    titleView.setText("未连接");
                }
            } else if ("sjchat_close_ice_break".equals(intent.getAction())) {
                // Lets another screen close the bar; updateIceBreak reads the stored closed flag
                // again.
                if (iceBreakLayout != null) {
                    updateIceBreak();
                }
            } else if ("sjchat_change_nickname".equals(intent.getAction())) {
                // The rename applies only to this conversation's partner, and an empty nickname is
                // ignored.
                if (intent.getIntExtra("fuid", 0) == otherUid) {
                    String nickname = intent.getStringExtra("fnickname");
                    if (!TextUtils.isEmpty(nickname)) {
                        otherNickname = nickname;
                        if (titleView != null) {
                            titleView.setText(otherNickname);
                        }
                    }
                }
            }
        }
    }

    private void showMessageMenu(View v, final MessageInfo message, int type) {
        // The type chooses the popup's layout: 0 own text, 1 other's text, 2 image. Each action
        // works on the captured message, not on the current position, so a list refreshed while
        // the popup is open does not redirect it.
        menuPopup = new ChatMenuPopupWindow(context, type, new ChatMenuPopupWindow.MenuActionListener() {
            @Override
            public void onCopy() {
                if (message != null) {
                    ClipboardManager manager =(ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    manager.setText(message.getMessage());
                    CommonUtils.showToast("已复制到剪贴板");
                    menuPopup.dismiss();
                }
            }

            @Override
            public void onDelete() {
                if (message != null) {
                    // The row is deleted from the store by id and dateline, then from the list by
                    // id, and a broadcast tells other screens.
                    messageStore.deleteMessage(message.getId(), message.getDateline());
                    removeMessage(message.getId());
                    Intent intent = new Intent();
                    intent.setAction("sjchat_delete");
                    context.sendBroadcast(intent);
                    menuPopup.dismiss();
                    // Type 12 is the type sendEmojiMessage gives emoji messages.
                    if (message.getType() == 12) {
                        trackEvent("DeletePressConfirmLook");
                    }
                }
            }

            @Override
            public void onRepeat() {
                if (message != null) {
                    // Repeat queues the old text so sendTextMessage sends it as a new row with a
                    // new key.
                    pendingText = message.getMessage();
                    sendTextMessage(null);
                    menuPopup.dismiss();
                }
            }
        });
        menuPopup.showPopupWindow(v);
    }

    public void getPackSack() {
        // The panel is created on the first press and reused; each press clears its receivers and
        // sets count 1 and this partner before init.
        if (giftPanel == null) {
            giftPanel = new GiftPanel(activity, true);
        }
        giftPanel.clearReceivers();
        giftPanel.setGiftCount(1);
        giftPanel.setReceiver(otherUid, otherNickname,"");
        giftPanel.init(loginInfo.getUserId(), otherUid, sourceType, 0L,
                ChatManager.getInstance().getGiftTemplates(), ChatManager.getInstance().getGiftLists(),
                new GiftCallback() {
            @Override
            public void onGiftSent(int uid, int retCode, final String price,
                                   String balance, String diamond, int gift_id,
                                   View v, final String gift_name) {

            }

            @Override
            public void onReset() {

            }

            @Override
            public void onMoneyChanged(long money) {

            }

            @Override
            public void onSendGift(int type, String error) {
                CommonUtils.showToast(error);
            }

            @Override
            public void onGiftResult(int type,String msg) {
                // Result type 0 hides the keyboard and all panels and opens the gift dialog for
                // the partner; any other type only shows the message.
                if (type == 0){
                    hideKeyboard();
                    emojiView.setVisibility(GONE);
                    addPanelHidden = true;
                    addPanel.setVisibility(View.GONE);
                    inputView.resetEmojiState(true);
                    showGiftPanel(otherUid);
                } else {
                    CommonUtils.showToast(msg);
                }
            }

            @Override
            public void onParamsReady(HashMap<Object, Object> result) {
                // The gift details arrive in a map; the int entries are unboxed directly.
                String giftName = (String) result.get("giftname");
                String imgUrl = (String) result.get("giftimage");
                int lotteryCount = (int) result.get("lotterycount");
                int bonusCoinCount = (int) result.get("lotterygold");
                int giftId = (int) result.get("giftid");
                int giftCount = (int) result.get("giftcount");
                // The gift info joins image, name, id and count with "||", for example
                // "u||Rose||7||3" for gift 7 sent three times.
                sendGiftMessage("", "", 25, 0, imgUrl+"||"+giftName+"||"+giftId+"||"+ giftCount, giftName, giftCount, 0, 0);
                if (lotteryCount != 0 && bonusCoinCount != 0) {
                    String userName = loginInfo.getUserName();
                    // The lottery message is sent only when both counts are non-zero; its info is
                    // user name, multiplier, gift name, image and coins, for example
                    // "Ann||5||Rose||u||200".
                    sendGiftMessage("", "", 26, 0, userName + "||" + lotteryCount + "||" + giftName + "||" + imgUrl + "||" + bonusCoinCount, giftName, 0, lotteryCount, bonusCoinCount);
                }
            }

            @Override
            public void onRefresh() {

            }

            @Override
            public void onClose() {

            }

            @Override
            public void onOpen() {

            }

            @Override
            public void dismiss() {

            }

            @Override
            public void onShow() {

            }
        });
        giftPanel.refreshMoney();
    }

    private void showGiftPanel(int uid) {
        // An open dialog is dismissed before showing again for the given user.
        if (giftPanel != null && giftPanel.isDialogShowing()) {
            giftPanel.dismissDialog();
        }
        giftPanel.show(uid);
    }

    private void openUserCard(int userId) {
        // User cards are opened only outside official conversations, through a broadcast carrying
        // the user-card url with the id appended.
        if (TextUtils.isEmpty(officialFlag) || !officialFlag.equals("1")) {
            ChatManager.getInstance().sendCustomUrlBroadcast(context, "showself://usercard/" + userId, null);
        }
    }

    private void setKeyboardListener() {
        // Showing the keyboard hides the add and emoji panels and records an event; hiding it
        // changes nothing.
        KeyboardWatcher.watch(activity, new KeyboardWatcher.KeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                if (addPanel != null) {
                    addPanel.setVisibility(View.GONE);
                }
                if (emojiView != null){
                    emojiView.setVisibility(GONE);
                }
                addPanelHidden = true;
                ChatManager manager = ChatManager.getInstance();
                EventBuilder builder = EventBuilder.create();
                builder.setCategory("Chat");
                builder.setPage("PrivateChat");
                builder.setAction("PrivateMessage");
                builder.setType(ClickType.Click);
                manager.sendEvent(builder.build());
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
            }
        });
    }

    private void sendSelectedPhotos(ArrayList<Photo> items) {
        // Each item is sent by its type string: anything containing "video" goes to sendVideo, the
        // rest to sendImage, and items with an empty type are skipped. An exception from one item
        // is printed and the loop goes on with the next.
        stopSending = false;
        for (int i=0; i<items.size(); i++) {
            if (stopSending) {
                return;
            }
            Photo item = items.get(i);
            if (!TextUtils.isEmpty(item.type)) {
                try {
                    if (item.type.contains("video")) {
                        sendVideo(item);
                    } else {
                        sendImage(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void sendImage(Photo image) {
        // The file is compressed first and the placeholder is inserted only if the compressed file
        // exists, so a failed compression leaves no row behind.
        if (image.uri == null) {
            return;
        }
        // The stored path is used when present, otherwise it is resolved from the uri.
        String imgPath = TextUtils.isEmpty(image.path) ?
            PhotoUtils.getPhotoPath(image.uri, activity) :
            image.path;
        File file = PhotoUtils.compressPhoto(imgPath, -1);
        if (!file.exists()) {
            return;
        }
        final MessageInfo message = addLocalMessage("", "", 2);
        if (message == null) {
            return;
        }
        uploadImage(file.getAbsolutePath(), message);
    }

    private void sendVideo(Photo video) {
        // The placeholder is inserted before compression so the row is visible while compressing.
        // A compression failure marks it state 4; on success the output path and its compressed
        // flag go to uploadVideo.
        final MessageInfo message = addLocalMessage("", "", 8);
        if (message == null) {
            return;
        }
        VideoCompressHelper.compressVideo(video.path, video.duration, new VideoCompressHelper.CompressListener() {
            @Override
            public void onFailure() {
                message.setState(4);
                messageStore.updateState(4, message.getMessageKey());
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSuccess(CompressResult result) {
                uploadVideo(result.path, result.compressed, message);
            }
        });
    }

    private void getBaseInfo() {
        // Only the first returned user is used, and only if its uid equals otherUid; every other
        // outcome hides the follow banner.
        EmojiRepository.getInstance().fetchUserBaseInfo(otherUid, new MapCallback() {
            @Override
            public void onMap(HashMap<Object, Object> result) {
                int status = (int) result.get("statusCode");
                if (status == 0 && result.containsKey("userInfos")) {
                    List<SJChatUserInfo> data = (List<SJChatUserInfo>) result.get("userInfos");
                    if (data != null && data.size() > 0) {
                        if (otherUid == data.get(0).getUid()) {
                            SJChatUserInfo info = data.get(0);
                            String newNickname = info.getNickname();
                            if (!TextUtils.isEmpty(newNickname)) {
                                // A changed nickname updates the title at once and the stored rows
                                // on a separate thread, off the thread that delivered this
                                // callback.
                                if (!newNickname.equals(otherNickname)) {
                                    otherNickname = newNickname;
                                    titleView.setText(otherNickname);
                                    new Thread(
                                            new Runnable() {
                                                @Override
                                                public void run() {
                                                    messageStore.updateNickname(selfUid, otherUid, otherNickname);
                                                }
                                            }
                                    ) .start();
                                }
                            }
                            // The banner shows for relation 0 or 1 (not following, or fan per the
                            // field's comment) and hides for the rest.
                            relation = info.getRelation();
                            if (info.getRelation() == 0 || info.getRelation() == 1) {
                                followLayout.setVisibility(VISIBLE);
                                bindFollowInfo(info);
                            } else {
                                followLayout.setVisibility(GONE);
                            }
                        } else {
                            followLayout.setVisibility(GONE);
                        }
                    } else {
                        followLayout.setVisibility(GONE);
                    }
                } else {
                    followLayout.setVisibility(GONE);
                }
            }
        });
    }

    private void updateIceBreak() {
        // Official conversations never show the bar.
        if (officialFlag != null && officialFlag.equals("1")) {
            iceBreakLayout.setVisibility(GONE);
            return;
        }

        if (GiftPrefs.isIceBreakClosed(selfUid, otherUid)) {
            iceBreakLayout.setVisibility(GONE);
        } else {
            // A conversation that already has messages hides the bar and stores it as closed, so
            // it does not return for this pair of users.
            if (messages.size() > 0) {
                iceBreakLayout.setVisibility(GONE);
                GiftPrefs.setIceBreakClosed(selfUid, otherUid, true);
            } else {
                iceBreakLayout.setVisibility(VISIBLE);
                iceBreakEmojis = new ArrayList<>();
                List<SMEmojiData> list = new ArrayList<>();
                list.addAll(EmojiCache.smEmojiDataList);
                // Four distinct entries are drawn without replacement from a copy of the cache:
                // with 10 entries the draws use bounds 10, 9, 8 and 7, each removing the chosen
                // entry. With fewer than four the bar stays visible with an empty list.
                int size = list.size();
                if (size < 4) return;
                for (int i = 0; i < 4; i++) {
                    Random random = new Random();
                    int index = random.nextInt(size);
                    iceBreakEmojis.add(list.get(index));
                    list.remove(index);
                    size--;
                }
                showIceBreakImages();
            }
        }
    }

    private void connectChat() {
        // The check runs on a new thread and only title changes are posted to the UI thread; when
        // disconnected the title shows 未连接 and a reconnect with the own id starts.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (ChatConnection.getInstance().isConnected()) {
                        ChatConnection.getInstance().sendMessage(otherUid + "", pingPayload, context);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText(otherNickname);
                            }
                        });
                    } else {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                titleView.setText("未连接");
                            }
                        });
                        ChatConnection.getInstance().reconnect(loginInfo.getUserId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void showBigAvatar(String smallUrl, String bigUrl) {
        // Opens a dialog fragment with both urls; it uses the fragment manager given to
        // attachActivity.
        SJChatPhotoInfo infoData = new SJChatPhotoInfo();
        infoData.setUrl(smallUrl);
        infoData.setBigUrl(bigUrl);
        SJChatBigAvatarFragment newFragment = SJChatBigAvatarFragment.newInstance(infoData);
        newFragment.show(fragmentManager, "dialog");
    }

    private void removeMessage(String msgId) {
        // Only the first row with the id is removed; the loop stops right after, before the
        // removal could shift indexes past the cached size.
        if (msgId == null) {
            return;
        }
        int messageNum = messages.size();
        for (int i = 0; i < messageNum; i++) {
            if (msgId.equals(messages.get(i).getId())) {
                messages.remove(i);
                messageAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    private void showBlockConfirm(String content) {
        // The confirm callback ignores its status value and sends the blacklist request with 1;
        // the popup is dismissed after either result.
        CommonUtils.createNoticeDialog(context, "提示", content, null, 0, "确定", getResources().getColor(R.color.chat_custom_dialog_positive), new BooleanListener() {
            @Override
            public void onChanged(boolean status) {
                EmojiRepository.getInstance().manageBlacklist(otherUid, 1, new MapCallback() {
                    @Override
                    public void onMap(HashMap<Object, Object> result) {
                        int code = (int) result.get("statusCode");
                        String message = (String) result.get("message");
                        if (code == 0) {
                            CommonUtils.showToast(R.string.sj_chat_block_user_success);
                        } else {
                            CommonUtils.showToast(message);
                        }
                        if (blockPopup != null) {
                            blockPopup.dismiss();
                        }
                    }
                });
            }
        }, true);
    }

    private void showBlockPopup() {
        // The dialog object is reused but its content is inflated fresh for each show, so
        // listeners never pile up.
        if (blockPopup == null) {
            blockPopup = new PopupDialog();
        }
        View vi = LayoutInflater.from(context).inflate(R.layout.layout_sj_chat_block_popup_item, null);
        TextView tvBlockConfirm = vi.findViewById(R.id.tv_block_confirm);
        tvBlockConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBlockConfirm(context.getString(R.string.sj_chat_block_user_alert));
            }
        });
        TextView tvReportUser = vi.findViewById(R.id.tv_report_user);
        tvReportUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReportConfirm(context.getString(R.string.sj_chat_report_user_alert));
            }
        });
        TextView tvBlockCancel = vi.findViewById(R.id.tv_block_cancel);
        tvBlockCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                blockPopup.dismiss();
            }
        });

        TextView tv_set_remark = vi.findViewById(R.id.tv_set_remark);
        View remark_line = vi.findViewById(R.id.remark_line);

        // The remark option is offered only in debug mode and works only for relation 2 or 3.
        if (ChatManager.getInstance().isDebugMode()) {
            tv_set_remark.setVisibility(VISIBLE);
            remark_line.setVisibility(VISIBLE);
            tv_set_remark.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (relation == 2 || relation == 3) {
                        saveRemark();
                    } else {
                        CommonUtils.showToast("关注后才能给Ta设置备注名哦~");
                    }
                }
            });
        } else {
            tv_set_remark.setVisibility(GONE);
            remark_line.setVisibility(GONE);
        }

        // The sheet is full width, 152 dp high and anchored to the bottom.
        blockPopup.showDialogWithCancelable(context, vi, 1, Gravity.BOTTOM, WindowManager.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(152), R.style.dialog_transparent, true, true);
    }

    private void showReportConfirm(String content) {
        CommonUtils.createNoticeDialog(context, "提示", content, null, 0, "确定",
            getResources().getColor(R.color.chat_custom_dialog_positive), new BooleanListener() {
            @Override
            public void onChanged(boolean status) {
                // The server's message is shown for every result, and the popup is dismissed.
                EmojiRepository.getInstance().reportUser(0,otherUid, 0, 3, new MapCallback() {
                    @Override
                    public void onMap(HashMap<Object, Object> result) {
                        String message = (String) result.get("message");
                        CommonUtils.showToast(message);
                        if (blockPopup != null) {
                            blockPopup.dismiss();
                        }
                    }
                });
            }
        }, true);
    }

    private void saveRemark() {
        // Sends the current nickname as the remark; the popup is dismissed whatever the result.
        EmojiRepository.getInstance().editRemark(otherUid, otherNickname, new MapCallback() {
            @Override
            public void onMap(HashMap<Object, Object> result) {
                if (blockPopup != null) {
                    blockPopup.dismiss();
                }
            }
        });
    }

    private void followOtherUser() {
        EmojiRepository.getInstance().followUser(otherUid, new MapCallback() {
            @Override
            public void onMap(HashMap<Object, Object> result) {
                int code = (int) result.get("statusCode");
                String msg = (String) result.get("message");
                // Code -770 is handled like 0, both reading the new relation from the result.
                if (code == 0 || code == -770) {
                    relation = (int) result.get("relation");
                    followLayout.setVisibility(GONE);
                    CommonUtils.showToast("关注成功");
                    trackEvent("Follow");
                    if (followListener != null){
                        // The host is told the new relation so it can update its own follow state.
                        followListener.onRelationChanged(relation);
                    }
                } else {
                    CommonUtils.showToast(msg);
                }
            }
        });
    }

    private String formatLotteryMessage(String userName, int lotteryCount, String giftName, int bonusCoinCount) {
        // Example: "Ann", 5, "Rose", 200 gives 恭喜【Ann】喜中【5】倍【Rose】大奖，活的【200】蜜钻！
        return String.format(luckyWinPattern, userName, lotteryCount, giftName, bonusCoinCount);
    }

    private String formatGiftMessage(String userName, String otherUser, String giftName, int giftCount) {
        // The arguments go to the pattern in the order name, receiver, count, gift.
        return String.format(giftSentPattern, userName, otherUser, giftCount, giftName);
    }

    /**
     * Loads one page of history on a background thread and prepends it to messages on the UI
     * thread. A second call while the previous load thread is alive, or its page is not yet
     * prepended, is dropped, and it clears the loading flag so broadcasts are handled again. When
     * hasMore is false nothing runs and the runnable is never posted, so loading stays as it was.
     */
    private void loadMessages(final Runnable runnable) {
        if ((loadThread != null && loadThread.isAlive()) || pagePending) {
            loading = false;
            return;
        }
        if (hasMore) {
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The offset is the number of rows already shown, so with 40 rows shown the
                    // query reads the next 20 older ones.
                    if (CommonUtils.isInRange(otherUid)) {
                        loadedMessages = messageStore.queryOfficialMessages(selfUid,
                            ChatConnection.getInstance().getSecondaryId(),
                            ChatConnection.getInstance().getPrimaryId(),
                            messages.size(), pageSize);
                    } else {
                        loadedMessages = messageStore.queryMessages(selfUid, otherUid, messages.size(), pageSize);
                    }
                    if (loadedMessages != null) {
                        // Pages come back newest first and are reversed to oldest first before
                        // being prepended.
                        Collections.reverse(loadedMessages);
                        final List<MessageInfo> page = loadedMessages;

                        // A short page ends paging: 13 rows sets hasMore false. A full page of
                        // exactly 20 keeps it true, and the next load returning fewer ends it.
                        if (loadedMessages.size() < pageSize) {
                            hasMore = false;
                        } else {
                            hasMore = true;
                        }

                        // Each text goes through ChatMessageUtils.parse on the background thread
                        // before the page is posted.
                        for (MessageInfo item : loadedMessages) {
                            ChatMessageUtils.parse(item.getMessage());
                        }
                        // When the store returns null nothing is posted, so pagePending stays
                        // false and the runnable does not run.
                        pagePending = true;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pagePending = false;
                                // The first page replaces whatever is in messages and becomes the
                                // whole list.
                                if (loadOffset == 0) {
                                    messages.clear();
                                }
                                // For example 20 rows shown and 20 loaded gives 40; the page then
                                // goes in at index 0.
                                loadOffset = messages.size() + page.size();
                                messages.addAll(0, page);
                                if (runnable != null) {
                                    runnable.run();
                                }
                            }
                        });
                    }
                }
            });
            loadThread.start();
        }
    }

    private void hideKeyboard() {
        // HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly by the user.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getDeviceWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setupListeners(OnClickListener listener) {
        // The back button and the empty area use the host's listener, not this view.
        backButton.setOnClickListener(listener);
        emptyView.setOnClickListener(listener);
        initData();
    }

    /**
     * When scrolling stops with the first item fully visible, an older page is loaded and inserted
     * with loadMoreRunnableTask; an empty list loads nothing.
     */
    private void setupRecyclerView() {
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (recyclerView.getAdapter() == null || recyclerView.getAdapter().getItemCount() <= 0) {
                        return;
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    if (layoutManager != null &&
                            layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        loadMessages(loadMoreRunnableTask);
                    }
                }
            }
        });
    }

    private void initData() {
        // The filter is built before registration; the store is created after, and loading is set
        // before the first load so send-success broadcasts wait for it.
        chatReceiver = new ChatBroadcastReceiver();
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("com.alsania.receive_openfiremsg");
        receiverFilter.addAction("com.alsania.send_openfiremsg_success");
        receiverFilter.addAction("com.alsania.action_openfire_msg_sendfail");
        receiverFilter.addAction("com.alsania.action_openfire_login_success");
        receiverFilter.addAction("com.alsania.action_openfire_connect_close");
        receiverFilter.addAction("sjchat_close_ice_break");
        receiverFilter.addAction("sjchat_change_nickname");
        receiverFilter.setPriority(1000);

        registerChatReceiver();
        connectChat();
        messageStore = new MessageDao();
        loading = true;
        hasMore = true;
        loadOffset = 0;
        // The first load uses refreshRunnableTask, which also clears loading and checks the
        // ice-break bar.
        loadMessages(refreshRunnableTask);
        getBaseInfo();
        setKeyboardListener();
    }

    public void getUserInfoFromLocal() {
        // Called from initView, so every constructor reads the login info before anything else
        // uses it.
        loginInfo = GiftPrefs.getLoginInfo();
        selfUid = loginInfo.getUserId();
    }

    public void reloadMessages(int indexOfTab) {
        // Any tab other than 0 resets paging and reloads from the newest page; tab 0 does nothing.
        if (indexOfTab != 0) {
            loadOffset = 0;
            hasMore = true;
            messages.clear();
            loadMessages(refreshRunnableTask);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_chat_view_block) {
            // The block popup opens only once otherUid has been set.
            if (otherUid != 0) {
                showBlockPopup();
            }
        } else if (view.getId() == R.id.bt_chat_photo) {
            // Photo and camera both stop for an unbound phone or no network, and outside official
            // conversations they require relation 3.
            boolean limited = ChatManager.getInstance().interceptUnboundPhone(true, TextUtils.equals(officialFlag, "1"));
            if (limited) {
                return;
            }
            if (!NetworkUtil.isConnected()) {
                CommonUtils.showToast(R.string.sj_chat_network_fail);
                return;
            }
            trackEvent("Picture");
            if (!officialFlag.equals("1")){
                if (relation == 3) {
                } else {
                    CommonUtils.showToast(R.string.sj_chat_select_photo);
                    return;
                }
            }

            AlbumBuilder imageSelector = EasyPhotos.createAlbum(activity, false, true, GlideEngine.getInstance());
            imageSelector.setFileProviderAuthority(CommonUtils.getPackageInfo(activity).packageName + ".fileprovider");
            // At most nine items can be picked; video is offered only to special users, and the
            // result comes back to the activity with request code 101.
            imageSelector.setCount(9);
            imageSelector.setVideo(isSpecialUser);
            imageSelector.start(101);
        } else if (view.getId() == R.id.bt_chat_camera) {
            boolean limited = ChatManager.getInstance().interceptUnboundPhone(true, TextUtils.equals(officialFlag, "1"));
            if (limited) {
                return;
            }
            if (!NetworkUtil.isConnected()) {
                CommonUtils.showToast(R.string.sj_chat_network_fail);
                return;
            }

            if (!officialFlag.equals("1")) {
                if (relation == 3) {
                } else {
                    CommonUtils.showToast(R.string.sj_chat_camera);
                    return;
                }
            }

            // Same checks and limits as the album, but this picker is created with the first flag
            // set to true.
            AlbumBuilder mCameraSelector = EasyPhotos.createAlbum(activity, true, true, GlideEngine.getInstance());
            mCameraSelector.setFileProviderAuthority(CommonUtils.getPackageInfo(context).packageName + ".fileprovider");
            mCameraSelector.setCount(9);
            mCameraSelector.setVideo(isSpecialUser);
            mCameraSelector.start(101);
        } else if (view.getId() == R.id.iv_chat_view_follow) {
            followOtherUser();
        } else if (view.getId() == R.id.rl_follow_chat_view) {
            openUserCard(otherUid);
        } else if (view.getId() == R.id.iv_chat_icebreak_1) {
            // Each tap checks that iceBreakEmojis holds the entry, since updateIceBreak may leave
            // it empty or not have run yet.
            if (iceBreakEmojis != null && iceBreakEmojis.size() > 0 && iceBreakEmojis.get(0) != null) {
                // The icon sends its emoji's origin through the same path as the emoji panel.
                sendEmojiMessage(iceBreakEmojis.get(0).getOrigin());
                trackEvent("Guide");
            }
        } else if (view.getId() == R.id.iv_chat_icebreak_2) {
            if (iceBreakEmojis != null && iceBreakEmojis.size() > 1 && iceBreakEmojis.get(1) != null) {
                sendEmojiMessage(iceBreakEmojis.get(1).getOrigin());
                trackEvent("Guide");
            }
        } else if (view.getId() == R.id.iv_chat_icebreak_3) {
            if (iceBreakEmojis != null && iceBreakEmojis.size() > 2 && iceBreakEmojis.get(2) != null) {
                sendEmojiMessage(iceBreakEmojis.get(2).getOrigin());
                trackEvent("Guide");
            }
        } else if (view.getId() == R.id.iv_chat_icebreak_4) {
            if (iceBreakEmojis != null && iceBreakEmojis.size() > 3 && iceBreakEmojis.get(3) != null) {
                sendEmojiMessage(iceBreakEmojis.get(3).getOrigin());
                trackEvent("Guide");
            }
        } else if (view.getId() == R.id.iv_chat_view_icebreak_delete) {
            // Closing the bar is stored per user pair, so updateIceBreak keeps it hidden
            // afterwards.
            iceBreakLayout.setVisibility(GONE);
            GiftPrefs.setIceBreakClosed(selfUid, otherUid, true);
            trackEvent("CancelGuide");
        }
    }

    private void initView(final Context context) {
        this.context = context;
        // The layout is inflated directly into this view, so findViewById works on its children.
        RelativeLayout.inflate(context, R.layout.layout_chat_view, this);
        emptyView = findViewById(R.id.chat_view_empty);
        backButton = findViewById(R.id.iv_chat_view_back);
        titleView = findViewById(R.id.tv_chat_view_title);
        blockButton = findViewById(R.id.iv_chat_view_block);
        recyclerView = findViewById(R.id.sj_chat_view_recycler);
        addPanel = findViewById(R.id.ll_chat_add);
        // Both panels start hidden, matching addPanelHidden's initial true.
        addPanel.setVisibility(View.GONE);
        photoButton = findViewById(R.id.bt_chat_photo);
        inputView = findViewById(R.id.sj_chat_input_view);
        emojiView = findViewById(R.id.sj_emoji_chatview);
        emojiView.setVisibility(View.GONE);

        // 关注布局相关
        followLayout = findViewById(R.id.rl_follow_chat_view);
        followAvatar = findViewById(R.id.iv_chat_view_follow_avatar);
        livingView = findViewById(R.id.svga_chat_view_follow_living);
        nicknameView = findViewById(R.id.tv_follow_chat_view_nickname);
        anchorLevelIcon = findViewById(R.id.iv_follow_chat_anchor_level);
        userLevelIcon = findViewById(R.id.iv_follow_chat_user_level);
        introView = findViewById(R.id.tv_follow_chat_view_intro);
        followButton = findViewById(R.id.iv_chat_view_follow);

        // 破冰布局相关
        iceBreakLayout = findViewById(R.id.ll_chat_view_iceBreak);
        iceBreakIcon1 =findViewById(R.id.iv_chat_icebreak_1);
        iceBreakIcon2 =findViewById(R.id.iv_chat_icebreak_2);
        iceBreakIcon3 =findViewById(R.id.iv_chat_icebreak_3);
        iceBreakIcon4 =findViewById(R.id.iv_chat_icebreak_4);
        iceBreakDelete = findViewById(R.id.iv_chat_view_icebreak_delete);

        //聊天布局相关
        chatLayout = findViewById(R.id.ll_chat_view);

        blockButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        photoButton.setOnClickListener(this);
        findViewById(R.id.bt_chat_camera).setOnClickListener(this);
        iceBreakIcon1.setOnClickListener(this);
        iceBreakIcon2.setOnClickListener(this);
        iceBreakIcon3.setOnClickListener(this);
        iceBreakIcon4.setOnClickListener(this);
        iceBreakDelete.setOnClickListener(this);
        // Login info is loaded here, before setArguments needs the own avatar for the adapter.
        getUserInfoFromLocal();

        // Created once per view; sendPhotos submits every batch to it.
        executor = Executors.newSingleThreadExecutor();
        setupRecyclerView();
    }

    private void sendEmojiMessage(SMEmoji origin) {
        // Emoji messages are type 12 with the gif url as their text. They are stored with state 2,
        // shown, and scheduled at once, without the 200 ms delay used for text.
        boolean limited = ChatManager.getInstance().interceptUnboundPhone(true,origin, TextUtils.equals(officialFlag, "1"));
        if (limited) {
            return;
        }

        long sysdateline =   System.currentTimeMillis() / 1000;
        long lastSeq = 0L;
        if (messages == null || messages.size() == 0) {
            lastSeq = 0;
        } else {
            lastSeq = messages.get(messages.size() - 1).getSysdateline() + 1;
        }
        MessageInfo info = new MessageInfo(selfUid, otherUid,
            origin.getGif(),
            12, 0, sysdateline,
            selfUid, "", 12.0, 13.0,
            loginInfo.getAvatar(), loginInfo.getGender(), 0,
            "", "", lastSeq, loginInfo.getUserName());
        info.setState(2);
        // The size is width and height joined by an underscore, for example 120 and 80 give
        // "120_80"; the conversation row gets the same value.
        info.setMemeSize(origin.getW() + "_" + origin.getH());
        String messageKey = CommonUtils.generateUniqueId();
        info.setMessageKey(messageKey);
        long recordId = -1;
        try {
            recordId = messageStore.insertMessage(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (recordId < 0){
            return;
        }
        if (loginInfo != null) {
            MessageUserInfo deputyInfo = new MessageUserInfo(selfUid, otherUid,
                origin.getGif(), 12, 2, sysdateline,
                selfUid, otherAvatar, loginInfo.getGender(), otherNickname,
                relation, otherUid);
            deputyInfo.setIsOfficial(officialFlag);
            deputyInfo.setMessageKey(messageKey);
            deputyInfo.setMemeSize(origin.getW() + "_" + origin.getH());
            try {
                messageStore.saveUserInfo(deputyInfo, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        lastMessageId = recordId;
        info.setId("" + recordId);

        messages.add(info);
        messageAdapter.notifyDataSetChanged();
        recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
        String content = MessageJson.toJsonString(info, loginInfo.getUserName(), relation);
        MessageScheduler.getInstance(ChatManager.getInstance().getAppContext()).schedule(otherUid, recordId, content, messageStore);
        trackEvent("ConfirmLook");
    }

    @Override
    public void onItemClick(View view, Object extra) {
        // Input-bar actions: the emoji button shows or hides the panel from a boolean extra, the
        // gift button opens the gift panel unless the phone check stops it, the menu toggles the
        // add panel, send sends text, and tapping the text field hides both panels.
        if (view.getId() == R.id.iv_chat_audio) {

        } else if (view.getId() == R.id.iv_chat_emoji) {
            if (extra != null) {
                hideKeyboard();
                addPanel.setVisibility(GONE);
                // The extra must be a Boolean here; a null extra leaves every panel as it was.
                final boolean show = (boolean) extra;
                emojiView.setVisibility(show ? VISIBLE : GONE);
                if (show) {
                    recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                    trackEvent("Look");
                }
            }
        } else if (view.getId() == R.id.iv_chat_send_gift) {
            boolean intercept = ChatManager.getInstance().interceptUnboundPhone(true, TextUtils.equals(officialFlag, "1"));
            if (!intercept) {
                //发送礼物
                getPackSack();
            }
        } else if (view.getId() == R.id.iv_chat_menu) {
            hideKeyboard();
            emojiView.setVisibility(View.GONE);
            if (addPanelHidden) {
                addPanelHidden = false;
                addPanel.setVisibility(View.VISIBLE);
                recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
                trackEvent("More");
            } else {
                addPanelHidden = true;
                addPanel.setVisibility(View.GONE);
            }
        } else if (view.getId() == R.id.btn_chat_send) {
            // The send button passes the typed text as the extra, which the phone check also sees
            // before sendTextMessage casts it to String.
            boolean intercept = ChatManager.getInstance().interceptUnboundPhone(true, extra, TextUtils.equals(officialFlag, "1"));
            if (intercept) {
            } else {
                sendTextMessage(extra);
            }
        } else if (view.getId() == R.id.et_chat) {
            addPanelHidden = true;
            addPanel.setVisibility(GONE);
            emojiView.setVisibility(GONE);
        }
    }

    /**
     * Finishes the initial or reloaded page: clears loading so send-success broadcasts are
     * handled, redraws the whole list, scrolls to the newest row and shows or hides the ice-break
     * bar for the new count.
     */
    private final Runnable refreshRunnableTask = new Runnable() {
        @Override
        public void run() {
            loading = false;
            messageAdapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(messageAdapter.getItemCount() - 1);
            updateIceBreak();
        }
    };

    /**
     * loadedMessages is the same list object as the prepended page, so the count matches: 20 rows
     * are inserted at positions 0 to 19 and the current items stay where they are.
     */
    private final Runnable loadMoreRunnableTask = new Runnable() {
        @Override
        public void run() {
            messageAdapter.notifyItemRangeInserted(0, loadedMessages.size());
        }
    };
}
