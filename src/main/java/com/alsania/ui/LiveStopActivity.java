/*
 * Shows the end-of-live screen in a fragment chosen by the "isMaster" extra and reports share
 * results to the server. onCreate sets the fragment tag and share type, 2 for the master side and
 * 5 otherwise, and then calls init. init shows an existing fragment with that tag or, for the
 * master tag, adds a new master fragment. reportShareResult sends the public share fields as they
 * stand, and activity results and new intents are forwarded to the share manager.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.alsania.domain.ShareData;
import com.alsania.domain.SharedResultParse;
import com.alsania.net.ApiEndpoints;
import com.alsania.show.fragment.LiveStopMasterFragment;
import com.alsania.ui.share.util.ShareManager;
import com.alsania.utils.AppPreferences;

import java.util.HashMap;

/**
 * 直播结束界面
 *
 */
public class LiveStopActivity extends BaseActivity {

	/**
	 * Set in onCreate to "master" or "audience" before init reads it.
	 */
	private String fragmentTag = null;

	public int shareType;

	public String content;

	public int shareSource;

	/**
	 * Returns early on a null response; only a status of 0 reads the share data.
	 */
	private void onShareResult(HashMap<Object, Object> datas) {
		if(datas == null){
			return;
		}
		int status = (Integer) datas.get(ApiEndpoints.statusCodeKey);
		String message = (String) datas.get(ApiEndpoints.messageKey);
		if (status == 0) {
			ShareData shareData = (ShareData) datas.get("shareData");
			if (shareData != null){
				String log = "---shareData---->>" + shareData.isSuccess();
			}
		}
	}

	/**
	 * 上报分享结果
	 */
	public  void reportShareResult() {
		int uid = AppPreferences.loadLoginInfo(this).getUserId();
		// The logged-in user's id is sent both as uid and as anchorUid.
		int anchorUid = uid;
		// Whole seconds, e.g. 1234567890123 ms becomes 1234567890, sent as a string.
		long dateline = System.currentTimeMillis() / 1000;
		RequestParams params = new RequestParams();
		String url = BaseHttpRequest.resolveUrl("v2/share/shareResult", 1);
		params.putInt("uid", uid);
		params.putInt("anchorUid", anchorUid);
		params.putInt("type", shareType);
		params.putInt("shareSource", shareSource);
		params.putString("content", content);
		params.putString("dateline", dateline+"");
		SharedResultParse resultParse=new SharedResultParse();
		BaseHttpRequest request = new BaseHttpRequest(url, params, resultParse,this);
		request.sendMultipartText(new RequestCallback() {

			@Override
			public void onRequestFinish(BaseHttpRequest request, Object response) {
				HashMap<Object, Object> datas = (HashMap<Object, Object>) response;
				onShareResult(datas);
			}
		});
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void init() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// An existing fragment with the current tag is hidden here and shown again below, so the
		// transaction ends with it visible.
		if (!TextUtils.isEmpty(fragmentTag)) {
			Fragment hiddenFragment = fragmentManager.findFragmentByTag(fragmentTag);
			if (hiddenFragment != null) {
				fragmentTransaction.hide(hiddenFragment);
			}
		}
		Fragment shownFragment = fragmentManager.findFragmentByTag(fragmentTag);
		if (null == shownFragment) {
			// Only a tag ending in "master" creates a fragment; for "audience" with no existing
			// fragment, the transaction commits without adding one.
			if (fragmentTag.endsWith("master")) {
				shownFragment = new LiveStopMasterFragment();
				fragmentTransaction.add(R.id.fl_stop_content, shownFragment);
			}
		} else {
			fragmentTransaction.show(shownFragment);
		}
		fragmentTransaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to the share manager after the framework's handling.
		ShareManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stop_live);
		Intent intent = getIntent();
		// Without an intent, init never runs and no fragment is added.
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		// Extras must be present, since getBoolean is called on them directly; a missing flag
		// reads as false and selects the audience branch.
		boolean isMaster = bundle.getBoolean("isMaster");
		if (isMaster) {
			fragmentTag = "master";
			shareType = 2;
		} else {
			fragmentTag = "audience";
			shareType = 5;
		}
		init();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// New intents are passed to the share manager after the framework's handling.
		ShareManager.onNewIntent(intent);
	}
}
