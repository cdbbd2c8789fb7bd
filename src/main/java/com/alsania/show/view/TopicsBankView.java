/*
 * A vertical, scrolling list of topic labels built in code; refresh rebuilds it from the man or
 * woman string array and can be called on each change of target. Taps go to the single
 * OnTopicsClickListener, which is read at tap time and ignored while null.
 */
package com.alsania.show.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rendalio.ui.R;

/**
 * The full bank of ready-made chat lines of the room's input panel. The lines depend on whether
 * they are sent to a male or a female anchor; a tapped line goes to the listener.
 */
public class TopicsBankView extends ScrollView {

    public interface OnTopicsClickListener {
        void onTopicSelected(String text);
    }

    private final LinearLayout topicList;
    private OnTopicsClickListener listener;

    public TopicsBankView(Context context) {
        this(context, null);
    }

    public TopicsBankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        topicList = new LinearLayout(context);
        topicList.setOrientation(LinearLayout.VERTICAL);
        // A ScrollView holds one child, so every topic row goes into this inner list rather than
        // into the view itself.
        addView(topicList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnTopicsBankClickListener(OnTopicsClickListener listener) {
        this.listener = listener;
    }

    public void refresh(boolean sendToMan) {
        topicList.removeAllViews();
        String[] topics = getResources().getStringArray(sendToMan
                ? R.array.room_topics_to_man : R.array.room_topics_to_woman);
        // 10 dp of padding in pixels, truncated; density 1.5 gives 15 px.
        int padding = (int) (getResources().getDisplayMetrics().density * 10);
        for (final String topic : topics) {
            TextView item = new TextView(getContext());
            item.setText(topic);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onTopicSelected(topic);
                    }
                }
            });
            topicList.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Returns to the top, so a rebuilt list never opens at the old scroll position.
        scrollTo(0, 0);
    }
}
