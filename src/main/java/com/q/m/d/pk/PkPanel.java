/*
 * Runs the PK battle overlay on the audio show screen by inflating a panel into a parent view and
 * filling it with the two sides' avatars, score bars, a countdown and the win, lose or draw
 * animations, plus an MVP banner and a gift-choice popup for the top user. The activity calls
 * startPk to reveal the panel, showPkInfo or bindPkInfo to fill it and start the clock,
 * updateScores as money totals change, showPkResult at the end, and stopPk or hidePk to tear it
 * down. Three CountDownTimer inner classes share this object's views and fields: PkTimer writes
 * the clock, MvpTimer hides the banner, and ArTimer counts down and closes the popup. Each timer
 * field is cancelled and cleared before a new timer is stored in it. The anchor whose room id
 * equals the activity's room id is drawn on the left, and every other anchor on the right.
 */
package com.q.m.d.pk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.PKARInfo;
import com.alsania.domain.PKAnchorInfo;
import com.alsania.domain.PKInfo;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AvatarImageListener;
import com.u.utils.DisplayUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.UserPermissions;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;
import com.renmezo.ImageLoader2;

import java.util.ArrayList;

public class PkPanel {
    private RelativeLayout pkLayout;
    private RelativeLayout resultLayout;
    private RelativeLayout streakLayout;
    private RelativeLayout mvpLayout;
    private ImageView mvpAvatar;
    private SVGAImageView mvpSvga;
    private RelativeLayout leftWinLayout;
    private TextView leftWinTimesText;
    private RelativeLayout rightWinLayout;
    private TextView rightWinTimesText;
    private ImageView logoImage;
    private ImageView leftBar;
    private ImageView rightBar;
    private ImageView leftAvatar;
    private ImageView rightAvatar;
    private LottieAnimationView leftResultAnim;
    private LottieAnimationView middleResultAnim;
    private LottieAnimationView rightResultAnim;
    private TextView leftScoreText;
    private TextView rightScoreText;
    private TextView timeTypeText;
    private TextView timeText;
    private TextView mvpNickname;
    private DialogHelper arPopup;
    private ImageView arAvatar;
    private TextView arTimerText;
    private TextView arUseButton;

    private Context context;

    private AudioShowActivity activity;

    private LoginResultInfo loginInfo;

    /**
     * Soft keyboard height in pixels, 0 while no keyboard is reported; updateLayoutHeight uses it
     * to lift the panel so it stays above the keyboard.
     */
    private int keyboardHeight = 0;
    private PkTimer pkTimer;
    private MvpTimer mvpTimer;
    private ImageLoader imageLoader;

    private View rootView;

    /**
     * Holds only the delayed forwardPushMessage posted by startPk; stopPk removes every pending
     * callback so a forward cannot fire after the PK ends.
     */
    private Handler handler = new Handler();

    /**
     * These four lists are rebuilt on each showArPopup and are parallel: index i in each one
     * refers to the same popup slot.
     */
    private ArrayList<LinearLayout> arItemLayouts = new ArrayList<LinearLayout>();
    private ArrayList<ImageView> arItemImages = new ArrayList<ImageView>();
    private ArrayList<TextView> arItemTexts = new ArrayList<TextView>();
    private ArrayList<View> arItemSpaces = new ArrayList<View>();

    /**
     * The four id arrays must keep the same length and slot order, because itemClickListener finds
     * the clicked slot by its index in arItemIds and uses that index in arItemImages.
     */
    private int[] arItemIds = {R.id.ll_pk_mvp_ar_first, R.id.ll_pk_mvp_ar_second, R.id.ll_pk_mvp_ar_third, R.id.ll_pk_mvp_ar_fourth};
    private int[] arImageIds = {R.id.iv_pk_mvp_ar_first, R.id.iv_pk_mvp_ar_second, R.id.iv_pk_mvp_ar_third, R.id.iv_pk_mvp_ar_fourth};
    private int[] arTextIds = {R.id.tv_pk_mvp_ar_first, R.id.tv_pk_mvp_ar_second, R.id.tv_pk_mvp_ar_third, R.id.tv_pk_mvp_ar_fourth};
    private int[] arSpaceIds = {R.id.view_pk_mvp_ar_space_first, R.id.view_pk_mvp_ar_space_second, R.id.view_pk_mvp_ar_space_third, R.id.view_pk_mvp_ar_space_fourth};

    /**
     * pkId comes from startPk and giftId from the popup; submitPunishGift puts both in the request
     * path and parameters.
     */
    private int pkId;
    private int giftId;
    /**
     * Room id of the right-hand anchor, set in bindPkInfo; while it is 0 a tap on the right avatar
     * opens nothing.
     */
    private int oppositeRoomId;
    /**
     * Largest score ratio that still sizes the bars in proportion; at or above it updateScoreBars
     * clamps the split to 5:1.
     */
    private float weightLimit = 5.0f;
    /**
     * Set by startPk, cleared by stopPk, and exposed through isPkRunning.
     */
    private boolean pkRunning = false;
    private boolean fullScreen = false;
    /**
     * Read once in bindViews and then changed in place; each change takes effect only after
     * setLayoutParams is called again.
     */
    private LinearLayout.LayoutParams leftBarParams, rightBarParams;
    private ArTimer arTimer;


    /**
     * The application context serves the image loader and login lookup, while the activity
     * inflates the layout so the activity's theme applies.
     */
    public PkPanel(  AudioShowActivity activity, RelativeLayout parent) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        imageLoader = ImageLoader.getInstance(context);
        loginInfo = UserInfoManager.loadLoginInfo(context);
        // Inflated with no root, so the XML root layout params are dropped and addView gives
        // RelativeLayout params, which the MarginLayoutParams cast in updateLayoutHeight relies
        // on.
        rootView = View.inflate(activity, R.layout.rl_pk_layout, null);
        parent.addView(rootView);

        // Must run after addView, since bindViews ends with updateLayoutHeight, which reads
        // rootView's layout params.
        bindViews();
    }

    /**
     * Reads timings from the PKInfo when called from bindPkInfo on reconnect, and from
     * ResourceManager otherwise. The banner shows only when display seconds are positive and a
     * first user id exists; the gift popup shows only when the countdown is positive, the feature
     * is enabled and the logged-in user is the first user.
     */
    private void showFirstUser(PKInfo pkInfo, boolean bindPkInfoCall) {
        int graBackAnimateTime;
        int countTime;
        if (bindPkInfoCall) {
            graBackAnimateTime = pkInfo.getFirstUserDisplaySeconds();
            countTime = pkInfo.getFirstUserCountDownSeconds();
        } else {
            graBackAnimateTime = ResourceManager.getFirstUserDisplay();
            countTime = ResourceManager.getFirstUserCountDownSeconds();
        }
        if (graBackAnimateTime > 0 && pkInfo.getFirstUid() > 0) {
            imageLoader.displayImage(pkInfo.getFirstAvatar(), mvpAvatar, new AvatarImageListener(mvpAvatar));
            mvpNickname.setText(pkInfo.getFirstNickname());
            showMvp(pkInfo.getFirstAvatar());
            cancelMvpTimer();
            // Display seconds become milliseconds with a one-second tick; for example 5 seconds
            // gives a 5000 ms timer whose onFinish hides the banner.
            mvpTimer = new MvpTimer(graBackAnimateTime * 1000, 1000L);//动画播放的时长
            mvpTimer.start();
        }
        if (countTime > 0 && ResourceManager.getFirstUserCountDownEnable()) {
            // Reads the login info fresh from UserInfoManager here instead of the cached loginInfo
            // field.
            if (pkInfo.getFirstUid() == UserInfoManager.loadLoginInfo(context).getUserId()) {
                showArPopup(countTime, pkInfo.getFirstAvatar());
            }
        }
    }

    /**
     * Slides the MVP layout in from the top, then parses the pkmvp.svga asset and puts the given
     * avatar URL into the image slot keyed "img_6" before playing it.
     */
    private void showMvp(String firstAvatar) {
        Animation topIntoAnim = AnimationUtils.loadAnimation(activity, R.anim.top_enter);
        mvpLayout.startAnimation(topIntoAnim);
        mvpLayout.setVisibility(View.VISIBLE);
        SVGAParser parser = new SVGAParser(context);
        parser.n("pkmvp.svga", new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                //设置动画资源
                SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                //设置替换图片内容
                dynamicEntity.setDynamicImage(firstAvatar,"img_6");
                SVGADrawable drawable = new SVGADrawable(videoItem, dynamicEntity);
                mvpSvga.setImageDrawable(drawable);
                mvpSvga.t();
            }

            // When parsing fails the banner still slides in, just without the SVGA animation.
            @Override
            public void onError() {

            }
        });
        mvpSvga.setCallback(new SVGACallback() {
            @Override
            public void onPause() {

            }

            @Override
            public void onFinished() {
                // stepToPercentage with andPlay true jumps to 80% and keeps playing, so after the
                // first run only the last fifth of the animation repeats.
                mvpSvga.stepToPercentage(80.0, true);
            }

            @Override
            public void onRepeat() {
                mvpSvga.stepToPercentage(80.0, true);
            }

            @Override
            public void onStep(int frame, double percentage) {

            }
        });
    }

    /**
     * The height is three quarters of the screen only when a game runs in full screen, and half
     * the content width in every other case; the top margin starts at the nav width.
     */
    private void updateLayoutHeight() {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)rootView.getLayoutParams();
        if (activity.isGameRunning) {
            if (fullScreen) {
                lp.height = Utils.getHeight3Quarter();
            } else {
                lp.height = Utils.getContentWidth() / 2;
            }
        } else {
            lp.height = Utils.getContentWidth() / 2;
        }
        lp.topMargin = Utils.getNavWidth();

        // h is the space left below the panel once the status bar and any visible navigation bar
        // are removed; for example 2000 real height minus 540, 100, 60 and 120 leaves 1180.
        int h = Utils.getScreenRealHeight() - lp.height - lp.topMargin - Utils.getStatusBarHeight()
                - (com.blankj.utilcode.util.BarUtils.isNavBarVisible(activity) ? com.blankj.utilcode.util.BarUtils.getNavBarHeight() : 0);
        // When the keyboard is taller than that space the panel moves up by the difference; with h
        // 1180 and a 1300 keyboard the top margin drops by 120, from 100 to -20.
        if (keyboardHeight > 0 && keyboardHeight > h) {
            int margin = (keyboardHeight - h);
            lp.topMargin = lp.topMargin - margin;
        }
        rootView.setLayoutParams(lp);
    }

    private void dismissArPopup() {
        if (arPopup != null && arPopup.isShowing()) {
            arPopup.dismissIfShowing();
        }
    }

    /**
     * Searches only inside the inflated panel, not the activity's whole view tree.
     */
    private View findView(int id) {
        return rootView.findViewById(id);
    }

    /**
     * Sends the chosen punishment gift for this PK as a multipart request whose path embeds both
     * ids, for example pkId 12 and giftId 3 give "v2/ygames/12/punishGift/3". The same ids go in
     * the parameters with the session token, and the callback ignores the result.
     */
    private void submitPunishGift() {
        RequestParams params = new RequestParams();
        params.putInt("pkid", pkId);
        params.putInt("giftid", giftId);
        params.putString("accessToken", loginInfo.getSessionId());
        String url = BaseHttpRequest.resolveUrl(String.format("v2/ygames/%d/punishGift/%d", pkId, giftId), 1);
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object result) {

            }
        });
    }

    private void bindViews() {
        timeText = (TextView) findView(R.id.chronometer_pk_time);
        pkLayout = (RelativeLayout) findView(R.id.rlv_pk_bg);
        resultLayout = (RelativeLayout) findView(R.id.rlv_pk_result);
        streakLayout = (RelativeLayout) findView(R.id.rlv_pk_winning_streak);
        mvpLayout = (RelativeLayout) findView(R.id.rl_pk_mvp);
        mvpSvga = (SVGAImageView) findView(R.id.iv_pk_mvp_lottie);
        mvpAvatar = (ImageView) findView(R.id.iv_pk_mvp_avatar);
        mvpNickname = (TextView) findView(R.id.tv_pk_mvp_nickname);
        leftWinLayout = (RelativeLayout) findView(R.id.rl_pk_left_win_times);
        leftWinTimesText = (TextView) findView(R.id.tv_left_pk_win_times);
        rightWinLayout = (RelativeLayout) findView(R.id.rl_pk_right_win_times);
        rightWinTimesText = (TextView) findView(R.id.tv_right_pk_win_times);
        timeTypeText = (TextView) findView(R.id.chronometer_pk_text);
        logoImage = (ImageView) findView(R.id.iv_pk_logo);
        leftBar = (ImageView) findView(R.id.iv_pk_left_bar);
        rightBar = (ImageView) findView(R.id.iv_pk_right_bar);
        leftAvatar = (ImageView) findView(R.id.iv_pk_left_avatar);
        rightAvatar = (ImageView) findView(R.id.iv_pk_right_avatar);
        leftResultAnim = (LottieAnimationView) findView(R.id.iv_left_pk_result);
        middleResultAnim = (LottieAnimationView) findView(R.id.iv_middle_pk_result);
        rightResultAnim = (LottieAnimationView) findView(R.id.iv_right_pk_result);
        leftScoreText = (TextView) findView(R.id.tv_pk_left_num);
        rightScoreText = (TextView) findView(R.id.tv_pk_right_num);
        // These casts need the two bars to sit directly inside a LinearLayout in rl_pk_layout,
        // because the bar split is done with LinearLayout weights.
        leftBarParams = (LinearLayout.LayoutParams) leftBar.getLayoutParams();
        rightBarParams = (LinearLayout.LayoutParams) rightBar.getLayoutParams();
        // All four overlay sections start hidden until startPk or showPkResult reveals them.
        pkLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        streakLayout.setVisibility(View.GONE);
        mvpLayout.setVisibility(View.GONE);

        updateLayoutHeight();
    }

    /**
     * The three cancel helpers stop the timer and null the field, so later null checks treat it as
     * idle and a replaced timer cannot keep ticking.
     */
    private void cancelArTimer() {
        if (arTimer != null) {
            arTimer.cancel();
            arTimer = null;
        }
    }

    private void cancelMvpTimer() {
        if (mvpTimer != null) {
            mvpTimer.cancel();
            mvpTimer = null;
        }
    }

    private void cancelPkTimer() {
        if (pkTimer != null) {
            pkTimer.cancel();
            pkTimer = null;
        }
    }

    /**
     * Closes any open popup, then builds a new dialog from layout_pk_mvp_ar and rebinds the four
     * slots. Every slot is reset to hidden with a default image and blank text, and only as many
     * slots as the AR list has entries, up to four, are then filled. When the list is null or
     * empty the dialog is not shown, no timer starts and giftId keeps its old value.
     */
    private void showArPopup(int countTime, String avatar) {
        dismissArPopup();
        arPopup = new DialogHelper();
        arPopup.setCanceledOnTouchOutside(false);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_pk_mvp_ar, null);

        arItemLayouts.clear();
        for (int i = 0; i < arItemIds.length; i++) {
            LinearLayout item = (LinearLayout) contentView.findViewById(arItemIds[i]);
            arItemLayouts.add(item);
        }

        arItemImages.clear();
        for (int i = 0; i < arImageIds.length; i++) {
            ImageView image = (ImageView) contentView.findViewById(arImageIds[i]);
            arItemImages.add(image);
        }

        arItemTexts.clear();
        for (int i = 0; i < arTextIds.length; i++) {
            TextView text = (TextView) contentView.findViewById(arTextIds[i]);
            arItemTexts.add(text);
        }

        arItemSpaces.clear();
        for (int i = 0; i < arSpaceIds.length; i++) {
            View view = contentView.findViewById(arSpaceIds[i]);
            arItemSpaces.add(view);
        }

        arUseButton = (TextView) contentView.findViewById(R.id.tv_pk_mvp_ar_use);
        arTimerText = (TextView) contentView.findViewById(R.id.tv_pk_mvp_ar_timer);
        arAvatar = (ImageView) contentView.findViewById(R.id.iv_pk_mvp_ar_avatar);

        if (avatar != null) {
            ImageLoader2.loadImage(activity, avatar, arAvatar);
        }

        for (int i = 0; i < arItemLayouts.size(); i++) {
            arItemLayouts.get(i).setVisibility(View.GONE);
            arItemImages.get(i).setBackgroundResource(R.drawable.pk_mvp_ar_unselected_bg);
            arItemImages.get(i).setImageResource(R.drawable.defalt_big_image);
            arItemTexts.get(i).setText(" ");
        }

        // Highlights slot 0 to match the default giftId, which is taken from the first list entry
        // below.
        arItemImages.get(0).setBackgroundResource(R.drawable.pk_mvp_ar_selected_bg);

        for (int i = 0; i < arItemSpaces.size(); i++) {
            arItemSpaces.get(i).setVisibility(View.GONE);
        }

        ArrayList<PKARInfo> pkarList = ResourceManager.getPKARList();
        if (pkarList != null && pkarList.size() > 0) {
            for (int i = 0; i < pkarList.size(); i++) {
                if (i < arItemLayouts.size()) {
                    LinearLayout item = arItemLayouts.get(i);
                    item.setVisibility(View.VISIBLE);
                    arItemSpaces.get(i).setVisibility(View.VISIBLE);
                    // The tag stores the entry's gift id; itemClickListener casts it back to int
                    // when that slot is tapped.
                    item.setTag(pkarList.get(i).getGiftid());
                    item.setOnClickListener(itemClickListener);
                    imageLoader.displayImage(pkarList.get(i).getUrl(), arItemImages.get(i),
                            new AvatarImageListener(arItemImages.get(i)));
                    arItemTexts.get(i).setText(pkarList.get(i).getName());
                }
            }

            giftId = pkarList.get(0).getGiftid();
            arUseButton.setOnClickListener(itemClickListener);
            // Shown as a fixed 285 by 325 dp dialog; touching outside does not cancel it, because
            // setCanceledOnTouchOutside was false above.
            arPopup.showDialog(activity, contentView,
                    1.0f, Gravity.CENTER, DisplayUtils.dp2px(285.0f), DisplayUtils.dp2px(325.0f),
                    R.style.anim_sclae_inout_style);
            cancelArTimer();
            // Countdown seconds become milliseconds; ArTimer writes the remaining seconds each
            // tick and closes the popup on finish.
            arTimer = new ArTimer(countTime * 1000, 1000);
            arTimer.start();
        }
    }

    /**
     * Shared by the four slots and the use button. Use closes the popup, stops its timer and
     * submits the current giftId; a slot tap highlights only the matching slot and takes its tag
     * as giftId, so tapping the third slot selects index 2 and clears 0, 1 and 3.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_pk_mvp_ar_use) {
                dismissArPopup();
                cancelArTimer();
                submitPunishGift();
            } else {
                for (int i = 0; i < arItemIds.length; i++) {
                    if (v.getId() == arItemIds[i]) {
                        giftId =(int) v.getTag();
                        arItemImages.get(i).setBackgroundResource(R.drawable.pk_mvp_ar_selected_bg);
                    } else {
                        arItemImages.get(i).setBackgroundResource(R.drawable.pk_mvp_ar_unselected_bg);
                    }
                }
            }
        }
    };

    /**
     * Switches to portrait first if the activity is in landscape.
     */
    @SuppressLint("NewApi")
    public void startPk(String leftAvatar, String rightAvatar, int pkId, int pkType) {
        if (activity.isLandscape()) {
            activity.toggleOrientation();
        }
        // Type 4 forwards the push message at once; every other type first updates the push
        // fragment and forwards 500 ms later through the handler, which stopPk clears.
        if (pkType == 4) {
            activity.forwardPushMessage(leftAvatar, rightAvatar, pkType);
        } else {
            activity.updatePushFragment(pkType);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    activity.forwardPushMessage(leftAvatar, rightAvatar, pkType);
                }
            }, 500L);
        }
        this.pkId = pkId;
        pkRunning = true;
        // Attaches the top_enter animation before the panel becomes visible, so it slides in as it
        // appears.
        Animation pkEnterAnim = AnimationUtils.loadAnimation(context, R.anim.top_enter);
        pkLayout.setAnimation(pkEnterAnim);
        pkEnterAnim.start();
        pkEnterAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        pkLayout.setVisibility(View.VISIBLE);
        streakLayout.setVisibility(View.VISIBLE);
        // Type 8 additionally stops the room player.
        if (pkType == 8) {
            activity.stopRoomPlayer();
        }
        // Recomputes the panel position now that its contents are visible.
        updateLayoutHeight();
    }

    /**
     * Reads each side's money from the anchor list, refreshes the streak badges, and picks the
     * result animation: left more than right plays win on the left and lose on the right, the
     * reverse swaps them, and equal totals hide both sides and play one draw animation in the
     * middle. For example 300 against 120 plays pkwin on the left.
     */
    public void showPkResult(PKInfo pkInfo) {
        ArrayList<PKAnchorInfo> pkAnchorList = pkInfo.getPkAnchorInfoList();
        if (pkAnchorList != null && pkAnchorList.size() > 0) {
            int left = 0;
            int right = 0;
            for (int i = 0; i < pkAnchorList.size(); i++) {
                PKAnchorInfo anchorInfo = pkAnchorList.get(i);
                if ((anchorInfo.getRoomId() == activity.getRoomId())) {
                    left = anchorInfo.getMoney();
                    if (pkInfo.getPkType() == 1 && anchorInfo.getWinTimes() > 0) {
                        leftWinLayout.setVisibility(View.VISIBLE);
                        // Badges show only for type 1 with a positive streak, and counts above 999
                        // are shown as "999+" with the suffix.
                        leftWinTimesText.setText(anchorInfo.getWinTimes() > 999 ? "999+连胜" : anchorInfo.getWinTimes() + "连胜");
                    } else {
                        leftWinLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (pkInfo.getPkType() == 1 && anchorInfo.getWinTimes() > 0) {
                        rightWinLayout.setVisibility(View.VISIBLE);
                        rightWinTimesText.setText(anchorInfo.getWinTimes() > 999 ? "999+连胜" : anchorInfo.getWinTimes() + "连胜");
                    } else {
                        rightWinLayout.setVisibility(View.GONE);
                    }
                    right = anchorInfo.getMoney();
                }
            }

            resultLayout.setVisibility(View.VISIBLE);
            if (left > right) {
                middleResultAnim.setVisibility(View.GONE);
                leftResultAnim.setVisibility(View.VISIBLE);
                rightResultAnim.setVisibility(View.VISIBLE);
                leftResultAnim.setAnimation("lottie/pkwin.json");
                rightResultAnim.setAnimation("lottie/pklose.json");
                leftResultAnim.playAnimation();
                rightResultAnim.playAnimation();
            } else if (left < right) {
                middleResultAnim.setVisibility(View.GONE);
                leftResultAnim.setVisibility(View.VISIBLE);
                rightResultAnim.setVisibility(View.VISIBLE);
                leftResultAnim.setAnimation("lottie/pklose.json");
                rightResultAnim.setAnimation("lottie/pkwin.json");
                leftResultAnim.playAnimation();
                rightResultAnim.playAnimation();
            } else {
                leftResultAnim.setVisibility(View.GONE);
                rightResultAnim.setVisibility(View.GONE);
                middleResultAnim.setVisibility(View.VISIBLE);
                middleResultAnim.setAnimation("lottie/pklevel.json");
                middleResultAnim.addLottieOnCompositionLoadedListener(new com.airbnb.lottie.LottieOnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(com.airbnb.lottie.LottieComposition composition) {
                        composition.getDuration();
                    }
                });
                middleResultAnim.playAnimation();
            }

        }

        // Covers a result that arrives while the panel is hidden: it reveals the panel, binds it
        // with a 0 ms timer, so the clock goes straight to 00:00 without hiding the panel, and
        // draws the bars.
        if(pkLayout.getVisibility()!= View.VISIBLE){
            pkLayout.setVisibility(View.VISIBLE);
            showPkInfo(pkInfo,0);
            updateScores(pkAnchorList);
        }

        // show first user
        showFirstUser(pkInfo,false);
    }

    /**
     * The new height is stored in every case, but the panel is moved now only while it is on
     * screen; otherwise the next updateLayoutHeight call applies it.
     */
    public void setKeyboardHeight(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        if (rootView != null) {
            if (rootView.isShown()) {
                updateLayoutHeight();
            }
        }
    }

    /**
     * Full screen changes the height only while activity.isGameRunning is true.
     */
    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        updateLayoutHeight();
    }

    /**
     * Totals the money per side the same way as showPkResult, where a later entry for the same
     * side replaces an earlier one; a null or empty list leaves the bars and score texts
     * unchanged.
     */
    public void updateScores(ArrayList<PKAnchorInfo> anchorInfoList) {
        if (anchorInfoList != null && anchorInfoList.size() > 0) {
            int leftScore = 0;
            int rightScore = 0;
            for (int i = 0; i < anchorInfoList.size(); i++) {
                PKAnchorInfo anchorInfo = anchorInfoList.get(i);
                if (anchorInfo.getRoomId() == activity.getRoomId()) {
                    leftScore = anchorInfo.getMoney();
                } else {
                    rightScore = anchorInfo.getMoney();
                }
            }

            updateScoreBars(leftScore, rightScore);
        }
    }

    /**
     * Binds as a fresh PK: not a continuation and not a reconnect.
     */
    public void showPkInfo(PKInfo pkInfo, int pushPrefTime) {
        bindPkInfo(pkInfo, pushPrefTime, false,false);
    }

    /**
     * timeInterval is the countdown length in milliseconds, passed straight to PkTimer. isContinue
     * chooses the continuation look and a timer that hides the panel when it ends, and
     * isReconnect, used only with isContinue, replays the first-user banner and popup from the
     * PKInfo timings.
     */
    public void bindPkInfo(final PKInfo pkInfo, int timeInterval, boolean isContinue,boolean isReconnect) {
        ArrayList<PKAnchorInfo> pkAnchorList = pkInfo.getPkAnchorInfoList();
        if (pkAnchorList != null && pkAnchorList.size() > 0) {
            for (int i = 0; i < pkAnchorList.size(); i++) {
                PKAnchorInfo anchorInfo = pkAnchorList.get(i);
                if ((anchorInfo.getRoomId() == activity.getRoomId())) {
                    imageLoader.displayImage(anchorInfo.getAvatar(), leftAvatar, new AvatarImageListener(leftAvatar));
                    if (pkInfo.getPkType() == 1 && anchorInfo.getWinTimes() > 0) {
                        leftWinLayout.setVisibility(View.VISIBLE);
                        leftWinTimesText.setText(anchorInfo.getWinTimes() > 999 ? "999+连胜" : anchorInfo.getWinTimes() + "连胜");
                    } else {
                        leftWinLayout.setVisibility(View.GONE);
                    }
                } else {
                    oppositeRoomId = anchorInfo.getRoomId();
                    imageLoader.displayImage(anchorInfo.getAvatar(), rightAvatar, new AvatarImageListener(rightAvatar));
                    if (pkInfo.getPkType() == 1 && anchorInfo.getWinTimes() > 0) {
                        rightWinLayout.setVisibility(View.VISIBLE);
                        rightWinTimesText.setText(anchorInfo.getWinTimes() > 999 ? "999+连胜" : anchorInfo.getWinTimes() + "连胜");
                    } else {
                        rightWinLayout.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Tapping the right avatar does nothing but show a prompt while activity.currentTag is
        // set; otherwise, when not audio only and the opposite room is known, it shows a toast if
        // there is no anchor info or the user is that anchor, and else opens the opposite room.
        rightAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(activity.currentTag) && activity != null) {
                    activity.showPromptDialog("无法进入该直播间");
                    return;
                }
                if (!activity.isAudioOnly && oppositeRoomId != 0) {
                    if (activity.anchorInfo == null || activity.anchorInfo.getAnchor_uid() == loginInfo.getUserId()) {
                        Utils.showAppToastMessage("开播中，无法跳转到其他直播间");
                    } else {
                        com.alsania.ui.show.AudioShowLauncher.openRoomSimple(activity, oppositeRoomId, "");
                    }
                }
            }
        });

        /** 确保`pkTimer`变量空闲*/
        cancelPkTimer();
        // A continuation stops and hides all three result animations and shows a fixed logo chosen
        // by UserPermissions.isInPkTime, with the clock text in pink.
        if (isContinue) {
            if (leftResultAnim.isAnimating()) {
                leftResultAnim.cancelAnimation();
            }
            if (rightResultAnim.isAnimating()) {
                rightResultAnim.cancelAnimation();
            }
            if (middleResultAnim.isAnimating()) {
                middleResultAnim.cancelAnimation();
            }
            leftResultAnim.setVisibility(View.GONE);
            middleResultAnim.setVisibility(View.GONE);
            rightResultAnim.setVisibility(View.GONE);
            logoImage.setVisibility(View.VISIBLE);
            if (UserPermissions.isInPkTime()) {
                imageLoader.displayImage(null, logoImage, R.drawable.ic_showtime);
            } else {
                imageLoader.displayImage(null, logoImage, R.drawable.icon_pk_punish);
            }
            timeTypeText.setText("倒计时");
            timeTypeText.setTextColor(Color.parseColor("#FF78B7"));
            timeText.setTextColor(Color.parseColor("#FF78B7"));
            pkTimer = new PkTimer(timeInterval, 1000, true);
            if(isReconnect){
                // show first user
                showFirstUser(pkInfo,true);
            }
        } else {
            // A fresh bind leaves the logo INVISIBLE, keeping its space in the layout, loads a
            // grade-based icon from ResourceManager into it, and uses white clock text.
            if (UserPermissions.isInPkTime()) {
                logoImage.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(ResourceManager.getPkLimitTypeIcon(pkInfo.getPkGrade()), logoImage);
            } else {
                logoImage.setVisibility(View.INVISIBLE);
                imageLoader.displayImage(ResourceManager.getPKTypeIcon(pkInfo.getPkGrade()), logoImage);
            }
            timeTypeText.setText("倒计时");
            timeTypeText.setTextColor(Color.parseColor("#ffffff"));
            timeText.setTextColor(Color.parseColor("#ffffff"));
            pkTimer = new PkTimer(timeInterval, 1000, false);
        }

        pkTimer.start();
        // Resets the bars to an even split; later updateScores calls rebalance them.
        leftBarParams.weight = 1;
        rightBarParams.weight = 1;
        leftBar.setLayoutParams(leftBarParams);
        rightBar.setLayoutParams(rightBarParams);
    }

    /**
     * When both scores are 0 the weights are left as they are. A zero side or a ratio of 5 or more
     * clamps the split to 5:1 toward the leader, and any smaller ratio uses the raw scores as
     * weights: 300 against 100 gives weights 300 and 100, a 3:1 split, while 600 against 100 gives
     * 5:1. Equal nonzero scores fall into the else branch with ratio 1, which gives equal bars.
     */
    public void updateScoreBars(int left, int right) {
        if (left == 0 && right == 0) {

        } else {
            if (left > right) {
                if (right == 0) {
                    leftBarParams.weight = 5;
                    rightBarParams.weight = 1;
                } else {
                    if (left / (float) right < weightLimit) {
                        leftBarParams.weight = left;
                        rightBarParams.weight = right;
                    } else if (left / (float) right >= weightLimit) {
                        leftBarParams.weight = 5;
                        rightBarParams.weight = 1;
                    }
                }
            } else {
                if (left == 0) {
                    leftBarParams.weight = 1;
                    rightBarParams.weight = 5;
                } else {
                    if (right / (float) left < weightLimit) {
                        leftBarParams.weight = left;
                        rightBarParams.weight = right;
                    } else if (right / (float) left >= weightLimit) {
                        leftBarParams.weight = 1;
                        rightBarParams.weight = 5;
                    }
                }
            }
            leftBar.setLayoutParams(leftBarParams);
            rightBar.setLayoutParams(rightBarParams);
        }

        // The score texts update in every case, including 0 against 0.
        leftScoreText.setText(left + "");
        rightScoreText.setText(right + "");
    }

    /**
     * Ends the PK without stopping the push; PkTimer calls this when a continuation countdown
     * ends.
     */
    public void hidePk() {
        stopPk(false);
    }

    /**
     * Clears the running flag and the pending forward, cancels all three timers and closes the
     * popup before touching the views, so no timer callback can write to the views after they are
     * hidden.
     */
    public void stopPk(boolean isStopPush) {
        pkRunning = false;
        handler.removeCallbacksAndMessages(null);
        cancelPkTimer();
        cancelArTimer();
        cancelMvpTimer();
        dismissArPopup();
        if (isStopPush) {
            activity.stopPush();
        }
        // The exit animation is attached only when the panel was showing; the four sections are
        // then hidden and the bars reset to an even split.
        if (pkLayout.getVisibility() == View.VISIBLE) {
            // 判断pk的贴片是否正在显示
            Animation topExitAnim = AnimationUtils.loadAnimation(context, R.anim.top_exit);
            pkLayout.setAnimation(topExitAnim);
            topExitAnim.start();
        }
        leftBarParams.weight = 1;
        rightBarParams.weight = 1;
        leftBar.setLayoutParams(leftBarParams);
        rightBar.setLayoutParams(rightBarParams);
        pkLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        streakLayout.setVisibility(View.GONE);
        mvpLayout.setVisibility(View.GONE);
    }

    public boolean isPkRunning() {
        return pkRunning;
    }

    /**
     * Reloads the cached login info that submitPunishGift's token and the right avatar tap check
     * read.
     */
    public void refreshUserInfo() {
        loginInfo = UserInfoManager.loadLoginInfo(context);
    }

    /**
     * Counts down the PK clock in one-second ticks; isContinue decides whether finishing also
     * hides the panel.
     */
    class PkTimer extends CountDownTimer {
        boolean isContinue;

        public PkTimer(long millis, long countDownInterval, boolean isContinue) {
            super(millis, countDownInterval);
            this.isContinue = isContinue;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining time is truncated to whole seconds, then split into minutes and seconds.
            int second = Integer.parseInt(String.valueOf(millisUntilFinished));
            second /= 1000;
            StringBuffer interval = new StringBuffer();
            int minute = second / 60;
            // Minutes are padded to two digits and not rolled into hours: 125,400 ms gives 125 s
            // and "02:05", and 3700 s gives "61:40".
            if (minute >= 10) {
                interval.append(minute + ":");
            } else if (minute < 10 && minute > 0) {
                interval.append("0" + minute + ":");
            } else {
                interval.append("00:");
            }

            int s = second % 60;

            if (s >= 10) {
                interval.append(s);
            } else if (s < 10 && s > 0) {
                interval.append("0" + s);
            } else {
                interval.append("00");
            }
            timeText.setText(interval);
        }

        @Override
        public void onFinish() {
            timeText.setText("00:00");
            if (isContinue) {
                hidePk();
            }
        }
    }

    /**
     * Keeps the MVP banner on screen for the display time and hides it in onFinish; the ticks do
     * nothing.
     */
    class MvpTimer extends CountDownTimer {

        public MvpTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            mvpLayout.setVisibility(View.GONE);
            if (mvpSvga.k()) {
                mvpSvga.y();
            }
        }
    }

    /**
     * Shows the whole seconds left on the gift popup, truncated, so 9,800 ms reads "9s".
     */
    class ArTimer extends CountDownTimer {

        public ArTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            int second = Integer.parseInt(String.valueOf(millisUntilFinished));
            second /= 1000;
            arTimerText.setText(second + "s");
        }

        /**
         * Closing on timeout sends no request; a gift is submitted only if the user taps the use
         * button first.
         */
        @Override
        public void onFinish() {
            dismissArPopup();
        }
    }

}
