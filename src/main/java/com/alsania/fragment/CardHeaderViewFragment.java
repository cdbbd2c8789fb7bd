/*
 * Shows a user card header with a cover image, portrait, nickname, a follow and fans area, two
 * copy-ID buttons and four tabs. onCreate reads the user id, page info and hidden rank from the
 * arguments. onCreateView inflates the layout once, loads the login info, sizes the cover and head
 * area and wires the click listeners; later calls return the same root. Portrait clicks and tab
 * changes go to the host through OnUserCardListener, which is held only between onAttach and
 * onDetach. The follow area opens ContributionActivity, and the edit icon opens ProfileActivity,
 * for a result when the card shows the logged-in user.
 */
package com.alsania.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.UserPageInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ContributionActivity;
import com.alsania.ui.ProfileActivity;
import com.u.utils.DisplayUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.Utils;

import java.util.ArrayList;

public class CardHeaderViewFragment extends Fragment {
    public ImageView coverImage;
    public ImageView headPortrait;
    public TextView nickName;
    public RelativeLayout followLayout;
    public LinearLayout headLayout;
    private BaseActivity hostActivity;
    private Context appContext;
    private View rootView;
    /**
     * The shown user's id from the arguments; it is sent on to the opened screens and compared
     * with the logged-in id.
     */
    private int userId;
    private int screenWidth;
    /**
     * Selected tab as 1 to 4 in the order attention, photo, archive, fans; it stays 0 until a tab
     * is first clicked.
     */
    private int currentTab;
    /**
     * Margin taken off the screen width to cap the nickname width: if dp2px(200) is 600 px, a 1080
     * px screen leaves 480 px.
     */
    private float nameMarginDp = 200;
    private UserPageInfo userInfo;
    private LoginResultInfo loginInfo;
    private TextView copyUidView, copyUidView1;
    private OnUserCardListener listener;
    /**
     * Read from the arguments and passed on unchanged to ContributionActivity.
     */
    private String hiddenRank;

    private ArrayList<String> topPic = new ArrayList<>();

    /**
     * Implemented by the host; onTabSelected receives currentTab, which is 1 to 4.
     */
    public interface OnUserCardListener{
        void onTabSelected(int selectedIndex);
        void onHeadPortraitClick();
    }

    /**
     * Handles the portrait, the follow area, the edit icon and both copy buttons, the five views
     * bindViews registers it on.
     */
    private View.OnClickListener headClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.iv_user_head_portrait:
                    if (listener != null){
                        listener.onHeadPortraitClick();
                    }
                    break;
                case R.id.ll_follow_fans_visitant:
                    Intent intent = new Intent();
                    intent.setClass(appContext, ContributionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", userId);
                    bundle.putString("hiddenRank", hiddenRank);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case R.id.iv_user_update_pf:
                    Intent it = new Intent(appContext, ProfileActivity.class);
                    Bundle bd = new Bundle();
                    bd.putInt("id",userId);
                    bd.putSerializable("pageInfo",userInfo);
                    it.putExtras(bd);
                    // Only the logged-in user's own card is opened for a result, with request code
                    // 512 through the host activity, so the result reaches that activity; other
                    // cards open the profile plainly.
                    if (userId == loginInfo.getUserId()) {
                        hostActivity.startActivityForResult(it, 512);
                    }else {
                        startActivity(it);
                    }
                    break;
                case R.id.tv_copy_uid:
                case R.id.tv_copy_uid1:
                    // Both copy buttons copy the same referee show id, and they do nothing when no
                    // page info was passed in.
                    if (userInfo != null)
                        copyToClipboard(userInfo.getReferee_showid() + "");
                    break;
            }
        }
    };

    /**
     * Replaces the primary clip with plain text and confirms with a top toast; it uses
     * getActivity, so it only works while attached.
     */
    private void copyToClipboard(String copyStr){
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("text", copyStr);
        clipboard.setPrimaryClip(clip);
        Utils.showToastTop("已复制ID");
    }

    /**
     * Looks up the header views, registers headClickListener on five of them and sizes the cover,
     * the head area and the nickname width.
     */
    private void bindViews(){
        coverImage = (ImageView) rootView.findViewById(R.id.iv_card_head_cover);
        headPortrait = (ImageView) rootView.findViewById(R.id.iv_user_head_portrait);
        ImageView updatePf = (ImageView) rootView.findViewById(R.id.iv_user_update_pf);
        followLayout = (RelativeLayout) rootView.findViewById(R.id.ll_follow_fans_visitant);
        headLayout = (LinearLayout) rootView.findViewById(R.id.ll_usercard_head_view);
        ImageView userGender = (ImageView) rootView.findViewById(R.id.iv_user_gender);
        nickName = (TextView) rootView.findViewById(R.id.tv_user_nick_name);
        TextView approveID  = (TextView) rootView.findViewById(R.id.tv_approve_id);
        LinearLayout userInfo = (LinearLayout) rootView.findViewById(R.id.ll_user_info);
        TextView signature = (TextView) rootView.findViewById(R.id.tv_user_signature);
        RelativeLayout anchorStateLayout = (RelativeLayout) rootView.findViewById(R.id.rlv_anchor_state);
        ImageView anchorStateImageView = (ImageView) rootView.findViewById(R.id.iv_anchor_state);
        RelativeLayout clothLayout = (RelativeLayout) rootView.findViewById(R.id.rl_cloth);
        ImageView clothImage = (ImageView) rootView.findViewById(R.id.iv_user_cloth);
        ImageView clothLight = (ImageView) rootView.findViewById(R.id.iv_cloth_light);
        LinearLayout userCardTabLayout = (LinearLayout) rootView.findViewById(R.id.ll_user_card_tab);


        LinearLayout consumptionID  = (LinearLayout) rootView.findViewById(R.id.ll_id_consumption);
        LinearLayout consumptionID1  = (LinearLayout) rootView.findViewById(R.id.ll_id_consumption1);
        TextView consumption  = (TextView) rootView.findViewById(R.id.tv_user_consumption);
        TextView consumption1  = (TextView) rootView.findViewById(R.id.tv_user_consumption1);
        TextView showId  = (TextView) rootView.findViewById(R.id.tv_user_id);
        TextView showId1  = (TextView) rootView.findViewById(R.id.tv_user_id1);
        copyUidView  = (TextView) rootView.findViewById(R.id.tv_copy_uid);
        copyUidView1 = (TextView) rootView.findViewById(R.id.tv_copy_uid1);

        {
            followLayout.setOnClickListener(headClickListener);
            headPortrait.setOnClickListener(headClickListener);
            updatePf.setOnClickListener(headClickListener);
            copyUidView.setOnClickListener(headClickListener);
            copyUidView1.setOnClickListener(headClickListener);
        }

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) coverImage.getLayoutParams();
        // Cover height keeps a 360:187 ratio to the screen width, and multiplying before dividing
        // keeps precision: 1080 * 187 / 360 = 561.
        params.height = DisplayUtils.getScreenWidth() * 187 / 360;
        coverImage.setLayoutParams(params);

        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
        // Places the head area below the status bar plus 50 dp.
        params2.topMargin = StatusBarUtils.getStatusBarHeight() + DisplayUtils.dp2px(50);
        headLayout.setLayoutParams(params2);

        int nameMaxWidth = screenWidth - DisplayUtils.dp2px(nameMarginDp);
        nickName.setMaxWidth(nameMaxWidth);
    }

    /**
     * All four tabs share tabClickListener, so every click it gets matches one of its cases.
     */
    private void bindTabListeners(){
        rootView.findViewById(R.id.user_card_attention_tab).setOnClickListener(tabClickListener);
        rootView.findViewById(R.id.user_card_photo_tab).setOnClickListener(tabClickListener);
        rootView.findViewById(R.id.user_card_archive_tab).setOnClickListener(tabClickListener);
        rootView.findViewById(R.id.user_card_fans_tab).setOnClickListener(tabClickListener);
    }

    /**
     * A click on the tab already selected returns before the listener is told. Otherwise all four
     * tabs are restyled so exactly one is highlighted, and then the host gets the new index.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.user_card_attention_tab:
                    if (currentTab == 1)return;
                    currentTab = 1;
                    updateTabState(R.id.user_card_attention_tab,true);
                    updateTabState(R.id.user_card_photo_tab,false);
                    updateTabState(R.id.user_card_archive_tab,false);
                    updateTabState(R.id.user_card_fans_tab,false);
                    break;
                case R.id.user_card_photo_tab:
                    if (currentTab == 2)return;
                    currentTab = 2;
                    updateTabState(R.id.user_card_attention_tab,false);
                    updateTabState(R.id.user_card_photo_tab,true);
                    updateTabState(R.id.user_card_archive_tab,false);
                    updateTabState(R.id.user_card_fans_tab,false);
                    break;
                case R.id.user_card_archive_tab:
                    if (currentTab == 3)return;
                    currentTab = 3;
                    updateTabState(R.id.user_card_attention_tab,false);
                    updateTabState(R.id.user_card_photo_tab,false);
                    updateTabState(R.id.user_card_archive_tab,true);
                    updateTabState(R.id.user_card_fans_tab,false);
                    break;
                case R.id.user_card_fans_tab:
                    if (currentTab == 4)return;
                    currentTab = 4;
                    updateTabState(R.id.user_card_attention_tab,false);
                    updateTabState(R.id.user_card_photo_tab,false);
                    updateTabState(R.id.user_card_archive_tab,false);
                    updateTabState(R.id.user_card_fans_tab,true);
                    break;
            }
            if (listener != null){
                listener.onTabSelected(currentTab);
            }
        }
    };

    /**
     * Each tab layout holds an underline, a count and a title under the same inner ids, which lets
     * one method style any of the tabs; the tab is also forced visible.
     */
    private void updateTabState(int tabId, boolean select){
        View tab = rootView.findViewById(tabId);
        ImageView bottomLine = (ImageView) tab.findViewById(R.id.iv_tab_category_bottom);
        TextView numTextView = (TextView) tab.findViewById(R.id.tv_card_head_show_num);
        TextView title = (TextView) tab.findViewById(R.id.tv_user_card_tab_category_title);

        tab.setVisibility(View.VISIBLE);

        int color = 0;
        if (select){
            color = Color.parseColor("#af41cf");
            bottomLine.setVisibility(View.VISIBLE);
        }else {
            color = Color.parseColor("#505050");
            // INVISIBLE rather than GONE keeps the underline's space, so the tab's height does not
            // change when it is deselected.
            bottomLine.setVisibility(View.INVISIBLE);
        }


        title.setTextColor(color);
        numTextView.setTextColor(color);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that implements the listener is told of tab selections and portrait clicks.
        if (context instanceof OnUserCardListener) {
            listener = (OnUserCardListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host hands the shown user's id, page info and hidden rank over as arguments, under
        // the keys that the screens opened from the header read.
        Bundle args = getArguments();
        // Without arguments, userId stays 0 and userInfo and hiddenRank stay null, so the copy
        // buttons do nothing.
        if (args != null) {
            userId = args.getInt("id");
            userInfo = (UserPageInfo) args.getSerializable("pageInfo");
            hiddenRank = args.getString("hiddenRank");
        }
        ImageLoader.getInstance(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is kept across view recreation, so bindViews runs only once and the views keep
        // their state.
        if (rootView != null) {
            return rootView;
        }

        rootView = inflater.inflate(R.layout.fragment_user_card_header_view, container, false);
        // The host must be a BaseActivity, or this cast throws.
        hostActivity = (BaseActivity) getActivity();
        appContext = hostActivity.getApplicationContext();
        // Set before bindViews, which computes the nickname width from it.
        screenWidth = DisplayUtils.getScreenWidth();
        // Loaded once here; a click on the edit icon compares the shown user with it.
        loginInfo = UserInfoManager.loadLoginInfo(appContext);
        bindViews();
        bindTabListeners();
        return rootView;


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so a detached fragment no longer calls back into its old host.
        listener = null;
    }
}
