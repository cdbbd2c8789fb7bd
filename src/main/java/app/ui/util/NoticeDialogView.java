/*
 * Builds and shows a centred popup with an optional title, a message, an optional left button and
 * a right button, then reports the pressed button through a BooleanCallback. The constructor only
 * configures cancellation; show must then be called to inflate and display the layout. A click
 * dismisses the popup before the callback runs, with the left button mapped to false and the right
 * to true.
 */
package app.ui.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sssp.sjchat.R;

public class NoticeDialogView implements View.OnClickListener {

    private PopupDialog dialog;
    private Context context;
    private BooleanCallback listener;

    private TextView titleText, noteText;
    private Button leftButton, rightButton;
    private View divider;

    public NoticeDialogView(Context context, BooleanCallback callback, boolean isCancelable) {
        this.context = context;
        listener = callback;
        dialog = new PopupDialog();
        // The same flag controls both the back key and touches outside the popup.
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCancelable);
    }

    public void show(String title, String msg, String left_btn, int left_btn_color, String right_btn, int right_btn_color) {
        // A fresh view is inflated on each call, so the field references always point at the view
        // that was shown last.
        View view = View.inflate(context, R.layout.sj_custom_notice_dialog, null);
        noteText = (TextView) view.findViewById(R.id.tv_custom_notice_dialog_note);
        titleText = (TextView) view.findViewById(R.id.tv_custom_notice_dialog_title);
        leftButton = (Button) view.findViewById(R.id.btn_custom_notice_dialog_left);
        rightButton = (Button) view.findViewById(R.id.btn_custom_notice_dialog_right);
        divider = view.findViewById(R.id.btn_line);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) noteText.getLayoutParams();
        // With no title, the title is hidden, the message moves 23 dp down from the top and grows
        // to 17 dp text.
        if (TextUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
            params.topMargin = CommonUtils.dipToPx(23);
            noteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        } else {
            titleText.setText(title);
        }
        noteText.setText(msg);
        // Without left text, the left button and its divider disappear and only the right button
        // remains.
        if (TextUtils.isEmpty(left_btn)) {
            leftButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            leftButton.setText(left_btn);
            leftButton.setTextColor(left_btn_color);
            leftButton.setOnClickListener(this);
        }
        // The right button is always shown and wired, even for an empty label.
        rightButton.setText(right_btn);
        rightButton.setTextColor(right_btn_color);
        rightButton.setOnClickListener(this);
        dialog.showDialog(context, view, 1, Gravity.CENTER, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, R.style.new_anim_scale_inout_style);
    }

    @Override
    public void onClick(View v) {
        boolean flag = false;
        // Any id other than the two buttons also yields false.
        if (v.getId() == R.id.btn_custom_notice_dialog_left) {
            flag = false;
        } else if (v.getId() == R.id.btn_custom_notice_dialog_right) {
            flag = true;
        }
        // Dismissed before the callback, so the listener can open another dialog safely.
        dialog.dismiss();
        if (listener != null)
            listener.onResult(flag);
    }
}
