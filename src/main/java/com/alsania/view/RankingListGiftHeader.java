/*
 * Builds the gift ranking header: three top entries, each with an arrow that opens a shared panel
 * of up to two sub rows. Construction inflates nothing; init stores category and subcategory,
 * inflates the layout and wires the children, and it must run before setData or any click. setData
 * fills the headers, shows arrows for entries with sub rows and preloads the panel from the first
 * entry. One listener handles clicks on headers and arrows, telling them apart by type and reading
 * their index from the view tag.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.rendalio.ui.R;
import com.alsania.domain.RankListInfo;
import com.alsania.domain.RankListInfos;
import com.u.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class RankingListGiftHeader extends RelativeLayout{
    /**
     * Window x of each header plus 11dp, filled once on the first arrow selection and never
     * recomputed.
     */
    private int[] headerX;

    /**
     * Index i in each array belongs to the same position: header i pairs with arrow i, and the two
     * expand rows serve whichever entry is selected.
     */
    private int[] baseHeaderIds = {R.id.ll_ranking_list_champion, R.id.ll_ranking_list_runner_up, R.id.ll_ranking_list_third_winner};
    private int[] expandItemIds = {R.id.ll_ranking_list_expand_0, R.id.ll_ranking_list_expand_1};
    private int[] arrowIds = {R.id.view_ranking_list_gift_champion_arrow, R.id.view_ranking_list_gift_runner_up_arrow, R.id.view_ranking_list_gift_third_winner_arrow};

    private ArrayList<RankingListGiftBaseHeader> baseHeaders = new ArrayList<>();
    private ArrayList<RankingListGiftExpandItem> expandItems = new ArrayList<>();
    private ArrayList<View> arrows = new ArrayList<>();

    private ArrayList<RankListInfos> data = new ArrayList<>();

    private View expandContainer;

    /**
     * -1 means no arrow has been chosen, so the first arrow click always takes the select path.
     */
    private int selectedIndex = -1;

    private boolean expanded = false;//是否已展开隐藏部分

    private ItemClickListener clickListener;

    private int category;
    private int subcategory;

    public RankingListGiftHeader(Context context) {
        this(context, null);
    }

    public RankingListGiftHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RankingListGiftHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Headers and arrows carry their index as a tag and share one listener; expand rows get no
     * listener here.
     */
    private void initViews() {
        clickListener = new ItemClickListener();
        for(int i=0;i<baseHeaderIds.length;i++){
            RankingListGiftBaseHeader item = (RankingListGiftBaseHeader) findViewById(baseHeaderIds[i]);
            item.setRankBackground(i);
            item.setCategory(category);
            item.setSubcategory(subcategory);
            item.setTag(i);
            item.setOnClickListener(clickListener);
            baseHeaders.add(item);
        }

        for(int i=0;i<expandItemIds.length;i++){
            RankingListGiftExpandItem item = (RankingListGiftExpandItem) findViewById(expandItemIds[i]);
            item.setMedal(i);
            item.setCategory(category);
            item.setSubcategory(subcategory);
            expandItems.add(item);
        }

        for(int i=0;i<arrowIds.length;i++){
            View arrow = findViewById(arrowIds[i]);
            arrow.setTag(i);
            // Arrows start hidden and appear only when setData finds sub rows for their entry.
            arrow.setVisibility(GONE);
            arrows.add(arrow);
            arrows.get(i).setOnClickListener(clickListener);
        }

        expandContainer = findViewById(R.id.ll_expand_items);
        expandContainer.setVisibility(GONE);
    }

    /**
     * Positions are read from the laid-out views, and the first call comes from a click, after
     * layout; with a header at window x 40 and 11dp equal to 22px, the stored value is 62.
     */
    private void computeHeaderPositions(int headerIndex){
        if(headerX == null){
            headerX = new int[baseHeaders.size()];

            int[] location = new int[2];
            for(int i=0;i<baseHeaders.size();i++){
                baseHeaders.get(i).getLocationInWindow(location);
                headerX[i] = location[0] + DisplayUtils.dp2px(11.0F);
            }
        }
    }

    protected void inflateLayout() {
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.ranking_list_gift_layout, this);
    }

    /**
     * Category and subcategory are stored before initViews, which passes them on to every child.
     */
    public void init(int category,int subcategory){
        this.category = category;
        this.subcategory = subcategory;
        inflateLayout();
        initViews();
    }

    /**
     * A null list keeps the earlier data. Entries past the third would go beyond the three
     * headers, and only arrows whose entry has sub rows are shown.
     */
    public void setData(List<RankListInfos> data) {
        // The incoming list is copied, so later changes to the caller's list do not reach this
        // view.
        if(data!=null){
            this.data.clear();
            this.data.addAll(data);
        }
        // All arrows are hidden first, so an arrow from earlier data stays hidden when its entry
        // now has no sub rows.
        for (View arrow : arrows) {
            arrow.setVisibility(GONE);
        }
        if(this.data!=null && this.data.size()>0) {
            for (int i = 0; i < this.data.size(); i++) {
                // A list longer than the three headers would index past baseHeaders and arrows.
                baseHeaders.get(i).setData(this.data.get(i).getInfo());
                if (this.data.get(i).getSubList() != null && this.data.get(i).getSubList().size() > 0) {
                    arrows.get(i).setVisibility(VISIBLE);
                }
            }
            // The panel rows are preloaded from the first entry, but the panel stays hidden until
            // an arrow click.
            if(this.data.get(0).getSubList()!=null && this.data.get(0).getSubList().size()>0){
                for(int i=0;(i<expandItems.size() && i<this.data.get(0).getSubList().size());i++){
                    expandItems.get(i).setData(this.data.get(0).getSubList().get(i));
                }
                // One sub row gives 75dp; two or more give 150dp, though only the first two rows
                // are filled.
                if(this.data.get(0).getSubList().size()==1){
                    expandContainer.getLayoutParams().height = DisplayUtils.dp2px(75.0F);
                    expandItems.get(0).setMultiRow(false);
                }else{
                    expandContainer.getLayoutParams().height = DisplayUtils.dp2px(150.0F);
                    expandItems.get(0).setMultiRow(true);
                }
            }
        }
    }

    private class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The tag holds the index set in initViews for both headers and arrows.
            int index = (Integer) v.getTag();
            // A click on a header is forwarded to its arrow when the arrow is shown
            if(v instanceof RankingListGiftBaseHeader){
                if(arrows.get(index).isShown()) {
                    // Forwarding through performClick runs this same method again with the arrow
                    // as the view.
                    arrows.get(index).performClick();
                }
                return;
            }
            // A second click on the selected arrow only toggles the panel and that arrow's icon.
            if(index==selectedIndex){
                if(expanded){
                    expandContainer.setVisibility(GONE);
                    v.setBackgroundResource(R.drawable.ranking_list_gift_arrow_down);
                    expanded = false;
                }else{
                    expandContainer.setVisibility(VISIBLE);
                    v.setBackgroundResource(R.drawable.ranking_list_gift_arrow_up);
                    expanded = true;
                }
            }else{
                // Choosing another arrow resets all icons to down, refills the panel from that
                // entry and leaves it open, even if it was open for another entry.
                computeHeaderPositions(index);
                for(int i=0;i<arrows.size();i++){
                    arrows.get(i).setBackgroundResource(R.drawable.ranking_list_gift_arrow_down);
                }
                // The checks guard against an entry with no sub rows; the panel is still shown
                // with its earlier rows.
                if(data.get(index)!=null && data.get(index).getSubList()!=null && data.get(index).getSubList().size()>0){
                    for(int i=0;(i<expandItems.size() && i<data.get(index).getSubList().size());i++){
                        expandItems.get(i).setData(data.get(index).getSubList().get(i));
                    }
                    if(data.get(index).getSubList().size()==1){
                        expandContainer.getLayoutParams().height = DisplayUtils.dp2px(75.0F);
                        expandItems.get(0).setMultiRow(false);
                    }else{
                        expandContainer.getLayoutParams().height = DisplayUtils.dp2px(150.0F);
                        expandItems.get(0).setMultiRow(true);
                    }
                }
                expandContainer.setVisibility(VISIBLE);
                v.setBackgroundResource(R.drawable.ranking_list_gift_arrow_up);
                expanded = true;
                selectedIndex = index;
            }
        }
    }

}
