/*
 * Emoji keyboard panel that inflates its layout into itself and splits EmojiCache.staticUrls into
 * pages of 24 shown through EmojiPagerAdapter. It adds one small radio-button dot per page, and
 * the dot's checked state follows the selected page. Grid taps reach the outer
 * OnEmojiClickListener through the internal itemListener, which reads that field at tap time, so
 * setOnEmojiClickListener may be called after construction.
 */
package chat.Emoji.SJEmoji.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.sssp.sjchat.R;

import app.emoji.EmojiCache;
import app.ui.util.CommonUtils;

public class EmojiView extends RelativeLayout {

	private ViewPager viewPager;
	private LinearLayout radioGroup;

	private int pageCount;

	private Context context;

	private EmojiItemListener itemListener;

    private OnEmojiClickListener emojiClickListener;

	public EmojiView(final Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmojiView(final Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Inflation must come first because initView looks up the pager and the dot container
		// among the inflated children.
		inflateLayout();
		initView();
	}

	/**
	 * A single page gets no dots; otherwise all dots share one 7dp LayoutParams instance and the
	 * first dot is checked.
	 */
	private void addIndicators(final int count) {
		if (count <= 1) {
			return;
		}
		RadioButton rb = null;
		RadioGroup.LayoutParams lp = null;

		for (int i = 0; i < count; i++) {
			rb = new RadioButton(context);
			rb.setButtonDrawable(new BitmapDrawable());
			rb.setBackgroundResource(R.drawable.emoji_radio_button_bg);
			if (lp == null) {
				lp = new RadioGroup.LayoutParams(
                        CommonUtils.dipToPx(context, 7.0F), CommonUtils.dipToPx(context, 7.0F));
				// 相邻按钮不相互压到
				lp.leftMargin = CommonUtils.dipToPx(context, 7.0F);
			}
			rb.setLayoutParams(lp);
			radioGroup.addView(rb);
		}

		RadioButton rbFirst = (RadioButton) radioGroup.getChildAt(0);
		rbFirst.setChecked(true);
	}

	private void inflateLayout() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.emoji_layout, this);
	}

	private void initView() {
		context = getContext();
		itemListener = new EmojiItemListener() {
			
			@Override
			public void onItemClick(String emojiName) {
				if (emojiClickListener != null) {
					emojiClickListener.onEmojiClick(emojiName);
				}
			}
		};
		viewPager = (ViewPager) findViewById(R.id.emoji_view_pager);
		radioGroup = (LinearLayout) findViewById(R.id.emoji_radio_group);
		int n = EmojiCache.staticUrls.size();
		if (EmojiCache.staticUrls == null || n <=0) {
			return;
		}
		// Adding 24 and then dividing n - 1 by 24 rounds up: 50 entries give (74 - 1) / 24 = 3
		// pages, and 48 entries give 2.
		n += 24;
		pageCount = (n - 1) / 24;
		addIndicators(pageCount);
		viewPager.setAdapter(new EmojiPagerAdapter(context, pageCount, itemListener));
		viewPager.setOnPageChangeListener(new EmojiPageChangeListener());
	}
	
	public interface OnEmojiClickListener {
        public void onEmojiClick(String emojiName);
    }
	
	public interface EmojiItemListener {
        public void onItemClick(String emojiName);
    }

	public void setOnEmojiClickListener(OnEmojiClickListener listener) {
		emojiClickListener = listener;
	}
	
	class EmojiPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg) {
			// The modulo keeps the index within the dots added for pageCount pages.
			RadioButton rb = (RadioButton) radioGroup.getChildAt(arg % pageCount);
			rb.setChecked(true);
		}
	}

}
