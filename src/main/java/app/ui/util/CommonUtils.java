/*
 * Static helpers for the chat UI: MD5 hashing, dp-to-pixel conversion, relative-time text, device
 * and network queries, click debouncing, message-to-JSON, notice dialogs, toasts and turning URL
 * spans into app link spans. Many helpers take their context from the ChatManager singleton, so it
 * must hold an application before they are called. The only mutable state is the debounce
 * timestamp, shared by every caller. linkifyUrls hands each URL to a LinkClickableSpan, which in
 * turn calls isFastDoubleClick before acting.
 */
package app.ui.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.chat.ChatManager;
import app.listener.BooleanListener;
import app.message2.ChatConnection;
import chat.ui.span.LinkClickableSpan;
import chat.entity.MessageInfo;
import chat.view.CustomNoticeDialog;

import com.sssp.sjchat.R;

import java.security.MessageDigest;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommonUtils {

    /**
     * Time of the previous isFastDoubleClick call in milliseconds, shared across all callers; it
     * starts at 0, so the first call is never reported as fast.
     */
    private static long lastClickTime;

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or null when hashing throws, which includes a null argument failing on getBytes
     * inside the try.
     */
    public static String md5(String string) {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            byte[] btInput = string.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // High nibble first: the byte is widened to int with sign extension and the mask
                // keeps four bits, so byte 0xA3 (-93) gives 'a' then '3'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * dp转像素
     * 
     * @param dip
     *            dp值
     * @return 像素值
     */
    public static int dipToPx(float dip) {
        // Uses the application context from ChatManager, so no caller context is needed.
        return dipToPx(ChatManager.getInstance().getAppContext(), dip);
    }

    public static int dipToPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dip * scale + 0.5f);
    }

    public static String getCacheDirPath() {
        return ChatManager.getInstance()
                          .getApplication()
                          .getCacheDir()
                          .getAbsolutePath();
    }

    /**
     * Buckets the whole seconds elapsed since date into localized phrases, with months counted as
     * 30 days and years as 360 days. A future date gives a negative count and lands in the
     * just-now phrase.
     */
    public static String formatTimeAgo(Date date) {
        if (date == null)
            return "";
        int times = (int) ((System.currentTimeMillis() - date.getTime()) / 1000);
        String ret = "";
        if (times < 60L) {
            if (times <= 15L) {
                ret = getStringRes(R.string.second_front);
            } else {
                ret = String.format(getStringRes(R.string.second_front_d), new Object[] { Integer.valueOf(times) });
            }
        } else if (times < 120L) {
            ret = getStringRes(R.string.minute_one_front);
        } else if (times < 2700L) {
            // Covers 2 to 45 minutes in whole minutes: 2000 s gives 33.
            int t = (int) (times / 60L);
            ret = String.format(getStringRes(R.string.minute_one_front_d), new Object[] { Integer.valueOf(t) });
        } else if (times < 5400L) {
            ret = getStringRes(R.string.hour_one_front);
        } else if (times < 86400L) {
            // Truncated hours: 10000 s gives 10000 / 3600 = 2.
            int t = (int) (times / 3600L);
            ret = String.format(getStringRes(R.string.hour_one_front_d), new Object[] { Integer.valueOf(t) });
        } else if (times < 172800L) {
            ret = getStringRes(R.string.yesterday);
        } else if (times < 2592000L) {
            // From 2 to 30 days: 200000 s gives 2.
            int t = (int) (times / 86400L);
            ret = String.format(getStringRes(R.string.front_day_d), new Object[] { Integer.valueOf(t) });
        } else if (times < 31104000L) {
            int t = (int) (times / 2592000L);
            // Here t is at least 1, so only exactly one month uses the singular phrase.
            if (t <= 1) {
                ret = getStringRes(R.string.front_month);
            } else {
                ret = String.format(getStringRes(R.string.front_month_d), new Object[] { Integer.valueOf(t) });
            }
        } else {
            // Years of 360 days: 40000000 s gives 1.
            int t = (int) (times / 31104000L);
            ret = String.format(getStringRes(R.string.front_year_d), new Object[] { Integer.valueOf(t) });
        }
        return ret;
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory()
                          .getAbsolutePath();
    }

    /**
     * A random UUID string followed directly by the current milliseconds, with no separator
     * between them.
     */
    public static String generateUniqueId() {
        return UUID.randomUUID()
                   .toString()
                + System.currentTimeMillis();
    }

    /**
     * Returns null when the package lookup throws.
     */
    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager()
                                 .getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 获取屏幕的高度（px）
     * 
     * @return 屏幕的高度值（px）
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) ChatManager.getInstance()
                                                      .getApplication()
                                                      .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        // From API 17 the real metrics give the full display size without subtracting system
        // decorations; older versions fall back to getMetrics.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getMetrics(metric);
        } else {
            display.getRealMetrics(metric);
        }
        return metric.heightPixels;
    }

    /**
     * 获取屏幕的宽度（px）
     * 
     * @return 屏幕的宽度值（px）
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) ChatManager.getInstance()
                                                      .getApplication()
                                                      .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metric = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        // Same version split as getScreenHeight, returning the width.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getMetrics(metric);
        } else {
            display.getRealMetrics(metric);
        }
        return metric.widthPixels;
    }

    public static String getStringRes(int resId) {
        return ChatManager.getInstance()
                          .getAppContext()
                          .getString(resId);
    }

    /**
     * True as soon as any network from getAllNetworkInfo is CONNECTED; false when there is no
     * connectivity service or no network list.
     */
    public static boolean isNetworkConnected(Context context) {
        boolean result = false;

        ConnectivityManager manager = null;
        manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (manager != null) {
            NetworkInfo[] networks = manager.getAllNetworkInfo();
            if (networks != null) {
                for (int i = 0; i < networks.length; i++) {
                    NetworkInfo.State state = networks[i].getState();
                    if (state == NetworkInfo.State.CONNECTED) {
                        result = true;
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Returns true when less than 400 ms has passed since the previous call from anywhere. The
     * timestamp updates even on true, so taps every 300 ms keep being rejected.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        lastClickTime = time;
        if (timeD < 400) {
            return true;
        }
        return false;
    }

    public static boolean isNumeric(String str) {
        // The star allows zero digits, so the empty string counts as numeric; a null argument
        // throws from matcher.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        if (!isNum.matches()) {
            return false;
        }
        return true;
    }

    public static boolean isInRange(int messageKey) {
        // Inclusive range from the connection's secondary id up to its primary id; if the
        // secondary id is larger, no key matches.
        if (messageKey >= ChatConnection.getInstance()
                                        .getSecondaryId()
                && messageKey <= ChatConnection.getInstance()
                                               .getPrimaryId()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the JSON text sent for a message with the given name and relation; if anything inside
     * throws, including a null message, the result is the empty string.
     */
    public static String messageToJson(MessageInfo message, String name, int relaton) {
        String content = "";
        try {
            JSONObject json = new JSONObject();
            json.put("message", message.getMessage());
            json.put("type", message.getType());
            json.put("to", message.getTo());
            json.put("latitude", 33.0);
            json.put("longitude", 33.0);
            json.put("name", name);
            json.put("avatar", message.getAvatar());
            json.put("url", message.getUrl());
            json.put("relaton", relaton);
            json.put("dateline", message.getDateline());
            json.put("gender", message.getGender());
            json.put("duration", message.getDuration());
            json.put("thumburl", message.getThumburl());
            json.put("giftnote", message.getmGiftNote());
            // The message's local id goes out under _seq, separate from its messageKey.
            json.put("_seq", message.getId());
            json.put("messageKey", message.getMessageKey());
            content = json.toString();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static long millisToMinutes(long millis) {
        // Truncates toward zero: 119999 ms gives 1.
        return millis / 1000 / 60;
    }

    public static CustomNoticeDialog createNoticeDialog(Context context, String title, String msg, String left_btn, int left_btn_color,
            String right_btn, int right_btn_color, final BooleanListener listener, boolean isCancelable) {
        // The dialog is already shown when it is returned.
        CustomNoticeDialog dialog = new CustomNoticeDialog(context, listener, isCancelable);
        dialog.show(title, msg, left_btn, left_btn_color, right_btn, right_btn_color);
        return dialog;
    }

    /** 显示toast提示 */
    public static void showToast(int resId) {
        // No empty check here, unlike the string overloads; it uses the application context, so no
        // Activity is needed.
        Context context = ChatManager.getInstance()
                                     .getAppContext();
        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
        toast.show();
    }

    /** 显示toast提示 */
    public static void showToast(Context context, String text) {
        // Null or empty text shows nothing.
        if (!TextUtils.isEmpty(text)) {
            Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /** 显示toast提示 */
    public static void showToast(String text) {
        showToast(ChatManager.getInstance()
                             .getAppContext(), text);
    }

    public static void showConfirmDialog(final Activity activity, String msg, String rightText, String leftText) {
        // rightText is declared before leftText, but leftText fills the left button with the
        // negative colour and rightText the right button with the positive colour.
        createNoticeDialog(activity, activity.getString(R.string.tex_prompt), msg, leftText,
                activity.getResources()
                        .getColor(R.color.custom_dialog_negative),
                rightText,
                activity.getResources()
                        .getColor(R.color.custom_dialog_positive),
                new BooleanListener() {
                    @Override
                    public void onChanged(boolean b) {

                        if (b) {
                            ChatManager.getInstance()
                                       .openVip();
                            // Either choice closes the activity only when its simple class name is
                            // PhotoScrollActivity; the positive choice opens the VIP page first.
                            if (activity.getClass()
                                        .getSimpleName()
                                        .equals("PhotoScrollActivity")) {
                                activity.finish();
                            }
                        } else {
                            if (activity.getClass()
                                        .getSimpleName()
                                        .equals("PhotoScrollActivity")) {
                                activity.finish();
                            }
                        }
                    }
                }, true);
    }

    public static void linkifyUrls(final Activity activity, TextView textView, final String type, final int isInRoom,
            final MessageInfo messageInfo) {
        // The link movement method is what lets the clickable spans receive taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        final CharSequence text = textView.getText();
        // Text that is not Spannable holds no URL spans, so only the movement method changes.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) text;
            URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // The copy keeps the characters but drops every span, so any other styling is lost and
            // only the new link spans remain.
            style.clearSpans();
            for (URLSpan urlSpan : urlSpans) {
                final String url = urlSpan.getURL();
                LinkClickableSpan clickableSpan = new LinkClickableSpan(activity, url, type, isInRoom, messageInfo);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#B75FFF"));
                // Offsets read from the original stay valid because the copy has the same
                // characters; EXCLUSIVE_INCLUSIVE lets text typed at a link's end join that link.
                style.setSpan(clickableSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                style.setSpan(colorSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }
}
