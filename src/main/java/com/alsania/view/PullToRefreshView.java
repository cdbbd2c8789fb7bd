/*
 * Adds a pull-down header above the content and a hidden footer below it, so a vertical drag can
 * trigger a refresh callback. The constructor builds the animations and adds the header with a
 * negative top margin; onFinishInflate appends the footer and finds the AdapterView or ScrollView
 * child. onInterceptTouchEvent records where a touch starts and claims the gesture once canPull
 * agrees. onTouchEvent then moves the header through updateHeaderState and, on release, either
 * starts a refresh or snaps back. Callers end a refresh with finishHeaderRefresh; headerState,
 * footerState, pullDirection and lastTouchY carry the gesture between these methods.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.utils.AppLog;

import java.text.SimpleDateFormat;

public class PullToRefreshView  extends LinearLayout {

    /**
     * Called from startFooterRefresh when a pull-up is released past the footer threshold.
     */
    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * Called synchronously from startHeaderRefresh, both after a released pull and after an
     * outside call; the receiver ends the cycle with finishHeaderRefresh.
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    /**
     * Footer and header states share the value 4, but each lives in its own field (footerState,
     * headerState), so the two are never compared with each other.
     */
    private static final int FOOTER_REFRESHING   = 4;

    private static final int HEADER_REFRESHING   = 4;
    /**
     * Entered when the header's top margin reaches 0; releasing the finger in this state starts a
     * refresh.
     */
    private static final int HEADER_RELEASED = 3;
    /**
     * Set while the margin lies strictly between -headerHeight and 0, and restored by
     * finishHeaderRefresh.
     */
    private static final int HEADER_PULLING = 2;

    //防手抖
    private static final int FINGER_SHAKE = 13;

    /**
     * Set by canPull and read by onTouchEvent; because an int field starts at 0, pullDirection
     * starts equal to PULL_UP_STATE until canPull sets it.
     */
    private static final int PULL_DOWN_STATE = 1;
    private static final int PULL_UP_STATE = 0;

    private AdapterView<?> adapterView;
    private AnimationDrawable loadingAnimation;
    private ImageView footerArrowImage;
    private ProgressBar footerProgress;
    private TextView footerTextView;
    private RotateAnimation flipAnimation;

    private OnFooterRefreshListener footerRefreshListener;
    private OnHeaderRefreshListener headerRefreshListener;
    private int headerState;
    private int footerState;
    private LayoutInflater inflater;
    private ScrollView scrollView;
    private int headerHeight;
    private ImageView headerLoadingImage;
    private ImageView headerArrowImage;
    private ProgressBar headerProgress;
    private TextView headerTextView;
    private TextView headerUpdatedAtView;
    private int footerHeight;
    /**
     * Raw screen Y of the previous event; onTouchEvent overwrites it after every move, so its
     * deltaY is the step since the last event, not the total drag.
     */
    private int lastTouchY;
    /**
     * Stays at the ACTION_DOWN position, so deltaX in onInterceptTouchEvent is the total
     * horizontal travel.
     */
    private int initialTouchX;
    private RotateAnimation reverseFlipAnimation;
    private View headerView;
    private View footerView;
    private int pullDirection;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss");
    private boolean isSwipeSlide = false;
    /**
     * Fraction of finger travel applied to the header margin; at 0.3 a 100-pixel drag moves the
     * header 30 pixels.
     */
    private float movePercent = 0.3f;
    /**
     * Only the header is built here; the footer and the content lookup wait for onFinishInflate
     * because XML children are added after construction, which leaves the header at child index 0.
     */
    public PullToRefreshView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAnimations();

    }

    /**
     * The footer is appended after the XML children, making it the last child, which
     * findContentView relies on when it skips the final index.
     */
    private void initFooter(){
        this.footerView = inflater.inflate(R.layout.refresh_footer, this, false);
        footerArrowImage = (ImageView)footerView.findViewById(R.id.pull_to_load_image);
        footerTextView = (TextView)footerView.findViewById(R.id.pull_to_load_text);
        footerProgress = (ProgressBar)footerView.findViewById(R.id.pull_to_load_progress);

        // Measured by hand because no layout pass has run yet, so getMeasuredHeight would
        // otherwise be 0.
        measureView(footerView);
        footerHeight = footerView.getMeasuredHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, footerHeight);
        // The footer starts hidden and needs no space.
        footerView.setVisibility(View.GONE);
        addView(footerView, layoutParams);
    }

    private void initHeader(){
        this.headerView = inflater.inflate(R.layout.refresh_header, this, false);
        headerLoadingImage = (ImageView)headerView.findViewById(R.id.iv_loading_animation);
        headerLoadingImage.setVisibility(View.GONE);
        // Four frames at 150 ms each give a 600 ms loop, started and stopped by updateHeaderState,
        // startHeaderRefresh and finishHeaderRefresh.
        loadingAnimation=new AnimationDrawable();
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.pull_loading_001),150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.pull_loading_002),150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.pull_loading_003),150);
        loadingAnimation.addFrame(getResources().getDrawable(R.drawable.pull_loading_004),150);


        headerLoadingImage.setImageDrawable(loadingAnimation);


        headerArrowImage = (ImageView)headerView.findViewById(R.id.pull_to_refresh_image);
        headerTextView = (TextView)headerView.findViewById(R.id.pull_to_refresh_text);
        headerUpdatedAtView = (TextView)headerView.findViewById(R.id.pull_to_refresh_updated_at);
        headerProgress = (ProgressBar)headerView.findViewById(R.id.pull_to_refresh_progress);

        measureView(headerView);
        headerHeight = headerView.getMeasuredHeight();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        // A margin of minus its own height pushes the header fully above the top edge; a 60-pixel
        // header gets -60 and stays hidden until pulled.
        layoutParams.topMargin = -(headerHeight);
        addView(headerView, layoutParams);

    }

    /**
     * Adds deltaY scaled by movePercent to the current margin and truncates to int, returning the
     * new margin. With margin -60, deltaY 50 and 0.3 this gives -45; a negative delta raises the
     * header again, and no bound is applied in either direction.
     */
    private int changeHeaderTopMargin(int deltaY)
    {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)headerView.getLayoutParams();
        float newTopMargin = localLayoutParams.topMargin + deltaY * movePercent;
        AppLog.logDebug("PullToRefreshView", " newTopMargin  changingHeaderViewTopMargin" + newTopMargin + " " + " deltaY " + deltaY);
        localLayoutParams.topMargin = (int) newTopMargin;
        this.headerView.setLayoutParams(localLayoutParams);
        invalidate();
        return localLayoutParams.topMargin;
    }

    /**
     * 开始刷新
     */
    private void startFooterRefresh(){
        footerState = FOOTER_REFRESHING;
        // Uses the same value that onTouchEvent tests as the footer threshold; with header 60 and
        // footer 40 this is -(100)/2 = -50.
        setFooterBottomMargin(-(headerHeight + footerHeight)/2);
        footerArrowImage.setVisibility(View.GONE);
        footerArrowImage.clearAnimation();
        footerArrowImage.setImageDrawable(null);
        footerProgress.setVisibility(View.VISIBLE);
        footerTextView.setText(R.string.pull_to_refresh_footer_refreshing_label);

        if(this.footerRefreshListener!=null){
            footerRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * Past 0 the state switches to released only once, because the check on HEADER_RELEASED stops
     * the flip animation from restarting on every move. Between -headerHeight and 0 each move
     * re-applies the pulling state, and at or below -headerHeight nothing changes.
     */
    private void updateHeaderState(int numPixel){
        int topViewTop = changeHeaderTopMargin(numPixel);
        if (topViewTop >= 0 && this.headerState != HEADER_RELEASED) {
            headerTextView.setText(R.string.pull_to_refresh_release_label);
            headerArrowImage.clearAnimation();
            headerArrowImage.startAnimation(flipAnimation);

            this.headerState = HEADER_RELEASED;
            loadingAnimation.start();
            return;
        } else if (topViewTop < 0 && topViewTop > -headerHeight) {
            headerArrowImage.clearAnimation();
            headerArrowImage.startAnimation(flipAnimation);
            headerTextView.setText(R.string.pull_to_refresh_pull_label);
            this.headerState = HEADER_PULLING;
            loadingAnimation.stop();

        }
    }

    /**
     * 初始化动画
     */
    private void initAnimations(){
        //图片翻转
        flipAnimation = new RotateAnimation(0F, -180F, 1, 0.5F, 1, 0.5F);
        flipAnimation.setInterpolator(new LinearInterpolator());
        flipAnimation.setDuration(250L);
        flipAnimation.setFillAfter(true);
        reverseFlipAnimation = new RotateAnimation(-180F, 0F, 1, 0.5F, 1, 0.5F);
        reverseFlipAnimation.setInterpolator(new LinearInterpolator());
        reverseFlipAnimation.setDuration(250L);
        reverseFlipAnimation.setFillAfter(true);
        //初始化View
        inflater = LayoutInflater.from(getContext());
        // The inflater must be assigned before this call because initHeader inflates the header
        // with it.
        initHeader();

    }

    /**
     * 获取页脚的上边距
     * @return
     */
    private int getFooterTopMargin()
    {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)footerView.getLayoutParams();
        return localLayoutParams.topMargin;
    }

    private int getHeaderTopMargin()
    {
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)headerView.getLayoutParams();
        return localLayoutParams.topMargin;
    }

    /**
     * 查找adapterView或者scrollView
     */
    private void findContentView(){
        int i = getChildCount();
        if(i < 3){
            throw new IllegalArgumentException(
                    "this layout must contain 3 child views,and AdapterView or ScrollView must in the second position!");
        }

        for(int j = 0; ;j++){
            if(j >= (i - 1)) {
                if (this.adapterView == null && this.scrollView == null) {
                    throw new IllegalArgumentException("must contain a AdapterView or ScrollView in this layout!");
                }
                return;
            }
            View child = getChildAt(j);
            if (((child instanceof AdapterView)))
            {
                this.adapterView = ((AdapterView<?>)child);
            }
            if ((child instanceof ScrollView))
            {
                this.scrollView = ((ScrollView)child);
            }
        }
    }

    /**
     * 是否可以下拉和上拉
     * @param deltaY
     * @return
     */
    private boolean canPull(int deltaY){
        if(headerState == HEADER_REFRESHING  || footerState == FOOTER_REFRESHING){
            return false;
        }
        if(adapterView != null){
            //通过deltaY大于0可以判断是下拉，小于0 是上啦
            if(deltaY > 0){
                View childView = adapterView.getChildAt(0);
                if(null == childView){
                    return false;
                }

                if(adapterView.getFirstVisiblePosition() == 0 && childView.getTop() == 0){
                    pullDirection =PULL_DOWN_STATE;
                    return true;
                }
                int i = childView.getTop();
                int j = adapterView.getPaddingTop();
                if( adapterView.getFirstVisiblePosition() == 0 && Math.abs(i - j) <= 8){
                    pullDirection =PULL_DOWN_STATE;
                    return true;
                }
            }else if(deltaY < 0){
                return false;
            }
        }
        if(scrollView != null){
            View childView = scrollView.getChildAt(0);
            //下拉刷新
            if(deltaY > 0 && scrollView.getScrollY() == 0){
                pullDirection =PULL_DOWN_STATE;
                return true;
            }
            if( deltaY < 0){
                if(childView.getMeasuredHeight() <= getHeight() + scrollView.getScrollY()){
                    pullDirection = PULL_UP_STATE;
                    return true;
                }
            }
        }

        return false;

    }

    /**
     *计算view的测量属性
     * @param v
     */
    private void measureView(View v){
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        if(null == layoutParams){
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int width = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int heightMeasureSpec = 0;
        if(layoutParams.height > 0){
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
        }else{
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        v.measure(width, heightMeasureSpec);
    }

    /**
     * 改变Footer 的topMargin
     * @param margin
     */
    private void setFooterBottomMargin(int margin){
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)footerView.getLayoutParams();
        localLayoutParams.topMargin = margin;
        footerView.setLayoutParams(localLayoutParams);
        invalidate();
    }

    /**
     * 改变Header 的topMargin
     * @param margin
     */
    private void setHeaderTopMargin(int margin){
        LinearLayout.LayoutParams localLayoutParams = (LinearLayout.LayoutParams)headerView.getLayoutParams();
        localLayoutParams.topMargin = margin;
        headerView.setLayoutParams(localLayoutParams);
        invalidate();
    }

    /**
     * 用于实现由外部实现header 刷新
     */
    public void startHeaderRefresh(){
        if(!loadingAnimation.isRunning()){
            loadingAnimation.start();
        }
        //开启刷新时调用此方法，对各控件状态进行更改
        headerState = HEADER_REFRESHING;
        setHeaderTopMargin(0);
        headerArrowImage.setVisibility(View.GONE);
        headerProgress.setVisibility(View.VISIBLE);
        headerArrowImage.clearAnimation();
        headerArrowImage.setImageDrawable(null);
        headerTextView.setText(R.string.pull_to_refresh_refreshing_label);

        // 监听刷新列表
        if(this.headerRefreshListener!=null){
            headerRefreshListener.onHeaderRefresh(this);
        }

    }

    /**
     * 用于实现由外部实现完成刷新
     */
    public void finishHeaderRefresh(){

        setHeaderTopMargin(-(headerHeight));
        headerArrowImage.setImageResource(R.drawable.ic_pulltorefresh_arrow);
        headerArrowImage.setVisibility(View.VISIBLE);
        headerTextView.setText(R.string.pull_to_refresh_pull_label);
        headerProgress.setVisibility(View.GONE);
        //完成刷新重置
        headerState = HEADER_PULLING;
        // 各控件状态更改完毕，修改上次更新时间
        setLastUpdated("最近更新：" + dateFormat.format(System.currentTimeMillis()));

        loadingAnimation.stop();

    }

    /**
     * 用于显示上次时间
     * @param lastTime
     */
    public void finishHeaderRefreshWithTime(long lastTime){
        // 各控件状态更改完毕，修改上次更新时间
        setLastUpdated("最近更新：" + dateFormat.format(lastTime));
        finishHeaderRefresh();
    }

    /**
     * In the layout editor preview this returns before calling the superclass.
     */
    @Override
    protected void onAttachedToWindow() {
        if (isInEditMode()) {
            return;
        }

        super.onAttachedToWindow();
    }

    /**
     * The footer must be added before findContentView runs, since that method treats the last
     * child as the footer and checks for at least three children.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initFooter();
        findContentView();
    }

    /**
     * 判断是否要进行拦截
     * @param event
     * @return
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int k = (int)event.getRawY();
        int j = (int)event.getRawX();
        int i = event.getAction();
        switch (i) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = k;
                initialTouchX = j;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = k - lastTouchY;
                int deltaX = j - initialTouchX;
                if (this.isSwipeSlide) {
                    int deltaXAbs = Math.abs(deltaX);
                    int deltaYAbs = Math.abs(deltaY);
                    // When horizontal swipes take priority, a horizontal move over 20 pixels and
                    // more than twice the vertical one is left to the child: dx 50 and dy 20 gives
                    // 50 > 40.
                    if (deltaXAbs > 20 && deltaXAbs > deltaYAbs * 2) {
                        return false;
                    }
                }
                // A drag of 20 pixels passes the check and calls canPull(7).
                if (deltaY > FINGER_SHAKE && canPull(deltaY - FINGER_SHAKE)) {
                    return true;
                }
                break;
            default:
                break;
        }

        return false;

    }

    /**
     * 触摸判断，根据回弹状态
     * @param event
     * @return
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int k = (int)event.getRawY();
        int i = event.getAction();
        switch(i){
            case MotionEvent.ACTION_MOVE:
                int deltaY = k - lastTouchY;
                if(pullDirection == PULL_DOWN_STATE){//下拉
                    AppLog.logDebug("PullToRefreshView", " pull down!parent view move!314");
                    updateHeaderState(deltaY);
                }else if(pullDirection == PULL_UP_STATE){//上拉
                    AppLog.logDebug("PullToRefreshView", "pull up!parent view move!319");
                }
                lastTouchY = k;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int headerTopMargin = getHeaderTopMargin();
                int footerTopMargin = getFooterTopMargin();
                if(pullDirection == PULL_DOWN_STATE){//下拉刷新支持
                    AppLog.logDebug("PullToRefreshView", " **************PULL_DOWN_STATE****328");
                    if(headerTopMargin >= 0){
                        //开始刷新
                        startHeaderRefresh();
                    }else{
                        setHeaderTopMargin(-(headerHeight));
                        //还原到初始话的位置
                    }
                }else if(pullDirection == PULL_UP_STATE){//上拉
                    if(Math.abs(footerTopMargin) >= (headerHeight + footerHeight )/2){
                        startFooterRefresh();
                    }else{
                        setFooterBottomMargin(0);
                    }
                }

                break;
        }

        return super.onTouchEvent(event);
    }

    /**
     * 修改Header 文本的颜色
     * @param header_text_color
     */
    public void setHeaderTextColor(int header_text_color) {
        this.headerTextView.setTextColor(getResources().getColor(header_text_color));
    }

    /**
     * 设置headerText
     * @param color
     */
    public void setHeaderTextColor(String color) {
        this.headerTextView.setTextColor(Color.parseColor(color));
        this.headerUpdatedAtView.setTextColor(Color.parseColor(color));
    }

    /**
     * 设置是否横向滑动优先
     * @param isSwipeSlide
     */
    public void setIsSwipeSlide(boolean isSwipeSlide) {
        this.isSwipeSlide = isSwipeSlide;
    }

    /**
     * 设置上次更新时间
     * @param last_updated
     */
    public void setLastUpdated(CharSequence last_updated) {
        if(last_updated != null){
            headerUpdatedAtView.setText(last_updated);
        }else{
            headerUpdatedAtView.setVisibility(View.GONE);
        }
    }

    /**
     * For example 0.5 makes the header follow half of the finger's travel; read on every move by
     * changeHeaderTopMargin.
     */
    public void setMovePercent(float movePercent) {
        this.movePercent = movePercent;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        this.footerRefreshListener = listener;
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        this.headerRefreshListener = listener;
    }
}
