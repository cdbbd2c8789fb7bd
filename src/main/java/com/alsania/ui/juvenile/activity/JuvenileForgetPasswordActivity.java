/*
 * Shows a static screen titled with the forget-password string, whose prompt text comes from
 * SupervisionConfig.getEmailText and whose back button only finishes the activity.
 */
package com.alsania.ui.juvenile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.juvenile.helper.SupervisionConfig;

public class JuvenileForgetPasswordActivity extends BaseActivity {

    private TextView navTitle, navLeftButton, promptText;

    @Override
    public void init() {
        navTitle = (TextView) findViewById(R.id.tv_nav_title);
        navTitle.setText(R.string.juvenile_forget_password_title);
        navLeftButton = (TextView) findViewById(R.id.btn_nav_left);
        navLeftButton.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        navLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        promptText = (TextView) findViewById(R.id.tv_prompt);
        // The prompt is whatever SupervisionConfig.getEmailText returns for this context, and it
        // is set once in init.
        promptText.setText(SupervisionConfig.getEmailText(this));
    }

    @Override
    public void refresh(Object... params) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.juvenile_forget_password_activity_layout);
        init();
    }

}
