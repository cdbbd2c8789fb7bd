/*
 * Central singleton that the chat screens reach through getInstance, holding the signed-in user's
 * profile, the settings flags and two collaborators set from outside. The static openChat helpers
 * pack a peer's id, avatar, nickname and flags into extras and start SJChatActivity. Host-app
 * actions such as recharge, VIP, analytics, gift lists and incoming packets go through the
 * ChatListener from setEventListener. Network calls go through the ApiService from
 * setRequestSender, and each is skipped quietly while its field is null. init must run before
 * getAppContext or syncInBackground, because both read the stored Application.
 */
package app.chat;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import chat.ui.activity.SJChatActivity;

import app.analytics.ChatEvent;
import app.gift.model.GiftItem;
import app.gift.model.GiftTemplate;
import app.listener.ChatListener;
import app.message.MessageDao;
import app.message2.ChatConnection;
import app.message2.MessageScheduler;
import app.request.ApiService;
import app.request.EmojiRepository;
import app.request.ResponseHandler;
import app.ui.util.GiftPrefs;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;

public class ChatManager {

	/**
	 * Published once by getInstance; volatile so a thread that passes the unlocked null check sees
	 * a fully built object.
	 */
	private static volatile ChatManager instance = null;
	private Application application;
	/**
	 * Empty until init sets it to the app cache directory joined with "videos" by File.separator.
	 */
	private String videoCachePath = "";
	private String userName;
	private String userAvatar;
	private String userToken;
	private long userId;
	private ApiService requestSender;
	private ChatListener eventListener;
	private MessageDao messageDao;
	/**
	 * Opaque value stored by setState and returned by getState; nothing in this class reads it,
	 * and it starts at 0.
	 */
	private int state = 0;
	private boolean pushEnabled = true;
	private boolean vibrateEnabled = true;
	private boolean soundEnabled = true;
	private boolean readReceiptEnabled = true;
	private boolean debugMode = false;
	/**
	 * Fixed label returned by getCoinLabel; no method here changes it.
	 */
	private String coinLabel = "获取蜜钻";
	/**
	 * Stays null until setConversationCache, and getConversationCache hands back the same map
	 * object that was set.
	 */
	private HashMap<String, ArrayList<GiftItem>> conversationCache = null;
	/**
	 * Starts at 3 and is only stored and returned here, through setMaxRetries and getMaxRetries.
	 */
	private int maxRetries = 3;

	/**
	 * Opens the chat screen with isOfficial fixed to "0" and no skip_type or autosend extra. The
	 * extra keys are string literals repeated in all six helpers, so a renamed key has to change
	 * in each of them.
	 */
	public static void openChat(Activity activity, int uid, String avatar,String nickname, int gender){
		Intent intent = new Intent(activity, SJChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fuid", uid);
		bundle.putInt("f_gender", gender);
		bundle.putString("favatar", avatar);
		bundle.putString("fnickname", nickname);
		bundle.putString("isOfficial", "0");
		intent.putExtras(bundle);

		activity.startActivity(intent);
	}

	/**
	 * Same extras as openChat, plus the int extra skip_type.
	 */
	public static void openChatWithSkipType(Activity activity, int uid, String avatar,String nickname, int gender,int skipType){
		Intent intent = new Intent(activity, SJChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fuid", uid);
		bundle.putInt("f_gender", gender);
		bundle.putInt("skip_type", skipType);
		bundle.putString("favatar", avatar);
		bundle.putString("fnickname", nickname);
		bundle.putString("isOfficial", "0");
		intent.putExtras(bundle);

		activity.startActivity(intent);
	}

	/**
	 * Same extras as openChat, plus the autosend string, passed through unchanged even when null.
	 */
	public static void openChatWithAutoSend(Activity activity, int uid, String avatar,String nickname, int gender,String autoSend){
		Intent intent = new Intent(activity, SJChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fuid", uid);
		bundle.putInt("f_gender", gender);
		bundle.putString("favatar", avatar);
		bundle.putString("fnickname", nickname);
		bundle.putString("isOfficial", "0");
		bundle.putString("autosend", autoSend);
		intent.putExtras(bundle);

		activity.startActivity(intent);
	}

	/**
	 * Lets the caller choose isOfficial, and unlike the other helpers it puts no f_gender extra at
	 * all.
	 */
	public static void openChatWithOfficialFlag(Activity activity, int uid, String avatar,
			String nickname, String isOfficial){
		Intent intent = new Intent(activity, SJChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fuid", uid);
		bundle.putString("favatar", avatar);
		bundle.putString("fnickname", nickname);
		bundle.putString("isOfficial", isOfficial);
		intent.putExtras(bundle);
		
		activity.startActivity(intent);
	}

	/**
	 * Same as openChatWithOfficialFlag, but it also carries f_gender.
	 */
	public static void openChatWithGenderAndOfficialFlag(Activity activity, int uid, String avatar,
			String nickname, String isOfficial,int gender){
		Intent intent = new Intent(activity, SJChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fuid", uid);
		bundle.putInt("f_gender", gender);
		bundle.putString("favatar", avatar);
		bundle.putString("fnickname", nickname);
		bundle.putString("isOfficial", isOfficial);
		intent.putExtras(bundle);

		activity.startActivity(intent);
	}

	/**
	 * Combines a caller-chosen isOfficial with both f_gender and skip_type.
	 */
	public static void openChatWithSkipAndOfficialFlag(Activity activity, int uid, String avatar,
											  String nickname, String isOfficial,int gender, int skipType){
		Intent intent = new Intent(activity, SJChatActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("fuid", uid);
		bundle.putInt("f_gender", gender);
		bundle.putInt("skip_type", skipType);
		bundle.putString("favatar", avatar);
		bundle.putString("fnickname", nickname);
		bundle.putString("isOfficial", isOfficial);
		intent.putExtras(bundle);

		activity.startActivity(intent);
	}

	/**
	 * Double-checked creation. The lock is the ChatConnection class object rather than this class,
	 * so any code that synchronizes on that class shares this monitor.
	 */
	public static ChatManager getInstance() {
		if (instance == null) {
			synchronized (ChatConnection.class) {
				if (instance == null) {
					instance = new ChatManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Must be called before anything that needs the context. For example, a cache directory of
	 * /data/x/cache gives videoCachePath /data/x/cache/videos, and ChatConnection receives the
	 * application context rather than an activity.
	 */
	public void init(Application application) {
		this.application = application;
		this.videoCachePath = application.getCacheDir().getAbsolutePath() + File.separator + "videos";
		ChatConnection.getInstance().setContext(application.getApplicationContext());
	}

	public void openRecharge(Context context) {
		if (eventListener != null) {
			eventListener.openRecharge(context);
		}
	}

	/**
	 * Hands both ids to the ChatConnection singleton and writes the token into its static version
	 * field, so the last call wins for every user of ChatConnection.
	 */
	public void configure(int userId, int secondaryId, String token) {
		ChatConnection.getInstance().init(userId, secondaryId);
		ChatConnection.version = token;
	}

	/**
	 * Replacing the user also resets the EmojiRepository singleton, so data loaded for the
	 * previous user is not kept.
	 */
	public void setUserInfo(long userId, String userName, String userAvatar, String userToken) {
		this.userId = userId;
		this.userName = userName;
		this.userAvatar = userAvatar;
		this.userToken = userToken;
		EmojiRepository.getInstance().reset();
	}

	public boolean isPushEnabled() {
		return pushEnabled;
	}

	public boolean isVibrateEnabled() {
		return vibrateEnabled;
	}

	public boolean isReadReceiptEnabled() {
		return readReceiptEnabled;
	}

	public boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * Returns false when no listener is set.
	 */
	public boolean interceptUnboundPhone(boolean flag, boolean flag1) {
		if (eventListener != null) {
			return eventListener.interceptUnboundPhone(flag, flag1);
		}
		return false;
	}

	public boolean interceptUnboundPhone(boolean flag, Object object, boolean flag1) {
		if (eventListener != null) {
			return eventListener.interceptUnboundPhone(flag, object, flag1);
		}
		return false;
	}

	/**
	 * Copies each map entry into the extras according to its runtime type, checked in order:
	 * String, Integer, then Serializable. For example, {"id": 5, "name": "a"} becomes putInt("id",
	 * 5) and putString("name", "a"). Null values and values that match no branch are left out
	 * without any error.
	 */
	public void sendCustomUrlBroadcast(Context context, String action,
			Map<String, Object> params) {
		Intent intent = new Intent();
		intent.setAction("com.alsania.custom_url");
		Bundle bundle = new Bundle();
		bundle.putString("customUrl", action);
		if (params != null && params.size() > 0) {
			Iterator<String> it = params.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				if (params.get(key) instanceof String) {
					bundle.putString(key, (String) params.get(key));
				} else if (params.get(key) instanceof Integer) {
					bundle.putInt(key, (Integer) params.get(key));
				} else if (params.get(key) instanceof Serializable) {
					bundle.putSerializable(key, (Serializable) params.get(key));
				} else if (params.get(key) instanceof Boolean) {
					bundle.putBoolean(key, (Boolean) params.get(key));
				}
			}
		}
		intent.putExtras(bundle);
		context.sendBroadcast(intent);
	}

	/**
	 * With no request sender set, nothing is sent and the handler is never called back; the other
	 * request methods below behave the same way.
	 */
	public void sendGiftOutsideRoom(int userId, int count,
			int giftId, int giftTemplateId, String category, ResponseHandler handler) {
		if (requestSender != null) {
			requestSender.sendGiftOutsideRoom(userId, count, giftId, giftTemplateId, category, handler);
		}
	}

	/**
	 * Forwards the event to the listener for tracking and does nothing when no listener is set.
	 */
	public void sendEvent(ChatEvent evt) {
		if (eventListener != null) {
			eventListener.trackEvent(evt);
			String eventStr = "sendEvent =" + evt.toString();
		}
	}

	public void sendRoomGift(int type, int roomId,
			int userId, int count, int giftId,
			int giftTemplateId, String category, ResponseHandler handler) {
		if (requestSender != null) {
			requestSender.sendRoomGift(type, roomId, userId, count, giftId, giftTemplateId, category, handler);
		}
	}

	public void setMaxRetries(int maxRetries) {
		this.maxRetries = maxRetries;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setEventListener(ChatListener listener) {
		this.eventListener = listener;
	}

	public void setRequestSender(ApiService sender) {
		this.requestSender = sender;
	}

	public void setPushEnabled(boolean enabled) {
		this.pushEnabled = enabled;
	}

	public void setVibrateEnabled(boolean enabled) {
		this.vibrateEnabled = enabled;
	}

	public void setSoundEnabled(boolean enabled) {
		this.soundEnabled = enabled;
	}

	public void setDebugMode(boolean enabled) {
		this.debugMode = enabled;
	}

	public void setConversationCache(HashMap<String, ArrayList<GiftItem>> cache) {
		this.conversationCache = cache;
	}

	/**
	 * Packets are dropped when no listener is set.
	 */
	public void handlePacket(Packet packet) {
		if (eventListener != null) {
			eventListener.handlePacket(packet);
		}
	}

	public void openVip() {
		if (eventListener != null) {
			eventListener.openVip();
		}
	}

	/**
	 * Runs only while GiftPrefs reports not synced. It then disconnects ChatConnection and cancels
	 * all MessageScheduler work on a new thread, and reads the app context there, so init must
	 * already have run.
	 */
	public void syncInBackground() {
		if (!GiftPrefs.isSynced()) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ChatConnection.getInstance().disconnect();
					MessageScheduler
							.getInstance(getAppContext()).cancelAll();
				}
			}).start();
		}
	}

	/**
	 * The MessageDao is created on the first call and reused for all later calls.
	 */
	public void updateNickname(int userId, int targetUid, String nickname) {
		if (messageDao == null) {
			messageDao = new MessageDao();
		}
		messageDao.updateNickname(userId, targetUid, nickname);
	}

	public void manageBlacklist(int userId, int type, ResponseHandler handler) {
		if (requestSender != null) {
			requestSender.manageBlacklist(userId, type, handler);
		}
	}

	public void followUser(int userId, ResponseHandler handler) {
		if (requestSender != null) {
			requestSender.followUser(userId, handler);
		}
	}

	public void editRemark(int userId, String remark, ResponseHandler handler) {
		if (requestSender != null) {
			requestSender.editRemark(userId, remark, handler);
		}
	}

	public void reportUser(int userId, ResponseHandler handler) {
		if (requestSender != null) {
			requestSender.reportUser(userId, handler);
		}
	}

	public int getMaxRetries() {
		return maxRetries;
	}

	public Application getApplication() {
		return application;
	}

	/**
	 * Throws NullPointerException if init has not stored an Application yet.
	 */
	public Context getAppContext() {
		return application.getApplicationContext();
	}

	public String getUserName() {
		return userName;
	}

	public String getUserAvatar() {
		return userAvatar;
	}

	public long getUserId() {
		return userId;
	}

	public String getUserToken() {
		return userToken;
	}

	public int getState() {
		return state;
	}

	/**
	 * Returns null when no listener is set, so callers must handle null as well as an empty list.
	 */
	public ArrayList<GiftTemplate> getGiftTemplates() {
		if (eventListener != null) {
			return eventListener.getGiftTemplates();
		}
		return null;
	}

	public void fetchBag(ResponseHandler handler) {
		if (requestSender != null) {
			requestSender.fetchBag(handler);
		}
	}

	public String getVideoCachePath() {
		return videoCachePath;
	}

	public void showCustomerService() {
		if (eventListener != null) {
			eventListener.showCustomerService();
		}
	}

	public String getCoinLabel() {
		return coinLabel;
	}

	public void fetchUsersBaseInfo(JSONArray userIds, ResponseHandler handler) {
		if (requestSender != null) {
			requestSender.fetchUsersBaseInfo(userIds, handler);
		}
	}

	public void fetchChatToken(ResponseHandler handler) {
		if (requestSender != null) {
			requestSender.fetchChatToken(handler);
		}
	}

	/**
	 * Returns null when no listener is set; the listener's map is returned directly.
	 */
	public HashMap<String, ArrayList<GiftItem>> getGiftLists() {
		if (eventListener != null) {
			return eventListener.getGiftLists();
		}
		return null;
	}

	public HashMap<String, ArrayList<GiftItem>> getConversationCache() {
		return conversationCache;
	}

}
