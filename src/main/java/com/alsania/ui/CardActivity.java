/*
 * Hosts one profile fragment in content_frame. When the intent's id matches the logged-in user's
 * id it shows the own-profile fragment, with a showBack argument added; otherwise it shows the
 * other-user fragment built from the same extras. The chosen fragment is saved under "mContent" in
 * onSaveInstanceState and read back in onCreate, so a recreated activity reuses it instead of
 * building a new one. onActivityResult passes every result on to that fragment.
 */
package com.alsania.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.fragment.CardOwnFragment;
import com.alsania.ui.activity.CardOtherFragment;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UserInfoManager;

public class CardActivity extends BaseActivity{
	private BaseFragment contentFragment;
	private FragmentManager fragmentManager;
	private LoginResultInfo loginInfo;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fragment fragment = contentFragment;
		if (null != fragment) {
			fragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_frame);
		StatusBarUtils.setMarginTopForStatusBar(this, Color.TRANSPARENT, null);
		fragmentManager = getSupportFragmentManager();
		loginInfo = UserInfoManager.loadLoginInfo(this);
		if(null != savedInstanceState) {
			// After recreation the saved fragment is reused, and the null checks below keep it
			// from being rebuilt.
			contentFragment = (BaseFragment)fragmentManager.getFragment(savedInstanceState, "mContent");
		}
		
		if (getIntent().getExtras() != null) {
			// getInt returns 0 when "id" is absent, so only a matching id selects the own-profile
			// fragment.
			if (getIntent().getExtras().getInt("id") == loginInfo.getUserId()) {
				if (contentFragment == null) {
					contentFragment = new CardOwnFragment();
					Bundle bundle=getIntent().getExtras();
					bundle.putBoolean("showBack", true);
					contentFragment.setArguments(bundle);
				}
			} else {
				if(contentFragment == null) {
					contentFragment = CardOtherFragment.newInstance(getIntent().getExtras());
				}
			}
		}
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace also runs for a restored fragment, putting it back into the frame.
		transaction.replace(R.id.content_frame,contentFragment);
		transaction.commit();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		fragmentManager.putFragment(outState, "mContent", contentFragment);
	}

	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Object... params) {
		
	}
}
