/*
 * Shows a web page in a full-window Dialog in one of two styles and routes its showself links.
 * Each show call inflates a fresh layout, sizes the web view in dp and appends the session and
 * room parameters to the URL. It then replaces the stored dialog and webView, so hide and destroy
 * act only on the most recent one. Both styles blank their page when dismissed.
 */
package com.q.live;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.rendalio.ui.R;
import com.alsania.ui.show.AudioShowActivity;
import com.u.utils.DisplayUtils;
import com.alsania.utils.SchemeRouter;
import com.alsania.utils.Utils;
import com.alsania.view.webview.SJX5WebView;
import com.alsania.view.webview.SslProceedWebViewClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class RoomPosterDialog {
    /**
     * Overwritten by each show call; earlier dialogs can no longer be reached from hide or
     * destroy.
     */
    private Dialog dialog;
    private SJX5WebView webView;

    public void destroy() {
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    //显示全屏h5
    public void showRoomPoster(Activity activity, String url, final String baseData, int width, int height, final int roomId) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_room_poster, null);
        // Taps on the root view and on the close button both dismiss the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        webView = (SJX5WebView) view.findViewById(R.id.wv_show_poster_show);
        // width and height arrive in dp and are converted to px here.
        webView.getLayoutParams().width = DisplayUtils.dp2px(width);
        webView.getLayoutParams().height = DisplayUtils.dp2px(height);
        // For example, "page" becomes "page?activity=<session>&roomid=<id>". roomid is skipped
        // when the URL already carries one, and the '&' is always correct because the session
        // parameter supplied any missing '?'.
        url = url + (url.contains("?") ? "&activity=" : "?activity=") + Utils
                .getEncryptedSession(activity);
        if (!url.contains("roomid=")) {
            url = url + "&roomid=" + roomId;
        }
        webView.loadUrl(url);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new SslProceedWebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // A roomh5 link carries a Base64 URL after the prefix. It is decoded, given
                    // baseData, handed to AudioShowActivity.playPosterUrl, and then the dialog
                    // closes. If the activity is not an AudioShowActivity, the cast throws and is
                    // only logged.
                    if (url.startsWith("showself://roomh5/")) {
                        url = url.replace("showself://roomh5/", "");
                        url = Utils.decodeBase64(url);
                        if (url.contains("?")) {
                            url += "&baseData=" + baseData;
                        } else {
                            url += "?baseData=" + baseData;
                        }
                        AudioShowActivity audioShow = (AudioShowActivity) activity;
                        audioShow.playPosterUrl(url);
                        dialog.dismiss();
                    } else if (url.startsWith("showself")) {
                        Intent intent = null;
                        try {
                            intent = SchemeRouter.buildIntentWithShare(url, activity, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    } else {
                        // Normal URLs load in place; true is returned on every path, so the
                        // WebView never navigates by itself.
                        view.loadUrl(url);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

        });
        dialog = new Dialog(activity, R.style.grey_dialog);
        dialog.setContentView(view);
        // Without a window, setup stops and the dialog is never shown.
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setDimAmount(0);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Touching outside dismisses this style, unlike showPosterDialog.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, whether by tap, close button, roomh5 link or hide.
                webView.loadUrl("about:blank");
            }
        });
        dialog.show();
    }

    //显示半透明h5
    public void showPosterDialog(Activity activity, String url, String dataJson, int width, int height, int roomId) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_room_poster, null);
        // With no close button and outside touches disabled, only the page's close link, the back
        // key, hide or destroy can close this dialog.
        view.findViewById(R.id.iv_close).setVisibility(View.GONE);
        webView = (SJX5WebView) view.findViewById(R.id.wv_show_poster_show);
        url = url + (url.contains("?") ? "&activity=" : "?activity=") + Utils
                .getEncryptedSession(activity);
        if (!url.contains("roomid=")) {
            url = url + "&roomid=" + roomId;
        }
        // dataJson is appended exactly as passed, so the caller must supply it in URL-ready form.
        url = url + "&dataJson=" + dataJson;
        webView.loadUrl(url);
        webView.getLayoutParams().width = DisplayUtils.dp2px(width);
        webView.getLayoutParams().height = DisplayUtils.dp2px(height);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Only an exact, case-insensitive match dismisses; a longer URL with that
                    // prefix falls through to the showself branch.
                    if (url.equalsIgnoreCase("showself://closedialog")) {
                        dialog.dismiss();
                    } else if (url.startsWith("showself")) {
                        Intent intent = null;
                        try {
                            intent = SchemeRouter.buildIntentWithShare(url, activity, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (intent != null) {
                            activity.startActivity(intent);
                        }
                    } else {
                        view.loadUrl(url);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }

        });
        dialog = new Dialog(activity, R.style.dialog_transparent);
        dialog.setContentView(view);
        if (dialog.getWindow() == null) {
            return;
        }
        dialog.getWindow().setDimAmount(0);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams
                .MATCH_PARENT);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                webView.loadUrl("about:blank");
            }
        });
        dialog.show();
    }

    public void hide() {
        // Unlike destroy, this leaves the web view itself undestroyed.
        if (webView != null)
            webView.removeAllViews();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
