/*
 * A mutable bean with a user's id, display name, avatar and role; being Serializable, it can
 * travel in a Bundle or an Intent extra.
 */
package app.gift.model;

import java.io.Serializable;

/**
 * A user a gift can be sent to: the room members and the profile card's user.
 */
public class ReceiverUser implements Serializable {

	/**
	 * A fixed version id keeps serialized copies readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	private int uid;
	private String nickname;
	private String avatar;
	private int role;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}
}
