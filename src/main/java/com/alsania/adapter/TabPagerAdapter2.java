/*
 * Serves a fixed set of fragments to a view pager, pairing tab titles and fragments by position.
 */
package com.alsania.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter2 extends FragmentPagerAdapter {
    private List<Fragment> fragments;
    private ArrayList<String> titles;

    /**
     * Both lists are kept by reference rather than copied.
     */
    public TabPagerAdapter2(FragmentManager fm, ArrayList<String> titles, List<Fragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        // The page count comes from titles alone, so fragments needs at least as many entries or
        // getItem throws for the extra positions.
        return this.titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }
}
