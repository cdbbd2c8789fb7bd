/*
 * Lays out in code a 120 dp square cover picture with a text button centred below it. attach must
 * be called before the button does anything: a click only calls showStartButton on the attached
 * start-live view. While no start-live view is attached, a click does nothing. The cover image
 * view is a public field, so other code can set its picture directly.
 */
package com.alsania.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.ui.show.AudioShowActivity;

/**
 * The panel of the start-live screen that shows the anchor's room cover (avatarBack); its done
 * button closes the panel and brings back the start button.
 */
public class ChangeMasterAvatarView extends RelativeLayout {

    /** The room cover picture; the start-live screen sets it when a new cover is chosen. */
    public ImageView avatarBack;
    private TextView doneButton;
    private AudioShowActivity activity;
    private StartLiveView startLiveView;

    public ChangeMasterAvatarView(Context context) {
        super(context);
        init(context);
    }

    public ChangeMasterAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        avatarBack = new ImageView(context);
        // CENTER_CROP fills the square and cuts off the excess of a cover that is not square.
        avatarBack.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The generated id lets the done button be placed below the picture with the BELOW rule.
        avatarBack.setId(generateViewId());
        int size = (int) (120 * density);
        LayoutParams avatarParams = new LayoutParams(size, size);
        avatarParams.addRule(CENTER_HORIZONTAL);
        addView(avatarBack, avatarParams);
        doneButton = new TextView(context);
        doneButton.setText("完成");
        doneButton.setGravity(Gravity.CENTER);
        int padding = (int) (12 * density);
        doneButton.setPadding(padding, padding, padding, padding);
        LayoutParams doneParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        doneParams.addRule(CENTER_HORIZONTAL);
        doneParams.addRule(BELOW, avatarBack.getId());
        addView(doneButton, doneParams);
        doneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against a click that comes before attach.
                if (startLiveView != null) {
                    startLiveView.showStartButton();
                }
            }
        });
    }

    /** Ties the panel to the room and to the start-live screen it belongs to. */
    public void attach(AudioShowActivity activity, StartLiveView startLiveView) {
        // Calling attach again replaces the earlier references.
        this.activity = activity;
        this.startLiveView = startLiveView;
    }
}
