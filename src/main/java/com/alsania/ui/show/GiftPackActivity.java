/*
 * Shows a two-tab ViewPager of gift fragments for the room and anchor given in the "roomid" and
 * "anchor_uid" extras. The "isFromMygift" extra picks the adapter. MyGiftsPagerAdapter shows
 * MyGiftsNoticeFragment on both tabs with a differing boolean, and GiftPackPagerAdapter shows
 * GiftsNoticeFragment and GiftsPackFragment. onCreate reads the extras before init, because init
 * chooses the adapter from fromMyGift and the fragments are built from roomId and anchorUid. Each
 * adapter fills its title array in its constructor, and that array drives both the tab count and
 * which fragment a position gets.
 */
package com.alsania.ui.show;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.rendalio.ui.R;
import com.alsania.show.fragment.GiftsNoticeFragment;
import com.alsania.show.fragment.GiftsPackFragment;
import com.alsania.show.fragment.MyGiftsNoticeFragment;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.StatusBarUtils;
import com.alsania.view.ImmersiveStatusBar;
import com.alsania.view.SlidingTabToPager;

public class GiftPackActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private int roomId = 0;
	private int anchorUid = 0;
	private SlidingTabToPager tabs;
	private ViewPager pager;
	private GiftPackPagerAdapter pagerAdapter;
	private ImmersiveStatusBar statusBar;

	String[] tabTitles;
	String[] myGiftsTabTitles;

	/**
	 * Opaque ARGB color used for the tab indicator at first setup; applyIndicatorColor stores each
	 * color it applies here.
	 */
	private int indicatorColor = 0xffaf41cf;
	/**
	 * Layer drawable built by the previous applyIndicatorColor call and used as the start of the
	 * next cross-fade; null until the first call.
	 */
	private Drawable background = null;

	private final Handler handler = new Handler();
	private MyGiftsPagerAdapter myGiftsAdapter;

	@SuppressLint("NewApi")
	private void applyIndicatorColor(int mIndicatorColor) {
		tabs.setIndicatorColor(mIndicatorColor);

		if (android.os.Build.VERSION.SDK_INT >= 11) {
			ColorDrawable colorDrawable = new ColorDrawable(mIndicatorColor);
			ColorDrawable bottomDrawable = new ColorDrawable(R.drawable.actionbar_bottom);
			LayerDrawable layerDrawable = new LayerDrawable(new Drawable[] { colorDrawable, bottomDrawable });
			if (background == null) {
				if (android.os.Build.VERSION.SDK_INT < 17) {
					layerDrawable.setCallback(callback);
				}
			} else {
				TransitionDrawable td = new TransitionDrawable(new Drawable[] { background, layerDrawable });
				if (android.os.Build.VERSION.SDK_INT < 17) {
					td.setCallback(callback);
				}
				td.startTransition(200);
			}

			background = layerDrawable;
		}

		indicatorColor = mIndicatorColor;
	}

	private boolean fromMyGift = false;

	@Override
	public void init() {
		titleView = (TextView) findViewById(R.id.tv_title);
		Button leftbtn = (Button) findViewById(R.id.bt_left);
		leftbtn.setBackgroundResource(R.drawable.naviback_imageitem_image_selecter);
		leftbtn.setOnClickListener(this);

		tabs = (SlidingTabToPager) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);
		// Converts dp to pixels for the current screen; at a density of 2.0, 66 dp gives a 132 px
		// indicator and 4 dp gives 8 px between pages.
		float indicatorWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 66, getResources().getDisplayMetrics());
		float pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin((int) pageMargin);
		tabs.setCustomIndicatorWidth((int) indicatorWidth);
		tabs.setTabSelectTextSize(16);
		tabs.setTabUnSelectTextSize(14);
		tabs.setShouldExpand(true);
		applyIndicatorColor(indicatorColor);

		// fromMyGift must already hold the extra's value, which onCreate ensures by reading the
		// intent before calling init.
		if (fromMyGift) {
			myGiftsAdapter = new MyGiftsPagerAdapter(getSupportFragmentManager());
			titleView.setText("我的礼单");
			pager.setAdapter(myGiftsAdapter);
		} else {
			pagerAdapter = new GiftPackPagerAdapter(getSupportFragmentManager());
			pager.setAdapter(pagerAdapter);
		}
		tabs.setViewPager(pager);
		tabs.setCurrentPosition(0);

	}

	public class MyGiftsPagerAdapter extends FragmentPagerAdapter {

		public MyGiftsPagerAdapter(FragmentManager fm) {
			super(fm);
			// Fills the activity's myGiftsTabTitles, so getCount and getPageTitle depend on this
			// constructor having run.
			myGiftsTabTitles = new String[] { "收礼", "送礼" };
		}

		@Override
		public int getCount() {
			return myGiftsTabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return myGiftsTabTitles[position];
		}

		@Override
		public Fragment getItem(int position) {
			// The fragment is chosen by title text rather than by index: the first title passes
			// false, the second passes true, and any other title yields null.
			String title = myGiftsTabTitles[position];
			if (title != null && title.equals("收礼")) {
				return MyGiftsNoticeFragment.newInstance(roomId, anchorUid, false);
			} else if (title != null && title.equals("送礼")) {
				return MyGiftsNoticeFragment.newInstance(roomId, anchorUid, true);
			}
			return null;
		}
	}

	public class GiftPackPagerAdapter extends FragmentPagerAdapter {

		public GiftPackPagerAdapter(FragmentManager fm) {
			super(fm);
			tabTitles = new String[] { "动态", "礼物包" };
		}



		@Override
		public Fragment getItem(int position) {
			// Matches the title at this position: the first title gives GiftsNoticeFragment, the
			// second GiftsPackFragment, and anything else null.
			String title = tabTitles[position];
			if (title != null && title.equals("动态")) {
				return GiftsNoticeFragment.newInstance(roomId, anchorUid);
			} else if (title != null && title.equals("礼物包")) {
				return GiftsPackFragment.newInstance(roomId, anchorUid);
			}
			return null;
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_pack_layout);
		StatusBarUtils.initStatusBar(this, null);

		// Missing extras default to 0 for both ids and to false for fromMyGift, which selects the
		// gift-pack tabs.
		roomId = getIntent().getIntExtra("roomid", 0);
		anchorUid = getIntent().getIntExtra("anchor_uid", 0);
		fromMyGift = getIntent().getBooleanExtra("isFromMygift", false);
		init();
		StatusBarUtils.setStatusBarColor(this, statusBar, R.color.navigationbar_bg, true);
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.bt_left) {
			onBackPressed();
		}
	}

	/**
	 * Lets drawables animate below API 17 by posting their scheduled runnables to this activity's
	 * handler; invalidation requests are ignored.
	 */
	private android.graphics.drawable.Drawable.Callback callback = new android.graphics.drawable.Drawable.Callback() {

		@SuppressLint("NewApi")
		public void invalidateDrawable(Drawable who) {
		}

		public void scheduleDrawable(Drawable who, Runnable what, long when) {
			// when is an uptime in milliseconds, the same time base Handler.postAtTime expects.
			handler.postAtTime(what, when);

		}

		public void unscheduleDrawable(Drawable who, Runnable what) {
			handler.removeCallbacks(what);
		}
	};

	@Override
	public void refresh(Object... params) {
	}

}
