/*
 * Shows a row of equal-width page titles above a ViewPager and slides a foreground indicator
 * across them as pages scroll. setUpPager must run after construction: it reads every page title,
 * measures its pixel width, adds one clickable TextView per page, registers the page listener, and
 * posts a task that sizes the indicator to one tab once the container is measured. On every scroll
 * frame the listener reads tabWidth, titles and titleWidths to move the indicator and give it the
 * titles and text offsets to show.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rendalio.ui.R;
import com.u.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingListSubTab extends RelativeLayout {

    private RankingListCategoryTabIndicator indicator;
    private LinearLayout tabContainer;
    private List<String> titles;
    ViewPager pager;
    /**
     * Pixel widths of the titles, measured with a 14dp paint and kept in the same order as titles,
     * so each title can be centered inside its tab.
     */
    private ArrayList<Integer> titleWidths = new ArrayList<Integer>();
    /**
     * Width of one tab in pixels; stays 0 until the task posted by setUpPager runs, so earlier
     * scroll callbacks place the indicator at margin 0.
     */
    int tabWidth = 0;
    int selectedIndex;


    public RankingListSubTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public RankingListSubTab(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates into this view, which must contain the v_foreground indicator and the
        // ll_tab_container row that are looked up below.
        LayoutInflater.from(context).inflate(R.layout.anchor_selector_tab, this);

        pageListener = new PageChangeListener();

        indicator = (RankingListCategoryTabIndicator) this.findViewById(R.id.v_foreground);
        this.tabContainer = (LinearLayout) this.findViewById(R.id.ll_tab_container);
    }

    PageChangeListener pageListener;

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {
            // Indicator position is page plus fraction times tab width, e.g. page 1 at offset 0.5
            // with 200px tabs gives 300px.
            final float distance = (i + v) * tabWidth;
            RelativeLayout.LayoutParams layoutParams = (LayoutParams) indicator.getLayoutParams();
            layoutParams.leftMargin = (int) distance;
            indicator.setLayoutParams(layoutParams);
            String curr = titles.get(i);
            int index = i;
            // The margin centers a title in its slot: (slot width - text width) / 2. Subtracting
            // distance makes the offset relative to the indicator's left edge, so the text moves
            // against the sliding indicator, e.g. slot 200, text 80, margin 60; at i=1, distance
            // 300: 200+60-300 = -40.
            int currMargin = (tabContainer.getWidth() / titles.size() - titleWidths.get(index)) / 2;
            int currOffset = (int) (index * tabWidth + currMargin - distance);
            String next = "";
            int nextOffset = 0;
            // The last page has no following title, so next stays empty with offset 0.
            if (i < titles.size() - 1) {
                index = i + 1;
                next = titles.get(index);
                int nextMargin = (tabContainer.getWidth() / titles.size() - titleWidths.get(index)) / 2;
                nextOffset = (int) (index * tabWidth + nextMargin - distance);
            }
            indicator.setTexts(curr, next, currOffset, nextOffset);
        }

        @Override
        public void onPageSelected(int i) {
            selectedIndex = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }

    public void setUpPager(ViewPager pager) {
        this.pager = pager;
        // Titles and the tab count come from the adapter, so setup cannot go on without one.
        if (this.pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        titles = new ArrayList<String>();
        final Paint paint = new Paint();
        // Same 14dp size as the TextViews below, so the measured widths match the drawn text.
        paint.setTextSize(DisplayUtils.dp2px(14.0F));
        final int count = this.pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            titles.add(this.pager.getAdapter().getPageTitle(i).toString());
            titleWidths.add((int) paint.measureText(titles.get(i)));
            TextView textview = new TextView(getContext());
            textview.setText(this.pager.getAdapter().getPageTitle(i).toString());
            // Weight 1 gives every tab an equal share of the container width, which is what
            // tabWidth assumes.
            textview.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            textview.setTextColor(0xFFFFFFFF);
            // The tag holds the page index that the click handler reads back.
            textview.setTag(i);
            textview.setGravity(Gravity.CENTER);
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int index = (Integer) view.getTag();
                    selectedIndex = index;
                    // Smooth scroll, so the page listener moves the indicator frame by frame on
                    // the way.
                    RankingListSubTab.this.pager.setCurrentItem(index, true);
                }
            });
            tabContainer.addView(textview);
        }
        this.pager.addOnPageChangeListener(pageListener);
        // Posted so it runs after layout, when the measured width is known; it reads
        // titles.get(0), so the adapter needs at least one page.
        tabContainer.post(new Runnable() {
            @Override
            public void run() {
                final float containerWidth = tabContainer.getMeasuredWidth() * 1;
                RelativeLayout.LayoutParams layoutParams = (LayoutParams) indicator.getLayoutParams();
                // Truncates to whole pixels, e.g. 1000px over 3 pages gives 333.
                tabWidth = (int) (containerWidth / count);
                layoutParams.width = tabWidth;
                indicator.setLayoutParams(layoutParams);
                // Starting state: the first title alone, centered within the first tab.
                indicator.setTexts(titles.get(0), "", (tabWidth - titleWidths.get(0)) / 2, 0);
            }
        });
    }
}
