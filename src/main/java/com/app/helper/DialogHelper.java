/*
 * Builds three dialogs as static helpers: a banned-account notice, a confirmation for clearing
 * beauty settings, and a user agreement prompt. Layouts are inflated here and shown through the
 * view-package DialogHelper, whose dismissIfShowing the buttons call. Button results reach the
 * caller through BooleanCallback. After the banned notice is shown, stored account tokens are
 * cleared.
 */
package com.app.helper;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.q.live.SobotChatManager;
import com.rendalio.ui.R;
import com.alsania.provider.servicecenter.ServiceCenterManager;
import com.alsania.utils.BooleanCallback;
import com.u.utils.DisplayUtils;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogHelper {

    /**
     * msg must be a JSON object holding showid, reason and duetime, and optString turns any
     * missing key into an empty string. Invalid JSON returns without showing the dialog or
     * clearing tokens.
     */
    public static void showAccountBannedDialog(final Activity activity, String msg) {
        if (!Utils.isContextValid(activity))
            return;
        String showid;
        String reason;
        String duetime;
        try {
            JSONObject jsonObject = new JSONObject(msg);
            showid = jsonObject.optString("showid");
            reason = jsonObject.optString("reason");
            duetime = jsonObject.optString("duetime");
            jsonObject.optString("official_qq");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        View viewtag = LayoutInflater.from(activity).inflate(R.layout.show_account_banned_dialog, null);
        TextView tvbegin = viewtag.findViewById(R.id.tv_submit);
        TextView tv2 = viewtag.findViewById(R.id.tv_account_banned_msg1);
        TextView tv3 = viewtag.findViewById(R.id.tv_account_banned_msg2);
        TextView tv4 = viewtag.findViewById(R.id.tv_account_banned_msg3);
        TextView tv5 = viewtag.findViewById(R.id.tv_account_banned_msg4);
        tv2.setText(String.format(Utils.getStringById(R.string.off_number_id), showid));
        tv3.setText(String.format(Utils.getStringById(R.string.off_number_reason), reason));
        tv4.setText(String.format(Utils.getStringById(R.string.off_number_time), duetime));
        tv5.setText(R.string.official_QQ);

        // The dialog spans the screen minus 30dp on each side. On a 1080px screen at 3x density
        // that is 1080 - 180 = 900px.
        int dialogWidth = Utils.getScreenWidth() - (DisplayUtils.dp2px(30) * 2);
        final com.alsania.view.DialogHelper dialogHelper = new com.alsania.view.DialogHelper();
        dialogHelper.setCanceledOnTouchOutside(true);
        tvbegin.setText("在线客服");
        tvbegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showid must be numeric here, because parseInt throws on other text. An empty id
                // skips both service calls and only dismisses the dialog.
                if (!TextUtils.isEmpty(showid)) {
                    SobotChatManager.getInstance().init(activity,Integer.parseInt(showid));
                    ServiceCenterManager.getInstance().showCustomerUserWithStatus(activity,0,Integer.parseInt(showid));
                }
                dialogHelper.dismissIfShowing();

            }
        });
        dialogHelper.showDialog(activity,viewtag,1,Gravity.CENTER,dialogWidth,ViewGroup.LayoutParams.WRAP_CONTENT, R.style.anim_sclae_inout_style);
        // Runs right after the dialog is shown, whichever button the user later presses.
        LoginSettings.getInstance().clearAccountTokens();
    }

    public static void showClearBeautyDialog(Context context, BooleanCallback booleanCallback) {
        // Passes an empty title and the negative and positive labels and colours from resources,
        // and hands booleanCallback through for the user's choice.
        Utils.createCustomDialog(context, "", context.getResources().getString(R.string.submit_clear_beauty),
                context.getResources().getString(R.string.negative),
                context.getResources().getColor(R.color.custom_dialog_negative),
                context.getResources().getString(R.string.positive),
                context.getResources().getColor(R.color.custom_dialog_positive),
                booleanCallback, true);
    }

    public static void showUserAgreementDialog(Context context, String title, SpannableStringBuilder msg, BooleanCallback callback) {
        // Shows nothing when the context is not alive.
        if (!Utils.isContextAlive(context))
            return;
        com.alsania.view.DialogHelper dialogHelper = new com.alsania.view.DialogHelper();
        View view = LayoutInflater.from(context).inflate(R.layout.user_agreement_dialog, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.tv_custom_notice_dialog_title);
        tvTitle.setText(title);

        TextView tvNote1 = (TextView) view.findViewById(R.id.tv_custom_notice_dialog_note1);
        TextView tvNote2 = (TextView) view.findViewById(R.id.tv_custom_notice_dialog_note2);
        TextView tvNote3 = (TextView) view.findViewById(R.id.tv_custom_notice_dialog_note3);
        TextView tvNote8 = (TextView) view.findViewById(R.id.tv_custom_notice_dialog_note8);
        tvNote8.setText(msg);
        // LinkMovementMethod makes clickable spans in msg respond to taps. Highlight colour 0 is
        // fully transparent, so tapping a link leaves no highlight.
        tvNote8.setMovementMethod(LinkMovementMethod.getInstance());
        tvNote8.setHighlightColor(0);

        tvNote1.setText(String.format(context.getString(R.string.rule_content1), context.getString(com.taltatec.R.string.app_name)));

        tvNote2.setText(context.getString(R.string.rule_content4));
        tvNote2.setHighlightColor(0);
        tvNote2.setMovementMethod(LinkMovementMethod.getInstance());

        view.findViewById(R.id.tv_dialog_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit reports false and agree reports true, each before the dialog is dismissed.
                callback.onResult(false);
                dialogHelper.dismissIfShowing();
            }
        });
        view.findViewById(R.id.tv_dialog_use).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onResult(true);
                dialogHelper.dismissIfShowing();
            }
        });
        // Both cancel settings are passed false. The two buttons above dismiss the dialog
        // themselves after reporting the choice.
        dialogHelper.setCancelableAndTouchOutside(false);
        dialogHelper.setCanceledOnTouchOutside(false);
        dialogHelper.showSimpleDialog(context,view,1,Gravity.CENTER);

    }
}
