/*
 * Lays out nearby users in a list as rows of four square cells, each with an avatar, a distance
 * and a gender symbol. The constructor works out the cell size from the display width once and
 * builds two shared layout-param objects: one for the first cell of a row and one for the other
 * three. getCount turns the user count into a row count. getView maps a row to list indices
 * position*4 through position*4+3 and hides cells past the end. Tapping a cell opens CardActivity
 * for that user's uid.
 */
package com.alsania.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.NearByUser;
import com.alsania.ui.CardActivity;
import com.alsania.view.CustomTextView;

import java.util.List;

public class NearbyGridAdapter extends BaseAdapter {

    private List<NearByUser> users;
    private Context context;
    ImageLoader imageLoader;
    LayoutInflater inflater;

	/**
	 * Both are created once and applied to every inflated row. topParams has no left margin and
	 * middleParams adds one, so the three gaps between the four cells are each one margin wide.
	 */
	LinearLayout.LayoutParams topParams;
	LinearLayout.LayoutParams middleParams;

	public NearbyGridAdapter(Context context, List<NearByUser> users) {
        super();
        this.context = context;
        this.users = users;
        this.imageLoader = ImageLoader.getInstance(context);
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        WindowManager wm = (WindowManager)context
        		.getSystemService(Context.WINDOW_SERVICE);
        // four users per row
        int displayRows = 4;
        int margin = context.getResources().getDimensionPixelOffset(R.dimen.album_margin);
        // Four cells and three inner gaps share the display width, so each side is (width -
        // 3*margin) / 4. For a 1080 px display and a 12 px margin that is (1080 - 36) / 4 = 261
        // px, with integer division dropping any remainder.
        int length = (wm.getDefaultDisplay().getWidth() - 3 * margin) / displayRows;

        topParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // Width and height both use length, so each cell is square.
        topParams.width = length;
        topParams.height = length;
        topParams.topMargin = margin;
        

        middleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        middleParams.width = length;
        middleParams.height = length;
        middleParams.topMargin = margin;
        middleParams.leftMargin = margin;
    }

    @Override
    public int getCount() {
    	int size = users.size();
    	// Rounds up to whole rows: 8 users give 2 rows, 10 users give 10/4 + 1 = 3 rows, and an
    	// empty list gives 0.
    	if (size % 4 == 0) {
			return size / 4;
		} 
    	return size / 4 + 1;
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder = null;
        
        if (convertView == null) {
            holder = new ItemViewHolder();
            // Views are looked up and layout params applied only when a row is first inflated;
            // recycled rows get them back through the tag.
            convertView = inflater.inflate(R.layout.nearby_lv_item, null);
            holder.photo1 = (ImageView) convertView.findViewById(R.id.iv_card_photo1);
            holder.photo2 = (ImageView) convertView.findViewById(R.id.iv_card_photo2);
            holder.photo3 = (ImageView) convertView.findViewById(R.id.iv_card_photo3);
            holder.photo4 = (ImageView) convertView.findViewById(R.id.iv_card_photo4);

            holder.name1 = (CustomTextView) convertView.findViewById(R.id.tv_user1);
            holder.name2 = (CustomTextView) convertView.findViewById(R.id.tv_user2);
            holder.name3 = (CustomTextView) convertView.findViewById(R.id.tv_user3);
            holder.name4 = (CustomTextView) convertView.findViewById(R.id.tv_user4);
            
            holder.gender1 = (CustomTextView) convertView.findViewById(R.id.tv_user1_gender);
            holder.gender2 = (CustomTextView) convertView.findViewById(R.id.tv_user2_gender);
            holder.gender3 = (CustomTextView) convertView.findViewById(R.id.tv_user3_gender);
            holder.gender4 = (CustomTextView) convertView.findViewById(R.id.tv_user4_gender);
            
            holder.container1 = (RelativeLayout) convertView.findViewById(R.id.rl_user1);
            holder.container2 = (RelativeLayout) convertView.findViewById(R.id.rl_user2);
            holder.container3 = (RelativeLayout) convertView.findViewById(R.id.rl_user3);
            holder.container4 = (RelativeLayout) convertView.findViewById(R.id.rl_user4);

            holder.container1.setLayoutParams(topParams);
            holder.container2.setLayoutParams(middleParams);
            holder.container3.setLayoutParams(middleParams);
            holder.container4.setLayoutParams(middleParams);
            
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        
        // The colours are parsed on each bind. A gender of 2 takes the ♀ branch and pink colour;
        // any other value takes the ♂ branch and blue.
        int maleColor = Color.parseColor("#2a92fd");
        int femaleColor = Color.parseColor("#ff85b6");
        // This is the first list index for the row. With 10 users, row 2 starts at 8, so cells 1
        // and 2 show users 8 and 9 and cells 3 and 4 are hidden.
        int posi = position * 4;
        if (posi < users.size()) {
        	NearByUser user = users.get(posi);
        	// Set back to VISIBLE on each bind because a recycled row may have had this cell
        	// hidden for a shorter last row.
        	holder.container1.setVisibility(View.VISIBLE);
        	imageLoader.displayImage(user.getAvatar(), holder.photo1);
        	if (user.getGender() == 2) {
				// The name view shows the distance followed by "km ", not a user name.
				holder.name1.setText(user.getDistance() + "km ");
	    		holder.gender1.setText("♀");
	    		holder.gender1.setTextColor(femaleColor);
			} else {
				holder.name1.setText(user.getDistance() + "km ");
	    		holder.gender1.setText("♂");
	    		holder.gender1.setTextColor(maleColor);
			}
        	// A new listener on each bind replaces the one for the row's previous user, so a
        	// recycled cell opens the right card.
        	holder.container1.setOnClickListener(new OpenCardListener(user.getUid()));
		} else {
			holder.container1.setVisibility(View.GONE);
		}

        // Each following cell takes the next index, and the same bounds check hides it once the
        // list runs out.
        posi ++;
        if (posi < users.size()) {
        	NearByUser user = users.get(posi);
        	holder.container2.setVisibility(View.VISIBLE);
        	imageLoader.displayImage(user.getAvatar(), holder.photo2);
        	if (user.getGender() == 2) {
        		holder.name2.setText(user.getDistance() + "km ");
	    		holder.gender2.setText("♀");
	    		holder.gender2.setTextColor(femaleColor);
			} else {
				holder.name2.setText(user.getDistance() + "km ");
	    		holder.gender2.setText("♂");
	    		holder.gender2.setTextColor(maleColor);
			}
        	holder.container2.setOnClickListener(new OpenCardListener(user.getUid()));
		} else {
			holder.container2.setVisibility(View.GONE);
		}

        posi ++;
        if (posi < users.size()) {
        	NearByUser user = users.get(posi);
        	holder.container3.setVisibility(View.VISIBLE);
        	imageLoader.displayImage(user.getAvatar(), holder.photo3);
        	if (user.getGender() == 2) {
        		holder.name3.setText(user.getDistance() + "km ");
	    		holder.gender3.setText("♀");
	    		holder.gender3.setTextColor(femaleColor);
			} else {
				holder.name3.setText(user.getDistance() + "km ");
	    		holder.gender3.setText("♂");
	    		holder.gender3.setTextColor(maleColor);
			}
        	holder.container3.setOnClickListener(new OpenCardListener(user.getUid()));
		} else {
			holder.container3.setVisibility(View.GONE);
		}
        
        posi ++;
        if (posi < users.size()) {
        	NearByUser user = users.get(posi);
        	holder.container4.setVisibility(View.VISIBLE);
        	imageLoader.displayImage(user.getAvatar(), holder.photo4);
        	if (user.getGender() == 2) {
        		holder.name4.setText(user.getDistance() + "km ");
	    		holder.gender4.setText("♀");
	    		holder.gender4.setTextColor(femaleColor);
			} else {
				holder.name4.setText(user.getDistance() + "km ");
	    		holder.gender4.setText("♂");
	    		holder.gender4.setTextColor(maleColor);
			}
        	holder.container4.setOnClickListener(new OpenCardListener(user.getUid()));
		} else {
			holder.container4.setVisibility(View.GONE);
		}
        
        return convertView;
    }

    /**
     * Caches the views of one row's four cells so getView can fill recycled rows without repeating
     * findViewById.
     */
    private class ItemViewHolder {
    	RelativeLayout container1;
    	RelativeLayout container2;
    	RelativeLayout container3;
    	RelativeLayout container4;
    	
        ImageView photo1;
        ImageView photo2;
        ImageView photo3;
        ImageView photo4;
        CustomTextView gender1;
        CustomTextView gender2;
        CustomTextView gender3;
        CustomTextView gender4;
        CustomTextView name1;
        CustomTextView name2;
        CustomTextView name3;
        CustomTextView name4;
    }
    
    /**
     * Captures the uid at bind time and starts CardActivity with it under the extra key "id",
     * using the adapter's context.
     */
    private class OpenCardListener implements View.OnClickListener{

    	private int userId;
    	
		public OpenCardListener(int userId) {
			this.userId = userId;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, CardActivity.class);
			intent.putExtra("id", userId);
			context.startActivity(intent);
		}
    }
}
