/*
 * Presents a bottom dialog with three tabs, each backed by a ViewerListDialogFragment child shown
 * in fl_dialog_list. selectedTab (1 to 3) is the shared state. A tab click changes it, restyles
 * all three tabs through updateTabStyles, then calls switchFragment to hide the current child and
 * add or show the next one. The children report viewer, ward and controlor counts back through
 * updateCounts. onCreate applies the dialog theme, and onActivityCreated sizes the window to full
 * width and 56% of screen height at the bottom.
 */
package com.alsania.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.rendalio.ui.R;

public class ViewerDialogFragment extends DialogFragment {

    private RelativeLayout viewerTab;
    private RelativeLayout wardTab;
    private RelativeLayout controlorTab;
    private TextView viewerText;
    private ImageView viewerIndicator;
    private TextView wardText;
    private ImageView wardIndicator;
    private TextView controlorText;
    private ImageView controlorIndicator;
    /**
     * Starts at 1 to match viewerFragment, the child added first in initViews.
     */
    private int selectedTab = 1;
    /**
     * Index 0, 1 and 2 belong to the viewer, ward and controlor tabs, and switchFragment registers
     * each child under its tag.
     */
    private String[] tabTags = new String[]{"ViewerFragment", "WardFragment", "ControlorFragment"};
    private ViewerListDialogFragment viewerFragment;
    private ViewerListDialogFragment wardFragment;
    private ViewerListDialogFragment controlorFragment;
    /**
     * The child now shown; switchFragment compares against it and hides it before showing another.
     */
    private BaseFragment currentFragment;
    private FragmentManager fragmentManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_yjliveshow_viewer, container);
        initViews(view);


        return view;
    }

    private void initViews(View view) {
        FrameLayout flDialogList = (FrameLayout) view.findViewById(R.id.fl_dialog_list);
        viewerTab = (RelativeLayout) view.findViewById(R.id.rl_dialog_viewer);
        viewerText = (TextView) view.findViewById(R.id.tv_dialog_viewer);
        viewerIndicator = (ImageView) view.findViewById(R.id.iv_dialog_viewer);

        wardTab = (RelativeLayout) view.findViewById(R.id.rl_dialog_ward);
        wardText = (TextView) view.findViewById(R.id.tv_dialog_ward);
        wardIndicator = (ImageView) view.findViewById(R.id.iv_dialog_ward);
        controlorTab = (RelativeLayout) view.findViewById(R.id.rl_dialog_controlor);
        controlorText = (TextView) view.findViewById(R.id.tv_dialog_controlor);
        controlorIndicator = (ImageView) view.findViewById(R.id.iv_dialog_controlor);

        // Each tab handler does nothing when its tab is already selected. Otherwise it updates
        // selectedTab before restyling, because updateTabStyles reads that field.
        viewerTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 1) {
                    selectedTab = 1;
                    updateTabStyles();
                    switchFragment(viewerFragment, tabTags[0]);
                }
            }
        });
        wardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 2) {
                    selectedTab = 2;
                    updateTabStyles();
                    switchFragment(wardFragment, tabTags[1]);
                }

            }
        });
        controlorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedTab != 3) {
                    selectedTab = 3;
                    updateTabStyles();
                    switchFragment(controlorFragment, tabTags[2]);
                }

            }
        });
        // Draws the first tab as selected and fills the labels with zeros until a child reports
        // real counts.
        updateTabStyles();
        updateCounts(0, 0, 0);

        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Types 3, 2 and 0 select viewers, ward and management lists per newInstance's doc. Only
        // the viewer child is added now; the other two are added on their first switchFragment
        // call.
        viewerFragment = ViewerListDialogFragment.newInstance(3);
        wardFragment = ViewerListDialogFragment.newInstance(2);
        controlorFragment = ViewerListDialogFragment.newInstance(0);
        currentFragment = viewerFragment;
        transaction.add(R.id.fl_dialog_list, currentFragment, tabTags[1]);
        transaction.commit();
    }

    /**
     * Does nothing when nextFragment is already current. A child not yet added is put into the
     * container under its tag; an added one is only shown again, keeping its list. Showing a
     * hidden child fires its onHiddenChanged, which reloads it from index 0.
     */
    private void switchFragment(BaseFragment nextFragment, String tag) {
        if(currentFragment!=nextFragment){
            FragmentTransaction transaction=fragmentManager.beginTransaction();
            if(!nextFragment.isAdded()){
                transaction.hide(currentFragment);
                transaction.add(R.id.fl_dialog_list,nextFragment,tag);
                transaction.show(nextFragment);
            }else{
                transaction.hide(currentFragment);
                transaction.show(nextFragment);
            }
            currentFragment=nextFragment;
            transaction.commit();
        }

    }

    /**
     * 更新tab切换的样式
     */
    private void updateTabStyles() {
        // The selected tab gets search_cancel_color, fake bold text and a visible indicator. The
        // other two get dialog_select_normal_color, normal weight and a GONE indicator. A
        // selectedTab outside 1 to 3 leaves all styles unchanged.
        if (selectedTab == 1) {
            viewerText.setTextColor(getActivity().getResources().getColor(R.color.search_cancel_color));
            wardText.setTextColor(getActivity().getResources().getColor(R.color.dialog_select_normal_color));
            controlorText.setTextColor(getActivity().getResources().getColor(R.color.dialog_select_normal_color));
            viewerText.getPaint().setFakeBoldText(true);
            wardText.getPaint().setFakeBoldText(false);
            controlorText.getPaint().setFakeBoldText(false);
            viewerIndicator.setVisibility(View.VISIBLE);
            wardIndicator.setVisibility(View.GONE);
            controlorIndicator.setVisibility(View.GONE);
        } else if (selectedTab == 2) {
            wardText.setTextColor(getActivity().getResources().getColor(R.color.search_cancel_color));
            viewerText.setTextColor(getActivity().getResources().getColor(R.color.dialog_select_normal_color));
            controlorText.setTextColor(getActivity().getResources().getColor(R.color.dialog_select_normal_color));
            wardText.getPaint().setFakeBoldText(true);
            viewerText.getPaint().setFakeBoldText(false);
            controlorText.getPaint().setFakeBoldText(false);
            wardIndicator.setVisibility(View.VISIBLE);
            viewerIndicator.setVisibility(View.GONE);
            controlorIndicator.setVisibility(View.GONE);
        } else if (selectedTab == 3) {
            controlorText.setTextColor(getActivity().getResources().getColor(R.color.search_cancel_color));
            viewerText.setTextColor(getActivity().getResources().getColor(R.color.dialog_select_normal_color));
            wardText.setTextColor(getActivity().getResources().getColor(R.color.dialog_select_normal_color));
            controlorText.getPaint().setFakeBoldText(true);
            viewerText.getPaint().setFakeBoldText(false);
            wardText.getPaint().setFakeBoldText(false);
            controlorIndicator.setVisibility(View.VISIBLE);
            viewerIndicator.setVisibility(View.GONE);
            wardIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * 设置观众、守护、管理的人数
     */
    public void updateCounts(int num1, int num2, int num3) {
        // Inserts each count into its format string resource; called here with zeros and later by
        // whichever child gets a reply.
        viewerText.setText(String.format(getActivity().getString(R.string.viewerlist_viewer), num1));
        wardText.setText(String.format(getActivity().getString(R.string.viewerlist_ward), num2));
        controlorText.setText(String.format(getActivity().getString(R.string.viewerlist_controlor), num3));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Window height is 56% of screen height, truncated: a 1920-pixel screen gives 1075.2,
        // which is cast to 1075.
        DisplayMetrics dm = getResources().getDisplayMetrics();// 获取屏幕的高/宽
        float height = dm.heightPixels * 0.56f;// screen percent 0.56f
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (int) height);// width , height
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is DialogFragment.STYLE_NORMAL, combined with the dialog_transparent theme.
        setStyle(0, R.style.dialog_transparent);
    }
}
