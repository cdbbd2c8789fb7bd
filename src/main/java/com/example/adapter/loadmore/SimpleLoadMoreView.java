/*
 * Binds the load-more base class to one fixed layout and its three child view ids, so the base
 * class can show or hide each view by load status.
 */
package com.example.adapter.loadmore;

import com.sssp.sjchat.R;

/**
 * @ClassName SimpleLoadMoreView
 */
public final class SimpleLoadMoreView extends LoadMoreView {
    @Override public int getLayoutId() {
        return R.layout.brvah_quick_view_load_more;
    }

    @Override protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
