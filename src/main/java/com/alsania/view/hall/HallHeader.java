/*
 * Builds an auto-scrolling poster banner. setData turns posters whose app_type is 0 into page
 * views, hands them to a ScrollViewPager and adds one dot per distinct poster. Any page number is
 * mapped back to a poster with a modulo over posterViews followed by an identity search in
 * posters. Two stacked background images and two status-bar strips are assigned by page parity, so
 * PosterPageListener can cross-fade the current and next poster's background and color while
 * paging. Clicking a poster checks login and privacy state, records a tracking event and opens the
 * poster's action through SchemeRouter.
 */
package com.alsania.view.hall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.renmezo.ImageLoader2;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.alsania.ui.login.LoginListDialogActivity;
import com.alsania.utils.AppLog;
import com.u.utils.DisplayUtils;
import com.alsania.utils.PrivacyUtils;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 大厅自定义的header
 * 由 viewpager,      viewpager切换处理logic,  无限滚动的dots指示器logic三部分组成
 */

public class HallHeader extends RelativeLayout implements View.OnClickListener {

    private  ScrollViewPager viewPager;
    private JSONArray posters;
    private ArrayList<View> posterViews = new ArrayList<>();
    private LinearLayout dotsLayout;


    //使2个imageView交替显示
    private ImageView bottomImageOne;
    private ImageView bottomImageTwo;

    private View rootView;
    //状态栏背景
    private View statusBarBgOne;
    private View statusBarBgTwo;
    /**
     * Indexed by page parity in updateFadeImages; adjacent pages always fall into different slots,
     * so one slot fades out while the other fades in.
     */
    private ImageView[] bottomImages;
    private View[] statusBarBgs;

    //头部背景高度
    private int posterHeight;

    //状态栏高度
    private int topPadding;
    //当前显示的滚动图的位置0-postersNums
    private  int currentPosterIndex = 0;

    public HallHeader(Context context) {
        this(context, null);
    }


    public HallHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HallHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(R.layout.hall_header, this);
        viewPager = (ScrollViewPager) findViewById(R.id.viewpager);
        viewPager.setAimDuration(500);
        viewPager.setAnimInterval(5000);
        viewPager.setViewPagerScroller(new PosterScroller(context,
                new DecelerateInterpolator()));
        dotsLayout = (LinearLayout) findViewById(R.id.ll_dots);

        bottomImageOne = (ImageView) findViewById(R.id.iv_hall_header_bottom_v1);

        bottomImageTwo = (ImageView) findViewById(R.id.iv_hall_header_bottom_v2);

        rootView = findViewById(R.id.rl_root_view);
        statusBarBgOne = findViewById(R.id.status_bar_bg1);
        statusBarBgTwo = findViewById(R.id.status_bar_bg2);


        bottomImages = new ImageView[]{bottomImageOne,bottomImageTwo};
        statusBarBgs = new View[]{statusBarBgOne,statusBarBgTwo};


        //初始化头部高度
        topPadding = Math.max(0,StatusBarUtils.getStatusBarHeight());
        // Scales screen width minus status-bar height by 432/750 with integer math. For example,
        // width 1080 and status bar 60 gives 1020*432/750 = 587 px.
        posterHeight =  ((Utils.getScreenWidth() - StatusBarUtils.getStatusBarHeight()) * 432)/ 750;

        statusBarBgOne.setVisibility(GONE);
        statusBarBgTwo.setVisibility(GONE);
    }


    /**
     * 得到海报背景颜色
     */
    private int getBackColor(int index) {
        JSONObject poster = posters.optJSONObject(index);
        String backColor = poster.optString("backColor");
        // A missing or unparsable backColor falls through to #ffffff.
        if (!TextUtils.isEmpty(backColor)) {
            try {
                return Color.parseColor(backColor);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return   Color.parseColor("#ffffff");
    }

    /**
     * 得到标题背景图片
     */

    private String getHighBackImage(int index) {
        JSONObject poster = posters.optJSONObject(index);
        return poster.optString("highBackImage");
    }


    /**
     * 添加海报数据
     *
     * @param posters
     */

    private void addPosterViews(JSONArray posters) {
        if (posters == null){
            return;
        }
        View view;
        // Only posters with app_type 0 become views. Each view is tagged with its own JSONObject,
        // which posterIndexAt later matches by reference.
        for (int i = 0; i < posters.length(); i++) {
            JSONObject hall_poster = posters.optJSONObject(i);
            //只展示app_type为0的海报
            if(hall_poster.optInt("app_type") != 0){
                continue;
            }

            view = View.inflate(getContext(), R.layout.area_board_poster, null);
            ImageView image = (ImageView) view
                    .findViewById(R.id.iv_poster_bg);
            //隐藏头像
            view.findViewById(R.id.iv_avatar).setVisibility(GONE);

            String url = hall_poster.optString("highImage");
            ImageLoader.getInstance(getContext()).displayImage(url,image,R.drawable.icon_livesshow_default_bg);


            view.setOnClickListener(this);
            view.setTag(hall_poster);
            posterViews.add(view);
        }

        //没有可展示的海报
        if (posterViews.size() == 0){
            return ;
        }

        //设置滚动海报背景
        int index = (posters.length()==1?0:1);
        loadPosterImage(bottomImageOne,statusBarBgOne,posterIndexAt(0),255);
        loadPosterImage(bottomImageTwo,statusBarBgTwo,posterIndexAt(index),0);
    }

    /**
     * 根据viewpager位置得到对应海报在posters中的下标
     */
    private int posterIndexAt(int page) {
        // Example with views for posters 0 and 2 (poster 1 filtered out): page 7 gives 7 % 2 = 1,
        // whose tag is found at index 2. If no tag matches, 0 is returned.
        Object tag = posterViews.get(page % posterViews.size()).getTag();
        for (int i = 0; i < posters.length(); i++) {
            if (posters.opt(i) == tag) {
                return i;
            }
        }
        return 0;
    }

    /**
     * 添加无限滚动导航点
     */

    private void addDots( boolean isTriplePosters) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, DisplayUtils.dp2pxForContext(getContext(), 4));
        layoutParams.rightMargin = DisplayUtils.dp2pxForContext(getContext(), 3);
        layoutParams.leftMargin = DisplayUtils.dp2pxForContext(getContext(), 3);
        // With 2 or 3 visible posters, setupPosters has added every view twice, so halving
        // restores one dot per distinct poster: 3 posters give 6 views and 3 dots.
        int size = isTriplePosters ? posterViews.size()/2 : posterViews.size();
        for (int i = 0; i < size; ++i) {
            ImageView dotIMG = new ImageView(getContext());
            dotIMG.setImageResource(R.drawable.shape_hall_dot_un_selected);
            dotIMG.setLayoutParams(layoutParams);
            dotsLayout.addView(dotIMG);
        }
        // The first dot starts selected; setupPosters calls this only after confirming at least
        // one view exists.
        ImageView firstDot = (ImageView) dotsLayout.getChildAt(0);
        firstDot.setImageResource(R.drawable.shape_hall_dot_selected);
    }

    @Override
    public void onClick(View v) {
        if (Utils.isDoubleClick()) {
            return;
        }
        // Only the poster page root opens anything. When the context is an Activity, a pending
        // login prompt or missing privacy consent replaces navigation.
        if (v.getId() == R.id.rl_poster_root) {
            if (getContext() instanceof Activity) {
                if(LoginListDialogActivity.startLoginListIfReadyWithEvent((Activity)getContext(), true)){
                    return;
                }
                if (!PrivacyUtils.isPrivacyAgreed()) {
                    PrivacyUtils.showPrivacyNoticeDialog((Activity)getContext(), new PrivacyUtils.AgreeCallback() {
                        @Override
                        public void onAgree(boolean isAgree) {
                        }
                    });
                    return;
                }
            }
            JSONObject poster = (JSONObject) v.getTag();
            Intent intent = null;
            try {
                intent = SchemeRouter.buildIntentWithShare(poster.optString("action"),getContext(),true);
                // contextMap is attached only when it is non-empty. An exception while building
                // the intent leaves it null, and the click then does nothing.
                if (contextMap != null && contextMap.size() > 0){
                    intent.putExtra("contextMap",contextMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (intent != null) {
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.withCategory("Banner");
                builder.withPage("Home");
                builder.withAction("Poster");
                builder.withEventType(EventType.Click);
                builder.addParam("url", poster.optString("highImage"));
                builder.addParam("PosterType",1);
                // PosterNum is the posters index last stored by onPageSelected, which updates it
                // only while a PosterSelectListener is set.
                builder.addParam("PosterNum",currentPosterIndex);
                tracker.track(builder.build());
                SchemeRouter.startIntent(getContext(), intent);
            }
        }
    }

    /**
     * 设置滑块指针的位置
     */
    private void selectDot(int currentPosition) {
        for (int i = 0; i < dotsLayout.getChildCount(); ++i) {
            ImageView dot = (ImageView) dotsLayout.getChildAt(i);
            if (i == currentPosition) {
                dot.setImageResource(R.drawable.shape_hall_dot_selected);
            } else {
                dot.setImageResource(R.drawable.shape_hall_dot_un_selected);
            }
        }
    }

    /**
     * 设置子view
     * @param posters
     */
    private void setupPosters(JSONArray posters) {
        addPosterViews(posters);
        boolean isTriplePosters = false;
        // Two or three posters are appended a second time, so the pager cycles over four or six
        // views. This second pass also reloads both background slots with the same posters.
        if (posterViews.size() == 2 || posterViews.size() == 3) {
            addPosterViews(posters);
            isTriplePosters = true;
        }

        // Posters can be non-empty yet all filtered out by app_type, so the header is also
        // collapsed here, not only in resetPosters.
        if (posterViews.size() == 0){
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            lp.height = 0;

            dotsLayout.setVisibility(GONE);
            return;
        }

        viewPager.setAdapter(new PosterPagerAdapter(posterViews));
        // A start page that is a multiple of the view count keeps page % size at 0, so the first
        // view, the first dot and the initial backgrounds agree.
        viewPager.setCurrentItem(posterViews.size() * 500, true);
        addDots(isTriplePosters);
    }

    private PosterSelectListener posterScrollListener;

    public interface PosterSelectListener {
        void onPosterSelected(int position, String color);
    }


    /**
     * viewpager的page切换监听器
     */
    private class PosterPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        //左右滑动时候滚动
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            AppLog.logInfo("HallHeader", " onPageScrolled position is " + arg0);

            int size = posters.length();
            if (size == 0){
                return;
            }

            //将 上一页的透明度,  下一页的透明度,  当前position,  下一个position
            int alpha = (int) (arg1 * 255);
            updateFadeImages(arg0,255-alpha,arg0+1,alpha);

        }

        @Override
        public void onPageSelected(int arg0) {
            // The dot index is page modulo dot count. With doubled views A,B,A,B and 2 dots, page
            // 5 selects dot 1 and view 1, which are both poster B.
            if (dotsLayout.getChildCount() == 0){
                return;
            }
            if (dotsLayout.getChildAt(arg0%dotsLayout.getChildCount()) != null){
                selectDot(arg0 % dotsLayout.getChildCount());
            }
            if (posterScrollListener != null) {
                //设置当前显示滚动视图的位置
                currentPosterIndex =  posterIndexAt(arg0);
                posterScrollListener.onPosterSelected(currentPosterIndex,posters.optJSONObject(currentPosterIndex).optString("backColor"));
            }

        }
    }

    private void addPageListener() {
        viewPager.setOnPageChangeListener(new PosterPageListener());
    }

    /**
     * 重置海报
     * @param posters
     */
    private void resetPosters(JSONArray posters) {
        // Clears pager, dots and views so that setupPosters starts from an empty posterViews;
        // addPosterViews only appends.
        viewPager.setAdapter(null);
        viewPager.removeAllViews();
        dotsLayout.removeAllViews();
        bottomImageOne.setImageDrawable(getResources().getDrawable(R.drawable.icon_livesshow_default_bg));
        bottomImageTwo.setImageDrawable(getResources().getDrawable(R.drawable.icon_livesshow_default_bg));
        posterViews.clear();

        if (posters == null || posters.length() <= 0){
            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            lp.height = 0;

            dotsLayout.setVisibility(GONE);

        }else {

            ViewGroup.LayoutParams lp = rootView.getLayoutParams();
            // The header is the poster area plus the status-bar height, and both status-bar strips
            // take that same height.
            lp.height = posterHeight+topPadding;
            ViewGroup.LayoutParams lp1 = statusBarBgOne.getLayoutParams();
            lp1.height = topPadding;
            statusBarBgTwo.getLayoutParams().height = topPadding;

            dotsLayout.setVisibility(VISIBLE);
        }
    }


    /**
     * 加载海报背景
     * @param view
     * @param realPosition
     */
    private void loadPosterImage(ImageView view, View statusBarView,int realPosition,int alpha){
        // 已加载过同一张背景图时不再重复加载
        if (view.getTag(view.getId()) == null || !view.getTag(view.getId()).equals(getHighBackImage(realPosition))){
            ImageLoader.loadImageSized(getContext(),getHighBackImage(realPosition),R.drawable.hall_room_layout_empty_bg,
                    R.drawable.hall_room_layout_empty_bg,
                    view);

            // The URL is stored as a tag keyed by the view's id. The status-bar color changes only
            // together with a new image, while alpha is applied on every call.
            view.setTag(view.getId(),getHighBackImage(realPosition));
            statusBarView.setBackgroundColor(getBackColor(realPosition));
        }
        view.setAlpha(alpha / 255f);
        statusBarView.setAlpha(alpha / 255f);

    }

    /**
     * 调用加载海报背景
     * @param formerPosition
     * @param formerAlpha
     * @param latterPosition
     * @param latterAlpha
     */
    private void updateFadeImages(int formerPosition, int formerAlpha, int latterPosition,int latterAlpha ) {
        //每次currentImageIndex变换时，都做一次交换
        ImageView formerImage = bottomImages[formerPosition % 2];
        View formerStatusBar = statusBarBgs [formerPosition % 2];
        loadPosterImage(formerImage,formerStatusBar,posterIndexAt(formerPosition),formerAlpha);

        //下一张图
        ImageView latterImage = bottomImages[latterPosition % 2];
        View latterStatusBar = statusBarBgs [latterPosition % 2];
        // Example: while moving from page 8 to 9, page 8 uses slot 0 and page 9 slot 1. From 9 to
        // 10 the roles swap, but slot 1 already holds page 9's image, so the tag check skips
        // reloading it.
        loadPosterImage(latterImage,latterStatusBar,posterIndexAt(latterPosition),latterAlpha);

    }

    /**
     * 设置海报图片，滑块点数据
     * @param posters
     * @param contextMap
     */
    public void setData(JSONArray posters, HashMap<String, String> contextMap) {
        // Identical JSON text returns early, so repeated refreshes neither rebuild views nor reset
        // the position. Otherwise auto-scroll is stopped during the rebuild and restarted after
        // the new page listener is attached.
        if (this.posters != null && posters != null
                && this.posters.toString().equals( (posters.toString()) )) {
            return;
        }
        this.posters = posters;
        this.contextMap = contextMap;

        viewPager.stopAutoScroll();
        //刷新海报视图布局
        resetPosters(posters);
        setupPosters(posters);
        addPageListener();
        viewPager.startAutoScroll();
    }

    public void resumeAutoPlay() {
        viewPager.resumeAutoScroll();
    }

    public void pauseAutoPlay() {
        viewPager.stopAutoScroll();
    }

    public void setOnPosterScrollListener(PosterSelectListener posterScrollListener) {
        this.posterScrollListener = posterScrollListener;
    }

    /**
     * Extras passed to a poster's target intent; set by setData or setmContextMap and read on each
     * click.
     */
    private HashMap<String, String> contextMap;


    /**
     * Replaces the map used by later clicks without rebuilding the posters.
     */
    public void setmContextMap(HashMap<String, String> contextMap) {
        this.contextMap = contextMap;
    }
}
