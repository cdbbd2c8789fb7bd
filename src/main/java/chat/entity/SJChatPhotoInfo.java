/*
 * Serializable so that SJChatBigAvatarFragment can carry it in its argument Bundle. That fragment
 * prefers bigUrl and falls back to url when bigUrl is empty.
 */
package chat.entity;

import java.io.Serializable;

/**
 * A photo the chat screens open full size: the shown image and its big version.
 */
public class SJChatPhotoInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String bigUrl;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getBigUrl() {
		return bigUrl;
	}

	public void setBigUrl(String bigUrl) {
		this.bigUrl = bigUrl;
	}
}
