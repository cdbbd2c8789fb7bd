package com.alsania.adapter;

import androidx.fragment.app.Fragment;

import com.alsania.domain.WealthInfo;
import com.alsania.ui.activity.UserLevelFragment;

import java.util.ArrayList;

public class UserLevelPagerAdapter extends androidx.fragment.app.j_2 {
	private ArrayList<String> titles;
	private WealthInfo wealthInfo;
	private WealthInfo otherWealthInfo;

	public UserLevelPagerAdapter(androidx.fragment.app.g_2 fm, ArrayList<String> titles,
			WealthInfo wealthInfo,
			WealthInfo otherWealthInfo) {
		super(fm);
		this.titles = titles;
		this.wealthInfo = wealthInfo;
		this.otherWealthInfo = otherWealthInfo;
	}

	@Override
	public int e() {
		return titles.size();
	}

	@Override
	public CharSequence g(int position) {
		return titles.get(position);
	}

	@Override
	public Fragment v(int position) {
		if (position == 0) {
			return UserLevelFragment.newInstance(position,wealthInfo);
		}else{
			return  UserLevelFragment.newInstance(position,otherWealthInfo);
		}
	}
}
