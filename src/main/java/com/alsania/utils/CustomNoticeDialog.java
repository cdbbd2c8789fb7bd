/*
 * Builds and shows a notice dialog with one or two buttons inside a DialogHelper, and reports the
 * user's choice as a boolean to the callback given at construction. The constructor fixes whether
 * back and outside taps may cancel. Each call to showNoticeDialog inflates a new layout, rebinds
 * the view fields to it and shows it, so the fields always refer to the most recently shown
 * dialog. A button click dismisses the dialog first and then calls onResult.
 */
package com.alsania.utils;

import com.u.utils.DisplayUtils;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.view.DialogHelper;

public class CustomNoticeDialog implements View.OnClickListener {

    private Context context;

    private TextView tv_note;
    private TextView tv_title;
    private Button leftBtn;
    private Button rightBtn;

    private View v_line;

    private BooleanCallback listener;

    private DialogHelper dialog;

    public CustomNoticeDialog(Context context, BooleanCallback listener,
                              boolean cancelable) {
        super();
        this.context = context;
        this.listener = listener;
        dialog = new DialogHelper();
        // The same flag drives both cancel settings, so a dialog that cannot be cancelled can be
        // closed only by one of its buttons.
        dialog.setCancelableAndTouchOutside(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    public DialogHelper getDialog() {
        return dialog;
    }

    public void showSimpleNotice(String title, String note, String leftTxt,
                                 String rightTxt, int rightTxtColor) {
        // leftTxt is not forwarded; null is passed instead, so this form always hides the left
        // button and divider and shows only the right button.
        showNoticeDialog(title, note, null, 0, rightTxt, rightTxtColor);
    }

    public void showNoticeDialog(String title, String note, String leftTxt,
                                 int leftTxtColor, String rightTxt, int rightTxtColor) {
        View v = View.inflate(context, R.layout.custom_notice_dialog, null);
        tv_note = (TextView) v.findViewById(R.id.tv_custom_notice_dialog_note);

        tv_title = (TextView) v
                .findViewById(R.id.tv_custom_notice_dialog_title);
        leftBtn = (Button) v.findViewById(R.id.btn_custom_notice_dialog_left);
        rightBtn = (Button) v.findViewById(R.id.btn_custom_notice_dialog_right);

        v_line = v.findViewById(R.id.btn_line);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv_note.getLayoutParams();
        // Without a title, the title view is hidden and the note is pushed down 23dp and set to
        // 17dp text, so it takes the title's place.
        if (TextUtils.isEmpty(title)) {
            tv_title.setVisibility(View.GONE);
            lp.topMargin = DisplayUtils.dp2pxForContext(context, 23);
            tv_note.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f);
        } else {
            tv_title.setText(title);
        }
        tv_note.setText(note);

        // The left button and its divider line are shown or hidden together; with an empty
        // leftTxt, leftTxtColor is ignored.
        if (TextUtils.isEmpty(leftTxt)) {
            leftBtn.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
        } else {
            leftBtn.setVisibility(View.VISIBLE);
            v_line.setVisibility(View.VISIBLE);
            leftBtn.setText(leftTxt);
            leftBtn.setTextColor(leftTxtColor);
            leftBtn.setOnClickListener(this);
        }
        rightBtn.setText(rightTxt);
        rightBtn.setTextColor(rightTxtColor);
        rightBtn.setOnClickListener(this);

        dialog.showDialog(context, v, 1f, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.new_anim_scale_inout_style);
    }

    @Override
    public void onClick(View v) {
        // The right button id and the upgrade-dialog id give true; any other clicked view, such as
        // the left button, gives false.
        boolean result = false;
        switch (v.getId()) {
            case R.id.btn_custom_notice_dialog_right:
            case R.id.btn_upgrade_dialog:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        // The dialog closes before the listener runs, so the callback sees it already dismissed; a
        // null listener just closes the dialog.
        dialog.dismissIfShowing();
        if (listener != null)
            listener.onResult(result);
    }

}
