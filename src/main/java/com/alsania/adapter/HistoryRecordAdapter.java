/*
 * Binds each history entry as a date label above its own nested vertical list of rooms. convert
 * builds a new LinearLayoutManager and RecommendAnchorAdapter for the entry's rooms, wires a tap
 * on a room to AudioShowLauncher.openRoomSimple, and attaches the child adapter to the entry's
 * RecyclerView.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendalio.ui.R;
import com.alsania.domain.HistoryRecordBean;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.alsania.ui.show.AudioShowLauncher;

import java.util.ArrayList;
import java.util.List;

public class HistoryRecordAdapter extends BaseQuickAdapter<HistoryRecordBean, BaseViewHolder> {


	private Context context;

	public HistoryRecordAdapter(int layoutResId, List<HistoryRecordBean> data, Context context) {
		super(layoutResId, data);
		this.context = context;
	}

	@Override
	protected void convert(BaseViewHolder helper, HistoryRecordBean item) {

		TextView tvHistoryDate = helper.getView(R.id.tv_history_date);
		RecyclerView recyclerView = helper.getView(R.id.history_record_recycler);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		// The rooms are copied into a new list that both the child adapter and the click listener
		// use, so a tapped position indexes the same list the child adapter is showing.
		List<RecommendAnchorInfo> rooms = new ArrayList<>(item.getRooms());
		RecommendAnchorAdapter adapter = new RecommendAnchorAdapter(R.layout.layout_search_item, rooms, context);
		adapter.setOnItemClickListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// Opens the tapped room using only its room id and big avatar from that same
				// copied list.
				AudioShowLauncher.openRoomSimple(context, rooms.get(position).getRoomid(), rooms.get(position).getBig_avatar());
			}
		});
		// The entry's own position is handed to the child list as its type, so a follow tap in it
		// reports which history group it came from.
		adapter.setViewType(getItemPosition(item));
		recyclerView.setAdapter(adapter);
		// The child adapter is new on every bind, so each recycled entry gets a fresh layout
		// manager and adapter rather than updating the old one.
		adapter.notifyDataSetChanged();
		tvHistoryDate.setText(item.getDate());
	}

}
