/*
 * Wrapper that Gson fills from the "entities" key; the list stays null when the key is missing.
 */
package chat.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The "data" of the users' base-info request: the users asked for, read with Gson.
 */
public class SJEntity {

	@SerializedName("entities")
	private List<SJChatUserInfo> entities;

	public List<SJChatUserInfo> getEntities() {
		return entities;
	}
}
