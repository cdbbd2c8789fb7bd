/*
 * Lays out a list of PropShallBean cards two per row for a ListView-style widget. setProps swaps
 * in the list and triggers a refresh; getCount turns the prop count into a row count, and getView
 * fills the left and right slots from props[2n] and props[2n+1]. Both buttons in a slot share the
 * click listener passed in and carry their prop as the view tag. mode decides whether those
 * buttons are shown at all.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.show.bean.PropShallBean;
import com.alsania.utils.MessageSpans;
import com.alsania.utils.Utils;

import java.util.List;

public class PropCardAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	private Activity activity;
	private List<PropShallBean> props;
	/**
	 * A single listener for every use and cancel button. It can tell which prop was tapped from
	 * the tag getView puts on each button.
	 */
	private View.OnClickListener clickListener;
	/**
	 * 1 shows the use and cancel buttons on every card; any other value hides them.
	 */
	private int mode;
	
	public PropCardAdapter(Activity activity,int mode, View.OnClickListener clistener){
		this.clickListener=clistener;
		this.activity = activity;
		this.mode=mode;
		imageLoader = ImageLoader.getInstance(activity.getApplicationContext());
	}

	/**
	 * Replaces the list reference rather than copying it, then asks the list to redraw; a null
	 * list makes getCount return 0.
	 */
	public void setProps(List<PropShallBean> list){
		this.props=list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if(props!=null){
			int size=props.size();
			int count=0;
			if(size%2==0){
				count=size/2;
			}else{
				count=size/2+1;
			}
			return count;
		}
		return 0;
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
		PropViewHolder holder;
		// Row views are inflated once and their views cached in a PropViewHolder tag, so recycled
		// rows skip the lookups.
		if (convertView == null) {
			holder = new PropViewHolder();
			convertView=View.inflate(activity.getApplicationContext(), R.layout.card_show_ward_list_item, null);
			holder.layout1=(RelativeLayout) convertView.findViewById(R.id.rl_motoring1);
			holder.icon1=(ImageView) convertView.findViewById(R.id.iv_card_motoring_icon1);
			holder.userTag1=(ImageView) convertView.findViewById(R.id.tv_isuser_motoring1);
			holder.name1=(TextView)convertView.findViewById(R.id.rv_card_motoring_name1);
			holder.effective1=(TextView)convertView.findViewById(R.id.rv_card_motoring_effective1);
			holder.useButton1=(TextView)convertView.findViewById(R.id.user_card_motoring_use1);
			holder.cancelButton1=(TextView)convertView.findViewById(R.id.user_card_motoring_cancleuser1);
			
			holder.layout2=(RelativeLayout) convertView.findViewById(R.id.rl_motoring2);
			holder.icon2=(ImageView) convertView.findViewById(R.id.iv_card_motoring_icon2);
			holder.userTag2=(ImageView) convertView.findViewById(R.id.tv_isuser_motoring2);
			holder.name2=(TextView)convertView.findViewById(R.id.rv_card_motoring_name2);
			holder.effective2=(TextView)convertView.findViewById(R.id.rv_card_motoring_effective2);
			holder.useButton2=(TextView)convertView.findViewById(R.id.user_card_motoring_use2);
			holder.cancelButton2=(TextView)convertView.findViewById(R.id.user_card_motoring_cancleuser2);
			convertView.setTag(holder);
		}else{
			holder = (PropViewHolder) convertView.getTag();
		}
		
		// each row shows two props side by side
		int index1=position*2;
		// Guards the left slot in case the row index runs past the list. With 5 props, row 2 has
		// index1 = 4, which is shown, and index2 = 5, which is not.
		if(index1<props.size()){
			holder.layout1.setVisibility(View.VISIBLE);
			PropShallBean p = props.get(index1);
			holder.userTag1.setVisibility(View.GONE);
			holder.useButton1.setText("进入房间");
			// The prop's picture URL is loaded into the tag image, and the avatar goes through
			// PropAvatarListener for a rounded bitmap.
			imageLoader.displayImage(p.getPic_url(), holder.userTag1);
			holder.userTag1.setVisibility(View.VISIBLE);
			imageLoader.displayImage(p.getAvatar(), holder.icon1, new PropAvatarListener(holder.icon1));
			if(!TextUtils.isEmpty(p.getAnchor_nickname())){
				holder.name1.setVisibility(View.VISIBLE);
				holder.name1.setText(p.getAnchor_nickname());
			}
			else{
				holder.name1.setVisibility(View.GONE);
			}
			// A positive remain value is shown as a tri-colour line: the "有效期: " label and the "天"
			// suffix in one colour, and the number in another. Zero or negative hides the line.
			if(p.getRemain()>0){
				holder.effective1.setVisibility(View.VISIBLE);
				SpannableString ss = MessageSpans.createTriColorText("有效期: ", Color.parseColor("#737373"),
						p.getRemain()+"", Color.parseColor("#af41cf"),
						"天", Color.parseColor("#737373"));
				holder.effective1.setText(ss);
			}
			else{
				holder.effective1.setVisibility(View.GONE);
			}
			holder.useButton1.setOnClickListener(clickListener);
			// The prop is attached as the button's tag so the shared clickListener can read which
			// card was tapped.
			holder.useButton1.setTag(p);
			holder.cancelButton1.setOnClickListener(clickListener);
			holder.cancelButton1.setTag(p);
			if(mode==1){
				holder.useButton1.setVisibility(View.VISIBLE);
				holder.cancelButton1.setVisibility(View.VISIBLE);
			}else{
				holder.useButton1.setVisibility(View.GONE);
				holder.cancelButton1.setVisibility(View.GONE);
			}
		}else{
			// An empty slot is made INVISIBLE rather than GONE, so it keeps its space and a lone
			// last card stays in the left column.
			holder.layout1.setVisibility(View.INVISIBLE);
		}
		
		
		int index2=index1+1;
		// The right slot repeats the left slot's binding for the next prop; on the last row of an
		// odd-sized list, this slot is hidden.
		if(index2<props.size()){
			holder.layout2.setVisibility(View.VISIBLE);
			PropShallBean p = props.get(index2);
			holder.userTag2.setVisibility(View.GONE);
			holder.useButton2.setText("进入房间");
			imageLoader.displayImage(p.getPic_url(), holder.userTag2);
			holder.userTag2.setVisibility(View.VISIBLE);
			imageLoader.displayImage(p.getAvatar(), holder.icon2, new PropAvatarListener(holder.icon2));
			if(!TextUtils.isEmpty(p.getAnchor_nickname())){
				holder.name2.setVisibility(View.VISIBLE);
				holder.name2.setText(p.getAnchor_nickname());
			}
			else{
				holder.name2.setVisibility(View.GONE);
			}
			if(p.getRemain()>0){
				holder.effective2.setVisibility(View.VISIBLE);
				SpannableString ss = MessageSpans.createTriColorText("有效期: ", Color.parseColor("#737373"),
						p.getRemain()+"", Color.parseColor("#af41cf"),
						"天", Color.parseColor("#737373"));
				holder.effective2.setText(ss);
			}
			else{
				holder.effective2.setVisibility(View.GONE);
			}
				holder.useButton2.setOnClickListener(clickListener);
				holder.useButton2.setTag(p);
				holder.cancelButton2.setOnClickListener(clickListener);
				holder.cancelButton2.setTag(p);
			if(mode==1){
				holder.useButton2.setVisibility(View.VISIBLE);
				holder.cancelButton2.setVisibility(View.VISIBLE);
			}else{
				holder.useButton2.setVisibility(View.GONE);
				holder.cancelButton2.setVisibility(View.GONE);
			}
		}else{
			holder.layout2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	
	/**
	 * Caches both slots' views for one row, suffix 1 for the left card and 2 for the right.
	 */
	private class PropViewHolder {
		RelativeLayout layout1;
		ImageView icon1;
		ImageView userTag1;
		TextView name1;
		TextView effective1;
		TextView useButton1;
		TextView cancelButton1;
		RelativeLayout layout2;
		ImageView icon2;
		ImageView userTag2;
		TextView name2;
		TextView effective2;
		TextView useButton2;
		TextView cancelButton2;
	}
	
	/**
	 * On success it sets a rounded copy of the loaded bitmap on the target view; on error it
	 * leaves the view unchanged.
	 */
	public class PropAvatarListener implements ImageLoader.ImageListener {
		private ImageView imageView;

		public PropAvatarListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError arg0) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
			imageView.setImageBitmap(Utils.toRoundedBitmap(arg0.getBitmap(), 0.0F));
		}
	}
}
