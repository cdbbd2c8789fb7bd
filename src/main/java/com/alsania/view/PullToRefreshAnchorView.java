/*
 * Declares a nested OnRefreshListener whose callback receives this view. Its only constructor
 * takes an attribute set, which matches creation by layout inflation.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh layout of the anchor lists; a listener hears when the user pulls it to
 * refresh.
 */
public class PullToRefreshAnchorView extends PullToRefreshView {

    public interface OnRefreshListener {
        void onRefresh(PullToRefreshAnchorView refreshView);
    }

    public PullToRefreshAnchorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
