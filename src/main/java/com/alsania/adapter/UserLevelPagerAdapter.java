/*
 * Builds the tab pages for user level screens: the titles list sets both the page count and each
 * tab's label. Position 0 gets a UserLevelFragment for wealthInfo, and every later position gets
 * one for otherWealthInfo.
 */
package com.alsania.adapter;

import androidx.fragment.app.Fragment;

import com.alsania.domain.WealthInfo;
import com.alsania.ui.activity.UserLevelFragment;

import java.util.ArrayList;

public class UserLevelPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
	private ArrayList<String> titles;
	private WealthInfo wealthInfo;
	private WealthInfo otherWealthInfo;

	public UserLevelPagerAdapter(androidx.fragment.app.FragmentManager fm, ArrayList<String> titles,
			WealthInfo wealthInfo,
			WealthInfo otherWealthInfo) {
		super(fm);
		this.titles = titles;
		this.wealthInfo = wealthInfo;
		this.otherWealthInfo = otherWealthInfo;
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}

	@Override
	public Fragment getItem(int position) {
		// Example: with three titles, positions 1 and 2 both show otherWealthInfo.
		if (position == 0) {
			return UserLevelFragment.newInstance(position,wealthInfo);
		}else{
			return  UserLevelFragment.newInstance(position,otherWealthInfo);
		}
	}
}
