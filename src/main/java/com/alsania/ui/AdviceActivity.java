/*
 * Runs one text-entry screen for several jobs, picked by the int extra type. Type 1 sends the
 * trimmed text as feedback through request 10031. Type 2 hands the text straight back to the
 * caller with result code 500. Type 3 saves it as the declaration for the aid extra through
 * request 10060 and returns it with result code 900 on success, and type 4 only changes the title.
 * The click handler stores the text in declaration before dispatching, and refresh reads that
 * field when the 10060 save succeeds.
 */
package com.alsania.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rendalio.ui.R;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.service.ServiceRequestManager;
import com.u.utils.DisplayUtils;
import com.alsania.utils.StatusBarUtils;
import com.alsania.utils.Utils;
import com.alsania.view.ImmersiveStatusBar;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class AdviceActivity extends BaseActivity {
    private EditText adviceEdit;
    private int aid;
    private String declaration;
    private int type;
    private ImmersiveStatusBar statusBar;

    /**
     * Empty or whitespace-only input stops here with a toast. Otherwise the request is queued with
     * the note and a fixed type of 1, and its answer arrives in refresh under id 10031.
     */
    private void sendAdvice() {
        String note = adviceEdit.getText().toString().trim();
        if (TextUtils.isEmpty(note)) {
            Toast.makeText(this, R.string.input_your_suggest, Toast.LENGTH_SHORT).show();
        } else {
            HashMap<Object, Object> map = new HashMap();
            map.put("note", note);
            map.put("type", Integer.valueOf(1));
            addTask(new RequestTask2(10031, map), this);
        }
    }

    @Override
    public void init() {
        TextView textView = (TextView) findViewById(R.id.tv_nav_title);
        Button btnLeft = (Button) findViewById(R.id.btn_nav_left);
        Button btnRight = (Button) findViewById(R.id.btn_nav_right);
        btnRight.setVisibility(View.VISIBLE);
        // The right button is sized to 17 by 27 dp here and gets its confirm drawable further
        // down.
        btnRight.getLayoutParams().height = DisplayUtils.dp2pxForContext(this, 17.0f);
        btnRight.getLayoutParams().width = DisplayUtils.dp2pxForContext(this, 27.0f);
        statusBar = findViewById(R.id.status_bar);
        adviceEdit = (EditText) findViewById(R.id.et_setting_advice);
        adviceEdit.setFocusable(true);
        adviceEdit.setFocusableInTouchMode(true);
        adviceEdit.requestFocus();
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        aid = intent.getIntExtra("aid", 0);
        // The declaration extra pre-fills the editor; when the extra is missing it is null and the
        // field shows as empty.
        declaration = intent.getStringExtra("declaration");
        adviceEdit.setText(declaration);
        // Types outside 1 to 4 leave the title as it is in the layout.
        switch (type) {
            case 1:
                textView.setText(R.string.opinion_retroaction);
                break;
            case 2:
            case 3:
                textView.setText(R.string.manifesto);
                break;
            case 4:
                textView.setText(R.string.report);
                break;
        }
        btnRight.setBackgroundResource(R.drawable.custom_navi_right_confirm);
        // Open the soft keyboard shortly after the layout is shown
        Executors.newSingleThreadScheduledExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                // toggleSoftInput flips the keyboard's current state rather than forcing it open,
                // so this relies on the keyboard still being hidden when the 200 ms delay ends.
                InputMethodManager imm = (InputMethodManager) AdviceActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200, TimeUnit.MILLISECONDS);
        ClickHandler clickHandler = new ClickHandler();
        btnLeft.setOnClickListener(clickHandler);
        btnRight.setOnClickListener(clickHandler);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.setting_advice);
        // The transparent margin is applied before init and the status bar colour after it,
        // because applyStatusBarColor needs the statusBar view that init looks up.
        StatusBarUtils.setTransparentMarginTop(this, null);
        init();
        StatusBarUtils.applyStatusBarColor(this, statusBar, R.color.navigationbar_bg, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void refresh(Object... objArr) {
        Utils.hideProgressDialog(this);
        // objArr[0] is the request id and objArr[1] the parsed response map. A null map skips all
        // handling, but the activity is still unregistered from ServiceRequestManager.
        int intValue = ((Integer) objArr[0]).intValue();
        HashMap hashMap = (HashMap) objArr[1];
        if (hashMap != null) {
            String str = (String) hashMap.get(ApiEndpoints.messageKey);
            Integer num = (Integer) hashMap.get(ApiEndpoints.statusCodeKey);
            if (intValue != 10031) {
                // A successful 10060 save returns the text captured at click time with result code
                // 900. A failed one shows the server message and keeps the screen open.
                if (intValue == 10060) {
                    if (num.intValue() == 0) {
                        Utils.showToastRes(this, R.string.change_success);
                        Intent intent = new Intent();
                        intent.putExtra("declaration", declaration);
                        setResult(900, intent);
                        finish();
                    } else {
                        Utils.showToastMessage(this, str);
                    }
                }
            } else if (num.intValue() == 0) {
                Toast.makeText(this, R.string.feedback_uploaded_success, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, getString(R.string.feedback_uploaded_faild) + str, Toast.LENGTH_SHORT).show();
            }
        }
        ServiceRequestManager.unregisterActivity(this);
    }

    private class ClickHandler implements View.OnClickListener {
        private ClickHandler() {
        }

        @Override
        public void onClick(View view) {
            // The text is read on every click, back included, so declaration holds the latest
            // trimmed input when refresh builds the 900 result.
            declaration = adviceEdit.getText().toString().trim();
            int id = view.getId();
            if (id != R.id.btn_nav_left) {
                if (id == R.id.btn_nav_right) {
                    switch (type) {
                        case 1:
                            sendAdvice();
                            return;
                        case 2:
                            Intent intent = new Intent();
                            intent.putExtra("declaration", declaration);
                            setResult(500, intent);
                            finish();
                            return;
                        // An empty declaration does nothing for type 3, while type 2 returns it
                        // even when it is empty.
                        case 3:
                            if (!TextUtils.isEmpty(declaration)) {
                                Utils.showDefaultProgressDialog(AdviceActivity.this);
                                HashMap hashMap = new HashMap();
                                hashMap.put("aid", Integer.valueOf(aid));
                                hashMap.put("declaration", declaration);
                                addTask(new RequestTask2(10060, hashMap), AdviceActivity.this);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
            } else {
                finish();
            }
        }
    }
}
