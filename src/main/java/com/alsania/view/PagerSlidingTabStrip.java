/*
 * A horizontally scrolling row of TextView tabs, one per adapter page, with an underline drawn
 * under the current tab. setViewPager stores the pager, registers a page listener and builds the
 * tabs. The listener's scroll callbacks record the current page and scroll fraction, and onDraw
 * slides the underline between tabs from those two values. Page selection and every style setter
 * go through updateTabStyles, which recolours and resizes the titles. Width settings are built
 * into each tab's layout params, so changing them rebuilds the tabs.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A tab strip over a view pager: one tab per page, titled by the adapter's page titles, with an
 * underline that follows the pager's scrolling. A tap on a tab turns the pager to its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds exactly one TextView per page in page order; updateTabStyles casts its children to
     * TextView and onDraw indexes them by page position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    /**
     * Page at the left of the current scroll and the fraction (0 to 1) scrolled toward the next
     * page, as reported by onPageScrolled; onDraw interpolates the underline with them.
     */
    private int currentPosition = 0;
    private float currentOffset = 0f;
    private int indicatorColor = Color.rgb(0xFF, 0x5A, 0x8C);
    /**
     * Underline thickness in pixels, set to 2dp in the constructor.
     */
    private int indicatorHeight;
    private int indicatorWidth = 0;
    /**
     * When above 0, a fixed width in pixels for every tab; it takes precedence over shouldExpand.
     */
    private int tabWidth = 0;
    private boolean shouldExpand = false;
    /**
     * A zero size means unset; updateTabStyles then falls back to the next size rule.
     */
    private float selectTextSizeSp = 0;
    private float unSelectTextSizeSp = 0;
    private float textSizePx = 0;
    private int textColor = Color.rgb(0x66, 0x66, 0x66);
    private int dividerStyle = 0;
    private int styleMode = 0;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the container to at least the strip's width, which weighted tabs
        // need to share the full width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the underline and dividers would never
        // be drawn.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        dividerPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        dividerPaint.setStrokeWidth(density);
    }

    /**
     * The adapter is read only when the tabs are rebuilt, so the pager should have its adapter
     * before this call, and later changes to the pages need refreshTabs. Each call adds another
     * page listener to the pager.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                // Redraws on every scroll frame so the underline follows the finger.
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Titles change style only once a page is selected; the underline moves during the
                // scroll.
                updateTabStyles(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        refreshTabs();
    }

    /** Binds the pager; the tabs share the given width when they are to fill the strip. */
    public void bindViewPager(ViewPager pager, Context context, int screenWidth) {
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            // Integer division: a 1080px screen with 3 pages gives 360px tabs, and with 7 pages
            // 154px, leaving 2px unused. It runs before setViewPager because refreshTabs reads
            // tabWidth when it builds the tabs.
            tabWidth = screenWidth / adapter.getCount();
        }
        setViewPager(pager);
    }

    /** Rebuilds the tabs from the adapter's page titles. */
    public void refreshTabs() {
        // Old tabs are always removed; without a pager or adapter the strip stays empty.
        tabsContainer.removeAllViews();
        if (pager == null || pager.getAdapter() == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty tab.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding((int) (12 * density), 0, (int) (12 * density), 0);
            // The page index is captured per tab so each click turns the pager to its own page.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pager != null) {
                        pager.setCurrentItem(position);
                    }
                }
            });
            LinearLayout.LayoutParams params;
            // Width rule: a fixed tabWidth wins, then equal shares by weight when shouldExpand is
            // set, otherwise each tab wraps its title.
            if (tabWidth > 0) {
                params = new LinearLayout.LayoutParams(tabWidth, LinearLayout.LayoutParams.MATCH_PARENT);
            } else if (shouldExpand) {
                params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            } else {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
            }
            tabsContainer.addView(tab, params);
        }
        // The new tabs are styled to match the pager's current page.
        updateTabStyles(pager.getCurrentItem());
    }

    /** Selects the tab of the given page. */
    public void setCurrentPosition(int position) {
        // Only the strip changes here; the pager is not turned. A zero offset places the underline
        // squarely under the tab.
        currentPosition = position;
        currentOffset = 0f;
        updateTabStyles(position);
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        // Titles are restyled too, because style mode 1 colours the selected title with this
        // colour.
        updateTabStyles(currentPosition);
        invalidate();
    }

    /** Width of the underline in pixels; 0 spans the whole tab. */
    public void setIndicatorWidth(int width) {
        indicatorWidth = width;
        invalidate();
    }

    public void setCustomIndicatorWidth(int width) {
        setIndicatorWidth(width);
    }

    /** A fixed width in pixels for every tab. */
    public void setTabWidth(int width) {
        tabWidth = width;
        // Tab width lives in each tab's layout params, so the tabs are rebuilt.
        refreshTabs();
    }

    /** Whether the tabs share the strip's width. */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        refreshTabs();
    }

    /** Text size of every tab, in pixels. */
    public void setTextSize(int px) {
        textSizePx = px;
        updateTabStyles(currentPosition);
    }

    public void setTextColor(int color) {
        textColor = color;
        updateTabStyles(currentPosition);
    }

    /** Text size of the selected tab, in sp. */
    public void setTabSelectTextSize(int sp) {
        selectTextSizeSp = sp;
        updateTabStyles(currentPosition);
    }

    /** Text size of the other tabs, in sp. */
    public void setTabUnSelectTextSize(int sp) {
        unSelectTextSizeSp = sp;
        updateTabStyles(currentPosition);
    }

    /** 1 draws dividers between the tabs, 0 none. */
    public void setDividerStyle(int style) {
        dividerStyle = style;
        invalidate();
    }

    /** 1 colours the selected tab's title with the underline colour, 0 keeps all titles alike. */
    public void setStyleMode(int mode, Context context) {
        styleMode = mode;
        updateTabStyles(currentPosition);
    }

    /**
     * Colour: the selected tab takes the underline colour in style mode 1 and black otherwise;
     * other tabs take textColor. Size: the selected tab uses the select sp size and the others the
     * unselect sp size when those are set, otherwise the pixel size, and when none is set the size
     * is left as it was. Example: select 16, unselect 0, pixel 30 gives 16sp for the selected tab
     * and 30px for the rest.
     */
    private void updateTabStyles(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean on = i == selected;
            tab.setSelected(on);
            tab.setTextColor(on && styleMode == 1 ? indicatorColor : (on ? Color.BLACK : textColor));
            if (on && selectTextSizeSp > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectTextSizeSp);
            } else if (!on && unSelectTextSizeSp > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, unSelectTextSizeSp);
            } else if (textSizePx > 0) {
                tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        // Nothing is drawn without tabs or when the recorded position lies past the last tab, for
        // example after the tabs were rebuilt with fewer pages.
        if (count == 0 || currentPosition >= count) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Moves both edges toward the next tab by the scroll fraction: with tab 0 at 0..200, tab 1
        // at 200..350 and offset 0.5, the underline spans 100..275.
        if (currentOffset > 0f && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left = left + currentOffset * (next.getLeft() - left);
            right = right + currentOffset * (next.getRight() - right);
        }
        // A fixed underline width is centred on the interpolated span: width 40 at centre 187.5
        // gives 167.5..207.5.
        if (indicatorWidth > 0) {
            float center = (left + right) / 2f;
            left = center - indicatorWidth / 2f;
            right = center + indicatorWidth / 2f;
        }
        int height = getHeight();
        indicatorPaint.setColor(indicatorColor);
        // The underline is a bar along the bottom edge of the strip, indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
        if (dividerStyle == 1) {
            // A divider sits at the right edge of every tab but the last, from a quarter to three
            // quarters of the height.
            for (int i = 0; i < count - 1; i++) {
                float x = tabsContainer.getChildAt(i).getRight();
                canvas.drawLine(x, height / 4f, x, height * 3 / 4f, dividerPaint);
            }
        }
    }
}
