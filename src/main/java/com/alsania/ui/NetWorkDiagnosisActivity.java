/*
 * Runs a network diagnosis and shows its progress in on-screen text views. When the device is
 * online, init first fetches a JSON config from a fixed remote address. A statuscode of 0 with a
 * "urls" array under "data" makes TraceTask trace those entries. Any other response, or no
 * connection, starts a TraceTask without a domain list instead. onDestroy calls the current task's
 * cleanup method.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.netease.LDNetDiagnoService.LDNetUtil;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.alsania.Task.TraceTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkDiagnosisActivity extends BaseActivity {
    private Button backButton;
    private TextView titleView;
    private TextView resultView;
    private TextView infoView;
    private TextView copyButton;
    /**
     * Holds the task started last, so onDestroy can shut it down.
     */
    private TraceTask traceTask;

    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.network_diagnoseis);

        init();
    }

    private void requestDiagnosisConfig() {
        RequestParams rp = new RequestParams();
        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        BaseHttpRequest req = new BaseHttpRequest("https://pics.mediahost.example/test.json", rp, parser, this);
        req.sendGet(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest sender, Object parsedJsonObject) {
                handleDiagnosisConfig(parsedJsonObject);
            }
        });
    }

    /**
     * Starts a TraceTask with a null domain list, leaving its targets to TraceTask.
     */
    private void startLocalTrace() {
        infoView.setVisibility(View.VISIBLE);
        traceTask = new TraceTask(NetWorkDiagnosisActivity.this, null, resultView, infoView, copyButton);
        traceTask.doTask();
    }

    /**
     * For example, {"statuscode":0,"data":{"urls":["a","b"]}} yields the list [a, b] and a trace
     * of both. A non-object response, a non-zero status or a missing "data" object falls back to
     * startLocalTrace.
     */
    protected void handleDiagnosisConfig(Object parsedJsonObject) {
        if (parsedJsonObject instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) parsedJsonObject;
            int state = jsonObject.optInt("statuscode");
            JSONObject data = null;
            // The assignment inside the condition means "data" is only read once the status is 0.
            if (state == 0 && (data = jsonObject.optJSONObject("data")) != null) {
                JSONArray urls = data.optJSONArray("urls");
                ArrayList<String> domains = new ArrayList<String>();
                if (urls != null) {
                    for (int i = 0; i < urls.length(); i++) {
                        try {
                            String url = urls.getString(i);
                            domains.add(url);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // With status 0 but a missing or empty urls array, no trace is started at all.
                    if (domains.size() > 0) {
                        infoView.setVisibility(View.VISIBLE);
                        traceTask = new TraceTask(NetWorkDiagnosisActivity.this, domains, resultView, infoView, copyButton);
                        traceTask.doTask();
                    }
                }
            } else {
                startLocalTrace();
            }
        } else {
            startLocalTrace();
        }
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        copyButton = (TextView) findViewById(R.id.tv_nav_right);
        copyButton.setText(R.string.menu_copy);
        resultView = (TextView) findViewById(R.id.tv_result);
        infoView = (TextView) findViewById(R.id.tv_cope_newwork_info);
        // Sets the "testing" look that infoView keeps until TraceTask updates it.
        infoView.setText(R.string.process_of_testing);
        infoView.setTextColor(getResources().getColor(R.color.BlackColor));
        infoView.setBackgroundResource(R.drawable.shape_cope_network_info_checking);

        titleView.setText(title);
        titleView.setSelected(true);

        backButton = (Button) findViewById(R.id.btn_nav_left);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Offline devices skip the remote config and trace straight away.
        if (LDNetUtil.isNetworkConnected(this)) {
            requestDiagnosisConfig();
        } else {
            startLocalTrace();
        }
    }

    @Override
    public void refresh(Object... params) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The task is null if the activity closes before any trace has started, for example while
        // the config request is still pending.
        if (traceTask != null) {
            traceTask.onDestory();
        }
    }
}
