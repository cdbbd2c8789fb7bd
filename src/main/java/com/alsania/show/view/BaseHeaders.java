/*
 * Pull-to-refresh header for SmartRefreshLayout that shows a status label inside the shared header
 * layout. The layout hands over its kernel through onInitialized, calls onStateChanged as the pull
 * progresses and calls onFinish when refreshing ends. Colours passed to setPrimaryColors are kept
 * in primaryColor and drawn by the kernel once it is attached.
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
import androidx.annotation.Nullable;

import com.rendalio.ui.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.scwang.smart.refresh.layout.util.SmartUtil;

public class BaseHeaders extends SimpleComponent implements RefreshHeader {
    private TextView textView;
    /**
     * Off by default, so ReleaseToTwoLevel leaves the label unchanged.
     */
    private boolean enableTwoLevel = false;
    private RelativeLayout headerLayout;
    /**
     * Null until onInitialized, so setPrimaryColors checks it before drawing.
     */
    protected RefreshKernel refreshKernel;
    private AnimationDrawable animationDrawable;
    /**
     * Set to white in the constructor and pushed to the kernel once onInitialized() attaches it.
     */
    protected int primaryColor = 0;

    /**
     * For creating the header from code; it passes no attributes.
     */
    public BaseHeaders(Context context) {
        this(context, null);
    }

    public BaseHeaders(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        setGravity(Gravity.CENTER);
        primaryColor = Color.WHITE;
        // Inflated without attaching, then added explicitly below with addView.
        headerLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_baseheaders,
                this, false);
        ImageView imageView = (ImageView) headerLayout.findViewById(R.id.headers_image);
        textView =  (TextView) headerLayout.findViewById(R.id.headers_text);
        addView(headerLayout);
        // Keeps the header at least 60 dp tall.
        setMinimumHeight(SmartUtil.dp2px(60.0F));

    }

    @Override
    public void onStateChanged(RefreshLayout layout, RefreshState previousState, RefreshState newState) {
        // None and PullDownToRefresh share the resting label. Each other state sets its own label,
        // and ReleaseToTwoLevel does so only when two-level mode is enabled.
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
        return false;
    }

    @Override
    public void onReleased(RefreshLayout layout, int height, int maxDragHeight) {

    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
        // An empty array is ignored. The first colour goes to the background through the kernel
        // once it is attached, and the second, if given, goes to the label text.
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
        // The returned 500 is how many milliseconds the layout keeps this result text visible
        // before closing the header.
        if (success) {
            textView.setText("刷新完成");
        } else {
            textView.setText("刷新失败");
        }
        return 500;
    }


    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int extendHeight) {
        // Stores the kernel for later colour changes and draws the current colour at once, which
        // is white unless it was set earlier.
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

}
