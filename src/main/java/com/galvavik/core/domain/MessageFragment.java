/*
 * Holds one piece of a message as a Jackson-mapped bean whose JSON keys are single letters (t, g,
 * c, a, u, s, h). Null reference fields are left out of the JSON, column never appears in it, and
 * the two int fields are always written.
 */
package com.galvavik.core.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * NON_NULL drops only null references; type and subType are primitives, so they are always
 * emitted, as 0 when never set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MessageFragment implements Serializable {
	@JsonProperty("t")
	private int type;
    @JsonProperty("g")
	private String tag;
    @JsonProperty("c")
	private String content;
	/**
	 * JsonIgnore keeps column out of both serialized output and deserialized input, so it only
	 * lives on the Java object.
	 */
	@JsonIgnore
    private String column;
    @JsonProperty("a")
	private String avatar;
	@JsonProperty("u")
    private Long uid;
	@JsonProperty("s")
	private int subType;
	@JsonProperty("h")
	private String url;

	public String getAvatar() {
		return avatar;
	}

	public String getColumn() {
		return column;
	}

	public String getContent() {
		return content;
	}

	public int getSubType() {
		return subType;
	}

	public String getTag() {
		return tag;
	}

	public int getType() {
		return type;
	}

	public Long getUid() {
		return uid;
	}

	public String getUrl() {
		return url;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setColumn(String column) {
		this.column = column;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUid(Long uid) {
		this.uid = uid;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Lists type, tag, content, column, avatar and uid; subType and url are not included in the
	 * string.
	 */
	@Override
	public String toString() {
		return "MessageFragment [" +
				"type=" + type +
				", tag=" + tag +
				", content=" + content +
				", column=" + column +
				", avatar=" + avatar +
				", uid=" + uid +
				']';
	}
}
