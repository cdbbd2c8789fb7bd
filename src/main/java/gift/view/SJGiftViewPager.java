/*
 * A ViewPager with only the two-argument constructor that layout inflation uses, plus a nested
 * listener interface that adds nothing to ViewPager.OnPageChangeListener.
 */
package gift.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the gift panel: its pages come from a BasePagerAdapter, and page changes reach a
 * SJGiftViewPager.PageChangeListener.
 */
public class SJGiftViewPager extends ViewPager {

    public SJGiftViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scroll and selection of the pages.
     */
    public interface PageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
