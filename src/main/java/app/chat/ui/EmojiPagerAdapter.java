/*
 * Pages emoji fragments in a ViewPager. The page count is the size of emojiPages, but each page is
 * built only from its position and the shared listener, so the strings themselves are never read
 * here.
 */
package app.chat.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import chat.ui.fragment.SJChatEmojiFragment;

import java.util.List;

import app.listener.EmojiListener;

public class EmojiPagerAdapter extends FragmentPagerAdapter {
	private List<String> emojiPages;
	private EmojiListener listener;

	public EmojiPagerAdapter(FragmentManager fm, List<String> emojiPages, EmojiListener listener) {
		super(fm);
		this.emojiPages = emojiPages;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return emojiPages.size();
	}

	@Override
	public Fragment getItem(int position) {
		return SJChatEmojiFragment.newInstance(position, listener);
	}
}
