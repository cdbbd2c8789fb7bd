/*
 * Singleton that pages a hot-emoji list from a remote API into EmojiCache.smEmojiDataList and
 * downloads emoji files into the cache directory. It also uploads message images and videos, and
 * forwards user and gift requests to ChatManager, passing results back through MapCallback. Paging
 * state is shared: loadEmojis requests the page at the current offset, and saveEmojis clears the
 * cached list only for offset 0 before appending. updatePagination then stores the server's next
 * offset and the hasMore flag. reset sets offset to 0 and reloads, so the first page replaces the
 * list once it arrives.
 */
package app.request;

import app.chat.ChatManager;
import app.emoji.EmojiCache;
import app.ui.util.CommonUtils;
import app.ui.util.StreamUtils;

import chat.entity.MessageInfo;
import chat.entity.SMEmoji.SMEmojiBean;
import chat.entity.SMEmoji.SMEmojiPagination;

import com.google.gson.Gson;

import com.taltatec.request.HttpHelper;
import com.taltatec.network.ApiObserver;
import com.taltatec.network.BaseResponse;
import com.taltatec.rx.RxUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EmojiRepository {
    /**
     * getInstance's double-checked locking relies on this being volatile.
     */
    static volatile EmojiRepository instance;

    /**
     * Paging position sent with each request and replaced by the server's value after every saved
     * page; 0 means the first page.
     */
    private int offset = 0;
    /**
     * Page size sent with each request, and compared with the returned count to detect the last
     * page.
     */
    private int limit = 20;
    private boolean hasMore = true;


    private EmojiRepository() {

    }

    public static EmojiRepository getInstance() {
        if (instance == null) {
            synchronized (EmojiRepository.class) {
                if (instance == null) {
                    instance = new EmojiRepository();
                }
            }
        }
        return instance;
    }

    public void uploadMessagePic(int uid, String imagePath, boolean isCheckDisable, int
            imageType, MessageInfo messageInfo, final MapCallback callback) {
        final File myFile = new File(imagePath);
        HashMap<String, Object> params = new HashMap<>();
        params.put("isCheckDisable", isCheckDisable);
        params.put("imageType", imageType);

        // The query starts with platform set to ChatManager's getMaxRetries value, then each param
        // is appended as &key=value in HashMap order. For example, uid 42 gives
        // /v2/image/uploadMsgPic/42?platform=P&isCheckDisable=true&imageType=1, or with the two
        // params swapped. The same params also go with the upload body.
        String retPicPath = String.format("/v2/image/uploadMsgPic/%d", uid)
                + "?platform=" + ChatManager.getInstance().getMaxRetries();
        String imgUrl = retPicPath;
        StringBuilder sb_ = new StringBuilder(imgUrl);
        Iterator<Map.Entry<String, Object>> it = params.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Object> entry = it.next();
            sb_.append("&");
            sb_.append(entry.getKey());
            sb_.append("=");
            sb_.append(entry.getValue());
        }

        HttpHelper.uploadFile(sb_.toString(), params, myFile, "image")
                .compose(RxUtils.ioToMainTransformer()).subscribe(new ApiObserver() {
            @Override
            public void onResult(int i, String s, BaseResponse baseResponse) {
                String log = "i=" + i + "," +
                        "s=" + s;
                HashMap<Object, Object> ret = new HashMap<>();
                ret.put("messageInfo", messageInfo);
                // The result map always holds messageInfo and code. pic is added only for code 0
                // with a response whose data parses as JSON, and it is empty when that JSON lacks
                // str. A parse failure still reports code 0, without pic.
                if (i == 0 && baseResponse != null) {
                    String baseStr = "baseResp=" + baseResponse.toString();
                    try {
                        String data = baseResponse.getData();
                        JSONObject jsonObject = new JSONObject(data);
                        String urlStr = jsonObject.optString("str");
                        ret.put("pic", urlStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        String errStr = "e=" + e.getMessage() +
                                ",imagePath=" + imagePath;
                    }
                }
                ret.put("code", i);
                callback.onMap(ret);

            }
        });
    }

    /**
     * 上传视频
     */
    public void uploadMessageVideo(String videoPath, boolean isCompress, MessageInfo messageInfo,
                                   final MapCallback callback) {
        final File videoFile = new File(videoPath);
        String retPicPath = "/v2/image/uploadMsgVideo"
                + "?platform=" + ChatManager.getInstance().getMaxRetries();
        String imgUrl = retPicPath;
        StringBuilder sb_ = new StringBuilder(imgUrl);
        // Sent as the videoStream part with no extra params; videoUrl below follows the same rules
        // as pic in uploadMessagePic.
        HttpHelper.uploadFile(sb_.toString(), new HashMap<String, Object>(), videoFile,
                "videoStream")
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new ApiObserver() {
                    @Override
                    public void onResult(int i, String s, BaseResponse baseResponse) {
                        String log = "i=" + i + "," +
                                "s=" + s;
                        HashMap<Object, Object> ret = new HashMap<>();
                        ret.put("messageInfo", messageInfo);
                        ret.put("videoPath", videoPath);
                        ret.put("compressed", isCompress);
                        if (i == 0 && baseResponse != null) {
                            String baseStr = "baseResp=" + baseResponse.toString();
                            try {
                                String data = baseResponse.getData();
                                JSONObject jsonObject = new JSONObject(data);
                                String urlStr = jsonObject.optString("str");
                                ret.put("videoUrl", urlStr);
                            } catch (Exception e) {
                                e.printStackTrace();
                                String errStr = "e=" + e.getMessage() +
                                        ",videoPath=" + videoPath;
                            }
                        }
                        ret.put("code", i);
                        callback.onMap(ret);

                    }
                });
    }


    /**
     * A null bean or data list leaves both the cache and the paging state untouched. offset is
     * tested before updatePagination, so it still holds the offset the page was requested with.
     */
    private void saveEmojis(String json) {
        SMEmojiBean emojiBean = new Gson().fromJson(json, SMEmojiBean.class);
        if (emojiBean == null || emojiBean.getData() == null) {
            return;
        }
        if (offset == 0) {
            EmojiCache.smEmojiDataList.clear();
        }
        EmojiCache.smEmojiDataList.addAll(emojiBean.getData());
        updatePagination(emojiBean.getPagination());
    }

    /**
     * Blocking fetch of the URL built from the current offset; a thrown exception reaches the
     * subscriber's onError.
     */
    private void fetchEmojis(ObservableEmitter<String> emitter) throws Exception {
        String json = HttpHelper.fetchString(buildUrl(), 5);
        emitter.onNext(json);
        emitter.onComplete();
    }

    /**
     * Creates the emoji directory when missing and writes the stream to
     * EmojiCache.getCachePath(url). The callback gets 0 with the file, or -1 with null for any
     * failure while downloading or writing.
     */
    public void downloadFile(String url, final FileCallback callback) {
        Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                InputStream inS = HttpHelper.downloadStream(url, 5);
                File file = null;
                File dir = new File(EmojiCache.emojiDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file = new File(EmojiCache.getCachePath(url));
                StreamUtils.copyToFile(inS, file);
                emitter.onNext(file);
                emitter.onComplete();

            }
        }).compose(RxUtils.ioToMainTransformer()).subscribe(new Observer<File>() {
            @Override
            public void onNext(File file) {
                callback.onFile(0, file);
            }

            @Override
            public void onSubscribe(Disposable disposable) {

            }

            @Override
            public void onError(Throwable e) {
                callback.onFile(-1, null);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Only onBag is overridden, so any other result from fetchBag never reaches the
     * callback.
     */
    public void fetchBag(final MapCallback callback) {
        ChatManager.getInstance().fetchBag(new ResponseHandler() {
            @Override
            public void onBag(HashMap<Object, Object> mapList) {
                if (callback != null) {
                    callback.onMap(mapList);
                }
            }
        });
    }

    /**
     * A null callback is allowed; only onFollowResult is forwarded.
     */
    public void followUser(int userId, final MapCallback callback) {
        ChatManager.getInstance().followUser(userId, new ResponseHandler() {
            @Override
            public void onFollowResult(HashMap<Object, Object> mapList) {
                if (callback != null) {
                    callback.onMap(mapList);
                }
            }
        });
    }

    /**
     * Wraps one id in a JSON array and uses the batch request.
     */
    public void fetchUserBaseInfo(int userId, final MapCallback callback) {
        JSONArray jsonArray = new JSONArray();
        jsonArray.put(userId);
        fetchUsersBaseInfo(jsonArray, callback);
    }

    /**
     * Unlike fetchBag and followUser, the callback is not null-checked here, so it must be
     * supplied.
     */
    public void fetchUsersBaseInfo(JSONArray userIds, final MapCallback callback) {

        ChatManager.getInstance().fetchUsersBaseInfo(userIds, new ResponseHandler() {
            @Override
            public void onUsersBaseInfo(HashMap<Object, Object> mapList) {
                callback.onMap(mapList);
            }
        });
    }

    /**
     * The list is not cleared here; saveEmojis clears it when the first page comes back.
     */
    public void reset() {
        offset = 0;
        loadEmojis();
    }

    /**
     * Each call requests the page at the current offset. On error the offset stays the same, so
     * calling again retries that page, and hasMoreEmojis reports true.
     */
    public void loadEmojis() {
        Observable.create(this::fetchEmojis)
                .compose(RxUtils.ioToMainTransformer())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onNext(String s) {
                        saveEmojis(s);
                    }

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        hasMore = true;
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * hasMore becomes false only when the new offset has reached the total and the page was short.
     * Offset 100, total 100 and count 12 give false; the same with count 20 gives true, so one
     * more page may be requested.
     */
    public void updatePagination(SMEmojiPagination pagination) {
        offset = pagination.getOffset();

        if (offset >= pagination.getTotalCount() &&
                pagination.getCount() < limit) {
            hasMore = false;
        } else {
            hasMore = true;
        }
    }


    /**
     * The same millisecond timestamp goes into both the query and the signature, so it is read
     * once.
     */
    public String buildUrl() {
        long timestamp = System.currentTimeMillis();
        return "http://api.open.weshineapp.com/1.0/hot?openid=YOUR_OPEN_ID&offset=" + offset +
                "&limit=" + limit +
                "&timestamp=" + timestamp +
                "&sign=" + sign(timestamp);
    }

    /**
     * MD5 of the open id, the secret and the timestamp joined by '#'.
     */
    private String sign(long timestamp) {
        String openId = "YOUR_OPEN_ID";
        String secret = "YOUR_APP_SECRET";
        String raw = openId + "#" + secret + "#" + timestamp;
        return CommonUtils.md5(raw);
    }

    public boolean hasMoreEmojis() {
        return hasMore;
    }

    /**
     * Only targetUid is used; uid, b and c are ignored.
     */
    public void reportUser(int uid, int targetUid, int b, int c, final MapCallback callback) {
        ChatManager.getInstance().reportUser(targetUid, new ResponseHandler() {
            @Override
            public void onReportResult(HashMap<Object, Object> mapList) {
                callback.onMap(mapList);
            }
        });
    }

    public void editRemark(int userId, String remark, final MapCallback callback) {
        ChatManager.getInstance().editRemark(userId, remark, new ResponseHandler() {
            @Override
            public void onRemarkEdited(HashMap<Object, Object> data) {
                // The base method is empty, so the super call has no effect before the callback
                // runs.
                super.onRemarkEdited(data);
                callback.onMap(data);
            }
        });
    }

    public void manageBlacklist(int userId, int type, final MapCallback callback) {
        ChatManager.getInstance().manageBlacklist(userId, type, new ResponseHandler() {
            @Override
            public void onBlacklistResult(HashMap<Object, Object> map) {
                callback.onMap(map);
            }
        });

    }

    /**
     * A null callback is allowed here, as in sendGiftOutsideRoom; the result is then dropped.
     */
    public void sendRoomGift(int type, int roomId, int userId, int count, int giftId,
                              int giftTemplateId, String category, final MapCallback callback) {

        ChatManager.getInstance().sendRoomGift(type, roomId, userId, count, giftId,
                giftTemplateId, category, new ResponseHandler() {
                    @Override
                    public void onRoomGiftResult(final HashMap<Object, Object> map) {
                        if (callback != null) callback.onMap(map);
                    }
                });
    }

    public void sendGiftOutsideRoom(int userId, int count, int giftId, int giftTemplateId, String
            category, final MapCallback callback) {

        ChatManager.getInstance().sendGiftOutsideRoom(userId, count, giftId, giftTemplateId,
                category,
                new ResponseHandler() {
                    @Override
                    public void onGiftOutsideRoomResult(final HashMap<Object, Object> map) {
                        if (callback != null) callback.onMap(map);
                    }
                });
    }

    /**
     * Overrides the flag set by updatePagination or by loadEmojis' error path until the next page
     * or error arrives.
     */
    public void setHasMore(boolean b){
        this.hasMore = b;
    }
}
