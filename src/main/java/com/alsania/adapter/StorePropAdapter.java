/*
 * Shows store props as a grid of three cells per ListView row and opens a detail dialog for a
 * tapped prop. getCount turns the prop count into a number of rows. getView maps row n to props
 * 3n, 3n+1 and 3n+2 and hides cells past the end of the list. Each visible cell gets a
 * PropClickListener that calls showPropDialog with its bean. usingPid decides which prop gets the
 * in-use badge, and itemWidth, fixed at construction, makes each cell a third of the screen wide.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.provider.FoxMessageDao;
import com.alsania.show.bean.StorePropBean;
import com.alsania.ui.BaseActivity;
import com.u.utils.DisplayUtils;
import com.alsania.utils.MessageSpans;
import com.alsania.view.DialogHelper;

import java.util.List;

public class StorePropAdapter extends BaseAdapter {
	
	private Context context;
	private List<StorePropBean> props;
	/**
	 * A third of the default display width in pixels, read once in the constructor. The
	 * constructor casts the context to BaseActivity to get it, so the adapter must be built with
	 * one.
	 */
	int itemWidth;
	/**
	 * Admin pid of the prop that gets the in-use badge; while it is 0, no badge is shown.
	 */
	private int usingPid;
	ImageLoader imageLoader;

	public StorePropAdapter(Context context, List<StorePropBean> props) {
		this.context = context;
		this.props = props;
		imageLoader = ImageLoader.getInstance(context);
		itemWidth = ((BaseActivity) context).getWindowManager().getDefaultDisplay().getWidth() / 3;
		FoxMessageDao.getInstance();
	}

	/**
	 * Builds and shows a display-only dialog for one prop: picture, name, description, price,
	 * renewal price and duration. The buy button and the description list are hidden, and a close
	 * view cancels the dialog.
	 */
	public void showPropDialog(StorePropBean bean) {
		// Final so the close listener below can reach this helper and cancel the dialog it shows.
		final DialogHelper dialog = new DialogHelper();
		View view = View.inflate(context, R.layout.show_store_prop_dialog, null);
		ListView descListview = (ListView) view.findViewById(R.id.vip_show_prop_descr);
		ImageView wardImage = (ImageView) view.findViewById(R.id.imageView_ward_prop);//守护
		// The guard image uses the gold drawable only when the name equals this exact literal;
		// every other name gets the silver one.
		if("黄金守护".equals(bean.getName())){
			wardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_store_ward_gold));
		}else{
			wardImage.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_store_ward_silvery));
		}
		LinearLayout.LayoutParams wardParams = (LinearLayout.LayoutParams) wardImage.getLayoutParams();
		// Negative margins of 55dp above and 50dp below let the guard image overlap the views next
		// to it.
		wardParams.topMargin = DisplayUtils.dp2pxForContext(context, -55);
		wardParams.bottomMargin = DisplayUtils.dp2pxForContext(context, -50);
		ImageView propPicture = (ImageView) view.findViewById(R.id.iv_show_prop_pic);
		// Only the width is fixed, at 59dp; FIT_XY then stretches the loaded picture to fill the
		// view's whole bounds.
		propPicture.getLayoutParams().width =  DisplayUtils.dp2pxForContext(context, 59);
		propPicture.setScaleType(ImageView.ScaleType.FIT_XY);
		imageLoader.displayImage(bean.getPic_url(), propPicture);
		TextView name = (TextView) view.findViewById(R.id.tv_content);
		name.setText(bean.getName());
		TextView tvGold = (TextView) view.findViewById(R.id.tv_show_prop_gold);
		TextView tvRenewals = (TextView) view.findViewById(R.id.tv_show_prop_renewals);
		TextView descriptionText = (TextView) view.findViewById(R.id.show_prop_descr);
		// The description is shown as a single text block, so the ListView alternative is hidden.
		descriptionText.setVisibility(View.VISIBLE);
		descListview.setVisibility(View.GONE);
		descriptionText.setText(bean.getDesc());
		
		ScrollView scroll = (ScrollView)view.findViewById(R.id.sv_show_prop);
		LinearLayout.LayoutParams paramsScroll = (LinearLayout.LayoutParams) scroll.getLayoutParams();
		// A fixed scroll height of 200dp keeps a long description scrolling inside the dialog
		// instead of making the dialog taller.
		paramsScroll.height = DisplayUtils.dp2pxForContext(context, 200);
		paramsScroll.setMargins(DisplayUtils.dp2pxForContext(context, 25), DisplayUtils.dp2pxForContext(context, 8), DisplayUtils.dp2pxForContext(context, 25), DisplayUtils.dp2pxForContext(context, 8));
		scroll.setLayoutParams(paramsScroll);
		
		Button bt_buy = (Button) view.findViewById(R.id.bt_buy);
		bt_buy.setVisibility(View.GONE);
		tvGold.setText(bean.getPrice()+"蜜钻");
		tvRenewals.setText(bean.getRenew_price()+"蜜钻");
		
		TextView tv_show_prop_duration = (TextView)view.findViewById(R.id.tv_show_prop_duration);
		// Three spans colored grey, purple and grey: the label, the duration number and its unit.
		tv_show_prop_duration.setText(MessageSpans.createTriColorText("有效期: ", Color.parseColor("#616161"), bean.getDuration()+"", Color.parseColor("#af41cf") , "天", Color.parseColor("#616161")));
		View close = view.findViewById(R.id.iv_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancelIfShowing();
			}
		});

		
		// Shown centred and 226dp wide, with the scale in/out animation style.
		dialog.showDialog(context, view, 1, Gravity.CENTER, DisplayUtils.dp2pxForContext(context, 226), -2, R.style.anim_sclae_inout_style);

	}

	@Override
	public int getCount() {
		// props.size() / 3 is integer division done before Math.ceil, so ceil changes nothing and
		// one row is then added. For example, 7 props give 2 + 1 = 3 rows, 6 props also give 3
		// rows with every cell of the last row hidden, and 0 props give 1 empty row. A null list
		// gives 0 rows.
		double line = props == null ? 0 : Math.ceil(props.size() / 3) + 1;
		return (int) line;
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
	public View getView(int line, View convertView, ViewGroup parent) {
		View view = convertView;
		StorePropViewHolder holder = null;
		// Only a new row inflates the layout and sizes its cells; a recycled row reuses the holder
		// from its tag, with its cells already sized.
		if (view == null) {
			holder = new StorePropViewHolder();
			view = View.inflate(context, R.layout.hongren_store_list_item, null);
			
			LinearLayout storeCell = (LinearLayout) view.findViewById(R.id.store_bg);
			holder.layout1 = (RelativeLayout) view.findViewById(R.id.rl_store_item_layout1);
			holder.image1 = (ImageView) view.findViewById(R.id.iv_store_image1);
			// One LayoutParams object is set on all three images, so they share the 55dp size and
			// margins, and any change to it affects every image in the row.
			RelativeLayout.LayoutParams imgParam = (RelativeLayout.LayoutParams) holder.image1.getLayoutParams();
			imgParam.width = DisplayUtils.dp2pxForContext(context, 55);
			imgParam.height =  DisplayUtils.dp2pxForContext(context, 55);
			imgParam.setMargins(0, DisplayUtils.dp2pxForContext(context, 20), 0, DisplayUtils.dp2pxForContext(context, 65));
			holder.image1.setLayoutParams(imgParam);
			ImageView vip1 = (ImageView) view.findViewById(R.id.iv_store_vip1);
			holder.using1 = (ImageView) view.findViewById(R.id.iv_is_using1);
			holder.money1 = (TextView) view.findViewById(R.id.tv_store_nane_money1);
			holder.moneyText1 = (TextView) view.findViewById(R.id.tv_store_nane_money_text1);
			holder.duration1 = (TextView) view.findViewById(R.id.tv_store_duration1);

			holder.layout2 = (RelativeLayout) view.findViewById(R.id.rl_store_item_layout2);
			holder.image2 = (ImageView) view.findViewById(R.id.iv_store_image2);
			holder.image2.setLayoutParams(imgParam);
			ImageView vip2 = (ImageView) view.findViewById(R.id.iv_store_vip2);
			holder.using2 = (ImageView) view.findViewById(R.id.iv_is_using2);
			holder.money2 = (TextView) view.findViewById(R.id.tv_store_nane_money2);
			holder.moneyText2 = (TextView) view.findViewById(R.id.tv_store_nane_money_text2);
			holder.duration2 = (TextView) view.findViewById(R.id.tv_store_duration2);

			holder.layout3 = (RelativeLayout) view.findViewById(R.id.rl_store_item_layout3);
			holder.image3 = (ImageView) view.findViewById(R.id.iv_store_image3);
			holder.image3.setLayoutParams(imgParam);
			ImageView vip3 = (ImageView) view.findViewById(R.id.iv_store_vip3);
			holder.using3 = (ImageView) view.findViewById(R.id.iv_is_using3);
			holder.money3 = (TextView) view.findViewById(R.id.tv_store_nane_money3);
			holder.moneyText3 = (TextView) view.findViewById(R.id.tv_store_nane_money_text3);
			holder.duration3 = (TextView) view.findViewById(R.id.tv_store_duration3);


			// Each cell is a third of the screen wide; only the first cell's height is set here,
			// to 140dp.
			holder.layout1.getLayoutParams().width = itemWidth;
			holder.layout1.getLayoutParams().height = DisplayUtils.dp2pxForContext(context, 140);
			holder.layout2.getLayoutParams().width = itemWidth;
			holder.layout3.getLayoutParams().width = itemWidth;

			view.setTag(holder);
		} else {
			holder = (StorePropViewHolder) view.getTag();
		}

		StorePropBean bean;
		if (line != 0) {
			int i = props.size() / 3;
		}
		// Index of the row's first prop; row 2, for example, starts at prop 6 and covers props 6,
		// 7 and 8.
		int sizePerLine = line * 3;
		int p;
		// Each of the three blocks binds its cell when the index is inside the list and hides the
		// cell otherwise, so the last row may show only one or two cells.
		if (sizePerLine < props.size()) {
			p = sizePerLine;
			bean = props.get(p);
			imageLoader.displayImage(bean.getPic_url(), holder.image1);
			holder.moneyText1.setText(bean.getPrice() + "");
			holder.duration1.setText(bean.getDuration()+ "天");
			holder.money1.setText(bean.getName());
			// The badge shows only when usingPid is set and matches this prop's admin pid;
			// otherwise it is hidden, so a recycled cell drops an old badge.
			if (usingPid != 0 && usingPid == bean.getAdmin_pid()) {
				holder.using1.setBackgroundResource(R.drawable.prop_using);
				holder.using1.setVisibility(View.VISIBLE);
				
				bean.getName();
			} else {
				holder.using1.setVisibility(View.GONE);
			}
			// A new listener on every bind ties the tap to this prop and replaces the one the
			// recycled cell held.
			holder.layout1.setOnClickListener(new PropClickListener(bean));
			holder.layout1.setVisibility(View.VISIBLE);
		} else {
			holder.layout1.setVisibility(View.GONE);
		}

		// The second and third cells follow at the first index plus 1 and plus 2, using the same
		// bind-or-hide rule.
		int index = sizePerLine + 1;
		if (index < props.size()) {
			p = index;
			bean = props.get(p);
			imageLoader.displayImage(bean.getPic_url(), holder.image2);
			holder.moneyText2.setText(bean.getPrice() + "");
			holder.duration2.setText(bean.getDuration()+ "天");
			holder.money2.setText(bean.getName());

			if (usingPid != 0 && usingPid == bean.getAdmin_pid()) {
				holder.using2.setBackgroundResource(R.drawable.prop_using);
				holder.using2.setVisibility(View.VISIBLE);
				
				bean.getName();
			} else {
				holder.using2.setVisibility(View.GONE);
			}
			holder.layout2.setOnClickListener(new PropClickListener(bean));
			holder.layout2.setVisibility(View.VISIBLE);
		} else {
			holder.layout2.setVisibility(View.GONE);
		}

		index  = index + 1;
		if (index < props.size()) {
			p = index;
			bean = props.get(p);
			imageLoader.displayImage(bean.getPic_url(), holder.image3);
			holder.moneyText3.setText(bean.getPrice() + "");
			holder.duration3.setText(bean.getDuration()+ "天");
			holder.money3.setText( bean.getName());
			if (usingPid != 0 && usingPid == bean.getAdmin_pid()) {
				holder.using3.setBackgroundResource(R.drawable.prop_using);
				holder.using3.setVisibility(View.VISIBLE);
				
				bean.getName();
			} else {
				holder.using3.setVisibility(View.GONE);
			}
			holder.layout3.setOnClickListener(new PropClickListener(bean));
			holder.layout3.setVisibility(View.VISIBLE);
		} else {
			holder.layout3.setVisibility(View.GONE);
		}
		
		return view;
	}

	public void dispatchMessage(Object... args) {

	}

	/**
	 * Holds one cell's prop and opens that prop's detail dialog when the cell is tapped.
	 */
	private class PropClickListener implements View.OnClickListener {

		private StorePropBean prop;

		public PropClickListener(StorePropBean prop) {
			this.prop = prop;
		}

		@Override
		public void onClick(View v) {
			if (usingPid == -1) {
				showPropDialog(prop);
			} else {
				showPropDialog(prop);
			}
		}

	}

	private class StorePropViewHolder {

		RelativeLayout layout1;
		ImageView image1;
		ImageView using1;
		TextView money1;
		TextView moneyText1;
		TextView duration1;
		RelativeLayout layout2;
		ImageView image2;
		ImageView using2;
		TextView money2;
		TextView moneyText2;
		TextView duration2;
		RelativeLayout layout3;
		ImageView image3;
		ImageView using3;
		TextView money3;
		TextView moneyText3;
		TextView duration3;
	}

	/**
	 * Bound to the Looper of the thread that creates the adapter; it passes each message's what,
	 * obj and arg1, in that order, to dispatchMessage.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (handler == null) {
				return;
			}
			int what = msg.what;
			StorePropAdapter.this.dispatchMessage(what, msg.obj, msg.arg1);
		};
	};

}
