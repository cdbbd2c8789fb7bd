/*
 * Binds UserAccountInfo entries into rows inflated from layout_change_account on top of
 * BaseRecyclerAdapter, which takes the list in the constructor and supplies the context used here.
 * The base class works through the three overrides: the layout id, a wrapped AccountViewHolder,
 * and a bind step that fills one row. Each row shows an avatar, a level image, the name and an
 * "ID:"-prefixed show id, and its whole look switches on the entry's select flag.
 */
package com.alsania.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import com.rendalio.ui.R;
import com.alsania.adapter.ContributionHolders.AccountViewHolder;
import com.alsania.domain.UserAccountInfo;
import com.renmezo.ImageLoader2;

import java.util.List;

public class AccountAdapter extends BaseRecyclerAdapter<UserAccountInfo, AccountViewHolder> {

    public AccountAdapter(Context context, List<UserAccountInfo> datas) {
        super(context, datas);
    }

    /**
     * The select flag drives two things: which variant of the login-type icon is shown, and the
     * arrow, colour and weight of the name. Login types 0 and 8 share one icon pair, while 1, 2
     * and 5 each have their own pair. Any other value sets no login-type image in this method.
     */
    @Override
    protected void bindItem(AccountViewHolder holder, UserAccountInfo data, int position) {
        ImageLoader2.loadImageCropped(context, data.getAvatar(), holder.avatar);
        ImageLoader2.loadImageDefault(context, data.getLevelUrl(), holder.level);
        holder.nickname.setText(data.getUserName());
        holder.showId.setText(("ID:" + data.getShowId()));
        if (data.getLoginType() == 0 || data.getLoginType() == 8) {
            if (data.isSelect()) {
                holder.loginType.setImageResource(R.drawable.icon_change_account_phone);
            } else {
                holder.loginType.setImageResource(R.drawable.icon_change_account_phone77);
            }
        } else if (data.getLoginType() == 1) {
            if (data.isSelect()) {
                holder.loginType.setImageResource(R.drawable.icon_change_account_weibo);
            } else {
                holder.loginType.setImageResource(R.drawable.icon_change_account_weibo77);
            }
        } else if (data.getLoginType() == 2) {
            if (data.isSelect()) {
                holder.loginType.setImageResource(R.drawable.icon_change_account_qq);
            } else {
                holder.loginType.setImageResource(R.drawable.icon_change_account_qq77);
            }
        } else if (data.getLoginType() == 5) {
            if (data.isSelect()) {
                holder.loginType.setImageResource(R.drawable.icon_change_account_wechat);
            } else {
                holder.loginType.setImageResource(R.drawable.icon_change_account_wechat77);
            }
        }
        // Selected rows get the check arrow and a darker bold name (#333333), and others get the
        // left arrow and a lighter normal name (#777777). Both branches set all three attributes,
        // so a reused holder does not carry the previous row's style.
        if (data.isSelect()) {
            holder.arrow.setImageResource(R.drawable.icon_check_arrow);
            holder.nickname.setTextColor(Color.parseColor("#333333"));
            holder.nickname.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            holder.arrow.setImageResource(R.drawable.icon_left_arrow);
            holder.nickname.setTextColor(Color.parseColor("#777777"));
            holder.nickname.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

    }

    @Override
    protected AccountViewHolder createViewHolder(View view) {
        return new AccountViewHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_change_account;
    }
}
