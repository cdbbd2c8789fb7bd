/*
 * Builds a one-row strip in code: a close label, a horizontally scrolling row of topic labels and
 * a more label, all reporting to one TopicClickListener. refreshTopics fills the middle row from a
 * string array chosen by the anchor's sex and may be called repeatedly. The listener is read at
 * tap time, so it can be set before or after the topics are filled, and taps are ignored while it
 * is null.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendalio.ui.R;

/**
 * The strip of ready-made chat lines above the room's input box: a close button, the lines for a
 * male or a female anchor, and "more", which opens the full bank.
 */
public class TopTopicsBankView extends LinearLayout {

    /** onCloseClick gets the strip itself. */
    public abstract static class TopicClickListener {
        public void onCloseClick(View v) {
        }

        public abstract void onMoreClick(View v);

        public abstract void onTopicSelected(String text);
    }

    private final LinearLayout topicList;
    private TopicClickListener listener;

    public TopTopicsBankView(Context context) {
        this(context, null);
    }

    public TopTopicsBankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Padding is 8 dp converted to pixels and truncated, for example density 2.75 gives 22 px.
        int padding = (int) (getResources().getDisplayMetrics().density * 8);

        TextView close = new TextView(context);
        close.setText(R.string.room_topics_close);
        close.setPadding(padding, padding, padding, padding);
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCloseClick(TopTopicsBankView.this);
                }
            }
        });
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        HorizontalScrollView scroller = new HorizontalScrollView(context);
        scroller.setHorizontalScrollBarEnabled(false);
        topicList = new LinearLayout(context);
        topicList.setOrientation(HORIZONTAL);
        scroller.addView(topicList);
        // Width 0 with weight 1 lets the scroller take all the space left between close and more,
        // so a long topic row scrolls instead of pushing more off screen.
        addView(scroller, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        TextView more = new TextView(context);
        more.setText(R.string.room_topics_more);
        more.setPadding(padding, padding, padding, padding);
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Unlike close, more passes the tapped more label, not the strip.
                    listener.onMoreClick(v);
                }
            }
        });
        addView(more, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTopTopicsBankClickListener(TopicClickListener listener) {
        this.listener = listener;
    }

    public void refreshTopics(boolean sendToMan) {
        // Old labels are removed first, so each call replaces the row rather than appending to it.
        topicList.removeAllViews();
        String[] topics = getResources().getStringArray(sendToMan
                ? R.array.room_topics_to_man : R.array.room_topics_to_woman);
        int padding = (int) (getResources().getDisplayMetrics().density * 8);
        for (final String topic : topics) {
            TextView item = new TextView(getContext());
            item.setText(topic);
            item.setPadding(padding, padding, padding, padding);
            // Each label's listener captures its own topic string, and that string is what
            // onTopicSelected receives.
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTopicSelected(topic);
                    }
                }
            });
            topicList.addView(item);
        }
    }
}
