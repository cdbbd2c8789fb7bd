/*
 * Hosts one ArmyFragment in the container and keeps that same fragment instance when the activity
 * is recreated, by saving it in the state bundle under "mContent" and reading it back in onCreate.
 * Activity results are passed on to that fragment, and the status bar is styled after the fragment
 * has been placed.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rendalio.ui.R;
import com.alsania.fragment.ArmyFragment;
import com.alsania.utils.StatusBarUtils;

public class ArmyActivity extends BaseActivity {

	private Fragment contentFragment;
	private FragmentManager fragmentManager;

	@Override
	public void init() {
		StatusBarUtils.applyStatusBarColor(this, findViewById(R.id.status_bar), R.color.ranking_list_tab_refresh_color, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (contentFragment != null) {
			// Results reach the activity first, so they are passed on by hand; nothing is passed
			// on while no fragment has been set.
			contentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_army_alyout);
		StatusBarUtils.setTransparentMarginTop(this, null);
		fragmentManager = getSupportFragmentManager();
		if (savedInstanceState != null) {
			// A restored fragment is reused so its state survives recreation; if the bundle has no
			// "mContent" entry, a new instance is built below.
			contentFragment = fragmentManager.getFragment(savedInstanceState, "mContent");
		}
		if (contentFragment == null) {
			contentFragment = ArmyFragment.newInstance(false, 0);
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_fragment_container, contentFragment);
		transaction.commit();
		init();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreate; the fragment was added to this manager by
		// the commit in onCreate.
		fragmentManager.putFragment(outState, "mContent", contentFragment);
	}

	@Override
	public void refresh(Object... params) {
	}

}
