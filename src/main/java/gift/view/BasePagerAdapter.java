package gift.view;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Base of the gift pagers' adapters: the pages are plain views that the subclasses add to and
 * remove from the SJGiftViewPager.
 */
public abstract class BasePagerAdapter extends PagerAdapter {
}
