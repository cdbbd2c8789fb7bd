/*
 * Shows a user's medals in a list and turns taps on a medal's use buttons into medal operations on
 * the host activity. onCreate reads the target uid and the login info. initView compares the two
 * to pick user type 1 when the logged-in user's id equals the target uid, or 2 otherwise.
 * setMedals later fills the adapter that initView builds, so it must not be called before
 * initView.
 */
package com.alsania.show.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.rendalio.ui.R;
import com.alsania.adapter.MedalAdapter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.fragment.BaseFragment;
import com.alsania.show.bean.AnchorMedal;
import com.alsania.ui.MedalMoreActivitys;
import com.alsania.utils.UserInfoManager;

import java.util.ArrayList;

public class AnchorMedalFragment extends BaseFragment {
    private ListView listView;
    private MedalMoreActivitys activity;
    private LoginResultInfo loginInfo;
    private int targetUid;
    private int userType;
    private MedalAdapter adapter;
    private MedalUseClickListener clickListener;

    /**
     * The uid is stored under the fuid key and read back in onCreate.
     */
    public static AnchorMedalFragment newInstance(int targetUid) {
        AnchorMedalFragment fragment = new AnchorMedalFragment();
        Bundle args = new Bundle();
        args.putInt("fuid", targetUid);
        fragment.setArguments(args);
        return fragment;
    }

    public static AnchorMedalFragment create(int targetUid) {
        return newInstance(targetUid);
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_medal_sensation);
        clickListener = new MedalUseClickListener();
        if(loginInfo.getUserId() == targetUid){   //表明进入的是自己的勋章
            userType = 1;
        }else{
            userType = 2;
        }
        adapter = new MedalAdapter(getActivity(),userType,clickListener);
        listView.setAdapter(adapter);
    }

    @Override
    protected View createContentView() {
        return View.inflate(getTaskActivity(), R.layout.medal_sensation_layout  , null);
    }

    /**
     * The userType argument goes straight to the adapter and does not change the field that
     * initView set.
     */
    public void setMedals(ArrayList<AnchorMedal> anchorMedals,int userType){
        adapter.setMedals(anchorMedals,userType);
    }

    @Override
    public void onDataLoaded() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetUid = getArguments().getInt("fuid");
        // The host activity must be a MedalMoreActivitys, or this cast throws. That activity also
        // receives every medal operation.
        activity = (MedalMoreActivitys) getTaskActivity();
        loginInfo = UserInfoManager.loadLoginInfo(activity);
    }

    /**
     * Both use buttons run the same steps and need the clicked view's tag to hold an AnchorMedal.
     */
    private class MedalUseClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            int id = v.getId();
            AnchorMedal anchorMedal;
            switch (id){
                case R.id.user_card_motoring_use1:   //使用勋章/设置勋章
                    anchorMedal = (AnchorMedal) v.getTag();
                    int medalId = anchorMedal.getMedalId();
                    int isShow = anchorMedal.getIsShow();
                    int operateType = 2;    //默认为设置勋章
                    // isShow maps to operateType as follows: 1 gives 2, 0 gives 1, and any other
                    // value gives 0. A medal with isShow 0 is therefore sent to manageMedal with
                    // type 1.
                    if(isShow==1){  //证明正在使用
                        operateType = 2;
                    }else if(isShow == 0){
                        operateType = 1;
                    }else{
                        operateType = 0;
                    }
                    activity.manageMedal(medalId, operateType);
                    break;
                case R.id.user_card_motoring_use2:   //使用勋章/设置勋章
                    anchorMedal = (AnchorMedal) v.getTag();
                    int medalId2 = anchorMedal.getMedalId();
                    int isShow2 = anchorMedal.getIsShow();
                    int operateType2 = 2;    //默认为设置勋章
                    if(isShow2==1){  //证明正在使用
                        operateType2 = 2;
                    }else if(isShow2 == 0){
                        operateType2 = 1;
                    }else{
                        operateType2 = 0;
                    }
                    activity.manageMedal(medalId2, operateType2);
                    break;
            }
        }
    }
}
