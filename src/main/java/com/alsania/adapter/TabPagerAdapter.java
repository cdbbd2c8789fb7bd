/*
 * Serves fragments to a view pager by index, with titles taken from a parallel list.
 */
package com.alsania.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<String> titles;
    private ArrayList<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fm, ArrayList<String> titles,
                           ArrayList<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // The count comes from titles alone, so fragments needs at least as many entries as
        // titles.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int index) {
        return fragments.get(index);
    }

}
