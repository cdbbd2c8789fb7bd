/*
 * Plain holder for one guide action parsed from a JSON string. jsonToGuideActionInfo copies each
 * of 17 known keys into a String field through its setter, and the getters return them unchanged.
 * Every field is a String, so numeric JSON values such as counts arrive in text form. A field
 * stays null unless its key was present with a non-null value.
 */
package chat.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideActionInfo {

	private String action_type;//消息类型
	private String action_sub_type;//消息子类型
	private String content;//指导语
	private String first_button;//按钮文案
	private String fuid;//视点用户UID
	private String avatar;//视点用户头像
	private String nickname;//视点用户昵称
	private String act_id;//活动id
	private String act_title;//活动主题
	private String act_rule;//活动内容
	private String act_status;//活动状态
	private String pid;//动态id
	private String bigurl;//动态封面图
	private String praise_num;//点赞总数
	private String comment_num;//评论总数
	private String is_prise;
	private String gender;

	/**
	 * Returns null only for null input; any other input yields an object, even when parsing fails.
	 */
	public static GuideActionInfo jsonToGuideActionInfo(String jsonstr){
		GuideActionInfo guideActionInfo = null;

		if (jsonstr != null) {
			guideActionInfo = new GuideActionInfo();
			try {
				// Malformed text throws here, before any setter runs, so the catch below returns
				// an object whose fields are all null.
				JSONObject json = new JSONObject(jsonstr);
				// isNull is true for both a missing key and an explicit JSON null, so either case
				// leaves the field null rather than holding the text "null". optString turns a
				// number such as 12 into "12".
				if (!json.isNull("action_type")) {
					guideActionInfo.setAction_type(json.optString("action_type"));
				}
				if (!json.isNull("action_sub_type")) {
					guideActionInfo.setAction_sub_type(json.optString("action_sub_type"));
				}
				if (!json.isNull("content")) {
					guideActionInfo.setContent(json.optString("content"));
				}
				if (!json.isNull("first_button")) {
					guideActionInfo.setFirst_button(json.optString("first_button"));
				}
				if (!json.isNull("fuid")) {
					guideActionInfo.setFuid(json.optString("fuid"));
				}
				if (!json.isNull("avatar")) {
					guideActionInfo.setAvatar(json.optString("avatar"));
				}
				if (!json.isNull("nickname")) {
					guideActionInfo.setNickname(json.optString("nickname"));
				}
				if (!json.isNull("act_id")) {
					guideActionInfo.setAct_id(json.optString("act_id"));
				}
				if (!json.isNull("act_title")) {
					guideActionInfo.setAct_title(json.optString("act_title"));
				}
				if (!json.isNull("act_rule")) {
					guideActionInfo.setAct_rule(json.optString("act_rule"));
				}
				if (!json.isNull("act_status")) {
					guideActionInfo.setAct_status(json.optString("act_status"));
				}
				if (!json.isNull("pid")) {
					guideActionInfo.setPid(json.optString("pid"));
				}
				if (!json.isNull("bigurl")) {
					guideActionInfo.setBigurl(json.optString("bigurl"));
				}
				if (!json.isNull("praise_num")) {
					guideActionInfo.setPraise_num(json.optString("praise_num"));
				}
				if (!json.isNull("comment_num")) {
					guideActionInfo.setComment_num(json.optString("comment_num"));
				}
				// The key spelling is_prise is read exactly as written, so JSON using any other
				// spelling leaves this field null.
				if (!json.isNull("is_prise")) {
					guideActionInfo.setIs_prise(json.optString("is_prise"));
				}
				if (!json.isNull("gender")) {
					guideActionInfo.setGender(json.optString("gender"));
				}
			} catch (JSONException e) {
				// The failure is only printed, and the all-null object is still returned to the
				// caller.
				e.printStackTrace();
			}
		}
		
		return guideActionInfo;
	}
	
	/**
	 * Getters return the stored string as is, or null for any key absent from the parsed JSON.
	 */
	public String getAct_id() {
		return act_id;
	}
	public String getAct_rule() {
		return act_rule;
	}
	public String getAct_status() {
		return act_status;
	}
	public String getAct_title() {
		return act_title;
	}
	public String getAction_sub_type() {
		return action_sub_type;
	}
	public String getAction_type() {
		return action_type;
	}
	public String getAvatar() {
		return avatar;
	}
	public String getBigurl() {
		return bigurl;
	}
	public String getComment_num() {
		return comment_num;
	}
	public String getContent() {
		return content;
	}
	public String getFirst_button() {
		return first_button;
	}
	public String getFuid() {
		return fuid;
	}
	public String getGender() {
		return gender;
	}
	public String getIs_prise() {
		return is_prise;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPid() {
		return pid;
	}
	public String getPraise_num() {
		return praise_num;
	}
	/**
	 * Setters store the value without checks; the parser calls each one only when its key holds a
	 * non-null value.
	 */
	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}
	public void setAct_rule(String act_rule) {
		this.act_rule = act_rule;
	}
	public void setAct_status(String act_status) {
		this.act_status = act_status;
	}
	public void setAct_title(String act_title) {
		this.act_title = act_title;
	}
	public void setAction_sub_type(String action_sub_type) {
		this.action_sub_type = action_sub_type;
	}
	public void setAction_type(String action_type) {
		this.action_type = action_type;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setBigurl(String bigurl) {
		this.bigurl = bigurl;
	}
	public void setComment_num(String comment_num) {
		this.comment_num = comment_num;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setFirst_button(String first_button) {
		this.first_button = first_button;
	}
	public void setFuid(String fuid) {
		this.fuid = fuid;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setIs_prise(String is_prise) {
		this.is_prise = is_prise;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
	public void setPraise_num(String praise_num) {
		this.praise_num = praise_num;
	}

}
