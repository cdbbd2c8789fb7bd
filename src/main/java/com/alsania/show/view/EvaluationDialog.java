/*
 * A dialog with a star rating that sends the chosen score and the PK id in one JSON POST. A flag
 * blocks a second send while a reply is pending. The dialog closes on a zero code and shows the
 * server message otherwise.
 */
package com.alsania.show.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.utils.Utils;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;
import com.taltatec.request.HttpHelper;

import java.util.HashMap;

/**
 * Asks the PK's MVP to rate the PK that just ended, one to five stars. The rating is sent once;
 * the dialog closes when the server has taken it.
 */
public class EvaluationDialog extends Dialog {

    private final int pkId;
    /**
     * Set before the request and cleared in its reply, so repeated taps send only one request and
     * a failed one can be retried.
     */
    private boolean submitting = false;

    public EvaluationDialog(Context context, int pkId) {
        super(context);
        this.pkId = pkId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_room_notice);
        ((TextView) findViewById(R.id.tv_room_notice_title)).setText(R.string.room_pk_evaluation_title);
        findViewById(R.id.tv_room_notice_content).setVisibility(View.GONE);
        final RatingBar ratingBar = (RatingBar) findViewById(R.id.rb_room_notice_rating);
        ratingBar.setVisibility(View.VISIBLE);
        // Starts at five stars, so tapping submit without touching the bar sends 5.
        ratingBar.setRating(5);
        Button submit = (Button) findViewById(R.id.btn_room_notice_confirm);
        submit.setText(R.string.room_pk_evaluation_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The float rating is rounded to an int and held at 1 or more. For example, 3.5
                // gives 4 and 0 gives 1.
                submit(Math.max(1, Math.round(ratingBar.getRating())));
            }
        });
    }

    private void submit(int score) {
        if (submitting) {
            return;
        }
        submitting = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("pkId", pkId);
        params.put("score", score);
        HttpHelper.postJsonRequest("/v2/ygames/pk/evaluate", params).subscribe(new ApiObserver() {
            @Override
            public void onResult(int code, String message, BaseResponse response) {
                // Cleared before the code is checked, so after an error the same dialog can submit
                // again.
                submitting = false;
                if (code == 0) {
                    Utils.showAppToastRes(R.string.room_pk_evaluation_done);
                    dismiss();
                } else {
                    Utils.showAppToastMessage(message);
                }
            }
        });
    }
}
