/*
 * Hosts four tab fragments in a ViewPager and keeps the public static tabState and the tab labels
 * in step with the page on show. Each arriving intent, first or new, goes through handleIntent,
 * which opens a room or routes a scheme and then may start an ad countdown driven by a Handler
 * once a second. Go-live messages arrive on the main thread through the EventBus registration made
 * in onCreate and removed in onDestroy, which also stops the countdown.
 */
package com.alsania.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.q.event.EventMessage;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.q.permission.SettingsDialog;
import com.rendalio.ui.R;
import com.alsania.fragment.CardOwnFragment;
import com.alsania.fragment.HomeFollowFragment;
import com.alsania.fragment.RankingListFragment;
import com.alsania.show.fragment.HallFragment;
import com.alsania.ui.show.AudioShowLauncher;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UrlFileNames;
import com.alsania.utils.Utils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen, opened by LoadingActivity once the login and resource sync are done. Its tabs are
 * the hall, the follow list, the rankings and the user's own card. On arrival it opens the room or
 * custom url it was started with, and shows the cached splash ad for its interval. The go-live
 * request of the own card (KAIBO) opens the anchor's room once camera and microphone are allowed.
 * Home starts ShowselfService, the signed-in background service.
 */
public class HomeActivity extends BaseActivity {
    /**
     * Index of the tab on show; 0 is the hall, whose list refreshes when it becomes visible.
     */
    public static int tabState = 0;

    private ViewPager viewPager;
    private TextView[] tabViews;
    private ImageView adView;
    private TextView adSkipView;
    /**
     * Main-thread handler that runs adTick each second; hideAd and onDestroy remove its pending
     * ticks.
     */
    private Handler handler = new Handler();
    /**
     * Seconds still to show on the skip label; adTick counts it down to 0 and then hides the ad.
     */
    private int adCountDown;

    /**
     * A non-zero roomId opens that room over home; customUrl is routed as a scheme; args carry the
     * splash ad (ad_display_url, ad_hyper_link, time_count).
     */
    public static void startHome(Context context, String customUrl, int roomId, Bundle args) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.putExtra("custom_url", customUrl);
        intent.putExtra("roomid", roomId);
        if (args != null) {
            // The args are added after the two extras, so an args key named custom_url or roomid
            // would replace them.
            intent.putExtras(args);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        StatusBarUtils.setTransparentMarginTop(this, null);
        // The registration lets onEventMessage receive KAIBO messages while this activity lives.
        EventBus.getDefault().register(this);
        // The background service (notification sync, guide and push dialogs) runs while the user
        // is signed in, that is from home on.
        startService(new Intent(this, ShowselfService.class));
        init();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this latest intent, and handleIntent then runs on it
        // just as for the first one, ad included.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void init() {
        viewPager = (ViewPager) findViewById(R.id.vp_home_content);
        tabViews = new TextView[]{(TextView) findViewById(R.id.tv_home_tab_hall),
                (TextView) findViewById(R.id.tv_home_tab_follow),
                (TextView) findViewById(R.id.tv_home_tab_rank),
                (TextView) findViewById(R.id.tv_home_tab_mine)};
        adView = (ImageView) findViewById(R.id.iv_home_ad);
        adSkipView = (TextView) findViewById(R.id.tv_home_ad_skip);

        // The same logged-in user id goes to the follow tab and to the own card tab.
        int userId = AppPreferences.loadLoginInfo(this).getUserId();
        final Fragment[] tabs = new Fragment[]{
                HallFragment.newInstance(0, getString(R.string.home_tab_hall)),
                HomeFollowFragment.newInstance(false, userId),
                new RankingListFragment(),
                CardOwnFragment.newInstance(userId)};
        // A limit equal to the tab count keeps all four pages attached, so switching tabs does not
        // rebuild the others.
        viewPager.setOffscreenPageLimit(tabs.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The fragments are made once up front and returned by position;
                // FragmentPagerAdapter asks for an item only when its fragment is not already in
                // the manager.
                return tabs[position];
            }

            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                // the page's fragment reads tabState when it is shown, before onPageSelected runs
                tabState = position;
                super.setPrimaryItem(container, position, object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        for (int i = 0; i < tabViews.length; i++) {
            final int position = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No smooth scroll; the page change listener then calls selectTab, and tapping
                    // the tab already on show changes nothing.
                    viewPager.setCurrentItem(position, false);
                }
            });
        }
        // onPageSelected does not run for the starting page, so tab 0 is marked here.
        selectTab(0);
    }

    private void selectTab(int position) {
        tabState = position;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == position);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The mine tab starts its gallery, camera, crop and profile through this activity.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            // Every CardOwnFragment in the manager gets the result, whatever the request code;
            // other fragments never do.
            if (fragment instanceof CardOwnFragment) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        int roomId = intent.getIntExtra("roomid", 0);
        String customUrl = intent.getStringExtra("custom_url");
        // A non-zero room id wins, so the custom url is ignored when both are present; the ad step
        // below runs in every case.
        if (roomId != 0) {
            AudioShowLauncher.openRoomWithOption(this, roomId, false);
        } else if (!TextUtils.isEmpty(customUrl)) {
            openScheme(customUrl);
        }
        showAd(intent.getStringExtra("ad_display_url"), intent.getStringExtra("ad_hyper_link"),
                intent.getIntExtra("time_count", 0));
    }

    private void openScheme(String url) {
        Intent schemeIntent = SchemeRouter.buildIntentFromScheme(url, this);
        // A url that SchemeRouter cannot turn into an intent is ignored.
        if (schemeIntent != null) {
            SchemeRouter.startIntent(this, schemeIntent);
        }
    }

    /**
     * Shows the ad LoadingActivity cached under its url's file name; without a cached file, or
     * with no interval, nothing is shown.
     */
    private void showAd(String adUrl, final String hyperLink, int seconds) {
        if (TextUtils.isEmpty(adUrl) || seconds <= 0) {
            return;
        }
        // The file is looked up in the cache directory under UrlFileNames' name for the url; a
        // missing or zero-length file, or one that does not decode to a bitmap, leaves the ad
        // hidden.
        File file = new File(getCacheDir(), UrlFileNames.getFileName(adUrl));
        if (!file.exists() || file.length() <= 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            return;
        }
        adView.setImageBitmap(bitmap);
        adView.setVisibility(View.VISIBLE);
        adSkipView.setVisibility(View.VISIBLE);
        adView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no link, a tap on the ad does nothing and the countdown keeps running.
                if (TextUtils.isEmpty(hyperLink)) {
                    return;
                }
                hideAd();
                openScheme(hyperLink);
            }
        });
        adSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAd();
            }
        });
        adCountDown = seconds;
        // The first tick runs at once, so the label shows the full count straight away.
        handler.post(adTick);
    }

    private final Runnable adTick = new Runnable() {
        @Override
        public void run() {
            // Trace for 3 seconds: the label shows 3, then 2, then 1, one second apart, and the
            // tick after 1 finds 0 and hides the ad about 3 seconds after it appeared.
            if (adCountDown <= 0) {
                hideAd();
                return;
            }
            adSkipView.setText(getString(R.string.home_ad_skip, adCountDown));
            adCountDown--;
            handler.postDelayed(this, 1000);
        }
    };

    private void hideAd() {
        // Removing pending ticks stops the countdown, so a skip or a link click leaves no tick to
        // run later.
        handler.removeCallbacks(adTick);
        adView.setVisibility(View.GONE);
        adSkipView.setVisibility(View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage event) {
        // Only KAIBO messages are handled; their code is taken as the room id to open.
        if (event.getType() == EventMessage.EventType.KAIBO) {
            startLive(event.getCode());
        }
    }

    /**
     * Going live needs the camera and the microphone; the anchor's room opens once both are
     * allowed.
     */
    private void startLive(final int roomId) {
        // The permission helper inherited from BaseActivity is created on first need and reused
        // afterwards.
        if (mPermissionHelper == null) {
            mPermissionHelper = new PermissionManager(this);
        }
        final PermissionManager helper = mPermissionHelper;
        helper.requestPermissions(
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new PermissionCallback() {
                    @Override
                    public void onAllGranted() {
                        // Even after all are granted, the helper's camera and microphone checks
                        // must pass; each failing check shows its own prompt and the room is not
                        // opened.
                        if (!helper.hasCamera()) {
                            Utils.showAppToastRes(R.string.camera_permission_lack_prompt);
                        } else if (!helper.hasMicrophone()) {
                            Utils.showAppToastRes(R.string.record_permission_lack_prompt);
                        } else {
                            AudioShowLauncher.pullRoom(HomeActivity.this, roomId, null);
                        }
                    }

                    @Override
                    public void onDenied(String deniedPermission) {
                        // A denial opens no room; the dialog is told which permission was denied.
                        new SettingsDialog(HomeActivity.this).showPermissionDeniedDialog(deniedPermission);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Pending ad ticks are dropped so none runs on a destroyed activity.
        handler.removeCallbacks(adTick);
        super.onDestroy();
    }

    @Override
    public void refresh(Object... args) {
    }
}
