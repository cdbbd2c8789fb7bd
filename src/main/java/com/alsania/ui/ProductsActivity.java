/*
 * Hosts one RechargeFragment in the content_frame container and keeps the same instance across
 * recreation. onCreate takes the fragment saved under "mContent" by onSaveInstanceState, or makes
 * a new one, then replaces the container with it under the tag "gold". onActivityResult passes
 * every result on to that fragment.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rendalio.ui.R;
import com.alsania.fragment.RechargeFragment;

/**
 * 显示充值界面
 */
public class ProductsActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private RechargeFragment rechargeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        fragmentManager = getSupportFragmentManager();
        // After recreation, the fragment saved under "mContent" is reused so its state survives
        // instead of a blank one replacing it.
        if (savedInstanceState != null) {
            rechargeFragment = (RechargeFragment) fragmentManager
                    .getFragment(savedInstanceState, "mContent");
        }
        if (rechargeFragment == null) {
            rechargeFragment = new RechargeFragment();
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, rechargeFragment, "gold");
        transaction.commit();
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putFragment needs the fragment to be attached to this manager, which holds because
        // onCreate always commits it into content_frame.
        fragmentManager.putFragment(outState, "mContent", rechargeFragment);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (rechargeFragment != null) {
            // Results arrive at the activity first, so they are forwarded here for the fragment to
            // handle the requests it started.
            rechargeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

}
