/*
 * Builds a transparent popup menu with copy, repeat and delete rows. An integer type picks which
 * rows are shown, and each tap is forwarded to a MenuActionListener. All setup happens in the
 * constructor, so the type and the listener are fixed for the life of the popup.
 */
package chat.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.sssp.sjchat.R;

import razerdp.basepopup.BasePopupWindow;

public class ChatMenuPopupWindow extends BasePopupWindow {

    public ChatMenuPopupWindow(Context context, int type, MenuActionListener listener) {
        super(context);
        LinearLayout llCopy, llRepeat, llDelete;
        setContentView(R.layout.layout_sj_chat_popup_item);
        setBackgroundColor(0);
        setPopupGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        llCopy = (LinearLayout) findViewById(R.id.ll_chat_copy);
        llRepeat = (LinearLayout) findViewById(R.id.ll_chat_repeat);
        llDelete = (LinearLayout) findViewById(R.id.ll_chat_delete);
        // Type 0 shows all three rows, type 1 hides repeat, and any other value (for example 2 or
        // -1) leaves only delete. Delete is visible in every case.
        if (type == 0) {
            llCopy.setVisibility(View.VISIBLE);
            llRepeat.setVisibility(View.VISIBLE);
            llDelete.setVisibility(View.VISIBLE);
        } else if (type == 1) {
            llCopy.setVisibility(View.VISIBLE);
            llRepeat.setVisibility(View.GONE);
            llDelete.setVisibility(View.VISIBLE);
        } else {
            llCopy.setVisibility(View.GONE);
            llRepeat.setVisibility(View.GONE);
            llDelete.setVisibility(View.VISIBLE);
        }

        // Listeners are attached even to hidden rows. The listener is called directly on each
        // click, so it must be non-null.
        llCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCopy();
            }
        });
        llRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRepeat();
            }
        });
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete();
            }
        });
    }

    /**
     * Callback for the three menu rows. Each method runs when its matching row is clicked and
     * receives no argument about what the menu was opened for.
     */
    public interface MenuActionListener {

        void onCopy();

        void onRepeat();

        void onDelete();

    }

}
