/*
 * Lists game tickets in a ListView, one row per ticket, with name, price, icon and a quantity
 * badge. Tapping a row passes its ticket to the TicketPanel's showTicketDetail. Rows are recycled
 * through a view holder kept in each row's tag.
 */
package com.q.m.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.GameTicketBean;
import com.alsania.show.view.TicketPanel;

import java.util.List;

/**
 * 购买竞猜门票
 */
public class GameTicketAdapter extends BaseAdapter {

	private List<GameTicketBean> tickets;

	private LayoutInflater inflater;

	private ImageLoader imageLoader;

	private TicketPanel listener;

	public GameTicketAdapter(TicketPanel listener, Context context,
			List<GameTicketBean> tickets) {
		this.listener = listener;
		this.tickets = tickets;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageLoader.getInstance(context);
	}

	@Override
	public int getCount() {
		return tickets.size();
	}

	@Override
	public Object getItem(int position) {
		return tickets.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GameTicketViewHolder holder = null;

		View view = null;
		// Inflates and caches child views only for a new row; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			holder = new GameTicketViewHolder();
			view = inflater.inflate(R.layout.item_gameticket, null);
			holder.icon = (ImageView) view.findViewById(R.id.iv_ticket_pic);
			holder.num = (TextView) view.findViewById(R.id.tv_ticket_num);
			holder.name = (TextView) view.findViewById(R.id.tv_ticket_name);
			holder.price = (TextView) view.findViewById(R.id.tv_ticket_cost_price);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (GameTicketViewHolder) view.getTag();
		}
		GameTicketBean ticket = tickets.get(position);

		holder.name.setText(ticket.getName() + "");
		holder.price.setText("蜜钻："+ticket.getPrice() + "");
		// The badge is hidden for quantities of 1 or less and shown for 2 and up; both branches
		// set visibility, so a recycled row never keeps the wrong state.
		if (ticket.getNum() <=1) {
			holder.num.setVisibility(View.GONE);
		}else{
			holder.num.setVisibility(View.VISIBLE);
			holder.num.setText(ticket.getNum() + "");
		}

		imageLoader.displayImage(ticket.getIcon(), holder.icon);

		// Bound per position so the click reports this row's ticket, not the one a recycled row
		// showed earlier.
		view.setOnClickListener(new GameTicketClickListener(ticket));

		return view;
	}

	class GameTicketViewHolder {
		ImageView icon;
		TextView num;
		TextView name;
		TextView price;
	}

	class GameTicketClickListener implements View.OnClickListener {

		private GameTicketBean ticket;

		public GameTicketClickListener(GameTicketBean ticket) {
			super();
			this.ticket = ticket;
		}

		@Override
		public void onClick(View v) {
			listener.showTicketDetail(ticket);
		}

	}

}
