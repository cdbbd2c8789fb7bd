/*
 * Lays out one flat sequence of VIP products, taken from each category's product list in order, as
 * list rows of three cells. getProductPosition turns a flat index into a category and an index
 * within it. getView fills each cell from that pair, and tapping a cell opens showPropDialog,
 * which shows that product's prices and duration, the category's permission descriptions and a buy
 * button. productCount and columnWidth are computed once in the constructor and shared by getCount
 * and getView. purchaseProduct sends a purchase request through the hosting activity.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.VIPDetial;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.u.utils.DisplayUtils;
import com.alsania.utils.ImageLoadListener;
import com.alsania.utils.MessageSpans;
import com.alsania.utils.Utils;
import com.alsania.view.DialogHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VipStoreAdapter extends BaseAdapter {

	/**
	 * This is always the BaseActivity passed to the constructor, which the casts in
	 * purchaseProduct rely on.
	 */
	Context context;
	/**
	 * May be null; purchaseProduct chooses which addTask overload to call by it.
	 */
	private Handler handler;
	private List<VIPDetial> vipList;
	private ImageLoader imageLoader;
	/**
	 * Set only in the constructor, so later edits to vipList do not change the row count.
	 */
	private int productCount = 0;//商品总数
	/**
	 * One third of the screen width in pixels, rounded down by integer division, used as the width
	 * of every cell.
	 */
	private int columnWidth;

	public VipStoreAdapter(BaseActivity context, List<VIPDetial> vipList,Handler handler) {
		this.context = context;
		this.vipList = vipList;
		this.handler = handler;
		imageLoader = ImageLoader.getInstance(context);
		productCount = countProducts(vipList);
		columnWidth = context.getWindowManager().getDefaultDisplay().getWidth()/3;
	}

	/**
	 * Maps a flat product index to its category (key 0) and its index within that category (key 1).
	 */
	private Map<Integer, Integer> getProductPosition(int position) {
		// Walks the categories, keeping count as the number of products before category i. The
		// first category whose range count..count+size-1 holds pos wins. Example with sizes 2 and
		// 3 and pos 3: 3 > 1, so count becomes 2; then 3 <= 4, giving category 1, index 1. Past
		// the total the map stays empty, so getView calls this only below productCount.
		Map<Integer, Integer> positionMap = new HashMap<Integer, Integer>();
		//position为索引，位置从0开始，所以先减1保证位置和个数一致
		int pos = position;
		int count = 0;
		int positionA = 0;
		for (int i = 0; i < vipList.size(); i++) {
			if(pos <= count + vipList.get(i).getProducts().size() -1){
				positionMap.put(0,positionA);//商品分类所在分类列表中的哪一项
				positionMap.put(1,pos-count);//商品位置
				break;
			}
			count += vipList.get(i).getProducts().size();
			positionA++;
		}
		
		return positionMap;
	}

	private int countProducts(List<VIPDetial> volist) {
		int count = 0;
		// A null list, or a category with null products, adds nothing to the total.
		for (int i = 0; volist != null && i < volist.size(); i++) {
			if(volist.get(i).getProducts()!=null)
				count += volist.get(i).getProducts().size();
		}
		
		return count;
	}

	public void purchaseProduct(int productId) {

		// The request carries only the product id. The task is added with the handler when there
		// is one and without it otherwise. The progress dialog is shown in both cases.
		HashMap<Object,Object> mData = new HashMap<Object,Object>();
		mData.put("product_id",productId);
		if (handler != null) {
			RequestTask2 task = new RequestTask2(200043, mData);
			((BaseActivity) context).addTask(task, context, handler);
		} else {
			RequestTask2 task = new RequestTask2(200043, mData);
			((BaseActivity) context).addTask(task, context);
		}
		Utils.showDefaultProgressDialog(context);
	}

	@Override
	public int getCount() {
		// Each row holds three products, so the count rounds up: 7 products give ceil(7/3.0) = 3
		// rows, and the last row has one cell.
		return (int)(vipList == null?0:Math.ceil(productCount/3.0f));
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not a product.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProductItemHolder holder;
		// Only newly inflated rows look up and size their views. Recycled rows reuse the holder
		// stored in the tag and keep these sizes.
		if (convertView == null) {
			holder = new ProductItemHolder();
			convertView = View.inflate(context, R.layout.hongren_store_list_item, null);
			
			holder.layout1 = (RelativeLayout) convertView.findViewById(R.id.rl_store_item_layout1);
			holder.image1 = (ImageView) convertView.findViewById(R.id.iv_store_image1);
			holder.duration1 = (TextView) convertView.findViewById(R.id.tv_store_duration1);
			holder.name1 = (TextView) convertView.findViewById(R.id.tv_store_nane_money1);
			holder.price1 = (TextView) convertView.findViewById(R.id.tv_store_nane_money_text1);
			
			holder.layout2 = (RelativeLayout) convertView.findViewById(R.id.rl_store_item_layout2);
			holder.image2 = (ImageView) convertView.findViewById(R.id.iv_store_image2);
			holder.duration2 = (TextView) convertView.findViewById(R.id.tv_store_duration2);
			holder.name2 = (TextView) convertView.findViewById(R.id.tv_store_nane_money2);
			holder.price2 = (TextView) convertView.findViewById(R.id.tv_store_nane_money_text2);
			
			holder.layout3 = (RelativeLayout) convertView.findViewById(R.id.rl_store_item_layout3);
			holder.image3 = (ImageView) convertView.findViewById(R.id.iv_store_image3);
			holder.duration3 = (TextView) convertView.findViewById(R.id.tv_store_duration3);
			holder.name3 = (TextView) convertView.findViewById(R.id.tv_store_nane_money3);
			holder.price3 = (TextView) convertView.findViewById(R.id.tv_store_nane_money_text3);

			// Only the first cell gets an explicit 130 dp height, while all three cells get
			// columnWidth.
			holder.layout1.getLayoutParams().width = columnWidth;
			holder.layout1.getLayoutParams().height = DisplayUtils.dp2pxForContext(context,130.0f);
			
			holder.layout2.getLayoutParams().width = columnWidth;
			holder.layout3.getLayoutParams().width = columnWidth;
			
			convertView.setTag(holder);
		} else {
			holder =  (ProductItemHolder) convertView.getTag();
		}

		// Row n covers flat indices 3n, 3n+1 and 3n+2. Each cell past productCount is set GONE, so
		// a recycled row shows no stale product.
		int first = position * 3;
		if(first < productCount){
			//设置第一个商品显示
			Map<Integer, Integer> pp = getProductPosition(first);
			final VIPDetial vip = vipList.get(pp.get(0));
			// Image and name come from the category, so every product in one category shows the
			// same picture and name. Price and duration come from the product itself.
			imageLoader.displayImage(vip.getVimage(), holder.image1);
			holder.price1.setText(vip.getProducts().get(pp.get(1)).getSpend()+"");
			holder.duration1.setText(vip.getProducts().get(pp.get(1)).getDuration()+"天");
			holder.name1.setText(vip.getName());
			// The listener carries the index inside the category, not the flat index;
			// BuyConfirmListener only handles 0 and 1.
			holder.layout1.setOnClickListener(new ProductClickListener(vip, pp.get(1)));
			holder.layout1.setVisibility(View.VISIBLE);
		}else{
			holder.layout1.setVisibility(View.GONE);
		}
		if(first + 1 < productCount){
			//设置第二个商品显示
			Map<Integer, Integer> pp = getProductPosition(first + 1);
			final VIPDetial vip = vipList.get(pp.get(0));
			imageLoader.displayImage(vip.getVimage(), holder.image2);
			holder.price2.setText(vip.getProducts().get(pp.get(1)).getSpend()+"");
			holder.duration2.setText(vip.getProducts().get(pp.get(1)).getDuration()+"天");
			holder.name2.setText(vip.getName());
			holder.layout2.setOnClickListener(new ProductClickListener(vip, pp.get(1)));
			holder.layout2.setVisibility(View.VISIBLE);
		}else{
			holder.layout2.setVisibility(View.GONE);
		}
		if(first + 2 < productCount){
			//设置第三个商品显示
			Map<Integer, Integer> pp = getProductPosition(first + 2);
			final VIPDetial vip = vipList.get(pp.get(0));
			imageLoader.displayImage(vip.getVimage(), holder.image3);
			holder.price3.setText(vip.getProducts().get(pp.get(1)).getSpend()+"");
			holder.duration3.setText(vip.getProducts().get(pp.get(1)).getDuration()+"天");
			holder.name3.setText(vip.getName());
			holder.layout3.setOnClickListener(new ProductClickListener(vip, pp.get(1)));
			holder.layout3.setVisibility(View.VISIBLE);
		}else{
			holder.layout3.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * Caches the views of one row's three cells and is stored as that row's tag.
	 */
	private class ProductItemHolder {
		RelativeLayout layout1;
		ImageView image1;
		TextView duration1;
		TextView name1;
		TextView price1;
		
		RelativeLayout layout2;
		ImageView image2;
		TextView duration2;
		TextView name2;
		TextView price2;
		
		RelativeLayout layout3;
		ImageView image3;
		TextView duration3;
		TextView name3;
		TextView price3;
	}


	/**
	 * Remembers the category and the product's index inside it, and hands both to showPropDialog
	 * on a tap.
	 */
	private class ProductClickListener implements View.OnClickListener{

		private VIPDetial vip;
		private int position;

		public ProductClickListener(VIPDetial v,int pos) {
			vip = v;
			position = pos;
		}

		@Override
		public void onClick(View v) {
			showPropDialog(vip, position);
		}
	}

	/**
	 * Builds and shows a centered dialog for one product, where position is its index within vip's
	 * products, not the flat index.
	 */
	public void showPropDialog(final VIPDetial vip, final int position) {
		final DialogHelper dialog = new DialogHelper();

		View view = View.inflate(context, R.layout.show_store_prop_dialog,
				null);
		ImageView image = (ImageView) view.findViewById(R.id.iv_show_prop_pic);
		imageLoader.displayImage(vip.getVimage(), image, new ImageLoadListener(image,
				context));
		TextView name = (TextView) view.findViewById(R.id.tv_content);
		TextView price = (TextView) view.findViewById(R.id.tv_show_prop_gold);
		TextView renewals = (TextView) view.findViewById(R.id.tv_show_prop_renewals);
		TextView duration = (TextView) view.findViewById(R.id.tv_show_prop_duration);
		// Index 0 and every higher index fill in the name, price, renewal and duration text of
		// that product.
		if(position == 0){
			name.setText(vip.getName());
			price.setText(vip.getProducts().get(0).getSpend() + "蜜钻");
			renewals.setText(vip.getProducts().get(0).getRenew_price() + "蜜钻");
			duration.setText(MessageSpans.createTriColorText("有效期: ",Color.parseColor("#616161"),""+vip.getProducts().get(0).getDuration(),Color.parseColor("#af41cf"),"天",Color.parseColor("#616161")));
		} else {
			price.setText(vip.getProducts().get(position).getSpend() + "蜜钻");
			renewals.setText(vip.getProducts().get(position).getRenew_price() + "蜜钻");
			name.setText(vip.getName());
			duration.setText(MessageSpans.createTriColorText("有效期: ",Color.parseColor("#616161"),""+vip.getProducts().get(position).getDuration(),Color.parseColor("#af41cf"),"天",Color.parseColor("#616161")));
		}
		TextView tv = (TextView) view.findViewById(R.id.show_prop_descr);
		tv.setVisibility(View.GONE);
		ListView vipPerm = (ListView) view.findViewById(R.id.vip_show_prop_descr);
		vipPerm.setDivider(null);
		vipPerm.setVisibility(View.VISIBLE);
		
		ArrayList<String> permList = new ArrayList<String>();
		// Adds one line per permission description of the category, shown in the embedded list
		// instead of the plain description text.
		for (int i = 0; i < vip.getPerms().size(); i++) {
			permList.add(vip.getPerms().get(i).getP_des());
		}
		StringListAdapter stringListAdapter = new StringListAdapter(context, permList);
		vipPerm.setAdapter(stringListAdapter);
		// Each item is measured with unspecified size and the heights are summed, so the list fits
		// its content up to a 130 dp cap. For example, five 60 px items give 300 px, which is cut
		// to the cap when the cap is smaller in pixels.
		int totalHeight = 0;
		for (int i = 0; i < stringListAdapter.getCount(); i++) {//设置  listview 的高度；
			View listItem = stringListAdapter.getView(i, null, vipPerm);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		
		int maxHeight = DisplayUtils.dp2pxForContext(context,130);
		if(totalHeight > maxHeight){
			totalHeight = maxHeight;
		}
		ViewGroup.LayoutParams params = vipPerm.getLayoutParams();
		// The height is written into the list's existing params and takes effect when the dialog
		// lays the view out.
		params.height = totalHeight;
		Button buyBtn = (Button) view.findViewById(R.id.bt_buy);
		
		// The buy listener gets this adapter, the index within the category, the category and the
		// dialog.
		buyBtn.setOnClickListener(new BuyClickListener(this,position,vip,dialog));
		
		View closeBtn = view.findViewById(R.id.iv_close);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closing only cancels the dialog if it is showing; nothing is purchased.
				dialog.cancelIfShowing();
			}
		});
		// The dialog is shown centered, 226 dp wide and as tall as its content, with the scale
		// animation style.
		dialog.showDialog(context, view, 1f, Gravity.CENTER, DisplayUtils.dp2pxForContext(context, 226), ViewGroup.LayoutParams.WRAP_CONTENT,
				R.style.anim_sclae_inout_style);
	}
}
