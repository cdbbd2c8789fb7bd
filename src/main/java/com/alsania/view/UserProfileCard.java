/*
 * Shows a bottom-sheet profile card for one user inside an audio room hosted by AudioShowActivity.
 * loadUser records the target, room and anchor, then requestProfile issues a GET. onProfileLoaded
 * and handleProfileResponse unpack the user info, medal URLs and outfit URL, and showProfileDialog
 * replaces any open sheet with a fresh one built by createProfileView. createProfileView inflates
 * an anonymous or a full layout, caches its views in fields and calls bindUserInfo, which fills
 * them and is re-run after a remark change. onClick routes taps to follow, chat, gift, homepage,
 * remark and report actions, mostly through the host activity. setRole should be called before the
 * response arrives, because bindUserInfo reads profileRole.
 */
package com.alsania.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.blankj.utilcode.util.ActivityUtils;
import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.domain.GetRoomProfileParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.YJUserInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.AnchorBean;
import com.alsania.ui.CardActivity;
import com.alsania.ui.ImageDragActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.u.utils.DisplayUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.renmezo.ImageLoader2;

import app.gift.model.ReceiverUser;

import java.util.ArrayList;
import java.util.HashMap;

public class UserProfileCard implements View.OnClickListener {
    private Context context;
    private AudioShowActivity audioActivity;
    private AssetManager assets;
    private Typeface fontTypeface;
    private View profileView;
    private DialogHelper bottomDialog;
    /**
     * createProfileView reassigns these view fields each time it runs, so they always refer to the
     * latest card. The anonymous layout assigns only the avatar, report and nickname views; the
     * other fields keep whatever an earlier card left, or stay null.
     */
    private ImageView avatarImage, sexIcon, followIcon, levelIcon, clothImage, clothLightImage,
            medalIcons[];
    private RelativeLayout clothLayout;
    private TextView nicknameText, reportText, locationText, homepageText, showIdText, remarkText,
            fansNumText, followNumText, diamondNumText, starNumText, introText, diamondText, starText;
    private LinearLayout otherCardLayout;
    /**
     * There are four medal slots. The constructor sizes medalIcons to this array, and showMedals
     * never shows more than this many medals.
     */
    private int[] medalIds = {R.id.iv_profile_medal1, R.id.iv_profile_medal2, R.id.iv_profile_medal3, R.id.iv_profile_medal4};
    private AnimationDrawable clothAnimation;
    private YJUserInfo userInfo;
    public LoginResultInfo loginResultInfo;
    /**
     * profileRole comes from setRole; the value 2 switches the counters to managers and wards.
     * anchorUid is 0 when the activity has no anchor info, so no real target matches it.
     */
    private int myRoomId, profileUserId, anchorUid, selfUserId, profileRole;
    /**
     * Blocks overlapping profile requests. It is set in requestProfile and cleared in
     * onProfileLoaded.
     */
    private boolean requesting;

    public UserProfileCard(Context context, AudioShowActivity audioActivity) {
        this.context = context;
        this.audioActivity = audioActivity;
        // selfUserId is fixed once from the stored login info. The bold font is loaded from assets
        // once and reused for the four counters on every card.
        loginResultInfo = UserInfoManager.loadLoginInfo(audioActivity);
        selfUserId = loginResultInfo.getUserId();
        medalIcons = new ImageView[medalIds.length];
        assets = context.getAssets();
        fontTypeface = Typeface.createFromAsset(assets, "fonts/OSWALDBOLD.TTF");
    }

    /**
     * Resizes the level icon to a height of 15 dp while keeping the bitmap's aspect ratio. The
     * width is computed in integer dp: for a 50x20 bitmap, 15*50/20 = 750/20 = 37 dp, so
     * fractional widths are truncated.
     */
    private class LevelIconListener implements ImageLoader.ImageListener {
        private ImageView imageView;
        private LinearLayout.LayoutParams layoutParams;

        public LevelIconListener(ImageView imageView) {
            this.imageView = imageView;
            layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        }

        /**
         * Errors are ignored, and the icon keeps whatever image it already had.
         */
        public void onErrorResponse(VolleyError error) {

        }

        public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isFromCache) {
            Bitmap bitmap;
            // A null container or a null bitmap returns early without touching the layout, so only
            // a real bitmap resizes the view.
            if (imageContainer == null || (bitmap = imageContainer.getBitmap()) == null) {
                return;
            }
            layoutParams.height = DisplayUtils.dp2pxForContext(audioActivity, 15);
            layoutParams.width = DisplayUtils.dp2pxForContext(audioActivity, 15 * bitmap.getWidth() / bitmap.getHeight());
            imageView.setLayoutParams(layoutParams);
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Opens a RoleManageDialog in its own DialogHelper. It passes the viewer's profileRole, the
     * target's role, the room id and the target's user info. The profile sheet stays open
     * underneath.
     */
    private void showReportDialog() {
        DialogHelper dialogHelper = new DialogHelper();
        RoleManageDialog roleManageDialog = new RoleManageDialog(context, audioActivity, dialogHelper,
                profileRole, userInfo.role, myRoomId, userInfo);
        View view = roleManageDialog.createView();
        dialogHelper.showDialog(context, view, 1.0f, Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    }

    private void requestProfile(boolean anonymous) {
        if (!requesting) {
            requesting = true;
            // The room id is read from the activity when the request is sent, and the anonymous
            // flag travels as needAnonymous=true or false.
            String path = String.format("v2/yrooms/%d/user/%d", audioActivity.getRoomId(), profileUserId);
            String url = BaseHttpRequest.resolveUrl(path, 1);
            url += "&needAnonymous=" + anonymous;
            BaseHttpRequest httpRequest = new BaseHttpRequest(url, null, new GetRoomProfileParser(), context);
            // While a request is pending, further calls send nothing. A loadUser for another user
            // in that window changes profileUserId, but the pending response is still the one that
            // gets shown.
            httpRequest.sendGet(this::onProfileLoaded);
        }
    }

    /**
     * A null map is ignored. Status 0 pulls the "userInfo", "medals" and "CLOTHES" entries and
     * shows the card only when userInfo is present. Any other status toasts the server's message.
     */
    private void handleProfileResponse(HashMap<Object, Object> map) {
        if (map != null) {
            int statusCode = (Integer) map.get(ApiEndpoints.statusCodeKey);
            String message = (String) map.get(ApiEndpoints.messageKey);
            if (statusCode == 0) {
                YJUserInfo userInfo = (YJUserInfo) map.get("userInfo");
                ArrayList<String> medalUrls = (ArrayList<String>) map.get("medals");
                String clothUrl = (String) map.get("CLOTHES");
                if (userInfo != null) {
                    showProfileDialog(userInfo, medalUrls, clothUrl);
                }
            } else {
                Utils.showToastMessage(context, message);
            }
        }
    }

    /**
     * Slot i is shown when the list has an entry at index i; otherwise it is set INVISIBLE, so it
     * keeps its space. For example, two URLs show slots 0 and 1 and blank slots 2 and 3. A null
     * list blanks all four, and URLs past the fourth are ignored.
     */
    private void showMedals(ArrayList<String> medalUrls) {
        for (int i = 0; i < medalIcons.length; i++) {
            if (medalUrls != null && i < medalUrls.size()) {
                medalIcons[i].setVisibility(View.VISIBLE);
                ImageLoader2.loadImageFromView(medalUrls.get(i), medalIcons[i]);
            } else {
                medalIcons[i].setVisibility(View.INVISIBLE);
            }
        }
    }

    private void onProfileLoaded(BaseHttpRequest request, Object response) {
        requesting = false;
        HashMap<Object, Object> map = (HashMap<Object, Object>) response;
        handleProfileResponse(map);
    }

    /**
     * Callback from RemarkDialog. On success the new remark becomes the displayed nickname. On
     * failure the server's message is toasted, or a fixed fallback text if that message is empty.
     */
    private void onRemarkResult(boolean remarked, String message, String remark) {
        if (remarked) {
            updateNickname(remark);
        } else {
            if (TextUtils.isEmpty(message)) {
                message = "修改备注名失败";
            }
            Utils.showAppToastMessage(message);
        }
    }

    /**
     * Does nothing when no user is bound or the remark is empty. Otherwise it rebinds the whole
     * card, so every field is refreshed, not just the name.
     */
    private void updateNickname(String nickname) {
        if (userInfo != null && !TextUtils.isEmpty(nickname)) {
            userInfo.setNickname(nickname);
            bindUserInfo(userInfo);
        }
    }

    // 用于绑定用户信息UI，可以用于刷新
    private void bindUserInfo(YJUserInfo userInfo) {
        // The field is assigned before the null check, so onClick and updateRelation always see
        // the most recently bound user.
        this.userInfo = userInfo;
        if (userInfo != null) {
            // For an anonymous user the avatar is not loaded. Only the nickname and the report
            // visibility are set before the early return below, because the anonymous layout lacks
            // the other views.
            if (!userInfo.isAnonymousUser()) {
                ImageLoader2.loadImageCroppedFromView(this.userInfo.getAvatar(), avatarImage);
            }
            nicknameText.setText(this.userInfo.getNickname());
            // The report entry is hidden on the viewer's own card.
            if (selfUserId != this.userInfo.uid) {
                reportText.setVisibility(View.VISIBLE);
            } else {
                reportText.setVisibility(View.GONE);
            }
            if (userInfo.isAnonymousUser()) {
                return;
            }
            followIcon.setVisibility(View.VISIBLE);
            showIdText.setText("ID:" + this.userInfo.getShowid());
            // Role 2 relabels the two counters; the counts bound further down switch to match.
            if (profileRole == 2) {
                diamondText.setText("场控");
                starText.setText("守护");
            } else {
                diamondText.setText("送出钻石");
                starText.setText("明星值");
            }
            if (selfUserId != this.userInfo.uid) {
                // On someone else's card the action row is hidden when that user is the anchor. On
                // the viewer's own card both the follow icon and the action row are hidden.
                otherCardLayout.setVisibility(profileUserId == anchorUid ? View.GONE : View.VISIBLE);
            } else {
                followIcon.setVisibility(View.GONE);
                otherCardLayout.setVisibility(View.GONE);
            }
            // The anchor's level icon is loaded as is. Other users get a wealth image URL through
            // LevelIconListener, which resizes the view to fit.
            if (profileUserId == anchorUid) {
                ImageLoader2.loadImageFromView(this.userInfo.getLevelUrl(), levelIcon);
            } else {
                ImageLoader.getInstance(context).displayImage(Utils.getWealthImageUrl(this.userInfo.getLevelUrl()), levelIcon, new LevelIconListener(levelIcon));
            }
            if (TextUtils.isEmpty(this.userInfo.getIntro())) {
                introText.setVisibility(View.GONE);
            } else {
                introText.setVisibility(View.VISIBLE);
                introText.setText(this.userInfo.getIntro());
            }
            // An empty province or the value "0" shows a fixed placeholder location instead of a
            // province name.
            if (TextUtils.isEmpty(this.userInfo.getProvince()) || this.userInfo.getProvince().equals("0")) {
                locationText.setText("蜜兔星球");
            } else {
                locationText.setText(Utils.getProvinceName(this.userInfo.getProvince()));
            }
            // Relation 0 maps to follow, 1 to follow back, 2 to followed, and any other value to
            // mutual. updateRelation repeats this mapping, so keep the two in step.
            if (this.userInfo.relation == 0)
                followIcon.setImageResource(R.drawable.icon_profile_follow);
            else if (this.userInfo.relation == 1)
                followIcon.setImageResource(R.drawable.icon_sj_chat_followback);
            else if (this.userInfo.relation == 2)
                followIcon.setImageResource(R.drawable.icon_profile_followed);
            else
                followIcon.setImageResource(R.drawable.icon_profile_follow_each);

            // Gender 1 shows the boy icon; every other value, 0 included, shows the girl icon.
            if(this.userInfo.getGender()==1)
                sexIcon.setImageResource(R.drawable.icon_profile_boy);
            else
                sexIcon.setImageResource(R.drawable.icon_profile_girl);

            setCountText(followNumText, userInfo.getFollowings());
            setCountText(fansNumText, userInfo.getFollowers());
            if (profileRole == 2) {
                setCountText(diamondNumText, userInfo.getManagers());
                setCountText(starNumText, userInfo.getWards());
            } else {
                setCountText(diamondNumText, userInfo.getWealthValue());
                setCountText(starNumText, userInfo.getOldRankBeauty());
            }
        }
    }

    /**
     * Counts up to 9999 are shown as is. From 10000 to 99999 the count becomes tens of thousands
     * (万) rounded to one decimal: 12345 gives round(12.345)/10 = 1.2, shown as "1.2万", and 99999
     * gives "10.0万". From 100000 the count is truncated to whole 万, so 123456 gives "12万". From
     * 99999999 up the text is always "1亿".
     */
    private void setCountText(TextView textView, long count) {
        String str;
        if (count <= 9999) {
            str = "" + count;
        } else {
            if (count < 100000) {
                float f = Math.round(count / 10000f * 10) / 10f;
                str = f + "万";
            } else {
                if (count < 99999999)
                    str = count / 10000L + "万";
                else
                    str = "1亿";
            }
        }
        textView.setText(str);
    }

    /**
     * A non-empty URL shows the outfit layer and starts the light image's frame animation. This
     * requires that drawable to be an AnimationDrawable. The animation is kept so
     * stopClothAnimation can stop it. An empty or null URL hides the layer.
     */
    private void showCloth(String clothUrl) {
        if (!TextUtils.isEmpty(clothUrl)) {
            clothLayout.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageFromView(clothUrl, clothImage);
            clothAnimation = (AnimationDrawable) clothLightImage.getDrawable();
            clothAnimation.start();
        } else {
            clothLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns without showing anything if the host activity is no longer alive. Any sheet still
     * showing is closed, and a new DialogHelper is created each time. The dismiss listener stops
     * the outfit animation whenever the sheet closes.
     */
    private void showProfileDialog(YJUserInfo userInfo, ArrayList<String> medalUrls, String clothUrl) {
        if (!ActivityUtils.isActivityAlive(audioActivity)) {
            return;
        }
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismissIfShowing();
        }
        bottomDialog = new DialogHelper();

        View view = createProfileView(userInfo, medalUrls, clothUrl);

        bottomDialog.showDialog(audioActivity, view, 1.0f, Gravity.BOTTOM,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopClothAnimation();
            }
        });
    }

    /**
     * Acts only while the sheet is showing. It updates the stored relation so the next follow tap
     * picks follow or unfollow correctly, and redraws the icon with the same mapping as
     * bindUserInfo.
     */
    public void updateRelation(int relation){
        if (bottomDialog != null && bottomDialog.isShowing()) {
            userInfo.relation=relation;
            if (relation == 0)
                followIcon.setImageResource(R.drawable.icon_profile_follow);
            else if (relation == 1)
                followIcon.setImageResource(R.drawable.icon_sj_chat_followback);
            else if (relation == 2)
                followIcon.setImageResource(R.drawable.icon_profile_followed);
            else
                followIcon.setImageResource(R.drawable.icon_profile_follow_each);
        }
    }

    public void dismissDialog(){
        if (bottomDialog != null && bottomDialog.isShowing()) {
            bottomDialog.dismissIfShowing();
        }
    }

    /**
     * The layout depends on isAnonymousUser. The full layout wires every view, and the remark
     * entry appears only when the target is not the logged-in user. The anonymous layout wires
     * only the avatar, report and nickname.
     */
    public View createProfileView(YJUserInfo userInfo, ArrayList<String> medalUrls, String clothUrl) {
        if (userInfo.isAnonymousUser()) {
            profileView = View.inflate(context, R.layout.layout_profile_anonymous, null);
        } else {
            profileView = View.inflate(context, R.layout.layout_user_profile, null);
        }
        if (!userInfo.isAnonymousUser()) {
            avatarImage = profileView.findViewById(R.id.iv_profile_avatar);
            reportText = profileView.findViewById(R.id.tv_profile_report);
            nicknameText = profileView.findViewById(R.id.tv_profile_nickname);
            reportText.setOnClickListener(this);
            if (profileUserId != loginResultInfo.getUserId()) {
                remarkText = profileView.findViewById(R.id.tvSetRemark);
                remarkText.setVisibility(View.VISIBLE);
                remarkText.setOnClickListener(this);
            }
            sexIcon = profileView.findViewById(R.id.iv_profile_sex);
            followIcon = profileView.findViewById(R.id.iv_profile_follow);
            levelIcon = profileView.findViewById(R.id.iv_profile_level);
            showIdText = profileView.findViewById(R.id.tv_profile_id);
            clothImage = profileView.findViewById(R.id.iv_cloth);
            clothLightImage = profileView.findViewById(R.id.iv_cloth_light);
            clothLayout = profileView.findViewById(R.id.rl_cloth);
            locationText = profileView.findViewById(R.id.tv_profile_loca);
            homepageText = profileView.findViewById(R.id.tv_user_homepage);
            diamondText = profileView.findViewById(R.id.tv_profile_diamond_text);
            diamondNumText = profileView.findViewById(R.id.tv_profile_diamond_num);
            starText = profileView.findViewById(R.id.tv_profile_star_text);
            starNumText = profileView.findViewById(R.id.tv_profile_star_num);
            fansNumText = profileView.findViewById(R.id.tv_profile_fans_num);
            followNumText = profileView.findViewById(R.id.tv_profile_follow_num);
            otherCardLayout = profileView.findViewById(R.id.ll_profile_other_card);
            introText = profileView.findViewById(R.id.tv_profile_intro);
            fansNumText.setTypeface(fontTypeface);
            followNumText.setTypeface(fontTypeface);
            diamondNumText.setTypeface(fontTypeface);
            starNumText.setTypeface(fontTypeface);
            for (int i = 0; i < medalIds.length; i++) {
                medalIcons[i] = profileView.findViewById(medalIds[i]);
            }

            // If the target is the anchor, the action row is hidden and the homepage link shows
            // only when the viewer is that anchor. If the target is the viewer, only the homepage
            // link shows. For anyone else, only the action row shows.
            if (profileUserId == anchorUid) {
                otherCardLayout.setVisibility(View.GONE);
                if (loginResultInfo.getUserId() == profileUserId) {
                    homepageText.setVisibility(View.VISIBLE);
                } else {
                    homepageText.setVisibility(View.GONE);
                }
            } else if (profileUserId == selfUserId) {
                otherCardLayout.setVisibility(View.GONE);
                homepageText.setVisibility(View.VISIBLE);
            } else {
                otherCardLayout.setVisibility(View.VISIBLE);
                homepageText.setVisibility(View.GONE);
            }

            followIcon.setOnClickListener(this);
            avatarImage.setOnClickListener(this);
            homepageText.setOnClickListener(this);
            profileView.findViewById(R.id.tv_profile_chat).setOnClickListener(this);
            profileView.findViewById(R.id.tv_profile_ta).setOnClickListener(this);
            profileView.findViewById(R.id.tv_profile_homepage).setOnClickListener(this);
            profileView.findViewById(R.id.tv_profile_gift).setOnClickListener(this);

            // Medals and the outfit must be set before the length filter below, because the
            // nickname limit depends on whether the outfit layer ended up visible.
            showMedals(medalUrls);
            showCloth(clothUrl);

            // The nickname is capped at 4 characters when an outfit is shown and at 6 otherwise.
            // TextView applies the filter in setText, so the name set later by bindUserInfo is
            // truncated to that length.
            InputFilter[] filters = new InputFilter[1];
            if (clothLayout.getVisibility() == View.VISIBLE) {
                filters[0] = new InputFilter.LengthFilter(4);
            } else {
                filters[0] = new InputFilter.LengthFilter(6);
            }
            nicknameText.setFilters(filters);
        } else {
            avatarImage = profileView.findViewById(R.id.iv_anonymous_avatar);
            reportText = profileView.findViewById(R.id.tv_anonymous_report);
            nicknameText = profileView.findViewById(R.id.tv_anonymous_nickname);
            reportText.setOnClickListener(this);
        }

        // Binding comes last because bindUserInfo writes into the view fields assigned above.
        bindUserInfo(userInfo);

        return profileView;
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are ignored before any action is taken.
        if (Utils.isDoubleClick())
            return;

        // Every accepted click dismisses the audience list, including clicks that then do nothing.
        audioActivity.dismissAudienceList();

        switch (view.getId()) {
            case R.id.iv_auction_close:
                bottomDialog.dismissIfShowing();
                break;

            case R.id.iv_profile_avatar:
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getThumbAvatar())) {
                    Intent intent = new Intent(audioActivity, ImageDragActivity.class);
                    intent.putExtra("url", userInfo.getThumbAvatar());
                    audioActivity.startActivity(intent);
                }
                break;

            case R.id.iv_profile_follow:
                if (userInfo == null) {
                    break;
                }
                // Relation 0 or 1 sends a follow (1); relations 2 and above send an unfollow (2).
                // The stored relation changes only through updateRelation or a rebind.
                if (userInfo.relation == 0 || userInfo.relation == 1) {
                    //关注
                    audioActivity.followUser(1, profileUserId);
                } else {
                    //取消
                    audioActivity.followUser(2, profileUserId);
                }
                break;

            case R.id.tv_profile_homepage:
            case R.id.tv_user_homepage:
                // Only the card's own homepage button is tracked. Only that button passes
                // isAudioOnly and starts the screen for a result with request code 100; the other
                // link uses a plain start.
                if (view.getId() == R.id.tv_profile_homepage) {
                    Tracker tracker=Tracker.getInstance();
                    TrackEventBuilder builder=TrackEventBuilder.create();
                    builder.withCategory("UserDetail");
                    builder.withPage("ActionToUserPage");
                    builder.withAction("User");
                    builder.withEventType(EventType.Click);
                    tracker.track(builder.build());
                }
                Intent intent = new Intent(audioActivity, CardActivity.class);
                intent.putExtra("id", profileUserId);
                if (view.getId() == R.id.tv_profile_homepage) {
                    intent.putExtra("pushOrPull", audioActivity.isAudioOnly);
                    audioActivity.startActivityForResult(intent, 100);
                } else {
                    audioActivity.startActivity(intent);
                }
                bottomDialog.dismissIfShowing();
                break;

            case R.id.tv_profile_chat:
                // The host activity handles the chat, using the target's id, nickname and avatar.
                audioActivity.openUserProfile(profileUserId, userInfo.nickname, userInfo.avatar);
                bottomDialog.dismissIfShowing();
                break;

            // The sheet is closed first. After the click is tracked, the target's special name is
            // passed to applyGameResult 500 ms later, on a Handler bound to the looper of the
            // thread running this click.
            case R.id.tv_profile_ta:
                bottomDialog.dismissIfShowing();
                Tracker tracker=Tracker.getInstance();
                TrackEventBuilder builder=TrackEventBuilder.create();
                builder.withCategory("Chat");
                builder.withPage("ActionToUserPage");
                builder.withAction("Chat");
                builder.withEventType(EventType.Click);
                tracker.track(builder.build());
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        audioActivity.applyGameResult(userInfo.getSpecialName());
                    }
                }, 500);
                break;

            case R.id.tv_profile_gift:
                // The gift action needs a bound user and the activity's input fragment. If either
                // is missing, nothing happens and the sheet stays open.
                if (userInfo != null && audioActivity != null && audioActivity.inputFragment != null) {
                    bottomDialog.dismissIfShowing();
                    ReceiverUser receiverUser = new ReceiverUser();
                    receiverUser.setUid(userInfo.uid);
                    receiverUser.setNickname(userInfo.getNickname());
                    receiverUser.setRole(userInfo.role);
                    receiverUser.setAvatar(userInfo.thumbAvatar);
                    audioActivity.inputFragment.onUserSelected(receiverUser);
                }
                break;

            case R.id.tvSetRemark:
                if (userInfo != null && audioActivity != null) {
                    // A remark can be set only at relation 2 or 3, which are the followed and
                    // mutual states in the icon mapping. Any other relation shows a toast asking
                    // the viewer to follow first.
                    if (userInfo.relation == 2 || userInfo.relation == 3) {
                        RemarkDialog dialog = new RemarkDialog(context, "Room", "Profile",
                                userInfo.uid, userInfo.getNickname(), this::onRemarkResult);
                        dialog.show();
                    } else {
                        Utils.showAppToastMessage("关注后才能给Ta设置备注名哦~");
                    }
                }
                break;
            case R.id.tv_anonymous_report:
            case R.id.tv_profile_report:
                // Returning here has the same effect as breaking out of the switch, since nothing
                // follows it.
                if (userInfo == null) {
                    return;
                }
                Tracker tracker1=Tracker.getInstance();
                TrackEventBuilder builder1=TrackEventBuilder.create();
                builder1.withCategory("Room");
                builder1.withPage("ActionToUserPage");
                builder1.withAction("Report");
                builder1.withEventType(EventType.Click);
                tracker1.track(builder1.build());
                showReportDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Stores the role that bindUserInfo reads for counter labels and values, and that
     * showReportDialog passes on.
     */
    public void setRole(int role) {
        this.profileRole = role;
    }

    /**
     * Records the target and reads the room id and anchor uid from the activity before requesting.
     * Without anchor info anchorUid is 0, so no target is treated as the anchor.
     */
    public void loadUser(int userId, boolean anonymous) {
        this.profileUserId = userId;

        myRoomId = audioActivity.getRoomId();
        AnchorBean anchorBean = audioActivity.anchorInfo;
        if (null != anchorBean) {
            anchorUid = anchorBean.getAnchor_uid();
        } else {
            anchorUid = 0;
        }
        requestProfile(anonymous);
    }

    /**
     * Clears the reference after stopping, so repeated calls, such as from the dismiss listener,
     * do nothing.
     */
    public void stopClothAnimation() {
        if (clothAnimation != null) {
            clothAnimation.stop();
            clothAnimation = null;
        }
    }
}
