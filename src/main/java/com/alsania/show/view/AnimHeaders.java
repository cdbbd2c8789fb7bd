/*
 * Pull-to-refresh header for SmartRefreshLayout showing a looping four-frame image animation and a
 * status label. The constructor inflates the shared header layout and builds the animation. The
 * layout then calls onInitialized to hand over its kernel, onStateChanged as the pull progresses
 * and onFinish when refreshing ends. The animation starts once the pull passes the release point,
 * keeps running while refreshing and stops when the header returns to rest or finishes. Colours
 * given to setPrimaryColors are kept in primaryColor and drawn by the kernel once it is available.
 */
package com.alsania.show.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.rendalio.ui.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.util.SmartUtil;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;

public class AnimHeaders extends SimpleComponent implements RefreshHeader {
    /**
     * Null until onInitialized, so setPrimaryColors checks it before drawing.
     */
    protected RefreshKernel refreshKernel;
    /**
     * Off by default, so ReleaseToTwoLevel leaves the label and the animation unchanged.
     */
    private boolean enableTwoLevel = false;
    private ImageView imageView;
    private AnimationDrawable animationDrawable;
    private TextView textView;
    private RelativeLayout headerLayout;
    /**
     * Set to white in the constructor and pushed to the kernel once onInitialized() attaches it.
     */
    protected int primaryColor = 0;

    public AnimHeaders(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setGravity(Gravity.CENTER);
        primaryColor = Color.WHITE;
        // Inflated without attaching, so that the root can be added explicitly below with addView.
        headerLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_baseheaders,
                this, false);
        imageView = (ImageView) headerLayout.findViewById(R.id.headers_image);
        textView = (TextView) headerLayout.findViewById(R.id.headers_text);
        imageView.setVisibility(View.VISIBLE);
        animationDrawable = new AnimationDrawable();
        // Four frames at 150 ms each, so one cycle lasts 600 ms.
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.pull_loading_001), 150);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.pull_loading_002), 150);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.pull_loading_003), 150);
        animationDrawable.addFrame(getResources().getDrawable(R.drawable.pull_loading_004), 150);
        imageView.setImageDrawable(animationDrawable);
        addView(headerLayout);
        // Keeps the header at least 60 dp tall.
        setMinimumHeight(SmartUtil.dp2px(60.0F));

    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState previousState, RefreshState newState) {
        // None and PullDownToRefresh share the resting label and stop the animation. Refreshing
        // changes only the text, so an animation started on ReleaseToRefresh keeps running until
        // RefreshFinish or a return to rest.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                textView.setText("下拉刷新");
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                break;
            case Refreshing:
                textView.setText("正在刷新");
                break;
            case ReleaseToTwoLevel:
                if (enableTwoLevel) {
                    textView.setText("下拉查看更多");
                    if (animationDrawable != null) {
                        animationDrawable.stop();
                    }
                }
                break;
            case ReleaseToRefresh:
                textView.setText("松开后刷新");
                if (animationDrawable != null) {
                    animationDrawable.start();
                }
                break;
            case RefreshFinish:
                if (animationDrawable != null) {
                    animationDrawable.stop();
                }
                textView.setText("刷新完成");
                break;
        }

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        // Declines horizontal drag, and onHorizontalDrag is left empty to match.
        return false;
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    public void setEnableTwoLevel(boolean enabled) {
        this.enableTwoLevel = enabled;
    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout layout, int headerHeight, int extendHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Shows success or failure text. The returned 500 is how many milliseconds the layout
        // keeps this text visible before closing the header.
        if (success) {
            textView.setText("刷新完成");
        } else {
            textView.setText("刷新失败");
        }
        return 500;
    }


    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        // Keeps the kernel for later setPrimaryColors calls and draws the stored colour at once,
        // which is white unless it was changed earlier.
        this.refreshKernel = kernel;
        this.refreshKernel.requestDrawBackgroundFor(this, primaryColor);
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedFront keeps the header fixed in front of the content instead of moving with it.
        return SpinnerStyle.FixedFront;
    }

    @Override
    public void setPrimaryColors(@ColorInt int ... colors) {
        // An empty array changes nothing. The first colour becomes the background and the second,
        // if present, the label colour. For example, setPrimaryColors(Color.BLACK, Color.WHITE)
        // gives a black background with white text.
        if (colors.length > 0) {
            primaryColor = colors[0];
            if (refreshKernel != null) {
                refreshKernel.requestDrawBackgroundFor(this, primaryColor);
            }
            if (colors.length > 1) {
                textView.setTextColor(colors[1]);
            }
        }
    }
}
