/*
 * Shows whether juvenile mode is on for the logged-in user and offers buttons to change its state
 * or its password. init binds the views and click handlers once. onResume rereads the stored login
 * info each time the screen returns and fills every text for the on or off case, so the display
 * follows any update to that info made while the screen was hidden.
 */
package com.alsania.ui.juvenile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.helper.SupervisionConfig;
import com.alsania.utils.AppPreferences;

public class JuvenileStateActivity extends BaseActivity implements View.OnClickListener {

    private TextView navLeftButton;
    /**
     * Background drawable shows the mode state; onResume sets it.
     */
    private View stateView;
    private TextView stateText;
    private TextView promptText1;
    private TextView promptText2;
    /**
     * Row holding promptText3; shown only while the mode is on.
     */
    private LinearLayout promptLayout4;
    private TextView promptText3;
    private TextView actionButton;
    private TextView changePasswordButton;

    @Override
    public void init() {
        navLeftButton = (TextView) findViewById(R.id.btn_nav_left);
        navLeftButton.setOnClickListener(this);
        stateView = findViewById(R.id.view_juvenile_mode_state);
        stateText = findViewById(R.id.tv_juvenile_mode_state);
        promptText1 = findViewById(R.id.tv_juvenile_mode_prompt_1);
        promptText2 = findViewById(R.id.tv_juvenile_mode_prompt_2);
        promptLayout4 = findViewById(R.id.ll_juvenile_prompt_4);
        promptText3 = findViewById(R.id.tv_juvenile_mode_prompt_4);
        actionButton = findViewById(R.id.tv_juvenile_mode_action);
        actionButton.setOnClickListener(this);
        changePasswordButton = findViewById(R.id.tv_juvenile_mode_change_password);
        changePasswordButton.setOnClickListener(this);
        // The app name comes from the com.taltatec resource package, not from com.rendalio.ui.R.
        promptText3.setText(String.format(getString(R.string.juvenile_mode_prompt_4), getString(com.taltatec.R.string.app_name)));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.tv_juvenile_mode_action:
                Intent intent = new Intent(this, JuvenileChangeStateActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_juvenile_mode_change_password:
                intent = new Intent(this, JuvenileChangePasswordActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.juvenile_state_activity_layout);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LoginResultInfo loginInfo = AppPreferences.loadLoginInfo(this);
        // A switch value of 1 selects the "on" layout; any other value selects "off".
        if (loginInfo.getSpvswitch() == 1) {
            stateView.setBackgroundResource(R.drawable.juvenile_mode_state_open);
            stateText.setText(R.string.juvenile_mode_state_open);
            // The format arguments go in this order: last hour, first hour, app name. The "off"
            // branch uses the same order with a different template.
            promptText1.setText(String.format(getString(R.string.juvenile_mode_prompt_close), SupervisionConfig.getLastHour(), SupervisionConfig.getFirstHour(), getString(com.taltatec.R.string.app_name)));
            promptText2.setText(String.format(getString(R.string.juvenile_mode_prompt_2), SupervisionConfig.getMaxMins()));
            // The extra prompt row and the change-password button appear only while the mode is
            // on.
            promptLayout4.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.juvenile_mode_to_close);
            changePasswordButton.setVisibility(View.VISIBLE);
        } else {
            stateView.setBackgroundResource(R.drawable.juvenile_mode_state_closed);
            stateText.setText(R.string.juvenile_mode_state_closed);
            promptText1.setText(String.format(getString(R.string.juvenile_mode_prompt_open), SupervisionConfig.getLastHour(), SupervisionConfig.getFirstHour(), getString(com.taltatec.R.string.app_name)));
            promptText2.setText(String.format(getString(R.string.juvenile_mode_prompt_2), SupervisionConfig.getMaxMins()));
            promptLayout4.setVisibility(View.GONE);
            actionButton.setText(R.string.juvenile_mode_to_open);
            changePasswordButton.setVisibility(View.GONE);
        }

    }

    @Override
    public void refresh(Object... params) {

    }
}
