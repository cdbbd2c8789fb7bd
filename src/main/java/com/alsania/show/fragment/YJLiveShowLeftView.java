/*
 * A layout inside the audio show activity that holds an exit button; tapping it calls the
 * activity's handleBack.
 */
package com.alsania.show.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rendalio.ui.R;
import com.alsania.ui.show.AudioShowActivity;

public class YJLiveShowLeftView extends RelativeLayout {

    private AudioShowActivity activity;
    private ImageView exitButton;
    public YJLiveShowLeftView(AudioShowActivity activity) {
        super(activity);
        this.activity = activity;
        View.inflate(activity, R.layout.show_left_fragment_layout, this);
        initViews();
    }
    protected void initViews() {
        exitButton = (ImageView) findViewById(R.id.btn_live_exit);
        // The view holds no exit logic of its own, so whatever handleBack does applies to this
        // tap.
        exitButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.handleBack();
            }
        });
    }
}
