/*
 * Starts a live view at launch: initializes AppContext with a license string, inflates the layout,
 * stretches the living view to the full screen height and starts it with a default LiveConfig.
 */
package com.dravanex;

import android.os.Bundle;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.AppContext;
import com.stream.core.LiveConfig;
import com.media.laifeng.user.UserLivingView;
import com.u.utils.DisplayUtils;

public class DravaNexMainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String sn="weilian_20210528_20220630_com.hongren.ui_4.0.2.4.licbag";
        // AppContext is initialized first, before the layout is inflated and its living view is
        // started.
        AppContext.getInstance().init(getApplication(),sn,true);
        setContentView(R.layout.activity_main);
        UserLivingView viewById = (UserLivingView) findViewById(R.id.user_living_view);
        // The cast requires the view's parent to be a RelativeLayout; any other parent type makes
        // it throw ClassCastException here.
        RelativeLayout.LayoutParams layoutParamsEdit = (RelativeLayout.LayoutParams) viewById.getLayoutParams();
        layoutParamsEdit.height = DisplayUtils.getScreenHeight();
        viewById.startLiving(new LiveConfig());
        viewById.setLivingStartListener(new UserLivingView.LivingStartListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(int code) {

            }

            @Override
            public void onStop() {

            }
        });
    }
}
