/*
 * Shows a privacy settings screen with five permission rows: phone state, camera, external storage
 * write, audio recording and fine location. Each row has a label saying whether that permission is
 * currently granted. init looks up the views, wires every clickable one to onClick, then fills the
 * labels through refreshPermissionStates. onActivityResult repeats that refresh when request 10000
 * comes back cancelled. Tapping a permission row sends the user to the app's system settings
 * through SettingsDialog instead of asking for the permission in-app; the other rows close the
 * screen, open the clause page or start RemoveAccountActivity.
 */
package com.alsania.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.q.permission.SettingsDialog;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;

/**
 * 隐私设置
 */
public class PrivacySetActivity extends BaseActivity implements View.OnClickListener {

    private Button backButton;
    private TextView titleView;
    private RelativeLayout titleLayout;
    private RelativeLayout phoneLayout;
    private RelativeLayout cameraLayout;
    private RelativeLayout fileStoreLayout;
    private RelativeLayout recordAudioLayout;
    private RelativeLayout locationLayout;
    private TextView phoneStateText;
    private TextView cameraStateText;
    private TextView fileStoreStateText;
    private TextView recordAudioStateText;
    private TextView locationStateText;
    private TextView ruleText;
    private ImmersiveStatusBar statusBar;
    private RelativeLayout removeAccountLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_set);
        StatusBarUtils.setTransparentMarginTop(this, null);
        init();
        // statusBar is only assigned inside init(), so this call has to come after init(); moved
        // above it, it would receive null.
        StatusBarUtils.applyStatusBarColor(this, statusBar, R.color.WhiteColor, true);
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    public void init() {
        titleLayout = (RelativeLayout) findViewById(R.id.btn_title_relative);
        backButton = (Button) findViewById(R.id.btn_nav_left);
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        phoneLayout = (RelativeLayout) findViewById(R.id.rl_phone);
        phoneStateText = (TextView) findViewById(R.id.tv_phone_state);
        cameraLayout = (RelativeLayout) findViewById(R.id.rl_camera);
        cameraStateText = (TextView) findViewById(R.id.tv_camera_state);
        fileStoreLayout = (RelativeLayout) findViewById(R.id.rl_file_store);
        fileStoreStateText = (TextView) findViewById(R.id.tv_file_store_state);
        recordAudioLayout = (RelativeLayout) findViewById(R.id.rl_record_audio);
        recordAudioStateText = (TextView) findViewById(R.id.tv_record_audio_state);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_location);
        locationStateText = (TextView) findViewById(R.id.tv_location_state);
        ruleText = (TextView) findViewById(R.id.tv_rule);
        statusBar = (ImmersiveStatusBar) findViewById(R.id.status_bar);

        // The title bar gets a white background and a black back icon, matching the white status
        // bar colour applied in onCreate.
        titleLayout.setBackgroundColor(getResources().getColor(R.color.WhiteColor));
        backButton.setBackgroundResource(R.drawable.juvenile_left_icon_black);
        backButton.setOnClickListener(this);
        titleView.setText(R.string.privacy_set);
        phoneLayout.setOnClickListener(this);
        cameraLayout.setOnClickListener(this);
        fileStoreLayout.setOnClickListener(this);
        recordAudioLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        ruleText.setOnClickListener(this);
        removeAccountLayout = (RelativeLayout) findViewById(R.id.rl_remove_account);
        // Every clickable view in this screen uses the activity itself as its listener, so each
        // new row also needs a case in onClick's switch, or its taps do nothing.
        removeAccountLayout.setOnClickListener(this);
        // 更新状态
        refreshPermissionStates();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The labels are re-read only when request code 10000 returns RESULT_CANCELED, which is
        // the result from an activity that never calls setResult. Any other code or result leaves
        // the labels as they were until init runs again.
        if (resultCode == RESULT_CANCELED && requestCode == 10000) {
            refreshPermissionStates();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nav_left:
                finish();
                break;
            case R.id.tv_rule:
                // Only the clause link has this double-tap guard, so two quick taps open a single
                // clause page; the permission rows have no such guard.
                if (Utils.isDoubleClick()) {
                    return;
                }
                openPrivacyClause();
                break;
            case R.id.rl_phone:
            case R.id.rl_camera:
            case R.id.rl_file_store:
            case R.id.rl_record_audio:
            case R.id.rl_location:
                // All five permission rows fall through to one call, so which row was tapped is
                // not passed on; the user picks the permission inside the settings screen.
                SettingsDialog.openAppSettings(this);
                break;
            case R.id.rl_remove_account:
                startActivity(new Intent(this, RemoveAccountActivity.class));
                break;
        }
    }

    /**
     * 打开隐私条款
     */
    private void openPrivacyClause(){
        // HtmlDisplayActivity gets three extras: a title, a currentType of 2 and the page URL.
        Intent intent = new Intent(PrivacySetActivity.this, HtmlDisplayActivity.class);
        intent.putExtra("title", "条款");
        intent.putExtra("currentType", 2);
        intent.putExtra("url", "https://pics.liveapp.example/mobile/app/clause.html");
        startActivity(intent);
    }

    /**
     * 刷新权限设置状态
     */
    private void refreshPermissionStates() {
        // Runtime permissions and Activity.checkSelfPermission exist only from API 23 (M). Below
        // that the whole block is skipped and the labels keep the text from the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 电话
            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Any result other than PERMISSION_GRANTED shows to_set_up, and a grant shows
                // opened; the four checks that follow use the same pattern.
                phoneStateText.setText(R.string.to_set_up);
            } else {
                phoneStateText.setText(R.string.opened);
            }
            //相机
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                cameraStateText.setText(R.string.to_set_up);
            } else {
                cameraStateText.setText(R.string.opened);
            }
            //存储
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                fileStoreStateText.setText(R.string.to_set_up);
            } else {
                fileStoreStateText.setText(R.string.opened);
            }
            //录音
            if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                recordAudioStateText.setText(R.string.to_set_up);
            } else {
                recordAudioStateText.setText(R.string.opened);
            }
            //定位
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                locationStateText.setText(R.string.to_set_up);
            } else {
                locationStateText.setText(R.string.opened);
            }
        }
    }
}
