/*
 * Shows another user's profile page, looked up by the int "id" argument, with a collapsing image
 * header and two tabs built from AchievementFragment and PhotoFragment. Each resume fetches the
 * profile and the room money separately. A successful profile response fills the header, posts a
 * CARD_OTHER event and then fetches the fan ranking for the three contributor avatars. Follow and
 * unfollow go out as a RequestTask2 whose handler feeds handleFollowResult, which updates the
 * relation, the follow button and the host activity's result. Saving the avatar runs from a bottom
 * dialog, through a storage-permission request, to a background download into the gallery.
 */
package com.alsania.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.alsania.adapter.TabPagerAdapter;
import com.q.event.EventMessage;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.rendalio.ui.R;
import com.alsania.domain.FansConsumInfo;
import com.alsania.domain.GetFansConsumParser;
import com.alsania.domain.UserBaseInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.fragment.AchievementFragment;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.PhotoFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ContributionActivity;
import com.alsania.ui.show.AudioShowLauncher;
import com.u.utils.DisplayUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.TextFilter;
import com.alsania.utils.UserPermissions;
import com.alsania.utils.Utils;
import com.alsania.utils.AppPreferences;
import com.alsania.view.DialogHelper;
import com.alsania.view.RemarkDialog;
import com.taltatec.request.HttpHelper;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;
import com.renmezo.ImageLoader2;
import app.chat.ChatManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for its own buttons and for the views it inflates for the popup and
 * the avatar dialog, and passes every ViewPager page event on to the tab indicator.
 */
public class CardOtherFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private BaseActivity hostActivity;
    private PopupWindow followPopup;
    private AnimationDrawable clothAnimation;
    private  DialogHelper avatarDialog;
    private AppBarLayout appBarLayout;
    private ImageView backButton;
    private ImageView bgImage;
    private ImageView genderImage;
    private ImageView clothImage;
    private ImageView clothLightImage;
    private ImageView followIcon;
    private TextView nameText;
    private TextView showIdText;
    private TextView copyIdText;
    private TextView shuoshuoText;
    private TextView followNumText;
    private TextView fansNumText;
    private TextView diamondNumText;
    private TextView followText;
    private TextView followLabelText;
    private TextView fansLabelText;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RelativeLayout userMessageLayout;
    private RelativeLayout contributeLayout;
    private RelativeLayout livingStatusLayout;
    private RelativeLayout clothLayout;
    private ImageView firstAvatar;
    private ImageView secondAvatar;
    private ImageView thirdAvatar;
    private  LottieAnimationView livingAnimation;
    private ViewPager viewPager;
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;
    private TabPagerAdapter pagerAdapter;
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter navigatorAdapter;
    private FrameLayout chatButton;
    private FrameLayout sendButton;
    private FrameLayout followButton;
    private FrameLayout liveStatusLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Target user from the "id" argument, 0 when absent; it goes into every request URL and into
     * the child fragments and the activities this page opens.
     */
    private int userId;
    /**
     * Null until the first successful profile response and set back to null on a failed one; most
     * click cases do nothing while it is null.
     */
    private UserPageInfo userInfo;
    /**
     * Local copy of the profile relation (0, 1, 2 or 3, as labelled in updateFollowButton);
     * handleFollowResult changes it and writes it back into userInfo.
     */
    private int relation;
    /**
     * 1 means follow and 2 means unfollow; requestFollowAction sets it before sending, and
     * handleFollowResult reads it to pick the relation change.
     */
    private int followAction;
    /**
     * Taken from the fan-rank response and passed unchanged to ContributionActivity; still null if
     * that response has not arrived.
     */
    private String hiddenRank;
    /**
     * When true, tapping the live indicator shows a toast instead of opening the user's room.
     */
    private boolean pushOrPull;// true 推流 false 拉流
    /**
     * Stops requestUserPageInfo from starting a second request while one is pending; its response
     * clears it, and so does handleFollowResult.
     */
    private boolean requesting = false;
    /**
     * Thumbnail URL copied after each successful profile load; saveAvatarPic downloads this one,
     * not the styled avatar shown in bgImage.
     */
    private String thumbAvatar;

    /**
     * Passed to hostActivity.addTask with the follow request; every message it receives is
     * unpacked as what, obj and arg1 for handleFollowResult.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (handler == null) {
                return;
            }
            handleFollowResult(message.what, message.obj, message.arg1);
        }
    };


    /**
     * The bundle is read in onCreate: int "id" for the user and an optional boolean "pushOrPull".
     */
    public static CardOtherFragment newInstance(Bundle b) {
        CardOtherFragment hostOtherFragment = new CardOtherFragment();
        hostOtherFragment.setArguments(b);
        return hostOtherFragment;
    }

    /**
     * Application context of the host activity, used for toasts, image loading, inflating the
     * popup and building intents.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts until onDestroy, so SHOW_CLOTH events are received for the whole
        // created lifetime of the fragment, not just while it is resumed.
        EventBus.getDefault().register(this);
        // Assumes the host is a BaseActivity and that arguments were set through newInstance.
        hostActivity = (BaseActivity) getActivity();
        context = hostActivity.getApplicationContext();
        userId = getArguments().getInt("id", 0);
        pushOrPull = getArguments().getBoolean("pushOrPull", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume means that coming back from the follow, fans or contribution
        // screens shows fresh counts and relation.
        refreshData();
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.activity_card_other, null);
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    protected void initView() {
        // titles and fragments are parallel lists: index i of titles labels the tab for index i of
        // fragments. Both are filled before the adapter and indicator are built, because the
        // indicator's getCount reads titles.size().
        titles = new ArrayList<>();
        fragments = new ArrayList<>();
        titles.add("成就");
        titles.add("靓照");
        fragments.add(AchievementFragment.newInstance(userId));
        fragments.add(PhotoFragment.newInstance(userId));

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsingToolBar_card_other);
        toolbar = (Toolbar) findViewById(R.id.card_other_toolbar);
        StatusBarUtils.setStatusBarPadding(getActivity(), toolbar);
        backButton = (ImageView) findViewById(R.id.iv_toolbar_back);
        backButton.setOnClickListener(this);
        liveStatusLayout = (FrameLayout) findViewById(R.id.fl_live_status);
        magicIndicator = (MagicIndicator) findViewById(R.id.card_other_indicator);
        viewPager = (ViewPager) findViewById(R.id.search_viewpager);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        bgImage = (ImageView) findViewById(R.id.iv_bg_image);
        toolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        genderImage = (ImageView) findViewById(R.id.iv_card_other_gender);
        clothImage = (ImageView) findViewById(R.id.iv_user_cloth);
        clothLightImage = (ImageView) findViewById(R.id.iv_cloth_light);
        firstAvatar = (ImageView) findViewById(R.id.iv_contribute_first);
        secondAvatar = (ImageView) findViewById(R.id.iv_contribute_second);
        thirdAvatar = (ImageView) findViewById(R.id.iv_contribute_third);
        nameText = (TextView) findViewById(R.id.tv_card_other_name);
        showIdText = (TextView) findViewById(R.id.tv_card_other_showId);
        copyIdText = (TextView) findViewById(R.id.tv_card_other_copyId);
        shuoshuoText = (TextView) findViewById(R.id.tv_card_other_shuoshuo);
        followNumText = (TextView) findViewById(R.id.tv_card_other_follow_num);
        followLabelText = (TextView) findViewById(R.id.tv_card_other_follow_text);
        fansNumText = (TextView) findViewById(R.id.tv_card_other_fans_num);
        fansLabelText = (TextView) findViewById(R.id.tv_card_other_fans_text);
        diamondNumText = (TextView) findViewById(R.id.tv_card_other_send_diamond_num);
        livingStatusLayout = (RelativeLayout) findViewById(R.id.rl_other_living_status);
        contributeLayout = (RelativeLayout) findViewById(R.id.rl_other_contribute);
        userMessageLayout = (RelativeLayout) findViewById(R.id.rlUserMessage);
        followText = (TextView) findViewById(R.id.tv_other_follow);
        followIcon = (ImageView) findViewById(R.id.iv_other_follow);
        clothLayout = (RelativeLayout) findViewById(R.id.rl_cloth);
        chatButton = (FrameLayout) findViewById(R.id.btn_other_chat);
        sendButton = (FrameLayout) findViewById(R.id.btn_other_send);
        followButton = (FrameLayout) findViewById(R.id.btn_other_follow);

        // The remark entry is shown only when the page is not the logged-in user's own profile.
        if(userId != AppPreferences.getLoginInfo().getUserId()){
            View tvSetRemark = findViewById(R.id.tvSetRemark);
            tvSetRemark.setVisibility(View.VISIBLE);
            tvSetRemark.setOnClickListener(this);
        }

        livingAnimation = (LottieAnimationView) findViewById(R.id.other_lottie_living);
        // The animation is loaded here once; bindUserInfo plays or cancels it depending on the
        // user's anchor and online state.
        livingAnimation.setAnimation("lottie/card_other_living.json");
        livingStatusLayout.setOnClickListener(this);
        livingAnimation.setOnClickListener(this);
        copyIdText.setOnClickListener(this);
        chatButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        followNumText.setOnClickListener(this);
        followLabelText.setOnClickListener(this);
        fansNumText.setOnClickListener(this);
        fansLabelText.setOnClickListener(this);
        contributeLayout.setOnClickListener(this);
        bgImage.setOnClickListener(this);

        // Sizes the header from the screen width before the pager is attached; requestRoomMoney
        // runs it again after it changes the contributor row's visibility.
        adjustHeaderLayout();
        // The adapter is given the activity's fragment manager and the two lists built above.
        pagerAdapter = new TabPagerAdapter(hostActivity.getSupportFragmentManager(), titles,
                fragments);
        viewPager.setAdapter(pagerAdapter);
        initMagicIndicator();
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //verticalOffset负值代表向上滑动的距离
                 int index = DisplayUtils.dp2px(200.0F) - toolbar.getHeight();
                 String str = "verticalOffset:" + Math.abs(verticalOffset);
                 String s = "index:" + index;

                // The bar turns white once the upward scroll reaches 200dp minus the toolbar
                // height; for example, with 200dp = 600px and a 168px toolbar the switch happens
                // at an offset of 432px, and scrolling back below that restores the transparent
                // bar, the white back icon and the dark status bar.
                if (index <= Math.abs(verticalOffset)) {
                    //滑过index，显示白色标题栏
                    toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
                    backButton.setImageResource(R.drawable.icon_back_black);
                    toolbarTitle.setVisibility(View.VISIBLE);
                    StatusBarUtils.setLightStatusBar(hostActivity);
                    StatusBarUtils.setStatusBarColor(hostActivity,Color.parseColor("#ffffff"));
                } else {
                    //小于index，透明标题栏并隐藏标题
                    toolbar.setBackgroundColor(Color.parseColor("#00000000"));
                    backButton.setImageResource(R.drawable.icon_back_white);
                    toolbarTitle.setVisibility(View.GONE);
                    StatusBarUtils.setDarkStatusBar(hostActivity);
                    StatusBarUtils.setStatusBarColor(hostActivity,Color.parseColor("#00000000"));
                }
            }
        });
    }

    /**
     * Runs on the main thread, so it may update views; only SHOW_CLOTH events with a non-null
     * payload are handled, and that payload is cast to String as the cloth image URL.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleMessage(EventMessage event) {
        if (event == null) {
            return;
        }

        if (event.getType() == EventMessage.EventType.SHOW_CLOTH) {
            if (event.getObject() != null) {
                showClothImage((String) event.getObject());
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Most cases need userInfo, which is set only after a profile response; a return or a
        // break in these cases has the same effect.
        switch (view.getId()) {

            case R.id.iv_toolbar_back://返回
                hostActivity.finish();
                break;
            case R.id.tv_card_other_copyId://复制id
                // Copies the displayed show id, the same value rendered as "ID:" in the header.
                if (userInfo != null) {
                    copyToClipboard("" + userInfo.getReferee_showid());
                }
                break;
            case R.id.iv_bg_image:
                if(userInfo == null){
                    return;
                }
                // The dialog's save and cancel rows route back into this method through the two
                // tv_other_avatar cases at the end.
                showAvatarDialog();
                break;
            case R.id.tv_card_other_follow_num://关注数
            case R.id.tv_card_other_follow_text:// 关注文案
                if(userInfo == null){
                    return;
                }
                Intent intent = new Intent(context, MyFollowActivity.class);
                intent.putExtra("id",userId);
                startActivity(intent);
                break;
            case R.id.tv_card_other_fans_num://粉丝数
            case R.id.tv_card_other_fans_text://粉丝文案
                if(userInfo == null){
                    return;
                }
                Intent intentFull = new Intent(context, MyFansActivity.class);
                intentFull.putExtra("id",userId);
                startActivity(intentFull);
                break;
            case R.id.tvSetRemark:
                if(userInfo != null && activity != null){
                    // A remark can be set only when the relation is 2 or 3, i.e. when the current
                    // user follows this one; otherwise a toast asks them to follow first.
                    if(userInfo.getRelation() == 2 || userInfo.getRelation() ==3 ) {
                        new RemarkDialog(requireActivity(),
                                "Me",
                                "Profile",
                                userInfo.getUid(),
                                userInfo.getUsername(),
                                (result,message, remark) -> {
                                    onRemarkResult(result,message, remark);
                                }).show();
                    }else {
                        Utils.showAppToastMessage("关注后才能给Ta设置备注名哦~");
                    }
                }
                break;
            case R.id.rl_other_living_status:
            case R.id.other_lottie_living:
                if(userInfo !=null){
                    // While pushOrPull is set, jumping to another room is refused with a toast.
                    if (pushOrPull) {
                        Utils.showAppToastMessage("直播期间不能跳转房间哦");
                    } else {
                        AudioShowLauncher.openRoomSimple(
                                getActivity(),
                                userInfo.getRoomid(),
                                userInfo.getBigAvatar()
                        );
                    }
                }
                break;
            case R.id.rl_other_contribute://点击贡献值
                if(userInfo == null){
                    return;
                }
                Intent intentContribution = new Intent();
                intentContribution.setClass(context, ContributionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("id", userId);
                // The contribution screen receives the same userId, the hiddenRank from the
                // fan-rank response, and type 0.
                bundle.putString("hiddenRank", hiddenRank);
                bundle.putInt("type", 0);
                intentContribution.putExtras(bundle);
                startActivity(intentContribution);
                break;
            case R.id.btn_other_send://送礼
                if (userInfo != null){
                    // Send and chat open the same chat with the same user fields; the two cases
                    // differ only in the final argument, 2 here and 1 below.
                    ChatManager.openChatWithSkipType(hostActivity, userInfo.getUid(),
                            userInfo.getAvatar(), userInfo.getUsername(), userInfo.getGender(),2);
                }
                break;
            case R.id.btn_other_chat://私聊
               if (userInfo != null){
                   ChatManager.openChatWithSkipType(hostActivity, userInfo.getUid(), userInfo.getAvatar(),
                           userInfo.getUsername(), userInfo.getGender(),1);
               }
                break;
            case R.id.btn_other_follow://关注
                if(userInfo == null){
                    return;
                }
                // Relation 0 or 1 follows at once with action 1; relation 2 or 3 first shows the
                // confirmation popup, whose button arrives in the tv_cancel_focus_on case.
                if (userInfo.getRelation() == 0||userInfo.getRelation() == 1) {
                    requestFollowAction(1);
                }else if (userInfo.getRelation() == 2||userInfo.getRelation() == 3) {
                    showCancelFocusPopup();
                }
                break;
            case R.id.tv_cancel_focus_on:
                // Checks the relation again before sending the unfollow request (action 2), then
                // closes the popup and drops it so the next tap builds a new one.
                if(userInfo != null && (userInfo.getRelation() == 2|| userInfo.getRelation() == 3)){

                    requestFollowAction(2);
                    followPopup.dismiss();
                    followPopup = null;
                }
                break;
            case R.id.tv_other_avatar_save:
                // Starts the permission request and closes the dialog straight away; the save
                // itself waits for the permission callback.
                requestStoragePermission();
                avatarDialog.dismissIfShowing();
                break;
            case R.id.tv_other_avatar_cancel:
                avatarDialog.dismissIfShowing();
                break;
        }
    }

    /**
     * Runs on the background thread started by saveAvatarPic. It downloads the bitmap
     * synchronously and returns with no file written if that yields null; otherwise it writes a
     * full-quality JPEG named by the current millisecond into a folder under external storage and
     * then adds that file to the system image store.
     */
    private void saveImageToGallery(String thum) {
        File appDir = new File(Utils.getExternalStoragePath(), "Boohee");
        if (!appDir.exists()) {
            // mkdir creates only the last folder level, so the external storage path must already
            // exist.
            appDir.mkdir();
        }
        Bitmap bitmap = downloadBitmap(thum);
        if (bitmap == null) {
            return;
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Measuring with 0,0 gives the popup's natural height before it is shown, so it can be placed
     * just above the follow button: y = button top in window − popup height + 3dp. For example, a
     * button top at 1500px, a 120px popup and 3dp = 9px give y = 1389, right-aligned by
     * Gravity.END with x offset 0.
     */
    private void showCancelFocusPopup() {
        View contentView = View.inflate(context, R.layout.cancel_focus_on, null);
        TextView tvCancelFocusOn = contentView.findViewById(R.id.tv_cancel_focus_on);
        tvCancelFocusOn.setOnClickListener(this);
        contentView.measure(0, 0);
        int popupHeight = contentView.getMeasuredHeight();
        followPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        followPopup.setBackgroundDrawable(new BitmapDrawable());
        int[] location = new int[2];
        followButton.getLocationInWindow(location);
        followButton.measure(0, 0);
        followPopup.setClippingEnabled(true);
        // Focusable together with a background drawable lets the popup receive the back key and
        // close on an outside touch.
        followPopup.setFocusable(true);
        followPopup.setAnimationStyle(R.style.dancer_popwindow_anim_style);
        followPopup.showAtLocation(
                followButton,
                Gravity.END | Gravity.TOP,
                0,
                location[1] - popupHeight + DisplayUtils.dp2pxForContext(context, 3.0F));
    }

    /**
     * An empty URL or the literal string "null" hides the cloth overlay and stops and forgets the
     * light animation; any other value shows the overlay, starts the animation and loads the
     * image. The cast assumes clothLightImage's drawable is an AnimationDrawable.
     */
    public void showClothImage(String clothUrl) {
        if (TextUtils.isEmpty(clothUrl) || clothUrl.equals("null")) {
            clothLayout.setVisibility(View.GONE);
            stopClothAnimation();
            clothAnimation = null;
        } else {
            clothAnimation = (AnimationDrawable) clothLightImage.getDrawable();
            clothLayout.setVisibility(View.VISIBLE);
            startClothAnimation();
            ImageLoader2.loadImageFromView(clothUrl, clothImage);
        }
    }

    /**
     * Guarded on null and on the running state, so repeated calls are harmless no-ops.
     */
    private void startClothAnimation() {
        if (clothAnimation != null && !clothAnimation.isRunning()) {
            clothAnimation.start();
        }
    }

    public void stopClothAnimation() {
        if (clothAnimation != null && clothAnimation.isRunning()) {
            clothAnimation.stop();
        }
    }

    /**
     * All three slots are reset to their default images first, so missing or null entries keep the
     * placeholder; with two ranks, for example, the third slot keeps its default.
     */
    private void showContributeAvatars(ArrayList<FansConsumInfo> fansRanks, String hiddenRank) {
        this.hiddenRank = hiddenRank;
        ImageLoader2.loadResImageCropped(context, R.drawable.icon_contribute_first_default_avatar,      firstAvatar);
        ImageLoader2.loadResImageCropped(context, R.drawable.icon_contribute_second_default_avatar, secondAvatar);
        ImageLoader2.loadResImageCropped(context, R.drawable.icon_contribute_third_default_avatar, thirdAvatar);
        if (fansRanks != null) {
            if (fansRanks.size() > 0 && fansRanks.get(0) != null) {
                ImageLoader2.loadImageCropped(context, fansRanks.get(0).getAvatar(), firstAvatar);
            }
            if (fansRanks.size() > 1 && fansRanks.get(1) != null) {
                ImageLoader2.loadImageCropped(context, fansRanks.get(1).getAvatar(), secondAvatar);
            }
            if (fansRanks.size() > 2 && fansRanks.get(2) != null) {
                ImageLoader2.loadImageCropped(context, fansRanks.get(2).getAvatar(), thirdAvatar);
            }
        }
    }

    /**
     * Only a response whose status equals ApiEndpoints.successCode updates the avatars, using the
     * "fansRanks" list and the "hiddenRank" string from the result map; any other status leaves
     * the previous avatars in place.
     */
    protected void handleFansRankResult(Object statusObject) {
        HashMap<String, Object> result = (HashMap<String, Object>) statusObject;
        if (result != null) {
            int status = (int) result.get(ApiEndpoints.statusCodeKey);
            if (status == ApiEndpoints.successCode) {
                ArrayList<FansConsumInfo> fansRanks = (ArrayList<FansConsumInfo>) result.get("fansRanks");
                String hiddenRank = (String) result.get("hiddenRank");
                showContributeAvatars(fansRanks, hiddenRank);
            }
        }
    }

    /**
     * The background image is square, with height equal to the screen width. The collapsing area
     * is that width plus the measured height of the user-info block, e.g. 1080 + 600 = 1680px. The
     * live indicator's top margin is width − 82dp, e.g. 1080 − 246 = 834px at density 3, placing
     * it near the bottom of the image, 12dp in from the right.
     */
    private void adjustHeaderLayout() {
        int screenWidth = Utils.getScreenRealWidth();
        //背景图高度取屏幕宽度
        bgImage.getLayoutParams().height = screenWidth;

        //CollapsingToolbarLayout 高度为背景图的高度加上“内容区域”的高度
        userMessageLayout.measure(0,0);
        int message = userMessageLayout.getMeasuredHeight();
        collapsingToolbar.getLayoutParams().height = message + screenWidth;

        //按背景图高度重新定位直播状态区域
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) liveStatusLayout.getLayoutParams();
        layoutParams.setMargins(0, screenWidth - DisplayUtils.dp2px(82.0F), DisplayUtils.dp2px(12.0F), 0);
        liveStatusLayout.setLayoutParams(layoutParams);
    }

    /**
     * Relation has already been updated when this runs. followType is 1 when the user is now
     * followed (2 or 3) and 2 otherwise, and followAction is set to the next action the button
     * would send. It sets the host's result and refreshes the button; it does not finish the
     * activity.
     */
    private void finishWithFollowResult() {
        int followType = 1;
        if (relation == 2|| relation == 3) {
            followType = 1;
            followAction = 2;
        } else {
            followType = 2;
            followAction = 1;
        }
        Intent intent = new Intent();
        intent.putExtra("followType", followType);
        intent.putExtra("id", userId);
        hostActivity.setResult(Activity.RESULT_OK, intent);
        updateFollowButton();
    }

    /**
     * Any relation other than 0, 1 or 2 falls through to the mutual style.
     */
    private void updateFollowButton() {
        if (userInfo != null) {
            if (userInfo.getRelation() == 0) {//0未关注
                followButton.setBackgroundResource(R.drawable.icon_other_unfollow);
                followText.setText("关注");
                followText.setTextColor(Color.parseColor("#ffffff"));
                followIcon.setImageResource(R.drawable.icon_other_quguanzhu);
            } else if (userInfo.getRelation() == 1) {//1粉丝
                followButton.setBackgroundResource(R.drawable.icon_other_unfollow);
                followText.setText("回关");
                followText.setTextColor(Color.parseColor("#ffffff"));
                followIcon.setImageResource(R.drawable.icon_other_quguanzhu);

            } else if (userInfo.getRelation() == 2) {//2关注
                followButton.setBackgroundResource(R.drawable.icon_other_followed);
                followText.setText("已关注");
                followText.setTextColor(Color.parseColor("#444444"));
                followIcon.setImageResource(R.drawable.icon_other_guanzhu);

            } else {//3互相
                followButton.setBackgroundResource(R.drawable.icon_other_followed);
                followText.setText("互粉");
                followText.setTextColor(Color.parseColor("#444444"));
                followIcon.setImageResource(R.drawable.icon_other_guanzhu);
            }
        }
    }

    private void bindUserInfo(UserPageInfo userInfo) {
        nameText.setText(userInfo.getUsername());
        toolbarTitle.setText(userInfo.getUsername());

        // For an avatar containing '@', the part before the first '@' gets "@!" plus the avatar
        // style appended, with "style_1000" used when the style is empty; e.g. "a.jpg@x" becomes
        // "a.jpg@!style_1000". If nothing comes before the '@', the whole avatar string is used as
        // is.
        if (userInfo.getAvatar() != null && userInfo.getAvatar().contains("@")) {

            String style = TextUtils.isEmpty(ResourceManager.getAvatarStyle()) ? "style_1000" : ResourceManager.getAvatarStyle();
            String bgAvatar = userInfo.getAvatar().split("@")[0].length() > 0 ? userInfo.getAvatar().split("@")[0] + "@!" + style : userInfo.getAvatar();
            ImageLoader2.loadImageWithSize(context, bgAvatar, R.drawable.icon_login1, R.drawable.icon_login1, bgImage);

        } else {
            ImageLoader2.loadImageWithSize(context, userInfo.getAvatar(), R.drawable.icon_login1, R.drawable.icon_login1, bgImage);
        }

        // Any gender value other than 1 shows the girl icon.
        if (userInfo.getGender() == 1) {//等于 1 男
            genderImage.setImageResource(R.drawable.icon_gender_boy);
        } else {
            genderImage.setImageResource(R.drawable.icon_gender_girl);
        }
        showIdText.setText("ID:" + userInfo.getReferee_showid());
        // The intro is passed through TextFilter before it is displayed.
        shuoshuoText.setText(TextFilter.getInstance().filter(userInfo.getIntro()));
        followNumText.setText("" + userInfo.getFollowings());
        fansNumText.setText("" + userInfo.getFollowers());
        diamondNumText.setText("" + userInfo.getSpendmoney());

        // An online anchor shows the playing Lottie view; an offline anchor shows the static
        // live-status row; a non-anchor hides both. Both views open the room when tapped.
        if (userInfo.getIs_anchor() == 1) {
            if(userInfo.getOnline() == 1){
                livingStatusLayout.setVisibility(View.GONE);
                livingAnimation.setVisibility(View.VISIBLE);
                livingAnimation.playAnimation();
            }else {
                livingStatusLayout.setVisibility(View.VISIBLE);
                livingAnimation.setVisibility(View.GONE);
                if(livingAnimation.isAnimating()){
                    livingAnimation.cancelAnimation();
                }
            }
        }else {
            livingStatusLayout.setVisibility(View.GONE);
            livingAnimation.setVisibility(View.GONE);
            if(livingAnimation.isAnimating()){
                livingAnimation.cancelAnimation();
            }
        }
        // Refreshes the follow button last, so it always matches the relation just bound.
        updateFollowButton();
    }

    private void copyToClipboard(String str) {
        // Uses the activity's clipboard service, labels the clip "text", then shows a toast at the
        // top of the screen.
        ClipboardManager clipboard = (ClipboardManager) hostActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("text", str);
        clipboard.setPrimaryClip(clipData);
        Utils.showToastTop("已复制ID");
    }
    private void showAvatarDialog() {
        // A new DialogHelper replaces the field on each call; the save and cancel handlers dismiss
        // whichever dialog is stored there.
        avatarDialog = new DialogHelper();
        View view = View.inflate(hostActivity, R.layout.dialog_other_avatar, null);
        TextView saveAvatar = (TextView) view.findViewById(R.id.tv_other_avatar_save);
        TextView cancel = (TextView) view.findViewById(R.id.tv_other_avatar_cancel);
        cancel.setOnClickListener(this);
        saveAvatar.setOnClickListener(this);

        avatarDialog.showDialog(hostActivity, view, 1f,
                Gravity.BOTTOM, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.animationStyle);
    }

    /**
     * Runs after a failed profile load: it blanks the header text, hides both live indicators and
     * resets each child tab. The follow button, cloth overlay and contributor avatars keep their
     * previous state.
     */
    private void clearUserInfo() {
        nameText.setText("");
        toolbarTitle.setText("");
        showIdText.setText("ID:");
        shuoshuoText.setText("");
        followNumText.setText("");
        fansNumText.setText("");
        diamondNumText.setText("");

        livingStatusLayout.setVisibility(View.GONE);
        livingAnimation.setVisibility(View.GONE);
        if(livingAnimation.isAnimating()){
            livingAnimation.cancelAnimation();
        }

        for (int i = 0; i < fragments.size(); i++) {
            if (fragments.get(i) instanceof AchievementFragment) {
                ((AchievementFragment) fragments.get(i)).clearAchievements();;

            }else if(fragments.get(i) instanceof  PhotoFragment){
                ((PhotoFragment) fragments.get(i)).resetState();;
            }
        }
    }

    private void requestFollowAction(int action) {
        // Stored before sending so handleFollowResult knows which relation change to apply; the
        // request carries the target uid as "fuid" and the action as "type". Callers check
        // userInfo for null first.
        followAction = action;
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("fuid", userInfo.getUid());
        map.put("type", action);
        // handleFollowResult acts only on the id given here, which it matches in its switch.
        RequestTask2 task = new RequestTask2(10052, map);
        hostActivity.addTask(task, context, handler);
    }

    private void requestFansRank() {
        // The URL is built by filling userId into the rank path; the GET sends no parameters, and
        // its parsed result goes to handleFansRankResult.
        String url = BaseHttpRequest.resolveUrl(String.format(ApiEndpoints.userRankInfoPath, userId), 1);
        RequestParams params = new RequestParams();
        GetFansConsumParser parser = new GetFansConsumParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, context);
        request.sendGet(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object statusObject) {
                handleFansRankResult(statusObject);
            }
        });

    }

    /**
     * A blocking network read, so it is called only from the background thread; it returns null on
     * a malformed URL, on an IO error, or when the stream cannot be decoded.
     */
    private Bitmap downloadBitmap(String url) {
        URL imageURl = null;
        Bitmap bitmap = null;
        try {
            imageURl = new URL(url);
            InputStream is = imageURl.openStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void requestRoomMoney() {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("type", 1);
        // Only code 0 is handled: the "str" field is parsed as an integer amount,
        // UserPermissions.canAccessFanList decides whether the contributor row is shown, and the
        // header is then resized.
        HttpHelper.getRequestWithCallback(String.format("/v2/yrooms/%d/rvg/money", userId), new HashMap<>(), this).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse data) {
                if (code == 0) {
                    int money =
                            Integer.parseInt(data.getString("str"));
                    if (UserPermissions.canAccessFanList(userId, money)) {
                        contributeLayout.setVisibility(View.VISIBLE);
                    } else {
                        contributeLayout.setVisibility(View.GONE);
                    }
                    adjustHeaderLayout();
                }
            }
        });
    }

    private void requestUserPageInfo(int userId) {
        // Calls arriving while a request is pending are dropped rather than queued.
        if (requesting) {
            return;
        }
        requesting = true;
        HashMap<String, Object> params = new HashMap<>();
        HttpHelper.getRequest(String.format(ApiEndpoints.appBaseInfoPath, userId), params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String msg, BaseResponse data) {
                requesting = false;
                if (code == 0) {
                    // The first success creates userInfo; later successes update the same object
                    // in place.
                    if (userInfo == null) {
                        userInfo = new UserPageInfo();
                    }
                    UserBaseInfo baseInfo = data.parseData(UserBaseInfo.class);
                    userInfo.updateByUserBaseInfo(baseInfo);
                    // Copies the relation into the field that handleFollowResult changes.
                    relation = userInfo.getRelation();
                    bindUserInfo(userInfo);
                    thumbAvatar = userInfo.getThumbAvatar();
                    // Publishes the loaded profile to other subscribers, then chains the fan-rank
                    // request, so the contributor avatars reload only after a successful profile
                    // load.
                    EventBus.getDefault().post(new EventMessage(EventMessage.EventType.CARD_OTHER, userInfo));
                    requestFansRank();
                } else {
                    // On failure the server message is shown, the profile reference is dropped and
                    // the header is cleared.
                    Utils.showToastMessage(context, msg);
                    userInfo = null;
                    clearUserInfo();
                }
            }
        });


    }

    private void refreshData() {
        // The two requests run independently, and their responses may arrive in either order.
        requestUserPageInfo(userId);
        requestRoomMoney();
    }

    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(hostActivity);
        // The tab count follows titles; each title tap moves the pager, and the three page
        // callbacks below send pager movement back to the indicator.
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles != null ? titles.size() : 0;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setRoundRadius(context.getResources().getDimension(R.dimen.magic_indicator_height));
                indicator.setYOffset(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 8.0));
                indicator.setColors(context.getResources().getColor(R.color.BlackColor));
                return indicator;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView titleView = new SimplePagerTitleView(context);
                titleView.setText(titles.get(index));
                titleView.setNormalColor(context.getResources().getColor(R.color.tag_normal_color));
                titleView.setTextSize(16);
                titleView.setSelectedColor(context.getResources().getColor(R.color.logo_text_color));
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return titleView;
            }
        };
        commonNavigator.setAdapter(navigatorAdapter);
        commonNavigator.setLeftPadding(2);
        commonNavigator.setRightPadding(2);
        magicIndicator.setNavigator(commonNavigator);
    }

    /**
     * Forwarding all three ViewPager callbacks keeps the indicator line and the title colours in
     * step with swipes.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        magicIndicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        magicIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        magicIndicator.onPageSelected(position);
    }

    /**
     * Called from the handler with (message.what, message.obj, message.arg1). Only request id
     * 10052, the follow/unfollow task, is acted on. A return code equal to
     * ApiEndpoints.successCode or -770 is treated as success. Any other code shows the server
     * message.
     */
    public void handleFollowResult(Object... result) {
        // Cleared here as well, even though only requestUserPageInfo sets it.
        requesting = false;
        int actionId = (int) result[0];
        // A null status map does nothing beyond clearing the flag.
        HashMap<String, Object> status = (HashMap<String, Object>) result[1];
        if (status != null) {

            int retCode = (int) status.get(ApiEndpoints.statusCodeKey);
            String msg = (String) status.get(ApiEndpoints.messageKey);
            switch (actionId) {
                case 10052:
                    // Follow moves relation 1 to 3 and 0 to 2; unfollow moves 2 to 0 and 3 to 1;
                    // any other value stays the same. For example, a fan (1) who follows becomes
                    // mutual (3), followAction becomes 2, and the button shows the mutual style.
                    if (retCode == ApiEndpoints.successCode || retCode == -770) {
                        //follow
                        if (followAction == 1) {
                            followAction = 2;
                            if(relation == 1){
                                relation = 3;
                            }else if(relation == 0){
                                relation = 2;
                            }
                            userInfo.setRelation(relation);

                            finishWithFollowResult();
                            Utils.showToastRes(context, R.string.affinity_focus_on);


                        } else if (followAction == 2) {
                            // finishWithFollowResult sets followAction again from the new
                            // relation, giving the same value as this line.
                            followAction = 1;
                            if(relation == 2){
                                relation = 0;
                            }else if(relation == 3){
                                relation = 1;
                            }
                            userInfo.setRelation(relation);

                            finishWithFollowResult();
                            Utils.showToastRes(context, R.string.affinity_unfocus_on);

                        }
                    } else {
                        Utils.showToastMessage(context, msg);
                    }
                    break;
            }
        }

    }

    /**
     * On success the remark replaces the shown name; on failure the server message is shown, or a
     * default text when it is empty.
     */
    private void onRemarkResult(boolean result, String message, String remark) {
        if(result){
            updateUsername(remark);
        }else{
            Utils.showAppToastMessage(TextUtils.isEmpty(message) ? "修改备注名失败" : message);
        }
    }

    /**
     * Ignores an empty remark or a missing profile; otherwise it changes only the local username
     * and rebinds the whole header, so both the name and the toolbar title show the remark.
     */
    private void updateUsername(String remark) {
        if(userInfo == null || TextUtils.isEmpty(remark)){
            return;
        }
        userInfo.setUsername(remark);
        bindUserInfo(userInfo);
    }

    private void requestStoragePermission() {
        // Created on first use and kept in the field declared at the end of the class.
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(hostActivity);
        }
        // The save runs only when every requested permission is granted; a denial is ignored
        // without any message.
        permissionHelper.requestPermissionsFromFragment(
                this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        saveAvatarPic();
                    }

                    @Override
                    public void onDenied(String permission) {
                    }
                });

    }

    /**
     * 保存头像到相册
     */
    private void saveAvatarPic() {
        // Downloading and writing happen off the main thread; the toast below appears as soon as
        // the thread starts, not when the file has been saved.
        new Thread(new Runnable() {
            @Override
            public void run() {
                saveImageToGallery(thumbAvatar);
            }
        }).start();
        Utils.showToastRes(context, R.string.save_guest_pic);
    }

    /**
     * Created lazily by requestStoragePermission and reused for later saves.
     */
    private PermissionManager permissionHelper;
}
