/*
 * Shows a contribution ranking screen. onCreate reads the "id", "hiddenRank" and "type" extras
 * into fields before calling init, because init passes those fields to
 * ContributionRankFragments.newInstance. init logs a view event, sets the navigation title, and
 * places the ranking fragment in the anchor_rank_container view under a fixed tag. The left
 * navigation button closes the screen.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rendalio.ui.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.ContributionRankFragments;
import com.alsania.tracking.EventType;
import com.alsania.tracking.Tracker;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.ImmersiveStatusBar;

/**
 * 贡献排行榜
 */
public class ContributionActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private TextView titleView;
    private Button leftButton;
    private ImmersiveStatusBar statusBar;
    private int userId;
    private String hiddenRank;
    private int type;
    private Bundle extras;

    @Override
    public void init() {
        Tracker.getInstance().track(TrackEventBuilder.create()
                .withCategory("Me")
                .withPage("FollowingPage")
                .withAction("FanList")
                .withEventType(EventType.View)
                .build());
        fragmentManager = getSupportFragmentManager();
        titleView = findViewById(R.id.tv_nav_title);
        leftButton = findViewById(R.id.btn_nav_left);
        titleView.setText(getResources().getString(R.string.contribution_rank_text));
        statusBar = findViewById(R.id.status_bar);
        RelativeLayout title_rl = findViewById(R.id.btn_title_relative);
        BaseFragment fragment = (BaseFragment) fragmentManager
                .findFragmentByTag("ContributionListActivity");
        Fragment rankFragment = ContributionRankFragments
                .newInstance(userId, hiddenRank, type);

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The fragment is skipped if it is already attached. Otherwise it replaces whatever the
        // container holds, and the fixed tag lets a later findFragmentByTag locate it.
        if (fragmentManager != null && rankFragment != null) {
            if (rankFragment.isAdded()) {
                return;
            }
            FragmentTransaction ft = fragmentManager
                    .beginTransaction();
            ft.replace(R.id.anchor_rank_container,
                    rankFragment, "ContributionListActivity");
            // commitAllowingStateLoss does not throw if the activity state was already saved. In
            // that case the transaction can be lost when the activity is restored.
            ft.commitAllowingStateLoss();
        }
        findViewById(R.id.btn_nav_left)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contributionactivity);
        StatusBarUtils.setTransparentMarginTop(this, null);
        // getExtras returns null when the intent carries no extras, so the launcher must supply
        // them. A missing int key reads as 0, and a missing string key reads as null.
        extras = getIntent().getExtras();
        userId = extras.getInt("id");
        hiddenRank = extras.getString("hiddenRank");
        type = extras.getInt("type");
        init();
        // statusBar is only looked up inside init, so this call has to come after init().
        StatusBarUtils.applyStatusBarColor(this, statusBar, R.color.navigationbar_bg, true);
    }
}
