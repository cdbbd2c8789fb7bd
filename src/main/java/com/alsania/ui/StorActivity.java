/*
 * Hosts one StoreShowFragment in content_frame. After recreation it reuses the saved instance;
 * otherwise it creates newInstance(1) when the "enter_vip" extra is true and newInstance(0) when
 * not. Activity results are passed on to that fragment, and the instance is saved under "mContent"
 * so it survives recreation.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rendalio.ui.R;
import com.alsania.fragment.StoreShowFragment;

public class StorActivity extends BaseActivity{

	private StoreShowFragment storeFragment;
	private FragmentManager fragmentManager;
	@Override
	public void init() {
		
	}

	@Override
	public void refresh(Object... params) {
		
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.content_frame);
		fragmentManager = getSupportFragmentManager();
		Intent intent = getIntent();
		if(bundle != null) {
			// The fragment is restored from the key onSaveInstanceState wrote, so recreation keeps
			// the same instance and its state.
			storeFragment = (StoreShowFragment) fragmentManager.getFragment(bundle, "mContent");
		}
        if (storeFragment == null) {
        	boolean check = intent.getBooleanExtra("enter_vip", false);
        	if(check) {
        		storeFragment = StoreShowFragment.newInstance(1);
        	}
        	else {
        		storeFragment = StoreShowFragment.newInstance(0);
        	}
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Replacing on every create leaves exactly one store fragment in the frame.
        ft.replace(R.id.content_frame, storeFragment, "store");
        ft.commit();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(storeFragment != null) {
			// Results are forwarded explicitly, so the fragment receives them even for requests
			// started from the activity.
			storeFragment.onActivityResult(requestCode,resultCode,data);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		fragmentManager.putFragment(outState, "mContent", storeFragment);
	}
}
