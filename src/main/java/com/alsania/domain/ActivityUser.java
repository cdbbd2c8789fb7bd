/*
 * Builds one activity participant's profile from a JSON object string in a single static call,
 * jsonToActivityUser, and exposes it through getters and setters. Scalar keys are copied directly.
 * The media, album, comment and voters arrays are walked element by element; each element is
 * turned back into a string and handed to the parser of MediaInfo, PhotoInfo, ActivityMessageInfo
 * or ActivityUserVotePerson. Those nested results become the four lists held here, and instances
 * share no state.
 */
package com.alsania.domain;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityUser {
	private int aid;
	private int fuid;
	private int astatus;
	private String aname;
	private String avatar;
	private String nickname;
	private int gender;
	private Date birthday;
	private String declration;
	/**
	 * Media entries in JSON order, as returned by MediaInfo.josnToBean for each element.
	 */
	private List<MediaInfo> medias;
	private int rank;
	private int votenum;
	private String votenumdesc;
	private List<PhotoInfo> album;
	/**
	 * Count taken from "commentnum"; it is stored apart from messages and never compared with that
	 * list's size.
	 */
	private int messagenum;
	private List<ActivityMessageInfo> messages;
	/**
	 * Declared as ArrayList rather than List, so setVoteUsers and getVoteUsers use the concrete
	 * type.
	 */
	private ArrayList<ActivityUserVotePerson> voteUsers;
	private int voteUsernum;
	
	private int voteid;
	
	/**
	 * Public fields filled straight from the JSON keys of the same names, 0 when a key is absent;
	 * they have no accessors.
	 */
	public int has_photo,has_video,max_video_duration,min_photo_num,max_photo_num,min_video_num,max_video_num;
	
	/**
	 * Null input returns null. If the string is not valid JSON, the exception is logged and an
	 * object with default fields is returned, leaving the four lists null; after a successful
	 * parse every list is set, possibly empty. fuid is never read from the JSON and stays 0.
	 */
	public static ActivityUser jsonToActivityUser(String json) {
		if (json == null) {
			return null;
		}
		ActivityUser activityUser = new ActivityUser();
		JSONObject jsonobj;
		try {
			jsonobj = new JSONObject(json);
			activityUser.setAid(jsonobj.optInt("aid"));
			// Several keys differ from the field names: "status" fills astatus, "title" fills
			// aname, and later "intro" fills declration and "totalvotenum" fills votenum.
			activityUser.setAstatus(jsonobj.optInt("status"));
			activityUser.setAname(jsonobj.optString("title"));
			activityUser.setAvatar(jsonobj.optString("avatar"));
			activityUser.setNickname(jsonobj.optString("nickname"));
			activityUser.setGender(jsonobj.optInt("gender"));
			
			activityUser.has_photo = (jsonobj.optInt("has_photo"));
			activityUser.has_video = (jsonobj.optInt("has_video"));
			activityUser.max_photo_num = (jsonobj.optInt("max_photo_num"));
			activityUser.max_video_duration = (jsonobj.optInt("max_video_duration"));
			activityUser.max_video_num= (jsonobj.optInt("max_video_num"));
			activityUser.min_video_num = (jsonobj.optInt("min_video_num"));
			activityUser.min_photo_num= (jsonobj.optInt("min_photo_num"));
			
			long ts=jsonobj.optLong("birthday");
			// Birthday arrives in seconds; a missing key gives the epoch Date rather than null.
			activityUser.setBirthday(new Date(ts*1000));
			activityUser.setDeclration(jsonobj.optString("intro"));
			activityUser.setRank(jsonobj.optInt("rank"));
			activityUser.setVotenum(jsonobj.optInt("totalvotenum"));
			activityUser.setVotenumdesc(jsonobj.optString("votenumdesc"));
			List<MediaInfo> mediaInfos = new ArrayList<MediaInfo>();
			JSONArray mediaArray = jsonobj.optJSONArray("media");
			// An absent or empty media array leaves mediaInfos empty, and the empty list is still
			// set on the object.
			if (mediaArray != null && mediaArray.length() > 0) {
				int len = mediaArray.length();
				for (int i = 0; i < len; i++) {
					MediaInfo mediaInfo = MediaInfo.josnToBean(mediaArray.optJSONObject(i).toString());
					// Elements for which the nested parser returns null are dropped, so the list
					// can be shorter than the JSON array; the same holds in the album, comment and
					// voter loops.
					if (mediaInfo != null) {
						mediaInfos.add(mediaInfo);
					}
				}
			}
			activityUser.setMedias(mediaInfos);
			List<PhotoInfo> photoInfos = new ArrayList<PhotoInfo>();
			JSONArray photoArray = jsonobj.optJSONArray("album");
			if (photoArray != null) {
				int photolen = photoArray.length();
				for (int i = 0; i < photolen; i++) {
					PhotoInfo photoInfo = PhotoInfo.jsonToPhotoInfo(photoArray.optJSONObject(i).toString());
					if (photoInfo != null) {
						photoInfos.add(photoInfo);
					}
				}
			}
			activityUser.setAlbum(photoInfos);
			
			// Comment count and comment list come from separate keys, "commentnum" and "comment".
			activityUser.setMessagenum(jsonobj.optInt("commentnum"));
			List<ActivityMessageInfo> messages = new ArrayList<ActivityMessageInfo>();
			JSONArray messageArray = jsonobj.optJSONArray("comment");
			if (messageArray != null) {
				int messageLen = messageArray.length();
				for (int i = 0; i < messageLen; i++) {
					ActivityMessageInfo messageInfo = ActivityMessageInfo.jsonToActivityMessageInfo(messageArray.optJSONObject(i).toString());
					if (messageInfo != null) {
						messages.add(messageInfo);
					}
				}
			}
			activityUser.setMessages(messages);
			// The voter count comes from "voteusernum" and the voter list from "voters"; the two
			// are stored independently.
			activityUser.setVoteUsernum(jsonobj.optInt("voteusernum"));
			ArrayList<ActivityUserVotePerson> votePersons = new ArrayList<ActivityUserVotePerson>();
			JSONArray votePersonArray = jsonobj.optJSONArray("voters");
			if (votePersonArray != null) {
				int voteNumLen = votePersonArray.length();
				for (int i = 0; i < voteNumLen; i++) {
					ActivityUserVotePerson person = ActivityUserVotePerson.jsonToActivityUserVotePerson(votePersonArray.optJSONObject(i).toString());
					if (person != null) {
						votePersons.add(person);
					}
				}
			}
			activityUser.setVoteUsers(votePersons);
			activityUser.setVoteid(jsonobj.optInt("voteid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return activityUser;
	}
	
	public int getAid() {
		return aid;
	}
	

	public List<PhotoInfo> getAlbum() {
		return album;
	}
	public String getAname() {
		return aname;
	}
	public int getAstatus() {
		return astatus;
	}
	public String getAvatar() {
		return avatar;
	}
	public Date getBirthday() {
		return birthday;
	}
	public String getDeclration() {
		return declration;
	}
	public int getFuid() {
		return fuid;
	}
	public int getGender() {
		return gender;
	}
	
	public List<MediaInfo> getMedias() {
		return medias;
	}
	public int getMessagenum() {
		return messagenum;
	}
	public List<ActivityMessageInfo> getMessages() {
		return messages;
	}
	public String getNickname() {
		return nickname;
	}
	public int getRank() {
		return rank;
	}
	
	public int getVoteUsernum() {
		return voteUsernum;
	}
	public ArrayList<ActivityUserVotePerson> getVoteUsers() {
		return voteUsers;
	}
	public int getVoteid() {
		return voteid;
	}

	public int getVotenum() {
		return votenum;
	}

	public String getVotenumdesc() {
		return votenumdesc;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public void setAlbum(List<PhotoInfo> album) {
		this.album = album;
	}

	public void setAname(String aname) {
		this.aname = aname;
	}

	public void setAstatus(int astatus) {
		this.astatus = astatus;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public void setDeclration(String declration) {
		this.declration = declration;
	}

	public void setFuid(int fuid) {
		this.fuid = fuid;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public void setMedias(List<MediaInfo> medias) {
		this.medias = medias;
	}

	public void setMessagenum(int messagenum) {
		this.messagenum = messagenum;
	}

	public void setMessages(List<ActivityMessageInfo> messages) {
		this.messages = messages;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}
	
	public void setVoteUsernum(int voteUsernum) {
		this.voteUsernum = voteUsernum;
	}

	public void setVoteUsers(ArrayList<ActivityUserVotePerson> voteUsers) {
		this.voteUsers = voteUsers;
	}

	public void setVoteid(int voteid) {
		this.voteid = voteid;
	}

	public void setVotenum(int votenum) {
		this.votenum = votenum;
	}

	public void setVotenumdesc(String votenumdesc) {
		this.votenumdesc = votenumdesc;
	}
}
