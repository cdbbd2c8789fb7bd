/*
 * Hosts a titled fragment whose class is named by the "className" extra. onCreate reads className,
 * title and type before init. init sets the title, shows the right button only when type is not 1,
 * and adds a new instance of that class to find_content, using the class name as its tag. The
 * right button opens FriendActivity with the logged-in user's id as "fuid".
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.rendalio.ui.R;
import com.alsania.utils.AppPreferences;

/**
 * 发现界面
 */
public class FindActivity extends BaseActivity implements
		View.OnClickListener{

	private Button rightButton;

	private int type = 1;

	private String className;

	private String title;

	@Override
	public void init() {
		findViewById(R.id.btn_nav_left).setOnClickListener(this);
		TextView tv = (TextView) findViewById(R.id.tv_nav_title);
		rightButton = (Button) findViewById(R.id.btn_nav_right);
		if(type != 1) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(this);
		}else {
			rightButton.setVisibility(View.GONE);
		}
		tv.setText(title);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Fragment.instantiate creates the fragment reflectively by class name, so className must
		// name a Fragment subclass with a public no-argument constructor.
		Fragment fragment = Fragment.instantiate(getBaseContext(),
				className);
		transaction.add(R.id.find_content, fragment, className);
		transaction.commit();
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_nav_right:
			Intent intent = new Intent(this,FriendActivity.class);
			intent.putExtra("fuid",AppPreferences
                    .loadLoginInfo(getApplicationContext())
                    .getUserId());
			startActivity(intent);
			break;
		case R.id.btn_nav_left:
			onBackPressed();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_content_layout);
		 className = getIntent().getStringExtra("className");
		 title = getIntent().getStringExtra("title");
		 // type defaults to 1, which hides the right button.
		 type = getIntent().getIntExtra("type",1);
		init();
	}

}
