/*
 * Fills the shared room notice layout with the lock title and either the given text or a
 * remaining-time line. The remaining time is in seconds. onCreate shows its starting value, and
 * onStart starts a one-second CountDownTimer that refreshes the line and dismisses the dialog at
 * zero; onStop cancels that timer. The countdown runs only when there is no custom text and the
 * duration is positive.
 */
package com.alsania.show.view;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rendalio.ui.R;

import org.json.JSONObject;

import java.util.Locale;

/**
 * Tells the anchor that PK is locked for the room. With a remaining ban time it counts down to
 * the unlock and closes itself when the time is up; the room's lock message may carry its own
 * text ("text") and the remaining time ("bannedDuration", seconds).
 */
public class PkLockDialog extends Dialog {

    private final String text;
    /**
     * Remaining lock time in seconds, as received; 0 when the JSON is null.
     */
    private final long bannedDuration;
    private TextView contentView;
    private CountDownTimer countDownTimer;

    public PkLockDialog(Context context, long bannedDuration) {
        this(context, null, bannedDuration);
    }

    public PkLockDialog(Context context, JSONObject dataJson) {
        // A null dataJson yields no text and zero seconds.
        this(context, dataJson == null ? null : dataJson.optString("text"),
                dataJson == null ? 0L : dataJson.optLong("bannedDuration"));
    }

    private PkLockDialog(Context context, String text, long bannedDuration) {
        super(context);
        this.text = text;
        this.bannedDuration = bannedDuration;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Comes before setContentView, because window features must be requested before the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_room_notice);
        ((TextView) findViewById(R.id.tv_room_notice_title)).setText(R.string.room_pk_lock_title);
        contentView = (TextView) findViewById(R.id.tv_room_notice_content);
        Button confirm = (Button) findViewById(R.id.btn_room_notice_confirm);
        confirm.setText(R.string.positive);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Custom text wins over the countdown, and onStart checks the same condition, so no timer
        // runs in that case.
        if (!TextUtils.isEmpty(text)) {
            contentView.setText(text);
        } else {
            // Seconds are turned into milliseconds to match what onTick passes to showRemain.
            showRemain(bannedDuration * 1000L);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (TextUtils.isEmpty(text) && bannedDuration > 0) {
            // Ticks every 1000 ms over the full duration; for example, 90 s gives about 90
            // updates.
            countDownTimer = new CountDownTimer(bannedDuration * 1000L, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    showRemain(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // Closes the dialog when the lock time is over.
                    dismiss();
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            // Cancelled when the dialog stops, so no tick updates or dismisses a hidden dialog.
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void showRemain(long millis) {
        // Truncates to whole seconds and clamps negative values to 0.
        long seconds = Math.max(0L, millis / 1000L);
        // For example, 3725 s gives 01:02:05; Locale.US keeps the digits ASCII.
        String remain = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        contentView.setText(getContext().getString(R.string.room_pk_lock_remain, remain));
    }
}
