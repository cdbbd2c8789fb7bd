/*
 * Shows a user's medals in two tabs, user medals and anchor medals, above a header with a level
 * image and count. onCreate reads "id" and compares it with the logged-in user. A match sets
 * viewerType 1 and isAnchor; any other user gives viewerType 2. init builds the title, tab strip
 * and pager, then calls loadMedals. loadMedals sends a GET to the user's medal URL, and
 * handleMedalsLevelResult stores the counts, level image URLs and medal lists, passes the lists to
 * whichever tab fragments exist, and shows the user level in the header. manageMedal posts a medal
 * id and action to the manage URL; its reply goes to handleMedalsResult, which updates counts and
 * fragments but leaves the header as it is. MedalPagerAdapter.getItem creates the fragments and
 * stores them in the activity fields that both handlers read.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.domain.GetUserMedalParser;
import com.alsania.domain.LoginResultInfo;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.bean.AnchorMedal;
import com.alsania.show.bean.UserMedal;
import com.alsania.show.fragment.AnchorMedalFragment;
import com.alsania.show.fragment.UserMedalFragment;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.ThemeColors;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;

public class MedalMoreActivitys extends BaseActivity {

    private Button backButton;
    private TextView titleText;
    private TextView levelNumText;
    private TextView levelLabel;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private LinearLayout userMedalLayout;
    /**
     * Built in init from tabTitles. It also writes userFragment and anchorFragment as pages are
     * created.
     */
    private MedalPagerAdapter pagerAdapter;
    private ArrayList<String> tabTitles = new ArrayList<String>();
    private int indicatorColor;
    /**
     * 1 when viewing one's own medals, 2 otherwise. It is passed to both parsers and to the
     * fragments' setMedals.
     */
    private int viewerType;
    private int screenWidth;
    private UserMedalFragment userFragment;
    private AnchorMedalFragment anchorFragment;
    /**
     * Counts shown as the header number: userMaxShow by showUserLevel and anchorMaxShow by
     * showAnchorLevel.
     */
    private int userMaxShow, anchorMaxShow;
    /**
     * Level image URLs, set only by handleMedalsLevelResult.
     */
    private String userLevelUrl, anchorLevelUrl;
    private ArrayList<UserMedal> userMedals;
    private ArrayList<AnchorMedal> anchorMedals;
    private LoginResultInfo loginInfo;
    private int targetUserId;
    /**
     * True only on one's own page. It picks the anchor title and makes the level header visible;
     * otherwise the header is hidden.
     */
    private boolean isAnchor;
    private ImageLoader imageLoader; // 图片加载器
    private ImageView levelImage;
    private ImmersiveStatusBar statusBar;

    /**
     * 获取所有勋章结果
     */
    private void handleMedalsResult(HashMap<Object, Object> resultMap) {
        // Handles manageMedal replies. A null map does nothing.
        if (resultMap != null) {
            int statusCode = (int) resultMap.get(ApiEndpoints.statusCodeKey);
            String message = (String) resultMap.get(ApiEndpoints.messageKey);
            if (statusCode == ApiEndpoints.successCode) {
                // Each value is read only when its key is present, so a missing key keeps the
                // value from the earlier reply.
                if (resultMap.get("user_max_show") != null) {
                    userMaxShow = (int) resultMap.get("user_max_show");
                }

                if (resultMap.get("user_level") != null) {
                    int userLevel = (int) resultMap.get("user_level");
                }

                if (resultMap.get("anchor_max_show") != null) {
                    anchorMaxShow = (int) resultMap.get("anchor_max_show");
                }

                if (resultMap.get("anchor_level") != null) {
                    int anchorLevel = (int) resultMap.get("anchor_level");
                }
                // Unlike the counts, the lists are overwritten even when their keys are missing,
                // so they become null in that case.
                userMedals = (ArrayList<UserMedal>) resultMap.get("medal_user");
                anchorMedals = (ArrayList<AnchorMedal>) resultMap.get("medal_anchor");
                // userFragment and anchorFragment are set only when the pager instantiates their
                // pages. A reply arriving before that skips the missing fragment.
                if (userMedals != null && userMedals.size() > 0 && userFragment != null) {
                    userFragment.setMedals(userMedals, viewerType);
                }

                if (anchorMedals != null && anchorMedals.size() > 0 && anchorFragment != null) {
                    anchorFragment.setMedals(anchorMedals, viewerType);
                }

            } else {
                // Any non-success status only shows the server message, and the stored data stays
                // unchanged.
                Utils.showToastMessage(this, message);
            }
        }
    }

    /**
     * 获取勋章等级的结果
     */
    private void handleMedalsLevelResult(HashMap<Object, Object> resultMap) {
        // Handles loadMedals replies. It reads the same keys as handleMedalsResult plus the two
        // level image URLs.
        if (resultMap != null) {
            int statusCode = (int) resultMap.get(ApiEndpoints.statusCodeKey);
            String message = (String) resultMap.get(ApiEndpoints.messageKey);
            if (statusCode == ApiEndpoints.successCode) {
                if (resultMap.get("user_max_show") != null) {
                    userMaxShow = (int) resultMap.get("user_max_show");
                }

                if (resultMap.get("user_level") != null) {
                    int userLevel = (int) resultMap.get("user_level");
                }

                if (resultMap.get("anchor_max_show") != null) {
                    anchorMaxShow = (int) resultMap.get("anchor_max_show");
                }

                if (resultMap.get("anchor_level") != null) {
                    int anchorLevel = (int) resultMap.get("anchor_level");
                }

                if (resultMap.get("user_level_url") != null) {
                    userLevelUrl = (String) resultMap.get("user_level_url");
                }

                if (resultMap.get("anchor_level_url") != null) {
                    anchorLevelUrl = (String) resultMap.get("anchor_level_url");
                }

                userMedals = (ArrayList<UserMedal>) resultMap.get("medal_user");
                anchorMedals = (ArrayList<AnchorMedal>) resultMap.get("medal_anchor");

                // Lists that are empty or null are not pushed, so a fragment keeps whatever it
                // showed before.
                if (userMedals != null && userMedals.size() > 0 && userFragment != null) {
                    userFragment.setMedals(userMedals, viewerType);
                }

                if (anchorMedals != null && anchorMedals.size() > 0 && anchorFragment != null) {
                    anchorFragment.setMedals(anchorMedals, viewerType);
                }

                // After each successful load, the header shows the user level, regardless of the
                // selected tab.
                showUserLevel();

            } else {
                Utils.showToastMessage(this, message);
            }
        }
    }

    /**
     * 勋章管理网络请求
     */
    public void manageMedal(int medalId, int action) {
        RequestParams rp = new RequestParams();
        rp.putInt("medalId", medalId);
        rp.putInt("action", action);
        // For targetUserId 42 the path becomes "v2/medalservice/medals/42/manage".
        String url = BaseHttpRequest.resolveUrl(String.format("v2/medalservice/medals/%s", targetUserId + "/manage"), 1);
        GetUserMedalParser parser = new GetUserMedalParser(viewerType);
        BaseHttpRequest request = new BaseHttpRequest(url, rp, parser, this);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object dm) {
                HashMap<Object, Object> resultMap = (HashMap<Object, Object>) dm;
                // The manage reply skips the header refresh that loadMedals performs.
                handleMedalsResult(resultMap);
            }
        });
    }

    /**
     * 获取所有勋章
     */
    public void loadMedals() {
        RequestParams rp = new RequestParams();
        // For targetUserId 42 the path becomes "v2/medalservice/medals/42".
        String url = BaseHttpRequest.resolveUrl(String.format("v2/medalservice/medals/%s", "" + targetUserId), 1);
        GetUserMedalParser parser = new GetUserMedalParser(viewerType);
        BaseHttpRequest request = new BaseHttpRequest(url, rp, parser, this);
        // Loading uses GET, while manageMedal posts multipart text.
        request.sendGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest request, Object dm) {
                HashMap<Object, Object> resultMap = (HashMap<Object, Object>) dm;
                handleMedalsLevelResult(resultMap);
            }
        });
    }

    /**
     * 显示我的勋章等级
     */
    public void showUserLevel() {
        // If userLevelUrl is still null, the loader is asked to show null. The count shows 0 until
        // a reply sets it.
        imageLoader.displayImage(userLevelUrl, levelImage);
        levelNumText.setText("" + userMaxShow);
        levelLabel.setText(getResources().getString(R.string.medal_more_user_level));
    }

    /**
     * 显示主播勋章等级
     */
    public void showAnchorLevel() {
        imageLoader.displayImage(anchorLevelUrl, levelImage);
        levelNumText.setText("" + anchorMaxShow);
        levelLabel.setText(getResources().getString(R.string.medal_more_star_level));
    }


    @Override
    public void init() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        titleText = (TextView) findViewById(R.id.tv_nav_title);
        backButton = (Button) findViewById(R.id.btn_nav_left);
        userMedalLayout = (LinearLayout) findViewById(R.id.ll_user_medal);
        levelLabel = (TextView) findViewById(R.id.tv_medal_more_level);
        levelImage = (ImageView) findViewById(R.id.iv_medal_level);
        levelNumText = (TextView) findViewById(R.id.tv_medal_num);
        statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
        indicatorColor = ThemeColors.mainColor;

        // The screen width is passed to the tab strip when it binds to the pager.
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        if (isAnchor) {
            titleText.setText(getResources().getString(R.string.anchor_medal_tip));
            userMedalLayout.setVisibility(View.VISIBLE);
        } else {
            titleText.setText(getResources().getString(R.string.user_medal_tip));
            userMedalLayout.setVisibility(View.GONE);
        }
        //设置tab标题的内容
        tabTitles.add("用户勋章");
        // The tab order must match MedalPagerAdapter.getItem: position 0 is user medals, and every
        // other position is anchor medals.
        tabTitles.add("星光勋章");
        //为tabstrip绑定viewPager
        pagerAdapter = new MedalPagerAdapter(getSupportFragmentManager(), tabTitles);
        // The adapter is set before bindViewPager so the strip can read the page titles and count.
        viewPager.setAdapter(pagerAdapter);
        // Style mode 1 is set here and put back to 0 in onDestroy.
        tabStrip.setStyleMode(1, this);
        tabStrip.bindViewPager(viewPager, this, screenWidth);
        tabStrip.refreshTabs();
        tabStrip.setDividerStyle(1);
        //设置tab的背景等样式
        tabStrip.setIndicatorColor(indicatorColor);
        tabStrip.setCurrentPosition(0);
        viewPager.setCurrentItem(0);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs last, once levelImage, the labels and the pager exist for the reply handler to use.
        loadMedals();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medal_more_layout);
        StatusBarUtils.setTransparentMarginTop(this, null);
        targetUserId = getIntent().getIntExtra("id", 0);
        imageLoader = ImageLoader.getInstance(this);
        loginInfo = UserInfoManager.loadLoginInfo(this);
        // loginInfo must be non-null here. The id comparison decides viewerType and isAnchor
        // before init reads them.
        if (loginInfo.getUserId() == targetUserId) {
            viewerType = 1;
            isAnchor = true;
        } else {
            viewerType = 2;
        }
        init();
        StatusBarUtils.applyStatusBarColor(this, statusBar, R.color.navigationbar_bg, true);
    }

    @Override
    protected void onDestroy() {
        // Resets the tab strip's style mode before the activity is torn down.
        tabStrip.setStyleMode(0, this);
        super.onDestroy();
    }

    @Override
    public void refresh(Object... params) {

    }

    public class MedalPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<String> tabTitles = new ArrayList<String>();

        public MedalPagerAdapter(FragmentManager fm,
                                 ArrayList<String> title) {
            super(fm);
            // Keeps the activity's own list, not a copy, so titles added to it later change the
            // tabs.
            tabTitles = title;
        }

        /**
         * tab的个数
         */
        @Override
        public int getCount() {
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when its FragmentManager holds no fragment
            // for that page, so these fields keep the last instance created here.
            if (position == 0) {
                userFragment = UserMedalFragment.create(targetUserId);

                return userFragment;
            } else {
                anchorFragment = AnchorMedalFragment.create(targetUserId);

                return anchorFragment;
            }
        }
    }

}
