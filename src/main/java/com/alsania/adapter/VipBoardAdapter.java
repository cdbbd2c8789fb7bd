/*
 * Builds the VIP membership board: one row per VIPDetial with level art, description texts, a grid
 * of privilege icons, an expandable list of privilege descriptions and two purchase buttons. Rows
 * are not recycled; each position's view is built once, kept in itemViews and returned again on
 * later calls. Art and texts come from FoxMessageDao.getVipInfo keyed by VIP level, while perms
 * and products come from the VIPDetial. A purchase button calls buyProduct, which queues a request
 * on the activity and shows a progress dialog. Tapping a row header toggles its privilege list and
 * collapses the one opened by the previous tap.
 */
package com.alsania.adapter;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.VIPDetial;
import com.alsania.domain.VPerm;
import com.alsania.domain.VProduct;
import com.alsania.provider.FoxMessageDao;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VipBoardAdapter extends BaseAdapter {
    private BaseActivity activity;
    private List<VIPDetial> vipList;
    ImageLoader imageLoader;
    /**
     * Row views in the order they were first built; getView treats index k as position k.
     * release() clears this list and sets it to null.
     */
    public List<View> itemViews = new ArrayList<>();
    private FoxMessageDao provider;

    /**
     * The privilege list and arrow of the row tapped last. They are kept so that row can be
     * collapsed when a different row is tapped.
     */
    private View expandedLayout;
    private ImageView expandedArrow;
    /**
     * May be null. buyProduct chooses which addTask overload to call depending on whether it is
     * set.
     */
    private Handler handler;

    public VipBoardAdapter(BaseActivity activity, List<VIPDetial> vipList, Handler handler) {
        this.activity = activity;
        this.vipList = vipList;
        imageLoader = ImageLoader.getInstance(activity);
        provider = FoxMessageDao.getInstance();
        this.handler = handler;
    }

    /**
     * Drops the data list and the built row views. Afterwards getCount returns 0.
     */
    public void release() {
        vipList = null;
        if (null != itemViews) {
            itemViews.clear();
            itemViews = null;
        }
    }

    /**
     * 购买
     *
     * @param product_id
     */
    public void buyProduct(int product_id, String name) {
        // The request carries only the product id under "product_id". The progress dialog appears
        // right after the task is queued, without waiting for a reply.
        HashMap<Object, Object> param = new HashMap<Object, Object>();
        param.put("product_id", product_id);
        if (null == handler) {
            activity.addTask(new RequestTask2(10080, param), activity);
        } else {
            activity.addTask(new RequestTask2(10080, param), activity, handler);
        }
        Utils.showDefaultProgressDialog(activity);
    }

    @Override
    public int getCount() {
        return null == vipList ? 0 : vipList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the VIPDetial, so callers get an Integer.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 已创建的条目视图按位置缓存
        if (itemViews.size() > position) {
            return itemViews.get(position);
        } else {
            // First request for this position, so the row is built from scratch. It is appended to
            // the end of itemViews, so positions must first be requested in the order 0, 1, 2 and
            // so on for index and position to match.
            View v = View.inflate(activity, R.layout.vip_board_item, null);
            final RelativeLayout itemLayout = (RelativeLayout) v
                    .findViewById(R.id.rl_vip);
            TextView tv_vip_content_desc = (TextView) v
                    .findViewById(R.id.tv_vip_content_desc);
            TextView tv_vip_content_desc1 = (TextView) v
                    .findViewById(R.id.tv_vip_content_desc1);
            ImageView iv_vip_title_bg = (ImageView) v
                    .findViewById(R.id.iv_vip_title_bg);
            final ImageView iv_vip_content_btn_bg = (ImageView) v
                    .findViewById(R.id.iv_vip_content_btn_bg);
            ImageView iv_vip_content_vip1_icon = (ImageView) v
                    .findViewById(R.id.iv_vip_content_vip1_icon);
            final GridView gv_vip_content_vip = (GridView) v
                    .findViewById(R.id.gv_vip_content_vip);
            ImageView iv_vip_btn_left = (ImageView) v
                    .findViewById(R.id.iv_vip_btn_left);
            TextView tv_vip_btn_left = (TextView) v
                    .findViewById(R.id.tv_vip_btn_left);
            ImageView iv_vip_btn_right = (ImageView) v
                    .findViewById(R.id.iv_vip_btn_right);
            TextView tv_vip_btn_right = (TextView) v
                    .findViewById(R.id.tv_vip_btn_right);
            final LinearLayout ll_vip_privilege = (LinearLayout) v
                    .findViewById(R.id.ll_vip_privilege);


            // Each row expects its VIPDetial to have at least one perm and two products. The
            // get(0) and get(1) calls below throw an exception otherwise.
            final VIPDetial detail = vipList.get(position);
            int vip = detail.getVip();

            // getVipInfo indexes used here: 0 is the row icon, 1 and 4 are the description texts,
            // 2 is the title background and 3 is the button background.
            imageLoader.displayImage(provider.getVipInfo(vip, 0),
                    iv_vip_content_vip1_icon);
            imageLoader.displayImage(provider.getVipInfo(vip, 2),
                    iv_vip_title_bg);
            tv_vip_content_desc.setText(provider.getVipInfo(vip, 4));
            tv_vip_content_desc1.setText(provider.getVipInfo(vip, 1));

            gv_vip_content_vip.setVisibility(View.VISIBLE);
            // The grid shows icons only, one cell per perm, through PrivilegeAdapter.
            gv_vip_content_vip.setAdapter(new PrivilegeAdapter(vipList
                    .get(position)));

            // An off-screen copy of one grid cell. It is used only to measure a cell's height so
            // the grid can be sized.
            final FrameLayout v1 = (FrameLayout) View.inflate(activity, R.layout.vip_privilege_icon,
                    null);
            final ImageView iv_vip_privilege_icon1 = (ImageView) v1
                    .findViewById(R.id.iv_vip_privilege_icon1);

            // Both outcomes size the grid. The first perm's image goes into the measuring cell,
            // then the grid is set to one cell high, or two cells when there are more than 7
            // perms. For example, a 90 px cell with 9 perms gives 180 px, and with 7 perms gives
            // 90 px. On error the cell is measured without the image.
            ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    int measuredHeight;
                    // measure(0, 0) passes UNSPECIFIED specs, so the cell reports its natural
                    // height.
                    v1.measure(0, 0);
                    measuredHeight = v1.getMeasuredHeight();
                    ViewGroup.LayoutParams lp = gv_vip_content_vip.getLayoutParams();
                    if (detail.getPerms().size() > 7) {
                        lp.height = measuredHeight * 2;
                    } else {
                        lp.height = measuredHeight;
                    }
                    gv_vip_content_vip.setLayoutParams(lp);
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer container,
                                       boolean isImmediate) {
                    iv_vip_privilege_icon1.setImageBitmap(container.getBitmap());
                    int measuredHeight;
                    v1.measure(0, 0);
                    measuredHeight = v1.getMeasuredHeight();
                    ViewGroup.LayoutParams lp = gv_vip_content_vip.getLayoutParams();
                    if (detail.getPerms().size() > 7) {
                        lp.height = measuredHeight * 2;
                    } else {
                        lp.height = measuredHeight;
                    }
                    gv_vip_content_vip.setLayoutParams(lp);
                }
            };
            imageLoader.displayImage(detail.getPerms().get(0).getP_image(),
                    iv_vip_privilege_icon1, listener);
            // Below the grid, the expandable list gets one row per perm with its icon and
            // description.
            int size = detail.getPerms().size();
            for (int i = 0; i < size; i++) {
                View v2 = View.inflate(activity, R.layout.vip_privilege_item,
                        null);
                ImageView iv_vip_privilege_icon = (ImageView) v2
                        .findViewById(R.id.iv_vip_privilege_icon);
                TextView tv_vip_privilege_desc = (TextView) v2
                        .findViewById(R.id.tv_vip_privilege_desc);
                imageLoader.displayImage(detail.getPerms().get(i).getP_image(),
                        iv_vip_privilege_icon);
                tv_vip_privilege_desc.setText(detail.getPerms().get(i)
                        .getP_des());
                ll_vip_privilege.addView(v2);
            }

            // Both buttons use the level's button art from getVipInfo index 3 and show the names
            // of products 0 and 1.
            imageLoader.displayImage(provider.getVipInfo(detail.getVip(), 3),
                    iv_vip_btn_left);
            tv_vip_btn_left.setText(detail.getProducts().get(0).getName());

            imageLoader.displayImage(provider.getVipInfo(detail.getVip(), 3),
                    iv_vip_btn_right);
            tv_vip_btn_right.setText(detail.getProducts().get(1).getName());

            // Each button buys its own product by id. The listeners capture this row's detail,
            // which never changes because rows are not rebound.
            tv_vip_btn_left.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {
                    buyProduct(detail.getProducts().get(0).getProductid(),
                            detail.getProducts().get(0).getName());
                }
            });

            tv_vip_btn_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View clicked) {
                    buyProduct(detail.getProducts().get(1).getProductid(),
                            detail.getProducts().get(1).getName());
                }
            });

            itemLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // If a different row was expanded before, it is collapsed and its arrow reset.
                    // A tap on the same row skips this step and goes straight to the toggle below.
                    if (null != expandedLayout && null != expandedArrow) {
                        if (!expandedLayout.equals(ll_vip_privilege)) {
                            expandedLayout.setVisibility(View.GONE);
                            expandedArrow.setImageResource(R.drawable.menublackarrow);
                        }
                    }
                    // This row becomes the one to collapse when a different row is tapped next.
                    expandedLayout = ll_vip_privilege;
                    expandedArrow = iv_vip_content_btn_bg;

                    // isShown also requires every parent to be visible. A hidden list is shown and
                    // a visible one is hidden, and the arrow image swaps to match.
                    if (ll_vip_privilege.isShown()) {
                        ll_vip_privilege.setVisibility(View.GONE);
                        iv_vip_content_btn_bg
                                .setImageResource(R.drawable.menublackarrow);
                    } else {
                        ll_vip_privilege.setVisibility(View.VISIBLE);
                        iv_vip_content_btn_bg
                                .setImageResource(R.drawable.menublackarrowtobottom);
                    }
                }
            });
            itemViews.add(v);
            return v;
        }
    }

    /**
     * Grid adapter for one row's privilege icons. It reads the perm list from the VIPDetial once,
     * when it is created.
     */
    private class PrivilegeAdapter extends BaseAdapter {
        List<VPerm> perms;

        public PrivilegeAdapter(VIPDetial vipDetial) {
            super();
            this.perms = vipDetial.getPerms();
        }

        @Override
        public int getCount() {
            return perms == null ? 0 : perms.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewgroup) {
            IconHolder iconHolder;
            // The icon view is looked up once per inflated cell and then read back from the tag
            // when the cell is reused.
            if (view == null) {
                view = View.inflate(activity, R.layout.vip_privilege_icon,
                        null);
                iconHolder = new IconHolder();
                iconHolder.icon = (ImageView) view.findViewById(R.id.iv_vip_privilege_icon1);
                view.setTag(iconHolder);
            } else {
                iconHolder = (IconHolder) view.getTag();
            }
            imageLoader.displayImage(perms.get(i).getP_image(),
                    iconHolder.icon);
            return view;
        }

        public class IconHolder {
            ImageView icon;
        }
    }

}
