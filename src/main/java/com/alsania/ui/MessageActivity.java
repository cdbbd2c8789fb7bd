/*
 * Hosts a single chat menu fragment in the message frame and keeps that same instance across
 * recreation by saving it under "mContent" and looking it up again in onCreate. Activity results
 * are passed on to the fragment, so it receives the results of activities it started through this
 * host.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import chat.ui.fragment.SJChatMenuFragment;

import com.rendalio.ui.R;
import com.alsania.utils.StatusBarUtils;

public class MessageActivity extends BaseActivity {

	private FragmentManager fragmentManager;
	private Fragment contentFragment;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(contentFragment != null) {
            contentFragment.onActivityResult(requestCode, resultCode, data);
        }
		
	}
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_message);
		StatusBarUtils.setMarginTopForStatusBar(this, 0, null);//沉浸式状态栏
		fragmentManager = getSupportFragmentManager();

		if(arg0 != null) {
            contentFragment = fragmentManager.getFragment(arg0, "mContent");
        }
		// A new fragment is built only when none was restored, so a recreated activity shows the
		// instance the manager brought back instead of a fresh one.
		if(contentFragment == null) {
			contentFragment = SJChatMenuFragment.newInstance(true);
			((SJChatMenuFragment)contentFragment).applyStatusBarStyle();
			((SJChatMenuFragment)contentFragment).refreshUserDetails();
		}

		FragmentTransaction ft = fragmentManager.beginTransaction();
		ft.replace(R.id.message_frame, contentFragment);
		ft.commit();
			
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void init() {
		
	}
	@Override
	public void refresh(Object... params) {
		
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the current fragment reference so that getFragment in onCreate can find it after
		// recreation.
		fragmentManager.putFragment(outState, "mContent", contentFragment);
	}
	
}
