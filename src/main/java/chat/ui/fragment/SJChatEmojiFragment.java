/*
 * newInstance stores the page number and listener in fields. The base class then calls initViews
 * to find the grid and initData to pick an adapter by page number. Page 0 gets a 7-column grid
 * over copies of EmojiCache.emojiList, and every other page gets a 4-column grid over
 * EmojiCache.smEmojiDataList itself. Because the sticker adapter shares that list rather than a
 * copy, onResume only needs notifyDataSetChanged to show entries added since.
 */
package chat.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.sssp.sjchat.R;

import app.chat.ui.EmojiAdapter;
import app.chat.ui.SmEmojiAdapter;
import app.emoji.EmojiCache;
import app.emoji.model.EmojiItem;
import app.listener.EmojiListener;
import chat.entity.SMEmoji.SMEmojiData;
import chat.view.ChatEmojiPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the emoji panel. Page 0 holds the small emoji of EmojiCache.emojiList: a tap
 * reports the emoji's index and code through onError(index, code), which the chat screens take
 * as "insert this emoji". Other pages hold the stickers of EmojiCache.smEmojiDataList: a tap sends
 * the sticker through onEmojiSelected, a long press shows it enlarged.
 */
public class SJChatEmojiFragment extends SJChatBaseFragment {

    /**
     * Set only by newInstance and not kept in the arguments, so a fragment the system recreates
     * comes back as page 0 with no listener.
     */
    private int position;
    private EmojiListener listener;
    private RecyclerView recyclerView;
    private BaseQuickAdapter<?, ?> adapter;
    private ChatEmojiPopupWindow previewPopup;

    public static SJChatEmojiFragment newInstance(int position, EmojiListener listener) {
        SJChatEmojiFragment fragment = new SJChatEmojiFragment();
        fragment.position = position;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.sj_chat_emoji_fragment;
    }

    @Override
    public void initViews(View rootView) {
        recyclerView = (RecyclerView) findViewInRoot(R.id.rv_sj_chat_emoji);
    }

    @Override
    public void initData() {
        if (position == 0) {
            List<EmojiItem> items = new ArrayList<>();
            // Builds new cells, so that setting the name to the code and the url to the still
            // image never changes the shared EmojiCache.emojiList items.
            for (EmojiItem item : EmojiCache.emojiList) {
                // The panel cell shows the still image, under the name the message carries.
                EmojiItem cell = new EmojiItem();
                cell.setCode(item.getCode());
                cell.setName(item.getCode());
                cell.setStaticUrl(item.getStaticUrl());
                cell.setUrl(item.getStaticUrl());
                items.add(cell);
            }
            final EmojiAdapter emojiAdapter = new EmojiAdapter(R.layout.sj_chat_emoji_item, items, getContext());
            emojiAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter<?, ?> a, View view, int index) {
                    if (listener != null) {
                        // index is the cell's position in items, which follows
                        // EmojiCache.emojiList one to one; with a null listener the tap is
                        // ignored.
                        listener.onError(index, emojiAdapter.getItem(index).getCode());
                    }
                }
            });
            // 7 columns for the small emoji here, 4 for the stickers below.
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 7));
            adapter = emojiAdapter;
        } else {
            // Given the cached list itself, so later additions to EmojiCache.smEmojiDataList reach
            // this adapter without rebuilding it.
            final SmEmojiAdapter smAdapter = new SmEmojiAdapter(R.layout.sj_chat_sm_emoji_item,
                    EmojiCache.smEmojiDataList, getContext());
            // Child-click listeners fire only for the child views the adapter registers for
            // clicks, so the tap target is chosen in SmEmojiAdapter.
            smAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter a, View view, int index) {
                    SMEmojiData data = smAdapter.getItem(index);
                    if (listener != null && data != null) {
                        listener.onEmojiSelected(data.getOrigin());
                    }
                }
            });
            smAdapter.setOnItemChildLongClickListener(new OnItemChildLongClickListener() {
                @Override
                public boolean onItemChildLongClick(BaseQuickAdapter a, View view, int index) {
                    SMEmojiData data = smAdapter.getItem(index);
                    // getContext is null once the fragment is detached, and a null entry has
                    // nothing to show; either way the press is left unhandled.
                    if (data == null || getContext() == null) {
                        return false;
                    }
                    // Created on the first long press and reused, so repeated previews share one
                    // window.
                    if (previewPopup == null) {
                        previewPopup = new ChatEmojiPopupWindow(getContext());
                    }
                    previewPopup.showEmoji(data.getOrigin());
                    previewPopup.showPopupWindow(view);
                    // Returning true consumes the long press, so it does not also count as a
                    // click.
                    return true;
                }
            });
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            adapter = smAdapter;
        }
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The sticker list fills in the background after login, so each return shows what has come.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
