/*
 * Shows registration fragments in register_container. When the "reg_switch" preference is on, a
 * two-item segment control switches between the tags "phone_reg" and "lehai_reg"; otherwise only a
 * title is shown. switchFragment reuses a fragment found by tag and creates LehaiRegFragment with
 * the room id only when it is missing; "phone_reg" is only looked up, not created here.
 * currentFragment tracks the fragment switched to last.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rendalio.ui.R;
import com.alsania.fragment.BaseFragment;
import com.alsania.ui.fragments.LehaiRegFragment;
import com.alsania.utils.AppPreferences;
import com.alsania.view.EnCustomSegmentView;

public class RegisterActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private Button leftButton;
    private TextView titleView;
    private EnCustomSegmentView segmentView;
    private int roomId;
    public BaseFragment currentFragment;

    private EnCustomSegmentView.SegmentSelectListener segmentListener = new EnCustomSegmentView.SegmentSelectListener() {
        @Override
        public void onSegmentSelected(int index) {
            // Calls onDataLoaded on the fragment being left, so currentFragment must already have
            // been set by an earlier switchFragment.
            currentFragment.onDataLoaded();
            switch (index) {
                case 0:
                    switchFragment("phone_reg");
                    break;
                case 1:
                    switchFragment("lehai_reg");
                    break;
            }
        }
    };

    protected void switchFragment(String tag) {
        BaseFragment fragment = null;
        if ("phone_reg".equals(tag)) {
            fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
        } else if ("lehai_reg".equals(tag)) {
            fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = LehaiRegFragment.newInstance(roomId);
            }
        }

        // currentFragment is updated even when the fragment is already added; the early return
        // then avoids a second transaction for it.
        if (fragmentManager != null && fragment != null) {
            currentFragment = fragment;
            if (fragment.isAdded()) {
                return;
            }
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.register_container, fragment, tag);
            fragmentTransaction.addToBackStack(tag);
            // Allowing state loss lets the switch commit after the state has been saved; such a
            // change can then be lost if the activity is restored.
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void init() {
        leftButton = (Button) findViewById(R.id.btn_nav_left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        // With the switch on, the title is hidden and the segment control starts at index 0, the
        // phone tab.
        if (AppPreferences.isLehaiSwitchOn(this, "reg_switch")) {
            titleView.setVisibility(View.GONE);
            segmentView = (EnCustomSegmentView) findViewById(R.id.cs_register_segment);
            String[] items = {getString(R.string.phone_register_title), getString(R.string.lehai_register_title)};
            segmentView.setItems(items, segmentListener, 0);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(R.string.phone_register_title);
        }
        switchFragment("phone_reg");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_activity_layout);
        fragmentManager = getSupportFragmentManager();
        // Defaults to 0 and is only passed on to LehaiRegFragment.
        roomId = this.getIntent().getIntExtra("roomid", 0);
        init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press finishes the activity instead of popping the fragment back stack;
        // auto-repeated presses are ignored. super still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * No server requests are made here, so nothing is routed.
     */
    @Override
    public void refresh(Object... params) {

    }
}
