/*
 * Binds a list of army approval requests to list rows, reusing inflated rows through a view holder
 * kept in each row's tag. Each row's yes and no buttons carry that row's ArmyApproveAddBean as
 * their tag and share the click listener given to the constructor, so the listener can find the
 * request from the clicked view. Status decides whether the buttons or the result text show. The
 * type switch runs after it and can override the state label, colours, visibility and time text,
 * so the two switches must stay in this order. setData swaps the list and redraws.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.ArmyApproveAddBean;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.DateUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;

/**
 *  军团审批
 */
public class ArmyApproveAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ArmyApproveAddBean> approveList;
	private LoginResultInfo loginInfo;
	/**
	 * One listener is shared by every row's yes and no buttons; it tells rows apart only by the
	 * bean stored in the clicked button's tag.
	 */
	private OnClickListener clickListener;

	/**
	 * Keeps the caller's list reference as is and asks the attached list view to rebuild its rows.
	 */
	public	void setData(ArrayList<ArmyApproveAddBean> approveList)
	{
		this.approveList=approveList;
		notifyDataSetChanged();
	}
	public ArmyApproveAdapter(Context context, ArrayList<ArmyApproveAddBean> approveList,OnClickListener clickListener) {

		this.context=context;
		this.approveList= approveList;
		// Login info is read from preferences once, when the adapter is built.
		loginInfo=AppPreferences.loadLoginInfo(context);
		loginInfo.getUserName();

		this.clickListener=clickListener;
		
	}
	
	@Override
	public int getCount() {
		return  approveList.size();
	}

	@Override
	public Object getItem(int position) {
		// With a null list this returns null instead of throwing.
		if(approveList!=null)
		return approveList.get(position);
		else
			return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it names a different request once setData changes the
		// list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ArmyViewHolder holder;
		// A row is inflated only when no recycled view is offered; the holder saved as the tag
		// spares findViewById calls when the row is reused.
		if(convertView==null){
			holder=new ArmyViewHolder();
			convertView=LayoutInflater.from(context).inflate(R.layout.item_listview_army_approveadd, parent,false);
			holder.managerView=(TextView)convertView.findViewById(R.id.textView_item_army_approveadd_manager);
			holder.nameView=(TextView)convertView.findViewById(R.id.textView_item_army_approveadd_name);
			holder.stateView=(TextView)convertView.findViewById(R.id.textView_item_army_approveadd_state);
			holder.timeView=(TextView)convertView.findViewById(R.id.textView_item_army_approveadd_time);
			holder.resultView=(TextView)convertView.findViewById(R.id.textViewitem_army_approveadd_result);

			holder.noButton=(Button)convertView.findViewById(R.id.button_item_army_approveadd_no);
			holder.yesButton=(Button)convertView.findViewById(R.id.button_item_army_approveadd_yes);
			holder.avatarView=(ImageView)convertView.findViewById(R.id.imageView_item_army_approveadd);
			holder.logView=(ImageView)convertView.findViewById(R.id.imageView_item_army_approveadd_log);

			convertView.setTag(holder);
		}
		else
			holder=(ArmyViewHolder)convertView.getTag();

		ArmyApproveAddBean bean=approveList.get(position);

		// Tags and listeners are set on every bind because a recycled row may last have shown a
		// different request.
		holder.noButton.setTag(bean);
		holder.yesButton.setTag(bean);
		holder.noButton.setOnClickListener(clickListener);
		holder.yesButton.setOnClickListener(clickListener);

		//处理状态
		switch (bean.getStatus())
		{
			// Status 0 is a pending request: it shows both buttons and hides the result and
			// manager text.
			case 0:
				holder.yesButton.setVisibility(View.VISIBLE);
				holder.noButton.setVisibility(View.VISIBLE);
				holder.resultView.setVisibility(View.GONE);
				holder.managerView.setVisibility(View.GONE);
				break;
			// Status 1 hides the buttons and shows the pass text with the manager line.
			case 1:
				holder.resultView.setVisibility(View.VISIBLE);
				holder.yesButton.setVisibility(View.GONE);
				holder.noButton.setVisibility(View.GONE);
				holder.resultView.setText(context.getResources().getString(R.string.army_approved_pass));
				holder.managerView.setVisibility(View.VISIBLE);
				break;
			// Status 2 is the same as status 1 but shows the refuse text.
			case 2:
				holder.resultView.setVisibility(View.VISIBLE);
				holder.yesButton.setVisibility(View.GONE);
				holder.noButton.setVisibility(View.GONE);
				holder.resultView.setText(context.getResources().getString(R.string.army_approved_refuse));
				holder.managerView.setVisibility(View.VISIBLE);
				break;
			// Other status values change no visibility, so the row keeps whatever its previous
			// bind left.
			default:
				break;
		}

		// Manager and time text are filled for every row, even when the manager view is hidden.
		holder.managerView.setText(context.getResources().getString(R.string.army_approved_manager)+bean.getManagerNickName());
		holder.nameView.setText(bean.getUserNickName());
		holder.timeView.setText(context.getResources().getString(R.string.army_approved_time)+
				DateUtils.formatDayFromSeconds(bean.getApplyDate()));

		// The avatar goes through a listener that rounds it; the second image is given straight to
		// its view.
		ImageLoader.getInstance(context).displayImage(bean.getAvatar(), holder.avatarView, new ArmyAvatarImageListener(holder.avatarView));
		ImageLoader.getInstance(context).displayImage(bean.getNormallmage(),holder.logView);

		//状态(1=等待审批、2=申请无效、3=登录用户申请的)
		switch (bean.getType())
		{
			// Type 1 only changes the label to gray text and leaves the visibility set by the
			// status switch.
			case 1:
				holder.stateView.setText(context.getResources().getString(R.string.army_approved_state1));
				holder.stateView.setTextColor(Color.GRAY);
				break;
			case 2:
				holder.stateView.setText(context.getResources().getString(R.string.army_approved_state2));
				holder.stateView.setTextColor(Color.parseColor("#FF7DA9"));

				// Type 2 hides the result and manager lines even after status 1 or 2 has shown
				// them.
				holder.resultView.setVisibility(View.GONE);
				holder.managerView.setVisibility(View.GONE);
				break;
			case 3:
				holder.stateView.setText(context.getResources().getString(R.string.army_approved_state3));
				holder.stateView.setTextColor(Color.parseColor("#FF7DA9"));

				// Type 3 hides the result but shows the manager line, and replaces the apply time
				// with the dispose date.
				holder.resultView.setVisibility(View.GONE);
				holder.managerView.setVisibility(View.VISIBLE);
				holder.timeView.setText(context.getResources().getString(R.string.army_approved_time_manager)+
						DateUtils.formatDayFromSeconds(bean.getDisposeDate()));
				break;
			default:
				break;
		}


		return convertView;
	}
	
	class ArmyViewHolder{
		TextView managerView;
		TextView nameView;
		TextView stateView;
		TextView timeView;
		TextView resultView;
		ImageView avatarView;
		ImageView logView;
		Button noButton,yesButton;
	}

	/**
	 * Shows the loaded avatar as a rounded bitmap; errors are ignored, so the view keeps its
	 * earlier image.
	 */
	public class ArmyAvatarImageListener implements ImageLoader.ImageListener {

		private ImageView imageView;

		public ArmyAvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
		    imageView.setImageBitmap(Utils.toRoundedBitmap(container.getBitmap(),0));
		}
	}

}
