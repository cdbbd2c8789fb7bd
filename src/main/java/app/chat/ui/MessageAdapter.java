/*
 * Renders a chat conversation in a RecyclerView, choosing one of four row layouts from each
 * MessageInfo's item type: own messages, peer messages, a full-width card and a gift notice.
 * convert dispatches first on the holder's view type, then on the message's content type, toggling
 * which bubble, image, audio icon or text view is visible and loading images through ImageLoader.
 * Rows read the previous entry of getData() to decide whether to show a timestamp, so the list
 * must stay in time order. The constructor stores the user, avatar, session and room values that
 * binding reads later, and setPlayEnterAnimation arms a one-shot enter animation for the newest
 * own row.
 */
package app.chat.ui;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.entity.MessageInfo;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sssp.sjchat.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.emoji.EmojiParser;
import app.emoji.StringUtil;
import app.ui.util.CommonUtils;
import chat.ui.span.SpannableTextHelper;
import com.renmezo.ImageLoader;

public class MessageAdapter extends BaseMultiItemQuickAdapter<MessageInfo, BaseViewHolder> {
	/**
	 * Compared with a gift message's sender to decide which avatar fills the second gift slot.
	 */
	private int myUserId;
	/**
	 * Shown on every own-message row, and in the second gift slot when the gift came from someone
	 * else.
	 */
	private String myAvatarUrl;
	private Activity activity;
	/**
	 * Read only by gift rows, when the current user sent the gift.
	 */
	private String peerAvatarUrl;
	/**
	 * sessionId, roomType and activity are only passed through to CommonUtils.linkifyUrls for
	 * plain-text peer messages.
	 */
	private String sessionId;
	private int roomType;
	/**
	 * One-shot flag, set by setPlayEnterAnimation and cleared as soon as the last own row starts
	 * its animation.
	 */
	private boolean playEnterAnimation = false;
	/**
	 * Controls whether send-state icons and peer nicknames are shown.
	 */
	private boolean isGroupChat;

	public MessageAdapter(List<MessageInfo> messages, Activity activity, int myUserId, String myAvatarUrl, String peerAvatarUrl, boolean isGroupChat, String sessionId, int roomType) {
		super(messages);
		this.activity = activity;
		this.myUserId = myUserId;
		this.myAvatarUrl = myAvatarUrl;
		this.peerAvatarUrl = peerAvatarUrl;
		this.isGroupChat = isGroupChat;
		this.sessionId = sessionId;
		this.roomType = roomType;

		// These numbers must match what MessageInfo reports as its item type: 0 own, 1 peer, 2
		// card, 3 gift. A type with no layout registered here cannot be inflated.
		addItemType(0, R.layout.layout_chat_me_item);
		addItemType(1, R.layout.layout_chat_other_item);
		addItemType(2, R.layout.layout_chat_whole_item);
		addItemType(3, R.layout.layout_chat_gift_item);
		// Only views listed here forward taps to the item-child click listener. A view left out of
		// this list never reports a click.
		addChildClickViewIds(R.id.iv_chat_me_bitmap, R.id.iv_chat_me_avatar, R.id.iv_chat_you_bitmap, R.id.iv_chat_you_avatar, R.id.sj_chat_cv, R.id.iv_gift_uid, R.id.iv_gift_fuid);
		// Long presses on the image and text views of both sides reach the item-child long-click
		// listener.
		addChildLongClickViewIds(R.id.iv_chat_me_bitmap, R.id.iv_chat_imageView, R.id.ll_chat_me_text, R.id.iv_chat_you_bitmap, R.id.iv_chat_other_imageView, R.id.tv_chat_you_context);
	}

	@Override
	protected void convert(BaseViewHolder helper, MessageInfo item) {
		switch (helper.getItemViewType()) {
			case 0:
				// Keeps the holder out of RecyclerView's reuse pool, so a holder bound here is
				// never rebound to a different message.
				helper.setIsRecyclable(false);
				FrameLayout fl_chat = helper.getView(R.id.fl_chat);//发送气泡图
				RelativeLayout rl_chat_me_pic = helper.getView(R.id.rl_chat_me_pic);//图片气泡图

				ImageView iv_chat_image = helper.getView(R.id.iv_chat_imageView);//表情
				ImageView iv_chat_me_avatar = helper.getView(R.id.iv_chat_me_avatar);//头像
				ImageView btn_chat_state_msg = helper.getView(R.id.btn_chat_state_tv);

				ImageView btn_chat_state_msg_sending = helper.getView(R.id.btn_chat_state_tv_sending);
				ImageView iv_chat_state_msg_failed = helper.getView(R.id.iv_chat_state_failed);

				TextView tv_chat_me_context_tv = helper.getView(R.id.tv_chat_me_context);//消息内容

				ImageView im_chat_me_audio = helper.getView(R.id.im_chat_me_audio);//语音图标

				ImageView imageView = helper.getView(R.id.iv_chat_me_bitmap);
				ImageView iv_play = helper.getView(R.id.iv_play_me);
				TextView tv_chat_time = helper.getView(R.id.tv_chat_time);//发送时间
				//第一条消息或与上一条间隔超过5分钟时显示时间
				int i = getItemPosition(item);
				// Datelines are in seconds. With a previous message at 1000 and this one at 1301,
				// the gap is 301 > 300, so the time shows; at 1300 it stays hidden.
				if (i == 0 || item.getDateline() - getData().get(i - 1).getDateline() > 300) {
					tv_chat_time.setVisibility(View.VISIBLE);
					// Multiplying by 1000L gives milliseconds as a long, so large second counts
					// cannot overflow int.
					Date date = new Date(item.getDateline() * 1000L);
					// Uses the device's default locale and time zone.
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					tv_chat_time.setText(simpleDateFormat.format(date));
				} else {
					tv_chat_time.setVisibility(View.GONE);
				}

				//显示消息message状态
				int messageState = item.getState();
				// Send-state icons appear only in group chats. In a one-to-one chat, states 1, 2
				// and 3 hide both the status icon and the sending animation. A state outside 1 to
				// 4 leaves all three views as they were.
				switch (messageState) {
					case 1:
						if (isGroupChat) {
							btn_chat_state_msg.setVisibility(View.VISIBLE);
							ImageLoader.loadResImage(getContext(), R.drawable.chat_message_state_green_bg_image, btn_chat_state_msg);
						} else {
							btn_chat_state_msg.setVisibility(View.GONE);
						}
						btn_chat_state_msg_sending.setVisibility(View.GONE);
						iv_chat_state_msg_failed.setVisibility(View.GONE);
						break;
					case 4:
						// State 4 always shows the failed marker and hides both other views. It
						// first stops any running sending animation.
						iv_chat_state_msg_failed.setVisibility(View.VISIBLE);

						ImageLoader.loadResImage(getContext(), R.drawable.chat_message_state_red_bg_image, btn_chat_state_msg);

						// The cast expects the sending view to hold an AnimationDrawable or
						// nothing; a null drawable is skipped.
						AnimationDrawable animationDrawable1 = (AnimationDrawable) btn_chat_state_msg_sending.getDrawable();
						if (animationDrawable1 != null && animationDrawable1.isRunning()) {
							animationDrawable1.stop();
						}
						btn_chat_state_msg_sending.setVisibility(View.GONE);
						btn_chat_state_msg.setVisibility(View.GONE);
						break;
					case 2:
						if (isGroupChat) {
							btn_chat_state_msg_sending.setVisibility(View.VISIBLE);
							// The drawable is set on every bind. Stopping before start() makes the
							// animation replay from its first frame, because start() on a running
							// AnimationDrawable does nothing.
							btn_chat_state_msg_sending.setImageResource(R.drawable.chat_message_state_sending);
							AnimationDrawable drawable = (AnimationDrawable) btn_chat_state_msg_sending.getDrawable();
							if (drawable.isRunning()) {
								drawable.stop();
							}
							drawable.start();
						} else {
							btn_chat_state_msg_sending.setVisibility(View.GONE);
						}
						btn_chat_state_msg.setVisibility(View.GONE);
						iv_chat_state_msg_failed.setVisibility(View.GONE);
						break;
					case 3:
						if (isGroupChat) {
							btn_chat_state_msg.setVisibility(View.VISIBLE);
							ImageLoader.loadResImage(getContext(), R.drawable.chat_message_state_orange_bg_image, btn_chat_state_msg);

							// Halts a leftover sending animation when the message moves to state
							// 3.
							AnimationDrawable animationDrawable = (AnimationDrawable) btn_chat_state_msg_sending.getDrawable();
							if (animationDrawable != null && animationDrawable.isRunning()) {
								animationDrawable.stop();
							}

						} else {
							btn_chat_state_msg.setVisibility(View.GONE);
						}
						btn_chat_state_msg_sending.setVisibility(View.GONE);
						iv_chat_state_msg_failed.setVisibility(View.GONE);
						break;
					default:
						break;
				}

				//按消息类型显示内容
				if (item.getType() == 2) {
					// Type 2 loads the thumbnail URL with 10dp rounded corners into the picture
					// bubble and hides the play icon.
					fl_chat.setVisibility(View.GONE);
					iv_chat_image.setVisibility(View.GONE);
					rl_chat_me_pic.setVisibility(View.VISIBLE);
					iv_play.setVisibility(View.GONE);
					ImageLoader.loadRoundedImageSized(getContext(), item.getThumburl(), CommonUtils.dipToPx(10.0F), R.drawable.icon_chat_default_photo, R.drawable.icon_chat_default_photo, imageView);
				} else if (item.getType() == 8) {
					fl_chat.setVisibility(View.GONE);
					iv_chat_image.setVisibility(View.GONE);
					rl_chat_me_pic.setVisibility(View.VISIBLE);
					iv_play.setVisibility(View.VISIBLE);
					// Type 8 forces the picture view to a 100dp square, loads the full URL rather
					// than a thumbnail, and shows the play icon over it.
					ViewGroup.LayoutParams lp = imageView.getLayoutParams();
					lp.height = lp.width = CommonUtils.dipToPx(100.0F);
					imageView.setLayoutParams(lp);
					ImageLoader.loadImageSized(getContext(), item.getUrl(), R.drawable.icon_chat_default_photo, R.drawable.icon_chat_default_photo, imageView);
				} else if (item.getType() == 3) {
					// Type 3 shows the bubble with its audio icon; the text view is not set for
					// this type.
					fl_chat.setVisibility(View.VISIBLE);
					iv_chat_image.setVisibility(View.GONE);
					rl_chat_me_pic.setVisibility(View.GONE);
					im_chat_me_audio.setVisibility(View.VISIBLE);
				} else if (item.getType() == 12) {
					fl_chat.setVisibility(View.GONE);
					iv_chat_image.setVisibility(View.VISIBLE);
					rl_chat_me_pic.setVisibility(View.GONE);
					// For type 12 the message text is the image URL, and getMemeSize is
					// "width_height" in pixels. For example, "120_90" gives a 120 by 90 view. A
					// size without an underscore, or with a non-numeric part, makes the index or
					// parseInt throw.
					String portraitUrl = item.getMessage();
					String size = item.getMemeSize();
					int width = Integer.parseInt(size.split("_")[0]);
					int height = Integer.parseInt(size.split("_")[1]);

					ViewGroup.LayoutParams params = iv_chat_image.getLayoutParams();
					params.width = width;
					params.height = height;
					iv_chat_image.setLayoutParams(params);

					ImageLoader.loadImageSized(getContext(), portraitUrl, R.drawable.icon_default_emoji, R.drawable.icon_default_emoji, iv_chat_image);
				} else {
					// Every other type is treated as text, and the audio icon is hidden.
					fl_chat.setVisibility(View.VISIBLE);
					iv_chat_image.setVisibility(View.GONE);
					rl_chat_me_pic.setVisibility(View.GONE);
					im_chat_me_audio.setVisibility(View.GONE);
					// Text containing emoji is turned into spans by EmojiParser and
					// SpannableTextHelper; any other text is parsed as HTML.
					if (StringUtil.containsEmoji(item.getMessage())) {
						SpannableTextHelper.setImageText(tv_chat_me_context_tv, EmojiParser.parse(item.getMessage()));
					} else {
						tv_chat_me_context_tv.setText(Html.fromHtml(item.getMessage()));
					}
				}
				// The own avatar is the same on every row, because it comes from myAvatarUrl
				// rather than from the message.
				ImageLoader.loadImageCropped(getContext(), myAvatarUrl, iv_chat_me_avatar);


				// Only the row at the last position animates, and only once per arming, because
				// the flag is cleared right after. Peer, card and gift rows never check the flag.
				if (playEnterAnimation && i == getItemCount() - 1) {
					Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.right_alpha_enter);
					helper.itemView.startAnimation(animation);
					playEnterAnimation = false;
				}
				break;
			case 1:
				// Peer rows are kept out of the reuse pool, just like own rows.
				helper.setIsRecyclable(false);
				FrameLayout fl_other_chat = helper.getView(R.id.fl_other_chat);//发送气泡图
				RelativeLayout rl_chat_you_bitmap = helper.getView(R.id.rl_chat_you_bitmap);//图片气泡图
				ImageView iv_chat_other_imageView = helper.getView(R.id.iv_chat_other_imageView);
				TextView tv_chat_time2 = helper.getView(R.id.tv_chat_other_time);//发送时间
				ImageView iv_chat_you_avatar = helper.getView(R.id.iv_chat_you_avatar);//头像
				TextView tv_you_nickname = helper.getView(R.id.tv_you_nickname);//名字
				TextView tv_chat_you_context_tv = helper.getView(R.id.tv_chat_you_context);//消息内容
				ImageView im_chat_you_audio = helper.getView(R.id.im_chat_you_audio);//语音图标

				ImageView iv_chat_you_bitmap = helper.getView(R.id.iv_chat_you_bitmap);//图片
				ImageView iv_play_other = helper.getView(R.id.iv_play_other);
				int j = getItemPosition(item);
				// The same 300-second gap test as own rows, measured against whichever message
				// precedes this one in the list.
				if (j == 0 || item.getDateline() - getData().get(j - 1).getDateline() > 300) {
					tv_chat_time2.setVisibility(View.VISIBLE);
					Date date = new Date(item.getDateline() * 1000L);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					tv_chat_time2.setText(simpleDateFormat.format(date));
				} else {
					tv_chat_time2.setVisibility(View.GONE);
				}

				// Both branches load the sender's avatar from the message itself; the nickname is
				// shown only in group chats.
				if (isGroupChat) {
					ImageLoader.loadImageCropped(getContext(), item.getAvatar(), iv_chat_you_avatar);
					tv_you_nickname.setVisibility(View.VISIBLE);
					tv_you_nickname.setText(item.getNickname());

				} else {
					tv_you_nickname.setVisibility(View.GONE);
					ImageLoader.loadImageCropped(getContext(), item.getAvatar(), iv_chat_you_avatar);
				}

				// Content types 2, 8, 3 and 12 and the text fallback map to the same layouts as on
				// the own side, using the peer view ids.
				if (item.getType() == 2) {
					fl_other_chat.setVisibility(View.GONE);
					iv_chat_other_imageView.setVisibility(View.GONE);
					rl_chat_you_bitmap.setVisibility(View.VISIBLE);
					iv_play_other.setVisibility(View.GONE);
					ImageLoader.loadRoundedImageSized(getContext(), item.getThumburl(), CommonUtils.dipToPx(10.0F), R.drawable.icon_chat_default_photo, R.drawable.icon_chat_default_photo, iv_chat_you_bitmap);
				} else if (item.getType() == 8) {
					fl_other_chat.setVisibility(View.GONE);
					iv_chat_other_imageView.setVisibility(View.GONE);
					rl_chat_you_bitmap.setVisibility(View.VISIBLE);
					iv_play_other.setVisibility(View.VISIBLE);

					ViewGroup.LayoutParams lp = iv_chat_you_bitmap.getLayoutParams();
					lp.height = lp.width = CommonUtils.dipToPx(100.0F);
					iv_chat_you_bitmap.setLayoutParams(lp);
					ImageLoader.loadImageSized(getContext(), item.getUrl(), R.drawable.icon_chat_default_photo, R.drawable.icon_chat_default_photo, iv_chat_you_bitmap);
				} else if (item.getType() == 3) {
					fl_other_chat.setVisibility(View.VISIBLE);
					iv_chat_other_imageView.setVisibility(View.GONE);
					rl_chat_you_bitmap.setVisibility(View.GONE);
					im_chat_you_audio.setVisibility(View.VISIBLE);
				} else if (item.getType() == 12) {
					fl_other_chat.setVisibility(View.GONE);
					iv_chat_other_imageView.setVisibility(View.VISIBLE);
					rl_chat_you_bitmap.setVisibility(View.GONE);

					String portraitUrl = item.getMessage();
					String size = item.getMemeSize();

					// A malformed meme size throws here exactly as it does for own rows.
					int width = Integer.parseInt(size.split("_")[0]);
					int height = Integer.parseInt(size.split("_")[1]);

					ViewGroup.LayoutParams viewLayoutParams = iv_chat_other_imageView.getLayoutParams();
					viewLayoutParams.width = width;
					viewLayoutParams.height = height;
					iv_chat_other_imageView.setLayoutParams(viewLayoutParams);

					ImageLoader.loadImageSized(getContext(), portraitUrl, R.drawable.icon_default_emoji, R.drawable.icon_default_emoji, iv_chat_other_imageView);

				} else {
					fl_other_chat.setVisibility(View.VISIBLE);
					iv_chat_other_imageView.setVisibility(View.GONE);
					rl_chat_you_bitmap.setVisibility(View.GONE);
					im_chat_you_audio.setVisibility(View.GONE);

					// Set before the text so that links produced by Html.fromHtml or linkifyUrls
					// respond to taps.
					tv_chat_you_context_tv.setMovementMethod(LinkMovementMethod.getInstance());
					if (StringUtil.containsEmoji(item.getMessage())) {
						SpannableTextHelper.setImageText(tv_chat_you_context_tv, EmojiParser.parse(item.getMessage()));
					} else {
						tv_chat_you_context_tv.setText(Html.fromHtml(item.getMessage()));
						// Only non-emoji text reaches linkifyUrls, together with the session, room
						// type and message. Emoji text gets no link handling beyond the movement
						// method.
						CommonUtils.linkifyUrls(activity, tv_chat_you_context_tv, sessionId, roomType, item);
					}
				}


				break;
			case 2:
				ImageView iv_cv_chat = helper.getView(R.id.iv_cv_chat);
				ViewGroup.LayoutParams layoutParams = iv_cv_chat.getLayoutParams();
				// The card image height is 47% of (screen width minus 32dp), in integer pixels.
				// For example, if the screen is 1080px and 32dp is 96px, the height is 984 * 47 /
				// 100 = 462.
				layoutParams.height = (CommonUtils.getScreenWidth() - CommonUtils.dipToPx(32.0F)) * 47 / 100;
				iv_cv_chat.setLayoutParams(layoutParams);

				// Card rows show no timestamp or send state; they only set text and one image from
				// the message.
				helper.setText(R.id.tv_cv_chat, item.getMessage());
				ImageLoader.loadImageDefault(getContext(), item.getUrl(), iv_cv_chat);


				break;
			case 3:
				ImageView iv_gift_uid = helper.getView(R.id.iv_gift_uid);
				ImageView iv_gift_fuid = helper.getView(R.id.iv_gift_fuid);
				ImageView iv_gift_id = helper.getView(R.id.iv_gift_id);
				TextView tv_gift_nickname = helper.getView(R.id.tv_gift_nickname);
				TextView tv_gift_num = helper.getView(R.id.tv_gift_num);
				// The second avatar slot shows the other party: the peer's avatar when the current
				// user sent the gift, otherwise the current user's own avatar. The first slot
				// always gets the message's avatar.
				if (item.getFrom() == myUserId) {
					ImageLoader.loadImageDefault(getContext(), peerAvatarUrl, iv_gift_fuid);
				} else {
					ImageLoader.loadImageDefault(getContext(), myAvatarUrl, iv_gift_fuid);
				}
				ImageLoader.loadImageDefault(getContext(), item.getAvatar(), iv_gift_uid);
				//礼物信息以||分隔
				ImageLoader.loadImageDefault(getContext(), item.getmGiftNote().split("\\|\\|")[0], iv_gift_id);
				// The gift note is split on a literal "||" (the pipes are escaped because split
				// takes a regex). Index 0 is the gift image URL, 1 the nickname and 3 the count,
				// and index 2 is not read. For example, "g.png||name||x||5" shows a count of 5. A
				// note with fewer than four parts throws.
				tv_gift_nickname.setText(item.getmGiftNote().split("\\|\\|")[1]);
				tv_gift_num.setText(item.getmGiftNote().split("\\|\\|")[3]);


				// Gift rows reuse the tv_chat_time id and the same 300-second gap rule.
				TextView tv_gift_chat_time = helper.getView(R.id.tv_chat_time);//发送时间
				int k = getItemPosition(item);
				if (k == 0 || item.getDateline() - getData().get(k - 1).getDateline() > 300) {
					tv_gift_chat_time.setVisibility(View.VISIBLE);
					Date date = new Date(item.getDateline() * 1000L);
					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					tv_gift_chat_time.setText(simpleDateFormat.format(date));
				} else {
					tv_gift_chat_time.setVisibility(View.GONE);
				}

				break;
		}
	}

	@Override
	public void onViewRecycled(BaseViewHolder holder) {
		super.onViewRecycled(holder);
	}

	/**
	 * Arm this before the newest row is bound. The flag is consumed by the first own row bound at
	 * the last position; if the last row is any other type, the flag stays set.
	 */
	public void setPlayEnterAnimation(boolean playEnterAnimation) {
		this.playEnterAnimation = playEnterAnimation;
	}
}
