package com.example.adapter.loadmore;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;

/**
 * @ClassName LoadMoreView
 */
public abstract class LoadMoreView {
/**
     * set the loading view
     */
    protected abstract int getLoadingViewId();

    /**
     * set the loading failed view
     */
    protected abstract int getLoadFailViewId();

    /**
     * set the loading end view
     */
    protected abstract int getLoadEndViewId();

    /**
     * Whether the loading end view is gone; always true when there is no loading end view.
     */
    public final boolean isLoadEndMoreGone() {
        // An id of 0 means there is no end view, so it always counts as gone.
        if (getLoadEndViewId() == 0) return true;
        return loadEndMoreGone;
    }

    /**
     * Sets whether the loading end view is gone.
     *
     * @param gone
     */
    public final void setLoadEndMoreGone(boolean gone) {
        loadEndMoreGone = gone;
    }

    private boolean loadEndMoreGone = false;
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    private int mLoadMoreStatus = STATUS_DEFAULT;

    /**
     * Any int is stored, but convert only reacts to the four STATUS values; other values change no
     * views.
     */
    public void setLoadMoreStatus(int loadMoreStatus) {
        mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    /**
     * Each status sets all three views, so exactly one is shown (none for default) and no view
     * stays visible from an earlier status.
     */
    public void convert(BaseViewHolder helper) {
        switch (mLoadMoreStatus) {
            case STATUS_LOADING:
                convertLoading(helper,true);
                convertLoadFail(helper,false);
                convertLoadEnd(helper,false);
                break;
            case STATUS_END:
                convertLoading(helper,false);
                convertLoadFail(helper,false);
                convertLoadEnd(helper,true);
                break;
            case STATUS_FAIL:
                convertLoading(helper,false);
                convertLoadFail(helper,true);
                convertLoadEnd(helper,false);
                break;
            case STATUS_DEFAULT:
                convertLoading(helper,false);
                convertLoadFail(helper,false);
                convertLoadEnd(helper,false);
                break;
        }
    }

    /**
     * Shows or hides the loading view.
     *
     * @param baseViewHolder
     */
    private void convertLoading(BaseViewHolder baseViewHolder,boolean toVisible) {
        baseViewHolder.setGone(getLoadingViewId(),!toVisible);
    }

    /**
     * Shows or hides the fail view.
     *
     * @param baseViewHolder
     */

    private void convertLoadFail(BaseViewHolder baseViewHolder,boolean toVisible) {
        baseViewHolder.setGone(getLoadFailViewId(),!toVisible);
    }

    /**
     * Shows or hides the end view, if there is one.
     *
     * @param baseViewHolder
     */
    private void convertLoadEnd(BaseViewHolder baseViewHolder,boolean toVisible) {
        // An end id of 0 is skipped so a view without an end layout is never looked up.
        int loadEndId =getLoadEndViewId();

        if(loadEndId != 0) baseViewHolder.setGone(loadEndId,!toVisible);

    }

    /**
     * the layout of the load more view
     */
    public abstract int getLayoutId();


}
