/*
 * Shows the logged-in user's own profile card (avatar, name, counts, wealth figures, top
 * contributors, cloth image and red dots) and routes each tap on it to another screen or web page.
 * onViewCreated and onResume each start four loads: user base info through an HttpHelper observer,
 * army and profile-extra tasks queued on the host activity with this fragment's handler, and a
 * privilege request through BaseHttpRequest. Queued-task results come back as messages and reach
 * handleTaskResult, keyed by task id. Direct request results go to handlePrivilegeResponse and
 * handleFansContribution. Those handlers fill the shared fields userPageInfo, wealthInfo, starInfo
 * and armyGroupId, which later clicks read. Changing the avatar runs as a chain: dialog,
 * permission, capture or pick, crop, then upload task 1013, then a reload of user info.
 */
package com.alsania.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.q.event.EventMessage;
import com.app.file.FileCallback;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.domain.FansConsumInfo;
import com.alsania.domain.GetFansConsumParser;
import com.alsania.domain.GetPrivilegeParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.domain.UserBaseInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.domain.WealthInfo;
import com.alsania.my.activity.PrettySignActivity;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.servicecenter.ServiceCenterManager;
import com.alsania.resource.ResourceManager;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ContributionActivity;
import com.alsania.ui.ConvertMoneyActivity;
import com.alsania.ui.FragmentContainerActivity;
import com.alsania.ui.HtmlDisplayActivity;
import com.alsania.ui.HtmlX5DisplayActivity;
import com.alsania.ui.JoinTeamGroupActivity;
import com.alsania.ui.ManageMoreActivity;
import com.alsania.ui.MedalMoreActivitys;
import com.alsania.ui.MotoringMoreActivity;
import com.alsania.ui.MyClothActivity;
import com.alsania.ui.ProfileActivity;
import com.alsania.ui.TeamPersonActivity;
import com.alsania.ui.VipMoreActivity;
import com.alsania.ui.WardMoreActivity;
import com.alsania.ui.activity.MyFansActivity;
import com.alsania.ui.activity.MyFollowActivity;
import com.alsania.ui.activity.MyPhotoActivity;
import com.alsania.ui.activity.UserLevelActivity;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.ui.show.GiftPackActivity;
import com.alsania.utils.AppNavigator;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.TextFilter;
import com.alsania.utils.ThemeColors;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.ImmersiveStatusBar;
import com.taltatec.request.HttpHelper;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;
import com.renmezo.ImageLoader2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CardOwnFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * fragment; tasks queued through hostActivity.addTask report back by posting here.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (handler == null)
                return;
            // msg.what carries the task id. 101 is dropped and every other id is passed on as (id,
            // result map, arg1), so handleTaskResult finds the id at obj[0] and the map at obj[1].
            switch (msg.what) {
                case 101:
                    break;
                default:
                    handleTaskResult(msg.what, msg.obj, msg.arg1);
                    break;
            }
        }
    };
    private ImmersiveStatusBar statusBar;
    private BaseActivity hostActivity;
    private Context context;
    private AssetManager assetManager;
    private Typeface typeface;
    /**
     * Set from the "armyGroupId" of a successful task 200029; while it stays 0, the juntuan taps
     * open the join screen instead of the team screen.
     */
    private int armyGroupId;
    /**
     * Null until a user-info load succeeds, saved state is restored or result 512 brings one back;
     * the header, liangzhao, copy-ID and living taps do nothing while it is null.
     */
    private UserPageInfo userPageInfo;
    /**
     * Built from the "anchor_info" JSON of the privilege response; the level tap opens
     * UserLevelActivity only when this and wealthInfo are both set.
     */
    private WealthInfo starInfo;
    /**
     * Built from the "exp_info" JSON of the privilege response and passed to UserLevelActivity
     * together with starInfo.
     */
    private WealthInfo wealthInfo;
    /**
     * Loaded in onCreate and reloaded on every non-visitor onResume; its user id and show id feed
     * the fans, follow and butler taps and the customer-service dot lookup.
     */
    private LoginResultInfo loginInfo;
    /**
     * Stops requestUserInfo from starting a second request while one is in flight; the observer
     * callback clears it, and so does every handleTaskResult call.
     */
    private boolean isLoadingUserInfo = false;

    /**
     * Depends on hostActivity and context, which only onCreate assigns, so this must run after
     * onCreate. It binds every view, points all clickable ones at onClick and registers the
     * broadcast receiver.
     */
    @Override
    protected void initView() {
        int screenWidth = hostActivity.getWindowManager().getDefaultDisplay().getWidth();
        assetManager = context.getAssets();
        // The bold face loaded here is applied only to the five number views further down.
        typeface = Typeface.createFromAsset(assetManager, "fonts/OSWALDBOLD.TTF");

        statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
        gridLayout = (GridLayout) findViewById(R.id.gridLayout);
        settingButton = (ImageView) findViewById(R.id.iv_setting);
        headerImage = (ImageView) findViewById(R.id.iv_card_own_headerView);
        genderImage = (ImageView) findViewById(R.id.iv_card_own_gender);
        levelImage = (ImageView) findViewById(R.id.iv_card_own_level);
        starLevelImage = (ImageView) findViewById(R.id.iv_card_own_star_level);
        firstContributeImage = (ImageView) findViewById(R.id.iv_contribute_first);
        secondContributeImage = (ImageView) findViewById(R.id.iv_contribute_second);
        thirdContributeImage = (ImageView) findViewById(R.id.iv_contribute_third);
        anchorKefuDot = (ImageView) findViewById(R.id.iv_anchor_kefu_dot);
        userKefuDot = (ImageView) findViewById(R.id.iv_user_kefu_dot);
        anchorMallDot = (ImageView) findViewById(R.id.iv_anchor_mall_dot);
        userMallDot = (ImageView) findViewById(R.id.iv_user_mall_dot);
        nameView = (TextView) findViewById(R.id.tv_card_own_name);
        showIdView = (TextView) findViewById(R.id.tv_card_own_showId);
        copyIdView = (TextView) findViewById(R.id.tv_card_own_copyId);
        signatureView = (TextView) findViewById(R.id.tv_card_own_shuoshuo);
        followNumView = (TextView) findViewById(R.id.tv_card_own_follow_num);
        fansNumView = (TextView) findViewById(R.id.tv_card_own_fans_num);
        sendDiamondNumView = (TextView) findViewById(R.id.tv_card_own_send_diamond_num);
        diamondNumView = (TextView) findViewById(R.id.tv_card_own_diamond_num);
        goldNumView = (TextView) findViewById(R.id.tv_card_own_gold_num);
        followTextView = (TextView) findViewById(R.id.tv_card_own_follow_text);
        fansTextView = (TextView) findViewById(R.id.tv_card_own_fans_text);
        diamondLayout = (RelativeLayout) findViewById(R.id.rl_diamond);
        goldLayout = (RelativeLayout) findViewById(R.id.rl_gold);
        contributeLayout = (RelativeLayout) findViewById(R.id.rl_contribute);
        livingLayout = (RelativeLayout) findViewById(R.id.rl_living);
        clothLayout = (RelativeLayout) findViewById(R.id.rl_cloth);
        clothImage = (ImageView) findViewById(R.id.iv_user_cloth);
        clothLightImage = (ImageView) findViewById(R.id.iv_cloth_light);
        kefuLayout = (LinearLayout) findViewById(R.id.ll_card_own_kefu);
        maishiLayout = (LinearLayout) findViewById(R.id.ll_card_own_maishi);
        liangzhaoLayout = (LinearLayout) findViewById(R.id.ll_card_own_liangzhao);
        juntuanLayout = (LinearLayout) findViewById(R.id.ll_card_own_juntuan);
        levelLayout = (LinearLayout) findViewById(R.id.ll_card_own_level);
        mallLayout = (LinearLayout) findViewById(R.id.ll_card_own_mall);
        medalLayout = (LinearLayout) findViewById(R.id.ll_card_own_medal);
        guardLayout = (LinearLayout) findViewById(R.id.ll_card_own_guard);
        memberLayout = (LinearLayout) findViewById(R.id.ll_card_own_member);
        lianghaoLayout = (LinearLayout) findViewById(R.id.ll_card_own_lianghao);
        fashionLayout = (LinearLayout) findViewById(R.id.ll_card_own_fashion);
        carLayout = (LinearLayout) findViewById(R.id.ll_card_own_car);
        controllerLayout = (LinearLayout) findViewById(R.id.ll_card_own_controller);
        giftLayout = (LinearLayout) findViewById(R.id.ll_card_own_gift);
        authenticationLayout = (LinearLayout) findViewById(R.id.ll_card_own_authentication);
        anchorFunctionLayout = (LinearLayout) findViewById(R.id.ll_anchor_function);
        userFunctionLayout = (LinearLayout) findViewById(R.id.ll_user_function);
        userLevelLayout = (LinearLayout) findViewById(R.id.ll_user_card_own_level);
        userJuntuanLayout = (LinearLayout) findViewById(R.id.ll_user_card_own_juntuan);
        userMallLayout = (LinearLayout) findViewById(R.id.ll_user_card_own_mall);
        userKefuLayout = (LinearLayout) findViewById(R.id.ll_user_card_own_kefu);
        userLiangzhaoLayout = (LinearLayout) findViewById(R.id.ll_user_card_own_liangzhao);
        livingLottie = (LottieAnimationView) findViewById(R.id.lottie_living);
        // Loads the animation JSON from assets but does not play it; updateUserPage plays it only
        // for an anchor who is online.
        livingLottie.setAnimation("lottie/card_own_living.json");

        // All of these share the one onClick, which tells them apart by view id, so a new
        // clickable view needs both a listener here and a case there.
        settingButton.setOnClickListener(this);
        headerImage.setOnClickListener(this);
        nameView.setOnClickListener(this);
        copyIdView.setOnClickListener(this);
        followNumView.setOnClickListener(this);
        followTextView.setOnClickListener(this);
        fansNumView.setOnClickListener(this);
        fansTextView.setOnClickListener(this);
        diamondLayout.setOnClickListener(this);
        goldLayout.setOnClickListener(this);
        kefuLayout.setOnClickListener(this);
        maishiLayout.setOnClickListener(this);
        liangzhaoLayout.setOnClickListener(this);
        juntuanLayout.setOnClickListener(this);
        levelLayout.setOnClickListener(this);
        mallLayout.setOnClickListener(this);
        contributeLayout.setOnClickListener(this);
        medalLayout.setOnClickListener(this);
        guardLayout.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        lianghaoLayout.setOnClickListener(this);
        fashionLayout.setOnClickListener(this);
        carLayout.setOnClickListener(this);
        controllerLayout.setOnClickListener(this);
        giftLayout.setOnClickListener(this);
        authenticationLayout.setOnClickListener(this);
        userLevelLayout.setOnClickListener(this);
        userJuntuanLayout.setOnClickListener(this);
        userMallLayout.setOnClickListener(this);
        userKefuLayout.setOnClickListener(this);
        userLiangzhaoLayout.setOnClickListener(this);
        livingLayout.setOnClickListener(this);
        livingLottie.setOnClickListener(this);

        diamondNumView.setTypeface(typeface);
        goldNumView.setTypeface(typeface);
        followNumView.setTypeface(typeface);
        fansNumView.setTypeface(typeface);
        sendDiamondNumView.setTypeface(typeface);

        // Runs after statusBar is bound, because applyStatusBarStyle does nothing while that field
        // is null.
        applyStatusBarStyle();

        // Every action added here is dispatched in ActionReceiver. RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.alsania.updata");
        filter.addAction("com.alsania.video_error");
        filter.addAction(ThemeColors.ACTION_THEME);
        filter.addAction("com.alsania.receive_openfiremsg");
        filter.addAction("com.alsania.action_finish");
        filter.addAction("com.alsania.action_exception");
        filter.addAction("com.alsania.action_status");
        filter.addAction("com.alsania.receive_mall_update");
        filter.addAction("com.elbedex.receive_sobot_msg");// 客服消息广播
        receiver = new ActionReceiver();
        // Registered on hostActivity, so onDestroy has to unregister it from that same activity.
        ContextCompat.registerReceiver(hostActivity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);

        // With the showBack argument, the setting button becomes a back arrow, and its tap
        // finishes the host activity instead of opening settings.
        if (showBack) {
            settingButton.setImageResource(R.drawable.icon_back_black);
        } else {
            settingButton.setImageResource(R.drawable.icon_card_own_setting);
        }
    }

    /**
     * Starts as the "id" argument, but each non-visitor onResume replaces it with the logged-in
     * user's id.
     */
    private int userId;
    /**
     * Records whether the cloth layout is currently shown, so loadClothImage knows when it has to
     * switch the layout and its light animation.
     */
    private boolean clothVisible;
    /**
     * Taken from the "pushOrPull" argument; while true, tapping the living animation only shows a
     * toast.
     */
    private boolean isPushOrPull;
    /**
     * Paging values sent with the IAP product request. requestPrivilege and the "updata" broadcast
     * reset startIndex to 0.
     */
    private int startIndex = 0;
    private int pageSize = 20;
    /**
     * A new dialog is created on each header tap; its close and photo buttons dismiss whichever
     * one this field holds.
     */
    private Dialog avatarDialog;
    private boolean showBack = false;
    /**
     * The file whose path was last uploaded as the avatar; a successful task 1013 shows it in the
     * header right away.
     */
    private File croppedPhotoFile;
    /**
     * Set by the crop callbacks of the gallery and camera results before uploadCroppedAvatar reads
     * it.
     */
    private File photoFile;
    private PermissionManager permissionHelper;

    /**
     * True while the butler tile sits at index 0 of gridLayout. addButlerView and removeButlerView
     * keep it paired, so removeViewAt(0) only ever removes that tile.
     */
    private boolean hasButlerView = false;

    private ActionReceiver receiver;

    /**
     * An empty URL or the text "null" hides the cloth layout and stops its light animation. Any
     * other URL shows the layout, starts the light animation and loads the image. clothLightImage
     * must hold an AnimationDrawable, or the casts throw ClassCastException.
     */
    private void loadClothImage(String url) {
        // Returns when the views are not yet bound by initView.
        if (clothImage == null) {
            return;
        }
        if (TextUtils.isEmpty(url) || url.equals("null")) {
            // Hides only when the layout was marked visible. handleTaskResult sets clothVisible
            // just before calling, so an empty clothes value from task 200031 always takes this
            // branch.
            if (clothVisible) {
                clothLayout.setVisibility(View.GONE);
                stopClothAnimation();
                livingAnimation = null;
                clothVisible = false;
            }
            return;
        }
        if (!clothVisible) {
            clothLayout.setVisibility(View.VISIBLE);
            livingAnimation = (AnimationDrawable) clothLightImage.getDrawable();
            clothVisible = true;
        }

        // Fetches the drawable and shows the layout again on every call, so a non-empty URL always
        // ends with the layout visible and the light running, whatever clothVisible held.
        livingAnimation = (AnimationDrawable) clothLightImage.getDrawable();
        clothLayout.setVisibility(View.VISIBLE);
        startClothAnimation();
        ImageLoader2.loadImageFromView(url, clothImage);
    }

    private void startClothAnimation() {
        // Starts only when an animation exists and is not already running.
        if (livingAnimation != null && !livingAnimation.isRunning()) {
            livingAnimation.start();
        }
    }

    /**
     * Stores hiddenRank for the contribution screen, then resets all three slots to their default
     * pictures before loading real avatars on top. With a two-entry list, first and second get
     * avatars and third keeps its default; a null list or null entries leave the defaults in
     * place.
     */
    private void showContributeAvatars(ArrayList<FansConsumInfo> fansRanks, String hiddenRank) {
        this.hiddenRank = hiddenRank;
        ImageLoader2.loadResImageCropped(context, R.drawable.icon_contribute_first_default_avatar, firstContributeImage);
        ImageLoader2.loadResImageCropped(context, R.drawable.icon_contribute_second_default_avatar, secondContributeImage);
        ImageLoader2.loadResImageCropped(context, R.drawable.icon_contribute_third_default_avatar, thirdContributeImage);
        if (fansRanks != null) {
            if (fansRanks.size() > 0 && fansRanks.get(0) != null) {
                ImageLoader2.loadImageCropped(context, fansRanks.get(0).getAvatar(), firstContributeImage);
            }
            if (fansRanks.size() > 1 && fansRanks.get(1) != null) {
                ImageLoader2.loadImageCropped(context, fansRanks.get(1).getAvatar(), secondContributeImage);
            }
            if (fansRanks.size() > 2 && fansRanks.get(2) != null) {
                ImageLoader2.loadImageCropped(context, fansRanks.get(2).getAvatar(), thirdContributeImage);
            }
        }
    }

    /**
     * Shows both customer-service dots when the count stored for the login show id is above zero,
     * and hides both otherwise. The anchor and user copies are switched together because only one
     * function layout is visible at a time. loginInfo must be loaded first.
     */
    private void updateAnchorKefuDot() {
        // 客服红点
        if (UserInfoManager.getSobotShowId(loginInfo.getShowid()) > 0) {
            // Skips the change when the dot views are not yet bound.
            if (anchorKefuDot != null && userKefuDot != null) {
                anchorKefuDot.setVisibility(View.VISIBLE);
                userKefuDot.setVisibility(View.VISIBLE);
            }
        } else {
            if (anchorKefuDot != null && userKefuDot != null) {
                anchorKefuDot.setVisibility(View.GONE);
                userKefuDot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A stored mall flag of 0 hides both mall dots and any other value shows them. The mall taps
     * store 0 and broadcast "receive_mall_update", which brings the receiver back here to hide
     * them.
     */
    private void updateMallDot() {
        // 商城红点
        if (UserInfoManager.getMallUpdate(userId) == 0) {
            if (userMallDot != null && anchorMallDot != null) {
                userMallDot.setVisibility(View.GONE);
                anchorMallDot.setVisibility(View.GONE);
            }
        } else {
            if (userMallDot != null && anchorMallDot != null) {
                userMallDot.setVisibility(View.VISIBLE);
                anchorMallDot.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Writes the privilege response's money into diamondNumView and its diamond into goldNumView,
     * then loads the star level picture when anchor_info supplied an image URL.
     */
    private void updateWealthText(String money, String diamond) {
        diamondNumView.setText(money);
        goldNumView.setText(diamond);
        if (this.wealthImageUrl != null) {
            ImageLoader2.loadImageDefault(context, this.wealthImageUrl, starLevelImage);
        }
    }

    /**
     * Renders the page info and also pushes the avatar, name and level URL back into
     * UserInfoManager's stored account info. Gender 1 shows the boy icon and any other value the
     * girl icon. An empty level URL hides the level image.
     */
    private void updateUserPage(UserPageInfo pageInfo) {
        nameView.setText(pageInfo.getUsername());
        ImageLoader2.loadImageCroppedWithSize(context, pageInfo.getAvatar(), com.rendalio.ui.R.drawable.defalt_big_image, com.rendalio.ui.R.drawable.defalt_big_image, headerImage);
        UserInfoManager.updateAccountInfo(context, userId, pageInfo.getAvatar(), pageInfo.getUsername(), pageInfo.getExp_url());

        //load gender
        if (pageInfo.getGender() == 1) {
            genderImage.setImageResource(R.drawable.icon_gender_boy);
        } else {
            genderImage.setImageResource(R.drawable.icon_gender_girl);
        }
        // Shows the referee show id with an "ID:" prefix, which is also the value the copy tap
        // puts on the clipboard.
        showIdView.setText("ID:" + pageInfo.getReferee_showid());
        signatureView.setText(TextFilter.getInstance().filter(pageInfo.getIntro()));
        // Adding to an empty string passes a CharSequence; an int given to setText would be taken
        // as a string resource id.
        followNumView.setText("" + pageInfo.getFollowings());
        fansNumView.setText("" + pageInfo.getFollowers());
        sendDiamondNumView.setText("" + pageInfo.getSpendmoney());

        if (!TextUtils.isEmpty(pageInfo.getExp_url())) {
            levelImage.setVisibility(View.VISIBLE);
            ImageLoader2.loadImageDefault(context, pageInfo.getExp_url(), levelImage);
        } else {
            levelImage.setVisibility(View.GONE);
        }

        // 根据是否为主播加载不同的布局
        if (pageInfo.getIs_anchor() == 1) {
            anchorFunctionLayout.setVisibility(View.VISIBLE);
            userFunctionLayout.setVisibility(View.GONE);
        } else {
            anchorFunctionLayout.setVisibility(View.GONE);
            userFunctionLayout.setVisibility(View.VISIBLE);
        }

        // 加载视频直播
        if (showBack) {
            livingLayout.setVisibility(View.GONE);
            livingLottie.setVisibility(View.GONE);
        } else {
            if (pageInfo.getIs_anchor() == 1) {
                if (pageInfo.getOnline() == 1) {
                    livingLayout.setVisibility(View.GONE);
                    livingLottie.setVisibility(View.VISIBLE);
                    livingLottie.playAnimation();
                } else {
                    livingLayout.setVisibility(View.VISIBLE);
                    livingLottie.setVisibility(View.GONE);
                    if (livingLottie.isAnimating()) {
                        livingLottie.cancelAnimation();
                    }
                }
            } else {
                livingLayout.setVisibility(View.VISIBLE);
                livingLottie.setVisibility(View.GONE);
                if (livingLottie.isAnimating()) {
                    livingLottie.cancelAnimation();
                }
            }
        }
    }

    private void addButlerView() {
        hasButlerView = true;
        View view = View.inflate(getContext(), R.layout.layout_exclusive_butler, null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = "showself://largeConsumer/" + loginInfo.getShowid();
                SchemeRouter.handleScheme(getContext(), url);
            }
        });
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        // Starts at column 0, spans one column and has weight 1, so the tile stretches across the
        // space that column offers.
        params.columnSpec = GridLayout.spec(0, 1, 1.0F);
        params.topMargin = com.blankj.utilcode.util.SizeUtils.dp2px(25.0F);
        gridLayout.addView(view, 0, params);
    }

    /**
     * Shown after a task 1005 upload succeeds while pendingAction is 1; the dialog has only a
     * positive button.
     */
    private void showAuthPhotoAlert() {
        String title = getString(R.string.prompt);
        String content = getString(R.string.auth_photo_alert);
        String positiveButton = getString(R.string.know);
        int positiveButtonColor = getResources().getColor(R.color.custom_dialog_positive);
        Utils.createCustomDialog(hostActivity, title, content, null, 0, positiveButton, positiveButtonColor, null, true);
    }

    /**
     * Does nothing when no cropped file exists. The file is copied into croppedPhotoFile first so
     * the task 1013 handler can show the local picture as soon as the upload succeeds;
     * handleTaskResult hides the progress dialog.
     */
    private void uploadCroppedAvatar() {
        try {
            if (photoFile != null) {
                HashMap<Object, Object> map = new HashMap<>();
                map.put("imagePath", photoFile.getPath());
                croppedPhotoFile = photoFile;
                RequestTask2 task = new RequestTask2(1013, map);
                hostActivity.addTask(task, context, handler);
                Utils.showDefaultProgressDialog(hostActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the activity's clipboard service and confirms the copy with a top toast.
     */
    private void copyToClipboard(String str) {
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", str);
        clipboard.setPrimaryClip(clip);
        Utils.showToastTop("已复制ID");
    }

    /**
     * Builds a full-screen dialog (-1 is MATCH_PARENT) that slides in from the bottom. Its two
     * photo buttons and close icon use this fragment as their listener, so their ids are handled
     * in onClick. The thumb avatar is shown behind it when one exists.
     */
    private void showAvatarDialog() {
        avatarDialog = new Dialog(hostActivity, R.style.dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.change_master_avatar, null);
        ImageView avatarBackView = (ImageView) view.findViewById(R.id.iv_avatar_back);
        ImageView closeImage = (ImageView) view.findViewById(R.id.iv_close);
        Button shootAvatar = (Button) view.findViewById(R.id.btn_avatar_select1);
        Button btnAvatarSelect2 = (Button) view.findViewById(R.id.btn_avatar_select2);
        shootAvatar.setOnClickListener(this);
        btnAvatarSelect2.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        if (userPageInfo != null && !TextUtils.isEmpty(userPageInfo.getThumbAvatar())) {
            ImageLoader2.loadImageFromView(userPageInfo.getThumbAvatar(), avatarBackView);
        }

        avatarDialog.setContentView(view);
        avatarDialog.getWindow().setLayout(-1, -1);
        avatarDialog.getWindow().setGravity(Gravity.BOTTOM);
        avatarDialog.getWindow().setWindowAnimations(R.style.animationStyle);
        avatarDialog.setCanceledOnTouchOutside(true);
        avatarDialog.show();
    }

    /**
     * Queues task 200029; its result sets armyGroupId in handleTaskResult.
     */
    private void requestArmyInfo(int userId) {
        HashMap<Object, Object> m = new HashMap<>();
        m.put("uid", userId);
        RequestTask2 task = new RequestTask2(200029, m);
        hostActivity.addTask(task, context, handler);
    }

    /**
     * Set from the fans-contribution response and passed to ContributionActivity; it stays null
     * until that response arrives.
     */
    private String hiddenRank;

    /**
     * Formats userId into the rank path and sends a GET whose parser returns a map for
     * handleFansContribution. requestUserInfo calls it only after a successful load.
     */
    private void requestFansContribution() {
        String url = BaseHttpRequest.resolveUrl(String.format(ApiEndpoints.userRankInfoPath, userId), 1);
        RequestParams params = new RequestParams();
        GetFansConsumParser parser = new GetFansConsumParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, context);
        request.sendGet(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                handleFansContribution(result);
            }
        });
    }

    private int pendingAction;

    /**
     * The isRequestingInfo flag allows one task 200031 at a time and is cleared when its result
     * reaches handleTaskResult. loadAllData, onResume and onHiddenChanged all call this, so
     * overlapping calls are dropped.
     */
    private void requestProfileExtras(int userId) {
        if (isRequestingInfo) {
            return;
        }
        isRequestingInfo = true;
        HashMap<Object, Object> map = new HashMap<>();
        map.put("uid", userId);
        RequestTask2 task = new RequestTask2(200031, map);
        hostActivity.addTask(task, context, handler);
    }

    /**
     * Sets only "id"; "pushOrPull" and "showBack" fall back to false in onCreate.
     */
    public static CardOwnFragment newInstance(int userId) {
        CardOwnFragment f = new CardOwnFragment();
        Bundle b = new Bundle();
        b.putInt("id", userId);
        f.setArguments(b);
        return f;
    }

    /**
     * Resets startIndex so the IAP request that follows a user-info load pages from the start. It
     * then posts fuid as multipart text, and handlePrivilegeResponse receives the parsed map.
     */
    private void requestPrivilege(int userId) {
        startIndex = 0;
        RequestParams params = new RequestParams();
        params.putInt("fuid", userId);
        String url = BaseHttpRequest.resolveUrl(ApiEndpoints.getProfileAchieveScript, 0);
        GetPrivilegeParser parser = new GetPrivilegeParser();
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, getTaskActivity());
        request.sendMultipartText(new RequestCallback() {

            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {
                handlePrivilegeResponse(result);
            }
        });
    }

    /**
     * While a request is in flight, later calls return at once. On status 0 the page info is
     * created if needed, merged from the base info and rendered, and the avatar is copied into
     * loginInfo in memory only. Any other status shows the server message as a toast.
     */
    private void requestUserInfo(int userId) {
        if (isLoadingUserInfo) {
            return;
        }
        isLoadingUserInfo = true;
        String path = String.format(ApiEndpoints.appBaseInfoPath, userId);
        HttpHelper.getRequest(path, new HashMap<>())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onResult(int statusCode, String message, BaseResponse response) {
                        isLoadingUserInfo = false;
                        if (statusCode == 0) {
                            // userPageInfo is created before requestIapProducts is queued, so the
                            // 1008 handler that writes into it always finds it set.
                            if (userPageInfo == null) {
                                userPageInfo = new UserPageInfo();
                            }
                            UserBaseInfo userBaseInfo = (UserBaseInfo) response.parseData(UserBaseInfo.class);
                            userPageInfo.updateByUserBaseInfo(userBaseInfo);
                            loginInfo.setAvatar(userBaseInfo.getAvatar());

                            requestIapProducts();

                            updateUserPage(userPageInfo);
                            requestFansContribution();
                        } else {
                            Utils.showToastMessage(context, message);
                        }
                    }
                });

    }

    /**
     * Starts four independent requests whose results may arrive in any order. The first show also
     * runs onResume, which repeats them: the two guarded requests are dropped if still in flight,
     * while army and privilege are sent again.
     */
    private void loadAllData() {
        requestUserInfo(userId);

        // team
        requestArmyInfo(userId);

        requestPrivilege(userId);

        // cloth
        requestProfileExtras(userId);
    }

    /**
     * Reads the status and message from the parsed map. On success it rebuilds wealthInfo from
     * exp_info and starInfo from anchor_info, then updates the wealth text; any other status shows
     * the message as a toast.
     */
    private void handlePrivilegeResponse(Object result) {
        HashMap m = (HashMap) result;
        if (m != null) {
            int result_code = (Integer) m.get(ApiEndpoints.statusCodeKey);
            String msg = (String) m.get(ApiEndpoints.messageKey);
            if (result_code == ApiEndpoints.successCode) {
                String money = (String) m.get("money");
                String diamond = (String) m.get("diamond");

                String exp_str = (String) m.get("exp_info");
                String exp_info_str = (String) m.get("exp_info");
                String anchor_info_str = (String) m.get("anchor_info");
                String pass_step = (String) m.get("pass_step");
                String pass_color = (String) m.get("pass_color");
                String total = (String) m.get("total");
                if (exp_str != null && !exp_str.equals("")) {
                    try {
                        JSONObject expInfoJson = new JSONObject(exp_str);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // optLong yields 0 for a missing key. exp_info
                // {"score":120,"score_up":200,"grade":3} gives score 120, score_up 200,
                // short_score 0 and grade 3. A JSON error leaves the previous wealthInfo in place.
                if (exp_info_str != null && !exp_info_str.equals("")) {
                    try {
                        JSONObject exp_info_json = new JSONObject(exp_info_str);
                        long score = exp_info_json.optLong("score");
                        long score_up = exp_info_json.optLong("score_up");
                        long short_score = exp_info_json.optLong("short_score");
                        long grade = exp_info_json.optLong("grade");
                        wealthInfo = new WealthInfo();
                        wealthInfo.setScore(score);
                        wealthInfo.setScore_up(score_up);
                        wealthInfo.setShort_score(short_score);
                        wealthInfo.setGrade(grade);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (anchor_info_str != null && !anchor_info_str.equals("")) {
                    try {
                        JSONObject anchorInfoStr = new JSONObject(anchor_info_str);
                        long score = anchorInfoStr.optLong("score");
                        long score_up = anchorInfoStr.optLong("score_up");
                        long short_score = anchorInfoStr.optLong("short_score");
                        long grade = anchorInfoStr.optLong("grade");
                        // The anchor "image" also becomes wealthImageUrl, which updateWealthText
                        // loads into the star level view.
                        this.wealthImageUrl = anchorInfoStr.optString("image");
                        starInfo = new WealthInfo();
                        starInfo.setScore(score);
                        starInfo.setScore_up(score_up);
                        starInfo.setShort_score(short_score);
                        starInfo.setGrade(grade);
                        starInfo.setImage_url(wealthImageUrl);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                ArrayList resultPropsBeans = (ArrayList) m.get("vehiclePropsBean");
                ArrayList rooms = (ArrayList) m.get("manageRoomsBean");
                ArrayList manageMedalBeans = (ArrayList) m.get("manageMedalBean");
                updateWealthText(money, diamond);
            } else {
                Utils.showAppToastMessage(msg);
            }
        }
    }

    /**
     * Removes index 0 on the assumption that addButlerView put the tile there; the caller checks
     * hasButlerView first, so no other grid child is removed.
     */
    private void removeButlerView() {
        hasButlerView = false;
        gridLayout.removeViewAt(0);
    }


    /**
     * Guard for task 200031, set in requestProfileExtras and cleared by its result.
     */
    private boolean isRequestingInfo;

    /**
     * Creates the permission helper on first use. It asks for camera and storage together and only
     * captures once both are granted, with request code 444 handled in onActivityResult; a denial
     * does nothing.
     */
    private void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(hostActivity);
        }
        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionHelper.requestPermissionsFromFragment(this, permissions, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                Utils.captureImage(getTaskActivity(), 444);
            }

            @Override
            public void onDenied(String deniedPermission) {
            }
        });
    }

    /**
     * Asks for storage only and opens the gallery with request code 333; a denial does nothing.
     */
    private void requestStoragePermission() {
        if (permissionHelper == null) {
            permissionHelper = new PermissionManager(hostActivity);
        }
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        permissionHelper.requestPermissionsFromFragment(this, permissions, new PermissionCallback() {
            @Override
            public void onAllGranted() {
                Utils.pickImageFromGallery(hostActivity, 333);
            }

            @Override
            public void onDenied(String deniedPermission) {
            }
        });
    }

    /**
     * Refreshes both dot groups from stored state; onResume calls it after starting its requests.
     */
    @Override
    public void onDataLoaded() {
        updateAnchorKefuDot();
        updateMallDot();
    }

    /**
     * Queues task 1008 with the current paging values; its result writes the "diamond" count into
     * userPageInfo as the jewel count.
     */
    private void requestIapProducts() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("type", "IAP");
        params.put("startindex", startIndex);
        params.put("recordnum", pageSize);
        params.put("subcategory", "android");
        RequestTask2 task = new RequestTask2(1008, params);
        hostActivity.addTask(task, context, handler);
    }

    /**
     * Holds clothLightImage's frame animation; loadClothImage sets and clears it, and the start
     * and stop methods check it for null.
     */
    private AnimationDrawable livingAnimation;
    private ImageView headerImage;
    private ImageView genderImage;
    private ImageView levelImage;
    private ImageView starLevelImage;
    private TextView nameView;
    private TextView showIdView;
    private TextView copyIdView;
    private ImageView settingButton;
    private TextView signatureView;
    private TextView followNumView;
    private TextView fansNumView;
    private TextView sendDiamondNumView;
    private TextView diamondNumView;
    private TextView goldNumView;
    private TextView followTextView;
    private TextView fansTextView;
    private ImageView firstContributeImage;
    private ImageView secondContributeImage;

    private LottieAnimationView livingLottie;
    private ImageView thirdContributeImage;
    private ImageView clothImage;
    /**
     * Last "clothes" value from task 200031.
     */
    private String clothesUrl;
    private String wealthImageUrl;
    private ImageView clothLightImage;
    private ImageView anchorKefuDot;
    private ImageView userKefuDot;
    private ImageView anchorMallDot;
    private ImageView userMallDot;
    private RelativeLayout diamondLayout;
    private RelativeLayout goldLayout;
    private RelativeLayout contributeLayout;
    private RelativeLayout livingLayout;
    private RelativeLayout clothLayout;
    private LinearLayout kefuLayout;
    private LinearLayout maishiLayout;
    private LinearLayout liangzhaoLayout;
    private LinearLayout juntuanLayout;
    private LinearLayout levelLayout;
    private LinearLayout mallLayout;
    private LinearLayout medalLayout;
    private LinearLayout guardLayout;
    private LinearLayout memberLayout;
    private LinearLayout lianghaoLayout;
    private LinearLayout fashionLayout;
    private LinearLayout carLayout;
    private LinearLayout controllerLayout;
    private LinearLayout giftLayout;
    /**
     * When the butler tile is present, it occupies index 0 of this grid.
     */
    private GridLayout gridLayout;
    private LinearLayout authenticationLayout;

    private LinearLayout anchorFunctionLayout;
    private LinearLayout userFunctionLayout;
    private LinearLayout userLevelLayout;
    private LinearLayout userJuntuanLayout;
    private LinearLayout userMallLayout;
    private LinearLayout userKefuLayout;
    private LinearLayout userLiangzhaoLayout;

    /**
     * Stops the cloth light only when it exists and is running.
     */
    public void stopClothAnimation() {
        if (livingAnimation != null && livingAnimation.isRunning()) {
            livingAnimation.stop();
        }
    }

    /**
     * On the success code, passes the rank list and hiddenRank to showContributeAvatars; other
     * codes and a null map change nothing.
     */
    protected void handleFansContribution(Object result) {
        HashMap m = (HashMap) result;
        if (m != null) {
            int result_code = (Integer) m.get(ApiEndpoints.statusCodeKey);
            if (result_code == ApiEndpoints.successCode) {
                ArrayList<FansConsumInfo> fansRanks = (ArrayList<FansConsumInfo>) m.get("fansRanks");
                String hiddenRank = (String) m.get("hiddenRank");
                showContributeAvatars(fansRanks, hiddenRank);
            }
        }
    }

    /**
     * obj[0] is the task id, obj[1] the result map and obj[2] the message's arg1. The progress
     * dialog is hidden and the user-info flag cleared for every task before the map is checked. A
     * null map leaves everything else untouched.
     */
    public void handleTaskResult(final Object... obj) {
        Utils.hideProgressDialog(null);
        isLoadingUserInfo = false;
        int taskId = (Integer) obj[0];
        HashMap m = (HashMap) obj[1];
        if (m != null) {
            //从返回值中取出约定好的key对应的值，并判断状态值
            int result = (Integer) m.get(ApiEndpoints.statusCodeKey);
            String msg = (String) m.get(ApiEndpoints.messageKey);
            switch (taskId) {
                // Reads the clothes URL and the large-consumer flag. The butler tile is added for
                // 1 when missing and removed for 0 when present, so 1 followed by 1 adds it once
                // and a later 0 removes it.
                case 200031:
                    isRequestingInfo = false;
                    if (result == 0) {
                        String thirdPartAvatar = (String) m.get("guardAvatar");
                        String vip = (String) m.get("vip");
                        clothesUrl = (String) m.get("clothes");
                        boolean isPrettyOpen;
                        if (m.get("hasPrettyNo") != null) {
                            isPrettyOpen = (boolean) m.get("hasPrettyNo");
                        }
                        // Marking the cloth visible before loading makes an empty clothes URL take
                        // the hide branch in loadClothImage.
                        clothVisible = true;
                        loadClothImage(clothesUrl);
                        // A missing "largeConsumer" key counts as 0, so an existing butler tile is
                        // removed.
                        int largeConsumer = 0;
                        if (m.get("largeConsumer") != null) {
                            largeConsumer = ((Integer) m.get("largeConsumer"));
                        }
                        if (largeConsumer == 1 && !hasButlerView) {
                            addButlerView();
                        } else if (largeConsumer == 0 && hasButlerView) {
                            removeButlerView();
                        }
                    }

                    break;
                case 1008:
                    // Relies on requestUserInfo having created userPageInfo before it queued this
                    // task.
                    isLoadingUserInfo = false;
                    if (result == ApiEndpoints.successCode) {
                        int resultRoom = (Integer) m.get("diamond");
                        userPageInfo.setMyJewel(resultRoom);
                    }
                    break;
                case 200029:
                    if (result == 0) {
                        int isJoin = (Integer) m.get("isJoin");
                        armyGroupId = (Integer) m.get("armyGroupId");
                        int role = (Integer) m.get("role");
                    }
                    break;
                // On success the alert appears only when pendingAction is 1. Failure shows the
                // message as a toast, and pendingAction returns to 0 either way.
                case 1005:
                    if (result == ApiEndpoints.successCode) {
                        if (pendingAction == 1) {
                            showAuthPhotoAlert();
                        }
                    } else {
                        Utils.showToastMessage(context, msg);
                    }
                    pendingAction = 0;
                    break;
                // Success with a known file shows the local picture and reloads user info,
                // returning before the toast. Any other outcome, success without a file included,
                // shows the server message.
                case 1013:
                    if (result == ApiEndpoints.successCode) {
                        if (croppedPhotoFile != null) {
                            ImageLoader2.loadImageCroppedWithSize(context, croppedPhotoFile.getAbsolutePath(), com.rendalio.ui.R.drawable.defalt_big_image, com.rendalio.ui.R.drawable.defalt_big_image, headerImage);
                            requestUserInfo(userId);
                            return;
                        }
                    }
                    Utils.showToastMessage(context, msg);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Supplies the root view, inflated from fragment_card_own with no parent.
     */
    @Override
    protected View createContentView() {
        return View.inflate(context, R.layout.fragment_card_own, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            // Result of the own-profile screen started with 512. It applies the new nickname,
            // stores the new avatar URL in the saved login info and replaces the page info when
            // one comes back, then reloads from the server.
            case 512: {
                nameView.setText(data.getStringExtra("nickname"));
                loginInfo.setAvatar(data.getStringExtra("avatarurl"));
                UserInfoManager.saveLoginInfo(context, loginInfo);
                UserPageInfo temp = (UserPageInfo) data.getSerializableExtra("pageInfo");
                if (temp != null) {
                    userPageInfo = temp;
                    updateUserPage(userPageInfo);
                }
                requestUserInfo(userId);
                break;
            }
            case 333:
                // A missing Intent or Uri counts as a failed pick and shows a toast.
                Uri selectedImage = data == null ? null : data.getData();
                if (selectedImage == null) {
                    Utils.showToastRes(context, R.string.network_get_photo_fail);
                    return;
                }
                // The Uri is turned into a file path for cropping, and the crop callback uploads
                // the cropped file.
                String picPath = AppNavigator.getPathFromUri(getTaskActivity(), selectedImage);
                Utils.loadImageForCrop(getTaskActivity(), picPath, new FileCallback() {
                    @Override
                    public void accept(File file) {
                        photoFile = file;
                        uploadCroppedAvatar();
                    }
                });
                break;
            // Builds a temp crop file under the external storage path. pendingAction 1 uploads it
            // as task 1005 with aid 0 and type 1; otherwise it goes up as the avatar via task 1013
            // with a progress dialog.
            case 111: {
                try {
                    croppedPhotoFile = AppNavigator
                            .createImageFile(context, Utils.getExternalStoragePath() + "/myPhoto/croptemp",
                                    -1);
                    if (pendingAction == 1) {
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put("aid", 0);
                        map.put("type", 1);
                        map.put("imagePath", croppedPhotoFile.getPath());
                        RequestTask2 task = new RequestTask2(1005, map);
                        hostActivity.addTask(task, context, handler);
                    } else {
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put("imagePath", croppedPhotoFile.getPath());
                        RequestTask2 task = new RequestTask2(1013, map);
                        hostActivity.addTask(task, context, handler);
                        Utils.showDefaultProgressDialog(hostActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // The camera wrote to AppNavigator.tempPhotoPath, so that path is cropped and
            // uploaded.
            case 444:
                Utils.loadImageForCrop(hostActivity, AppNavigator.tempPhotoPath, new FileCallback() {
                    @Override
                    public void accept(File file) {
                        photoFile = file;
                        uploadCroppedAvatar();
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * One dispatcher for every view in the layout and the avatar dialog, keyed by view id. Cases
     * that need userPageInfo return early while it is null.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each photo button starts the permission request and then closes the dialog; the
            // capture or pick only begins once permission is granted.
            case R.id.btn_avatar_select1:
                requestCameraPermission();
                avatarDialog.dismiss();
                break;
            case R.id.btn_avatar_select2:
                requestStoragePermission();
                avatarDialog.dismiss();
                break;
            case R.id.iv_setting:
                if (showBack) {
                    hostActivity.finish();
                } else {
                    Intent settingIntent = new Intent();
                    settingIntent.setClass(context, FragmentContainerActivity.class);
                    settingIntent.putExtra("className", SettingFragment.class.getName());
                    startActivity(settingIntent);
                }
                break;
            // The own profile opens for result 512 through the host activity so edits come back to
            // onActivityResult; any other user's profile opens without a result.
            case R.id.tv_card_own_name: {
                Intent intent = new Intent(context, ProfileActivity.class);
                Bundle args = new Bundle();
                args.putInt("id", userId);
                args.putSerializable("pageInfo", userPageInfo);
                intent.putExtras(args);
                if (userId == loginInfo.getUserId()) {
                    hostActivity.startActivityForResult(intent, 512);
                } else {
                    startActivity(intent);
                }

                break;
            }
            case R.id.iv_close:
                avatarDialog.dismiss();
                break;
            case R.id.iv_card_own_headerView:
                if (userPageInfo == null) {
                    return;
                }
                showAvatarDialog();
                break;
            // Checks run in order: during push or pull only a toast, then an online flag of 1
            // shows a toast, and only otherwise the room opens with its id and big avatar.
            case R.id.lottie_living:
                if (userPageInfo != null) {
                    if (isPushOrPull) {
                        Utils.showAppToastMessage("直播期间不能跳转房间哦");
                    } else if (userPageInfo.getOnline() == 1) {
                        Utils.showAppToastMessage("您已开播，不允许重复开播");
                    } else {
                        AudioShowLauncher.openRoomSimple(hostActivity, userPageInfo.getRoomid(), userPageInfo.getBigAvatar());
                    }
                }
                break;
            case R.id.tv_card_own_copyId:
                if (userPageInfo != null) {
                    copyToClipboard(userPageInfo.getReferee_showid() + "");
                }
                break;
            // Tracks a Bank/Charge click, then opens recharge.
            case R.id.rl_diamond:
                Tracker.getInstance().track(TrackEventBuilder.create().withCategory("Bank")
                        .withPage("UserHome").withAction("Charge").withEventType(EventType.Click).build());
                RechargeHelper.openRecharge(hostActivity);
                break;
            case R.id.rl_gold:
                Tracker.getInstance().track(TrackEventBuilder.create().withCategory("Bank")
                        .withPage("UserHome").withAction("Exchange").withEventType(EventType.Click).build());
                Intent exchangeIntent = new Intent(context, ConvertMoneyActivity.class);
                startActivity(exchangeIntent);
                break;
            // An anchor gets a KAIBO event with the room id on EventBus. Anyone else gets the
            // authentication web page, new or legacy depending on ResourceManager.
            case R.id.rl_living:
                if (userPageInfo != null) {
                    if (userPageInfo.getIs_anchor() == 1) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new EventMessage(EventMessage.EventType.KAIBO, userPageInfo.getRoomid()));
                    } else {
                        if (ResourceManager.getNewAuthenticationEnable()) {
                            Intent intent = new Intent(hostActivity, HtmlDisplayActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.identification_usercard));
                            intent.putExtra("noTitleBar", true);
                            intent.putExtra("roomid", userPageInfo.getRoomid());
                            String url = ResourceManager.getNewAuthentication();
                            // Adds "&" when the URL already has a query and "?" otherwise, so
                            // "…/auth" becomes "…/auth?scheme=elbedex" and "…/auth?a=1" becomes
                            // "…/auth?a=1&scheme=elbedex".
                            url += url.contains("?") ? "&scheme=" : "?scheme=";
                            url += "elbedex";
                            intent.putExtra("url", url);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(hostActivity, HtmlDisplayActivity.class);
                            intent.putExtra("title", getResources().getString(R.string.identification_usercard));
                            String url = UserInfoManager.getWebAddress(context) + "/realName";
                            // The same separator rule puts the app versionName on the legacy
                            // real-name page URL.
                            url += url.contains("?") ? "&version=" : "?version=";
                            url += Utils.getPackageInfo(hostActivity).versionName;
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    }
                } else {
                    return;
                }
                break;
            // Both level entries share this case and need wealthInfo and starInfo from the
            // privilege response; before it arrives, a toast is shown instead.
            case R.id.ll_user_card_own_level:
            case R.id.ll_card_own_level:
                Tracker.getInstance().track(TrackEventBuilder.create().withCategory("Me")
                        .withPage("UserHome").withAction("CreditLevel").withEventType(EventType.Click).build());
                if (wealthInfo != null && starInfo != null) {
                    Intent level = new Intent(hostActivity, UserLevelActivity.class);
                    level.putExtra("wealthInfo", wealthInfo);
                    level.putExtra("starInfo", starInfo);
                    startActivity(level);
                } else {
                    Utils.showAppToastMessage("未获取到财富等级或明星等级");
                }
                break;
            case R.id.ll_card_own_medal: {
                Tracker.getInstance()
                        .track(TrackEventBuilder.create().withCategory("Me").withPage("UserMedal")
                                .withAction("MedalList").withEventType(EventType.View).build());

                Intent intent = new Intent();
                intent.setClass(context, MedalMoreActivitys.class);
                Bundle args = new Bundle();
                args.putInt("id", userId);
                intent.putExtras(args);
                startActivity(intent);
                break;
            }
            // With the new VIP flag, the web URL gets "?uid=…&terminal=2&androidV=…" appended
            // without a separator check, so userId 42 adds "?uid=42&terminal=2&androidV=" plus the
            // app version. An empty URL makes the tap do nothing.
            case R.id.ll_card_own_member: {
                Intent memberIntent = new Intent();
                boolean useNewVip = ResourceManager.getUseNewVip();
                if (useNewVip) {
                    String url = ResourceManager.getVIPUrl();
                    if (!TextUtils.isEmpty(url)) {
                        url += String.format("?uid=%d&terminal=2" + "&androidV=%s", userId,
                                SystemInfo.getShareSystem().getA_appver());
                        memberIntent.setClass(context, HtmlDisplayActivity.class);
                        memberIntent.putExtra("noTitleBar", true);
                        memberIntent.putExtra("url", url);
                        memberIntent.putExtra("type", 2);
                        startActivity(memberIntent);
                    }
                } else {
                    memberIntent.setClass(context, VipMoreActivity.class);
                    memberIntent.putExtra("id", userId);
                    startActivity(memberIntent);
                }
                break;
            }
            case R.id.rl_contribute: {
                Intent intent = new Intent();
                intent.setClass(context, ContributionActivity.class);

                Bundle args = new Bundle();
                args.putInt("id", userId);
                // hiddenRank is still null if the contribution request has not answered.
                args.putString("hiddenRank", hiddenRank);
                args.putInt("type", 0);
                intent.putExtras(args);
                startActivity(intent);
                break;
            }
            // Follows the same pattern as the member tap: a web page with uid, terminal and
            // version when the new guard flag is on and its URL is set, otherwise
            // WardMoreActivity.
            case R.id.ll_card_own_guard: {
                Intent guardIntent = new Intent();
                boolean newGuard = ResourceManager.getUseNewGuard();
                if (newGuard) {
                    String url = ResourceManager.getGuardNewUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Tracker.getInstance().track(TrackEventBuilder.create().withCategory("Me")
                                .withPage("WardPage").withAction("PropertyList").withEventType(EventType.View).addParam("type", "Me").build());

                        String params = String.format("?uid=%d&terminal=2&androidV=%s", userId,
                                SystemInfo.getShareSystem().getA_appver());
                        url = url + params;
                        guardIntent.setClass(context, HtmlDisplayActivity.class);
                        guardIntent.putExtra("url", url);
                        guardIntent.putExtra("noTitleBar", true);
                        guardIntent.putExtra("type", 2);
                        startActivity(guardIntent);
                    }
                } else {
                    guardIntent.setClass(context, WardMoreActivity.class);
                    guardIntent.putExtra("id", userId);
                    startActivity(guardIntent);
                }
                break;
            }
            case R.id.ll_user_card_own_juntuan:
            case R.id.ll_card_own_juntuan: {
                Tracker.getInstance().track(TrackEventBuilder.create().withCategory("Me")
                        .withPage("Army").withAction("Army").withEventType(EventType.Click).build());
                // A nonzero armyGroupId from task 200029 opens that team; 0, the default before
                // any answer, opens the join screen.
                if (armyGroupId != 0) {
                    Intent intent = new Intent(hostActivity, TeamPersonActivity.class);
                    intent.putExtra("jid", armyGroupId);
                    hostActivity.startActivity(intent);
                } else {
                    Intent intent = new Intent(hostActivity, JoinTeamGroupActivity.class);
                    hostActivity.startActivity(intent);
                }
                break;
            }
            case R.id.ll_card_own_fashion: {
                Intent clothIntent = new Intent();
                String uses = ResourceManager.getConstantsString("user.profile.clothes.h5");
                // The web fashion page is used only when the constant equals "1". Its query also
                // sends isMyself=1, and an empty URL makes the tap do nothing.
                boolean clothH5Enable = "1".equals(uses);
                if (!clothH5Enable) {
                    clothIntent.setClass(context, MyClothActivity.class);
                    clothIntent.putExtra("id", userId);
                    startActivity(clothIntent);
                } else {
                    String url = ResourceManager.getClothUrl();
                    if (!TextUtils.isEmpty(url)) {
                        Tracker.getInstance().track(TrackEventBuilder.create().withCategory("Me")
                                .withPage("FashionCloth").withAction("ClothList").withEventType(EventType.View).addParam("type", "Me").build());

                        String params = String.format("?uid=%d&isMyself=%d&terminal=2&androidV=%s", userId, 1,
                                SystemInfo.getShareSystem().getA_appver());
                        url = url + params;
                        clothIntent.setClass(context, HtmlDisplayActivity.class);
                        clothIntent.putExtra("type", 2);
                        clothIntent.putExtra("noTitleBar", true);
                        clothIntent.putExtra("url", url);
                        startActivity(clothIntent);
                    }

                }
                break;
            }
            // The new vehicle flag opens the vehicle web URL with "/self" appended; otherwise
            // MotoringMoreActivity opens with userId.
            case R.id.ll_card_own_car: {
                boolean newVehicle = ResourceManager.getUserNewVehicle();
                if (newVehicle) {
                    Tracker.getInstance().track(TrackEventBuilder.create().withCategory("Me")
                            .withPage("VehiclePage").withAction("VehicleList").withEventType(EventType.View).addParam("type", "Me").build());

                    Intent intent = new Intent();
                    intent.setClass(context, HtmlDisplayActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("noTitleBar", true);
                    String path = ResourceManager.getVehicleUrl();
                    String url = path + "/self";
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(context, MotoringMoreActivity.class);

                    Bundle args = new Bundle();
                    args.putInt("id", userId);
                    intent.putExtras(args);
                    startActivity(intent);
                }
                break;
            }
            case R.id.ll_card_own_controller: {
                Intent intent = new Intent();
                intent.setClass(context, ManageMoreActivity.class);

                Bundle args = new Bundle();
                args.putInt("id", userId);
                intent.putExtras(args);
                startActivity(intent);
                break;
            }
            // Matches the non-anchor branch of the living tap. The new flow needs the room id from
            // userPageInfo and returns when it is missing; the legacy flow does not.
            case R.id.ll_card_own_authentication:
                if (ResourceManager.getNewAuthenticationEnable()) {
                    Intent intent = new Intent(hostActivity, HtmlDisplayActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.identification_usercard));
                    intent.putExtra("noTitleBar", true);
                    // The room id needs userPageInfo, as in the similar branch under rl_living.
                    if (userPageInfo == null) {
                        return;
                    }
                    intent.putExtra("roomid", userPageInfo.getRoomid());
                    String url = ResourceManager.getNewAuthentication();
                    url += url.contains("?") ? "&scheme=" : "?scheme=";
                    url += "elbedex";
                    intent.putExtra("url", url);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(hostActivity, HtmlDisplayActivity.class);
                    intent.putExtra("title", getResources().getString(R.string.identification_usercard));
                    String url = UserInfoManager.getWebAddress(context) + "/realName";
                    url += url.contains("?") ? "&version=" : "?version=";
                    url += Utils.getPackageInfo(hostActivity).versionName;
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
                break;
            // Fans and follow lists use the login user id rather than userId; after a non-visitor
            // onResume the two match.
            case R.id.tv_card_own_fans_num:
            case R.id.tv_card_own_fans_text: {
                Tracker.getInstance().track(TrackEventBuilder.create().withCategory("Me")
                        .withPage("Fans").withAction("FansList").withEventType(EventType.View).build());
                Intent intent_fans = new Intent(context, MyFansActivity.class);
                intent_fans.putExtra("id", loginInfo.getUserId());
                startActivity(intent_fans);
                break;
            }
            case R.id.tv_card_own_follow_num:
            case R.id.tv_card_own_follow_text: {
                Intent followIntent = new Intent(context, MyFollowActivity.class);
                followIntent.putExtra("id", loginInfo.getUserId());
                startActivity(followIntent);
                break;
            }
            case R.id.ll_card_own_lianghao: {
                Tracker.getInstance()
                        .track(TrackEventBuilder.create().withCategory("Me").withPage("PrettyNumber")
                                .withAction("PrettyList").withEventType(EventType.View).build());
                PrettySignActivity.start(hostActivity, userId);

                break;
            }
            case R.id.ll_card_own_gift:
                Tracker.getInstance()
                        .track(TrackEventBuilder.create().withCategory("Me").withPage("GiftPage")
                                .withAction("GiftList").withEventType(EventType.View).build());
                Intent giftIntent = new Intent(context, GiftPackActivity.class);
                giftIntent.putExtra("isFromMygift", true);
                startActivity(giftIntent);
                break;
            // Both liangzhao entries pass the whole page info and need it loaded.
            case R.id.ll_card_own_liangzhao:
            case R.id.ll_user_card_own_liangzhao: {
                if (userPageInfo == null) {
                    return;
                }
                Intent intent_liangzhao = new Intent(hostActivity, MyPhotoActivity.class);
                Bundle args = new Bundle();
                args.putSerializable("pageInfo", userPageInfo);
                intent_liangzhao.putExtras(args);
                startActivity(intent_liangzhao);
                break;
            }
            case R.id.ll_card_own_maishi: {
                Intent intent_maishi = new Intent(hostActivity, HtmlDisplayActivity.class);
                intent_maishi.putExtra("title", getResources().getString(R.string.show_mouth_showtime_num));
                String url = UserInfoManager.getWebAddress(context) + "/userInfo/tongji";
                intent_maishi.putExtra("url", url);
                startActivity(intent_maishi);
                break;
            }
            case R.id.ll_card_own_kefu: {
                Tracker.getInstance().track(TrackEventBuilder.create().withCategory("Me")
                        .withPage("CustomerService").withAction("CustomerService").withEventType(EventType.Click).build());
                ServiceCenterManager.getInstance().showCustomerUser(requireActivity());
                break;
            }
            // Clears the stored mall flag and broadcasts "receive_mall_update" before leaving, so
            // the receiver hides both mall dots. The new store page gets the stored login uid and
            // the encrypted session as the "activity" parameter.
            case R.id.ll_card_own_mall: {
                Intent intent = new Intent();
                UserInfoManager.saveMallUpdate(userId, 0);
                Intent broadIntent = new Intent();
                broadIntent.setAction("com.alsania.receive_mall_update");
                hostActivity.sendBroadcast(broadIntent, null);
                Tracker.getInstance().track(TrackEventBuilder.create().withCategory("Me")
                        .withPage("mall").withAction("mall").withEventType(EventType.Click).build());
                boolean useNewStore = ResourceManager.getUseNewStore();
                if (useNewStore) {
                    String url = ResourceManager.getStoreUrl();
                    if (!TextUtils.isEmpty(url)) {
                        url += String.format("?uid=%d&activity=%s", UserInfoManager.loadLoginInfo(context).getUserId(),
                                Utils.getEncryptedSession(context));
                        intent.setClass(context, HtmlX5DisplayActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("noTitleBar", true);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }

                } else {
                    intent.setClass(context, FragmentContainerActivity.class);
                    intent.putExtra("className", StoreShowFragment.class.getName());
                    startActivity(intent);
                }
                break;
            }
            // Same flow as the anchor mall entry, but the update goes out as an ordered broadcast;
            // either way the receiver here runs updateMallDot.
            case R.id.ll_user_card_own_mall: {
                Intent intent = new Intent();
                UserInfoManager.saveMallUpdate(userId, 0);
                Intent broadIntent = new Intent();
                broadIntent.setAction("com.alsania.receive_mall_update");
                hostActivity.sendOrderedBroadcast(broadIntent, null);
                Tracker.getInstance().track(TrackEventBuilder.create().withCategory("Me")
                        .withPage("mall").withAction("mall").withEventType(EventType.Click).build());
                boolean useNewStore = ResourceManager.getUseNewStore();
                if (useNewStore) {
                    String url = ResourceManager.getStoreUrl();
                    if (!TextUtils.isEmpty(url)) {
                        url += String.format("?uid=%d&activity=%s", UserInfoManager.loadLoginInfo(context).getUserId(),
                                Utils.getEncryptedSession(context));
                        intent.setClass(context, HtmlX5DisplayActivity.class);
                        intent.putExtra("url", url);
                        intent.putExtra("noTitleBar", true);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }

                } else {
                    intent.setClass(context, FragmentContainerActivity.class);
                    intent.putExtra("className", StoreShowFragment.class.getName());
                    startActivity(intent);
                }
                break;
            }
            case R.id.ll_user_card_own_kefu: {
                Tracker.getInstance().track(TrackEventBuilder.create().withCategory("Me")
                        .withPage("CustomerService").withAction("CustomerService").withEventType(EventType.Click).build());
                ServiceCenterManager.getInstance().showCustomerUser(requireActivity());
                break;
            }
            default:
                break;
        }
    }

    /**
     * Casts the host to BaseActivity, so the fragment only works inside one. It keeps the
     * application context for loaders and requests, reads the id, pushOrPull and showBack
     * arguments, restores saved page info and loads the login info.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = (BaseActivity) getActivity();
        context = hostActivity.getApplicationContext();
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getInt("id");
            isPushOrPull = args.getBoolean("pushOrPull", false);
            showBack = args.getBoolean("showBack", false);
        }
        if (savedInstanceState != null && savedInstanceState.containsKey("pageInfo")) {
            userPageInfo = (UserPageInfo) savedInstanceState.getSerializable("pageInfo");
        }
        loginInfo = UserInfoManager.loadLoginInfo(context);
    }

    /**
     * Unregisters from the same activity that initView registered on; it is skipped when initView
     * never created a receiver.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            hostActivity.unregisterReceiver(receiver);
        }
    }

    /**
     * Each time the fragment is shown again, only the profile extras (cloth and butler tile) are
     * refreshed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestProfileExtras(userId);
        }
    }

    /**
     * The isResumed check skips the reload while the fragment is not resumed, since its own
     * onResume will run the loads later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // As a home tab it stays resumed while other tabs show; shown again, it reloads as on resume.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * Visitors load nothing. For others, userId is replaced with the logged-in id, so args id 7
     * with login 9 sends the later requests for 9. A user-info request for 7 still in flight drops
     * the one for 9.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!LoginSettings.isVisitorLogin()) {
            loginInfo = UserInfoManager.loadLoginInfo(context);
            userId = loginInfo.getUserId();
            requestUserInfo(userId);
            requestArmyInfo(userId);
            requestPrivilege(userId);
            requestProfileExtras(userId);
            onDataLoaded();
        }
    }

    /**
     * Loads with the argument userId, before onResume switches it to the login id.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAllData();
    }

    /**
     * Colours the status bar view with WhiteColor; it does nothing before initView binds the view.
     */
    public void applyStatusBarStyle() {
        if (statusBar != null) {
            StatusBarUtils.setStatusBarColor(getActivity(), statusBar, R.color.WhiteColor, true);
        }
    }

    /**
     * Reacts to app broadcasts while registered. "updata" reloads user and army info, and the
     * theme, openfire and customer-service broadcasts refresh the customer-service dots.
     * "com.alsania.action_finish", "com.alsania.action_exception" and
     * "com.alsania.action_status" are registered but not handled.
     */
    private class ActionReceiver extends BroadcastReceiver {
        /**
         * Registered without a scheduler Handler, so it runs on the main thread and may touch
         * views directly.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.alsania.updata".equals(action)) {
                // Resets paging so the IAP request triggered by the user-info reload starts from
                // index 0.
                startIndex = 0;
                requestUserInfo(userId);
                requestArmyInfo(userId);
            } else if ("com.alsania.video_error".equals(action)) {
                int error = intent.getIntExtra("error", -1);
            } else if (ThemeColors.ACTION_THEME.equals(intent.getAction())) {
                updateAnchorKefuDot();
            } else if ("com.alsania.receive_openfiremsg".equals(intent.getAction())) {
                updateAnchorKefuDot();
            } else if ("com.elbedex.receive_sobot_msg".equals(intent.getAction())) {
                updateAnchorKefuDot();
            } else if ("com.alsania.receive_mall_update".equals(intent.getAction())) {
                updateMallDot();
            }
        }
    }
}
