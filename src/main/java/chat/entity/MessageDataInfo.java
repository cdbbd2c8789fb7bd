/*
 * Chat message model filled from a JSON string by jsonToMessageDataInfo, which always returns a
 * new object and maps each JSON key to a field through its setter. Some keys differ from the field
 * names: _seq becomes id, name becomes username, giftnote becomes giftNote, to becomes toUid and
 * latitude becomes latitudue. The parser never sets state, so it stays 0 until setState is called.
 */
package chat.entity;

import org.json.JSONObject;

public class MessageDataInfo {

	private int type;
	private String id;//消息id
	private int state;//发送状态
	private String avatar;//头像
	private String username;//名字
	private String message;//消息text
	private int relation;//添加好友关系
	private String url;//图片，视频，语音，头像url
	private long dateline;//时间戳
	private long sysdateline;//系统时间戳
	private double latitudue;//定位纬度
	private double longitude;//定位经度
	private int gender;//性别
	private int duration;//时长
	private int userId;//用户id
	private String thumburl;//缩略图
	private String giftNote;//赠送礼物的留言
	private String toUid;//发送目标ID
	private String isOfficial;//是否是官方
	private String messageKey;
	private String redirectUrl;
	private String memeSize; //表情大小
	
	public static MessageDataInfo jsonToMessageDataInfo(String jsonstr) {
		MessageDataInfo messageDataInfo = new MessageDataInfo();
		// Null or empty input skips parsing and returns an object with null strings and zero
		// numbers.
		if (jsonstr != null && !jsonstr.equals("")) {
			try {
				JSONObject json = new JSONObject(jsonstr);
				// The opt getters never throw on a missing key. Strings fall back to an empty
				// string, ints and longs to 0, and doubles to NaN. So a message without
				// coordinates gets NaN latitude and longitude rather than 0.
				messageDataInfo.setAvatar(json.optString("avatar"));
				messageDataInfo.setId(json.optString("_seq"));
				messageDataInfo.setLatitudue(json.optDouble("latitude"));
				messageDataInfo.setLongitude(json.optDouble("longitude"));
				messageDataInfo.setMessage(json.optString("message"));
				// Numeric fields accept numbers or numeric strings; for example, {"type":"3"}
				// still gives type 3.
				messageDataInfo.setRelation(json.optInt("relation"));
				messageDataInfo.setType(json.optInt("type"));
				messageDataInfo.setUsername(json.optString("name"));
				messageDataInfo.setUrl(json.optString("url"));
				// dateline and sysdateline are read as longs, 0 when absent, and are stored
				// without any unit conversion.
				messageDataInfo.setDateline(json.optLong("dateline"));
				messageDataInfo.setSysdateline(json.optLong("sysdateline"));
				messageDataInfo.setGender(json.optInt("gender"));
				messageDataInfo.setDuration(json.optInt("duration"));
				messageDataInfo.setUserId(json.optInt("userId"));
				messageDataInfo.setThumburl(json.optString("thumburl"));
				messageDataInfo.setGiftNote(json.optString("giftnote"));
				messageDataInfo.setToUid(json.optString("to"));
				messageDataInfo.setIsOfficial(json.optString("isOfficial"));
				messageDataInfo.setMessageKey(json.optString("messageKey"));
				messageDataInfo.setRedirectUrl(json.optString("redirectUrl"));
				messageDataInfo.setMemeSize(json.optString("memeSize"));
			} catch (Exception e) {
				// Malformed JSON fails in the constructor before any setter runs, so the object
				// comes back with its defaults.
				e.printStackTrace();
			}
		}
		// The result is never null. An unparsed object has a null id, while a parsed one without
		// _seq has an empty id.
		return messageDataInfo;
	}
	
	public String getAvatar() {
		return avatar;
	}
	public long getDateline() {
		return dateline;
	}
	public int getDuration() {
		return duration;
	}
	public int getGender() {
		return gender;
	}
	public String getGiftNote() {
		return giftNote;
	}
	public String getId() {
		return id;
	}
	public String getIsOfficial() {
		return isOfficial;
	}
	public double getLatitudue() {
		return latitudue;
	}
	public double getLongitude() {
		return longitude;
	}
	public String getMemeSize() {
		return memeSize;
	}
	public String getMessage() {
		return message;
	}
	public String getMessageKey() {
		return messageKey;
	}
	public String getRedirectUrl() {
		return redirectUrl;
	}
	public int getRelation() {
		return relation;
	}
	public int getState() {
		return state;
	}
	public long getSysdateline() {
		return sysdateline;
	}
	public String getThumburl() {
		return thumburl;
	}
	public String getToUid() {
		return toUid;
	}
	public int getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public int getUserId() {
		return userId;
	}
	public String getUsername() {
		return username;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setDateline(long dateline) {
		this.dateline = dateline;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public void setGiftNote(String giftNote) {
		this.giftNote = giftNote;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsOfficial(String isOfficial) {
		this.isOfficial = isOfficial;
	}
	public void setLatitudue(double latitudue) {
		this.latitudue = latitudue;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public void setMemeSize(String memeSize) {
		this.memeSize = memeSize;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMessageKey(String messageKey) {
		this.messageKey = messageKey;
	}
	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}
	public void setRelation(int relation) {
		this.relation = relation;
	}
	/**
	 * state is the only field set solely from outside the parser.
	 */
	public void setState(int state) {
		this.state = state;
	}
	public void setSysdateline(long sysdateline) {
		this.sysdateline = sysdateline;
	}
	public void setThumburl(String thumburl) {
		this.thumburl = thumburl;
	}
	public void setToUid(String toUid) {
		this.toUid = toUid;
	}
	public void setType(int type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public void setUsername(String username) {
		this.username = username;
	}
}
