/*
 * Binds a team roster to list rows with avatar, role badge, wealth-level icon, sign-in mark and
 * section headers. Expanded rows also show a permission panel chosen by comparing the viewer's
 * role with the row member's role. setData supplies both the list and the viewer's own team
 * record, whose role and section totals getView reads, so it must run before any row is drawn.
 * Clicks go to the listener passed in: the row itself carries its position as tag, while each
 * action button carries the row's bean. Two image listeners round the avatar and size the level
 * icon.
 */
package com.alsania.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.show.bean.TeamManagerBean;
import com.alsania.show.bean.TeamPersonBean;
import com.alsania.utils.AppPreferences;
import com.u.utils.DisplayUtils;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TeamManagerAdapter extends BaseAdapter {
    private Activity activity;
    private List<TeamManagerBean> managers;
    private View.OnClickListener clickListener;
    private LoginResultInfo loginInfo;
    /**
     * Role of the viewing user, copied from the person record in setData and compared with each
     * row's role to pick the permission panel.
     */
    private int armyRole;
    private TeamPersonBean person;

    /**
     * Login info is read once here, so the user id that marks the viewer's own row stays fixed for
     * this adapter's lifetime.
     */
    public TeamManagerAdapter(Activity activity, View.OnClickListener listener) {
        this.activity = activity;
        clickListener = listener;
        loginInfo = AppPreferences.loadLoginInfo(activity);
    }

    public void setData(ArrayList<TeamManagerBean> list, TeamPersonBean person) {
        this.person = person;
        managers = list;
        // person must be non-null, since its role is read here and its section totals are read in
        // getView.
        armyRole = person.getArmyRole();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (managers != null) {
            return managers.size();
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
        TeamViewHolder holder;
        if (convertView == null) {
            holder = new TeamViewHolder();
            convertView = View.inflate(activity.getApplicationContext(), R.layout.team_manager_view, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.team_manager_icon);
            holder.armyRoleText = (TextView) convertView.findViewById(R.id.team_manager_armyrole);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.team_manager_level);
            holder.arrow = (ImageView) convertView.findViewById(R.id.team_manager_arrow);
            holder.titleDivider = (ImageView) convertView.findViewById(R.id.iv_team_title_fg);
            holder.signIcon = (ImageView) convertView.findViewById(R.id.team_manager_sign);
            ImageView powerIcon = (ImageView) convertView.findViewById(R.id.team_manager_power_icon);
            holder.nickName = (TextView) convertView.findViewById(R.id.team_manager_name);
            holder.title = (TextView) convertView.findViewById(R.id.team_manager_title);
            holder.undoIcon = (TextView) convertView.findViewById(R.id.team_manager_undo_icon);
            holder.undoName = (TextView) convertView.findViewById(R.id.team_manager_undo_name);
            holder.managerItem = (RelativeLayout) convertView.findViewById(R.id.rl_team_manager_id);
            holder.undoBtn1 = (RelativeLayout) convertView.findViewById(R.id.team_undo_btn1);
            holder.kickedBtn1 = (RelativeLayout) convertView.findViewById(R.id.team_kicked_btn1);
            holder.messageBtn1 = (RelativeLayout) convertView.findViewById(R.id.team_message_btn1);
            holder.homeBtn1 = (RelativeLayout) convertView.findViewById(R.id.team_home_btn1);
            holder.sendGiftBtn1 = (RelativeLayout) convertView.findViewById(R.id.team_sendgift_btn1);
            holder.sendGiftBtn4 = (RelativeLayout) convertView.findViewById(R.id.team_sendgift_btn4);
            holder.kickedBtn2 = (RelativeLayout) convertView.findViewById(R.id.team_kicked_btn2);
            holder.messageBtn2 = (RelativeLayout) convertView.findViewById(R.id.team_message_btn2);
            holder.homeBtn2 = (RelativeLayout) convertView.findViewById(R.id.team_home_btn2);
            holder.messageBtn3 = (RelativeLayout) convertView.findViewById(R.id.team_message_btn3);
            holder.homeBtn3 = (RelativeLayout) convertView.findViewById(R.id.team_home_btn3);
            holder.authority1 = (LinearLayout) convertView.findViewById(R.id.team_manager_authority1);
            holder.authority2 = (LinearLayout) convertView.findViewById(R.id.team_manager_authority2);
            holder.authority3 = (LinearLayout) convertView.findViewById(R.id.team_manager_authority3);
            holder.authority4 = (LinearLayout) convertView.findViewById(R.id.team_manager_authority4);
            convertView.setTag(holder);
        } else {
            holder = (TeamViewHolder) convertView.getTag();
        }

        TeamManagerBean bean = managers.get(position);
        holder.title.setVisibility(View.GONE);
        // Section headers sit at index 0 (managers, with the manager total) and at the index equal
        // to the manager total (members), which fits a list holding all managers first. Example:
        // with 3 managers the member header sits on row 3; with 0 managers row 0 keeps the manager
        // header and no member header appears, because the first branch wins.
        if (position == 0) {
            holder.titleDivider.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(activity.getResources().getString(R.string.army_guard_member_and_manager) + "("
                    + person.getArmyManagerTotalNum() + "人)");
        } else {
            if (position == person.getArmyManagerTotalNum()) {
                holder.titleDivider.setVisibility(View.VISIBLE);
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(activity.getResources().getString(R.string.army_guard_member) + "("
                        + person.getArmyMemberTotalNum() + "人)");
            } else {
                holder.titleDivider.setVisibility(View.GONE);
                holder.title.setVisibility(View.GONE);
            }
        }

        /** 二级菜单显示 */
        if(bean.isShowPower()){
            // Expanded rows of other members show the up arrow and one of four panels picked by
            // viewer role against target role: a member viewer always gets panel 3; a manager gets
            // panel 2 for members and panel 3 for managers or captains; a captain gets panel 1 for
            // members and managers and panel 4 for another captain.
            if(bean.getUid() != loginInfo.getUserId()){
                holder.arrow.setVisibility(View.VISIBLE);
                holder.arrow.setBackgroundResource(R.drawable.showself_team_up);
                if(armyRole == 0){//0：成员
                    holder.authority1.setVisibility(View.GONE);
                    holder.authority2.setVisibility(View.GONE);
                    holder.authority3.setVisibility(View.VISIBLE);
                    holder.authority4.setVisibility(View.GONE);
                }else if(armyRole == 1 && bean.getArmyRole() == 0){//1：管理//被操作者0：成员
                    holder.authority1.setVisibility(View.GONE);
                    holder.authority2.setVisibility(View.VISIBLE);
                    holder.authority3.setVisibility(View.GONE);
                    holder.authority4.setVisibility(View.GONE);
                }else if(armyRole == 1 && bean.getArmyRole() == 1){//1：管理//被操作者1：管理
                    holder.authority1.setVisibility(View.GONE);
                    holder.authority2.setVisibility(View.GONE);
                    holder.authority3.setVisibility(View.VISIBLE);
                    holder.authority4.setVisibility(View.GONE);
                }else if(armyRole == 1 && bean.getArmyRole() == 2){//1：管理//被操作者2：部队长
                    holder.authority1.setVisibility(View.GONE);
                    holder.authority2.setVisibility(View.GONE);
                    holder.authority3.setVisibility(View.VISIBLE);
                    holder.authority4.setVisibility(View.GONE);
                }else if(armyRole == 2 && bean.getArmyRole() == 0){//2：部队长//被操作者0：成员
                    holder.authority1.setVisibility(View.VISIBLE);
                    holder.authority2.setVisibility(View.GONE);
                    holder.authority3.setVisibility(View.GONE);
                    holder.authority4.setVisibility(View.GONE);
                    // Panel 1 serves two cases, so its icon and label are set per case: the set
                    // icon with team_add_manager for a member target here, the undo icon with
                    // team_remove_manager for a manager target next.
                    holder.undoIcon.setBackgroundResource(R.drawable.showself_team_set_btn);
                    holder.undoName.setText(activity.getResources().getString(R.string.team_add_manager));
                }else if(armyRole == 2 && bean.getArmyRole() == 1){//2：部队长//被操作者1：管理
                    holder.authority1.setVisibility(View.VISIBLE);
                    holder.authority2.setVisibility(View.GONE);
                    holder.authority3.setVisibility(View.GONE);
                    holder.authority4.setVisibility(View.GONE);
                    holder.undoIcon.setBackgroundResource(R.drawable.showself_team_undo_btn);
                    holder.undoName.setText(activity.getResources().getString(R.string.team_remove_manager));
                }else if(armyRole == 2 && bean.getArmyRole() == 2){//2：部队长//被操作者2：部队长
                    holder.authority1.setVisibility(View.GONE);
                    holder.authority2.setVisibility(View.GONE);
                    holder.authority3.setVisibility(View.GONE);
                    holder.authority4.setVisibility(View.VISIBLE);
                }
            }else if(bean.getUid() == loginInfo.getUserId() && armyRole == 2){//2：部队长//被操作者2：部队长
                holder.arrow.setBackgroundResource(R.drawable.showself_team_up);
                holder.arrow.setVisibility(View.VISIBLE);
                holder.authority1.setVisibility(View.GONE);
                holder.authority2.setVisibility(View.GONE);
                holder.authority3.setVisibility(View.GONE);
                holder.authority4.setVisibility(View.VISIBLE);
            }else {
                holder.arrow.setBackgroundResource(R.drawable.showself_team_down);
                holder.arrow.setVisibility(View.INVISIBLE);
                holder.authority1.setVisibility(View.GONE);
                holder.authority2.setVisibility(View.GONE);
                holder.authority3.setVisibility(View.GONE);
                holder.authority4.setVisibility(View.GONE);
            }
        }else{
            // Collapsed rows hide every panel and use the down arrow.
            if(bean.getUid() == loginInfo.getUserId() && (armyRole == 0 || armyRole == 1)){
                holder.arrow.setVisibility(View.INVISIBLE);
                holder.arrow.setBackgroundResource(R.drawable.showself_team_down);
                holder.authority1.setVisibility(View.GONE);
                holder.authority2.setVisibility(View.GONE);
                holder.authority3.setVisibility(View.GONE);
                holder.authority4.setVisibility(View.GONE);
            }else {
                holder.arrow.setVisibility(View.VISIBLE);
                holder.arrow.setBackgroundResource(R.drawable.showself_team_down);
                holder.authority1.setVisibility(View.GONE);
                holder.authority2.setVisibility(View.GONE);
                holder.authority3.setVisibility(View.GONE);
                holder.authority4.setVisibility(View.GONE);
            }
        }

        ImageLoader imageLoader = ImageLoader.getInstance(activity);
        // AvatarListener draws a rounded copy of the loaded bitmap instead of letting the loader
        // set it directly.
        imageLoader.displayImage(bean.getAvatar(), holder.avatar, new AvatarListener(holder.avatar));
        holder.avatar.setVisibility(View.VISIBLE);

        holder.nickName.setText(bean.getNickName());
        holder.armyRoleText.setVisibility(View.VISIBLE);
        // Roles 1 and 2 get their own badge text and background; any other role clears the text
        // and hides the badge.
        if(bean.getArmyRole() == 1){
            holder.armyRoleText.setText(activity.getResources().getString(R.string.army_guard_manager));
            holder.armyRoleText.setBackgroundResource(R.drawable.showself_team_admin_back);
        }else if(bean.getArmyRole() == 2){
            holder.armyRoleText.setText(activity.getResources().getString(R.string.army_guard_captain));
            holder.armyRoleText.setBackgroundResource(R.drawable.showself_team_commander_back);
        }else {
            holder.armyRoleText.setText("");
            holder.armyRoleText.setVisibility(View.GONE);
        }
        holder.levelIcon.setVisibility(View.VISIBLE);
        imageLoader = ImageLoader.getInstance(activity);
        // The level image URL is built from the bean's image name; IconSizeListener resizes the
        // view once the bitmap arrives.
        imageLoader.displayImage(Utils.getWealthImageUrl(bean.getNormalImage()), holder.levelIcon, new IconSizeListener(holder.levelIcon));

        if(bean.getIsSign() == 1){
            holder.signIcon.setVisibility(View.VISIBLE);
        }else {
            holder.signIcon.setVisibility(View.GONE);
        }

        // When the viewer is captain, another captain's row is treated like the viewer's own, so
        // it cannot be opened. Example: viewer role 2 and row role 2 give isME true even with a
        // different uid.
        boolean isME = bean.getUid() == loginInfo.getUserId() ? true : false;
        if (!isME && armyRole == 2 && bean.getArmyRole() == 2) {
            isME = true;
        }

        // Both branches set the arrow visibility, overriding whatever the panel branches above
        // chose; only their arrow background stays. Clickable rows carry their position as tag,
        // while the rest drop the listener so a recycled row does not keep an old one.
        if (isME == false) {
            holder.arrow.setVisibility(View.VISIBLE);
            holder.managerItem.setTag(position);
            holder.managerItem.setOnClickListener(clickListener);
        } else {
            holder.arrow.setVisibility(View.INVISIBLE);
            holder.managerItem.setOnClickListener(null);
        }

        // Every action button is rebound on each call with the current row's bean and the shared
        // listener, whether or not its panel is visible, so a recycled row never points at an
        // earlier bean.
        holder.undoBtn1.setTag(bean);
        holder.undoBtn1.setOnClickListener(clickListener);
        holder.kickedBtn1.setTag(bean);
        holder.kickedBtn1.setOnClickListener(clickListener);
        holder.kickedBtn2.setTag(bean);
        holder.kickedBtn2.setOnClickListener(clickListener);

        holder.homeBtn1.setTag(bean);
        holder.homeBtn1.setOnClickListener(clickListener);
        holder.homeBtn2.setTag(bean);
        holder.homeBtn2.setOnClickListener(clickListener);
        holder.homeBtn3.setTag(bean);
        holder.homeBtn3.setOnClickListener(clickListener);

        holder.messageBtn1.setTag(bean);
        holder.messageBtn1.setOnClickListener(clickListener);
        holder.messageBtn2.setTag(bean);
        holder.messageBtn2.setOnClickListener(clickListener);
        holder.messageBtn3.setTag(bean);
        holder.messageBtn3.setOnClickListener(clickListener);

        holder.sendGiftBtn1.setTag(bean);
        holder.sendGiftBtn1.setOnClickListener(clickListener);
        holder.sendGiftBtn4.setTag(bean);
        holder.sendGiftBtn4.setOnClickListener(clickListener);

        return convertView;
    }

    /**
     * Caches a row's views; created only when a row is inflated and read back from the row tag on
     * reuse.
     */
    private class TeamViewHolder {
        ImageView avatar;//头像
        TextView armyRoleText;//军衔
        ImageView levelIcon;//等级
        ImageView arrow;//详情
        ImageView titleDivider;//分割栏
        ImageView signIcon;//签到
        TextView nickName;//昵称
        TextView title;//成员/管理
        /**
         * Icon and label of the panel-1 toggle, changed per target role when the viewer is
         * captain.
         */
        TextView undoIcon;
        TextView undoName;
        RelativeLayout managerItem;

        /**
         * Action buttons grouped by kind; getView tags each with the row's bean.
         */
        RelativeLayout undoBtn1;
        RelativeLayout kickedBtn1;
        RelativeLayout kickedBtn2;

        RelativeLayout homeBtn1;
        RelativeLayout homeBtn2;
        RelativeLayout homeBtn3;

        RelativeLayout messageBtn1;//发消息
        RelativeLayout messageBtn2;
        RelativeLayout messageBtn3;

        RelativeLayout sendGiftBtn1;//赠送礼物
        RelativeLayout sendGiftBtn4;

        /**
         * The four permission panels; getView picks which of them to show from the viewer and
         * target roles.
         */
        LinearLayout authority1;
        LinearLayout authority2;
        LinearLayout authority3;
        LinearLayout authority4;

    }

    /**
     * Sets the avatar to a rounded copy of the loaded bitmap; load errors are ignored, leaving the
     * view's current image.
     */
    public class AvatarListener implements ImageLoader.ImageListener {
        private ImageView icon;

        public AvatarListener(ImageView icon) {
            this.icon = icon;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            // No null check: if the container bitmap is null, toRoundedBitmap receives null.
            icon.setImageBitmap(Utils.toRoundedBitmap(container.getBitmap(), 0));
        }
    }

    /**
     * Resizes the wealth-level icon to match the proportions of the loaded bitmap.
     */
    private class IconSizeListener implements ImageLoader.ImageListener {

        private ImageView icon;
        /**
         * One params object per listener, reused on each response; getView creates a fresh
         * listener for each bind.
         */
        private LinearLayout.LayoutParams params;

        public IconSizeListener(ImageView icon) {
            this.icon = icon;
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
            // Responses without a bitmap are skipped, so the view keeps its earlier size and
            // image.
            if (container != null && container.getBitmap() != null) {
                // scale the level icon to a fixed 15dp height, keeping its aspect ratio
                params.height = DisplayUtils.dp2pxForContext(activity, 15);
                // The width is worked out in dp with integer division before conversion. Example:
                // a 48×32 bitmap gives 15*48/32 = 22 dp (22.5 truncated), next to a 4 dp right
                // margin.
                params.width = DisplayUtils.dp2pxForContext(activity,
                        15 * container.getBitmap().getWidth() / container.getBitmap().getHeight());
                params.rightMargin = DisplayUtils.dp2pxForContext(activity, 4);
                icon.setLayoutParams(params);
                icon.setImageBitmap(container.getBitmap());
            }
        }

    }

}
