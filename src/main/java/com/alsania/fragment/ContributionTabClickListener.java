/*
 * Moves the adapter's ViewPager to the one tab index fixed when the listener was built, so each
 * title opens its own page.
 */
package com.alsania.fragment;

import android.view.View;

class ContributionTabClickListener implements View.OnClickListener {
    final int position;
    final ContributionTabAdapter adapter;

    ContributionTabClickListener(ContributionTabAdapter contributionTabAdapter, int editPosition) {
        this.adapter = contributionTabAdapter;
        position = editPosition;
    }

    @Override
    public void onClick(View v) {
        adapter.pager.setCurrentItem(position);
    }
}
