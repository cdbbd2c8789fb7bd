/*
 * Shows the about screen with a back button, the app version and two contact lines filled from
 * ShowSelfApp values when they are non-empty. When AppLog.fileLogEnabled is set, the version text
 * also carries RemoteConfig.cutoffDate, and tapping the iv_about_showself image opens a server
 * picker. Choosing an entry sends an in-app broadcast, rewrites both RemoteConfig URL fields and
 * closes the screen.
 */
package com.alsania.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.SystemInfo;
import com.alsania.net.RemoteConfig;
import com.alsania.utils.AppLog;
import com.alsania.utils.Utils;

public class AboutActivity extends BaseActivity {
	/**
	 * Dialog item labels. The position of each label is the which index that the switch in
	 * ServerSwitchListener maps to a URL, so this order and the case numbers must stay in step.
	 */
	private String[] debugServerNames = {
			"外网", "34", "51", "52", "91"
	};
	private TextView officialQqView;
	private TextView officialWeixinView;
	private ImageView showSelfImage;

	class ServerSwitchListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.iv_about_showself) {
				new AlertDialog.Builder(AboutActivity.this)
						.setTitle("内部测试使用")
						.setItems(debugServerNames, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// This broadcast goes out for every choice, before the URL
								// changes, and carries skip_to_page set to 1. setPackage limits
								// delivery to receivers in this app's package.
								Intent douban = new Intent();
								douban.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
								douban.setPackage(Utils.getPackageName());
								douban.putExtra("skip_to_page", 1);
								sendBroadcast(douban);

								// activeUrl and lastSetUrl always receive the same value. An index
								// outside 0 to 4 leaves both untouched, but the broadcast has
								// already been sent and the screen still finishes.
								switch (which) {
									case 0:
										RemoteConfig.activeUrl = "https://e1.server.example/inf";
										RemoteConfig.lastSetUrl = "https://e1.server.example/inf";
										break;
									case 1:
										RemoteConfig.activeUrl = "https://192.168.83.34/inf";
										RemoteConfig.lastSetUrl = "https://192.168.83.34/inf";
										break;
									case 2:
										RemoteConfig.activeUrl = "https://192.168.83.51/inf";
										RemoteConfig.lastSetUrl = "https://192.168.83.51/inf";
										break;
									case 3:
										RemoteConfig.activeUrl = "https://192.168.83.52/inf";
										RemoteConfig.lastSetUrl = "https://192.168.83.52/inf";
										break;
									case 4:
										RemoteConfig.activeUrl = "https://192.168.83.91/inf";
										RemoteConfig.lastSetUrl = "https://192.168.83.91/inf";
										break;
									default:
										break;
								}
								finish();
							}
						}).create().show();
			}
		}
	}

	@Override
	public void init() {
		TextView titleView = (TextView) findViewById(R.id.tv_nav_title);
		titleView.setText(R.string.menu_about);
		Button leftButton = (Button) findViewById(R.id.btn_nav_left);
		leftButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView versionView= (TextView) findViewById(R.id.tv_about_version);
		// The image listener is attached only in this branch, so the server picker cannot be
		// reached while file logging is off.
		if (AppLog.fileLogEnabled) {
			versionView.setText("V"+SystemInfo.getShareSystem().getA_appver()+"_"+ RemoteConfig.cutoffDate);
			showSelfImage = (ImageView) findViewById(R.id.iv_about_showself);
			showSelfImage.setOnClickListener(new ServerSwitchListener());
		} else {
			versionView.setText("V" + SystemInfo.getShareSystem().getA_appver());
		}

		officialQqView = (TextView) findViewById(R.id.tv_about_official_qq);
		officialWeixinView = (TextView) findViewById(R.id.tv_about_official_weixin);

		// With a null or empty token the view keeps its layout text; otherwise the token is
		// appended to the about_qq string.
		if (!TextUtils.isEmpty(ShowSelfApp.getInstance().getToken())) {
			officialQqView.setText(getString(R.string.about_qq)+ShowSelfApp.getInstance().getToken());
		}

		if (!TextUtils.isEmpty(ShowSelfApp.getInstance().getAppVersion())) {
			officialWeixinView.setText("主播招募QQ :" + ShowSelfApp.getInstance().getAppVersion());
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_setting);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	public void refresh(Object... param) {
	}
}
