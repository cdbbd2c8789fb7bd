/*
 * Static helpers that the app's screens call for session encryption, signature checks, device ids,
 * wealth-badge image names, relative time text, screen-proportion geometry, toasts, dialogs, image
 * capture and crop, zip extraction and small Base64 and bitmap tasks. Nearly every helper reads
 * the application through ShowSelfApp, so the application object must exist before this class is
 * first touched. Three static fields hold shared state: the last click time for tap debouncing,
 * the crop view of the latest crop dialog, and the one progress dialog that showProgressDialog and
 * dismissProgressDialog hand back and forth. The screen-geometry helpers build on one another,
 * starting from getScreenWidth, getScreenRealHeight and getStatusBarHeight. Many methods at the
 * end only forward to an earlier helper under a second name.
 */
package com.alsania.utils;

import com.u.utils.DisplayUtils;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import chat.entity.MessageInfo;
import chat.entity.NotificationNumber;
import chat.service.SJChatService;

import com.app.crypto.DesHelper;
import com.app.file.FileCallback;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.rendalio.ui.R;
import com.alsania.domain.CityInfo;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.Md5Info;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.SystemInfo;
import com.alsania.net.ApiRequests;
import com.taltatec.request.HttpHelper;
import com.alsania.net.RemoteConfig;
import app.ui.util.StreamUtils;
import app.message2.ChatConnection;
import com.alsania.provider.RegionDao;
import com.alsania.resource.ResourceManager;
import com.alsania.show.utils.download.service.DownloadService;
import com.alsania.ui.LoadingActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.VIPActivity;
import com.alsania.ui.juvenile.helper.SupervisionConfig;
import com.alsania.ui.login.LoginListActivity;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.AlterDialog;
import com.alsania.view.CropImageView;
import com.alsania.view.DialogHelper;
import com.alsania.view.FoxManager;

import app.chat.ChatManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
	/**
	 * Time in epoch milliseconds of the previous isDoubleClick call. Every call overwrites it,
	 * whatever the call returns, and it starts at 0, so the first call always counts as a slow
	 * click.
	 */
	private static long lastClickTime;
	/**
	 * Crop view of the most recently shown crop dialog. Each showCropDialog call replaces it, and
	 * the crop button reads it only at click time, so with two dialogs open both buttons crop from
	 * the newer one.
	 */
	private static CropImageView cropImageView;
	/**
	 * The single progress dialog. showProgressDialog dismisses and replaces it, and
	 * dismissProgressDialog dismisses it and sets it to null, so at most one progress dialog
	 * exists at a time.
	 */
	private static DialogHelper loadingDialog;

	static {
		/** 加载 native 库*/
		// Without the library (e.g. off the device) the class still loads; only getKey() fails.
		try {
			// getKey is bound to this library; when loading fails, only calls to getKey are
			// affected.
			System.loadLibrary("aes");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}
	/** android data 目录 **/
	public static final String androidDataPath;
	/** 初始化 android data 目录 **/
	static {
		// Evaluated once when the class loads, so ShowSelfApp.getInstance() must already return
		// the application by then; clearMediaCache deletes files from the media folder under this
		// path.
		androidDataPath = Environment.getExternalStorageDirectory().getPath() + "/android/data/" + ShowSelfApp.getInstance().getPackageName();
	}

	/**
	 * Implemented in the library loaded above; getEncryptKey calls it for every source type other
	 * than local.
	 */
	private static native String getKey();

	/**
	 * Always returns false, so any branch a caller guards with it never runs.
	 */
	public static boolean isFeatureDisabled() {
		return false;
	}
	/**
	 * 检查 app 签名校验结果
	 * */
	public static void checkAppVerification(Context context) {
		// The stored result of the signature check; it may be absent.
		Md5Info md5Info = AppPreferences.getMd5Info(context);
		// The dialog appears only when file logging is off, a check result was stored, and that
		// result is negative.
		if (!AppLog.fileLogEnabled && null != md5Info && !md5Info.getCheckResult()) {
			showUpdateDialog(context, md5Info.getMsg(), md5Info.getCustomUrl());
		}
	}
//本地log
	public static void logDebug(String logInfo) {
		AppLog.logWarn("showself", logInfo);
	}
	/**
	 * 签名校验失败 提示弹窗
	 * */
	public static void showUpdateDialog(Context context, String msg, final String url) {
		// Message shown in the dialog; a null msg falls back to the default signature-failure
		// text.
		String content;
		if (null == msg) {
			content = context.getString(R.string.dialog_text_md5_failed_default);
		} else {
			content = msg;
		}
		// The last argument false makes the dialog non-cancelable, so the user must press one of
		// the two buttons.
		createCustomDialog(context, context.getString(R.string.dialog_title_notice), content, context.getString(R.string.negative),
				context.getResources().getColor(R.color.custom_dialog_negative), context.getString(R.string.positive),
				context.getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
					@Override
					public void onResult(boolean yesOrNo) {
						// Only the positive button acts: it routes url through SchemeRouter, and
						// any failure while building or starting the intent is logged and
						// otherwise ignored.
						if (yesOrNo) {
							try {
								Intent intent = SchemeRouter.buildIntentFromScheme(url, context);
								SchemeRouter.startIntent(context, intent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}, false);
	}

	/**
	 * 保存签名 md5 值
	 * */
	public static void saveSignatureMd5(Context context) {
		// Only the first signature of the package is used (see getSignatureBytes); the result is
		// null when there is none.
		byte[] sigBytes = getSignatureBytes(context);
		String codeMd5 = null;
		if (null != sigBytes) {
			// With no signature bytes codeMd5 stays null, and that null is what gets saved.
			codeMd5 = UrlFileNames.toMd5(sigBytes);
		}
		AppPreferences.saveSignatureMd5(context, codeMd5);
	}

	/**
	 * 获取 加密 key
	 * */
	public static String getEncryptKey() {
		// getSourceType must not return null, since equals is called on its result; the local
		// source uses a fixed key.
		if (RemoteConfig.getSourceType().equals("local")) {
			return "12345678";
		}
		// Throws UnsatisfiedLinkError if the static block could not load the native library.
		return getKey();
	}

	/**
	 * 获取加密 session
	 * */
	public static String getEncryptedSession(Context context) {
		String data;
		String encryptedStr = null;
		// A missing login result throws inside the try, so the method then returns null instead of
		// failing.
		LoginResultInfo loginResult = AppPreferences.getLoginResult(context);
		try {
			// Plain text is userId and sessionId joined by an underscore, and it is encrypted with
			// the key from getEncryptKey.
			data = loginResult.getUserId() + "_" + loginResult.getSessionId();
			encryptedStr = DesHelper.encrypt(data, getEncryptKey());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Null when no login result is stored or encryption threw.
		return encryptedStr;
	}

	/**
	 * Uses reflection on framework internals. Each step sits in its own try, so a failure in the
	 * first block never stops the second one.
	 */
	public static void disableHiddenApiWarning() {
		try {
			Class<?> cls = Class.forName("android.content.pm.PackageParser$Package");
			Constructor<?> declaredConstructor = cls.getDeclaredConstructor(String.class);
			declaredConstructor.setAccessible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Class<?> cls = Class.forName("android.app.ActivityThread");
			Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
			declaredMethod.setAccessible(true);
			Object activityThread = declaredMethod.invoke(null);
			// Sets mHiddenApiWarningShown on the current ActivityThread, so the framework treats
			// its hidden-API warning as already shown for this process.
			Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
			mHiddenApiWarningShown.setAccessible(true);
			mHiddenApiWarningShown.setBoolean(activityThread, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取 地区名称
	 * */
	public static String getRegionName(String area) {
		String areaName;
		if (!TextUtils.isEmpty(area)) {
			String[] proAndCity = area.split("-");
			// A string without a dash yields a single part and returns null.
			if (proAndCity.length < 2) {
				return null;
			}
			ProvinceInfo provinceInfo = RegionDao.queryProvinceBySort(Integer.parseInt(proAndCity[0]));
			// An empty province name (an unknown sort key) makes the whole lookup return null.
			if (TextUtils.isEmpty(provinceInfo.getProName())) {
				return null;
			}
			CityInfo cityInfo = RegionDao.queryCityBySort(Integer.parseInt(proAndCity[1]));
			if (TextUtils.isEmpty(cityInfo.getCityName())) {
				return null;
			}
			// The zone is only checked for existence; it never appears in the returned name.
			if (proAndCity.length == 3 && TextUtils.isEmpty(RegionDao.queryZoneById(Integer.parseInt(proAndCity[2])).getZoneName())) {
				return null;
			}
			// When the province and city names are the same, the name is printed once; otherwise
			// they are joined by a space, e.g. province P and city C give "P C".
			if (provinceInfo.getProName().equals(cityInfo.getCityName())) {
				areaName = provinceInfo.getProName();
			} else {
				areaName = provinceInfo.getProName() + " " + cityInfo.getCityName();
			}
		} else {
			areaName = null;
		}
		return areaName;
	}

	public static String getWealthImageUrl(String userIconUrl) {
		// Levels of 27 and above switch to the big-image URL: for "x/wealth_lv27.png",
		// getWealthLevel gives 27 and 27+1 >= 28 is true. An URL that does not match gives -1, so
		// -1+1 = 0 and the URL comes back unchanged.
		return getWealthLevel(userIconUrl)+1 >= 28 ? toBigImageUrl(userIconUrl) : userIconUrl;
	}

	/**
	 * 获取 财富图片名称
	 */
	public static String getWealthImageName(String userIconUrl) {
		String appendStr;
		// For a non-badge URL this is always false, so the final branch returns ".png".
		if (isHighWealthLevel(userIconUrl)) {
			appendStr = ".gif";
		} else {
			appendStr = ".png";
		}
		if (isWealthPng(userIconUrl)) {
			// Example: "x/wealth_lv25.png" has level 25, which is 24 or more, so the result is
			// "wealth_lv25.gif"; "x/wealth_lv3.png" gives "wealth_lv3.png".
			return "wealth_lv" + getWealthLevel(userIconUrl) + appendStr;
		} else if (userIconUrl.endsWith(".gif")) {
			return ".gif";
		} else {
			return appendStr;
		}
	}

	/**
	 * 是否 是 高等级财富图
	 */
	public static boolean isHighWealthLevel(String userIconUrl) {
		boolean highWealthLevel = false;
		// Only badge URLs ending in png are examined; every other URL returns false.
		if (isWealthPng(userIconUrl)) {
			Pattern pattern = Pattern.compile(".*wealth_lv\\d+.png");
			Matcher matcher = pattern.matcher(userIconUrl);
			if (matcher.matches()) {
				// The digits sit between "wealth_lv" (9 characters, hence the +9) and ".png".
				// Example: "a/wealth_lv24.png" parses to 24, which meets the threshold.
				if (Integer.parseInt(userIconUrl
						.substring(userIconUrl.indexOf("wealth_lv") + 9,
								userIconUrl.indexOf(".png"))) >= 24) {
					highWealthLevel = true;
				}
			}
			return highWealthLevel;
		} else {
			return highWealthLevel;
		}
	}

	/**
	 * 获取 财富等级
	 * */
	public static int getWealthLevel(String userIconUrl) {
		// Returns -1 for any URL that does not match the badge pattern.
		int userWealthLevel = -1;
		int endNum;
		String matcherStr;
		// The extension decides both the pattern and where the level digits end; any URL not
		// ending in gif is treated as png.
		if (userIconUrl.endsWith(".gif")) {
			endNum = userIconUrl.indexOf(".gif");
			matcherStr = ".*wealth_lv\\d+.gif";
		} else {
			endNum = userIconUrl.indexOf(".png");
			matcherStr = ".*wealth_lv\\d+.png";
		}

		Pattern pattern = Pattern.compile(matcherStr);
		Matcher matcher = pattern.matcher(userIconUrl);
		if (matcher.matches()) {
			userWealthLevel = Integer.parseInt(userIconUrl.substring(userIconUrl
					.indexOf("wealth_lv") + 9, endNum));
		}
		return userWealthLevel;
	}

	/**
	 * 判断 是否是 财富图
	 * */
	public static boolean isWealthPng(String userIconUrl) {
		// The whole URL must match, so query strings or suffixes after png make this false.
		Pattern pattern = Pattern.compile(".*wealth_lv\\d+.png");
		Matcher matcher = pattern.matcher(userIconUrl);
		if (matcher.matches()) {
			return true;
		}

		return false;
	}

	/**
	 * 设置 不同颜色文本
	 * */
	public static void setColorSpan(TextView target, String color, String content, int start, int end) {
		// The span covers characters start (inclusive) to end (exclusive) of content, and
		// Color.parseColor throws IllegalArgumentException for an unparseable color string.
		SpannableStringBuilder builder = new SpannableStringBuilder(content);
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor(color));
		// With EXCLUSIVE_INCLUSIVE, text later inserted at end also takes the color, while text
		// inserted at start does not.
		builder.setSpan(redSpan, start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		target.setText(builder, TextView.BufferType.SPANNABLE);
	}

	/**
	 * 初始化 设备 id
	 * */
	public static void initDeviceId(Context context) {
		try {
			// Two sources exist: an id read by DeviceIdHelper and the one stored in
			// AppPreferences. The stored one wins.
			String readDeviceID = DeviceIdHelper.readDeviceId(context);
			String localDeviceId = AppPreferences.getDeviceId();
			// When both exist and differ, the stored id is written back through DeviceIdHelper, so
			// both sources agree afterwards.
			if (!TextUtils.isEmpty(localDeviceId) && !localDeviceId.equals(readDeviceID)) {
				DeviceIdHelper.writeDeviceId(localDeviceId, context);
				readDeviceID = localDeviceId;
			}
			// Only when neither source had an id is a new one created.
			if (TextUtils.isEmpty(readDeviceID)) {
				readDeviceID = DeviceIdHelper.createDeviceId(context);
			}
			// The chosen id is saved and also set as SystemInfo's idfa, so later requests carry
			// the same value.
			AppPreferences.saveDeviceId(readDeviceID);
			SystemInfo.getShareSystem().setIdfa(readDeviceID);
			// When the MAC in SystemInfo is the fixed fallback string that getMacAddress returns,
			// the device id takes its place.
			if ("02:00:00:00:00:00".equals(SystemInfo.getShareSystem().getMac())) {
				SystemInfo.getShareSystem().setMac(readDeviceID);
			}
			AppLog.logInfo("getDeviceId", "readDeviceID="+readDeviceID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取应用渠道
	 * @param context
	 * @return
	 */
	public static String getApkChannel(Context context) {
		// Path of the installed package file, opened below as a zip archive.
		String sourceDir = context.getApplicationInfo().sourceDir;
		String channel = "";
		ZipFile zipfile = null;
		try {
			zipfile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipfile.entries();
			while (entries.hasMoreElements()) {
				String name = ((ZipEntry) entries.nextElement()).getName();
				// The first entry whose name starts with "META-INF/em" is taken as the channel
				// marker; the rest are not examined.
				if (name.startsWith("META-INF/em")) {
					channel = name;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (zipfile != null) {
				try {
					zipfile.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Without a marker, channel stays "" and splits into one part, so the method returns "".
		String[] channelIds = channel.split("_");
		if (channelIds != null && channelIds.length >= 2) {
			// Cuts off the part before the first underscore plus five more characters, i.e. the
			// underscore and the next four. Example: "META-INF/em_abcdCH01" has a first part 11
			// long, so it starts at index 16 and returns "CH01".
			return channel.substring(channelIds[0].length() + 5);
		}
		return "";

	}

	/**
	 * 获取 星座
	 * */
	public static String getConstellation(Date birth) {
		// The string array is indexed directly by month number 1 to 12; index 0 is never returned.
		String[] mConstellationArray = ShowSelfApp.getInstance().getResources().getStringArray(R.array.constellation);
		if (birth == null) {
			// A null birth date returns entry 1, the same as for a birth early in January.
			return mConstellationArray[1];
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(birth);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		// Entry m is the last day of month m that still belongs to the entry for month m; later
		// days move on to the next entry.
		int[] constellationEdgeDay = new int[]{0, 19, 18, 20, 19, 20, 21, 22, 22, 22, 23, 22, 21};
		// Example: the 25th of month 3 is past edge day 20, so month becomes 4. The 25th of month
		// 12 is past 21, becomes 13, and wraps to 1 below.
		if (day > constellationEdgeDay[month])
			month = month + 1;
		if (month > 12) {
			month = 1;
		}
		return mConstellationArray[month];
	}

	/**
	 * 将素材库用户头像转换为大图地址
	 * */
	public static String toBigImageUrl(String originalUrl) {
		String url = originalUrl;
		// The last four characters are assumed to be the extension. Example: "a/b/c.png" becomes
		// "a/b/c_b.png", and a jpg URL gets "_b.jpg" the same way.
		if (!TextUtils.isEmpty(url) && url.contains(".png")) {
			int lastIndex = url.length() - 4;
			url = url.substring(0, lastIndex) + "_b.png";
		} else if (!TextUtils.isEmpty(url) && url.contains(".jpg")) {
			int lastIndex = url.length() - 4;
			url = url.substring(0, lastIndex) + "_b.jpg";
		}
		return url;
	}

	/**
	 * 判断是否为数字
	 * @param str
	 * @return
	 */
	public static boolean isNumeric(String str) {
		// The pattern also matches the empty string, so "" counts as numeric. A null str throws
		// inside the matcher call.
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	/**
	 * 判断此是否为服务中心id
	 *
	 * @param uid
	 * @return
	 */
	public static boolean isServiceCenterUid(int uid) {
		// Both bounds come from ResourceManager and are inclusive.
		int minId = ResourceManager.getServiceCenterMinUid();
		int maxId = ResourceManager.getServiceCenterMaxUid();
		if (uid >= minId && uid <= maxId) {
			return true;
		}
		return false;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A network that is still connecting also counts as connected here.
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			return ni.isConnectedOrConnecting();
		}
		return false;
	}

	public static boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				// Only the active network is checked, so Wi-Fi that is up but not the default
				// network returns false.
				int nType = ni.getType();
				if (nType ==  ConnectivityManager.TYPE_WIFI) {
					return true;
				}
			}
		}
		return false;
	}

	public static void showDefaultProgressDialog(Context context)
	{
		// Both back press and touching outside may close this dialog.
		showProgressDialog(context, true, true);
	}

	public static void showToastCenter(String message)
	{
		// Uses the application's base context, so it can be called without an activity.
		Toast toast = Toast.makeText(ShowSelfApp.getInstance().getBaseContext(), message, Toast.LENGTH_SHORT);
		// The dialog is centered on screen and moved 30 dp down from the center.
		toast.setGravity(Gravity.CENTER, 0, DisplayUtils.dp2px(ShowSelfApp.getInstance().getBaseContext(), 30.0f));
		toast.show();
	}

	public static void showToastTop(String message) {
		Toast toast = Toast.makeText(ShowSelfApp.getInstance().getBaseContext(), message, Toast.LENGTH_SHORT);
		// Placed 30 dp below the top of the screen.
		toast.setGravity(Gravity.TOP, 0, DisplayUtils.dp2px(ShowSelfApp.getInstance().getBaseContext(), 30.0f));
		toast.show();
	}

	public static void showAppToastMessage(String message) {
		showToastMessage(ShowSelfApp.getAppContext(), message);
	}

	public static void showToastMessage(Context context, String message) {
		// Null or empty messages show nothing; the duration comes from ToastSettings.
		if (!TextUtils.isEmpty(message)) {
			Toast.makeText(context, message, ToastSettings.duration).show();
		}
	}

	public static void showAppToastRes(int messageResId) {
		showToastRes(ShowSelfApp.getAppContext(), messageResId);
	}

	public static void showToastRes(Context context, int messageResId) {
		Toast.makeText(context, messageResId, ToastSettings.duration).show();
	}

	public static void hideProgressDialog(Context context){
		// The context is not used; the shared progress dialog is dismissed whatever context the
		// caller passes.
		dismissProgressDialog();
	}

	public static String removeWhitespace(String text) {
		if (text != null) {
			// "\\s*" removes every whitespace run, so the other alternatives never add anything.
			// Example: " a b\n" becomes "ab". Null input gives "".
			Pattern pattern = Pattern.compile("\\s*|\t|\r|\n");
			Matcher matcher = pattern.matcher(text);
			return matcher.replaceAll("");
		}
		return "";
	}

	/**
	 * 获取 对话框高度offset
	 * */
	public static int getTopMargin(boolean stopFullHeight) {
		// Screen height in these helpers is the real display height minus the status bar, the
		// space below the status bar.
		int width = getScreenWidth();
		int height = (getScreenRealHeight() - getStatusBarHeight());
		// The height a 16:9 portrait frame would have at this width: width * 960 / 540 = width *
		// 16 / 9.
		int contentWidth = width * 960 / 540;
		// Screens at least 16:9 tall, or any screen when stopFullHeight is set, use 89/960 of the
		// available height. Example: width 1080, height 2260 gives 2260*89/960 = 209.
		if (stopFullHeight || (height * 1.0f / width >= 16.0f / 9.0f)) {
			return (height * 89 / 960);
		} else {
			// Shorter screens take 89/960 of the virtual 16:9 height and move up by half the
			// overflow. Example: width 1080 and height 1776 give contentWidth 1920, 1920*89/960 =
			// 178, minus (1920-1776)/2 = 72, which is 106.
			return (contentWidth * 89 / 960 - (contentWidth - height) / 2);
		}
	}

	/**
	 * 获取 主屏幕offset
	 * */
	public static int getBottomOffset() {
		// Available height minus half the content height and minus the top bar height from
		// getNavWidth.
		return getScreenRealHeight() - getStatusBarHeight() - getContentWidth() / 2 - getNavWidth();
	}

	public static int getRemainingHeight() {
		// What is left below a 4:3 area starting under the top bar. Example: 1080 wide and 2260
		// high gives 2260 - 810 - 178 = 1272 for a tall screen.
		return getScreenRealHeight() - getStatusBarHeight() - getHeight3Quarter() - getNavWidth();
	}

	/**
	 * 获取 内容高度
	 * */
	public static int getContentWidth() {
		// Despite its name this returns a height: the 16:9 height for the width on tall screens,
		// otherwise the available height.
		int width = getScreenWidth();
		int height = (getScreenRealHeight() - getStatusBarHeight());
		if ((height * 1.0f / width) >= (16.0f / 9.0f)) {
			// Example: width 1080 gives 1080/9*16 = 1920.
			return getHeight16By9();
		}
		return height;
	}

	public static int getNavWidth() {
		// 89/960 of the content height; with a content height of 1920 this is 178.
		return getContentWidth() * 89 / 960;
	}

	public static int getHeight3Quarter() {
		// Divides before multiplying, so widths not divisible by 4 round down first; 1080 gives
		// 810.
		return getScreenWidth() / 4 * 3;
	}

	public static int getPortraitHeight() {
		int width = getScreenWidth();
		int height = (getScreenRealHeight() - getStatusBarHeight());
		// Tall screens return the full width. Otherwise 9/16 of the available height is used, so
		// the frame fits the shorter side.
		if ((height * 1.0f / width) >= (16.0f / 9.0f)) {
			return width;
		}
		return getHeight16x9Fit();
	}

	public static int getVideoRotation(int rotation){
		// Logs on every call, before the value is mapped.
		AppLog.logWarn("nowvideo", "come in");
		// Maps 3 to 180, 6 to 90 and 8 to 270 degrees; every other code, including the normal
		// ones, gives 0.
		switch (rotation) {
			case 3:
				return 180;
			case 8:
				return 270;
			case 6:
				return 90;
			default:
				return 0;
		}
	}

	public static byte[] getSignatureBytes(Context context) {
		// Returns null when the package's signatures cannot be read or the array is empty.
		Signature[] sigs = getSignatures(context, context.getPackageName());
		if (null != sigs && sigs.length != 0) {
			final Signature sig = sigs[0];
			if (null != sig) {
				return sig.toByteArray();
			}
		}
		return null;
	}

	public static PackageInfo getPackageInfo(Context context)
	{
		PackageInfo packageInfo = null;
		try
		{
			// 获取packagemanager的实例
			PackageManager packageManager = context.getPackageManager();
			// Returns null when the package manager call throws; the exception is only logged.
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return packageInfo;
	}

	public static String getPackageName() {
		String name;
		try {
			Context context = ShowSelfApp.getInstance().getApplicationContext();
			// Looks up the package by its own name, so the result is the name that was passed in,
			// or null if the lookup throws.
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			name = info.packageName;
		} catch (Exception e) {
			e.printStackTrace();
			name = null;
		}
		return name;
	}

	public static Signature[] getSignatures(final Context context, String packageName) {
		// Null or empty package names return null without asking the package manager.
		if (!(null == packageName || packageName.length() == 0)) {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi;
			try {
				// A package that is not installed returns null rather than throwing.
				pi = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
			if (null == pi) {
				return null;
			}
			return pi.signatures;
		} else {
			return null;
		}
	}

	/**
	 * negativeListener goes to the first listener slot and positiveListener to the second, and
	 * okString labels the button.
	 */
	public static void showDialogTwoListeners(Context context, String title, String content, String okString,
	                                           final AlterDialog.OnDialogClickListener negativeListener, final AlterDialog.OnDialogClickListener positiveListener) {
		AlterDialog alterDialog = new AlterDialog(context, title, content);
		alterDialog.setListener(negativeListener);
		alterDialog.setSecondListener(positiveListener);
		alterDialog.setButtonText(okString);
		alterDialog.show(context);
	}

	/**
	 * A single-button alert; listener gets that button's click.
	 */
	public static void showSimpleDialog(Context context, String title, String content, String okString, AlterDialog.OnDialogClickListener listener) {
		AlterDialog alterDialog = new AlterDialog(context, title, content);
		alterDialog.setListener(listener);
		alterDialog.setSingleButtonText(okString);
		alterDialog.show(context);
	}

	public static void showGetMoneyDialog(final Context context, String content) {
		// Cancelable dialog; only the positive button acts.
		createCustomDialog(context, context.getString(R.string.dialog_title_notice), content,
				context.getString(R.string.negative), context.getResources().getColor(R.color.custom_dialog_negative),
				context.getString(R.string.get_money_free), context.getResources().getColor(R.color.custom_dialog_positive),
				new BooleanCallback() {
					@Override
					public void onResult(boolean yesOrNo) {
						if (yesOrNo) {
							// The debounce guard keeps a quick second tap from opening recharge
							// twice.
							if (!isDoubleClick()) {
								RechargeHelper.openRecharge(context);
							}
						}
					}
				}, true);
	}

	/**
	 * Shows the notice dialog at once and returns the CustomNoticeDialog that wraps it.
	 */
	public static CustomNoticeDialog createCustomDialog(Context context, String title, String content, String negativeString, int negativeColor, String positiveString, int positiveColor, BooleanCallback callback, boolean cancelable) {
		CustomNoticeDialog customNoticeDialog = new CustomNoticeDialog(context, callback, cancelable);
		customNoticeDialog.showNoticeDialog(title, content, negativeString, negativeColor, positiveString, positiveColor);
		return customNoticeDialog;
	}

	/**
	 * Like createCustomDialog but with a single color and the simple layout, and it returns the
	 * underlying DialogHelper, not the wrapper.
	 */
	public static DialogHelper buildCustomDialog(Context context, String title, String content, String negativeString, String positiveString, int positiveColor, BooleanCallback callback, boolean cancelable) {
		CustomNoticeDialog customNoticeDialog = new CustomNoticeDialog(context, callback, cancelable);
		customNoticeDialog.showSimpleNotice(title, content, negativeString, positiveString, positiveColor);
		return customNoticeDialog.getDialog();
	}

	public static void startCropActivity(Activity activity, Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		// Uses the system crop action with read and write permission on uri, so the cropping app
		// can open the source.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		// aspectX aspectY 是宽高的比例
		if (Build.MANUFACTURER.equals("HUAWEI") && aspectX == aspectY) {
			intent.putExtra("aspectX", 9998);
			intent.putExtra("aspectY", 9999);

		} else {
			intent.putExtra("aspectX", aspectX);
			intent.putExtra("aspectY", aspectY);
		}
		// With return-data false, the cropped image is only written to EXTRA_OUTPUT, not returned
		// in the result intent.
		intent.putExtra("return-data", false);
		intent.putExtra("noFaceDetection", true); // no face detection

		String sdCard = Environment.getExternalStorageDirectory() + "/";
		File path = new File(sdCard + "myPhoto");
		// The myPhoto folder on external storage is created if needed; the output always goes to
		// myPhoto/croptemp, overwriting earlier crops.
		if (!path.exists()) {
			path.mkdirs();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(sdCard + "myPhoto/croptemp")));
		// The result arrives in the activity's onActivityResult with request code 111.
		activity.startActivityForResult(intent, 111);
	}

	/**
	 * 获取 颜色
	 * */
	public static int getColorById(int id) {
		// Resolved against the application resources, so theme-dependent colors ignore the
		// activity theme.
		return ShowSelfApp.getInstance().getResources().getColor(id);
	}

	/**
	 * 获取 显示高度
	 * */
	public static int getScreenHeight() {
		// getMetrics leaves out system decorations such as the navigation bar, so this can be
		// smaller than getScreenRealHeight.
		WindowManager windowManager = (WindowManager) ShowSelfApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	public static int getScreenRealHeight() {
		WindowManager windowManager = (WindowManager) ShowSelfApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		// Before API 17 getRealMetrics is not available, so the height there excludes system bars.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getMetrics(dm);
		} else {
			// On API 17 and later the real metrics include the status and navigation bars.
			display.getRealMetrics(dm);
		}
		return dm.heightPixels;
	}

	/**
	 * 获取 显示宽度
	 * */
	public static int getScreenWidth() {
		// Width from plain metrics; it is the base of every proportion helper below.
		WindowManager windowManager = (WindowManager) ShowSelfApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 获取 显示宽度真实
	 * */
	public static int getScreenRealWidth() {
		WindowManager windowManager = (WindowManager) ShowSelfApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		// Same API-level split as getScreenRealHeight.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			display.getMetrics(dm);
		} else {
			display.getRealMetrics(dm);
		}
		return dm.widthPixels;
	}

	public static int getHeight16By9() {
		// Divides first, so 1080 gives 120*16 = 1920, and widths not divisible by 9 lose the
		// remainder.
		return getScreenWidth()/9*16;
	}

	public static int getHeight16x9Fit() {
		// 9/16 of the available height, dividing first. Example: 1776 gives 111*9 = 999.
		return (getScreenRealHeight() - getStatusBarHeight()) / 16 * 9;
	}

	/*
	 * 获取通知栏高度
	 * */
	public static int getStatusBarHeight() {
		int result = 0;
		// Reads the framework dimen "status_bar_height"; when it is missing the method returns 0.
		int resourceId = ShowSelfApp.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = ShowSelfApp.getInstance().getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	public static Bitmap createWatermarkBitmap(int number, int packetNoType, int width, int height) {
		// The date uses the device's default locale and today's date at call time.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
		Date date = new Date();
		String str = "";
		// Type 1, 2 and 3 add the letters J, A and Z after the number; any other type shows the
		// bare number.
		switch (packetNoType) {
			case 1: {
				str = number + "J";
				break;
			}
			case 2: {
				str = number + "A";
				break;
			}
			case 3: {
				str = number + "Z";
				break;
			}
			default:
				str = number + "";
		}
		// Two lines: the date with a trailing space, then a leading space and the number text.
		String text = dateFormat.format(date) + " " + "\n" + " " + str;
		// An ARGB_8888 bitmap of the given size, so the area around the white text stays
		// transparent.
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		TextPaint textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setDither(true);
		textPaint.setTextSize(DisplayUtils.toPx(9.0f));
		textPaint.setColor(Color.WHITE);
		// The text is wrapped and centered across the full bitmap width with line spacing 1.0; it
		// is drawn from the top, and lines beyond the bitmap's height are clipped.
		StaticLayout staticLayout = new StaticLayout(text, textPaint, bitmap.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0, false);
		canvas.translate(0, 0);
		staticLayout.draw(canvas);
		return bitmap;
	}

	/**
	 * 隐藏软键盘
	 * @param activity
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Does nothing when no view has focus or the focused view is not attached to a window.
		if (inputMethodManager != null && inputMethodManager.isActive()) {
			if (null != activity.getCurrentFocus() && null != activity.getCurrentFocus().getWindowToken()) {
				inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * Uri转file
	 *
	 * @param uri uri
	 * @return file
	 */
	public static Uri copyUriToLocal(Uri uri) {
		// The copy always goes to the single path in ThemeColors.localImagePath, so each call
		// replaces the previous copy.
		String localFilePath = ThemeColors.localImagePath;
		InputStream inputStream = null;
		BufferedOutputStream bos = null;
		File outPutFile = new File(localFilePath);
		if (outPutFile.exists()) {
			outPutFile.delete();// 删除已经存在的本地文件
		}
		try {
			// Opening or reading failures are logged; the method then still returns an URI to
			// whatever was written, which may be an empty file.
			inputStream = ShowSelfApp.getAppContext().getContentResolver().openAssetFileDescriptor(uri, "r").createInputStream();
			bos = new BufferedOutputStream(new FileOutputStream(localFilePath, false));
			// Copies in 1 KB chunks until read returns -1.
			byte[] buffer = new byte[1024 * 1];
			int len;
			while ((len = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (null != inputStream) {
					inputStream.close();
				}
				if (null != bos) {
					bos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Only a failure while closing the streams makes the method return null.
				return null;
			}
		}
		// From API 24 a content URI with authority package name + ".fileprovider" is returned,
		// which needs that provider declared; older versions get a file URI.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(ShowSelfApp.getInstance().getApplicationContext(), ShowSelfApp.getInstance().getPackageName() + ".fileprovider", outPutFile) : Uri.fromFile(outPutFile);
	}

	public static String generateUniqueId() {
		// A 36-character UUID followed by the current epoch milliseconds, so two ids made in the
		// same millisecond still differ by their UUIDs.
		String str = UUID.randomUUID().toString();
		return str + System.currentTimeMillis();
	}

	/**
	 * 获取 启动 intent
	 * */
	public static Intent getLaunchIntent(Context context, String path) {
		Intent intent = new Intent();
		// A login type of -1 always opens LoadingActivity and hands the path over as "custom_url".
		if (LoginSettings.getInstance().getLoginType() == -1) {
			intent.setClass(context, LoadingActivity.class);
			if (path != null && !TextUtils.isEmpty(path)) {
				intent.putExtra("custom_url", path);
			}
		} else {
			try {
				boolean isGaming = false;
				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				// Looks through up to 100 running tasks for one whose base activity belongs to a
				// specific other package.
				List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
				for (ActivityManager.RunningTaskInfo task : runningTasks) {
					String packageName = task.baseActivity.getPackageName();
					if ("com.elbedex.ui".equals(packageName)) {
						isGaming = true;
						break;
					}
				}
				if (isGaming) {
					// When that package is running, the scheme intent replaces the default; if it
					// is null, the empty intent from above is returned.
					Intent intentScheme = SchemeRouter.buildIntentFromScheme(path, context);
					if (intentScheme != null) {
						intent = intentScheme;
					}
				} else {
					intent.setClass(context, LoadingActivity.class);
					if (path != null && !TextUtils.isEmpty(path)) {
						intent.putExtra("custom_url", path);
					}
				}
			} catch (Exception e) {
				// On any failure the intent built so far is returned, which may have no target
				// set.
				e.printStackTrace();
			}
		}
		return intent;
	}

	public static boolean isContextAlive(Context context) {
		// Non-activity contexts count as alive unless they are null.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity == null || activity.isFinishing() || activity.isRestricted()) {
				return false;
			}
			// isDestroyed only exists from API 17; errors from calling it are logged and the
			// context counts as alive.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					if (activity.isDestroyed()) {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error error) {
					error.printStackTrace();
				}
			}
		} else if (context == null) {
			return false;
		}
		return true;
	}

	/**
	 * Shows the bitmap full-screen in a crop dialog; the crop button saves the cropped image
	 * through AppNavigator and passes the file to callback.
	 */
	private static void showCropDialog(final Activity activity, Bitmap bitmap, final FileCallback callback) {
		if (bitmap == null) {
			Utils.showAppToastRes(R.string.network_get_file_fail);
			return;
		}
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		View inflate = LayoutInflater.from(activity).inflate(R.layout.dialog_crop, null);
		cropImageView = (CropImageView) inflate.findViewById(R.id.iv_crop);
		inflate.findViewById(R.id.btn_dialog_dismiss).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dialog != null) dialog.dismiss();
			}
		});
		inflate.findViewById(R.id.tv_dialog_crop).setOnClickListener(new View.OnClickListener() {//裁剪
			@Override
			public void onClick(View view) {
				// A second tap within 400 ms is ignored, so the file is saved and the callback
				// runs only once.
				if (isDoubleClick()) {
					return;
				}
				if (cropImageView != null && callback != null) {
					// Reads the shared cropImageView at click time rather than the view captured
					// when this dialog was built.
					Bitmap cropImage = cropImageView.getCropImage();
					File localFile = AppNavigator.saveBitmap(cropImage);
					callback.accept(localFile);
				}
				if (dialog != null) dialog.dismiss();
			}
		});
		int contentWidth = getScreenWidth();
		int contentHeight = getScreenHeight() - getStatusBarHeight();
		// Fits the image into the screen, keeping its aspect ratio. Example: 1080 x 1840 available
		// and an 800 x 600 bitmap gives 1080*600/800 = 810 < 1840, so the view becomes 1080 x 810.
		if (contentHeight > contentWidth * bitmap.getHeight() / bitmap.getWidth()) {//横向
			contentHeight = contentWidth * bitmap.getHeight() / bitmap.getWidth();
		} else {//纵向
			// Example: a 600 x 1200 bitmap would need 2160 > 1840, so the height stays 1840 and
			// the width becomes 1840*600/1200 = 920.
			contentWidth = contentHeight * bitmap.getWidth() / bitmap.getHeight();
		}
		// The view's existing layout params are changed in place before setContentView, so the new
		// size applies when the dialog lays out.
		ViewGroup.LayoutParams params = cropImageView.getLayoutParams();
		params.width = contentWidth;
		params.height = contentHeight;
		// The image is handed over with 200 and 200 as the last two arguments.
		cropImageView.setImage(bitmap, 200, 200);
		dialog.setContentView(inflate);
		Window window = dialog.getWindow();
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.BOTTOM);
		// 设置弹窗出入动画
		window.setWindowAnimations(R.style.animationStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	public static void loadImageForCrop(final Activity activity, String url, final FileCallback callback) {
		// Loads url as a bitmap bound to the activity's lifecycle; the dialog opens when the image
		// is ready.
		RequestBuilder<Bitmap> bitmapRequestBuilder = Glide.with(activity).asBitmap();
		bitmapRequestBuilder.load(url);
		bitmapRequestBuilder.into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				// Only onResourceReady is overridden, so a failed load does not open the dialog or
				// call callback.
				showCropDialog(activity, resource, callback);
			}
		});
	}

	public static void captureImage(Activity activity, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		PackageManager packageManager = activity.getPackageManager();
		// Prefers the stock camera app when it can be launched, else any app that handles the
		// capture action.
		if (null != packageManager.getLaunchIntentForPackage("com.android.camera")) {
			intent.setPackage("com.android.camera");
		}
		File file = AppNavigator.createCaptureFile(activity);
		Uri localUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			// From API 24 the file goes out as a content URI through the package's ".fileprovider"
			// authority; earlier versions use a file URI.
			localUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
		} else {
			localUri = Uri.fromFile(file);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, localUri);//拍照之后保存路径
		activity.startActivityForResult(intent, requestCode);
	}

	public static void pickImageFromGallery(Activity activity, int requestCode) {
		// Temporary files are cleared before the picker opens.
		AppNavigator.clearTempFile();
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * rectF holds fractions; each edge is multiplied into pixels in place.
	 */
	public static void scaleRectF(boolean base, RectF rectF) {
		int wRatio;
		int hRatio;
		// base uses the screen width for hRatio and the 3/4 height for wRatio; otherwise the
		// portrait and content heights are used.
		if (base) {
			hRatio = Utils.getScreenWidth();
			wRatio = Utils.getHeight3Quarter();
		} else {
			hRatio = getPortraitHeight();
			wRatio = getContentWidth();
		}
		// top and bottom are scaled by wRatio and left and right by hRatio. Example, base on a
		// 1080 wide screen: top 0.1 becomes 81 (0.1*810) and left 0.5 becomes 540.
		rectF.top = rectF.top * wRatio;
		rectF.bottom = rectF.bottom * wRatio;
		rectF.left = rectF.left * hRatio;
		rectF.right = rectF.right * hRatio;
	}

	/**
	 * 添加 屏幕比例后缀
	 * */
	public static String addImageSizeSuffix(String imagePath) {
		String result;
		try {
			int screenWidth = Utils.getScreenWidth();
			int screenHeight = Utils.getScreenHeight();

			String suffix;
			// Chooses "_16" when the screen height is closer to 16:9 than to 2:1 of the width.
			// Example: 1080 x 1920 gives |1920-1920| = 0 against |2160-1920| = 240, so "_16".
			if (Math.abs(screenWidth / 9 * 16 - screenHeight) < Math.abs(screenWidth * 2 - screenHeight)) {
				suffix = "_16";
			} else {
				suffix = "_18";
			}

			// Takes the text after the last dot as the extension. Example: "a/b.jpg" with "_16"
			// becomes "a/b_16.jpg".
			String[] parts = imagePath.split("\\.");
			String oriSuffix = "." + parts[parts.length - 1];
			String newSuffix = suffix + "." + parts[parts.length - 1];
			// replace changes every occurrence of ".ext" in the path, not only the last one; a
			// path without a dot comes back unchanged.
			result = imagePath.replace(oriSuffix, newSuffix);
		} catch (Exception e) {
			// Any failure, such as a null path, gives "".
			result = "";
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 防抖动
	 * @return
	 */
	public static boolean isDoubleClick() {
		long currentTime = System.currentTimeMillis();
		// Gap since the previous call to any debounced action, since one timestamp is shared by
		// all callers.
		long timeFlag = currentTime - lastClickTime;
		lastClickTime = currentTime;
		// Calls less than 400 ms apart count as repeated clicks, and the timestamp moves even
		// then, so steady fast tapping stays blocked.
		return (timeFlag < 400);
	}

	public static int getAge(Date birthDay) {
		// A null birth date gives 0.
		int age = 0;
		if (birthDay != null) {
			Calendar now = Calendar.getInstance();
			if (now.before(birthDay)) {
				return -1;
			}
			int nowYear = now.get(Calendar.YEAR);
			int nowMonth = now.get(Calendar.MONTH);
			int nowDay = now.get(Calendar.DAY_OF_MONTH);

			Calendar birthCalendar = Calendar.getInstance();
			birthCalendar.setTime(birthDay);
			int birthYear = birthCalendar.get(Calendar.YEAR);
			int birthMonth = birthCalendar.get(Calendar.MONTH);
			int birthDayOfMonth = birthCalendar.get(Calendar.DAY_OF_MONTH);
			// Starts from the difference in calendar years and subtracts one if this year's
			// birthday has not come yet.
			age = nowYear - birthYear;
			// Example: born on day 15 of month 6 and today is day 14 of month 6, so the same month
			// and an earlier day subtract one; any earlier month also subtracts one.
			if (nowMonth <= birthMonth) {
				if (nowMonth == birthMonth) {
					if (nowDay < birthDayOfMonth) {
						age--;
					}
				} else {
					age--;
				}
			}
		}
		return age;
	}

	/**
	 * 格式化 相对时间，超过一个月显示日期
	 *
	 * @param moment
	 * @return
	 */
	public static String formatDateTime(Date moment) {
		if (null == moment) {
			return "";
		}
		// The date text is formatted up front but only used for gaps of 30 days or more.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		String formateDateString = formatter.format(moment);
		AppLog.logDebug("kk", formateDateString);
		// 刚才
		int timeGapSecond = (int) ((System.currentTimeMillis() - moment.getTime()) / 1000);
		int timeGapMinute = (timeGapSecond / 60);
		int timeGapHour = (timeGapSecond / 3600);
		int timeGapDay = (timeGapSecond / 86400);
		if (timeGapSecond < 60) {
			// Up to 15 seconds shows the bare "just now" string; 16 to 59 seconds passes the
			// seconds into the format string.
			if (timeGapSecond <= 15) {
				return ShowSelfApp.getInstance().getString(R.string.second_front);//刚才
			} else {
				return String.format(ShowSelfApp.getInstance().getString(R.string.second_front_d), timeGapSecond);
			}
		} else if (timeGapSecond < 60 * 2) {
			return ShowSelfApp.getInstance().getString(R.string.minute_one_front);//1分钟前
		} else if (timeGapSecond < 60 * 45) {
			return String.format(ShowSelfApp.getInstance().getString(R.string.minute_one_front_d), timeGapMinute);//x分钟前
		} else if (timeGapSecond < 3600 * 1.5) {
			return ShowSelfApp.getInstance().getString(R.string.hour_one_front);//1小时前
		} else if (timeGapSecond < 3600 * 24) {
			return String.format(ShowSelfApp.getInstance().getString(R.string.hour_one_front_d), timeGapHour);//x小时前
		} else if (timeGapSecond < (3600 * 24) * 2) {
			return ShowSelfApp.getInstance().getString(R.string.yesterday);//昨天
		} else if (timeGapSecond < 3600 * 24 * 30) {
			return String.format(ShowSelfApp.getInstance().getString(R.string.front_day_d), timeGapDay);//x天前
		} else if (timeGapSecond < 3600 * 24 * 30 * 12) {
			return formateDateString;
		} else {
			int year = (timeGapSecond / (3600 * 24 * 30 * 12));
			return formateDateString;
		}
	}

	/**
	 * 格式化 相对时间
	 *
	 * @param moment
	 * @return
	 */
	public static String formatTimeAgo(Date moment) {
		if (null == moment) {
			return "";
		}
		// Same ladder as formatDateTime up to 30 days; beyond that it counts 30-day months and
		// 360-day years rather than showing a date.
		int timeGapSecond = (int) ((System.currentTimeMillis() - moment.getTime()) / 1000);
		int timeGapMinute = (timeGapSecond / 60);
		int timeGapHour = (timeGapSecond / 3600);
		int timeGapDay = (timeGapSecond / 86400);
		if (timeGapSecond < 60) {
			if (timeGapSecond <= 15) {
				return ShowSelfApp.getInstance().getString(R.string.second_front);//刚才
			} else {
				return String.format(ShowSelfApp.getInstance().getString(R.string.second_front_d), timeGapSecond);
			}
		} else if (timeGapSecond < 60 * 2) {
			return ShowSelfApp.getInstance().getString(R.string.minute_one_front);//1分钟前
		} else if (timeGapSecond < 60 * 45) {
			return String.format(ShowSelfApp.getInstance().getString(R.string.minute_one_front_d), timeGapMinute);//x分钟前
		} else if (timeGapSecond < 3600 * 1.5) {
			return ShowSelfApp.getInstance().getString(R.string.hour_one_front);//1小时前
		} else if (timeGapSecond < 3600 * 24) {
			return String.format(ShowSelfApp.getInstance().getString(R.string.hour_one_front_d), timeGapHour);//x小时前
		} else if (timeGapSecond < (3600 * 24) * 2) {
			return ShowSelfApp.getInstance().getString(R.string.yesterday);//昨天
		} else if (timeGapSecond < 3600 * 24 * 30) {
			return String.format(ShowSelfApp.getInstance().getString(R.string.front_day_d), timeGapDay);//x天前
		} else if (timeGapSecond < 3600 * 24 * 30 * 12) {
			// Gaps of 30 to 59 days show the one-month string; more show the month count, e.g. 100
			// days is 8640000/2592000 = 3.
			if ((timeGapSecond / (3600 * 24 * 30)) <= 1) {
				return ShowSelfApp.getInstance().getString(R.string.front_month);//1个月前
			} else {
				int gapMonth = (timeGapSecond / (3600 * 24 * 30));
				return String.format(ShowSelfApp.getInstance().getString(R.string.front_month_d), gapMonth);//y个月前
			}
		} else {
			// Example: 400 days is 34560000/31104000 = 1 year.
			int year = (timeGapSecond / (3600 * 24 * 30 * 12));
			return String.format(ShowSelfApp.getInstance().getString(R.string.front_year_d), year);
		}
	}

	/**
	 * 退出登录
	 */
	public static void logout() {
		// Uses the application context because no activity is needed for clearing state or
		// stopping services.
		Context context = ShowSelfApp.getAppContext();
		// All state clearing shares one try, so an exception in one step skips the steps after it,
		// such as clearing cookies.
		try {
			ApiRequests.getInstance().loginInfo = null;
			if (FoxManager.getInstance() != null) {
				FoxManager.getInstance().release();
			}
			AppPreferences.clearLoginInfo(context);
			LoginSettings.getInstance().clearLoginData(true);
			NotificationNumber.getShareNotificationNum().clearNum();
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The logged-out flag, the chat disconnect and the service stops run even when clearing
		// failed.
		ShowSelfApp.setLoggedOut(true);

		// Chat is disconnected before its service is stopped.
		ChatConnection.getInstance().disconnect();
		context.stopService(new Intent(context, SJChatService.class));
		context.stopService(new Intent(context, DownloadService.class));
	}

	public static void logoutToLogin() {
		// Same clearing as logout, with the login screen started in between.
		Context context = ShowSelfApp.getAppContext();
		try {
			ApiRequests.getInstance().loginInfo = null;
			if (FoxManager.getInstance() != null) {
				FoxManager.getInstance().release();
			}
			AppPreferences.clearLoginInfo(context);
			LoginSettings.getInstance().clearLoginData(true);
			NotificationNumber.getShareNotificationNum().clearNum();
			CookieSyncManager.createInstance(context);
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie();
		} catch (Exception e) {
			e.printStackTrace();
		}
		ShowSelfApp.setLoggedOut(true);

		ChatConnection.getInstance().disconnect();

		Intent intentHall = new Intent();
		// FLAG_ACTIVITY_NEW_TASK is required because the application context is not an activity.
		intentHall.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intentHall.setClass(context, LoginListActivity.class);
		context.startActivity(intentHall);
		context.stopService(new Intent(context, SJChatService.class));
		context.stopService(new Intent(context, DownloadService.class));
	}

	public static boolean isSpvSwitchOn() {
		// True only when juvenile mode is on and the stored login result has spvswitch 1; a
		// missing login result throws here.
		if (SupervisionConfig.isJuvenileMode() && AppPreferences.getLoginResult(ShowSelfApp.getAppContext()).getSpvswitch() == 1) {
			return true;
		}
		return false;
	}

	/**
	 * Same checks as isContextAlive.
	 */
	public static boolean isContextValid(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity == null || activity.isFinishing() || activity.isRestricted()) {
				return false;
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				try {
					if (activity.isDestroyed()) {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error error) {
					error.printStackTrace();
				}
			}
		} else if (context == null) {
			return false;
		}
		return true;
	}

	/**
	 * 是否有某个activity 处于栈顶
	 *
	 * @param clsName
	 * @return
	 */
	public static boolean isTopActivity(String clsName) {
		ActivityManager manager = (ActivityManager) ShowSelfApp.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
		// Only the topmost task is read; an empty task list throws on get(0).
		List<ActivityManager.RunningTaskInfo> runningTask = manager.getRunningTasks(1);
		ActivityManager.RunningTaskInfo taskInfo = runningTask.get(0);
		String runningClsName = taskInfo.topActivity.getClassName();
		// Substring match on the full class name, so a short clsName can match other classes that
		// contain it.
		if (runningClsName.contains(clsName)) {
			return true;
		}
		return false;
	}

	public static String getShowspacePrefix() {
		// Joins the fixed prefix with the app version from SystemInfo and a trailing underscore.
		return "showspace_A_" + SystemInfo.getShareSystem().getA_appver() + "_";
	}

	/**
	 * 获取 文件目录
	 * */
	public static File getFilesDirectory() {
		return ShowSelfApp.getAppContext().getFilesDir();
	}

	/**
	 * 获取 sd 卡路径
	 * */
	/**
	 * The value of the "activity" parameter that pages opened over a screen receive: the screen's
	 * class name, e.g. "AudioShowActivity".
	 */
	public static String getActivityParam(Activity activity) {
		return activity == null ? "" : activity.getClass().getSimpleName();
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static String getStorageRootPath() {
		return getExternalStoragePath();
	}

	/**
	 * 获取 分钟数提示文本
	 * */
	public static String getLimitMinuteText(long seconds) {
		// Anything under a minute shows the minimum-one-minute text.
		if (seconds < 60) {
			return ShowSelfApp.getInstance().getString(R.string.one_minute_min);
		}
		// Whole minutes stay as they are and partial minutes round up. Example: 120 s gives 2 and
		// 121 s gives 3.
		if (seconds % 60 == 0) {
			return ShowSelfApp.getInstance().getString(R.string.under) + seconds / 60
					+ ShowSelfApp.getInstance().getString(R.string.minute);
		}
		return ShowSelfApp.getInstance().getString(R.string.under) + (seconds / 60 + 1)
				+ ShowSelfApp.getInstance().getString(R.string.minute);
	}

	/**
	 * 根据经纬度 获取 省市名称
	 * */
	public static String getCityByLocation(String latitude, String longitude) {
		// The coordinates are placed into the request URL and the response is fetched with timeout
		// argument 10.
		String response = HttpHelper.fetchString("http://api.map.baidu.com/geocoder?output=json&location=lat,%20lng&key=YOUR_BAIDU_MAP_KEY"
				.replace("lat,%20lng", latitude + ",%20" + longitude), 10);
		String address = "";
		if (response != null && !"".equals(response)) {
			try {
				// Reads result.addressComponent and joins province and city with no separator.
				JSONObject result = new JSONObject(response).optJSONObject("result");
				JSONObject addressComponent = result == null ? null : result.optJSONObject("addressComponent");
				if (addressComponent != null) {
					address = addressComponent.optString("province");
					address = address + addressComponent.optString("city");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// An empty address, whether from no response, bad JSON or missing fields, falls back to a
		// fixed string resource.
		return "".equals(address) ? ShowSelfApp.getInstance().getString(R.string.spark) : address;
	}

	/**
	 * 获取 mac 地址
	 * */
	public static String getMacAddress() {
		StringBuffer buffer = new StringBuffer();
		try {
			// Tries the interface eth1 first, then wlan0.
			NetworkInterface networkInterface = NetworkInterface.getByName("eth1");
			if (networkInterface == null) {
				networkInterface = NetworkInterface.getByName("wlan0");
			}
			if (networkInterface == null) {
				// The fixed fallback string is returned when no interface or hardware address is
				// found, and initDeviceId checks for it.
				return "02:00:00:00:00:00";
			}
			byte[] hardwareAddress = networkInterface.getHardwareAddress();
			if (hardwareAddress == null) {
				return "02:00:00:00:00:00";
			}
			for (byte b : hardwareAddress) {
				// Each byte becomes two upper-case hex digits and a colon; %X on a Byte gives its
				// unsigned value, so -1 prints as FF.
				buffer.append(String.format("%02X:", b));
			}
			if (buffer.length() > 0) {
				// Drops the trailing colon. Example: bytes 0x0A and 0xFF give "0A:FF".
				buffer.deleteCharAt(buffer.length() - 1);
			}
			return buffer.toString();
		} catch (SocketException e) {
			e.printStackTrace();
			return "02:00:00:00:00:00";
		}
	}

	/**
	 * 解压 zip 文件到同名目录，并删除 zip 文件
	 * */
	public static void unzipFile(File file) {
		try {
			ZipFile zipFile = new ZipFile(file);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			// Output folder is the archive path without its last extension. Example: "/x/skin.zip"
			// unzips into "/x/skin".
			String outPath = file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("."));
			File outDir = new File(outPath);
			outDir.mkdirs();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (entry.isDirectory()) {
					String dirPath = outPath + File.separator + entry.getName();
					// Directory entries are created with mkdir, one level only; deeper folders
					// need their parents to exist already.
					new File(dirPath).mkdir();
					continue;
				}
				InputStream inputStream = zipFile.getInputStream(entry);
				File outFile = new File(outDir, entry.getName());
				// 跳过 解压目标在目录之外的条目
				if (!outFile.getCanonicalPath().startsWith(outDir.getCanonicalPath() + File.separator)) {
					inputStream.close();
					continue;
				}
				// Existing files are replaced by the extracted copy.
				if (outFile.exists()) {
					outFile.delete();
				}
				StreamUtils.copyToFile(inputStream, outFile);
			}
			zipFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The archive is deleted after extraction, even when extraction failed.
		file.delete();
	}

	/**
	 * 获取 国家区号列表
	 * */
	public static List<CountryAreaInfo> getCountryAreaList() {
		// Builds a new list in a fixed order on every call. Some codes appear under more than one
		// name, e.g. 1 for two names, so look entries up by name or position, not by code.
		List<CountryAreaInfo> list = new ArrayList<>();
		CountryAreaInfo info;
		info = new CountryAreaInfo(); info.setArea(244); info.setAreaName("安哥拉"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(93); info.setAreaName("阿富汗"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(355); info.setAreaName("阿尔巴尼亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(213); info.setAreaName("阿尔及利亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(376); info.setAreaName("安道尔共和国"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1264); info.setAreaName("安圭拉岛"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1268); info.setAreaName("安提瓜和巴布达"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(54); info.setAreaName("阿根廷"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(374); info.setAreaName("亚美尼亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(247); info.setAreaName("阿森松"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(61); info.setAreaName("澳大利亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(43); info.setAreaName("奥地利"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(994); info.setAreaName("阿塞拜疆"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1242); info.setAreaName("巴哈马"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(973); info.setAreaName("巴林"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(880); info.setAreaName("孟加拉国"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1246); info.setAreaName("巴巴多斯"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(375); info.setAreaName("白俄罗斯"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(32); info.setAreaName("比利时"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(501); info.setAreaName("伯利兹"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(229); info.setAreaName("贝宁"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1441); info.setAreaName("百慕大群岛"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(591); info.setAreaName("玻利维亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(267); info.setAreaName("博茨瓦纳"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(55); info.setAreaName("巴西"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(673); info.setAreaName("文莱"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(359); info.setAreaName("保加利亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(226); info.setAreaName("布基纳法索"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(95); info.setAreaName("缅甸"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(257); info.setAreaName("布隆迪"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(237); info.setAreaName("喀麦隆"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1); info.setAreaName("加拿大"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1345); info.setAreaName("开曼群岛"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(236); info.setAreaName("中非共和国"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(235); info.setAreaName("乍得"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(56); info.setAreaName("智利"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(86); info.setAreaName("中国"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(57); info.setAreaName("哥伦比亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(242); info.setAreaName("刚果"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(682); info.setAreaName("库克群岛"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(506); info.setAreaName("哥斯达黎加"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(53); info.setAreaName("古巴"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(357); info.setAreaName("塞浦路斯"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(420); info.setAreaName("捷克"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(45); info.setAreaName("丹麦"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(253); info.setAreaName("吉布提"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1890); info.setAreaName("多米尼加共和国"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(593); info.setAreaName("厄瓜多尔"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(20); info.setAreaName("埃及"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(503); info.setAreaName("萨尔瓦多"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(372); info.setAreaName("爱沙尼亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(251); info.setAreaName("埃塞俄比亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(679); info.setAreaName("斐济"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(358); info.setAreaName("芬兰"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(33); info.setAreaName("法国"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(594); info.setAreaName("法属圭亚那"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(241); info.setAreaName("加蓬"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(220); info.setAreaName("冈比亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(995); info.setAreaName("格鲁吉亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(49); info.setAreaName("德国"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(233); info.setAreaName("加纳"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(350); info.setAreaName("直布罗陀"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(30); info.setAreaName("希腊"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1809); info.setAreaName("格林纳达"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1671); info.setAreaName("关岛"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(502); info.setAreaName("危地马拉"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(224); info.setAreaName("几内亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(592); info.setAreaName("圭亚那"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(509); info.setAreaName("海地"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(504); info.setAreaName("洪都拉斯"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(852); info.setAreaName("中国香港"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(36); info.setAreaName("匈牙利"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(354); info.setAreaName("冰岛"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(91); info.setAreaName("印度"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(62); info.setAreaName("印度尼西亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(98); info.setAreaName("伊朗"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(964); info.setAreaName("伊拉克"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(353); info.setAreaName("爱尔兰"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(972); info.setAreaName("以色列"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(39); info.setAreaName("意大利"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(225); info.setAreaName("科特迪瓦"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1876); info.setAreaName("牙买加"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(81); info.setAreaName("日本"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(962); info.setAreaName("约旦"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(855); info.setAreaName("柬埔寨"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(327); info.setAreaName("哈萨克斯坦"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(254); info.setAreaName("肯尼亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(82); info.setAreaName("韩国"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(965); info.setAreaName("科威特"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(331); info.setAreaName("吉尔吉斯坦"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(856); info.setAreaName("老挝"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(371); info.setAreaName("拉脱维亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(961); info.setAreaName("黎巴嫩"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(266); info.setAreaName("莱索托"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(231); info.setAreaName("利比里亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(218); info.setAreaName("利比亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(423); info.setAreaName("列支敦士登"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(370); info.setAreaName("立陶宛"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(352); info.setAreaName("卢森堡"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(853); info.setAreaName("中国澳门"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(261); info.setAreaName("马达加斯加"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(265); info.setAreaName("马拉维"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(60); info.setAreaName("马来西亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(960); info.setAreaName("马尔代夫"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(223); info.setAreaName("马里"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(356); info.setAreaName("马耳他"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1670); info.setAreaName("马里亚那群岛"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(596); info.setAreaName("马提尼克"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(230); info.setAreaName("毛里求斯"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(52); info.setAreaName("墨西哥"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(373); info.setAreaName("摩尔多瓦"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(377); info.setAreaName("摩纳哥"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(976); info.setAreaName("蒙古"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1664); info.setAreaName("蒙特塞拉特岛"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(212); info.setAreaName("摩洛哥"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(258); info.setAreaName("莫桑比克"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(264); info.setAreaName("纳米比亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(674); info.setAreaName("瑙鲁"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(977); info.setAreaName("尼泊尔"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(599); info.setAreaName("荷属安的列斯"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(31); info.setAreaName("荷兰"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(64); info.setAreaName("新西兰"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(505); info.setAreaName("尼加拉瓜"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(227); info.setAreaName("尼日尔"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(234); info.setAreaName("尼日利亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(850); info.setAreaName("朝鲜"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(47); info.setAreaName("挪威"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(968); info.setAreaName("阿曼"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(92); info.setAreaName("巴基斯坦"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(507); info.setAreaName("巴拿马"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(675); info.setAreaName("巴布亚新几内亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(595); info.setAreaName("巴拉圭"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(51); info.setAreaName("秘鲁"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(63); info.setAreaName("菲律宾"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(48); info.setAreaName("波兰"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(689); info.setAreaName("法属玻利尼西亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(351); info.setAreaName("葡萄牙"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1787); info.setAreaName("波多黎各"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(974); info.setAreaName("卡塔尔"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(262); info.setAreaName("留尼旺"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(40); info.setAreaName("罗马尼亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(7); info.setAreaName("俄罗斯"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1758); info.setAreaName("圣卢西亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1784); info.setAreaName("圣文森特岛"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(684); info.setAreaName("东萨摩亚(美)"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(685); info.setAreaName("西萨摩亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(378); info.setAreaName("圣马力诺"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(239); info.setAreaName("圣多美和普林西比"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(966); info.setAreaName("沙特阿拉伯"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(221); info.setAreaName("塞内加尔"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(248); info.setAreaName("塞舌尔"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(232); info.setAreaName("塞拉利昂"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(65); info.setAreaName("新加坡"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(421); info.setAreaName("斯洛伐克"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(386); info.setAreaName("斯洛文尼亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(677); info.setAreaName("所罗门群岛"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(252); info.setAreaName("索马里"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(27); info.setAreaName("南非"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(34); info.setAreaName("西班牙"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(94); info.setAreaName("斯里兰卡"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1758); info.setAreaName("圣卢西亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1784); info.setAreaName("圣文森特"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(249); info.setAreaName("苏丹"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(597); info.setAreaName("苏里南"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(268); info.setAreaName("斯威士兰"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(46); info.setAreaName("瑞典"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(41); info.setAreaName("瑞士"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(963); info.setAreaName("叙利亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(886); info.setAreaName("中国台湾省"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(992); info.setAreaName("塔吉克斯坦"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(255); info.setAreaName("坦桑尼亚"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(66); info.setAreaName("泰国"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(228); info.setAreaName("多哥"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(676); info.setAreaName("汤加"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1809); info.setAreaName("特立尼达和多巴哥"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(216); info.setAreaName("突尼斯"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(90); info.setAreaName("土耳其"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(993); info.setAreaName("土库曼斯坦"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(256); info.setAreaName("乌干达"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(380); info.setAreaName("乌克兰"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(971); info.setAreaName("阿拉伯联合酋长国"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(44); info.setAreaName("英国"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(1); info.setAreaName("美国"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(598); info.setAreaName("乌拉圭"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(233); info.setAreaName("乌兹别克斯坦"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(58); info.setAreaName("委内瑞拉"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(84); info.setAreaName("越南"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(967); info.setAreaName("也门"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(381); info.setAreaName("南斯拉夫"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(263); info.setAreaName("津巴布韦"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(243); info.setAreaName("扎伊尔"); list.add(info);
		info = new CountryAreaInfo(); info.setArea(260); info.setAreaName("赞比亚"); list.add(info);
		return list;
	}

	/**
	 * 解码 base64编码
	 * */
	public static String decodeBase64(String str) {
		// Null or empty input returns "".
		if (null == str || "".equals(str)) {
			return "";
		}
		try {
			// A "/" appears only in the standard alphabet, so such strings are decoded as standard
			// Base64 with the default charset; the rest use the URL-safe alphabet as UTF-8.
			if (str.contains("/")) {
				return new String(Base64.decode(str, Base64.DEFAULT));
			} else {
				return new String(Base64.decode(str, Base64.URL_SAFE), "utf-8");
			}
		} catch (Exception e) {
			// When the first choice fails, both alphabets are tried in turn, and "" is returned if
			// all fail.
			try {
				return new String(Base64.decode(str, Base64.DEFAULT));
			} catch (Exception e2) {
				try {
					return new String(Base64.decode(str, Base64.URL_SAFE), "utf-8");
				} catch (Exception e3) {
				}
			}
		}
		return "";
	}

	public static Bitmap downloadBitmap(File cacheDir, String URL) throws MalformedURLException, IOException {
		Bitmap bit = null;
		String fileName = URL;
		// The cache file name joins the hash codes of the two halves of the URL. Example: a
		// 10-character URL is hashed as characters 0 to 4 and 5 to 9, and a negative hash keeps
		// its minus sign in the name.
		int indexEnd = fileName.length() / 2;
		int hashCode = fileName.substring(0, indexEnd).hashCode();
		int hashCode2 = fileName.substring(indexEnd).hashCode();
		fileName = String.valueOf(hashCode) + String.valueOf(hashCode2);

		File file = new File(cacheDir, fileName);
		// The cache is used only if the file exists and is non-empty; otherwise it is downloaded
		// with 3 s connect and read timeouts.
		if (!file.exists() || file.length() <= 0) {
			URL url = new URL(URL);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			conn.setDoInput(true);
			conn.setRequestProperty("Content-type", "application/x-java-serialized-object");
			int cLen = conn.getContentLength();
			int code = conn.getResponseCode();
			// Only 200 and 206 are accepted; any other status returns null without writing a file.
			if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_PARTIAL) {
				BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(), 1024 * 8);
				FileOutputStream fos = new FileOutputStream(file);
				byte[] buffer = new byte[1024];
				int num = 0;
				int rLen = 0;
				try {
					while ((num = bis.read(buffer)) != -1) {
						fos.write(buffer, 0, num);
						rLen += num;
					}
					// The byte count read must equal Content-Length, else the file is deleted and
					// null returned; a response without a length (-1) therefore never stays
					// cached.
					if (rLen != cLen) {
						file.delete();
						return null;
					}
				} finally {
					try {
						fos.close();
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

			} else {
				return null;
			}
		}

		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes from the cached file, so a file that is not an image gives a null bitmap.
		InputStream inputStream = file.toURL().openStream();
		try {
			bit = BitmapFactory.decodeStream(inputStream, null, options);
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bit;
	}

	public static final Bitmap toRoundedBitmap(Bitmap src, float roundPx) {
		// Null input or a negative radius returns the source as is.
		if (null == src || roundPx < 0) {
			return src;
		}
		if (roundPx == 0.0f) {
			// A radius of 0 means half the width, which rounds a square source into a circle.
			roundPx = src.getWidth() / 2;
		}
		int width = src.getWidth();
		int height = src.getHeight();

		// Sources wider than 60 pixels are first passed to BitmapUtils.scaleBitmap with a 60 x 60
		// target, and the sizes are read again.
		if (width > 60) {
			double targetWidth = 60.0;
			double targetHeight = 60.0;
			src = BitmapUtils.scaleBitmap(src, targetWidth, targetHeight);
			width = src.getWidth();
			height = src.getHeight();
		}
		Rect rect = new Rect(0, 0, width, height);
		Rect rectF = new Rect(0, 0, width, height);
		RectF rectFF = new RectF(rectF);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		// The rounded rectangle is drawn first as an opaque mask.
		canvas.drawRoundRect(rectFF, roundPx, roundPx, paint);
		// SRC_IN keeps source pixels only where the mask is drawn, so the corners stay
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rectF, paint);
		return output;
	}

	public static final Bitmap toRoundedBitmapScaled(Bitmap src, int outerRing, float roundPx) {
		if (null == src || roundPx < 0) {
			return src;
		}
		if (roundPx == 0.0f) {
			roundPx = src.getWidth() / 2;
		} else {
			// The radius is scaled by the ratio of bitmap width to outerRing. Example: radius 10,
			// width 120 and outerRing 60 give 20.
			roundPx = (float) (roundPx * (src.getWidth() * 1.0 / outerRing));
		}
		int width = src.getWidth();
		int height = src.getHeight();
		// Unlike toRoundedBitmap, the source keeps its size.
		Rect rect = new Rect(0, 0, width, height);
		Rect rectF = new Rect(0, 0, width, height);
		RectF rectFF = new RectF(rectF);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawRoundRect(rectFF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(src, rect, rectF, paint);
		return output;
	}


	/**
	 * Same checks as isContextAlive, with API 17 written as a number.
	 */
	public static boolean isActivityAlive(Context context) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity == null || activity.isFinishing() || activity.isRestricted()) {
				return false;
			}
			if (Build.VERSION.SDK_INT >= 17) {
				try {
					if (activity.isDestroyed()) {
						return false;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error error) {
					error.printStackTrace();
				}
			}
		} else if (context == null) {
			return false;
		}
		return true;
	}

	public static boolean isAppInForeground(Context context) {
		String packageName = context.getPackageName();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks only the top task, so the app counts as foreground when its activity is on top of
		// it.
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		if (runningTaskInfos.size() > 0) {
			if (packageName.equals(runningTaskInfos.get(0).topActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	public static StateListDrawable createStateDrawable(int highlight, int normal) {
		Context context = ShowSelfApp.getInstance().getApplicationContext();
		StateListDrawable sd = new StateListDrawable();
		// State lists take the first entry that matches, so the highlight states come first and
		// the empty state set, which matches everything, must stay last.
		sd.addState(new int[]{android.R.attr.state_pressed}, context.getResources().getDrawable(highlight));
		sd.addState(new int[]{android.R.attr.state_focused}, context.getResources().getDrawable(highlight));
		sd.addState(new int[]{android.R.attr.state_selected}, context.getResources().getDrawable(highlight));
		sd.addState(new int[]{}, context.getResources().getDrawable(normal));
		return sd;
	}

	/**
	 * 清理缓存的图片
	 */
	public static void clearMediaCache() {
		// Deletes only the files directly inside the media folder; non-empty subfolders survive,
		// and a missing folder gives null and is skipped.
		File[] files = new File(androidDataPath + "/media/").listFiles();
		if (null != files) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	public static int getActivityStatusBarHeight(Activity context) {
		Rect rect = new Rect();
		// The top of the visible window frame is the status bar height once the window is laid
		// out.
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = rect.top;
		// Before layout the frame top is 0, so the framework's internal dimen id is read by
		// reflection; every failure leaves 0.
		if (statusBarHeight == 0) {
			try {
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object o = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(o).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(x);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}

	public static String getProvinceName(String proviceId) {
		// The default is the app name followed by a fixed suffix, used for an empty id or an
		// unknown province.
		String provName = ShowSelfApp.getAppContext().getString(com.taltatec.R.string.app_name) + "星球";
		if (!TextUtils.isEmpty(proviceId)) {
			// A non-numeric id throws NumberFormatException.
			ProvinceInfo provinceInfo = RegionDao.queryProvinceBySort(Integer.parseInt(proviceId));
			if (TextUtils.isEmpty(provinceInfo.getProName())) {
				return provName;
			} else {
				return provinceInfo.getProName();
			}
		}
		return provName;
	}

	public static void linkifyMessageUrls(Activity context, final TextView textView, String matchText, final int roomId, final MessageInfo messageInfo) {
		// The link movement method makes the spans below clickable.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = textView.getText();
		// Only text that already holds spans is processed; plain text is left as is.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// All old spans are cleared, not only URL spans, so other styling on the text is lost.
			style.clearSpans();// should clear old spans
			for (URLSpan urlSpan : urlSpans) {
				// Each URL span is replaced by a ChatLinkSpan carrying the room and message, plus
				// a fixed purple color over the same range.
				ChatLinkSpan myURLSpan = new ChatLinkSpan(context, urlSpan.getURL(), matchText, roomId, messageInfo);
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#B75FFF"));
				style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
				style.setSpan(colorSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(style);
		}
	}

	public static boolean isSixDigitCode(String src) {
		if (TextUtils.isEmpty(src)) {
			return false;
		}
		// Exactly six ASCII digits, e.g. "012345" passes and "12345" fails.
		String reg = "^[0-9]{6}$";
		return src.matches(reg);
	}

	public static boolean isValidPassword(String password) {
		// 6 to 20 letters or digits, no other characters; a null password throws.
		String regex = "[a-zA-Z0-9]{6,20}";
		return password.matches(regex);
	}

	public static boolean isValidUsername(String username) {
		// 4 to 20 letters, digits or underscores; a null username throws.
		String regex = "[a-zA-Z_0-9]{4,20}";
		return username.matches(regex);
	}

	public static String getStringById(int id) {
		return ShowSelfApp.getInstance().getResources().getString(id);
	}

	public static void showVipDialog(final Activity activity, String content, String okStr, String cancelStr) {
		// Cancelable dialog; the positive button opens the VIP screen.
		createCustomDialog(activity, activity.getString(R.string.prompt), content, cancelStr, activity.getResources().getColor(R.color.custom_dialog_negative), okStr, activity.getResources().getColor(R.color.custom_dialog_positive), new BooleanCallback() {
			@Override
			public void onResult(boolean yesOrNo) {
				if (yesOrNo) {
					activity.startActivity(new Intent(activity, VIPActivity.class));
					// When shown from PhotoScrollActivity, that activity finishes after either
					// button.
					if (activity.getClass().getSimpleName().equals("PhotoScrollActivity")) {
						activity.finish();
					}
				} else {
					if (activity.getClass().getSimpleName().equals("PhotoScrollActivity")) {
						activity.finish();
					}
				}
			}
		}, true);
	}

	public static boolean hasSimCard() {
		boolean result = true;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) ShowSelfApp.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
			// A missing telephony service counts as having a card.
			if (telephonyManager == null) {
				return true;
			}
			int simState = telephonyManager.getSimState();
			switch (simState) {
				// Only absent and unknown states count as no card; all other states, and any
				// exception, count as having one.
				case TelephonyManager.SIM_STATE_ABSENT:
				case TelephonyManager.SIM_STATE_UNKNOWN:
					return false;
			}
			result = true;
		} catch (Exception e) {
			// 出错时 按有卡处理
		}
		return result;
	}

	/**
	 * The title is not used; only the two enable flags reach the dialog.
	 */
	public static void showProgressDialogWithTitle(Context context, String title, boolean backPressEnable, boolean outsideTouchEnable)
	{
		showProgressDialog(context, backPressEnable, outsideTouchEnable);

	}
	public static void showProgressDialogSimple(Context context, boolean cancelable)
	{
		showProgressDialog(context, cancelable, cancelable);
	}

	public static void showProgressDialog(Context context, boolean backPressEnable, boolean outsideTouchEnable) {
		try {
			// The previous dialog is dismissed first, so repeated calls never stack progress
			// dialogs.
			dismissProgressDialog();
			loadingDialog = new DialogHelper();
			loadingDialog.setBackPressEnable(backPressEnable);
			loadingDialog.setOutsideTouchEnable(outsideTouchEnable);
			View loadingView = LayoutInflater.from(context).inflate(R.layout.custom_only_progress_bar_dialog, null);
			// Shows a transparent, centered dialog wrapping a progress bar layout at its natural
			// size.
			loadingDialog.show(context, loadingView, 1.0f, Gravity.CENTER,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, R.style.dialog_transparent);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 隐藏加载框
	 */
	public static void dismissProgressDialog() {
		try {
			// The field is cleared even when the dialog was not showing, and errors during dismiss
			// are logged.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			loadingDialog = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---- The forms other screens call these helpers by ----

	/** 防抖动，见 isDoubleClick */
	public static boolean isFastClick() {
		// Shares the debounce timestamp with every other isDoubleClick caller.
		return isDoubleClick();
	}

	public static String getString(int id) {
		return getStringById(id);
	}

	public static String getResString(int id) {
		return getStringById(id);
	}

	public static int getColor(int id) {
		return getColorById(id);
	}

	public static void showToast(String message) {
		showAppToastMessage(message);
	}

	public static void showToast(int messageResId) {
		showAppToastRes(messageResId);
	}

	public static void showToast(Context context, String message) {
		showToastMessage(context, message);
	}

	public static void showToast(Context context, int messageResId) {
		showToastRes(context, messageResId);
	}

	public static void showToastText(Context context, String message) {
		showToastMessage(context, message);
	}

	/**
	 * Forwards every argument unchanged and returns the same wrapper.
	 */
	public static CustomNoticeDialog showCustomDialog(Context context, String title, String content, String negativeString, int negativeColor, String positiveString, int positiveColor, BooleanCallback callback, boolean cancelable) {
		return createCustomDialog(context, title, content, negativeString, negativeColor, positiveString, positiveColor, callback, cancelable);
	}

	/**
	 * The output size arguments are passed on, and the crop request goes out as startCropActivity
	 * builds it.
	 */
	public static void startCrop(Activity activity, Uri uri, int aspectX, int aspectY, int outputX, int outputY) {
		startCropActivity(activity, uri, aspectX, aspectY, outputX, outputY);
	}

	/** 复制到本地后的图片 uri，见 copyUriToLocal */
	public static Uri convertUri(Uri uri) {
		// Writes over the single local image file each time; see copyUriToLocal for the null and
		// failure cases.
		return copyUriToLocal(uri);
	}

	public static String getRootPath() {
		return getExternalStoragePath();
	}

	/** 开屏广告图：按屏幕比例取图片，见 addImageSizeSuffix */
	public static String getImageUrl(String imagePath) {
		return addImageSizeSuffix(imagePath);
	}

	/** The app's id towards the SDK: its package name. */
	public static String getAppId() {
		// Null when the package lookup fails.
		return getPackageName();
	}

	public static String getAppPackageName() {
		return getPackageName();
	}

	public static String formatDurationMinutes(long seconds) {
		return getLimitMinuteText(seconds);
	}

	/** 请求结束，关闭进度框 */
	public static void finishRequest(Context context) {
		// The context is ignored; the shared progress dialog is closed.
		hideProgressDialog(context);
	}

	public static boolean isActivityRunning(String clsName) {
		// True when the top activity's class name contains clsName, not only on an exact match.
		return isTopActivity(clsName);
	}

	/** 隐身进场：进房间时不广播进场消息 */
	public static boolean isStealthMode() {
		// Reads the alias flag from the login settings.
		return LoginSettings.getInstance().isAlias();
	}

	/**
	 * Height of the system navigation bar, 0 when the device shows none.
	 */
	public static int getNavigationBarHeight(Activity activity) {
		// Both are framework resources looked up by name; an id of 0 means the resource does not
		// exist.
		int resourceId = activity.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
		int showId = activity.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
		// Returns 0 when the height dimen is missing or the framework config says the bar is
		// hidden; a missing config entry counts as shown.
		if (resourceId <= 0 || (showId > 0 && !activity.getResources().getBoolean(showId))) {
			return 0;
		}
		return activity.getResources().getDimensionPixelSize(resourceId);
	}

	/** 半屏播放：视频铺满屏宽，高为宽的 3/4，位于顶部导航栏下方 */
	public static int getHalfScreenVideoWidth() {
		// The video fills the screen width, paired with getHalfScreenVideoHeight.
		return getScreenWidth();
	}

	public static int getHalfScreenVideoHeight() {
		// Width times 3/4, e.g. 1080 gives 810.
		return getHeight3Quarter();
	}

	public static int getVideoTopMargin() {
		// The top bar height from getNavWidth, 89/960 of the content height.
		return getNavWidth();
	}

	/** 横屏流在竖屏里：16:9 的画面居中放在 4:3 的播放区内 */
	public static int getLandscapeVideoHeight() {
		// Multiplies first: 1080*9/16 = 607.
		return getScreenWidth() * 9 / 16;
	}

	public static int getLandscapeTopOffset() {
		// Centers the 16:9 picture in the 4:3 area. Example: (810 - 607) / 2 = 101.
		return (getHeight3Quarter() - getLandscapeVideoHeight()) / 2;
	}

	/** 单按钮提示框，见 buildCustomDialog */
	public static DialogHelper showTipDialog(Context context, String title, String content, String negativeString, String positiveString, int positiveColor, BooleanCallback callback, boolean cancelable) {
		// Returns the DialogHelper itself, not the notice wrapper.
		return buildCustomDialog(context, title, content, negativeString, positiveString, positiveColor, callback, cancelable);
	}

	public static int getStatusBarHeight(Activity activity) {
		// Measures through the activity's window frame, with the reflection fallback, not the
		// dimen lookup used by getStatusBarHeight().
		return getActivityStatusBarHeight(activity);
	}

	public static void dismissProgressDialog(Context context) {
		// The context is ignored.
		dismissProgressDialog();
	}
}
