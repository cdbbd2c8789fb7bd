/*
 * A mutable record with no logic beyond getItemType. MessageDao fills it through the
 * seventeen-argument constructor, then sets id, messageKey, redirectUrl, memeSize and msgType, and
 * the list adapter reads msgType back through MultiItemEntity to choose a row layout. Being
 * Serializable, a message can travel in a Bundle, and every field that no query or sender sets
 * keeps its Java default.
 */
package chat.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * One private chat message as the chat screens show it and the message tables store it: sender,
 * receiver, text or media, send state and times.
 */
public class MessageInfo implements Serializable, MultiItemEntity {

	/**
	 * Fixed so that serialized messages stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The database row id as text, set from _id after construction and null until the message is
	 * read back from the table.
	 */
	private String id;
	/**
	 * The key the update and delete methods of MessageDao match on.
	 */
	private String messageKey;
	private int from;
	private int to;
	private String message;
	private int type;
	private int state;
	/**
	 * Both dateline and sysdateline are longs; MessageDao orders messages by sysdateline, not by
	 * dateline.
	 */
	private long dateline;
	/**
	 * The local user whose copy this is; MessageDao compares it with from to tell own messages
	 * from the peer's.
	 */
	private int uid;
	private String url;
	private double latitude;
	private double longitude;
	private String avatar;
	private int gender;
	/**
	 * Filled from the audioduration column.
	 */
	private int duration;
	private String thumburl;
	/**
	 * Filled from the gift_string column; its accessors keep the m prefix, as in getmGiftNote.
	 */
	private String mGiftNote;
	private long sysdateline;
	private String nickname;
	private String memeSize;
	/**
	 * Set by MessageDao from type and sender, never by the constructor; until then it is 0, which
	 * reads as an own message.
	 */
	private int msgType;
	/**
	 * Kept as a String, as read from the conversation table, not as a boolean.
	 */
	private String isOfficial;
	private String redirectUrl;
	/**
	 * giftNum, lotteryCount and lotteryGold are not constructor arguments and stay 0 unless a
	 * caller sets them.
	 */
	private int giftNum;
	private int lotteryCount;
	private int lotteryGold;
	/** Voice playback state of the list row: 1 playing, 2 stopped. */
	public int isProgress;

	/**
	 * For callers that fill the message through setters; msgType stays 0.
	 */
	public MessageInfo() {
	}

	/**
	 * The argument order follows the column reads in MessageDao: duration takes audioduration and
	 * mGiftNote takes gift_string. Swapping two neighbours of the same type still compiles but
	 * mixes up the fields.
	 */
	public MessageInfo(int from, int to, String message, int type, int state, long dateline, int uid,
			String url, double latitude, double longitude, String avatar, int gender, int duration,
			String thumburl, String mGiftNote, long sysdateline, String nickname) {
		this.from = from;
		this.to = to;
		this.message = message;
		this.type = type;
		this.state = state;
		this.dateline = dateline;
		this.uid = uid;
		this.url = url;
		this.latitude = latitude;
		this.longitude = longitude;
		this.avatar = avatar;
		this.gender = gender;
		this.duration = duration;
		this.thumburl = thumburl;
		this.mGiftNote = mGiftNote;
		this.sysdateline = sysdateline;
		this.nickname = nickname;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}

	public int getFrom() {
		return from;
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public int getTo() {
		return to;
	}

	public void setTo(int to) {
		this.to = to;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getThumburl() {
		return thumburl;
	}

	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}

	public String getmGiftNote() {
		return mGiftNote;
	}

	public void setmGiftNote(String mGiftNote) {
		this.mGiftNote = mGiftNote;
	}

	public long getSysdateline() {
		return sysdateline;
	}

	public void setSysdateline(long sysdateline) {
		this.sysdateline = sysdateline;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMemeSize() {
		return memeSize;
	}

	public void setMemeSize(String memeSize) {
		this.memeSize = memeSize;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getIsOfficial() {
		return isOfficial;
	}

	public void setIsOfficial(String isOfficial) {
		this.isOfficial = isOfficial;
	}

	public String getRedirectUrl() {
		return redirectUrl;
	}

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getLotteryCount() {
		return lotteryCount;
	}

	public void setLotteryCount(int lotteryCount) {
		this.lotteryCount = lotteryCount;
	}

	public int getLotteryGold() {
		return lotteryGold;
	}

	public void setLotteryGold(int lotteryGold) {
		this.lotteryGold = lotteryGold;
	}

	/** The chat list's row kind is the message kind: 0 own, 1 peer's, 2 notice, 3 gift. */
	@Override
	public int getItemType() {
		// Returns msgType as it is, so the list shows the right layout only once msgType has been
		// set.
		return msgType;
	}
}
