/*
 * Builds the ticket panel from the shared prop panel layout and fills its pager from a ticket
 * list. setTickets may be called again at any time: each call installs a fresh TicketPagerAdapter,
 * which is handed this panel along with the list, and showTicketDetail opens a plain dialog for
 * one ticket.
 */
package com.alsania.show.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.q.m.adapter.TicketPagerAdapter;
import com.rendalio.ui.R;
import com.alsania.domain.GameTicketBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The treasure box's game-ticket panel: the user's tickets in pages of six. A tapped ticket shows
 * its details.
 */
public class TicketPanel {

    private final Activity activity;
    private final View rootView;
    private final ViewPager pager;
    private final TextView emptyText;

    public TicketPanel(Activity activity) {
        this.activity = activity;
        rootView = LayoutInflater.from(activity).inflate(R.layout.room_prop_panel, null);
        // The prop layout's tab row is hidden; this panel uses only its pager and its empty text.
        rootView.findViewById(R.id.ll_prop_tabs).setVisibility(View.GONE);
        pager = (ViewPager) rootView.findViewById(R.id.vp_prop_pages);
        emptyText = (TextView) rootView.findViewById(R.id.tv_prop_empty);
        emptyText.setText(R.string.room_ticket_empty);
    }

    public View getView() {
        return rootView;
    }

    public void setTickets(List<GameTicketBean> tickets) {
        // A null list is treated as empty, so the empty text shows and the adapter still gets a
        // list it can read.
        if (tickets == null) {
            tickets = new ArrayList<>();
        }
        emptyText.setVisibility(tickets.isEmpty() ? View.VISIBLE : View.GONE);
        pager.setAdapter(new TicketPagerAdapter(activity, this, tickets));
    }

    public void showTicketDetail(GameTicketBean ticket) {
        // Nothing is shown for a null ticket or once the activity is finishing; the OK button has
        // no listener and only closes the dialog.
        if (ticket == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(ticket.getName())
                .setMessage(activity.getString(R.string.room_ticket_detail, ticket.getNum(), ticket.getNote()))
                .setPositiveButton(R.string.positive, null)
                .show();
    }
}
