/*
 * Data holder that NotificationNumber keeps as its pending push message until clearNum sets it
 * back to null.
 */
package chat.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A push message of the notification poll: its id and the guide actions it offers.
 */
public class PushMessageInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String pushid;
	/**
	 * Stays null until setActionInfos is called, so a reader must check it before iterating.
	 */
	private List<GuideActionInfo> actionInfos;

	public String getPushid() {
		return pushid;
	}

	public void setPushid(String pushid) {
		this.pushid = pushid;
	}

	public List<GuideActionInfo> getActionInfos() {
		return actionInfos;
	}

	public void setActionInfos(List<GuideActionInfo> actionInfos) {
		this.actionInfos = actionInfos;
	}
}
