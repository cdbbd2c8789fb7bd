/*
 * Binds the viewers of a live room to list rows, each showing avatar, online mask, role badge,
 * nickname, rank or credit icon, pretty-number sign, level, VIP and up to seven medals. Rows are
 * reused through a holder kept in the row's tag. Each optional icon is set to visible or gone on
 * every bind, so a reused row never keeps an icon from the viewer it showed before. The medal,
 * avatar and mask views are tagged with the row's ViewerListInfo. Two image listeners finish the
 * loads: one rounds the avatar, the other scales badges to a fixed 15 dp height.
 */
package com.alsania.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.ViewerListInfo;
import com.alsania.utils.AppPreferences;
import com.u.utils.DisplayUtils;
import com.alsania.utils.Utils;

import java.util.List;

/**
 *
 * 直播间观众adapter
 *
 */
public class ViewerListAdapter extends BaseAdapter {

	private Context context;
	private List<ViewerListInfo> viewerList;
	
	public ViewerListAdapter(Context context, List<ViewerListInfo> viewerList) {
		super();
		this.context = context;
		this.viewerList = viewerList;
		ImageLoader imageLoader = ImageLoader.getInstance(context);
		LayoutInflater inflater = (LayoutInflater)  this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		AppPreferences.loadLoginInfo(context).getUserId();
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so getView is never asked for a row.
		return viewerList == null ? 0 : viewerList.size();
	}

	@Override
	public Object getItem(int position) {
		return viewerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewerHolder viewerHolder = null;
		
		if (null == convertView) {
			// View.inflate with a null root gives the row no layout params from the parent.
			convertView = View.inflate(context, R.layout.item_list_viewer, null);
			viewerHolder = new ViewerHolder();
			viewerHolder.headIcon = (ImageView) convertView.findViewById(R.id.iv_head); 
			viewerHolder.headMaskIcon =  (ImageView) convertView.findViewById(R.id.iv_head_mask); 
			viewerHolder.roleIcon = (ImageView) convertView.findViewById(R.id.iv_role);
			viewerHolder.treasureIcon =  (ImageView) convertView.findViewById(R.id.iv_treasure); 
			viewerHolder.userTreasureIcon =  (ImageView) convertView.findViewById(R.id.iv_user_treasure); 
			viewerHolder.userBigTreasureIcon =  (ImageView) convertView.findViewById(R.id.iv_user_big_treasure); 
			viewerHolder.nicknameView =  (TextView) convertView.findViewById(R.id.tv_nickname); 
			viewerHolder.levelIcon =   (ImageView) convertView.findViewById(R.id.iv_level);
			viewerHolder.vipIcon =   (ImageView) convertView.findViewById(R.id.iv_vip);
			viewerHolder.prettySignIcon =   (ImageView) convertView.findViewById(R.id.iv_pretty_sign); 
			viewerHolder.medal1 = (ImageView) convertView.findViewById(R.id.iv_medals1);
			viewerHolder.medal2 = (ImageView) convertView.findViewById(R.id.iv_medals2);
			viewerHolder.medal3 = (ImageView) convertView.findViewById(R.id.iv_medals3);
			viewerHolder.medal4 = (ImageView) convertView.findViewById(R.id.iv_medals4);
			viewerHolder.medal5 = (ImageView) convertView.findViewById(R.id.iv_medals5);
			viewerHolder.medal6 = (ImageView) convertView.findViewById(R.id.iv_medals6);
			viewerHolder.medal7 = (ImageView) convertView.findViewById(R.id.iv_medals7);
			convertView.setTag(viewerHolder);
		} else {
			viewerHolder = (ViewerHolder) convertView.getTag();
		}
		ViewerListInfo viewerListInfo = viewerList.get(position);

		// 徽章
		viewerHolder.medal1.setVisibility(View.GONE);
		// All seven medal slots are hidden first; without this a reused row that showed five
		// medals would keep slots four and five when the new viewer has only three.
		viewerHolder.medal2.setVisibility(View.GONE);
		viewerHolder.medal3.setVisibility(View.GONE);
		viewerHolder.medal4.setVisibility(View.GONE);
		viewerHolder.medal5.setVisibility(View.GONE);
		viewerHolder.medal6.setVisibility(View.GONE);
		viewerHolder.medal7.setVisibility(View.GONE);
		if (viewerListInfo.medals != null && viewerListInfo.medals.size() > 0) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewerHolder.medal1.getLayoutParams();
			viewerHolder.medal1.setLayoutParams(layoutParams);
			// With n medals, the first n slots show medals 0 to n-1. Counts of seven or more take
			// the default branch: nine medals, for example, show medals 0 to 6 and drop the last
			// two.
			switch (viewerListInfo.medals.size()) {
				case 1:
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(0).medal_url, viewerHolder.medal1);
					viewerHolder.medal1.setVisibility(View.VISIBLE);
					break;
				case 2:
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(0).medal_url, viewerHolder.medal1);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(1).medal_url, viewerHolder.medal2);
					viewerHolder.medal1.setVisibility(View.VISIBLE);
					viewerHolder.medal2.setVisibility(View.VISIBLE);
					break;
				case 3:
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(0).medal_url, viewerHolder.medal1);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(1).medal_url, viewerHolder.medal2);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(2).medal_url, viewerHolder.medal3);
					viewerHolder.medal1.setVisibility(View.VISIBLE);
					viewerHolder.medal2.setVisibility(View.VISIBLE);
					viewerHolder.medal3.setVisibility(View.VISIBLE);
					break;
				case 4:
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(0).medal_url, viewerHolder.medal1);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(1).medal_url, viewerHolder.medal2);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(2).medal_url, viewerHolder.medal3);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(3).medal_url, viewerHolder.medal4);
					viewerHolder.medal1.setVisibility(View.VISIBLE);
					viewerHolder.medal2.setVisibility(View.VISIBLE);
					viewerHolder.medal3.setVisibility(View.VISIBLE);
					viewerHolder.medal4.setVisibility(View.VISIBLE);
					break;
				case 5:
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(0).medal_url, viewerHolder.medal1);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(1).medal_url, viewerHolder.medal2);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(2).medal_url, viewerHolder.medal3);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(3).medal_url, viewerHolder.medal4);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(4).medal_url, viewerHolder.medal5);
					viewerHolder.medal1.setVisibility(View.VISIBLE);
					viewerHolder.medal2.setVisibility(View.VISIBLE);
					viewerHolder.medal3.setVisibility(View.VISIBLE);
					viewerHolder.medal4.setVisibility(View.VISIBLE);
					viewerHolder.medal5.setVisibility(View.VISIBLE);
					break;
				case 6:
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(0).medal_url, viewerHolder.medal1);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(1).medal_url, viewerHolder.medal2);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(2).medal_url, viewerHolder.medal3);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(3).medal_url, viewerHolder.medal4);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(4).medal_url, viewerHolder.medal5);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(5).medal_url, viewerHolder.medal6);
					viewerHolder.medal1.setVisibility(View.VISIBLE);
					viewerHolder.medal2.setVisibility(View.VISIBLE);
					viewerHolder.medal3.setVisibility(View.VISIBLE);
					viewerHolder.medal4.setVisibility(View.VISIBLE);
					viewerHolder.medal5.setVisibility(View.VISIBLE);
					viewerHolder.medal6.setVisibility(View.VISIBLE);
					break;
				case 0:
					break;
				default:
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(0).medal_url, viewerHolder.medal1);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(1).medal_url, viewerHolder.medal2);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(2).medal_url, viewerHolder.medal3);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(3).medal_url, viewerHolder.medal4);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(4).medal_url, viewerHolder.medal5);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(5).medal_url, viewerHolder.medal6);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.medals.get(6).medal_url, viewerHolder.medal7);
					viewerHolder.medal1.setVisibility(View.VISIBLE);
					viewerHolder.medal2.setVisibility(View.VISIBLE);
					viewerHolder.medal3.setVisibility(View.VISIBLE);
					viewerHolder.medal4.setVisibility(View.VISIBLE);
					viewerHolder.medal5.setVisibility(View.VISIBLE);
					viewerHolder.medal6.setVisibility(View.VISIBLE);
					viewerHolder.medal7.setVisibility(View.VISIBLE);
					break;
			}
		}
		// Every medal slot gets the viewer as its tag, including hidden ones, so any slot's tag
		// leads back to this row's viewer.
		viewerHolder.medal1.setTag(viewerListInfo);
		viewerHolder.medal2.setTag(viewerListInfo);
		viewerHolder.medal3.setTag(viewerListInfo);
		viewerHolder.medal4.setTag(viewerListInfo);
		viewerHolder.medal5.setTag(viewerListInfo);
		viewerHolder.medal6.setTag(viewerListInfo);
		viewerHolder.medal7.setTag(viewerListInfo);

		// 头像
		ImageLoader.getInstance(context).displayImage(viewerListInfo.avatar, viewerHolder.headIcon, new AvatarImageListener(viewerHolder.headIcon));
		// The mask set next is cleared to color 0, which is transparent, when either appOnline or
		// webOnline is 2. Any other pair of values puts the status background over the avatar.
		viewerHolder.headIcon.setTag(viewerListInfo);
		viewerHolder.headMaskIcon.setTag(viewerListInfo);

		//在线状态遮罩
		if(viewerListInfo.appOnline == 2 || viewerListInfo.webOnline == 2)
			viewerHolder.headMaskIcon.setBackgroundColor(0);
		else
			viewerHolder.headMaskIcon.setBackgroundResource(R.drawable.viewer_show_status_bg);

		//角色标志
		if(!TextUtils.isEmpty(viewerListInfo.roleUrl)){
			// The role badge shows only for a non-empty roleUrl, and ScaledImageListener sizes it
			// once the bitmap arrives.
			viewerHolder.roleIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(viewerListInfo.roleUrl,viewerHolder.roleIcon,new ScaledImageListener(viewerHolder.roleIcon));
		}else
			viewerHolder.roleIcon.setVisibility(View.GONE);

		// 昵称
		viewerHolder.nicknameView.setText(viewerListInfo.nickname);

		// Role 2 shows rankUrl in treasureIcon and always hides both credit icons. Every other
		// role hides treasureIcon and uses the credit icons instead.
		if(viewerListInfo.role == 2) {
			viewerHolder.userTreasureIcon.setVisibility(View.GONE);
			viewerHolder.userBigTreasureIcon.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(viewerListInfo.rankUrl)){
				viewerHolder.treasureIcon.setVisibility(View.VISIBLE);
				ImageLoader.getInstance(context).displayImage(viewerListInfo.rankUrl, viewerHolder.treasureIcon);
			}else
				viewerHolder.treasureIcon.setVisibility(View.GONE);
		}else {
			viewerHolder.treasureIcon.setVisibility(View.GONE);

			// 贵族图标
			if(!TextUtils.isEmpty(viewerListInfo.creditUrl)){
                //小于28使用原始小图标
                if(viewerListInfo.credit >= 28) {
                    // At most one of the two credit icons is visible. A credit of 28 or more uses
                    // the big view with the URL from Utils.toBigImageUrl, while 27 or less uses
                    // the small view with creditUrl unchanged.
                    viewerHolder.userTreasureIcon.setVisibility(View.GONE);
                    viewerHolder.userBigTreasureIcon.setVisibility(View.VISIBLE);
					ImageLoader.getInstance(context).displayImage(Utils.toBigImageUrl(viewerListInfo.creditUrl), viewerHolder.userBigTreasureIcon);
                }else{
                    viewerHolder.userTreasureIcon.setVisibility(View.VISIBLE);
                    viewerHolder.userBigTreasureIcon.setVisibility(View.GONE);
					ImageLoader.getInstance(context).displayImage(viewerListInfo.creditUrl, viewerHolder.userTreasureIcon);
                }
			}else {
				// With no creditUrl, both credit icons are hidden whatever the credit value.
				viewerHolder.userTreasureIcon.setVisibility(View.GONE);
				viewerHolder.userBigTreasureIcon.setVisibility(View.GONE);
			}
		}


		//靓号
		if (!TextUtils.isEmpty(viewerListInfo.prettyNoUrl)) {
			// The pretty-number sign is scaled by the same listener as the role badge, so both end
			// up 15 dp high.
			viewerHolder.prettySignIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(viewerListInfo.prettyNoUrl, viewerHolder.prettySignIcon, new ScaledImageListener(viewerHolder.prettySignIcon));
		} else {
			viewerHolder.prettySignIcon.setVisibility(View.GONE);
		}

		//等级
        if (!TextUtils.isEmpty(viewerListInfo.wandUrl)) {
            // The level and VIP icons load at the size their layout gives them, with no scaling
            // listener.
            viewerHolder.levelIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(viewerListInfo.wandUrl, viewerHolder.levelIcon);
        } else {
            viewerHolder.levelIcon.setVisibility(View.GONE);
        }

		//VIP
		if (!TextUtils.isEmpty(viewerListInfo.vipUrl)) {
			viewerHolder.vipIcon.setVisibility(View.VISIBLE);
			ImageLoader.getInstance(context).displayImage(viewerListInfo.vipUrl, viewerHolder.vipIcon);
		} else {
			viewerHolder.vipIcon.setVisibility(View.GONE);
		}

		return convertView;
	}
	
	/**
	 * Holds the row's views so a reused row can be rebound without searching the layout again.
	 */
	private class ViewerHolder{
		ImageView headIcon;
		ImageView headMaskIcon;
		ImageView roleIcon;
		ImageView treasureIcon;
		ImageView userTreasureIcon;
		ImageView userBigTreasureIcon;
		TextView nicknameView;
		ImageView levelIcon;
		ImageView vipIcon;
		ImageView prettySignIcon;
		ImageView medal1;
		ImageView medal2;
		ImageView medal3;
		ImageView medal4;
		ImageView medal5;
		ImageView medal6;
		ImageView medal7;
	}

    /**
     * Each listener owns new wrap_content LinearLayout params, and on success these replace
     * whatever params the view had from its layout.
     */
    private class ScaledImageListener implements ImageLoader.ImageListener {

        private LinearLayout.LayoutParams layoutParams;
        private ImageView imageView;

        public ScaledImageListener(ImageView imageView){
            this.imageView = imageView;
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            // Only a response carrying a bitmap resizes the view. Errors do nothing, so the view
            // keeps its previous size and image.
            if(container!=null&&container.getBitmap()!=null)
            {
                layoutParams.height = DisplayUtils.dp2pxForContext(context,15);
                // The width keeps the bitmap's aspect ratio at 15 dp high, using integer division
                // before the dp conversion. A 60 by 20 bitmap, for example, gets 60*15/20 = 45 dp
                // wide.
                layoutParams.width=DisplayUtils.dp2pxForContext(context,(container.getBitmap().getWidth()*15/container.getBitmap().getHeight()));
                // A 4 dp right margin spaces the badge from the next view in the row.
                layoutParams.rightMargin=DisplayUtils.dp2pxForContext(context,4);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(container.getBitmap());
            }
        }
    }

    /**
     * Draws the loaded avatar as a rounded bitmap; load errors are ignored.
     */
    public class AvatarImageListener implements ImageLoader.ImageListener {

        private ImageView imageView;

        public AvatarImageListener(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
			imageView.setImageBitmap(Utils.toRoundedBitmap(container.getBitmap(), 0));
        }
    }
}
