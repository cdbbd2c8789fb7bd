/*
 * Lists songs for a ListView, each row showing the song name, its author and a button. The songs
 * arrive through setSongs, and every row button shares one listener supplied at construction,
 * which tells rows apart by the song id stored as the button's tag.
 */
package com.alsania.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.ClickSongInfo;
import com.alsania.domain.LoginResultInfo;

import java.util.ArrayList;

public class ClickSongAdapter extends BaseAdapter {

	private ArrayList<ClickSongInfo> songs;
	/**
	 * Holds the list size cached in setSongs, so getCount reports 0 until setSongs is first called
	 * and does not follow later changes to the same list unless setSongs is called again.
	 */
	private int count = 0;
	private View.OnClickListener clickListener;
	private Context context;

	public ClickSongAdapter(int roomId,LoginResultInfo login,View.OnClickListener listener,Context context){
		this.clickListener = listener;
		this.context = context;
	}

	/**
	 * A null list fails with a NullPointerException when size() is read.
	 */
	public void setSongs(ArrayList<ClickSongInfo> songs){
		this.songs = songs;
		this.count = songs.size();
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater factory = LayoutInflater.from(context);
			convertView = factory.inflate(
					R.layout.clicksong_item_layout, parent, false);
			holder.authorView = (TextView) convertView.findViewById(R.id.tv_author);
			holder.songNameView = (TextView) convertView.findViewById(R.id.tv_song_name);
			holder.clickButton = (Button) convertView.findViewById(R.id.bt_clicksong);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClickSongInfo item = songs.get(position);
		holder.songNameView.setText(item.getSongName());
		holder.authorView.setText(item.getAuthorName());
		// The tag carries the song id so the one shared clickListener can read it from whichever
		// button was clicked.
		holder.clickButton.setTag(item.getId());
		holder.clickButton.setOnClickListener(clickListener);
		return convertView;

	}

	public class ViewHolder{
		TextView songNameView,authorView;
		Button clickButton;
	}
}
