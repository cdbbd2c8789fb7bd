/*
 * Holds one user's profile page data on top of UserInfo and builds it from server JSON in
 * jsonToUserPage. The parser reads each key with org.json opt* calls or JsonUtils helpers. It
 * renames several keys on the way in and keeps some nested objects and arrays as raw JSON text. It
 * turns the album, medal and media arrays into typed lists through the PhotoInfo, MedalInfo and
 * MediaInfo factories. updateByUserBaseInfo overlays a smaller set of fields from a UserBaseInfo
 * onto an existing instance. equals and hashCode compare one fixed subset of the fields declared
 * here and nothing inherited from UserInfo.
 */
package com.alsania.domain;

import com.alsania.utils.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serializable, so every field type kept here must also be serializable for a whole instance to be
 * written out. That includes the element types of album, medias and medals, and the inherited
 * UserInfo state.
 */
public class UserPageInfo extends UserInfo implements Serializable{

	/**
	 * Pinned at 1 so the serialized form stays readable as long as the class shape is compatible.
	 * Java's serialization checks this value when reading an object back and rejects a stream
	 * whose value differs.
	 */
	private static final long serialVersionUID = 1L;
	private String badge_url; //徽章图片
	private String bigAvatar;                   //大头像
 	/**
 	 * Filled from the thumb_avatar key or from UserBaseInfo.getThumbAvatar; its setter is private,
 	 * so only code in this class assigns it.
 	 */
 	private String thumbAvatar;
 	/**
 	 * Filled only from the raw_avatar key in jsonToUserPage, through a private setter.
 	 */
 	private String rawAvatar;
 	
	/**
	 * Comes from JsonUtils.getDate on the birthday key, so its value for a missing or odd date
	 * depends on that helper.
	 */
	private Date birthday;                          //出生日期

	private String intro;                           //个人介绍

	/**
	 * Read from the JSON key aid, not from a key with this field's name.
	 */
	private int activityId;                         //活动ID

	/**
	 * Held as text. In jsonToUserPage it comes straight from referee_showid. In
	 * updateByUserBaseInfo it is built by string concatenation from whatever UserBaseInfo returns.
	 */
	private String referee_showid;
    private int beautyValue;                        //人气值

	private int wealthValue;                        //财富值
	private int affinityValue;                      //亲密度
	private int followings;                         //关注的人
	private int followers;                          //粉丝数
	private int giftNum;                            //送礼数
	private int praiseNum; 							//赞美度
	private int photoNum;                           //相册
	/**
	 * Built only when the album key holds an array. Elements whose PhotoInfo.jsonToPhotoInfo
	 * result is null are skipped, so the list can be shorter than the array and is not checked
	 * against photoNum.
	 */
	private List<PhotoInfo> album;                   //照片列表
	private int mediaNum;                           //音视频
	/**
	 * Filled from the media array through MediaInfo.josnToBean. mediaNum is read separately from
	 * medianum and is never derived from this list's size.
	 */
	private List<MediaInfo> medias;                  //音视频信息列表
	private String interest;                        //兴趣列表
	private String occupation;                      //职业
	private String affectivestatus;                 //感情状态
	private String location;                        //城市
	private String location_full_str;               //完整地址
	private String oftenHauntedPlaces;              //常出没地

	private String education;                       //教育程度
	private String measurements;                    //三围
	/**
	 * Height and weight are set together or not at all. jsonToUserPage assigns both only when
	 * neither key is null or missing. For {"height":170} with no weight, both stay 0.
	 */
	private int height;                             //身高
	private int  weight;                            //体重
	private String bloodtype; 						//血型
	private String company;                         //公司
	private String salary;  						//薪水
	private String school; 							//学校
	private String mobile; 							//电话号码
	private String tags; 							//标签

	private String email;                           //邮箱

	private int money;                              //财产豆豆
	
	private int grade;								//等级
	private String grade_image;						//等级图标
	private String credit_image;					//蓝钻图标
	private int relation;							//关系
	/**
	 * Taken from the rcv_medals array. Null results from MedalInfo.jsonToMedalInfo are dropped the
	 * same way as for album.
	 */
	private List<MedalInfo> medals;						//勋章列表
	/**
	 * Loaded from the JSON key role, not from a key matching this name.
	 */
	private int isRedPerson;
	private int approve; 					 		//认证信息
	private int max_video;
	private int max_voice;
	private String is_v_str; 						//认证信息
	private String not_v_str; 						//未认证信息
	private int dancer_trend;  						//舞者成长机
	private int dancer_level; 	 	 				//舞者等级
	private int is_anchor;                			//是否是主播
	private int anchor_status;            			//主播状态
	private int roomid;                   			//房间ID
	/**
	 * Read from the media_url_android key, so a different stream key in the JSON leaves this
	 * unchanged.
	 */
	private String media_url;                       //视频直播地址   
	private String member_num; 						//xxxx人正在围观 
	/**
	 * Sourced from the JSON key notice.
	 */
	private String room_notice; 					//房间公告
	private String max_num;                         //最高房间人数
	private int online;                 			//是否在线
	private String anchor_level; 					//直播等级
	private String msg;		 						
	private int category;
	/**
	 * Separate from the gender held by UserInfo: this one is read from the isgender key and the
	 * inherited one from gender.
	 */
	private int isGender;
	private String welcome;
	private String exp_url;

	/**
	 * Stays null when small_medals is missing, not an array, or an empty array. A non-empty array
	 * becomes a list of its elements as strings, in array order.
	 */
	private List<String> small_medals;
	/**
	 * Keeps the gift_list array as its JSON text rather than parsed objects. Callers must parse it
	 * again to read individual gifts.
	 */
	private String gifts_list;    // 赠送的礼物列表
	/**
	 * This and the next two fields hold the nested beauty_info, affinity_info and wealth_info
	 * objects as JSON text. Each stays null when its key is missing or is not an object.
	 */
	private String beauty_info;
	private String affinity_info;
	private String wealth_info;
	
	private int myJewel; // 剩余的钻石
	/**
	 * A long because it is read with optLong, while most other counters here are int.
	 */
	private long spendmoney;                        //主播赚取的豆子
	private int visitorNum;                        //访问量
	
	private int familyId;							//家族ID
	private String familyIcon;						//家族图标
	private String familyPosition;              //家族身份
	
	
	private int army_id; 
	private String army_name; 
	private int army_role; 
	private int army_level; 
	
	private String anchor_info;

	/**
	 * Read with optInt, so a missing key leaves 0.
	 */
	private int verified;               //验证状态
	private String verified_reason;       //验证原因
	private String verified_url;          //验证URL
	
	public String getAnchor_info() {
		return anchor_info;
	}
	public void setAnchor_info(String anchor_info) {
		this.anchor_info = anchor_info;
	}
	public int getArmy_id() {
		return army_id;
	}
	public void setArmy_id(int army_id) {
		this.army_id = army_id;
	}
	public String getArmy_name() {
		return army_name;
	}
	public void setArmy_name(String army_name) {
		this.army_name = army_name;
	}
	public int getArmy_role() {
		return army_role;
	}
	public void setArmy_role(int army_role) {
		this.army_role = army_role;
	}
	public int getArmy_level() {
		return army_level;
	}
	public void setArmy_level(int army_level) {
		this.army_level = army_level;
	}
	
	public String getBadge_url() {
		return badge_url;
	}
	public void setBadge_url(String badge_url) {
		this.badge_url = badge_url;
	}
	public int getVerified() {
		return verified;
	}
	public void setVerified(int verified) {
		this.verified = verified;
	}
	public String getVerified_reason() {
		return verified_reason;
	}
	public void setVerified_reason(String verified_reason) {
		this.verified_reason = verified_reason;
	}
	public String getVerified_url() {
		return verified_url;
	}
	public void setVerified_url(String verified_url) {
		this.verified_url = verified_url;
	}
	/**
	 * Turns one JSON object string into a UserPageInfo, or returns null when the input string is
	 * null. Each field comes from a fixed key; some keys are read with org.json opt* calls, which
	 * fall back to a default instead of throwing when the key is absent, and others through
	 * JsonUtils helpers. Nested arrays become lists only when present, and nested objects are
	 * stored as text.
	 */
	public static UserPageInfo jsonToUserPage(String json) {
		UserPageInfo info = null;
		// Null input skips all parsing, so callers get null only in this case. Malformed text
		// still yields a non-null object.
		if (json != null) {
			info = new UserPageInfo();
			JSONObject obj = null;
			try {
				// The org.json constructor throws JSONException when the text is not a valid JSON
				// object. Control then jumps to the catch, and the instance keeps only default
				// field values.
				obj = new JSONObject(json);
				// Integer keys such as uid, isgender, gender and the counters below go through
				// JsonUtils.getInt, while others use optInt; the two paths may treat absent or
				// non-numeric values differently.
				info.setUid(JsonUtils.getInt(obj, "uid"));
				info.setReferee_showid(obj.optString("referee_showid"));
				info.setCategory(obj.optInt("category"));
				info.setIsGender(JsonUtils.getInt(obj, "isgender"));
				info.setVerified(obj.optInt("verified"));
				info.setSpendmoney(obj.optLong("spendmoney"));
				info.setIs_anchor(obj.optInt("is_anchor"));
				info.setAnchor_status(obj.optInt("anchor_status"));
				info.setRoomid(obj.optInt("roomid"));
				// The stream URL is taken from media_url_android and stored under media_url, which
				// other code reads through getMedia_url.
				info.setMedia_url(obj.optString("media_url_android"));
				info.setVerified_reason(obj.optString("verified_reason"));
				info.setVerified_url(obj.optString("verified_url"));
				info.setMember_num(obj.optString("member_num"));
				// Key notice maps to room_notice, one of several renames in this method.
				info.setRoom_notice(obj.optString("notice"));
				info.setMax_num(obj.optString("max_num"));
				info.setOnline(obj.optInt(("online")));
				info.setAnchor_level(obj.optString("anchor_level"));
				info.setMsg(obj.optString("msg"));
				
				info.setFamilyId(obj.optInt("family_id"));
				info.setFamilyIcon(obj.optString("family_icon"));
				info.setFamilyPosition(obj.optString("family_position"));
				info.setVisitorNum(obj.optInt("visitor_num"));
				info.setExp_url(obj.optString("exp_url"));
				
				// The display name comes from nickname and is stored through the inherited
				// setUsername, along with avatar on the next line.
				info.setUsername(obj.optString("nickname"));
				info.setAvatar(obj.optString("avatar"));
				info.setEmail(obj.optString("email"));
				info.setBigAvatar(obj.optString("big_avatar"));
				info.setThumbAvatar(obj.optString("thumb_avatar"));
				info.setRawAvatar(obj.optString("raw_avatar"));
				// The gender key goes to the inherited field, while isgender above fills the
				// separate isGender field here.
				info.setGender(JsonUtils.getInt(obj, "gender"));
				info.setIntro(obj.optString("intro"));
				info.setWelcome(obj.optString("welcome"));
				info.setInterest(obj.optString("interest"));
				// Birthday parsing depends on JsonUtils.getDate; the result is stored as given,
				// including null.
				info.setBirthday(JsonUtils.getDate(obj, "birthday"));
				info.setMax_video(obj.optInt("max_video"));
				info.setDancer_trend(obj.optInt("dancer_trend"));
				info.setDancer_level(obj.optInt("dancer_level"));
				info.setOccupation(obj.optString("occupation"));
				info.setAffectivestatus(obj.optString("affectivestatus"));
				info.setLocation(obj.optString("location"));
				info.setLocation_full_str(obj.optString("location_full_str"));
				info.setOftenHauntedPlaces(obj.optString("oftenhauntedplaces"));
				info.setApprove(JsonUtils.getInt(obj, "approve"));
				info.setEducation(obj.optString("education"));
				
				info.setMeasurements(obj.optString("measurements"));
				// isNull is true both for an absent key and for an explicit JSON null. Requiring
				// both values keeps height and weight from being half filled.
				if(!obj.isNull("height") && !obj.isNull("weight")){
					info.setHeight(JsonUtils.getInt(obj, "height"));
					info.setWeight(JsonUtils.getInt(obj, "weight"));
				}
				info.setTags(obj.optString("tags"));
				info.setBloodtype(obj.optString("bloodtype"));
				info.setCompany(obj.optString("company"));
				info.setSalary(obj.optString("salary"));
				// The school field is read from the graduateschool key.
				info.setSchool(obj.optString("graduateschool"));
				info.setMobile(obj.optString("mobile"));
			    info.setRelation(JsonUtils.getInt(obj, "relation"));
			    info.setGrade(JsonUtils.getInt(obj, "grade"));
			    info.setMoney(JsonUtils.getInt(obj, "money"));
			    
				info.setBeautyValue(JsonUtils.getInt(obj, "beautyvalue"));
				info.setWealthValue(JsonUtils.getInt(obj, "wealthvalue"));
				info.setAffinityValue(JsonUtils.getInt(obj, "affinityvalue"));
				
				info.setFollowings(JsonUtils.getInt(obj, "followings"));
				info.setFollowers(JsonUtils.getInt(obj, "followers"));
				info.setGiftNum(JsonUtils.getInt(obj, "giftnum"));
			    info.setIs_v_str(obj.optString("is_v_str")); 
			    info.setNot_v_str(obj.optString("not_v_str")); 
			    // The role key feeds isRedPerson.
			    info.setIsRedPerson(obj.optInt("role"));
			    info.setPraiseNum(JsonUtils.getInt(obj, "praisenum"));
			    info.setPhotoNum(JsonUtils.getInt(obj, "photonum"));
			    info.setMediaNum(obj.optInt("medianum"));
				// The activity id comes from the short key aid.
				info.setActivityId(JsonUtils.getInt(obj, "aid"));
				info.setGrade_image(obj.optString("grade_image"));
				info.setCredit_image(obj.optString("credit_image"));

				// optJSONArray returns null when the key is missing or holds a non-array. In that
				// case gifts_list keeps whatever it had, which is null on a fresh instance.
				JSONArray arrGiftList = obj.optJSONArray("gift_list");
				if (arrGiftList != null) {
					info.setGifts_list(arrGiftList.toString());
				}

				JSONArray arrSmallMedals = obj.optJSONArray("small_medals");
				// The length check means an empty array is treated like a missing one and
				// small_medals stays null, not an empty list.
				if (arrSmallMedals != null && arrSmallMedals.length() > 0) {
					List<String> listSmallMedals = new ArrayList<String>();
					for (int i = 0; i < arrSmallMedals.length(); i++) {
						listSmallMedals.add(arrSmallMedals.optString(i));
					}
					info.setSmall_medals(listSmallMedals);
				}
				
				// Each nested info object is kept as its serialized text. A non-object value under
				// these keys gives null from optJSONObject and leaves the field unset.
				JSONObject beautyinfo =  obj.optJSONObject("beauty_info");
				if(beautyinfo!=null){
					info.setBeauty_info(beautyinfo.toString());
				}
				JSONObject affinityinfo = obj.optJSONObject("affinity_info");
				if(affinityinfo!=null){
					info.setAffinity_info(affinityinfo.toString());
				}
				JSONObject wealthinfo =  obj.optJSONObject("wealth_info");
				if(wealthinfo!=null){
					info.setWealth_info(wealthinfo.toString());
				}
				// isNull filters absent and explicit-null keys first. optJSONArray then filters
				// values that are present but not arrays, so setAlbum is only called with a list
				// built from a real array.
				if(!obj.isNull("album")){
					JSONArray arrAlbum = obj.optJSONArray("album");
					if (arrAlbum != null) {
						List<PhotoInfo> list = new ArrayList<PhotoInfo>();
						for (int i = 0; i < arrAlbum.length(); i++) {
							// Each element is turned back into text and handed to PhotoInfo's own
							// parser. A null result from that parser is skipped rather than added.
							PhotoInfo item = PhotoInfo.jsonToPhotoInfo(arrAlbum.optJSONObject(i).toString());
							if (item != null) {
								list.add(item);
							}
						}
						info.setAlbum(list);
					}
				}
				if(!obj.isNull("rcv_medals")){
					JSONArray arrMedalsList = obj.optJSONArray("rcv_medals");
					if (arrMedalsList != null) {
						List<MedalInfo> list = new ArrayList<MedalInfo>();
						for (int i = 0; i < arrMedalsList.length(); i++) {
							// Medals follow the same path as album: element to text,
							// MedalInfo.jsonToMedalInfo, nulls dropped, then the list is stored
							// even if it ends up empty.
							MedalInfo item = MedalInfo.jsonToMedalInfo(arrMedalsList.optJSONObject(i).toString());
							if (item != null) {
								list.add(item);
							}
						}
						info.setMedals(list);
					}
				}
				if(!obj.isNull("media")){
					JSONArray arrMediaList = obj.optJSONArray("media");
					if (arrMediaList != null) {
						List<MediaInfo> list = new ArrayList<MediaInfo>();
						// The array length is read once into size before the loop; the array is
						// not changed inside it.
						for (int i = 0, size = arrMediaList.length(); i < size; i++) {
							MediaInfo item = MediaInfo.josnToBean(arrMediaList.optJSONObject(i).toString());
							if (item != null) {
								list.add(item);
							}
						}
						info.setMedias(list);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Returns null only for null input; every other path returns the instance created above.
		return info;
	}

	/**
	 * Private, so thumbAvatar and rawAvatar can only be changed by jsonToUserPage and
	 * updateByUserBaseInfo, not by outside callers.
	 */
	private void setRawAvatar(String rawAvatar) {
		this.rawAvatar = rawAvatar;
	}
	private void setThumbAvatar(String thumbAvatar) {
		this.thumbAvatar = thumbAvatar;
	}
	public int getMyJewel() {
		return myJewel;
	}
	
	public void setMyJewel(int myJewel) {
		this.myJewel = myJewel;
	}

	public String getLocation() {
		return location;
	}

	public String getInterest() {
		return interest;
	}

	public int getPraiseNum() {
		return praiseNum;
	}

	public int getMediaNum() {
		return mediaNum;
	}

	public int getFollowings() {
		return followings;
	}

	public int getPhotoNum() {
		return photoNum;
	}

	public int getFollowers() {
		return followers;
	}

    public Date getBirthday() {
    	return birthday;
	}

	public String getOccupation() {
		return occupation;
	}

	public int getHeight() {
		return height;
	}

	public String getBloodtype() {
		return bloodtype;
	}

	public String getOftenHauntedPlaces() {
		return oftenHauntedPlaces;
	}

	public String getEducation() {
		return education;
	}

	public int getFamilyId() {
		return familyId;
	}

	public String getFamilyPosition() {
		return familyPosition;
	}

	public String getFamilyIcon(){
		return familyIcon;
	}
	public int getVisitorNum() {
		return visitorNum;
	}
	public String getAffectivestatus() {
		return affectivestatus;
	}

	public String getExp_url() {
		return exp_url;
	}

	public void setExp_url(String exp_url) {
		this.exp_url = exp_url;
	}
	public String getLocation_full_str() {
		return location_full_str;
	}
	public int getWeight() {
		return weight;
	}

	public int getGiftNum() {
		return giftNum;
	}
	public int getCategory() {
		return category;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getRelation() {
		return relation;
	}

	public void setRelation(int relation) {
		this.relation = relation;
	}

	public String getThumbAvatar() {
		return thumbAvatar;
	}

	public String getRawAvatar() {
		return rawAvatar;
	}

	/**
	 * Two instances are equal when every field in a fixed list matches: primitives by ==, and
	 * objects through their own equals with null matching only null. Lists compare element by
	 * element in order. Inherited UserInfo state, and fields such as uid, roomid, online, the
	 * family fields, media_url and the raw-JSON info strings, do not take part.
	 */
	@Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass rather than instanceof means an instance of any subclass is never equal to a
        // plain UserPageInfo, which keeps the comparison symmetric.
        if (getClass() != obj.getClass())
            return false;
        // The cast is safe here because the class check just above guarantees obj is exactly this
        // class.
        UserPageInfo other = (UserPageInfo) obj;
        if (activityId != other.activityId)
            return false;
        // Each object field uses this shape: both null counts as a match, one null fails,
        // otherwise the field's own equals decides.
        if (affectivestatus == null) {
            if (other.affectivestatus != null)
                return false;
        } else
        if (!affectivestatus.equals(other.affectivestatus))
            return false;
        if (affinityValue != other.affinityValue)
            return false;
        // List equality is order-sensitive and relies on PhotoInfo's equals. Two albums with the
        // same photos in a different order are not equal.
        if (album == null) {
            if (other.album != null)
                return false;
        } else
        if (!album.equals(other.album))
            return false;
        if (approve != other.approve)
            return false;
        if (beautyValue != other.beautyValue)
            return false;
        if (bigAvatar == null) {
            if (other.bigAvatar != null)
                return false;
        }
        else if (!bigAvatar.equals(other.bigAvatar))
            return false;
        if (birthday == null) {
            if (other.birthday != null)
                return false;
        } else
        if (!birthday.equals(other.birthday))
            return false;
        if (bloodtype == null) {
            if (other.bloodtype != null)
                return false;
        } 
        else if (!bloodtype.equals(other.bloodtype))
                return false;
        if (company == null) {
            if (other.company != null)
                return false;
        } 
        else if (!company.equals(other.company))
            return false;
        if (credit_image == null) {
            if (other.credit_image != null)
                return false;
        } 
        else if (!credit_image.equals(other.credit_image))
            return false;
        if (dancer_level != other.dancer_level)
            return false;
        if (dancer_trend != other.dancer_trend)
            return false;
        if (education == null) {
            if (other.education != null)
                return false;
        } else if (!education.equals(other.education))
            return false;
        if (email == null) {
            if (other.email != null)
                return false;
        } else if (!email.equals(other.email))
            return false;
        if (followers != other.followers)
            return false;
        if (followings != other.followings)
            return false;
        if (giftNum != other.giftNum)
            return false;
        if (grade != other.grade)
            return false;
        if (grade_image == null) {
            if (other.grade_image != null)
                return false;
        } else if (!grade_image.equals(other.grade_image))
            return false;
        if (height != other.height)
            return false;
        if (interest == null) {
            if (other.interest != null)
                return false;
        } else if (!interest.equals(other.interest))
            return false;
        if (intro == null) {
            if (other.intro != null)
                return false;
        } else if (!intro.equals(other.intro))
            return false;
        if (isRedPerson != other.isRedPerson)
            return false;
        if (is_v_str == null) {
            if (other.is_v_str != null)
                return false;
        } else if (!is_v_str.equals(other.is_v_str))
            return false;
        if (location == null) {
            if (other.location != null)
                return false;
        } else if (!location.equals(other.location))
            return false;
        if (location_full_str == null) {
            if (other.location_full_str != null)
                return false;
        } else if (!location_full_str.equals(other.location_full_str))
            return false;
        if (max_video != other.max_video)
            return false;
        if (max_voice != other.max_voice)
            return false;
        if (measurements == null) {
            if (other.measurements != null)
                return false;
        } else if (!measurements.equals(other.measurements))
            return false;
        if (medals == null) {
            if (other.medals != null)
                return false;
        } else if (!medals.equals(other.medals))
            return false;
        if (mediaNum != other.mediaNum)
            return false;
        if (medias == null) {
            if (other.medias != null)
                return false;
        } else if (!medias.equals(other.medias))
            return false;
        if (mobile == null) {
            if (other.mobile != null)
                return false;
        } else if (!mobile.equals(other.mobile))
            return false;
        if (money != other.money)
            return false;
        if (not_v_str == null) {
            if (other.not_v_str != null)
                return false;
        } else if (!not_v_str.equals(other.not_v_str))
            return false;
        if (occupation == null) {
            if (other.occupation != null)
                return false;
        } else if (!occupation.equals(other.occupation))
            return false;
        if (oftenHauntedPlaces == null) {
            if (other.oftenHauntedPlaces != null)
                return false;
        } else if (!oftenHauntedPlaces.equals(other.oftenHauntedPlaces))
            return false;
        if (photoNum != other.photoNum)
            return false;
        if (praiseNum != other.praiseNum)
            return false;
        if (referee_showid == null) {
            if (other.referee_showid != null)
                return false;
        } else if (!referee_showid.equals(other.referee_showid))
            return false;
        if (relation != other.relation)
            return false;
        if (salary == null) {
            if (other.salary != null)
                return false;
        } else if (!salary.equals(other.salary))
            return false;
        if (school == null) {
            if (other.school != null)
                return false;
        } else if (!school.equals(other.school))
            return false;
        if (tags == null) {
            if (other.tags != null)
                return false;
        } else if (!tags.equals(other.tags))
            return false;
        if (wealthValue != other.wealthValue)
            return false;
        if (weight != other.weight)
            return false;
        return true;
    }

	/**
	 * Uses the same fields as equals and in the same order, which keeps equal objects giving equal
	 * hashes. Any field added to or removed from one method must be changed in the other too.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each step multiplies by 31 and adds the next field's hash, with null contributing 0. For
		// example, activityId 5 turns the starting 1 into 36, and the next step gives 31*36 plus
		// the hash of affectivestatus. Int overflow simply wraps, which is expected here.
		result = prime * result + activityId;
		result = prime * result + ((affectivestatus == null) ? 0 : affectivestatus.hashCode());
		result = prime * result + affinityValue;
		result = prime * result + ((album == null) ? 0 : album.hashCode());
		result = prime * result + approve;
		result = prime * result + beautyValue;
		result = prime * result + ((bigAvatar == null) ? 0 : bigAvatar.hashCode());
		result = prime * result + ((birthday == null) ? 0 : birthday.hashCode());
		result = prime * result + ((bloodtype == null) ? 0 : bloodtype.hashCode());
		result = prime * result + ((company == null) ? 0 : company.hashCode());
		result = prime * result + ((credit_image == null) ? 0 : credit_image.hashCode());
		result = prime * result + dancer_level;
		result = prime * result + dancer_trend;
		result = prime * result + ((education == null) ? 0 : education.hashCode());
		result = prime * result + ((email == null) ? 0 : email.hashCode());
		result = prime * result + followers;
		result = prime * result + followings;
		result = prime * result + giftNum;
		result = prime * result + grade;
		result = prime * result + ((grade_image == null) ? 0 : grade_image.hashCode());
		result = prime * result + height;
		result = prime * result + ((interest == null) ? 0 : interest.hashCode());
		result = prime * result + ((intro == null) ? 0 : intro.hashCode());
		result = prime * result + isRedPerson;
		result = prime * result + ((is_v_str == null) ? 0 : is_v_str.hashCode());
		result = prime * result + ((location == null) ? 0 : location.hashCode());
		result = prime * result + ((location_full_str == null) ? 0 : location_full_str.hashCode());
		result = prime * result + max_video;
		result = prime * result + max_voice;
		result = prime * result + ((measurements == null) ? 0 : measurements.hashCode());
		// The list hash depends on each element's hashCode, so MedalInfo must hash consistently
		// with its equals for this to hold.
		result = prime * result + ((medals == null) ? 0 : medals.hashCode());
		result = prime * result + mediaNum;
		result = prime * result + ((medias == null) ? 0 : medias.hashCode());
		result = prime * result + ((mobile == null) ? 0 : mobile.hashCode());
		result = prime * result + money;
		result = prime * result + ((not_v_str == null) ? 0 : not_v_str.hashCode());
		result = prime * result + ((occupation == null) ? 0 : occupation.hashCode());
		result = prime * result + ((oftenHauntedPlaces == null) ? 0 : oftenHauntedPlaces.hashCode());
		result = prime * result + photoNum;
		result = prime * result + praiseNum;
		result = prime * result + ((referee_showid == null) ? 0 : referee_showid.hashCode());
		result = prime * result + relation;
		result = prime * result + ((salary == null) ? 0 : salary.hashCode());
		result = prime * result + ((school == null) ? 0 : school.hashCode());
		result = prime * result + ((tags == null) ? 0 : tags.hashCode());
		result = prime * result + wealthValue;
		result = prime * result + weight;
		return result;
	}

	public void setFamilyId(int familyId) {
		this.familyId = familyId;
	}

	public void setFamilyIcon(String familyIcon) {
		this.familyIcon = familyIcon;
	}

	public void setFamilyPosition(String familyPosition) {
		this.familyPosition = familyPosition;
	}

	public void setVisitorNum(int visitorNum) {
		this.visitorNum = visitorNum;
	}
	public int getOnline() {
		return online;
	}
	public long getSpendmoney() {
		return spendmoney;
	}

	public int getActivityId() {
		return activityId;
	}

	public int getAffinityValue() {
		return affinityValue;
	}

	public String getAffinity_info() {
		return affinity_info;
	}

	public List<PhotoInfo> getAlbum() {
		return album;
	}

	public String getAnchor_level() {
		return anchor_level;
	}

	public int getAnchor_status() {
		return anchor_status;
	}

	public int getApprove() {
		return approve;
	}

	public int getBeautyValue() {
		return beautyValue;
	}

	public String getBeauty_info() {
		return beauty_info;
	}

	public String getBigAvatar() {
		return bigAvatar;
	}

	public String getCompany() {
		return company;
	}

	public String getCredit_image() {
		return credit_image;
	}

	public int getDancer_level() {
		return dancer_level;
	}

	public int getDancer_trend() {
		return dancer_trend;
	}

	public String getEmail() {
		return email;
	}

	public String getGifts_list() {
		return gifts_list;
	}

	public int getGrade() {
		return grade;
	}

	public String getGrade_image() {
		return grade_image;
	}

	public String getIntro() {
		return intro;
	}

	public int getIsGender() {
		return isGender;
	}

	public int getIsRedPerson() {
		return isRedPerson;
	}

	public int getIs_anchor() {
		return is_anchor;
	}

	public String getIs_v_str() {
		return is_v_str;
	}

	public String getMax_num() {
		return max_num;
	}

	public int getMax_video() {
		return max_video;
	}

	public int getMax_voice() {
		return max_voice;
	}

	public String getMeasurements() {
		return measurements;
	}

	public List<MedalInfo> getMedals() {
		return medals;
	}

	public String getMedia_url() {
		return media_url;
	}

	public List<MediaInfo> getMedias() {
		return medias;
	}

	public String getMember_num() {
		return member_num;
	}

	public String getMobile() {
		return mobile;
	}

	public int getMoney() {
		return money;
	}

	public String getMsg() {
		return msg;
	}

	public String getNot_v_str() {
		return not_v_str;
	}

	public String getReferee_showid() {
		return referee_showid;
	}

	public String getRoom_notice() {
		return room_notice;
	}

	public int getRoomid() {
		return roomid;
	}

	public String getSalary() {
		return salary;
	}

	public String getSchool() {
		return school;
	}

	public List<String> getSmall_medals() {
		return small_medals;
	}

	public String getTags() {
		return tags;
	}

	public int getWealthValue() {
		return wealthValue;
	}

	public String getWealth_info() {
		return wealth_info;
	}

	public String getWelcome() {
		return welcome;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}

	public void setAffectivestatus(String affectivestatus) {
		this.affectivestatus = affectivestatus;
	}

	public void setAffinityValue(int affinityValue) {
		this.affinityValue = affinityValue;
	}

	public void setAffinity_info(String affinity_info) {
		this.affinity_info = affinity_info;
	}

	public void setAlbum(List<PhotoInfo> album) {
		this.album = album;
	}

	public void setAnchor_level(String anchor_level) {
		this.anchor_level = anchor_level;
	}

	public void setAnchor_status(int anchor_status) {
		this.anchor_status = anchor_status;
	}

	public void setApprove(int approve) {
		this.approve = approve;
	}

	public void setBeautyValue(int beautyValue) {
		this.beautyValue = beautyValue;
	}

	public void setBeauty_info(String beauty_info) {
		this.beauty_info = beauty_info;
	}

	public void setBigAvatar(String bigAvatar) {
		this.bigAvatar = bigAvatar;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public void setBloodtype(String bloodtype) {
		this.bloodtype = bloodtype;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setCredit_image(String credit_image) {
		this.credit_image = credit_image;
	}

	public void setDancer_level(int dancer_level) {
		this.dancer_level = dancer_level;
	}

	public void setDancer_trend(int dancer_trend) {
		this.dancer_trend = dancer_trend;
	}

	public void setEducation(String education) {
		this.education = education;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFollowers(int followers) {
		this.followers = followers;
	}

	public void setFollowings(int followings) {
		this.followings = followings;
	}

	public void setGifts_list(String gifts_list) {
		this.gifts_list = gifts_list;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setGrade_image(String grade_image) {
		this.grade_image = grade_image;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setInterest(String interest) {
		this.interest = interest;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public void setIsGender(int isGender) {
		this.isGender = isGender;
	}

	public void setIsRedPerson(int isRedPerson) {
		this.isRedPerson = isRedPerson;
	}

	public void setIs_anchor(int is_anchor) {
		this.is_anchor = is_anchor;
	}

	public void setIs_v_str(String is_v_str) {
		this.is_v_str = is_v_str;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLocation_full_str(String location_full_str) {
		this.location_full_str = location_full_str;
	}

	public void setMax_num(String max_num) {
		this.max_num = max_num;
	}

	public void setMax_video(int max_video) {
		this.max_video = max_video;
	}

	public void setMax_voice(int max_voice) {
		this.max_voice = max_voice;
	}

	public void setMeasurements(String measurements) {
		this.measurements = measurements;
	}

	public void setMedals(List<MedalInfo> medals) {
		this.medals = medals;
	}

	public void setMediaNum(int mediaNum) {
		this.mediaNum = mediaNum;
	}

	public void setMedia_url(String media_url) {
		this.media_url = media_url;
	}

	public void setMedias(List<MediaInfo> medias) {
		this.medias = medias;
	}

	public void setMember_num(String member_num) {
		this.member_num = member_num;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setNot_v_str(String not_v_str) {
		this.not_v_str = not_v_str;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public void setOftenHauntedPlaces(String oftenHauntedPlaces) {
		this.oftenHauntedPlaces = oftenHauntedPlaces;
	}

	public void setOnline(int online) {
		this.online = online;
	}

	public void setPhotoNum(int photoNum) {
		this.photoNum = photoNum;
	}

	public void setPraiseNum(int praiseNum) {
		this.praiseNum = praiseNum;
	}

	public void setReferee_showid(String referee_showid) {
		this.referee_showid = referee_showid;
	}

	public void setRoom_notice(String room_notice) {
		this.room_notice = room_notice;
	}

	public void setRoomid(int roomid) {
		this.roomid = roomid;
	}

	public void setSalary(String salary) {
		this.salary = salary;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public void setSmall_medals(List<String> small_medals) {
		this.small_medals = small_medals;
	}

	public void setSpendmoney(long spendmoney) {
		this.spendmoney = spendmoney;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setWealthValue(int wealthValue) {
		this.wealthValue = wealthValue;
	}

	public void setWealth_info(String wealth_info) {
		this.wealth_info = wealth_info;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}

	/**
	 * Lists a subset of fields in a bracketed text form. Lists and dates print through their own
	 * toString. Fields such as email and mobile appear in the output, so the result should be
	 * handled like the data itself.
	 */
	@Override
	public String toString() {
		return "UserPageInfo [bigAvatar=" + bigAvatar + ", birthday=" + birthday + ", intro=" + intro + ", activityId="
				+ activityId + ", referee_showid=" + referee_showid + ", beautyValue=" + beautyValue + ", wealthValue="
				+ wealthValue + ", affinityValue=" + affinityValue + ", followings=" + followings + ", followers="
				+ followers + ", giftNum=" + giftNum + ", praiseNum=" + praiseNum + ", photoNum=" + photoNum
				+ ", album=" + album + ", mediaNum=" + mediaNum + ", medias=" + medias + ", interest=" + interest
				+ ", occupation=" + occupation + ", affectivestatus=" + affectivestatus + ", location=" + location
				+ ", location_full_str=" + location_full_str + ", oftenHauntedPlaces=" + oftenHauntedPlaces
				+ ", education=" + education + ", measurements=" + measurements + ", height=" + height + ", weight="
				+ weight + ", bloodtype=" + bloodtype + ", company=" + company + ", salary=" + salary + ", school="
				+ school + ", mobile=" + mobile + ", tags=" + tags + ", relation=" + relation + ", grade=" + grade
				+ ", money=" + money + ", email=" + email + ", grade_image=" + grade_image + ", credit_image="
				+ credit_image + ", medals=" + medals + ", isRedPerson=" + isRedPerson + ", approve=" + approve
				+ ", max_video=" + max_video + ", max_voice=" + max_voice + ", is_v_str=" + is_v_str + ", not_v_str="
				+ not_v_str + ", dancer_trend=" + dancer_trend + ", dancer_level=" + dancer_level + ", is_anchor="
				+ is_anchor + ", anchor_status=" + anchor_status + ", roomid=" + roomid + ", media_url=" + media_url
				+ ", member_num=" + member_num + ", room_notice=" + room_notice + ", max_num=" + max_num + ", online="
				+ online + ", anchor_level=" + anchor_level + ", msg=" + msg + ", category=" + category + ", familyId="
				+ familyId + ", familyIcon" + familyIcon + ", familyPosition" + familyPosition + ", visitorNum"
				+ visitorNum + "]";
	}

	/**
	 * Copies a fixed set of values from a UserBaseInfo into this instance and leaves every other
	 * field as it was. Passing null throws a NullPointerException at the first getter call.
	 */
	public void updateByUserBaseInfo(UserBaseInfo info) {
		setIs_anchor(info.getIsAnchor());
		setGender(info.getGender());
		setSpendmoney(info.getSpendmoney());
		// The field is a String, so the value is joined onto an empty string to turn whatever
		// getRefereeShowid returns into text.
		setReferee_showid("" + info.getRefereeShowid());
		setAvatar(info.getAvatar());
		setRoomid(info.getRoomid());
		setRelation(info.getRelation());
		setUid(info.getUid());
		setBigAvatar(info.getBigAvatar());
		// Goes through the private setter, which is reachable here because this method belongs to
		// the same class.
		setThumbAvatar(info.getThumbAvatar());
		setFollowers(info.getFollowers());
		setFollowings(info.getFollowings());
		setGrade(info.getGrade());
		setIntro(info.getIntro());
		// The photo count is updated, but album itself is not touched, so the two can drift apart
		// after this call.
		setPhotoNum(info.getPhotonum());
		setOnline(info.getOnline());
		setExp_url(info.getExpUrl());
		// The base info's nickname replaces the inherited username, matching how jsonToUserPage
		// maps the nickname key.
		setUsername(info.getNickname());
	}
	
}
