package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rendalio.ui.R;

/**
 * The footer of a paged list: it shows the loading state of the next page, the end of the list,
 * or an empty-state picture with a hint when the list holds nothing.
 * States: 0 idle (more to load), 1 loading, 2 all loaded, 3 nothing more, 4 no results.
 */
public class LoadingMoreView {

    public static final int STATE_IDLE = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_ALL_LOADED = 2;
    public static final int STATE_NO_MORE = 3;
    public static final int STATE_NO_RESULT = 4;

    private final Context context;
    private LinearLayout rootView;
    private LinearLayout loadingLayout;
    private ProgressBar progressBar;
    private TextView stateText;
    private ImageView emptyImage;
    private TextView emptyText;
    private int state = STATE_IDLE;

    public LoadingMoreView(Context context) {
        this.context = context;
    }

    /** Builds the footer view; the list adds it as its footer. */
    public View createView() {
        float density = context.getResources().getDisplayMetrics().density;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setGravity(Gravity.CENTER_HORIZONTAL);
        rootView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        loadingLayout = new LinearLayout(context);
        loadingLayout.setOrientation(LinearLayout.HORIZONTAL);
        loadingLayout.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        loadingLayout.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context);
        int size = (int) (20 * density);
        loadingLayout.addView(progressBar, new LinearLayout.LayoutParams(size, size));
        stateText = new TextView(context);
        stateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        stateText.setTextColor(Color.GRAY);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = (int) (8 * density);
        loadingLayout.addView(stateText, textParams);
        rootView.addView(loadingLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        emptyImage = new ImageView(context);
        emptyImage.setVisibility(View.GONE);
        rootView.addView(emptyImage, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyText = new TextView(context);
        emptyText.setId(R.id.tv_search_no_hint);
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        emptyText.setTextColor(Color.GRAY);
        emptyText.setGravity(Gravity.CENTER);
        emptyText.setVisibility(View.GONE);
        LinearLayout.LayoutParams emptyParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyParams.topMargin = padding;
        emptyParams.bottomMargin = padding;
        rootView.addView(emptyText, emptyParams);

        setFooterState(state);
        return rootView;
    }

    /** The footer view, built on first use. */
    public View getView() {
        if (rootView == null) {
            createView();
        }
        return rootView;
    }

    public void setFooterState(int state) {
        this.state = state;
        if (rootView == null) {
            return;
        }
        hideEmpty();
        switch (state) {
            case STATE_LOADING:
                loadingLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                stateText.setText("正在加载...");
                break;
            case STATE_ALL_LOADED:
                loadingLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                stateText.setText("已经全部加载完成");
                break;
            case STATE_NO_MORE:
                loadingLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                stateText.setText("没有更多了");
                break;
            case STATE_NO_RESULT:
                loadingLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                stateText.setText("没有找到相关结果");
                break;
            default:
                loadingLayout.setVisibility(View.GONE);
                break;
        }
    }

    public void setState(int state) {
        setFooterState(state);
    }

    public void setStatus(int state) {
        setFooterState(state);
    }

    /** Shows the empty-state picture and hint, paddingTop dp below the top of the footer. */
    public void showEmpty(int imageRes, String text, int paddingTop) {
        showEmptyWithSize(imageRes, text, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, paddingTop);
    }

    /** As showEmpty, with the picture sized width x height pixels. */
    public void showEmptyWithSize(int imageRes, String text, int width, int height, int paddingTop) {
        getView();
        loadingLayout.setVisibility(View.GONE);
        float density = context.getResources().getDisplayMetrics().density;
        rootView.setPadding(0, (int) (paddingTop * density), 0, 0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) emptyImage.getLayoutParams();
        params.width = width;
        params.height = height;
        emptyImage.setLayoutParams(params);
        emptyImage.setImageResource(imageRes);
        emptyImage.setVisibility(View.VISIBLE);
        emptyText.setText(text);
        emptyText.setVisibility(View.VISIBLE);
    }

    private void hideEmpty() {
        rootView.setPadding(0, 0, 0, 0);
        emptyImage.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
    }
}
