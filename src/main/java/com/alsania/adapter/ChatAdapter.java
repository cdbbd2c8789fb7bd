/*
 * Renders one chat conversation as a list adapter over a list of MessageInfo rows. Each row goes
 * either to the peer side or to the current user's side, by comparing the sender id with the
 * logged-in user id. A switch on the message type then picks a bubble or a full-width row such as
 * a gift, icebreaking, prop-guide or card row. getView inflates or recycles a row, resets its
 * visibility and click listeners, then hands off to bindView. Taps on audio, images, video and
 * avatars are handled by inner listeners. Audio state is shared across rows through one player,
 * currentAudioUrl and each message's isProgress field, which bindView reads when it redraws.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import chat.entity.MessageInfo;

import app.emoji.EmojiParser;
import app.emoji.StringUtil;
import chat.ui.span.SpannableTextHelper;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PhotoInfo;
import com.alsania.provider.FoxMessageDao;
import com.alsania.provider.servicecenter.ServiceCenterManager;
import com.alsania.resource.ResourceManager;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.CardActivity;
import com.alsania.ui.GiftActivity;
import com.alsania.ui.fragments.BigAvatarFragment;
import com.alsania.utils.AppLocation;
import com.alsania.utils.AppPreferences;
import com.u.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.Utils;
import com.alsania.utils.audio.AudioPlayer;
import com.renmezo.ImageLoader2;

import easyphotos.ui.VideoPlayActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * One instance serves one conversation. The message list is kept by reference, so rows change only
 * after updateMessages is called or the list is edited and notifyDataSetChanged runs.
 */
public class ChatAdapter extends BaseAdapter {
    LayoutInflater inflater;
    ImageLoader imageLoader;
    /**
     * Set to the same BaseActivity as context in the constructor. It starts activities, shows
     * dialogs and resolves strings.
     */
    private BaseActivity activity;
    private BaseActivity context;
    private LoginResultInfo loginInfo;
    /**
     * Compared with MessageInfo.getFrom() in bindView to decide whether a row is drawn on the peer
     * side or on the current user's side.
     */
    private int myUserId;
    private String myAvatar;
    /**
     * Read only for type 25 gift rows sent by the current user, where it fills the recipient
     * avatar.
     */
    private String peerAvatar;
    private List<MessageInfo> messages;
    private AudioPlayer audioPlayer;
    private AudioManager audioManager;
    /**
     * Both animations are single shared instances, so at most one peer row and one own row can
     * show a running audio animation at a time. Whichever row last set the drawable owns it.
     */
    private AnimationDrawable youAudioAnim;
    private AnimationDrawable meAudioAnim;
    /**
     * When this equals "1", openCard returns without opening anything. It is also passed to
     * Utils.linkifyMessageUrls for peer text rows.
     */
    private String cardFlag;
    /**
     * Not read from the user's own status: the constructor sets it true when the peer id is a
     * service-center uid. It decides whether delivery-state icons are drawn on the current user's
     * messages.
     */
    private boolean isVip = false;
    /**
     * Holds the URL of the last clip started by a tap. It starts as null, so the first tap always
     * takes the "different clip" path in MessageClickListener.
     */
    private String currentAudioUrl;
    LoginSettings settings;
    FoxMessageDao messageProvider;
    /**
     * May be null; every use checks it first.
     */
    private ChatActionListener actionListener;

    /**
     * Callbacks to the hosting screen. sendText is used for the canned thanks reply, onGiftThanked
     * marks the icebreaking message by id and dateline, and onPropAction receives the card id from
     * a prop-guide row.
     */
    public interface ChatActionListener {
        void sendText(String message, int type, boolean isAdd);
        void onGiftThanked(String messageId, long dateline);
        void onPropAction(int propId);
    }

    /**
     * Loads the login info to get the current user's id and avatar, and fetches the singleton
     * services. It then builds the two looping audio animations, each with three frames of 300 ms,
     * so one cycle takes 900 ms.
     */
    public ChatAdapter(BaseActivity activity, int peerUserId, List<MessageInfo> messages, String peerAvatarUrl,
                       ChatActionListener listener) {
        actionListener = listener;
        isVip = ServiceCenterManager.isServiceCenterUid(peerUserId);
        loginInfo = AppPreferences.loadLoginInfo(activity);
        myUserId = loginInfo.getUserId();
        myAvatar = loginInfo.getAvatar();
        context = activity;
        peerAvatar = peerAvatarUrl;
        this.activity = activity;
        this.messages = messages;
        imageLoader = ImageLoader.getInstance(activity);
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        messageProvider = FoxMessageDao.getInstance();
        settings = LoginSettings.getInstance();
        audioPlayer = AudioPlayer.getInstance();
        // Built once here rather than per row. Every audio row that plays reuses these two
        // drawables.
        meAudioAnim = new AnimationDrawable();
        youAudioAnim = new AnimationDrawable();
        meAudioAnim.addFrame(activity.getResources().getDrawable(R.drawable.chat_me_auido_one), 300);
        meAudioAnim.addFrame(activity.getResources().getDrawable(R.drawable.chat_me_auido_two), 300);
        meAudioAnim.addFrame(activity.getResources().getDrawable(R.drawable.chat_me_auido_three), 300);
        // setOneShot(false) makes the frames loop until stop() is called, either from onComplete
        // or from a tap that stops playback.
        meAudioAnim.setOneShot(false);
        youAudioAnim.addFrame(activity.getResources().getDrawable(R.drawable.chat_you_auido_one), 300);
        youAudioAnim.addFrame(activity.getResources().getDrawable(R.drawable.chat_you_auido_two), 300);
        youAudioAnim.addFrame(activity.getResources().getDrawable(R.drawable.chat_you_auido_three), 300);
        youAudioAnim.setOneShot(false);
    }

    /**
     * Wraps the two URLs in a PhotoInfo and shows BigAvatarFragment as a dialog tagged "dialog".
     * For image messages the caller passes the message text as the small URL and the message URL
     * as the big one.
     */
    private void showBigAvatar(String smallUrl, String bigUrl) {
        PhotoInfo info = new PhotoInfo();
        info.setUrl(smallUrl);
        info.setBigUrl(bigUrl);
        BigAvatarFragment.newInstance(info).show(activity.getSupportFragmentManager(), "dialog");
    }

    /**
     * Opens the profile card for uid with request code 100 and the id under extra "id". It does
     * nothing while cardFlag is "1"; a null or empty flag lets cards open.
     */
    private void openCard(int uid) {
        if (!TextUtils.isEmpty(cardFlag) && cardFlag.equals("1")) {
            return;
        }
        Intent i = new Intent(activity, CardActivity.class);
        i.putExtra("id", uid);
        activity.startActivityForResult(i, 100);
    }

    /**
     * Returns 0 when the list is null, so an adapter created before messages arrive shows an empty
     * list instead of failing.
     */
    @Override
    public int getCount() {
        int count = 0;
        if (messages != null) {
            count = messages.size();
        }
        return count;
    }

    /**
     * Indexes straight into messages with no null check. The list view only asks for positions
     * below getCount.
     */
    @Override
    public Object getItem(int i) {
        return messages.get(i);
    }

    /**
     * Uses the position as the id, so ids shift whenever messages are inserted above a row.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Uses the view-holder pattern. A new row is inflated and its views are looked up once and
     * stored in the tag. A recycled row reuses the stored holder. Both paths then reset shared
     * state and delegate to bindView.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View chatview;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.chat_lv_item, null);
            holder.giftLayout = (LinearLayout) convertView.findViewById(R.id.ll_gift);
            holder.giftUidAvatar = (ImageView) convertView.findViewById(R.id.iv_gift_uid);
            holder.giftFuidAvatar = (ImageView) convertView.findViewById(R.id.iv_gift_fuid);
            holder.giftIcon = (ImageView) convertView.findViewById(R.id.iv_gift_id);
            holder.giftNum = (TextView) convertView.findViewById(R.id.tv_gift_num);
            holder.giftNickname = (TextView) convertView.findViewById(R.id.tv_gift_nickname);

            holder.prizeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_prize);
            TextView mtvPrize = (TextView) convertView.findViewById(R.id.tv_prize);

            holder.timeText = (TextView) convertView.findViewById(R.id.tv_chat_time);

            holder.youLayout = (RelativeLayout) convertView.findViewById(R.id.ll_chat_you);
            holder.youAvatar = (ImageView) convertView.findViewById(R.id.iv_chat_you_avatar);
            holder.youNickname = (TextView) convertView.findViewById(R.id.tv_you_nickname);
            holder.youContent = (TextView) convertView.findViewById(R.id.tv_chat_you_context);
            holder.youBitmap = (ImageView) convertView.findViewById(R.id.tv_chat_you_bitmap);
            holder.youBitmapLayout = (RelativeLayout) convertView.findViewById(R.id.rl_chat_you_bitmap);
            holder.youSendText = (TextView) convertView.findViewById(R.id.btn_chat_you_send);
            holder.youContentLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat_linearLayout1);
            holder.youAudioIcon = (ImageView) convertView.findViewById(R.id.im_chat_you_audio);
            holder.youAudioProgress = (ProgressBar) convertView.findViewById(R.id.im_chat_you_bar);
            holder.meAudioLayout = (LinearLayout) convertView.findViewById(R.id.ll_chat_me_auido_player);

            holder.meLayout = (RelativeLayout) convertView.findViewById(R.id.ll_chat_me);
            holder.meTextLayout = (LinearLayout) convertView.findViewById(R.id.fl_me_content_text);
            holder.meImageLayout = (LinearLayout) convertView.findViewById(R.id.fl_me_content_img);
            holder.meStateText = (ImageView) convertView.findViewById(R.id.btn_chat_state_tv);
            holder.meStateImage = (ImageView) convertView.findViewById(R.id.btn_chat_state_img);
            holder.meSendingText = (ImageView) convertView.findViewById(R.id.btn_chat_state_tv_sending);
            holder.meSendingImage = (ImageView) convertView.findViewById(R.id.btn_chat_state_img_sending);
            holder.meAudioIcon = (ImageView) convertView.findViewById(R.id.im_chat_me_audio);
            holder.meAudioProgress = (ProgressBar) convertView.findViewById(R.id.im_chat_me_bar);
            holder.meContent = (TextView) convertView.findViewById(R.id.tv_chat_me_context);
            holder.meBitmap = (ImageView) convertView.findViewById(R.id.tv_chat_me_bitmap);
            holder.mePlayIcon = (ImageView) convertView.findViewById(R.id.iv_play_me);
            holder.otherPlayIcon = (ImageView) convertView.findViewById(R.id.iv_play_other);
            holder.meAvatar = (ImageView) convertView.findViewById(R.id.iv_chat_me_avatar);

            holder.icebreakingLayout = (LinearLayout) convertView.findViewById(R.id.ll_icebreaking);
            holder.icebreakingAvatar = (ImageView) convertView.findViewById(R.id.iv_icebreaking_avatar);
            holder.messageText = (TextView) convertView.findViewById(R.id.tv_message);
            holder.thanksButton = (Button) convertView.findViewById(R.id.btn_thanks);
            // prop guide row, used by message types 101 and 24
            holder.propGuideLayout = (RelativeLayout) convertView.findViewById(R.id.rl_propguide);

            holder.stateFailedIcon = (ImageView) convertView.findViewById(R.id.iv_chat_state_failed);//发送状态
            holder.messageFailedIcon = (ImageView) convertView.findViewById(R.id.iv_message_state_failed);//发送状态

            holder.chatCard = (CardView) convertView.findViewById(R.id.cv_chat);
            holder.chatCardImage = (ImageView) convertView.findViewById(R.id.iv_cv_chat);
            holder.chatCardText = (TextView) convertView.findViewById(R.id.tv_cv_chat);

            ViewGroup.LayoutParams cwp = holder.chatCardImage.getLayoutParams();
            cwp.height = (Utils.getHeight16x9Fit() - DisplayUtils.dp2px(32.0F)) * 47 / 100;
            holder.chatCardImage.setLayoutParams(cwp);


            // Stores the holder so a later call with this convertView can skip the findViewById
            // lookups.
            convertView.setTag(holder);
            chatview = convertView;
        } else {
            holder = (ViewHolder) convertView.getTag();
            chatview = convertView;
        }
        // A recycled row may still show the special layouts from a message of another type. The
        // branches in bindView only switch on what they need, so every optional layout starts
        // hidden here.
        holder.icebreakingLayout.setVisibility(View.GONE);
        holder.propGuideLayout.setVisibility(View.GONE);
        holder.meAudioProgress.setVisibility(View.GONE);
        holder.giftLayout.setVisibility(View.GONE);
        holder.stateFailedIcon.setVisibility(View.GONE);
        holder.messageFailedIcon.setVisibility(View.GONE);
        holder.chatCard.setVisibility(View.GONE);

        final MessageInfo message = messages.get(i);
        // Clears the click listeners that bindView sets conditionally, so a recycled row cannot
        // fire the action of the message it showed before.
        holder.youAvatar.setOnClickListener(null);
        holder.youSendText.setOnClickListener(null);
        holder.thanksButton.setOnClickListener(null);
        holder.meAvatar.setOnClickListener(null);
        holder.youBitmap.setOnClickListener(null);// 对方图片消息
        holder.youContentLayout.setOnClickListener(null);// 对方语音消息
        holder.meBitmap.setOnClickListener(null);
        holder.meAudioLayout.setOnClickListener(null);
        // Passes both the message and its position. bindView needs the position to compare
        // datelines with the previous row.
        bindView(message, holder, chatview, i);
        return chatview;
    }

    /**
     * Fills one row from one message, returning early on null. It first decides the time header,
     * then branches on sender side and message type. Each branch sets visibility, content and
     * listeners for its layouts, and the last listener set on a view wins.
     */
    private void bindView(final MessageInfo message, final ViewHolder holder, View view, int position) {
        if (message == null) {
            return;
        }
        //时间

        if (position == 0 || messages.get(position).getDateline() - messages.get(position - 1).getDateline() > 300) {
            // Datelines are in seconds. The header is shown for the first row, or when more than
            // 300 seconds passed since the previous row. For example, 1000 then 1301 gives 301 and
            // shows the time; 1000 then 1300 gives exactly 300 and hides it.
            holder.timeText.setVisibility(View.VISIBLE);
            // Multiplies by 1000 because Date takes milliseconds. The L suffix keeps the product
            // in long arithmetic.
            Date date = new Date(message.getDateline() * 1000L);
            // Formats in the device's default time zone and locale. A new formatter is built on
            // every bind.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            String time = sdf.format(date);
            holder.timeText.setText(time);
        } else {
            holder.timeText.setVisibility(View.GONE);
        }

        // Peer-side path. The bubble is shown with its text area visible and its image and audio
        // parts hidden, then the type branches below override this.
        if (myUserId != message.getFrom()) {//对方发送的
            holder.youLayout.setVisibility(View.VISIBLE);
            holder.meLayout.setVisibility(View.GONE);
            holder.prizeLayout.setVisibility(View.GONE);
            holder.youContentLayout.setVisibility(View.VISIBLE);
            holder.youBitmapLayout.setVisibility(View.GONE);
            holder.youAudioIcon.setVisibility(View.GONE);
            // Service-center senders get a fixed avatar from ResourceManager and a visible
            // nickname, with a fixed fallback label when the nickname is empty. Ordinary peers
            // show their own avatar and no nickname.
            if (ServiceCenterManager.isServiceCenterUid(message.getFrom())) {
                imageLoader.displayImage(ResourceManager.getServiceCenterAvatar(), holder.youAvatar, new BitmapLoadListener(holder.youAvatar));
                String nickname = message.getNickname();
                holder.youNickname.setVisibility(View.VISIBLE);
                holder.youNickname.setText(StringUtils.isEmpty(nickname) ? "星语官方客服" : nickname);
            } else {
                holder.youNickname.setVisibility(View.GONE);
                imageLoader.displayImage(message.getAvatar(), holder.youAvatar, new BitmapLoadListener(holder.youAvatar));
            }
            holder.youAvatar.setOnClickListener(new AvatarClickListener(message.getFrom()));
            // Hidden by default for every peer row. Only types 20 and 21 show it and give it a
            // listener.
            holder.youSendText.setVisibility(View.GONE);
            // Type 20 opens the gift screen for the sender with status 1. Type 21 below opens the
            // same screen without the status extra.
            if (message.getType() == 20) {
                holder.youSendText.setVisibility(View.VISIBLE);
                holder.youSendText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 跳转到礼物页
                        Intent intent = new Intent(activity, GiftActivity.class);
                        // The sender's id goes in as "fuid", so the gift screen targets the person
                        // who sent this message.
                        intent.putExtra("fuid", message.getFrom());
                        intent.putExtra("status", 1);
                        activity.startActivity(intent);
                    }
                });
            } else if (message.getType() == 21) {
                holder.youSendText.setVisibility(View.VISIBLE);
                holder.youSendText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // 跳转到礼物页
                        Intent intent = new Intent(activity, GiftActivity.class);
                        intent.putExtra("fuid", message.getFrom());
                        activity.startActivity(intent);
                    }
                });
            } else if (message.getType() == 22) {
                // Type 22 replaces both bubbles with the icebreaking row, which shows the sender's
                // avatar and the message text.
                holder.youLayout.setVisibility(View.GONE);
                holder.meLayout.setVisibility(View.GONE);
                holder.icebreakingLayout.setVisibility(View.VISIBLE);
                imageLoader.displayImage(message.getAvatar(), holder.icebreakingAvatar);
                holder.messageText.setText(message.getMessage());
                holder.thanksButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The thanks tap first sends the fixed thanks string as a type-1 text with
                        // isAdd false. It then reports the original message id and dateline, so
                        // the host can record which icebreaker was answered.
                        if (actionListener != null) {
                            String sendText = activity.getString(R.string.chat_thanks_gift);
                            actionListener.sendText(sendText, 1, false);
                            actionListener.onGiftThanked(message.getId(), message.getDateline());
                        }
                    }
                });
            } else if (message.getType() == 101) {
                // Type 101 shows the prop-guide row with its action button. The button label comes
                // from the message URL field.
                holder.youLayout.setVisibility(View.GONE);
                holder.meLayout.setVisibility(View.GONE);
                holder.icebreakingLayout.setVisibility(View.GONE);
                holder.propGuideLayout.setVisibility(View.VISIBLE);
                // These two views are not in the holder, so they are looked up on every bind
                // through the row view.
                TextView tvPropGuideMsg = (TextView) view.findViewById(R.id.tv_propguide_msg);
                Button btnUseOrBuy = (Button) view.findViewById(R.id.btn_propguide_useorbuy);
                btnUseOrBuy.setVisibility(View.VISIBLE);
                tvPropGuideMsg.setText(message.getMessage());
                btnUseOrBuy.setText(message.getUrl());
                btnUseOrBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The location fields carry prop data here: latitude holds the card id and
                        // longitude holds an operation code, both cut to int. For example,
                        // latitude 7.0 and longitude 1.0 call onPropAction(7); any code other than
                        // 1 does nothing.
                        int cardId = (int) message.getLatitude();
                        int operate = (int) message.getLongitude();
                        if (operate == 1 && actionListener != null) {
                            actionListener.onPropAction(cardId);
                        }
                    }
                });
            } else if (message.getType() == 24) {
                // Type 24 shows the same prop-guide row as type 101, with the button hidden, so it
                // has text only and no tap action.
                holder.youLayout.setVisibility(View.GONE);
                holder.meLayout.setVisibility(View.GONE);
                holder.icebreakingLayout.setVisibility(View.GONE);
                holder.propGuideLayout.setVisibility(View.VISIBLE);
                TextView tvPropGuideMsg = (TextView) view.findViewById(R.id.tv_propguide_msg);
                View btnUseOrBuy = view.findViewById(R.id.btn_propguide_useorbuy);
                btnUseOrBuy.setVisibility(View.GONE);
                tvPropGuideMsg.setText(message.getMessage());
            } else if (messages.get(position).getType() == 2) {
                holder.youContentLayout.setVisibility(View.GONE);
                holder.youBitmapLayout.setVisibility(View.VISIBLE);
                holder.otherPlayIcon.setVisibility(View.GONE);
                // Loads the thumbnail with a placeholder. BitmapLoadListener then sizes the view
                // to a quarter of the screen width, keeping the bitmap's aspect ratio.
                imageLoader.displayImage(message.getThumburl(), holder.youBitmap,
                        R.drawable.chat_image_cell_placeholder, new BitmapLoadListener(holder.youBitmap));
                holder.meAvatar.setOnClickListener(new AvatarClickListener(message.getUid()));
                holder.youBitmap.setOnClickListener(new MessageClickListener(message, holder, position));
                // Long-pressing the image offers delete only. Menu item ids across the adapter are
                // 0 copy, 1 delete and 2 resend. Each item carries an Intent with the message id,
                // dateline and text under "id", "time" and "content".
                holder.youBitmap.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        Intent i = new Intent();
                        i.putExtra("id", message.getId());
                        i.putExtra("time", message.getDateline());
                        i.putExtra("content", message.getMessage());
                        menu.add(Menu.NONE, 1, 0, activity.getString(R.string.menu_delete)).setIntent(i);
                    }
                });
            } else if (messages.get(position).getType() == 3) {
                // Type 3 is a voice clip. isProgress 1 shows the spinner instead of the icon, and
                // 2 shows the static last frame. Any other value, such as 3 set once playback is
                // prepared, leaves the icon visible with whatever drawable it already holds.
                holder.youContentLayout.setVisibility(View.VISIBLE);
                holder.meImageLayout.setVisibility(View.GONE);
                holder.youBitmapLayout.setVisibility(View.GONE);
                holder.youAudioIcon.setVisibility(View.VISIBLE);
                if (message.isProgress == 1) {
                    holder.youAudioProgress.setVisibility(View.VISIBLE);
                    holder.youAudioIcon.setVisibility(View.GONE);
                } else if (message.isProgress == 2) {
                    holder.youAudioProgress.setVisibility(View.GONE);
                    holder.youAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                }
                holder.youSendText.setVisibility(View.GONE);
                // The left margin grows with length. A clip longer than 10 seconds gets 30 px, and
                // 10 seconds or less gets 20 px. These are raw pixels, not dp. For example, 12
                // seconds gives 30 and 10 seconds gives 20.
                if (message.getDuration() > 10) {
                    ((LinearLayout.LayoutParams) holder.youContent.getLayoutParams()).setMargins(30, 0, 10, 0);
                } else {
                    ((LinearLayout.LayoutParams) holder.youContent.getLayoutParams()).setMargins(20, 0, 10, 0);
                }
                // Shows the duration followed by two apostrophes, for example 5''.
                holder.youContent.setText(message.getDuration() + "''");
                // Tapping the bubble goes to MessageClickListener, which matches
                // ll_chat_linearLayout1 and runs peer audio playback.
                holder.youContentLayout.setOnClickListener(new MessageClickListener(message, holder, position));
            } else if (message.getType() == 8) {
                // Type 8 is a video. The thumbnail is forced to a 100 dp square with a play icon
                // on top, and is loaded through ImageLoader2, so BitmapLoadListener's
                // quarter-width resize never applies.
                holder.youContentLayout.setVisibility(View.GONE);
                holder.youBitmapLayout.setVisibility(View.VISIBLE);
                holder.otherPlayIcon.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lp = holder.youBitmap.getLayoutParams();
                lp.width = lp.height = DisplayUtils.dp2px(100.0F);
                holder.youBitmap.setLayoutParams(lp);
                ImageLoader2.loadImageWithSize(context, message.getUrl(), R.drawable.chat_image_cell_placeholder, R.drawable.chat_image_cell_placeholder, holder.youBitmap);
                holder.meAvatar.setOnClickListener(new AvatarClickListener(message.getUid()));
                holder.youBitmap.setOnClickListener(new MessageClickListener(message, holder, position));
                holder.youBitmap.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        Intent i = new Intent();
                        i.putExtra("id", message.getId());
                        i.putExtra("time", message.getDateline());
                        i.putExtra("content", message.getMessage());
                        menu.add(Menu.NONE, 1, 0, activity.getString(R.string.menu_delete)).setIntent(i);
                    }
                });
            } else if (message.getType() == 25) {
                // Type 25 is a gift. The gift note holds fields separated by "||": field 0 is the
                // icon URL, 1 the nickname and 3 the count, and field 2 is not read here. For
                // example, "a||b||c||d" gives icon a, nickname b and count d. At least four fields
                // are needed.
                holder.youLayout.setVisibility(View.GONE);
                holder.meLayout.setVisibility(View.GONE);
                holder.prizeLayout.setVisibility(View.GONE);
                holder.giftLayout.setVisibility(View.VISIBLE);
                imageLoader.displayImage(message.getAvatar(), holder.giftUidAvatar);
                // On the peer side the sender is on the left and the current user, as recipient,
                // is on the right.
                imageLoader.displayImage(myAvatar, holder.giftFuidAvatar);
                imageLoader.displayImage(message.getmGiftNote().split("\\|\\|")[0], holder.giftIcon);
                holder.giftNickname.setText(message.getmGiftNote().split("\\|\\|")[1]);
                holder.giftNum.setText(message.getmGiftNote().split("\\|\\|")[3]);
                holder.giftUidAvatar.setOnClickListener(new AvatarClickListener(message.getFrom()));
                holder.giftFuidAvatar.setOnClickListener(new AvatarClickListener(message.getUid()));
            } else if (message.getType() == 26) {
                // Type 26 hides both bubbles and the gift row, so only the time header, if any,
                // remains visible.
                holder.youLayout.setVisibility(View.GONE);
                holder.meLayout.setVisibility(View.GONE);
                holder.giftLayout.setVisibility(View.GONE);
            } else if (message.getType() == 1) {
                // Type 1 is text. LinkMovementMethod makes link spans respond to taps. Text
                // containing emoji is parsed into image spans. Other text is read as HTML, and its
                // URLs are linkified with the current cardFlag.
                holder.youContent.setMovementMethod(LinkMovementMethod.getInstance());
                if (StringUtil.containsEmoji(message.getMessage())) {
                    SpannableStringBuilder ssb = EmojiParser.parse(message.getMessage());
                    SpannableTextHelper.setImageText(holder.youContent, ssb);
                } else {
                    holder.youContent.setText(Html.fromHtml(message.getMessage()));
                    Utils.linkifyMessageUrls(context, holder.youContent, cardFlag, 1, message);
                }
            } else if (message.getType() == 10) {
                // Type 10 draws the card outside the bubble, hiding both the bubble and its
                // content area.
                holder.youLayout.setVisibility(View.GONE);
                holder.youContentLayout.setVisibility(View.GONE);


                holder.chatCard.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageDefault(context, message.getUrl(), holder.chatCardImage);
                holder.chatCardText.setText(message.getMessage());

                holder.chatCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // The tap is gated on the image URL being non-empty, but routing uses
                            // the redirect URL. Any exception from building or starting the intent
                            // is printed and ignored, so a bad scheme leaves the screen unchanged.
                            if (!TextUtils.isEmpty(message.getUrl())) {
                                Intent intent = SchemeRouter.buildIntentFromScheme(message.getRedirectUrl(), context);
                                SchemeRouter.startIntent(context, intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if (message.getType() == 11) {
                // Type 11 is a small-video card with the same layout as type 10. A tap logs a
                // click event before opening the player on the redirect URL.
                holder.youLayout.setVisibility(View.GONE);
                holder.youContentLayout.setVisibility(View.GONE);

                holder.chatCard.setVisibility(View.VISIBLE);
                ImageLoader2.loadImageDefault(context, message.getUrl(), holder.chatCardImage);
                holder.chatCardText.setText(message.getMessage());

                holder.chatCard.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (!TextUtils.isEmpty(message.getUrl())) {
                            // The event uses category "Chat", page "PrivateChat" and action
                            // "ShowSmallVideo". It is built fresh and sent through the shared
                            // Tracker on every tap.
                            Tracker tracker = Tracker.getInstance();
                            TrackEventBuilder trackBuilder = TrackEventBuilder.create();
                            trackBuilder.withCategory("Chat");
                            trackBuilder.withPage("PrivateChat");
                            trackBuilder.withAction("ShowSmallVideo");
                            trackBuilder.withEventType(EventType.Click);
                            tracker.track(trackBuilder.build());

                            VideoPlayActivity.start(context, message.getRedirectUrl());

                        }
                    }
                });
            }
            // Runs after the type branches and overrides them for state-6 messages from
            // non-service-center senders. The text becomes the fixed upgrade prompt in grey, and
            // the content tap replaces any audio listener set above.
            if (!ServiceCenterManager.isServiceCenterUid(message.getFrom()) && message.getState() == 6) {
                holder.youSendText.setVisibility(View.GONE);
                holder.youContent.setText(activity.getString(R.string.chat_get_vip));
                holder.youContent.setTextColor(Color.parseColor("#919191"));
                holder.youContentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog appears only when checkVipRuleLimit with rule "5" returns
                        // false. Its prompt is privilege text 117, chosen by the sender's gender,
                        // the user's gender and the current vip setting.
                        if (!messageProvider.checkVipRuleLimit("5", loginInfo.getUserId(), message.getUid())) {
                            Utils.showVipDialog(activity, messageProvider.getPrivilegePrompt(117, message.getGender(),
                                    loginInfo.getGender(), "" + settings.getVip()), AppLocation.vipDialogTarget, activity.getString(R.string.negative));
                        }
                    }
                });

            }
            // Set on every peer row whatever its type. Voice clips offer only delete, since they
            // have no text to copy; every other type offers copy and delete.
            holder.youContentLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                    Intent i = new Intent();
                    i.putExtra("id", message.getId());
                    i.putExtra("time", message.getDateline());
                    i.putExtra("content", message.getMessage());
                    if (message.getType() == 3) {
                        menu.add(Menu.NONE, 1, 0, activity.getString(R.string.menu_delete)).setIntent(i);
                    } else {
                        menu.add(Menu.NONE, 0, 0, activity.getString(R.string.menu_copy)).setIntent(i);
                        menu.add(Menu.NONE, 1, 0, activity.getString(R.string.menu_delete)).setIntent(i);
                    }
                }
            });
        } else {//自己发送的
            // Own-side path. It sets delivery-state icons from the message state, then content
            // from the type.
            holder.youLayout.setVisibility(View.GONE);
            holder.meLayout.setVisibility(View.VISIBLE);
            holder.prizeLayout.setVisibility(View.GONE);
            // Default before the state switch. States not listed below keep this visibility for
            // the text state icon.
            if (isVip) {
                holder.meStateText.setVisibility(View.VISIBLE);
            } else {
                holder.meStateText.setVisibility(View.GONE);
            }
            // With isVip true, state 1 shows a green marker, 2 a sending animation and 3 an orange
            // marker. State 4 shows the failed icons whatever isVip is. Each case hides every
            // other indicator so a recycled row cannot show two at once.
            switch (message.getState()) {
                case 1:
                    if (isVip) {
                        holder.meStateText.setBackgroundResource(R.drawable.chat_message_state_green_bg_image);
                        holder.meStateText.setVisibility(View.VISIBLE);
                        holder.meStateImage.setBackgroundResource(R.drawable.chat_message_state_green_bg_image);
                        holder.meStateImage.setVisibility(View.VISIBLE);
                    } else {
                        holder.meStateText.setVisibility(View.GONE);
                        holder.meStateImage.setVisibility(View.GONE);
                    }
                    holder.stateFailedIcon.setVisibility(View.GONE);
                    holder.messageFailedIcon.setVisibility(View.GONE);
                    holder.meSendingText.setVisibility(View.GONE);
                    holder.meSendingImage.setVisibility(View.GONE);
                    break;
                case 4:
                    holder.stateFailedIcon.setVisibility(View.VISIBLE);
                    holder.messageFailedIcon.setVisibility(View.VISIBLE);
                    holder.meSendingText.setVisibility(View.GONE);
                    holder.meSendingImage.setVisibility(View.GONE);
                    holder.meStateText.setVisibility(View.GONE);
                    holder.meStateImage.setVisibility(View.GONE);
                    break;
                case 2:
                    if (isVip) {
                        holder.meSendingText.setVisibility(View.VISIBLE);
                        // setImageResource with an animation resource puts an AnimationDrawable in
                        // the view, which the next line casts. It is stopped before start() so
                        // that start() runs it again instead of leaving it as it was.
                        holder.meSendingText.setImageResource(R.anim.chat_message_state_sending);
                        AnimationDrawable animationMeText = (AnimationDrawable) holder.meSendingText.getDrawable();
                        if (animationMeText.isRunning()) {
                            animationMeText.stop();
                        }
                        animationMeText.start();
                        holder.meSendingImage.setVisibility(View.VISIBLE);
                        holder.meSendingImage.setImageResource(R.anim.chat_message_state_sending);
                        AnimationDrawable animationMeImage = (AnimationDrawable) holder.meSendingImage.getDrawable();
                        if (animationMeImage.isRunning()) {
                            animationMeImage.stop();
                        }
                        animationMeImage.start();
                    } else {
                        holder.meSendingText.setVisibility(View.GONE);
                        holder.meSendingImage.setVisibility(View.GONE);
                    }
                    holder.meStateText.setVisibility(View.GONE);
                    holder.meStateImage.setVisibility(View.GONE);
                    holder.stateFailedIcon.setVisibility(View.GONE);
                    holder.messageFailedIcon.setVisibility(View.GONE);
                    break;
                case 3:
                    if (isVip) {
                        holder.meStateText.setVisibility(View.VISIBLE);
                        holder.meStateImage.setVisibility(View.VISIBLE);
                        holder.meStateText.setBackgroundResource(R.drawable.chat_message_state_orange_bg_image);
                        holder.meStateImage.setBackgroundResource(R.drawable.chat_message_state_orange_bg_image);
                    } else {
                        holder.meStateText.setVisibility(View.GONE);
                        holder.meStateImage.setVisibility(View.GONE);
                    }
                    holder.stateFailedIcon.setVisibility(View.GONE);
                    holder.messageFailedIcon.setVisibility(View.GONE);
                    holder.meSendingText.setVisibility(View.GONE);
                    holder.meSendingImage.setVisibility(View.GONE);
                    break;
            }
            if (message.getType() == 3) {
                // Own voice clip, using the same isProgress rules as the peer clip. Tapping it
                // routes to the own-audio case, which also changes audio routing.
                holder.meTextLayout.setVisibility(View.VISIBLE);
                holder.meAudioIcon.setVisibility(View.VISIBLE);
                holder.meImageLayout.setVisibility(View.GONE);
                if (message.isProgress == 1) {
                    holder.meAudioProgress.setVisibility(View.VISIBLE);
                    holder.meAudioIcon.setVisibility(View.GONE);
                } else if (message.isProgress == 2) {
                    holder.meAudioProgress.setVisibility(View.GONE);
                    holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                }
                // Uses the same margin rule as peer clips: over 10 seconds gives 30 px, otherwise
                // 20 px.
                if (message.getDuration() > 10) {
                    ((LinearLayout.LayoutParams) holder.meContent.getLayoutParams()).setMargins(30, 0, 10, 0);
                } else {
                    ((LinearLayout.LayoutParams) holder.meContent.getLayoutParams()).setMargins(20, 0, 10, 0);
                }
                holder.meContent.setText(message.getDuration() + "''");
                imageLoader.displayImage(myAvatar, holder.meAvatar, new BitmapLoadListener(holder.meAvatar));
                holder.meAvatar.setOnClickListener(new AvatarClickListener(message.getUid()));
                holder.meAudioLayout.setOnClickListener(new MessageClickListener(message, holder, position));
                // Own voice clips offer delete only, with the same Intent extras as the other
                // menus.
                holder.meAudioLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        Intent i = new Intent();
                        i.putExtra("id", message.getId());
                        i.putExtra("time", message.getDateline());
                        i.putExtra("content", message.getMessage());
                        menu.add(Menu.NONE, 1, 0, activity.getString(R.string.menu_delete)).setIntent(i);
                    }
                });
            } else if (message.getType() == 8) {
                // Own video. setImageResource(0) clears the bitmap left by a recycled row before
                // the async load fills the 100 dp square.
                holder.meTextLayout.setVisibility(View.GONE);
                holder.meAudioIcon.setVisibility(View.GONE);
                holder.meImageLayout.setVisibility(View.VISIBLE);
                holder.mePlayIcon.setVisibility(View.VISIBLE);
                holder.meBitmap.setImageResource(0);
                ViewGroup.LayoutParams lp = holder.meBitmap.getLayoutParams();
                lp.width = lp.height = DisplayUtils.dp2px(100.0F);
                holder.meBitmap.setLayoutParams(lp);
                ImageLoader2.loadImageWithSize(context, message.getUrl(), R.drawable.chat_image_cell_placeholder, R.drawable.chat_image_cell_placeholder, holder.meBitmap);
                imageLoader.displayImage(myAvatar, holder.meAvatar, new BitmapLoadListener(holder.meAvatar));
                holder.meAvatar.setOnClickListener(new AvatarClickListener(message.getUid()));
                holder.meBitmap.setOnClickListener(new MessageClickListener(message, holder, position));
                holder.meBitmap.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        Intent i = new Intent();
                        i.putExtra("id", message.getId());
                        i.putExtra("time", message.getDateline());
                        i.putExtra("content", message.getMessage());
                        menu.add(Menu.NONE, 1, 0, activity.getString(R.string.menu_delete)).setIntent(i);
                    }
                });
            } else if (message.getType() == 2) {
                // Own image. The bitmap is cleared first so an old picture does not flash.
                // BitmapLoadListener then resizes the view when the thumbnail arrives, and
                // requestLayout asks for the new size to be laid out.
                holder.meTextLayout.setVisibility(View.GONE);
                holder.meAudioIcon.setVisibility(View.GONE);
                holder.meImageLayout.setVisibility(View.VISIBLE);
                holder.mePlayIcon.setVisibility(View.GONE);
                holder.meBitmap.setImageResource(0);
                holder.meBitmap.measure(0, 0);
                imageLoader.displayImage(message.getThumburl(), holder.meBitmap, R.drawable.chat_image_cell_placeholder,
                        new BitmapLoadListener(holder.meBitmap));
                holder.meBitmap.requestLayout();
                imageLoader.displayImage(myAvatar, holder.meAvatar, new BitmapLoadListener(holder.meAvatar));
                holder.meAvatar.setOnClickListener(new AvatarClickListener(message.getUid()));
                holder.meBitmap.setOnClickListener(new MessageClickListener(message, holder, position));
                holder.meBitmap.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        Intent i = new Intent();
                        i.putExtra("id", message.getId());
                        i.putExtra("time", message.getDateline());
                        i.putExtra("content", message.getMessage());
                        menu.add(Menu.NONE, 1, 0, activity.getString(R.string.menu_delete)).setIntent(i);
                    }
                });
            } else if (message.getType() == 26) {
                // Type 26 on the own side also hides everything but the time header.
                holder.youLayout.setVisibility(View.GONE);
                holder.meLayout.setVisibility(View.GONE);
                holder.giftLayout.setVisibility(View.GONE);
            } else if (message.getType() == 25) {
                // Own-side gift row. It parses the "||" note exactly as the peer branch does, but
                // puts peerAvatar on the right and opens cards for getUid() and getTo().
                holder.youLayout.setVisibility(View.GONE);
                holder.meLayout.setVisibility(View.GONE);
                holder.prizeLayout.setVisibility(View.GONE);
                holder.giftLayout.setVisibility(View.VISIBLE);
                imageLoader.displayImage(message.getAvatar(), holder.giftUidAvatar);
                imageLoader.displayImage(peerAvatar, holder.giftFuidAvatar);
                imageLoader.displayImage(message.getmGiftNote().split("\\|\\|")[0], holder.giftIcon);
                holder.giftNickname.setText(message.getmGiftNote().split("\\|\\|")[1]);
                holder.giftNum.setText(message.getmGiftNote().split("\\|\\|")[3]);
                holder.giftUidAvatar.setOnClickListener(new AvatarClickListener(message.getUid()));
                holder.giftFuidAvatar.setOnClickListener(new AvatarClickListener(message.getTo()));
            } else if (message.getType() == 24) {
                // Own-side type 24 matches the peer prop-guide row with no button.
                holder.youLayout.setVisibility(View.GONE);
                holder.meLayout.setVisibility(View.GONE);
                holder.icebreakingLayout.setVisibility(View.GONE);
                holder.propGuideLayout.setVisibility(View.VISIBLE);
                TextView tvPropGuideMsg = (TextView) view.findViewById(R.id.tv_propguide_msg);
                View btnUseOrBuy = view.findViewById(R.id.btn_propguide_useorbuy);
                btnUseOrBuy.setVisibility(View.GONE);
                tvPropGuideMsg.setText(message.getMessage());
            } else {
                // Default own row, covering text and any type not listed. EmojiParser's result is
                // shown directly, and a null result gives empty text. The menu adds resend after
                // copy and delete.
                holder.meTextLayout.setVisibility(View.VISIBLE);
                holder.meAudioIcon.setVisibility(View.GONE);
                holder.meImageLayout.setVisibility(View.GONE);
                SpannableStringBuilder ssb = EmojiParser.parse(message.getMessage());
                if (ssb != null) {
                    holder.meContent.setText(ssb);
                } else {
                    holder.meContent.setText("");
                }
                // Called even when ssb is null. It runs after setText, so its spans take effect
                // over the plain text set above.
                SpannableTextHelper.setImageText(holder.meContent, ssb);
                imageLoader.displayImage(myAvatar, holder.meAvatar, new BitmapLoadListener(holder.meAvatar));
                holder.meAvatar.setOnClickListener(new AvatarClickListener(message.getUid()));
                holder.meContent.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                        Intent i = new Intent();
                        i.putExtra("id", message.getId());
                        i.putExtra("time", message.getDateline());
                        i.putExtra("content", message.getMessage());
                        menu.add(Menu.NONE, 0, 0, activity.getString(R.string.menu_copy)).setIntent(i);
                        menu.add(Menu.NONE, 1, 0, activity.getString(R.string.menu_delete)).setIntent(i);
                        menu.add(Menu.NONE, 2, 0, activity.getString(R.string.menu_resend)).setIntent(i);
                    }
                });
            }
        }
    }

    /**
     * Image-load callback used for avatars and chat images. Chat image views are resized on
     * response. Every other view gets its bitmap through Utils.toRoundedBitmap with radius 0. Load
     * errors are ignored, leaving the placeholder or previous image.
     */
    public class BitmapLoadListener implements ImageLoader.ImageListener {
        private ImageView imageView;

        public BitmapLoadListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            Bitmap bitmap = container.getBitmap();
            // Chat images become a quarter of the screen wide, with height kept in proportion. For
            // example, a 1080 px screen gives 270 px wide; a 400×300 bitmap then gives 270 × 300 /
            // 400 = 81000 / 400 = 202 px high after integer division.
            if (imageView.getId() == R.id.tv_chat_me_bitmap || imageView.getId() == R.id.tv_chat_you_bitmap) {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = DisplayUtils.getScreenWidth() / 4;
                layoutParams.height = DisplayUtils.getScreenWidth() / 4 * bitmap.getHeight() / bitmap.getWidth();
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageBitmap(Utils.toRoundedBitmap(bitmap, 0.0F));
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }
    }

    /**
     * Holds the row's views, found once per inflation. The groups are the peer bubble, gift row,
     * own bubble, icebreaking row, prop guide, state icons and card. Views left out, such as the
     * prop-guide text and button, are looked up during each bind.
     */
    private class ViewHolder {

        TextView timeText;

        RelativeLayout youLayout;
        ImageView youAvatar;
        TextView youNickname;

        TextView youContent;
        ImageView youBitmap;
        RelativeLayout youBitmapLayout;
        TextView youSendText;
        LinearLayout youContentLayout;
        ImageView youAudioIcon;

        ProgressBar youAudioProgress;

        LinearLayout giftLayout;
        ImageView giftUidAvatar;
        ImageView giftFuidAvatar;
        ImageView giftIcon;
        TextView giftNum;
        TextView giftNickname;
        RelativeLayout prizeLayout;
        RelativeLayout meLayout;
        LinearLayout meTextLayout;
        ImageView meStateText;
        ImageView meStateImage;
        LinearLayout meImageLayout;
        LinearLayout meAudioLayout;
        ImageView meAudioIcon;
        ProgressBar meAudioProgress;
        TextView meContent;
        ImageView meBitmap;
        ImageView mePlayIcon;
        ImageView otherPlayIcon;
        ImageView meAvatar;

        LinearLayout icebreakingLayout;
        ImageView icebreakingAvatar;
        TextView messageText;
        Button thanksButton;

        RelativeLayout propGuideLayout;
        ImageView stateFailedIcon;
        ImageView meSendingText;
        ImageView messageFailedIcon;
        ImageView meSendingImage;

        CardView chatCard;
        ImageView chatCardImage;
        TextView chatCardText;

    }

    /**
     * Handles taps on audio bubbles and media thumbnails, choosing the action by the id of the
     * view that was tapped. It keeps the message and holder from bind time, so it acts on the row
     * that existed when it was attached.
     */
    private class MessageClickListener implements View.OnClickListener {
        private MessageInfo message;
        private ViewHolder holder;

        public MessageClickListener(MessageInfo message, ViewHolder holder, int position) {
            this.message = message;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Peer voice clip. The shared player's listener is replaced on every tap, so only
                // the row tapped last receives prepared, complete and error callbacks.
                case R.id.ll_chat_linearLayout1:
                    audioPlayer.setListener(new AudioPlayer.PlayerListener() {
                        @Override
                        public void onError(Exception e) {
                            message.isProgress = 2;
                        }

                        @Override
                        public void onComplete() {
                            if (youAudioAnim != null)
                                youAudioAnim.stop();
                            message.isProgress = 2;
                            holder.youAudioIcon.setImageResource(R.drawable.chat_you_auido_three);
                        }

                        @Override
                        public void onPrepared() {
                            // Once the clip is ready, the spinner is swapped for the looping
                            // animation and playback resumes. isProgress becomes 3, and the bubble
                            // is enabled again after being disabled when loading began.
                            holder.youAudioProgress.setVisibility(View.GONE);
                            holder.youAudioIcon.setVisibility(View.VISIBLE);
                            holder.youAudioIcon.setImageDrawable(youAudioAnim);
                            if (youAudioAnim.isRunning()) {
                                youAudioAnim.stop();
                            }
                            youAudioAnim.start();
                            audioPlayer.resume();
                            message.isProgress = 3;
                            holder.youContentLayout.setEnabled(true);//可以点击

                        }
                    });
                    // A tap on the clip already loaded toggles it: if it is playing it stops and
                    // returns to the static frame, otherwise it loads again. A tap on a different
                    // clip first marks every message as stopped (2), then loads the new one.
                    if (message.getUrl().equals(currentAudioUrl)) {
                        if (audioPlayer.isPlaying()) {//播放停止
                            if (youAudioAnim.isRunning()) {
                                youAudioAnim.stop();
                            }
                            holder.youContentLayout.setEnabled(true);
                            holder.youAudioProgress.setVisibility(View.GONE);
                            holder.youAudioIcon.setVisibility(View.VISIBLE);
                            holder.youAudioIcon.setImageResource(R.drawable.chat_you_auido_three);
                            message.isProgress = 2;//停止
                            audioPlayer.stop();

                        } else {//播放
                            currentAudioUrl = message.getUrl();
                            message.isProgress = 1;
                            audioPlayer.play(currentAudioUrl, activity);
                            holder.youAudioProgress.setVisibility(View.VISIBLE);
                            holder.youAudioIcon.setVisibility(View.GONE);
                            // Disabled while loading to block repeated taps until onPrepared
                            // enables it again.
                            holder.youContentLayout.setEnabled(false);
                        }
                    } else {
                        for (int i = 0; i < messages.size(); i++) {
                            messages.get(i).isProgress = 2;
                        }

                        message.isProgress = 1;
                        youAudioAnim.stop();
                        currentAudioUrl = message.getUrl();
                        audioPlayer.play(currentAudioUrl, activity);
                        holder.youAudioProgress.setVisibility(View.VISIBLE);
                        holder.youAudioIcon.setVisibility(View.GONE);
                        holder.youContentLayout.setEnabled(false);

                    }
                    break;
                case R.id.tv_chat_me_bitmap:
                case R.id.tv_chat_you_bitmap:
                    // For a video with no URL yet, it shows a toast for state 2 or 4 and returns
                    // without opening the player. Other states return silently. Images open the
                    // full-size viewer instead.
                    if (message.getType() == 8) {
                        if (TextUtils.isEmpty(message.getUrl())) {
                            if (message.getState() == 2) {
                                Utils.showAppToastRes(R.string.video_sending);
                            } else if (message.getState() == 4) {
                                Utils.showAppToastRes(R.string.error_video_path);
                            }
                            return;
                        }
                        VideoPlayActivity.start(context, message.getUrl());
                    } else
                        showBigAvatar(message.getMessage(), message.getUrl());
                    break;
                case R.id.ll_chat_me_auido_player:
                    // Only own-clip taps change audio routing. With the receiver setting on, it
                    // turns speakerphone off, sets in-call mode, points the volume keys at the
                    // voice-call stream and raises the music stream to its maximum. Otherwise it
                    // returns to normal mode.
                    if (settings.isTele()) {// 听筒播放
                        audioManager.setSpeakerphoneOn(false);
                        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        audioManager.setMode(AudioManager.MODE_IN_CALL);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
                                AudioManager.FLAG_PLAY_SOUND);

                    } else {// 扬声器播放
                        audioManager.setMode(AudioManager.MODE_NORMAL);
                    }
                    audioPlayer.setListener(new AudioPlayer.PlayerListener() {
                        @Override
                        public void onError(Exception e) {
                        }

                        @Override
                        public void onComplete() {
                            if (meAudioAnim != null)
                                meAudioAnim.stop();
                            message.isProgress = 2;
                            holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                        }

                        @Override
                        public void onPrepared() {
                            holder.meAudioProgress.setVisibility(View.GONE);
                            holder.meAudioIcon.setVisibility(View.VISIBLE);
                            holder.meAudioIcon.setImageDrawable(meAudioAnim);
                            if (meAudioAnim.isRunning()) {
                                meAudioAnim.stop();
                            }
                            meAudioAnim.start();
                            audioPlayer.resume();
                            message.isProgress = 3;
                            holder.meAudioLayout.setEnabled(true);
                        }
                    });
                    // Toggles the same way as peer clips. Switching to a new clip marks every
                    // message as stopped, starts loading and then calls notifyDataSetChanged, so
                    // other rows redraw without a spinner or animation.
                    if (message.getUrl().equals(currentAudioUrl)) {
                        if (audioPlayer.isPlaying()) {//播放的状态下
                            if (meAudioAnim.isRunning()) {
                                meAudioAnim.stop();
                            }
                            holder.meAudioLayout.setEnabled(true);
                            holder.meAudioProgress.setVisibility(View.GONE);
                            holder.meAudioIcon.setVisibility(View.VISIBLE);
                            holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                            message.isProgress = 2;
                            audioPlayer.stop();
                        } else {//没有播放的状态下
                            currentAudioUrl = message.getUrl();
                            if (meAudioAnim.isRunning()) {
                                meAudioAnim.stop();
                            }
                            audioPlayer.play(currentAudioUrl, activity);
                            message.isProgress = 1;
                            holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                            holder.meAudioProgress.setVisibility(View.VISIBLE);
                            holder.meAudioIcon.setVisibility(View.GONE);
                        }
                    } else {
                        for (int i = 0; i < messages.size(); i++) {
                            messages.get(i).isProgress = 2;
                        }
                        message.isProgress = 1;
                        if (meAudioAnim.isRunning()) {
                            meAudioAnim.stop();
                        }
                        currentAudioUrl = message.getUrl();
                        audioPlayer.play(currentAudioUrl, activity);
                        holder.meAudioIcon.setImageResource(R.drawable.chat_me_auido_three);
                        holder.meAudioProgress.setVisibility(View.VISIBLE);
                        holder.meAudioIcon.setVisibility(View.GONE);
                        notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    /**
     * Replaces the list reference rather than copying it. isNotify lets a caller swap the list
     * without redrawing and refresh later.
     */
    public void updateMessages(List<MessageInfo> message, boolean isNotify) {
        messages = message;
        if (isNotify)
            notifyDataSetChanged();
    }

    /**
     * Takes effect on the next bind for link handling, and on the next avatar tap in openCard.
     */
    public void setCardFlag(String flag) {
        cardFlag = flag;
    }

    /**
     * Stops the shared player only. It does not reset isProgress, currentAudioUrl or the
     * animations.
     */
    public void stopAudio() {
        audioPlayer.stop();
    }

    /**
     * Opens the profile card for the user id captured at bind time. Only the two bubble avatars
     * and the two gift-row avatars react to a tap; any other view id is ignored.
     */
    private class AvatarClickListener implements View.OnClickListener {
        private int userId;

        public AvatarClickListener(int userId) {
            this.userId = userId;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_chat_you_avatar:
                case R.id.iv_chat_me_avatar:
                case R.id.iv_gift_uid:
                case R.id.iv_gift_fuid:
                    openCard(userId);
                    break;
            }
        }
    }
}
