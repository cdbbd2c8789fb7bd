/*
 * Builds the pre-broadcast screen shown by AudioShowActivity: start, beauty, camera switch, close,
 * avatar change and five share buttons. createView inflates the layout, routes every button to
 * onClick and registers an AvatarCallback with the activity so that a new avatar, from a URL or a
 * file, refreshes both avatar images. Camera and mode changes go out as StreamCommand events on
 * the default EventBus. Share data is picked at random from a JSON array stored in AppPreferences.
 * The other public methods use the fields set in createView, so it must be called first.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.blankj.utilcode.util.BarUtils;
import com.rendalio.ui.R;
import com.q.event.StreamCommand;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.domain.ShareData;
import com.alsania.ui.callback.ActivityShareCallback;
import com.alsania.ui.share.util.ShareManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppPreferences;
import com.u.utils.DisplayUtils;
import com.alsania.utils.Utils;
import com.renmezo.ImageLoader2;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartLiveView implements View.OnClickListener {
    private AudioShowActivity activity;
    private Context context;
    private View rootView;
    private RelativeLayout startLiveLayout;
    /**
     * Public so other code can reach it; the avatar callback also draws into its avatarBack image.
     */
    public ChangeMasterAvatarView changeAvatarView;
    private TextView startButton;
    private ImageView beautyView;
    private ImageView changeCameraView;
    private ImageView avatarView;
    private ImageView closeView;
    private ImageView shareWeiboView;
    private ImageView shareQqView;
    private ImageView shareQzoneView;
    private ImageView shareWxFriendView;
    private ImageView shareWxView;
    private RelativeLayout bottomLayout;

    /**
     * The activity serves both as the Context for inflation and services and as the owner used for
     * callbacks.
     */
    public StartLiveView(AudioShowActivity activity) {
        super();
        this.context = activity;
        this.activity = activity;
    }

    public View createView() {
        rootView = View.inflate(context, R.layout.yj_start_live_layout, null);
        startLiveLayout = (RelativeLayout) rootView.findViewById(R.id.rl_live_start);
        changeAvatarView = (ChangeMasterAvatarView) rootView.findViewById(R.id.rl_change_avatar);
        startButton = (TextView) rootView.findViewById(R.id.tv_start);
        beautyView = (ImageView) rootView.findViewById(R.id.iv_live_beauty);
        changeCameraView = (ImageView) rootView.findViewById(R.id.iv_change_camera);
        avatarView = (ImageView) rootView.findViewById(R.id.iv_avatar);
        closeView = (ImageView) rootView.findViewById(R.id.iv_close);
        shareWeiboView = (ImageView) rootView.findViewById(R.id.iv_start_live_share_weibo);
        shareQqView = (ImageView) rootView.findViewById(R.id.iv_start_live_share_qq);
        shareQzoneView = (ImageView) rootView.findViewById(R.id.iv_start_live_share_qzone);
        shareWxFriendView = (ImageView) rootView.findViewById(R.id.iv_start_live_share_wx_friend);
        shareWxView = (ImageView) rootView.findViewById(R.id.iv_start_live_share_wx);
        bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_start_live_bottom);
        // Runs right after bottomLayout is found, because the margin is computed from screen
        // dimensions.
        updateBottomMargin();
        changeAvatarView.setVisibility(View.GONE);
        changeAvatarView.attach(activity, this);
        // Setting even a null listener makes the root clickable, so taps on empty areas are
        // consumed here and do not reach views underneath.
        rootView.setOnClickListener(null);
        startButton.setOnClickListener(this);
        beautyView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        shareWeiboView.setOnClickListener(this);
        shareQqView.setOnClickListener(this);
        shareQzoneView.setOnClickListener(this);
        shareWxFriendView.setOnClickListener(this);
        shareWxView.setOnClickListener(this);
        changeCameraView.setOnClickListener(this);
        // A URL goes through ImageLoader into the background image, plus an uncached 8 dp rounded
        // copy into the small avatar. A local file is decoded once and used for both, with the
        // small copy rounded by 8.
        activity.setSessionCallback(new AvatarCallback() {

            @Override
            public void onAvatarUrl(String url) {
                ImageLoader.getInstance(context).displayImage(url, changeAvatarView.avatarBack);
                int dp8 = DisplayUtils.dp2px(8.0F);
                ImageLoader2.loadRoundedImageNoCache(context, url, dp8, avatarView);
            }

            @Override
            public void onAvatarFile(File avatarFile) {
                Bitmap bitmap = BitmapFactory.decodeFile(avatarFile.getPath());
                changeAvatarView.avatarBack.setImageBitmap(bitmap);
                avatarView.setImageBitmap(Utils.toRoundedBitmap(bitmap, 8.0F));
            }
        });

        // These two text buttons post the same command type, one with TRUE and one with FALSE, for
        // whichever subscriber handles it.
        rootView.findViewById(R.id.tv_zhengti).setOnClickListener(view -> EventBus.getDefault().post(new StreamCommand(StreamCommand.StreamCommandType.CHANGE_TI_LIANG_MODE, Boolean.TRUE)));
        rootView.findViewById(R.id.tv_bufen).setOnClickListener(view -> EventBus.getDefault().post(new StreamCommand(StreamCommand.StreamCommandType.CHANGE_TI_LIANG_MODE, Boolean.FALSE)));
        return rootView;
    }

    /**
     * Passes the channel code and freshly built share data to ShareManager. On success it reports
     * the share only if the activity is still open and not exiting.
     */
    private void shareTo(int i) {
        ShareManager.startShare(i, 100003, activity, buildShareData(), new ActivityShareCallback(activity, new ActivityShareCallback.ShareSuccessListener() {
            @Override
            public void onShareSuccess() {
                if (activity != null && !activity.isExiting()) {
                    activity.reportShareResult();
                }
            }
        }));
    }

    /**
     * Returns null when the preference is empty, the array is empty, the picked entry is not an
     * object, or parsing throws. Otherwise it uses one entry picked at random: with three entries,
     * nextInt(3) yields 0, 1 or 2.
     */
    private ShareData buildShareData() {
        Random r = new Random();

        String shareStyleStr = AppPreferences.getShareStyle();
        ShareData shareData = null;
        if (!TextUtils.isEmpty(shareStyleStr)) {
            try {
                JSONArray array = new JSONArray(shareStyleStr);
                if (array.length() == 0) {
                    return null;
                }
                JSONObject object = array.optJSONObject(r.nextInt(array.length()));
                if (object == null) {
                    return null;
                }
                shareData = new ShareData();
                shareData.content = object.optString("content");
                shareData.title = object.optString("title");
                // Replaces the {showid} placeholder and appends a source parameter. With show id
                // 42, "p?id={showid}" becomes "p?id=42&source=42".
                shareData.url = object.optString("url").replace("{showid}", "" + activity.loginInfo.getShowid()) + "&source="
                        + activity.loginInfo.getShowid();
                shareData.image = activity.loginInfo.getAvatar();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return shareData;
    }

    /**
     * Brings the start button back and slides the avatar changer out.
     */
    public void showStartButton() {
        hideChangeAvatar();
        startButton.setVisibility(View.VISIBLE);
    }

    /**
     * 显示开始直播界面
     */
    public void showStartLayout() {
        // The layout is shown again only while the root is still visible, so it stays hidden once
        // the broadcast has started.
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            startLiveLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭开始直播界面
     */
    private void hideStartLayout() {
        if (rootView != null) {
            startLiveLayout.setVisibility(View.GONE);
        }
    }

    /**
     * INVISIBLE keeps the button's space in the layout while the avatar changer slides in.
     */
    public void hideStartButton() {
        startButton.setVisibility(View.INVISIBLE);
        showChangeAvatar();
    }

    private void hideChangeAvatar() {
        // The animation is attached and started before the visibility change, so the exit plays as
        // the view goes.
        Animation xinYongKaAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_exit);
        changeAvatarView.setAnimation(xinYongKaAnim);
        xinYongKaAnim.start();
        changeAvatarView.setVisibility(View.GONE);
    }

    private void showChangeAvatar() {
        Animation xinYongKaAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_enter);
        changeAvatarView.setAnimation(xinYongKaAnim);
        xinYongKaAnim.start();
        changeAvatarView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // One double-tap guard covers every button handled below.
        if (Utils.isDoubleClick()) return;
        switch (v.getId()) {
            case R.id.tv_start:
                // The start action goes ahead only when the activity's isGlobalPaused flag is set:
                // it clears the greeting and hides the whole screen. Otherwise a toast asks the
                // user to wait. The keyboard is hidden in both cases.
                if (activity.isGlobalPaused) {
                    activity.setGreetings("");
                    rootView.setVisibility(View.GONE);
                } else {
                    Utils.showToastMessage(context, "正在初始化相机，请稍后");
                }
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                break;
            case R.id.iv_live_beauty:
                // The start layout is hidden while the beauty panel is open; showStartLayout
                // brings it back.
                hideStartLayout();
                activity.showBeautyPanel();
                break;
            case R.id.iv_change_camera:
                //切换前后置摄像头
                EventBus.getDefault().post(new StreamCommand(StreamCommand.StreamCommandType.SWITCH_CAMERA));
                break;
            case R.id.iv_close:
                // Declared here because all switch cases share one scope; only the avatar case
                // assigns and uses them.
                Tracker tracker;
                TrackEventBuilder builder;
                //点击关闭直播开始界面按钮
                activity.finish();
                break;
            case R.id.iv_avatar:
                // Logs a Room/Cover/Change click event before opening the avatar changer.
                tracker = Tracker.getInstance();
                builder = TrackEventBuilder.create();
                builder.withCategory("Room");
                builder.withPage("Cover");
                builder.withAction("Change");
                builder.withEventType(EventType.Click);
                tracker.track(builder.build());

                hideStartButton();
                break;
            case R.id.iv_start_live_share_weibo:
                shareTo(3);
                break;
            case R.id.iv_start_live_share_qq:
                shareTo(1);
                break;
            case R.id.iv_start_live_share_qzone:
                shareTo(11);
                break;
            case R.id.iv_start_live_share_wx:
                shareTo(2);
                break;
            case R.id.iv_start_live_share_wx_friend:
                shareTo(22);
                break;
            default:
                break;
        }
    }

    /**
     * The free space is the real screen height minus the status bar, minus the nav bar if visible,
     * minus the content width. For example, 2340 - 80 - 0 - 1080 = 1180 px; at density 3 the 50 dp
     * default is 150 px, so the margin is 1180 - 150 - 9 = 1021 px. When the space is 50 dp or
     * less, a fixed 60 dp margin is used.
     */
    public void updateBottomMargin() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
        int space = Utils.getScreenRealHeight() - Utils.getStatusBarHeight() - (BarUtils.isNavBarVisible(activity) ? BarUtils.getNavBarHeight() : 0) - Utils.getContentWidth();
        int defaultSpace = DisplayUtils.dp2px(50.0F);
        if (space > defaultSpace) {
            layoutParams.bottomMargin = space - defaultSpace - DisplayUtils.dp2px(3.0F);
        } else if (space > 0) {
            layoutParams.bottomMargin = DisplayUtils.dp2px(60.0F) ;
        } else {
            layoutParams.bottomMargin = DisplayUtils.dp2px(60.0F);
        }
    }

    /**
     * Lets the activity deliver a new avatar either as a remote URL or as a local file.
     */
    public interface AvatarCallback {
        void onAvatarUrl(String url);

        void onAvatarFile(File file);
    }
}
