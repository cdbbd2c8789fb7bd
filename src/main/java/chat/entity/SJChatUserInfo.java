/*
 * Read-only holder that Gson fills from the items of SJEntity.entities. Each @SerializedName maps
 * a JSON key onto a field, so a Java name can differ from its key, as anchorLevelUrl does from
 * anchor_level_url. There are no setters, and a key missing from the response leaves its field at
 * null, 0 or false.
 */
package chat.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Base info of a chat peer, read with Gson from the users' base-info request: name, levels and
 * whether the peer is an anchor on air.
 */
public class SJChatUserInfo {

	@SerializedName("uid")
	private int uid;

	@SerializedName("nickname")
	private String nickname;

	@SerializedName("avatar")
	private String avatar;

	@SerializedName("intro")
	private String intro;

	@SerializedName("relation")
	private int relation;

	@SerializedName("anchor_level_url")
	private String anchorLevelUrl;

	@SerializedName("user_level_url")
	private String userLevelUrl;

	@SerializedName("is_anchor")
	private boolean anchor;

	@SerializedName("live_status")
	private int liveStatus;

	public int getUid() {
		return uid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getIntro() {
		return intro;
	}

	public int getRelation() {
		return relation;
	}

	public String getAnchorLevelUrl() {
		return anchorLevelUrl;
	}

	public String getUserLevelUrl() {
		return userLevelUrl;
	}

	public boolean isAnchor() {
		return anchor;
	}

	public int getLiveStatus() {
		return liveStatus;
	}
}
