/*
 * The constructor builds the whole view in code: a header row, then a ListView that fills the
 * remaining height and shares the conversations list with ChatListAdapter. Nothing is loaded until
 * reload is called. reload reads through MessageDao on a worker thread, reorders the rows, and
 * posts the result to the UI thread, where the shared list is replaced and the adapter is updated.
 * The click handler reads the selection listener at tap time, so it can be set at any point before
 * a tap.
 */
package chat.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.chat.ui.ChatListAdapter;
import app.emoji.ChatMessageUtils;
import app.message.MessageDao;
import app.ui.util.CommonUtils;
import app.ui.util.GiftPrefs;

import chat.entity.MessageUserInfo;
import chat.entity.SjChatLoginResultInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The private-chat list shown inside another screen (a live room's bottom dialog): a header with
 * the title and a close button, and the stored conversations, latest first, with the first
 * conversation of the service uid range at the top. Tapping a conversation hands it to the
 * OnChatItemSelectedListener. menuType tells the caller's use of the menu; content is kept for
 * the caller.
 */
public class SJChatMenuView extends LinearLayout {

    public interface OnChatItemSelectedListener {
        void onChatItemSelected(MessageUserInfo messageUserInfo);
    }

    private static final int MAX_ITEMS = 100;

    private final int menuType;
    private final String content;
    /**
     * The adapter holds this same list. It is only cleared and refilled inside reload's posted
     * Runnable on the UI thread, so the adapter never reads it while the worker is building new
     * rows.
     */
    private final List<MessageUserInfo> conversations = new ArrayList<>();
    private final ChatListAdapter adapter;
    private final MessageDao dao;
    private OnChatItemSelectedListener listener;
    private Thread loadThread;

    public SJChatMenuView(Context context, String title, String content, int menuType,
                          View.OnClickListener closeListener) {
        super(context);
        this.menuType = menuType;
        this.content = content;
        setOrientation(VERTICAL);

        RelativeLayout header = new RelativeLayout(context);
        int padding = CommonUtils.dipToPx(context, 12);
        header.setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(TextUtils.isEmpty(title) ? "" : title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.BLACK);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        header.addView(titleView, titleParams);
        TextView closeView = new TextView(context);
        // The multiplication sign serves as the close glyph, and its tap goes to closeListener; a
        // null closeListener gives a label that does nothing.
        closeView.setText("\u00d7");
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        closeView.setGravity(Gravity.CENTER);
        closeView.setOnClickListener(closeListener);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeParams.addRule(RelativeLayout.CENTER_VERTICAL);
        header.addView(closeView, closeParams);
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dao = new MessageDao();
        adapter = new ChatListAdapter(context, conversations, dao);
        ListView listView = new ListView(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // No header views are added, so position is an index into conversations.
                // Out-of-range positions and a second tap within the fast-double-click window are
                // ignored.
                if (position < 0 || position >= conversations.size() || CommonUtils.isFastDoubleClick()) {
                    return;
                }
                if (listener != null) {
                    listener.onChatItemSelected(conversations.get(position));
                }
            }
        });
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public int getMenuType() {
        return menuType;
    }

    public String getContent() {
        return content;
    }

    public void setOnChatItemSelectedInterface(OnChatItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the conversations again on a worker thread and shows them; a reload asked for while
     * one runs is dropped.
     */
    public void reload() {
        if (loadThread != null && loadThread.isAlive()) {
            return;
        }
        loadThread = new Thread(new Runnable() {
            @Override
            public void run() {
                SjChatLoginResultInfo loginInfo = GiftPrefs.getLoginInfo();
                // Runs off the UI thread because it queries MessageDao. The query gets the user
                // id, 0 and MAX_ITEMS, and the order it returns is kept for every row except the
                // one lifted below.
                List<MessageUserInfo> queried = dao.listUsers(loginInfo.getUserId(), 0, MAX_ITEMS);
                final List<MessageUserInfo> sorted = new ArrayList<>();
                MessageUserInfo inRange = null;
                // Splits the rows in one pass: the first row whose fuid passes
                // CommonUtils.isInRange is kept aside, later such rows are dropped, and the rest
                // keep their order. For example, A(in), B, C(in), D becomes A, B, D.
                for (MessageUserInfo u : queried) {
                    if (CommonUtils.isInRange(u.getFuid())) {
                        if (inRange == null) {
                            inRange = u;
                        }
                    } else {
                        sorted.add(u);
                    }
                }
                // Inserted at index 0 only after the loop, so the kept row leads the list wherever
                // it sat in the query result.
                if (inRange != null) {
                    sorted.add(0, inRange);
                }
                for (MessageUserInfo u : sorted) {
                    // Called for each shown row's message on the worker thread, before anything is
                    // posted to the UI.
                    ChatMessageUtils.process(u.getMessage());
                }
                post(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing and refilling keeps this the same list object the adapter was
                        // built with; setMessages is then handed that list to redraw.
                        conversations.clear();
                        conversations.addAll(sorted);
                        adapter.setMessages(conversations);
                    }
                });
            }
        });
        loadThread.start();
    }
}
