/*
 * Binds recommended-anchor rows in a BaseQuickAdapter list: avatar, nickname, intro, gender and
 * level icons, a live-status animation, and a follow button whose label and style follow the
 * item's relation value. A tap on that button goes through the private followListener, which turns
 * the relation into a follow or unfollow type. It then posts a HistoryRecordEvent on the default
 * EventBus carrying that type, the list type set by setViewType and the item's current position.
 * Nothing here changes the item's relation, so the button's label changes only when the item is
 * bound again.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rendalio.ui.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.alsania.event.HistoryRecordEvent;
import com.alsania.show.bean.RecommendAnchorInfo;
import com.alsania.utils.ItemViewListener;
import com.renmezo.ImageLoader2;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class RecommendAnchorAdapter extends BaseQuickAdapter<RecommendAnchorInfo,BaseViewHolder>{
    private Context context;
    private int viewType;// 关注事件中上报的列表类型
    /**
     * The layout id is passed to BaseQuickAdapter, which inflates it for each row, and convert
     * expects it to contain every view id looked up there.
     */
    public RecommendAnchorAdapter(int layoutResId, List<RecommendAnchorInfo> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    /**
     * Runs for each bound row and sets every view state on both sides of each condition, so
     * recycled rows do not carry over another item's values.
     */
    @Override
    protected void convert(BaseViewHolder helper, final RecommendAnchorInfo item) {
        ImageView iv_search_avatar=helper.getView(R.id.iv_search_avatar);
        TextView tv_search_nickname=helper.getView(R.id.tv_search_nickname);
        ImageView iv_gender=helper.getView(R.id.iv_gender);
        ImageView iv_search_level=helper.getView(R.id.iv_search_level);
        TextView tv_search_followed=helper.getView(R.id.tv_search_followed);
        TextView tv_search_intro=helper.getView(R.id.tv_search_intro);
        ImageView iv_more = helper.getView(R.id.iv_more);
        SVGAImageView svga_living = helper.getView(R.id.svga_living);
        // The more button is hidden in every row of this list.
        iv_more.setVisibility(View.GONE);
        ImageLoader2.loadImageCropped(context,item.getAvatar(),iv_search_avatar);
        tv_search_nickname.setText(item.getNickname());
        tv_search_intro.setText(item.getIntro());

        // Gender "1" picks the boy icon, and any other value picks the girl icon.
        if (item.getGender().equals("1")){
            iv_gender.setImageResource(R.drawable.icon_gender_boy);
        }else {
            iv_gender.setImageResource(R.drawable.icon_gender_girl);
        }

        ImageLoader2.loadImage(context, item.getLevel_url(), iv_search_level);

        // Relation 0 shows "关注" (follow), 1 shows "回关" (follow back), 2 shows "已关注" (followed),
        // and any other value shows "互粉" (mutual). Relations 0 and 1 share the highlighted style,
        // and the rest share the greyed one. All four branches store the item as a tag keyed by
        // R.id.iv_search_avatar and attach the same click forwarding.
        if (item.getRelation()==0){
            tv_search_followed.setBackgroundResource(R.drawable.icon_search_followed);
            tv_search_followed.setText("关注");
            tv_search_followed.setTextColor(Color.parseColor("#E686E7"));
            tv_search_followed.setTag(R.id.iv_search_avatar,item);
            tv_search_followed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is looked up at tap time rather than captured at bind time, so
                    // it stays correct after rows above it are inserted or removed.
                    followListener.onItemChildClick(view,item,viewType,getItemPosition(item));
                }
            });
        }else if (item.getRelation()==1){
            tv_search_followed.setBackgroundResource(R.drawable.icon_search_followed);
            tv_search_followed.setText("回关");
            tv_search_followed.setTextColor(Color.parseColor("#E686E7"));
            tv_search_followed.setTag(R.id.iv_search_avatar,item);
            tv_search_followed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    followListener.onItemChildClick(view,item,viewType,getItemPosition(item));
                }
            });
        }else if (item.getRelation()==2){
            tv_search_followed.setBackgroundResource(R.drawable.icon_home_followed);
            tv_search_followed.setText("已关注");
            tv_search_followed.setTextColor(Color.parseColor("#acabab"));
            tv_search_followed.setTag(R.id.iv_search_avatar,item);
            tv_search_followed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    followListener.onItemChildClick(view,item,viewType,getItemPosition(item));
                }
            });
        }else {
            tv_search_followed.setBackgroundResource(R.drawable.icon_home_followed);
            tv_search_followed.setText("互粉");
            tv_search_followed.setTextColor(Color.parseColor("#acabab"));
            tv_search_followed.setTag(R.id.iv_search_avatar,item);
            tv_search_followed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    followListener.onItemChildClick(view,item,viewType,getItemPosition(item));
                }
            });
        }
        // Status 1 shows the view and plays living.svga. Any other status hides the view and stops
        // playback, so a recycled row does not keep animating.
        if (item.getLive_status() == 1) {
            svga_living.setVisibility(View.VISIBLE);
            ImageLoader2.startOrLoadSvga(context,"living.svga", svga_living);
        }else{
            svga_living.setVisibility(View.GONE);
            ImageLoader2.stopSvgaIfPlaying(svga_living);
        }
    }
    /**
     * Stays 0 until this is called, and that value goes into every follow event.
     */
    public void setViewType(int viewType){
        this.viewType=viewType;
    }
    /**
     * Reached only through the follow buttons bound in convert; onItemClick does nothing.
     */
    private ItemViewListener followListener = new ItemViewListener() {
        @Override
        public void onItemClick(View itemView, Object data, int position) {

        }

        @Override
        public void onItemChildClick(View itemView, Object data, int type,int position) {
            // Drops the tap when either value is -1, for instance when getItemPosition no longer
            // finds the item in the list.
            if (type == -1 || position == -1) {
                return;
            }
            RecommendAnchorInfo anchorInfo = (RecommendAnchorInfo) data;
            int followType = 1;
            // The type is chosen from the relation at tap time: relations 0 and 1 give type 1, and
            // 2 or any other value gives type 2, matching the button labels set in convert.
            if (anchorInfo.getRelation() == 0 || anchorInfo.getRelation() == 1) {
                followType = 1;//关注
            } else {
                followType = 2;//取消关注
            }
            // The event carries the follow type, the anchor's uid, the list type and the row
            // position, and whichever code subscribes to HistoryRecordEvent acts on it.
            EventBus.getDefault().post(new HistoryRecordEvent(HistoryRecordEvent.Type.FOLLOW, followType, anchorInfo.getUid(), type, position));
        }
    };
}
