/*
 * Application subclass that sets up process-wide services at startup and bridges the chat module
 * to the app's networking, events and screens. The static block sets SmartRefreshLayout's default
 * header and footer when the class loads. The constructor records the instance. onCreate then
 * stores the application context, registers crash handling and SDK host callbacks, and configures
 * ChatManager. ChatManager gets a ChatListener, which routes packets, tracking and navigation, and
 * an ApiService, which turns chat requests into HTTP calls and reports the results to a
 * ResponseHandler as HashMaps. Static fields share session, affinity-rule and notification-pause
 * state, and the current activity is held weakly through setCurrentActivity.
 */
package com.alsania.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import chat.entity.MessageDataInfo;
import chat.entity.SJEntity;
import chat.service.SJChatService;

import com.AppContext;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ServiceUtils;
import com.blankj.utilcode.util.Utils.OnAppStatusChangedListener;
import com.bumptech.glide.request.target.ViewTarget;
import com.google.gson.Gson;
import com.rendalio.ui.R;
import com.app.crypto.DesHelper;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.q.event.ApkInstallMessage;
import com.q.event.EventMessage;
import com.app.notice.H5NoticeManager;
import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.MessageBaseInfo;
import com.alsania.domain.StrBean;
import com.alsania.domain.gift.CommonBanner;
import com.alsania.net.ApiEndpoints;
import com.alsania.provider.servicecenter.ServiceCenterManager;
import com.alsania.resource.ResourceManager;
import com.alsania.show.bean.AffinityRulesBean;
import com.alsania.show.bean.GiftBean;
import com.alsania.show.view.BaseHeaders;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.CrashHandler;
import com.alsania.utils.LoginSettings;
import com.alsania.utils.UserPermissions;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;
import com.alsania.view.RemarkDialog;

import com.taltatec.SdkManager;
import com.taltatec.request.HttpHelper;
import com.taltatec.network.ApiObserver;

import app.chat.ChatManager;
import app.analytics.ChatEvent;
import app.listener.ChatListener;
import app.message2.ChatConnection;
import app.request.ApiService;
import app.request.ResponseHandler;
import app.ui.util.CommonUtils;
import app.ui.util.GiftPrefs;
import app.gift.model.GiftItem;
import app.gift.model.GiftTemplate;

import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.cocos2dx.lib.Cocos2dxRenderer;
import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MultiDexApplication so that multidex is installed when the base context is attached,
 * before onCreate and any code in secondary dex files runs.
 */
public class ShowSelfApp extends MultiDexApplication {
    public static boolean enableBoxing = true;

    /**
     * Assigned in the constructor, so once Android has created the application, getInstance
     * returns that same object rather than building a new one.
     */
    private static ShowSelfApp instance;

    /**
     * Null until onCreate assigns it; getAppContext, the report flow in reportUser and the
     * blacklist, gift and token requests all read it, so they depend on onCreate having run first.
     */
    public static Context appContext;

    public boolean pressRecord;

    public String cachedTag;

    public static void setSessionExpired(boolean sessionExpired) {
        ShowSelfApp.sessionExpired = sessionExpired;
    }

    public static boolean isSessionExpired() {
        return sessionExpired;
    }

    /**
     * Static, so one value is shared by every caller in the process; it starts false and changes
     * only through setSessionExpired.
     */
    private static boolean sessionExpired = false;

    private String token;
    private Cocos2dxRenderer renderer;

    private String appVersion;

    public static void setSilentMode(boolean silentMode) {

    }

    public static void setLoggedOut(boolean loggedOut) {

    }

    /**
     * Whether the hall shows its poster header; its close button clears it for the rest of the run.
     */
    public static boolean enabled = true;


    /**
     * Reads the mic-link app id and key from resource constants, passes each through
     * DesHelper.encrypt with Utils.getEncryptKey, and hands the results to AppContext. The id must
     * come out as a decimal long. The key must come out as comma-separated hex bytes, with an
     * optional "0x" before each. Any exception is only printed, so the id can stay 0 and the key
     * null.
     */
    public void initMicLinkApp() {

        //初始化连麦的appid
        long appid = 0;
        byte[] appKey = null;
        // An empty or missing constant skips the conversion, so appid keeps its initial value of
        // 0.
        String appidTxt = ResourceManager.getResourceString("constants", "key", "mic.link.app.id", "value");

        if (!TextUtils.isEmpty(appidTxt)) {
            try {
                String encryptStr = DesHelper.encrypt(appidTxt, Utils.getEncryptKey());

                // Long.parseLong throws NumberFormatException on anything but an optionally signed
                // decimal number; the catch below then leaves appid at 0.
                appid = Long.parseLong(encryptStr);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        String appKeyTxt = ResourceManager.getResourceString("constants", "key", "mic.link.app.key", "value");

        if (!TextUtils.isEmpty(appKeyTxt)) {

            try {
                String key = DesHelper.encrypt(appKeyTxt, Utils.getEncryptKey());
                String[] appKeys = null;
                if (!TextUtils.isEmpty(key)) {
                    // Example: "0x1a,0x2b" loses its "0x" prefixes and splits into ["1a", "2b"].
                    appKeys = key.replaceAll("0x", "").split(",");
                }

                if (appKeys != null)
                    appKey = new byte[appKeys.length];
                for (int i = 0; i < appKeys.length; i++) {
                    // Each token is parsed as base 16 and then narrowed to a byte: "1a" gives 26,
                    // and "ff" gives 255, which becomes -1 as a signed byte.
                    appKey[i] = (byte) Integer.valueOf(appKeys[i], 16).intValue();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs even when both lookups or conversions failed, in which case AppContext receives
        // appid 0 and a null key.
        AppContext.getInstance().setMicLinkAppInfo(appid, appKey);

    }

    public static void setLoginMode(boolean isLoginMode) {

    }

    public static void setDebugPanel(boolean isFlag) {

    }

    public static void setBoxedFlag(Boolean isFlag) {

    }

    /**
     * A weak reference, so holding the current activity here does not keep a destroyed activity
     * from being garbage collected.
     */
    private WeakReference<Activity> activityRef;
    private boolean resumed;

    public void onForeground() {
    }

    /**
     * Returns null both before setCurrentActivity has ever been called and after the referenced
     * activity has been collected; callers such as openVip check for this.
     */
    public Activity getCurrentActivity() {
        if (activityRef != null) return activityRef.get();
        return null;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public void onBackground() {
    }

    public boolean paused = false;
    public boolean initialized = false;
    public boolean active = false;
    public boolean glLayerActive = false;
    public boolean cocosLoaded = false;

    // 首次调用返回 false，之后均返回 true
    public boolean consumeFlag() {
        // The resumed field is set to false by the constructor, so the first call after
        // construction falls through and flips it, and every later call returns true.
        if (resumed) {
            return true;
        }
        resumed = true;
        return false;
    }


    /**
     * Normally returns the object the constructor stored; a new one is constructed here only when
     * no instance exists yet.
     */
    public static ShowSelfApp getInstance() {

        if (instance == null)
            instance = new ShowSelfApp();
        return instance;

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    public void setVisibleFlag(boolean isFlag) {
    }

    public ShowSelfApp() {
        new Handler(Looper.getMainLooper());
        resumed = false;
        // Setting the instance here, before onCreate, lets code that runs during onCreate, such as
        // AppContext.init(getInstance(), ...), already see this object.
        instance = this;

    }

    static {
        new ArrayList<>();

        // Runs once at class load, before any layout is inflated, so SmartRefreshLayout instances
        // that do not set their own header use BaseHeaders.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new BaseHeaders(context));

        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> {
            // Each layout that needs a default footer gets its own ClassicsFooter, with the
            // drawable size set to 20.
            ClassicsFooter footer = new ClassicsFooter(context);
            footer.setDrawableSize(20.0F);
            return footer;
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first, because later steps and the callbacks registered below reach the
        // context through appContext and getAppContext.
        appContext = getApplicationContext();
        //安装捕捉
        CrashHandler.getInstance(getApplicationContext()).register();
        // The host gives the SDK three things: the top activity's canonical class name as its
        // login token (null when there is no top activity), a session-expired broadcast when it
        // releases, and this application.
        SdkManager.getInstance().setHost(new SdkManager.SdkHost() {
            @Override
            public String getLoginToken() {
                if (BaseActivity.getTopActivity() != null) {
                    return BaseActivity.getTopActivity().getClass().getCanonicalName();
                }
                return null;
            }

            @Override
            public void onRelease() {
                if (ShowSelfApp.getInstance() != null) {
                    Intent intent = new Intent();
                    intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
                    // Setting the package limits delivery of the session-expired broadcast to
                    // receivers inside this app.
                    intent.setPackage(Utils.getPackageName());
                    intent.putExtra("message", "请稍后重试");
                    // The extras tell receivers which message to show ("try again later"), a page
                    // index of 1, and an error_session marker.
                    intent.putExtra("skip_to_page", 1);
                    intent.putExtra("error_session", "error_session");
                    ShowSelfApp.getInstance().getApplicationContext().sendBroadcast(intent);
                }
            }

            @Override
            public Application getHostApplication() {
                return ShowSelfApp.getInstance();
            }
        });
        // 指定 Glide 使用的 View tag
        ViewTarget.setTagId(R.id.glide_tag);
        // getInstance() returns this same object here, because the constructor already stored it
        // before onCreate ran.
        AppContext.getInstance().init(getInstance(), "weilian_20210528_20221014_com.elbedex.ui_4.0.2.4.licbag", false);

        Utils.disableHiddenApiWarning();

        // Registers a host with the same three callbacks a second time, this time after
        // AppContext.init and the hidden-API warning step.
        SdkManager.getInstance().setHost(new SdkManager.SdkHost() {
            @Override
            public String getLoginToken() {
                if (BaseActivity.getTopActivity() != null) {
                    return BaseActivity.getTopActivity().getClass().getCanonicalName();
                }
                return null;
            }

            @Override
            public void onRelease() {
                if (ShowSelfApp.getInstance() != null) {
                    Intent intent = new Intent();
                    intent.setAction("SHOWSELF_SESSION_EXPIRED_ACTION");
                    intent.setPackage(Utils.getPackageName());
                    intent.putExtra("message", "请稍后重试");
                    intent.putExtra("skip_to_page", 1);
                    intent.putExtra("error_session", "error_session");
                    ShowSelfApp.getInstance().getApplicationContext().sendBroadcast(intent);
                }
            }

            @Override
            public Application getHostApplication() {
                return ShowSelfApp.getInstance();
            }
        });
        // Push is off, sound is on and vibration is off; all three are set before init(this)
        // starts the manager.
        ChatManager.getInstance().setPushEnabled(false);
        ChatManager.getInstance().setSoundEnabled(true);
        ChatManager.getInstance().setVibrateEnabled(false);
        ChatManager.getInstance().init(this);

        // Callbacks the chat module uses to reach app data and screens: gift lists and templates,
        // the phone-binding gate, tracking, incoming system packets, recharge, customer service
        // and VIP.
        ChatManager.getInstance().setEventListener(new ChatListener() {

            @Override
            public HashMap<String, ArrayList<GiftItem>> getGiftLists() {
                return ResourceManager.getSJGiftListData();
            }

            @Override
            public ArrayList<GiftTemplate> getGiftTemplates() {
                return ResourceManager.getGiftTplsListRemoveZeroData();
            }

            @Override
            public boolean interceptUnboundPhone(boolean isLogin, Object params, boolean isRoom) {
                if (isRoom)
                    return false;
                if (UserPermissions.isMobileUnbound()) {
                    if (isLogin)
                        EventBus.getDefault().post(new EventMessage(EventMessage.EventType.SHOW_BIND_PHONE_H5_HALF_PAGE));
                    else
                        startActivity(new Intent(ShowSelfApp.this, BindPhoneActivity.class).putExtra("bindPhoneStatus", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                }
                return false;
            }

            // Uses the same phone-binding gate as the three-argument interceptUnboundPhone, with
            // toggle choosing between the event and the activity.
            @Override
            public boolean interceptUnboundPhone(boolean toggle, boolean isRoom) {
                if (isRoom)
                    return false;
                if (UserPermissions.isMobileUnbound()) {
                    if (toggle)
                        EventBus.getDefault().post(new EventMessage(EventMessage.EventType.SHOW_BIND_PHONE_H5_HALF_PAGE));
                    else
                        startActivity(new Intent(ShowSelfApp.this, BindPhoneActivity.class).putExtra("bindPhoneStatus", 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    return true;
                }
                return false;
            }

            @Override
            public void trackEvent(ChatEvent event) {
                Tracker tracker = Tracker.getInstance();
                TrackEventBuilder builder = TrackEventBuilder.create();
                builder.setPage(event.getPage());
                builder.setModule(event.getModule());
                builder.setElement(event.getElement());
                builder.setEventType(EventType.Click);
                builder.setExtra(event.getExtra());
                tracker.track(builder.build());
            }

            @Override
            public void handlePacket(org.jivesoftware.smack.packet.Packet packet) {
                try {
                    String body = ((org.jivesoftware.smack.packet.Message) packet).getBody();
                    MessageDataInfo message = MessageDataInfo.jsonToMessageDataInfo(body);
                    switch (message.getType()) {
                        case 1010://版本更新
                            // While notificationsPaused is set, update packets are dropped without
                            // a receipt.
                            if (notificationsPaused)
                                return;
                            // The body's "message" field holds JSON as a string, so it is parsed a
                            // second time to build the ApkInstallMessage payload.
                            JSONObject json = new JSONObject(new JSONObject(body).optString("message"));
                            ApkInstallMessage apkmessage = new ApkInstallMessage(ApkInstallMessage.ApkInstallAction.UPDATE_APP, json);
                            EventBus.getDefault().post(apkmessage);
                            ChatConnection.getInstance().sendReceipt(packet, message);
                            break;
                        case 1003:
                            if (notificationsPaused)
                                return;
                            // An H5 notice that arrives when the home activity is not running is
                            // dropped, and no receipt is sent for it.
                            if (!BaseActivity.isHomeActivityRunning()) {
                                return;
                            }
                            H5NoticeManager.addNotice(body);
                            AppLog.logInfo("H5NoticeManager--ShowSelfService", "1003 = " + body);
                            ChatConnection.getInstance().sendReceipt(packet, message);

                            break;
                        case 1020:
                            // The mall-update flag is saved for the current user id before the
                            // broadcast goes out, so receivers that check preferences already see
                            // the value 1.
                            AppPreferences.saveMallUpdate(GiftPrefs.getInstance().getUserId(), 1);
                            Intent intent = new Intent();
                            intent.setAction("com.alsania.receive_mall_update");
                            // An ordered broadcast with no required permission; receivers get it
                            // one at a time, in priority order.
                            sendOrderedBroadcast(intent, null);
                            ChatConnection.getInstance().sendReceipt(packet, message);
                            break;
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void openRecharge(Context context) {
                RechargeHelper.openRecharge(context);
            }

            @Override
            public void showCustomerService() {
                // getCurrentActivity() can return null here, and it is passed to the
                // customer-service call unchecked.
                ServiceCenterManager.getInstance().showCustomerUser(getCurrentActivity());

            }

            @Override
            public void openVip() {
                // activityRef is only assigned through setCurrentActivity, so nothing is started
                // until that has been called or after the activity was collected.
                Activity current = getCurrentActivity();
                if (current != null)
                    current.startActivity(new Intent(current, VIPActivity.class));
            }

        });

        // Sets the chat manager's retry limit to 3.
        ChatManager.getInstance().setMaxRetries(3);

        // Each request method builds its parameters, calls HttpHelper or BaseHttpRequest, and
        // packs the reply into a HashMap. That map usually holds statusCode and message plus any
        // parsed fields, and goes to the matching ResponseHandler callback if the handler is not
        // null.
        ChatManager.getInstance().setRequestSender(new ApiService() {
            @Override
            public void reportUser(int uid, ResponseHandler handler) {
                int status = ResourceManager.getConstantsInt("h5.user.report.enabled");
                String report = ResourceManager.getConstantsString("h5.user.report");
                if (status == 1 && !TextUtils.isEmpty(report)) {
                    JSONArray ids = new JSONArray();
                    ids.put(uid);
                    RequestParams params = new RequestParams();
                    params.putObject("uids", ids);
                    String url = BaseHttpRequest.resolveUrl("v2/users/baseInfo", 1);
                    ResponseParser resParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
                    BaseHttpRequest req = new BaseHttpRequest(url, params, resParser,
                            ShowSelfApp.getAppContext());
                    req.sendMultipartText(((httpRequest, response) -> {
                        // Stays -1 when the request fails, the status is not 0, data is missing,
                        // or the first entity's uid differs from the reported uid; otherwise it is
                        // 1 for an anchor and 0 if not.
                        int isanchor = -1;
                        if (response instanceof JSONObject) {
                            JSONObject res = (JSONObject) response;
                            if (res.optInt(ApiEndpoints.statusCodeKey) == 0) {
                                JSONObject data = res.optJSONObject("data");
                                if (data != null) {
                                    ArrayList<MessageBaseInfo> userInfos = MessageBaseInfo.arrayToBean(data.optJSONArray("entities"));
                                    if (userInfos.size() > 0 && uid == userInfos.get(0).getUid()) {
                                        isanchor = userInfos.get(0).isAnchor() ? 1 : 0;
                                    }

                                }
                            }
                        }

                        String reportUrl = ResourceManager.getConstantsString("h5.user.report");
                        // Example: "report?a=1" becomes "report?a=1&uid=5&roomId=0&isAnchor=1",
                        // and "report" becomes "report?uid=5&roomId=0&isAnchor=-1".
                        if (reportUrl.contains("?"))
                            reportUrl += "&";
                        else
                            reportUrl += "?";
                        reportUrl += "uid=" + uid + "&roomId=" + 0 + "&isAnchor=" + isanchor;
                        // The page opens whatever the lookup returned; only the isAnchor value
                        // reflects the outcome of that lookup.
                        ShowSelfApp.this.startActivity(new Intent().setClass(appContext, HtmlDisplayActivity.class).putExtra("type", 2).putExtra("url", reportUrl).putExtra("noTitleBar", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        HashMap<Object, Object> map = new HashMap<>();
                        // On this path the handler gets an empty map, with no statusCode or
                        // message.
                        if (handler != null)
                            handler.onReportResult(map);
                    }));
                } else {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("roomid", 0);
                    map.put("def_anonymous", 0);
                    map.put("fuid", uid);
                    map.put("action", 3);
                    map.put("note", "");
                    map.put("flag", 0);

                    HttpHelper.postPhpRequest("/serv_interact_shall.php", map).subscribe(new ApiObserver() {
                        @Override
                        public void onResult(int ret, String msg, com.taltatec.network.BaseResponse data) {
                            HashMap<Object, Object> map = new HashMap<>();
                            map.put("statusCode", ret);
                            map.put("message", msg);
                            if (handler != null)
                                handler.onReportResult(map);
                        }
                    });
                }
            }

            @Override
            public void fetchChatToken(ResponseHandler handler) {
                // Does nothing unless saved login info exists with a user id above 0, and then
                // sends the token request with rebuild set to true. Only a result of 0 calls
                // onToken. Both subscribe and observe are on Schedulers.io, so onToken runs on a
                // background thread, and a failure produces no callback.
                LoginResultInfo loginResultInfo = AppPreferences.loadLoginInfo(appContext);
                if (loginResultInfo != null) {
                    int id = loginResultInfo.getUserId();
                    if (id > 0) {
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("rebuild", true);

                        HttpHelper.getRequest(String.format("/v2/openfire/admin/token/%d", id), map).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new ApiObserver() {
                            @Override
                            public void onResult(int ret, String msg, com.taltatec.network.BaseResponse data) {
                                if (ret == 0) {
                                    StrBean bean = data.parseData(StrBean.class);
                                    handler.onToken(bean.getStr());
                                }
                            }
                        });

                    }
                }
            }

            /**
             * 关注
             */
            @Override
            public void followUser(int uid, ResponseHandler handler) {
                // Type 1 is sent to the friendship endpoint. The relation value is added to the
                // result only when the call succeeds and returns non-null data that parses as
                // JSON.
                HashMap<String, Object> map = new HashMap<>();
                map.put("fuid", uid);
                map.put("type", 1);
                HttpHelper.postPhpRequest("/serv_updatefriendship.php", map).subscribe(new ApiObserver() {
                    @Override
                    public void onResult(int ret, String msg, com.taltatec.network.BaseResponse data) {
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put("statusCode", ret);
                        map.put("message", msg);
                        if (ret == 0 && data != null) {
                            try {
                                if (data.getData() != null) {
                                    JSONObject object = new JSONObject(data.getData());
                                    int relation = object.optInt("relation");
                                    map.put("relation", relation);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        if (handler != null)
                            handler.onFollowResult(map);
                    }
                });
            }

            @Override
            public void sendGiftOutsideRoom(int uid, int count, int giftId, int giftTpl, String category, ResponseHandler handler) {
                // The category and gifttpl_id parameters are left out when empty or 0. On success
                // the map gets money, the gift list whose tag matches the packet string, the gift
                // name and image, and lottery count and gold (0 when absent).
                HashMap<String, Object> map = new HashMap<>();
                if (!TextUtils.isEmpty(category))
                    map.put("category", category);
                if (giftTpl != 0)
                    map.put("gifttpl_id", giftTpl);
                map.put("giftcount", count);
                map.put("fuid", uid);
                map.put("gids", giftId);
                HttpHelper.postPhpRequest("/serv_sendgiftwithoutroom.php", map).subscribe(new ApiObserver() {
                    @Override
                    public void onResult(int ret, String msg, com.taltatec.network.BaseResponse data) {
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put("statusCode", ret);
                        map.put("message", msg);
                        if (ret == 0) {
                            try {
                                JSONObject object = new JSONObject(data.getData());
                                map.put("money", object.optInt("money"));
                                String giftname = "", url = "";
                                JSONArray gift_list = object.optJSONArray("gift_list");
                                if (gift_list != null && gift_list.length() > 0) {
                                    LinkedHashMap<String, ArrayList<GiftItem>> listMap = new LinkedHashMap<>();
                                    for (int i = 0; i < gift_list.length(); i++) {
                                        JSONObject json = gift_list.optJSONObject(i);
                                        String tag = json.optString("tag");
                                        ArrayList<GiftItem> list = GiftItem.jsonToArrayList(json.optJSONArray("gifts"));
                                        listMap.put(tag, list);
                                    }
                                    // The parsed lists are keyed by their tag, but only the one
                                    // under the tex_gift_packet string is returned, under the
                                    // tex_gift_list key; if no tag matches, the value stored is
                                    // null.
                                    map.put(CommonUtils.getStringRes(R.string.tex_gift_list), listMap.get(CommonUtils.getStringRes(R.string.tex_gift_packet)));
                                }
                                giftname = object.optString("giftname");
                                url = object.optString("giftimage");
                                map.put("giftname", giftname);
                                map.put("giftimage", url);
                                int lotterygold = 0, lotterycount = 0;
                                JSONObject lotteryinfo = object.optJSONObject("lotteryinfo");
                                if (lotteryinfo != null) {
                                    lotterycount = lotteryinfo.optInt("lotterycount");
                                    lotterygold = lotteryinfo.optInt("lotterygold");
                                }
                                map.put("lotterycount", lotterycount);
                                map.put("lotterygold", lotterygold);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Placed after the try, so giftid and giftcount are echoed back on
                            // every successful status, even when parsing failed partway.
                            map.put("giftid", giftId);
                            map.put("giftcount", count);
                        }
                        if (handler != null)
                            handler.onGiftOutsideRoomResult(map);
                    }
                });
            }

            @Override
            public void fetchBag(ResponseHandler handler) {

                // Fetches the user's bag. On success the map holds money as a long, the gift-list
                // key mapped to an inner HashMap with the packet key mapped to the bag items, and
                // a CommonBanner parsed with Gson when commonBanner is present. Any exception
                // leaves a partial map.
                HttpHelper.getRequest("/v2/yrooms/bag", new HashMap<>()).subscribe(new ApiObserver() {
                    @Override
                    public void onResult(int ret, String msg, com.taltatec.network.BaseResponse data) {
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put("statusCode", ret);
                        map.put("message", msg);
                        HashMap<String, ArrayList<GiftItem>> hashMap = new HashMap<>();
                        if (ret == 0) {
                            try {
                                JSONObject json = new JSONObject(data.getData());
                                JSONArray bag = json.optJSONArray("bag");
                                long money = json.optLong("money");
                                ArrayList<GiftItem> myBackpackList = GiftBean.jsonToSJBean(bag);
                                hashMap.put(CommonUtils.getStringRes(R.string.tex_gift_packet), myBackpackList);
                                map.put("money", money);
                                if (json.optJSONObject("commonBanner") != null && !TextUtils.isEmpty(json.optJSONObject("commonBanner").toString())) {
                                    map.put("commonBanner", new Gson().fromJson(json.optJSONObject("commonBanner").toString(), CommonBanner.class));
                                }
                                map.put(CommonUtils.getStringRes(R.string.tex_gift_list), hashMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (handler != null)
                            handler.onBag(map);
                    }
                });
            }

            @Override
            public void manageBlacklist(int uid, int type, ResponseHandler handler) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("fuid", uid);
                map.put("type", type);
                // The type value is passed through as given, and the result holds only statusCode
                // and message.
                HttpHelper.postPhpRequest("/serv_manageblacklist.php", map).subscribe(new ApiObserver() {
                    @Override
                    public void onResult(int ret, String msg, com.taltatec.network.BaseResponse data) {
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put("statusCode", ret);
                        map.put("message", msg);

                        if (handler != null)
                            handler.onBlacklistResult(map);
                    }
                });
            }

            @Override
            public void sendRoomGift(int type, int roomid, int uid, int count, int giftid, int tplId, String category, ResponseHandler handler) {
                HashMap<String, Object> map = new HashMap<>();
                if (!TextUtils.isEmpty(category))
                    map.put("category", category);
                if (tplId != 0)
                    map.put("gifttpl_id", tplId);
                map.put("roomid", roomid);
                map.put("giftcount", count);
                map.put("type", type);
                map.put("fuid", uid);
                map.put("gids", giftid);
                HttpHelper.postPhpRequest("/serv_givegift_shall.php", map).subscribe(new ApiObserver() {
                    @Override
                    public void onResult(int ret, String msg, com.taltatec.network.BaseResponse data) {
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put("statusCode", ret);
                        map.put("message", msg);
                        if (ret == 0) {
                            try {
                                JSONObject object = new JSONObject(data.getData());
                                map.put("money", object.optInt("money"));
                                String giftname = "", url = "";
                                JSONArray gift_list = object.optJSONArray("gift_list");
                                if (gift_list != null && gift_list.length() > 0) {
                                    LinkedHashMap<String, ArrayList<GiftItem>> listMap = new LinkedHashMap<>();
                                    for (int i = 0; i < gift_list.length(); i++) {
                                        JSONObject json = gift_list.optJSONObject(i);
                                        String tag = json.optString("tag");
                                        ArrayList<GiftItem> list = GiftItem.jsonToArrayList(json.optJSONArray("gifts"));
                                        listMap.put(tag, list);
                                    }
                                    map.put(CommonUtils.getStringRes(R.string.tex_gift_list), listMap.get(CommonUtils.getStringRes(R.string.tex_gift_packet)));
                                }
                                giftname = object.optString("giftname");
                                url = object.optString("giftimage");
                                map.put("giftname", giftname);
                                map.put("giftimage", url);
                                int lotterygold = 0, lotterycount = 0;
                                JSONObject lotteryinfo = object.optJSONObject("lotteryinfo");
                                if (lotteryinfo != null) {
                                    lotterycount = lotteryinfo.optInt("lotterycount");
                                    lotterygold = lotteryinfo.optInt("lotterygold");
                                }
                                map.put("lotterycount", lotterycount);
                                map.put("lotterygold", lotterygold);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            map.put("giftid", giftid);
                            map.put("giftcount", count);
                        }
                        if (handler != null)
                            handler.onRoomGiftResult(map);
                    }
                });
            }

            @Override
            public void editRemark(int uid, String grouping, ResponseHandler handler) {
                String page = "Message";
                // The dialog is labelled "Room" when the top activity is AudioShowActivity and
                // "Message" otherwise. On success the handler gets an empty map. On failure a
                // toast shows the returned text, or a default "failed to edit remark" message when
                // that text is empty.
                if (ActivityUtils.getTopActivity() instanceof AudioShowActivity)
                    page = "Room";
                RemarkDialog dialog = new RemarkDialog(ActivityUtils.getTopActivity(), page, "Chat", uid, grouping, (success, data, object) -> {
                    if (success) {
                        if (handler != null)
                            handler.onRemarkEdited(new HashMap<>());
                    } else {
                        Utils.showAppToastMessage(TextUtils.isEmpty(data) ? "修改备注名失败" : data);
                    }
                });
                dialog.show();

            }

            @Override
            public void fetchUsersBaseInfo(JSONArray uids, ResponseHandler handler) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("uids", uids);
                // The JSON body carries the uids array as given. userInfos is added only when the
                // status is 0 and the parsed entity list is non-empty, so an empty result comes
                // back as just status and message.
                HttpHelper.postJsonRequest("/v2/users/baseInfo", map).subscribe(new ApiObserver() {
                    @Override
                    public void onResult(int ret, String msg, com.taltatec.network.BaseResponse data) {
                        HashMap<Object, Object> map = new HashMap<>();
                        map.put("statusCode", ret);
                        map.put("message", msg);
                        if (ret == 0) {
                            SJEntity object = data.parseData(SJEntity.class);
                            if (object != null && object.getEntities() != null && object.getEntities().size() > 0) {
                                map.put("userInfos", object.getEntities());
                            }
                        }
                        if (handler != null)
                            handler.onUsersBaseInfo(map);
                    }
                });

            }

        });

        // Each time the app comes back to the foreground, the chat service is started again if it
        // is not running; going to the background does nothing.
        AppUtils.registerAppStatusChangedListener(new OnAppStatusChangedListener() {
            @Override
            public void onForeground(Activity activity) {

                if (!ServiceUtils.isServiceRunning(SJChatService.class)) {
                    startService(new Intent(getApplicationContext(), SJChatService.class));
                }
            }

            @Override
            public void onBackground(Activity activity) {

            }
        });
    }

    /**
     * 全局背景的资源键
     */
    public static String globalBackgroundKey = "public.bg.global";

    /**
     * Reloads the rules from LoginSettings only while the map exists and is empty, and then looks
     * up the tag, returning 0 when it is absent. Example: on the first call the empty map triggers
     * a load; if tag "a" maps to value 3, the call returns 3, and an unknown tag returns 0. If the
     * load returns null, the map stays null, so later calls never reload and always return 0.
     */
    public static int getAffinityValue(String anchorTag) {
        if (affinityRules != null && affinityRules.isEmpty()) {
            affinityRules = LoginSettings.getInstance().getAffinityRules();
        }

        if (affinityRules != null) {
            if (affinityRules.containsKey(anchorTag)) {
                return affinityRules.get(anchorTag).getValue();
            }
        }

        return 0;
    }

    /**
     * Starts empty rather than null, so that the first getAffinityValue call triggers a load.
     */
    public static HashMap<String, AffinityRulesBean> affinityRules = new HashMap<>();

    public Cocos2dxRenderer getRenderer() {
        // Created lazily on the first call, and the same renderer is returned every time after
        // that.
        if (null == renderer) {
            renderer = new Cocos2dxRenderer();
        }
        return renderer;
    }

    /**
     * 为 true 时忽略版本更新与 H5 通知消息
     */
    public static boolean notificationsPaused = false;
    /** Update-in-progress flag; UpdateService clears it when a download fails. */
    public static boolean isUpdating = false;

    public String getAppVersion() {
        return appVersion;
    }

    public String getToken() {
        return token;
    }

    public void setCurrentActivity(Activity activity) {
        // Each call replaces the previous reference; getCurrentActivity, openVip and
        // showCustomerService read whichever activity was set last.
        activityRef = new WeakReference<>(activity);
    }
}
