/*
 * Shows either the follow list or the fans list for user fuid. onCreate reads "fuid" (default 0)
 * and "tab" (default 1) before init. init sets the title and calls selectTab, which maps 1 to
 * "follow" and 2 to "fans". switchFragment then, in one transaction, hides the fragment tagged
 * currentTab and either shows the fragment with the new tag or adds a new FollowFragment or
 * FansFragment for fuid.
 */
package com.alsania.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rendalio.ui.R;
import com.alsania.ui.fragments.FansFragment;
import com.alsania.ui.fragments.FollowFragment;

public class FriendActivity extends BaseActivity {

	/**
	 * Only 1 and 2 are mapped to a title and a tag.
	 */
	int tab = 1;

	/**
	 * Tag of the fragment now shown. It is null before the first switch, so nothing is hidden
	 * then.
	 */
	private String currentTab = null;

	private int fuid;

	@Override
	public void init() {
		TextView tv = (TextView) findViewById(R.id.tv_nav_title);
		if (tab == 1) {
			tv.setText("关注");
		} else if (tab == 2) {
			tv.setText("粉丝");
		}
		Button btnNavLeft = (Button) findViewById(R.id.btn_nav_left);
		btnNavLeft.setOnClickListener(navClickListener);
		Button btnNavRight = (Button) findViewById(R.id.btn_nav_right);
		selectTab(tab);
	}

	private View.OnClickListener navClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_nav_left:
				finish();
				break;
			case R.id.btn_nav_right:
				break;
			}
		}
	};

	private void selectTab(int index) {
		String tag = null;
		switch (index) {
		case 1:
			tag = "follow";
			break;
		case 2:
			tag = "fans";
			break;
		}

		switchFragment(tag);
	}

	private void switchFragment(String tag) {

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		if (!TextUtils.isEmpty(currentTab)) {
			Fragment lastFragment = manager.findFragmentByTag(currentTab);
			if (lastFragment != null) {
				transaction.hide(lastFragment);
			}
		}

		currentTab = tag;
		// A fragment already registered under the tag is shown again rather than rebuilt, so it
		// keeps its state.
		Fragment f = manager.findFragmentByTag(tag);
		if (f == null) {
			if (tag.endsWith("follow")) {
				transaction.add(R.id.fl_friend_content, FollowFragment.newInstance(fuid), tag);
			} else if (tag.endsWith("fans")) {
				transaction.add(R.id.fl_friend_content, FansFragment.newInstance(fuid), tag);
			}
		} else {
			transaction.show(f);
		}

		transaction.commit();
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend);
		fuid = getIntent().getIntExtra("fuid", 0);
		tab = getIntent().getIntExtra("tab", 1);
		init();
	}

}
