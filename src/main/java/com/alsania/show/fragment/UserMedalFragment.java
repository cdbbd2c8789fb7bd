/*
 * A fragment that shows a user's medals in a list. Its adapter is set up for the signed-in user or
 * for someone else, depending on whether the stored login id equals fuid. onCreate reads fuid and
 * the login info through the hosting MedalMoreActivitys, and this must happen before initView
 * compares them. Medals are pushed in later through setMedals, and tapping a medal's show button
 * asks the activity to change it by operation code.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rendalio.ui.R;
import com.alsania.adapter.MedalAdapter2;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.UserMedal;
import com.alsania.ui.MedalMoreActivitys;
import com.alsania.utils.AppPreferences;

import java.util.ArrayList;

public class UserMedalFragment extends BaseFragment {
    /**
     * 1 when the viewer owns the medals and 2 for another user; chosen in initView and passed to
     * the adapter.
     */
    private int medalType=1;
    private int fuid;
    private ListView medalListView;
    private ArrayList<UserMedal> medals=new ArrayList<>();
    private MedalAdapter2 medalAdapter;
    private LoginResultInfo loginInfo;
    private MedalMoreActivitys medalActivity;

    /**
     * create is an alias of this factory, and both store fuid as the only argument.
     */
    public static UserMedalFragment newInstance(int fuid) {
        UserMedalFragment fragment = new UserMedalFragment();
        Bundle args = new Bundle();
        args.putInt("fuid",fuid);
        fragment.setArguments(args);
        return fragment;
    }

    public static UserMedalFragment create(int fuid) {
        return newInstance(fuid);
    }

    public UserMedalFragment() {
    }

    @Override
    protected void initView() {
        medalListView = (ListView) findViewById(R.id.lv_medal_user);
        MedalClickListener medalListener = new MedalClickListener();
        if (loginInfo.getUserId()==fuid){
            medalType = 1;
        }else {
            medalType = 2;
        }
        medalAdapter = new MedalAdapter2(getActivity(),medalType,medalListener);
        medalListView.setAdapter(medalAdapter);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.medal_user_layout, null);
    }
    /**
     * Passes the list and type straight to the adapter, so it may be called only after initView
     * has built it; the medals field is not updated.
     */
    public void setMedals(ArrayList<UserMedal> medals,int medalType){
        medalAdapter.setMedals(medals,medalType);
    }

    /**
     * 勋章类型监听事件
     */
    private class MedalClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.user_card_motoring_use1:
                case R.id.user_card_motoring_use2:{
                    // The clicked view's tag must hold the UserMedal it shows.
                    UserMedal medal = (UserMedal) v.getTag();
                    int medalId = medal.getMedalId();
                    int isShow = medal.getIsShow();
                    int operation=0;
                    // An isShow of 1 gives operation 2, 0 gives 1, and any other value gives 0.
                    switch (isShow){
                        case 1:
                            operation = 2;
                            break;
                        case 0:
                            operation = 1;
                            break;
                        default:
                            operation = 0;
                            break;
                    }
                    medalActivity.manageMedal(medalId, operation);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        fuid = args.getInt("fuid");
        // The host activity must be a MedalMoreActivitys, or the cast fails.
        medalActivity = (MedalMoreActivitys) getTaskActivity();
        loginInfo = AppPreferences.loadLoginInfo(medalActivity);
    }

    @Override
    public void onDataLoaded() {

    }

}
