/*
 * Holds one process-wide set of unread counters behind getShareNotificationNum, created on the
 * first call. Writers set single counters through the setters, and readers add them up in
 * getArmyNum, getShowSlefMsgTotalNum and getTotalNum. The last two return strings so that a badge
 * can hide itself on null. clearNum zeroes the counters and the follow counts in place, so code
 * that kept the shared instance or its FollowNum sees the reset without fetching again.
 */
package chat.entity;

import java.util.Date;

/**
 * The unread counters of the logged-in user, one shared instance: filled by the notification
 * poll and the chat service, read by the badges of the message, army and follow screens.
 */
public class NotificationNumber {

	/**
	 * Created lazily under the class lock in getShareNotificationNum and never replaced
	 * afterwards, so every caller shares the same counters.
	 */
	private static NotificationNumber shareNotificationNum;

	private int chatNum;
	private int kefuChatNum;
	private int armyStatusNum;
	private int armyApproveNum;
	private int applyNum;
	private int praiseNum;
	private int visitorNum;
	private int fansNum;
	private int giftNum;
	private int voteNum;
	private int exposureNum;
	private int systemNum;
	private int honorNum;
	private int discussNum;
	private int luckNum;
	private String display_num;
	private String cache_num;
	private Date dateline;
	private PushMessageInfo pushMessageInfos;
	/**
	 * Final, so getFollowNum always returns the same object and clearNum has to zero its fields
	 * rather than swap in a new one.
	 */
	private final FollowNum followNum = new FollowNum();

	/**
	 * Synchronized so that two threads arriving at the first call still get one instance; the
	 * counters themselves are read and written without a lock.
	 */
	public static synchronized NotificationNumber getShareNotificationNum() {
		if (shareNotificationNum == null) {
			shareNotificationNum = new NotificationNumber();
		}
		return shareNotificationNum;
	}

	/** Resets every counter, e.g. when the session has expired. */
	public void clearNum() {
		// display_num, cache_num and dateline are not touched here and keep their values across a
		// reset.
		chatNum = 0;
		kefuChatNum = 0;
		armyStatusNum = 0;
		armyApproveNum = 0;
		applyNum = 0;
		praiseNum = 0;
		visitorNum = 0;
		fansNum = 0;
		giftNum = 0;
		voteNum = 0;
		exposureNum = 0;
		systemNum = 0;
		honorNum = 0;
		discussNum = 0;
		luckNum = 0;
		// Drops the pending push message as well, so getPushMessageInfos returns null afterwards.
		pushMessageInfos = null;
		followNum.actions_following = 0;
		followNum.actions_upload = 0;
		followNum.actions_gift = 0;
		followNum.actions_glory = 0;
	}

	/** Unread army messages: mass messages plus membership requests. */
	public int getArmyNum() {
		// With armyStatusNum 2 and armyApproveNum 1 this gives 3; getTotalNum includes this sum
		// too.
		return armyStatusNum + armyApproveNum;
	}

	/** Unread messages of the message box (chats, service chats, comments, praises); null when none. */
	public String getShowSlefMsgTotalNum() {
		// applyNum, visitorNum, fansNum, giftNum, voteNum, exposureNum, honorNum, luckNum and
		// systemNum are left out. For example, chatNum 2, kefuChatNum 1, discussNum 0 and
		// praiseNum 3 give "6", and all four at 0 give null rather than "0".
		int total = chatNum + kefuChatNum + discussNum + praiseNum;
		return total > 0 ? String.valueOf(total) : null;
	}

	/** All unread notices for the badge of the "mine" pages; null when none. */
	public String getTotalNum() {
		// Adds systemNum and the army sum to the message-box counters. With the numbers above plus
		// systemNum 1 and an army sum of 3, the result is "10". The follow counts are never
		// included.
		int total = chatNum + kefuChatNum + discussNum + praiseNum + systemNum + getArmyNum();
		return total > 0 ? String.valueOf(total) : null;
	}

	public FollowNum getFollowNum() {
		return followNum;
	}

	public int getChatNum() {
		return chatNum;
	}

	public void setChatNum(int chatNum) {
		this.chatNum = chatNum;
	}

	public int getKefuChatNum() {
		return kefuChatNum;
	}

	public void setKefuChatNum(int kefuChatNum) {
		this.kefuChatNum = kefuChatNum;
	}

	public int getArmyStatusNum() {
		return armyStatusNum;
	}

	public void setArmyStatusNum(int armyStatusNum) {
		this.armyStatusNum = armyStatusNum;
	}

	public int getArmyApproveNum() {
		return armyApproveNum;
	}

	public void setArmyApproveNum(int armyApproveNum) {
		this.armyApproveNum = armyApproveNum;
	}

	public int getApplyNum() {
		return applyNum;
	}

	public void setApplyNum(int applyNum) {
		this.applyNum = applyNum;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public int getVisitorNum() {
		return visitorNum;
	}

	public void setVisitorNum(int visitorNum) {
		this.visitorNum = visitorNum;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getVoteNum() {
		return voteNum;
	}

	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}

	public int getExposureNum() {
		return exposureNum;
	}

	public void setExposureNum(int exposureNum) {
		this.exposureNum = exposureNum;
	}

	public int getSystemNum() {
		return systemNum;
	}

	public void setSystemNum(int systemNum) {
		this.systemNum = systemNum;
	}

	public int getHonorNum() {
		return honorNum;
	}

	public void setHonorNum(int honorNum) {
		this.honorNum = honorNum;
	}

	public int getDiscussNum() {
		return discussNum;
	}

	public void setDiscussNum(int discussNum) {
		this.discussNum = discussNum;
	}

	public int getLuckNum() {
		return luckNum;
	}

	public void setLuckNum(int luckNum) {
		this.luckNum = luckNum;
	}

	public String getDisplay_num() {
		return display_num;
	}

	public void setDisplay_num(String display_num) {
		this.display_num = display_num;
	}

	public String getCache_num() {
		return cache_num;
	}

	public void setCache_num(String cache_num) {
		this.cache_num = cache_num;
	}

	public Date getDateline() {
		return dateline;
	}

	public void setDateline(Date dateline) {
		this.dateline = dateline;
	}

	public PushMessageInfo getPushMessageInfos() {
		return pushMessageInfos;
	}

	public void setPushMessageInfos(PushMessageInfo pushMessageInfos) {
		this.pushMessageInfos = pushMessageInfos;
	}

	/** Unread counts of the follow feed, one per kind of action. */
	public static class FollowNum {
		/**
		 * Kept as long, unlike the int counters of the outer class; clearNum zeroes all four.
		 */
		private long actions_following;
		private long actions_upload;
		private long actions_gift;
		private long actions_glory;

		public long getActions_following() {
			return actions_following;
		}

		public void setActions_following(long actions_following) {
			this.actions_following = actions_following;
		}

		public long getActions_upload() {
			return actions_upload;
		}

		public void setActions_upload(long actions_upload) {
			this.actions_upload = actions_upload;
		}

		public long getActions_gift() {
			return actions_gift;
		}

		public void setActions_gift(long actions_gift) {
			this.actions_gift = actions_gift;
		}

		public long getActions_glory() {
			return actions_glory;
		}

		public void setActions_glory(long actions_glory) {
			this.actions_glory = actions_glory;
		}
	}
}
