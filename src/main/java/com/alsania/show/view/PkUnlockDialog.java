/*
 * Shows the unlock title and the given text in the shared room notice layout, with one confirm
 * button that closes the dialog. It keeps no timer or other state.
 */
package com.alsania.show.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.rendalio.ui.R;

/**
 * Tells the anchor that the room's PK lock has been lifted, with the text the room message gave.
 */
public class PkUnlockDialog extends Dialog {

    private final String text;

    public PkUnlockDialog(Context context, String text) {
        super(context);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_room_notice);
        ((TextView) findViewById(R.id.tv_room_notice_title)).setText(R.string.room_pk_unlock_title);
        ((TextView) findViewById(R.id.tv_room_notice_content)).setText(text);
        Button confirm = (Button) findViewById(R.id.btn_room_notice_confirm);
        confirm.setText(R.string.positive);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
