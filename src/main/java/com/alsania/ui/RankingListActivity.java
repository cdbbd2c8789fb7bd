/*
 * Hosts a single RankingListFragment that fills the whole activity. After recreation, onCreate
 * reuses the instance saved under "mContent" by onSaveInstanceState; otherwise it creates a new
 * one. Activity results are passed on to that fragment, and init colors the status bar after the
 * fragment transaction is committed.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rendalio.ui.R;
import com.alsania.fragment.RankingListFragment;
import com.alsania.utils.StatusBarUtils;

public class RankingListActivity extends BaseActivity {
    private FragmentManager fragmentManager;
    private Fragment contentFragment;

    @Override
    public void init() {
        StatusBarUtils.applyStatusBarColor(this,findViewById(R.id.status_bar),R.color.ranking_list_tab_refresh_color,true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the hosted fragment, so activities it started can report back
        // through this activity.
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout);
        StatusBarUtils.setTransparentMarginTop(this, null);
        fragmentManager = getSupportFragmentManager();
        // The key "mContent" must match the one used in onSaveInstanceState, or a fresh fragment
        // is built each time.
        if (savedInstanceState != null) {
            contentFragment = fragmentManager.getFragment(savedInstanceState, "mContent");
        }
        if (contentFragment == null) {
            contentFragment = new RankingListFragment();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replace removes any fragment already in the content container, so a fragment the manager
        // restored is not shown twice.
        fragmentTransaction.replace(android.R.id.content, contentFragment);
        fragmentTransaction.commit();
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs the fragment to be attached to this manager; the stored reference is
        // read back in onCreate.
        fragmentManager.putFragment(outState, "mContent", contentFragment);
    }

    /**
     * No server requests are made here, so there is nothing to route.
     */
    @Override
    public void refresh(Object... params) {
    }
}
