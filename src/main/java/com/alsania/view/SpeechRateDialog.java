/*
 * Shows a non-cancelable dialog with speaking statistics fetched from the server: a title, the
 * speaking ratio, total time in hours and an image chosen by the ratio. The constructor starts the
 * request. When the reply arrives, successful data is bound, and then a 3-second countdown runs on
 * the confirm label whatever the outcome. Only the confirm button closes the dialog, and
 * dismissing it cancels the countdown.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.taltatec.request.HttpHelper;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说话比例弹窗
 */
public class SpeechRateDialog extends Dialog {

    private TextView confirmButton;
    private final TextView titleView;
    private final ImageView topImage;
    private final TextView speakingRatioView;
    private final TextView totalSecondsView;

    /**
     * Ticks about once a second over 3000 ms, and the label shows whole seconds left, truncated;
     * for example, 2400 ms shows 2s. onFinish drops the suffix and enables the button.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            confirmButton.setText("我知道了(" + millisUntilFinished / 1000 + "s)");
        }

        @Override
        public void onFinish() {
            confirmButton.setText("我知道了");
            confirmButton.setEnabled(true);
        }
    };

    public SpeechRateDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_anchor_speech_rate);
        confirmButton = (TextView) findViewById(R.id.tvConfirm);
        titleView = (TextView) findViewById(R.id.tvTitle);
        topImage = (ImageView) findViewById(R.id.ivTopImage);
        speakingRatioView = (TextView) findViewById(R.id.tvSpeakingRatio);
        totalSecondsView = (TextView) findViewById(R.id.tvTotalSeconds);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        getWindow().setGravity(Gravity.CENTER);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                countDownTimer.cancel();
            }
        });
        HttpHelper.getRequest("/v2/yrooms/show/info", new HashMap<>()).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String message, BaseResponse response) {
                if (code == 0) {
                    // Any exception from bindInfo, such as a missing key or a non-numeric
                    // speakingRatio, is caught and printed. Views set before the failure keep
                    // their new values.
                    try {
                        JSONObject obj = new JSONObject(response.getData());
                        bindInfo(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The countdown starts once the reply is handled, whether or not the code is 0 and
                // whether or not binding threw.
                countDownTimer.start();
            }
        });
    }

    private void bindInfo(JSONObject obj) throws JSONException {
        String speakingRatio = obj.getString("speakingRatio");
        String remark = obj.getString("remark");
        int totalSeconds = obj.getInt("totalSeconds");
        // For example, 5400 seconds gives 1.5, shown as 1.50h.
        float totalHours = totalSeconds / 3600.0f;
        confirmButton.setText("我知道了(3s)");
        if (remark != null) {
            titleView.setText(remark);
        }
        totalSecondsView.setText(String.format("%.2f", totalHours) + "h");
        speakingRatioView.setText(speakingRatio + "%");
        int ratio = Integer.valueOf(speakingRatio);
        // When totalSeconds is 0, the low image is kept whatever the ratio. Otherwise 90 and up
        // gives best, 70–89 better, 50–69 good and below 30 lowest, while 30–49 keeps low.
        int image = R.drawable.ic_anchor_speech_rate_low;
        if (totalSeconds != 0) {
            if (ratio >= 90) {
                image = R.drawable.ic_anchor_speech_rate_best;
            } else if (ratio >= 70) {
                image = R.drawable.ic_anchor_speech_rate_better;
            } else if (ratio >= 50) {
                image = R.drawable.ic_anchor_speech_rate_good;
            } else if (ratio < 30) {
                image = R.drawable.ic_anchor_speech_rate_lowest;
            }
        }
        topImage.setImageResource(image);
    }
}
