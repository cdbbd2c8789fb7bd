/*
 * Keeps web (H5) popup notices as a JSON list in app preferences and reports popup analytics.
 * addNotice parses an incoming notice, drops it if it has no URL, and puts it at the front of the
 * stored list; loadNotices reads the list back, and removeNotice deletes one notice and rewrites
 * the store. showNotice opens the notice through H5NoticeDialog only while it is unexpired and
 * isVersionMatch accepts the installed version; it posts a NewsHandleEvent instead when the check
 * fails, and again when the dialog calls back. The three report methods send click, exit and view
 * events, adding the room id when the audio show screen is on top.
 */
package com.app.notice;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsania.event.NewsHandleEvent;
import com.alsania.event.NewsNoticeInfo;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class H5NoticeManager {

    /**
     * 保存通知到本地偏好设置
     *
     * @param notices 当前已经保存的通知列表
     * @param notice  需要保存的通知
     */

    private static void saveNotices(List<NewsNoticeInfo> notices, NewsNoticeInfo notice) {
        // 将新的通知添加到列表的开头
        notices.add(0, notice);
        // 将更新后的列表保存到本地偏好设置中
        Gson gson = new Gson();
        // The whole list, newest first, replaces the stored JSON; the caller's list is changed in
        // place.
        AppPreferences.saveH5Notifications(gson.toJson(notices));
    }

    /**
     * 上报H5弹窗点击事件。
     * 根据应用程序的状态，上报不同类型的事件，包括音频秀场点击事件和其他页面点击事件。
     *
     * @param url  被点击的URL，用于标识点击行为具体指向。
     * @param id   游戏编码（gameCode）
     * @param type 标签id（tabid）
     */
    public static void reportPopupClick(String url, int id, int type) {
        // The room variant is chosen by the top activity. If no AudioShowActivity instance is
        // found in the list, roomId is still reported as 0.
        if (Utils.isTopActivity("com.alsania.ui.show.AudioShowActivity")) {
            AudioShowActivity audioShowActivity = findAudioShowActivity();
            int roomId = 0;
            if (audioShowActivity != null) {
                roomId = audioShowActivity.getRoomId();
            }
            // 如果在音频秀场页面，上报音频秀场点击事件
            Tracker tracker = Tracker.getInstance();
            TrackEventBuilder builder = TrackEventBuilder.create();
            builder.withCategory("Window");
            builder.withPage("RoomPopupDialog");
            builder.withAction("PageView");
            builder.withEventType(EventType.Click);
            builder.addParam("uid", AppPreferences.getLoginInfo().getUserId());
            builder.addParam("roomid", roomId);
            builder.addParam("url", url);
            // Only the room variant sends the game code and tab id; the other variant sends just
            // the user id and URL.
            builder.addParam("gameCode", id);
            builder.addParam("tabid", type);
            tracker.track(builder.build());
        } else {
            // 如果在其他页面，上报普通页面点击事件
            Tracker tracker = Tracker.getInstance();
            TrackEventBuilder builder = TrackEventBuilder.create();
            builder.withCategory("Window");
            builder.withPage("PopupDialog");
            builder.withAction("PageView");
            builder.withEventType(EventType.Click);
            builder.addParam("uid", AppPreferences.getLoginInfo().getUserId());
            builder.addParam("url", url);
            tracker.track(builder.build());
        }
        AppLog.logDebug("H5NoticeManager", "Click---" + url);
    }

    /**
     * 将版本号字符串解析为整数（移除点号）
     *
     * @param versionName 版本号字符串，如 "1.2.3" 或 "1.2"
     * @return 解析后的整数值
     */
    private static int parseVersionNumber(String versionName) {
        // Removes dots, then parses, so "1.2.3" becomes 123. compareVersions passes only single
        // segments without dots, so a segment such as "3-beta" throws NumberFormatException
        // instead of comparing.
        return Integer.parseInt(versionName.replace(".", ""));
    }

    /**
     * Compares versions segment by segment as numbers and returns a negative, zero or positive
     * value. Missing segments count as 0, so "1.2" equals "1.2.0". "1.10" is greater than "1.9"
     * because 10 > 9.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = i < pa.length ? parseVersionNumber(pa[i]) : 0;
            int vb = i < pb.length ? parseVersionNumber(pb[i]) : 0;
            if (va != vb) {
                return Integer.compare(va, vb);
            }
        }
        return 0;
    }

    /**
     * 查找并返回当前活动列表中的 AudioShowActivity 实例。
     *
     * @return 如果找到 AudioShowActivity 实例，返回该实例；否则返回 null。
     */
    private static AudioShowActivity findAudioShowActivity() {
        // Returns the first AudioShowActivity in the activity list, or null if there is none.
        for (BaseActivity activity : BaseActivity.activityList) {
            if (activity instanceof AudioShowActivity) {
                return (AudioShowActivity) activity;
            }
        }
        return null;
    }

    /**
     * 加载已保存的h5通知列表
     *
     * @return 已保存的h5通知列表，为空时返回 null
     */
    public static List<NewsNoticeInfo> loadNotices() {
        String currentNotificationList = AppPreferences.getH5Notifications();
        Gson gson = new Gson();
        // 创建TypeToken来描述要解析的List<NewsNoticeInfo>类型
        Type type = new TypeToken<List<NewsNoticeInfo>>() {
        }.getType();

        // 将JSON字符串解析为List<NewsNoticeInfo>对象
        List<NewsNoticeInfo> saveNewsNotes = gson.fromJson(currentNotificationList, type);

        // 检查解析后的列表是否为空
        if (saveNewsNotes != null && saveNewsNotes.size() > 0) {
            return saveNewsNotes;
        }
        return null;
    }

    /**
     * 判断当前应用版本是否在通知的版本范围内。
     *
     * @param notice 包含版本信息的通知对象，为null时返回false。
     * @return 如果当前版本在指定范围内或没有版本限制，返回true；否则返回false。
     */
    public static boolean isVersionMatch(NewsNoticeInfo notice) {
        try {
            PackageManager packageManager = ShowSelfApp.getAppContext().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(ShowSelfApp.getAppContext().getPackageName(), 0);
            String currentVersionName = packageInfo.versionName;
            // A null notice skips the checks and reaches the final return false.
            if (notice != null) {
                List<NewsNoticeInfo.VersionDTO> versionDTOList = notice.getVersion();
                if (versionDTOList != null && versionDTOList.size() != 0) {
                    // 检查当前版本是否在通知的版本范围内
                    for (NewsNoticeInfo.VersionDTO versionDTO : versionDTOList) {
                        String minVersion = versionDTO.getAndvermin();
                        String maxVersion = versionDTO.getAndvermax();
                        // A range with both bounds empty matches every version at once.
                        if (TextUtils.isEmpty(maxVersion) && TextUtils.isEmpty(minVersion)) {
                            return true;
                        }
                        // A non-empty bound without a dot disqualifies the whole range, so a max
                        // of "5" never matches.
                        if ((TextUtils.isEmpty(maxVersion) || maxVersion.contains(".")) && (TextUtils.isEmpty(minVersion) || minVersion.contains("."))) {
                            // Both bounds are inclusive: with current "2.3.0", min "2.3" compares
                            // equal and max "2.4" compares lower, so the range matches.
                            boolean aboveMin = TextUtils.isEmpty(minVersion) || compareVersions(currentVersionName, minVersion) >= 0;
                            boolean belowMax = TextUtils.isEmpty(maxVersion) || compareVersions(currentVersionName, maxVersion) <= 0;
                            if (aboveMin && belowMax) {
                                return true; // 当前版本在范围内
                            }
                        }
                    }
                    return false; // 当前版本不在范围内
                } else {
                    return true; // 版本范围为空，适用于所有版本
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package info cannot be read, no notice is treated as matching.
            // Parse errors are not caught here and pass to the caller.
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 上报H5弹窗退出事件。
     * 根据应用程序的状态，上报不同类型的事件，包括音频秀场退出事件和其他页面退出事件。
     *
     * @param type 退出事件的类型，用于标识具体退出的按钮情况。
     */
    public static void reportPopupExit(int type) {
        // 检查当前活动是否为 AudioShowActivity
        if (Utils.isTopActivity("com.alsania.ui.show.AudioShowActivity")) {
            // Uses the same room lookup as reportPopupClick; type identifies which exit button was
            // used.
            AudioShowActivity audioShowActivity = findAudioShowActivity();
            // 获取房间ID，如果 audioShowActivity 不为 null
            int roomId = 0;
            if (audioShowActivity != null) {
                roomId = audioShowActivity.getRoomId();
            }
            // 如果在音频秀场页面，上报音频秀场退出事件
            Tracker tracker = Tracker.getInstance();
            TrackEventBuilder builder = TrackEventBuilder.create();
            builder.withCategory("Window");
            builder.withPage("RoomPopupDialog");
            builder.withAction("PageView");
            builder.withEventType(EventType.Exit);
            builder.addParam("uid", AppPreferences.getLoginInfo().getUserId());
            builder.addParam("roomid", roomId);
            builder.addParam("type", type);
            tracker.track(builder.build());
        } else {
            // 如果在其他页面，上报普通页面退出事件
            Tracker tracker = Tracker.getInstance();
            TrackEventBuilder builder = TrackEventBuilder.create();
            builder.withCategory("Window");
            builder.withPage("PopupDialog");
            builder.withAction("PageView");
            builder.withEventType(EventType.Exit);
            builder.addParam("uid", AppPreferences.getLoginInfo().getUserId());
            builder.addParam("type", type);
            tracker.track(builder.build());

        }
        // 记录退出事件的日志
        AppLog.logDebug("H5NoticeManager", "Exit---" + type);
    }

    /**
     * 删除h5通知
     *
     * @param newsNoticeInfo 要删除的h5通知
     */
    public static void removeNotice(List<NewsNoticeInfo> news, NewsNoticeInfo newsNoticeInfo) {
        // List.remove drops only the first element equal to the argument. If none is equal, the
        // list is unchanged but the store is still rewritten.
        news.remove(newsNoticeInfo); // 从列表中删除通知
        Gson gson = new Gson();
        String json = gson.toJson(news);
        AppLog.logDebug("H5NoticeManager---remove", news.size() + news.toString());
        AppPreferences.saveH5Notifications(json);
    }

    /**
     * 添加h5通知
     *
     * @param data 接收到的通知数据（JSON字符串）
     */
    public static void addNotice(String data) {
        try {
            Gson gson = new Gson();
            NewsNoticeInfo notice = gson.fromJson(data, NewsNoticeInfo.class);
            // Null data makes Gson return null, and the failure on getH5url is swallowed by the
            // catch below; a notice with an empty URL is dropped without storing anything.
            if (TextUtils.isEmpty(notice.getH5url())) return;
            String json = AppPreferences.getH5Notifications();
            List<NewsNoticeInfo> current;
            // With no stored text the list starts empty; otherwise the stored list is parsed and
            // the new notice is added to its front.
            if (!TextUtils.isEmpty(json)) {
                // 创建TypeToken来描述要解析的类型
                Type type = new TypeToken<List<NewsNoticeInfo>>() {
                }.getType();
                // 将JSON字符串解析为列表对象
                current = gson.fromJson(json, type);
            } else {
                current = new ArrayList<>();
            }
            saveNotices(current, notice);
            // Posted only after saving, so subscribers that reload see the new notice.
            EventBus.getDefault().post(new NewsHandleEvent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示通知
     *
     * @param activity       当前活动
     * @param newsNoticeInfo 通知对象
     */
    public static void showNotice(Activity activity, NewsNoticeInfo newsNoticeInfo) {
        try {
            long timestamp = System.currentTimeMillis();
            // Compares in whole seconds: 5,500 ms becomes 5, and the notice shows only while
            // validTime is greater than that.
            long curTime = timestamp / 1000;
            int time = newsNoticeInfo.getValidTime();//通知过期时间
            boolean isRightVer = H5NoticeManager.isVersionMatch(newsNoticeInfo);//检查版本

            // When both checks pass, the dialog is shown and its callback posts NewsHandleEvent
            // later. Otherwise the event is posted at once, so the expired or unmatched notice
            // still triggers an update.
            if (curTime < time && isRightVer) {
                //时间没有过期并且版本在范围内 显示弹窗
                H5NoticeDialog.getInstance().show(activity, newsNoticeInfo, () -> EventBus.getDefault().post(new NewsHandleEvent()));
            } else {
                //通知已经过期或版本不符，发一个消息通知更新数据
                EventBus.getDefault().post(new NewsHandleEvent());

            }
        } catch (Exception e) {
            // Any failure, including a version segment that will not parse, is printed and
            // swallowed, so no dialog is shown and no event is posted.
            e.printStackTrace();
        }
    }
    /**
     * 上报H5弹窗视图事件。
     * 根据应用程序的状态，上报不同类型的事件，包括音频秀场视图事件和其他页面视图事件。
     */
    public static void reportPopupView() {
        // View events carry no URL or type; the room variant adds only the room id, which is 0
        // when no instance is found.
        if (Utils.isTopActivity("com.alsania.ui.show.AudioShowActivity")) {
            AudioShowActivity audioShowActivity = findAudioShowActivity();
            int roomId = 0;
            if (audioShowActivity != null) {
                roomId = audioShowActivity.getRoomId();
            }
            // 如果在音频秀场页面，上报音频秀场视图事件
            Tracker tracker = Tracker.getInstance();
            TrackEventBuilder builder = TrackEventBuilder.create();
            builder.withCategory("Window");
            builder.withPage("RoomPopupDialog");
            builder.withAction("PageView");
            builder.withEventType(EventType.View);
            builder.addParam("uid", AppPreferences.getLoginInfo().getUserId());
            builder.addParam("roomid", roomId);
            tracker.track(builder.build());
        } else {
            // 如果在其他页面，上报普通页面视图事件
            Tracker tracker = Tracker.getInstance();
            TrackEventBuilder builder = TrackEventBuilder.create();
            builder.withCategory("Window");
            builder.withPage("PopupDialog");
            builder.withAction("PageView");
            builder.withEventType(EventType.View);
            builder.addParam("uid", AppPreferences.getLoginInfo().getUserId());
            tracker.track(builder.build());
        }

        // 记录视图事件的日志
        AppLog.logDebug("H5NoticeManager", "View");
    }
}
