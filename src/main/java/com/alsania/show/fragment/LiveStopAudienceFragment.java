/*
 * Shows the end-of-live screen to an audience member: the audience count, two recommended rooms
 * with avatars, level images, visitor counts and animated status icons, plus a follow button and
 * share buttons. Data arrives as fragment arguments from newInstance or updateData and is read
 * into fields in initView; updateData and updateRooms also push new values into views that already
 * exist. Every click goes through one ButtonClickListener, which either navigates, asks the host
 * AudioShowActivity to follow or to hide this screen, or shares using a random stored template
 * filled in by buildShareData. initView casts getActivity() to AudioShowActivity and reads its
 * room info, so the host must be that activity.
 */
package com.alsania.show.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.ShareData;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.callback.ActivityShareCallback;
import com.alsania.ui.share.util.ShareManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.utils.AppPreferences;
import com.u.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;

import java.text.DecimalFormat;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStopAudienceFragment extends BaseFragment {

    /**
     * Host activity, also used for image loading, room launching, following, sharing and the
     * anchor and login info in buildShareData.
     */
    private AudioShowActivity activity;
    /**
     * Read from the "yupiao" argument; it fills the {tickeCount} placeholder of the share text.
     */
    private int ticketCount;
    /**
     * Shown in the audience count view and used for the {visitCount} placeholder of the share
     * text.
     */
    private int audienceNum;
    /**
     * Room ids passed to AudioShowLauncher.openRoomSimple when a recommended room is tapped.
     */
    private int room1Id;
    private int room2Id;
    /**
     * Visitor counts; values of 10000 and above are shown with the 万 suffix in initView and
     * updateData.
     */
    private int room1Visitor;
    private int room2Visitor;
    private String room1Avatar;
    private String room2Avatar;
    private String room1Name;
    private String room2Name;
    private ImageView room1AvatarView;
    private ImageView room2AvatarView;
    private TextView audienceNumText;
    private RelativeLayout room2Layout;
    private RelativeLayout room1Layout;
    private TextView room1NameView;
    private TextView room2NameView;
    private TextView room1NumView;
    private TextView room2NumView;
    private ImageView room1GradeView;
    private ImageView room2GradeView;
    private ImageView room1StatusView;
    private ImageView room2StatusView;
    private Button backButton;
    private Button stopCloseButton;
    private Button attentionButton;
    private ImageView shareQqView;
    private ImageView shareWeiboView;
    private ImageView shareWeixinView;
    private ImageView shareFriendGroupView;
    private ImageView shareQzoneView;


    /**
     * The bundle keys written here must match those read in initView and rewritten in updateData.
     */
    public static LiveStopAudienceFragment newInstance(int aduienceNum, int recommended_room_id1, int recommended_room_id2, String recommended_room_avatar1, String recommended_room_avatar2,
                                                       int recommended_visitor1, int recommended_visitor2, String recommended_room_name1, String recommended_room_name2, int history_yupiao, String level1, String level2) {
        LiveStopAudienceFragment liveStopAudienceFragment = new LiveStopAudienceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("yupiao", history_yupiao);
        bundle.putInt("audienceNum", aduienceNum);
        bundle.putInt("room1_roomid", recommended_room_id1);
        bundle.putInt("room2_roomid", recommended_room_id2);
        bundle.putString("room1_avatar", recommended_room_avatar1);
        bundle.putString("room2_avatar", recommended_room_avatar2);
        bundle.putString("level_url1", level1);
        bundle.putString("level_url2", level2);
        bundle.putInt("room1_visitor", recommended_visitor1);
        bundle.putInt("room2_visitor", recommended_visitor2);
        // The names are stored with putSerializable; getString in initView still returns them
        // because the stored value is a String.
        bundle.putSerializable("room1_name", recommended_room_name1);
        bundle.putSerializable("room2_name", recommended_room_name2);
        liveStopAudienceFragment.setArguments(bundle);
        return liveStopAudienceFragment;
    }

    /**
     * Gives a fragment that is kept for the next stop screen the new room's data: the arguments
     * are replaced for the next initView, and a view that already exists shows the new numbers and
     * names at once.
     */
    public void updateData(int aduienceNum, int recommended_room_id1, int recommended_room_id2, String recommended_room_avatar1, String recommended_room_avatar2,
                           int recommended_visitor1, int recommended_visitor2, String recommended_room_name1, String recommended_room_name2, int history_yupiao, String level1, String level2) {
        Bundle bundle = getArguments();
        // A fragment created without arguments is left unchanged, fields included.
        if (bundle == null) {
            return;
        }
        bundle.putInt("yupiao", history_yupiao);
        bundle.putInt("audienceNum", aduienceNum);
        bundle.putInt("room1_roomid", recommended_room_id1);
        bundle.putInt("room2_roomid", recommended_room_id2);
        bundle.putString("room1_avatar", recommended_room_avatar1);
        bundle.putString("room2_avatar", recommended_room_avatar2);
        bundle.putString("level_url1", level1);
        bundle.putString("level_url2", level2);
        bundle.putInt("room1_visitor", recommended_visitor1);
        bundle.putInt("room2_visitor", recommended_visitor2);
        bundle.putSerializable("room1_name", recommended_room_name1);
        bundle.putSerializable("room2_name", recommended_room_name2);
        ticketCount = history_yupiao;
        audienceNum = aduienceNum;
        room1Id = recommended_room_id1;
        room2Id = recommended_room_id2;
        room1Avatar = recommended_room_avatar1;
        room2Avatar = recommended_room_avatar2;
        room1Visitor = recommended_visitor1;
        room2Visitor = recommended_visitor2;
        room1Name = recommended_room_name1;
        room2Name = recommended_room_name2;
        // audienceNumText is set only by initView, so null means the view has not been built yet
        // and initView will read the updated bundle; avatars and grade images are not reloaded
        // here.
        if (audienceNumText != null) {
            audienceNumText.setText(audienceNum + "");
            room1NameView.setText(room1Name);
            room2NameView.setText(room2Name);
            // Counts below 10000 are shown as they are; 12345 becomes 12345 / 10000 = 1.2345,
            // formatted as "1.2万".
            room1NumView.setText(room1Visitor < 10000 ? room1Visitor + "" : new DecimalFormat(".0").format((float) room1Visitor / 10000) + "万");
            room2NumView.setText(room2Visitor < 10000 ? room2Visitor + "" : new DecimalFormat(".0").format((float) room2Visitor / 10000) + "万");
        }
    }

    @Override
    protected void initView() {
        // The cast fails with a ClassCastException if the fragment is hosted by any other
        // activity.
        activity = (AudioShowActivity) getActivity();
        int windowWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Two square tiles share the width left after 60dip; a 1080px screen at density 3 gives
        // (1080 - 180) / 2 = 450px per side.
        int imageWidth = (windowWidth - DisplayUtils.dip2px(activity, 60)) / 2;

        ButtonClickListener listener = new ButtonClickListener();
        // A missing int key reads as 0 and a missing string key as null.
        ticketCount = getArguments().getInt("yupiao");
        audienceNum = getArguments().getInt("audienceNum");
        room1Id = getArguments().getInt("room1_roomid");
        room2Id = getArguments().getInt("room2_roomid");
        room1Avatar = getArguments().getString("room1_avatar");
        room2Avatar = getArguments().getString("room2_avatar");
        room1Visitor = getArguments().getInt("room1_visitor");
        room2Visitor = getArguments().getInt("room2_visitor");
        room1Name = getArguments().getString("room1_name");
        room2Name = getArguments().getString("room2_name");
        String level1 = getArguments().getString("level_url1");
        String level2 = getArguments().getString("level_url2");

        audienceNumText = (TextView) findViewById(R.id.tv_audience_num);
        backButton = (Button) findViewById(R.id.btn_back);
        stopCloseButton = (Button) findViewById(R.id.btn_stop_close);
        attentionButton = (Button) findViewById(R.id.btn_attention);
        shareFriendGroupView = (ImageView) findViewById(R.id.iv_share_friend_group);
        shareQqView = (ImageView) findViewById(R.id.iv_share_qq);
        shareQzoneView = (ImageView) findViewById(R.id.iv_share_qzone);
        shareWeiboView = (ImageView) findViewById(R.id.iv_share_weibo);
        shareWeixinView = (ImageView) findViewById(R.id.iv_share_weixin);
        room1GradeView = (ImageView) findViewById(R.id.iv_stop_live_first_anchor_grade);
        ImageLoader.getInstance(activity).displayImage(level1, room1GradeView);
        room2GradeView = (ImageView) findViewById(R.id.iv_stop_live_two_anchor_grade);
        ImageLoader.getInstance(activity).displayImage(level2, room2GradeView);

        room1StatusView = (ImageView) findViewById(R.id.iv_stop_live_first_anchor_status);
        // The status image is an animation drawable; stopping it before start makes it restart
        // from its first frame.
        room1StatusView.setImageResource(R.anim.video_room_showing);
        AnimationDrawable drawable_room1 = (AnimationDrawable) room1StatusView.getDrawable();
        if (drawable_room1.isRunning()) {
            drawable_room1.stop();
        }
        drawable_room1.start();

        room2StatusView = (ImageView) findViewById(R.id.iv_stop_live_two_anchor_status);
        room2StatusView.setImageResource(R.anim.video_room_showing);
        AnimationDrawable drawable_room2 = (AnimationDrawable) room2StatusView.getDrawable();
        if (drawable_room2.isRunning()) {
            drawable_room2.stop();
        }
        drawable_room2.start();


        room1NameView = (TextView) findViewById(R.id.tv_recommend_name1);
        room2NameView = (TextView) findViewById(R.id.tv_recommend_name2);
        room1NumView = (TextView) findViewById(R.id.tv_recommend_num1);
        room2NumView = (TextView) findViewById(R.id.tv_recommend_num2);
        room1AvatarView = (ImageView) findViewById(R.id.iv_recommend_room1);
        room2AvatarView = (ImageView) findViewById(R.id.iv_recommend_room2);
        room2Layout = (RelativeLayout) findViewById(R.id.rl_recommend_room2);
        room1Layout = (RelativeLayout) findViewById(R.id.rl_recommend_room1);

        audienceNumText.setText(audienceNum + "");
        room1NameView.setText(room1Name);
        room2NameView.setText(room2Name);
        String s = "";
        s = room1Visitor < 10000 ? room1Visitor + "" : new DecimalFormat(".0").format((float) room1Visitor / 10000) + "万";
        room1NumView.setText(s);
        s = room2Visitor < 10000 ? room2Visitor + "" : new DecimalFormat(".0").format((float) room2Visitor / 10000) + "万";
        room2NumView.setText(s);

        backButton.setOnClickListener(listener);
        shareFriendGroupView.setOnClickListener(listener);
        shareQqView.setOnClickListener(listener);
        shareQzoneView.setOnClickListener(listener);
        shareWeiboView.setOnClickListener(listener);
        shareWeixinView.setOnClickListener(listener);
        attentionButton.setOnClickListener(listener);
        room2Layout.setOnClickListener(listener);
        room1Layout.setOnClickListener(listener);
        stopCloseButton.setOnClickListener(listener);

        // Both recommended room tiles are forced to the square size computed above.
        room1Layout.getLayoutParams().height = imageWidth;
        room1Layout.getLayoutParams().width = imageWidth;
        room2Layout.getLayoutParams().height = imageWidth;
        room2Layout.getLayoutParams().width = imageWidth;

        // Avatars load only when both URLs are non-empty; otherwise both views keep their layout
        // image.
        if (!TextUtils.isEmpty(room1Avatar) && !TextUtils.isEmpty(room2Avatar)) {
            ImageLoader.getInstance(activity).displayImage(room1Avatar, room1AvatarView);
            ImageLoader.getInstance(activity).displayImage(room2Avatar, room2AvatarView);
        }

        // Relation values 2 and 3 hide the follow button, and guests never see it.
        int relation = activity.baseInfoInRoom.getRelation();
        if(relation == 2 || relation == 3 ){
            attentionButton.setVisibility(View.GONE);
        }else {
            if(!LoginSettings.isGuest()){
                attentionButton.setVisibility(View.VISIBLE);
            }else {
                attentionButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_stop_live_audience, null);
    }

    /**
     * Writes straight to the views, so it must be called after initView. It shows raw visitor
     * counts without the 万 form and leaves the arguments as they were, so a later initView would
     * show the older bundle values.
     */
    public void updateRooms(int aduienceNum, int recommended_room_id1, int recommended_room_id2, String recommended_room_avatar1, String recommended_room_avatar2,
                            int recommended_visitor1, int recommended_visitor2, String recommended_room_name1, String recommended_room_name2, int history_yupiao,
                            String level1, String level2) {
        ticketCount = history_yupiao;
        audienceNum = aduienceNum;
        room1Id = recommended_room_id1;
        room2Id = recommended_room_id2;
        room1Avatar = recommended_room_avatar1;
        room2Avatar = recommended_room_avatar2;
        room1Visitor = recommended_visitor1;
        room2Visitor = recommended_visitor2;
        room1Name = recommended_room_name1;
        room2Name = recommended_room_name2;
        audienceNumText.setText(audienceNum + "");
        room1NameView.setText(room1Name);
        room2NameView.setText(room2Name);
        room1NumView.setText(room1Visitor + "");
        room2NumView.setText(room2Visitor + "");
        if (!TextUtils.isEmpty(room1Avatar) && !TextUtils.isEmpty(room2Avatar)) {
            ImageLoader.getInstance(activity).displayImage(room1Avatar, room1AvatarView);
            ImageLoader.getInstance(activity).displayImage(room2Avatar, room2AvatarView);
        }

        // Grade images reload only when both level URLs are non-empty.
        if (!TextUtils.isEmpty(level1) && !TextUtils.isEmpty(level2)) {
            ImageLoader.getInstance(activity).displayImage(level1, room1GradeView);
            ImageLoader.getInstance(activity).displayImage(level2, room2GradeView);
        }
        int relation = activity.baseInfoInRoom.getRelation();
        if(relation == 2 || relation == 3 ){
            attentionButton.setVisibility(View.GONE);
        }else {
            if(!LoginSettings.isGuest()){
                attentionButton.setVisibility(View.VISIBLE);
            }else {
                attentionButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDataLoaded() {

    }

    public class ButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The share buttons pass their codes unchanged to share, which hands them to
            // ShareManager.startShare.
            switch (v.getId()) {
                case R.id.btn_back:
                    Intent intent = new Intent(activity, HomeActivity.class);
                    activity.startActivity(intent);
                    break;
                case R.id.btn_stop_close:
                    activity.hideStopContent();
                    break;
                case R.id.btn_attention:
                    // The button is hidden at once, without waiting for the result of the follow
                    // request.
                    activity.requestFollowAnchor(1);
                    attentionButton.setVisibility(View.GONE);
                    break;
                case R.id.rl_recommend_room1:
                    AudioShowLauncher.openRoomSimple(activity, room1Id, room1Avatar);
                    break;
                case R.id.rl_recommend_room2:
                    AudioShowLauncher.openRoomSimple(activity, room2Id, room2Avatar);
                    break;
                case R.id.iv_share_friend_group:
                    share(22);
                    break;
                case R.id.iv_share_qq:
                    share(1);
                    break;
                case R.id.iv_share_weibo:
                    share(3);
                    break;
                case R.id.iv_share_weixin:
                    share(2);
                    break;
                case R.id.iv_share_qzone:
                    share(11);
                    break;
            }
        }
    }

    /**
     * Returns null when no templates are stored, the template array is empty or the JSON fails to
     * parse.
     */
    private ShareData buildShareData() {
        ShareData data = null;
        Random random = new Random();
        // The stored templates are expected to be a JSON array of objects with content, title and
        // url fields.
        String strShareData = AppPreferences.getShareTemplates();
        if (!TextUtils.isEmpty(strShareData)) {
            try {
                JSONArray shareDatas = new JSONArray(strShareData);
                if (shareDatas.length() == 0) {
                    return null;
                }
                // A template is chosen at random, with an index from 0 up to the array length
                // minus one.
                JSONObject jsonShareData = shareDatas.optJSONObject(random.nextInt(shareDatas.length()));
                if (jsonShareData == null) {
                    return null;
                }
                data = new ShareData();
                // The {nickname}, {visitCount} and {tickeCount} placeholders are replaced with the
                // anchor nickname, audienceNum and ticketCount.
                data.content = jsonShareData.optString("content")
                        .replace("{nickname}", activity.anchorInfo.getAnchor_nickname())
                        .replace("{visitCount}", "" + audienceNum)
                        .replace("{tickeCount}", "" + ticketCount);
                data.title = jsonShareData.optString("title").replace("{nickname}", activity.anchorInfo.getAnchor_nickname());
                // A url ending in "id={showid}" with anchor show id 88 and login show id 5 becomes
                // "id=88&source=5".
                data.url = jsonShareData.optString("url").replace("{showid}", "" + activity.anchorInfo.getShowId()) + "&source=" + activity.loginInfo.getShowid();
                data.image = activity.anchorInfo.getAnchor_avatar();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }

    /**
     * The share session is reset before the share data is built, and share data may be null.
     */
    private void share(int which) {
        ShareManager.reset();
        // The result of buildShareData is passed on as it is, even when null; on success the share
        // is reported only if the activity still exists and is not finishing.
        ShareManager.startShare(which, 100003, activity, buildShareData(), new ActivityShareCallback(activity, new ActivityShareCallback.ShareSuccessListener() {
            @Override
            public void onShareSuccess() {
                if(activity != null) {
                    if(!activity.isFinishing()) {
                        activity.reportShareResult();
                    }
                }
            }
        }));
    }

}
