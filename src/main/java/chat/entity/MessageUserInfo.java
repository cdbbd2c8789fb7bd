/*
 * Plain data holder for one row of the conversation list. SJChatMenuView receives these from
 * MessageDao.listUsers, reorders them and hands the tapped one to its listener. The
 * twelve-argument constructor fills the stored message and peer fields, and the rest start at Java
 * defaults until their setters are called. Every field is a primitive or a String, so Java
 * serialization writes the whole object.
 */
package chat.entity;

import java.io.Serializable;

/**
 * One conversation of the private message list: the peer, the last message and the unread count.
 */
public class MessageUserInfo implements Serializable {

	/**
	 * Fixed stream id: adding fields later still lets older serialized instances be read, while
	 * removing or retyping a field can break reading them.
	 */
	private static final long serialVersionUID = 1L;

	private int from;
	private int to;
	/**
	 * The last message's text; SJChatMenuView runs it through ChatMessageUtils.process on a worker
	 * thread before the list is shown.
	 */
	private String message;
	private int type;
	private int state;
	private long dateline;
	private int uid;
	private String avatar;
	private int gender;
	private String nickname;
	private int relation;
	/**
	 * SJChatMenuView passes this value to CommonUtils.isInRange to pick the one conversation it
	 * lifts to the top of its list.
	 */
	private int fuid;
	private String messageKey;
	private String isOfficial;
	private String redirectUrl;
	private String memeSize;
	/**
	 * Count behind the unread badge; only setNotReadNum sets it, and the constructor leaves it at
	 * 0.
	 */
	private int notReadNum;
	private int is_vip;
	private int timeFlag;
	/**
	 * anchorLevelUrl, userLevelUrl, anchor and liveStatus have the same names and types as the
	 * fields of SJChatUserInfo.
	 */
	private String anchorLevelUrl;
	private String userLevelUrl;
	private boolean anchor;
	private int liveStatus;

	public MessageUserInfo() {
	}

	/**
	 * Fills only the fields read with the message. messageKey, isOfficial, redirectUrl, memeSize,
	 * anchorLevelUrl and userLevelUrl stay null, anchor stays false, and the int fields such as
	 * notReadNum stay 0.
	 */
	public MessageUserInfo(int from, int to, String message, int type, int state, long dateline,
			int uid, String avatar, int gender, String nickname, int relation, int fuid) {
		this.from = from;
		this.to = to;
		this.message = message;
		this.type = type;
		this.state = state;
		this.dateline = dateline;
		this.uid = uid;
		this.avatar = avatar;
		this.gender = gender;
		this.nickname = nickname;
		this.relation = relation;
		this.fuid = fuid;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public int getFuid() {
		return fuid;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public String getMessageKey() {
		return messageKey;
	}

	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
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

	public String getMemeSize() {
		return memeSize;
	}

	public void setMemeSize(String memeSize) {
		this.memeSize = memeSize;
	}

	public int getNotReadNum() {
		return notReadNum;
	}

	public void setNotReadNum(int notReadNum) {
		this.notReadNum = notReadNum;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public int getTimeFlag() {
		return timeFlag;
	}

	public void setTimeFlag(int timeFlag) {
		this.timeFlag = timeFlag;
	}

	public String getAnchorLevelUrl() {
		return anchorLevelUrl;
	}

	public void setAnchorLevelUrl(String anchorLevelUrl) {
		this.anchorLevelUrl = anchorLevelUrl;
	}

	public String getUserLevelUrl() {
		return userLevelUrl;
	}

	public void setUserLevelUrl(String userLevelUrl) {
		this.userLevelUrl = userLevelUrl;
	}

	public boolean isAnchor() {
		return anchor;
	}

	public void setAnchor(boolean anchor) {
		this.anchor = anchor;
	}

	public int getLiveStatus() {
		return liveStatus;
	}

	public void setLiveStatus(int liveStatus) {
		this.liveStatus = liveStatus;
	}
}
