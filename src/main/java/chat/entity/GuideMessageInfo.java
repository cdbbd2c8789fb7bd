/*
 * Holds an id string, an image string and a list of GuideActionInfo. Setters keep the references
 * given, so the list is shared with the caller and is null until set.
 */
package chat.entity;

import java.util.List;

public class GuideMessageInfo {

	private String foxid;//狐狸id
	private String foximage;//狐狸图标
	private List<GuideActionInfo> action_arrays;//动作数组

	public List<GuideActionInfo> getAction_arrays() {
		return action_arrays;
	}
	public String getFoxid() {
		return foxid;
	}
	public String getFoximage() {
		return foximage;
	}
	public void setAction_arrays(List<GuideActionInfo> action_arrays) {
		this.action_arrays = action_arrays;
	}
	public void setFoxid(String foxid) {
		this.foxid = foxid;
	}
	public void setFoximage(String foximage) {
		this.foximage = foximage;
	}
	
}
