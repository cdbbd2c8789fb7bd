/*
 * Two-level emoji panel: a MagicIndicator strip of icon tabs above a ViewPager whose pages come
 * from app.chat.ui.EmojiPagerAdapter. The tab list is built once in the constructor and shared by
 * the indicator adapter and later the pager adapter, so both agree on the page count. The
 * constructor sets up only the tabs, and setupPager must be called afterwards to attach pages.
 * From then on this view relays pager events to the indicator and records the selected page in
 * ChatManager so it can be restored next time.
 */
package chat.Emoji.SJEmoji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.sssp.sjchat.R;

import app.chat.ui.EmojiPagerAdapter;
import app.chat.ChatManager;
import app.listener.EmojiListener;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

public class SJEmojiView extends RelativeLayout implements ViewPager.OnPageChangeListener{

    private List<String> tabTitles;

    private Context context;
    private MagicIndicator magicIndicator;
    private CommonNavigatorAdapter navigatorAdapter;
    private ViewPager viewPager;
    private EmojiPagerAdapter pagerAdapter;

    public SJEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public SJEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        RelativeLayout.inflate(context, R.layout.layout_chat_emojiview, this);
        viewPager = findViewById(R.id.sj_emoji_pager);
        magicIndicator = findViewById(R.id.sj_emoji_indicator);
        tabTitles = new ArrayList<>();
        tabTitles.add("全部表情");
        // The second tab exists only when ChatManager reports read receipts enabled, so the panel
        // has one or two tabs.
        if (ChatManager.getInstance().isReadReceiptEnabled()) {
            tabTitles.add("热门表情");
        }
        // Runs after tabTitles is filled because the navigator adapter's getCount reads its size.
        initIndicator();
    }

    /**
     * 初始化指示器
     */
    private void initIndicator() {
        CommonNavigator navigator = new CommonNavigator(context);
        navigatorAdapter = new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                if (tabTitles != null) {
                    return tabTitles.size();
                } else {
                    return 0;
                }
            }

            // No indicator is supplied; the selected tab is marked only by the background swap in
            // onSelected.
            @Override
            public IPagerIndicator getIndicator(Context context) {
                return null;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int i) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                View titleContain = LayoutInflater.from(context).inflate(R.layout.layout_emoji_pager_item, null);
                final FrameLayout flPager = titleContain.findViewById(R.id.fl_emoji_pager);
                ImageView ivIcon = titleContain.findViewById(R.id.iv_emoji_pager_icon);
                // Tab 0 gets the emoji icon and any later tab gets the GIF icon; the title strings
                // are not shown as text.
                ivIcon.setImageResource(i == 0 ? R.drawable.icon_emoji_icon : R.drawable.icon_gif_icon);
                titleView.setContentView(titleContain);
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) { //未选中
                        // Clearing the background undoes what onSelected set, so only the current
                        // tab looks highlighted.
                        flPager.setBackground(null);
                    }

                    @Override
                    public void onSelected(int index, int totalCount) { //选中
                        flPager.setBackground(context.getResources().getDrawable(R.drawable.chat_input_gray_bg));
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }
                });
                // Tapping a tab moves the pager, which in turn calls onPageSelected below to
                // update the strip.
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(i);
                    }
                });
                return titleView;
            }
        };
        navigator.setAdapter(navigatorAdapter);
        navigator.setLeftPadding(2);
        navigator.setRightPadding(2);
        magicIndicator.setNavigator(navigator);
    }

    /**
     * 设置表情包viewPager
     */
    public void setupPager(FragmentManager manager, EmojiListener listener) {
        pagerAdapter = new EmojiPagerAdapter(manager, tabTitles, listener);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // Restores the page index that onPageSelected stored in ChatManager; ViewPager clamps an
        // index outside the tab range.
        viewPager.setCurrentItem(ChatManager.getInstance().getState());
    }

    /**
     * Forwarding all three pager callbacks keeps the indicator's scroll and selection in step with
     * swipes.
     */
    @Override
    public void onPageScrollStateChanged(int i) {
        magicIndicator.onPageScrollStateChanged(i);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        magicIndicator.onPageScrolled(i, v, i1);
    }

    @Override
    public void onPageSelected(int i) {
        magicIndicator.onPageSelected(i);
        // Saving the index here is what setupPager reads back on the next setup.
        ChatManager.getInstance().setState(i);
    }

}
