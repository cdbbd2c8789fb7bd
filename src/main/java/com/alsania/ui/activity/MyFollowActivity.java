/*
 * Hosts a single HomeFollowFragment built for the account in the "id" extra. The fragment is kept
 * under the "mContent" key so a recreated activity reuses the saved instance instead of building a
 * new one. Activity results are forwarded to it.
 */
package com.alsania.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rendalio.ui.R;
import com.alsania.fragment.HomeFollowFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.StatusBarUtils;

public class MyFollowActivity extends BaseActivity {
    private int userId;
    private FragmentManager fragmentManager;
    private Fragment contentFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results return to this activity, so they are passed on for the hosted fragment to
        // handle.
        if (contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follow);
        StatusBarUtils.setTransparent(this,null);
        userId = getIntent().getIntExtra("id", 0);
        fragmentManager = getSupportFragmentManager();
        // After recreation the saved fragment is reused. A new instance is built only when none
        // was restored.
        if (savedInstanceState != null) {
            contentFragment = fragmentManager.getFragment(savedInstanceState, "mContent");
        }
        if (contentFragment == null) {
            contentFragment = HomeFollowFragment.newInstance(true, userId);
            ((HomeFollowFragment) contentFragment).updateStatusBar();
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fl_fragment_container, contentFragment);
        fragmentTransaction.commit();
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key that onCreate reads back.
        fragmentManager.putFragment(outState, "mContent", contentFragment);
    }

    @Override
    public void init() {

    }


    @Override
    public void refresh(Object... obj) {

    }
}
