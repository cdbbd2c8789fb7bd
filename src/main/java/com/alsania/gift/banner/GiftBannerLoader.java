/*
 * Fetches a gift banner from the server and turns it into a GiftBannerBean for the room screen.
 * loadBanner sends a GET request. If the JSON reply has statuscode 0 and a non-empty data object,
 * onBannerResponse hands that data to loadTemplate. There a single background thread reads the
 * stored template JSON, resolves each template part against the data, caches images to disk and
 * fills the bean in resolveTemplate. Results go back through deliverOnMainThread on the UI thread.
 * The requestId field links these steps, so a result whose id no longer matches the latest
 * loadBanner call is dropped, and failures past the first null checks deliver null.
 */
package com.alsania.gift.banner;

import android.os.Looper;
import android.text.TextUtils;

import com.app.dialog.GiftSendDialog;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.MessageResolver;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.galvavik.themeservice.domain.MessageTemplateDef;
import com.alsania.domain.gift.GiftBannerBean;
import com.alsania.domain.gift.GiftBannerTemplateType;
import com.alsania.resource.DefaultResourceProvider;
import com.alsania.resource.RequestManager;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.ShowSelfApp;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.FileUtils;
import com.alsania.utils.MessageSpans;
import com.alsania.utils.UrlFileNames;

import okhttp3.Response;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物横幅加载类。
 */
public class GiftBannerLoader {

    /**
     * Host screen. It supplies the room id for the request URL and the thread used for delivery.
     * While it is null, loadBanner sends nothing and onBannerResponse ignores replies.
     */
    private AudioShowActivity activity;
    /**
     * Receives each finished banner, or null when no banner could be built. It is only called from
     * deliverBean, which deliverOnMainThread runs on the UI thread.
     */
    private GiftSendDialog.BannerUpdater callback;
    /**
     * Gift id of the most recent loadBanner call. It is written on the caller's thread and
     * compared on the HTTP callback and executor threads. A newer loadBanner call therefore makes
     * pending work from older calls deliver nothing.
     */
    private int requestId;
    /**
     * Created lazily by loadTemplate with one thread and then reused, so template jobs run one at
     * a time in submission order.
     */
    private ExecutorService executor;
    /**
     * Computed once when the class loads: the app cache directory plus a giftBanner subfolder.
     * cacheImageFragment stores downloaded banner images here.
     */
    private static final String cacheDir = ShowSelfApp.getInstance().getCacheDir().getAbsolutePath() + File.separator + "giftBanner";

    /**
     * Only stores the host and callback. No request is made until loadBanner, and the executor is
     * created on first use.
     */
    public GiftBannerLoader(AudioShowActivity activity, GiftSendDialog.BannerUpdater callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 从消息里解析出图片的url，如果传入的giftBannerTemplate不为null，给它的url赋值。
     * @param rm 消息结构对象。
     * @param giftBannerTemplate GiftBannerBean对象。
     * @return 返回url。
     */
    private String extractImageUrl(ResolvedMessage rm, GiftBannerBean giftBannerTemplate) {
        // Returns the value of the first Image fragment whose value is a String, so a second image
        // fragment is ignored. When a bean is passed in, its url is set from that same fragment's
        // getUrl. For the background case the bean therefore records both the image and that url.
        // Returns null when there are no fragments or none match.
        List<ResolvedMessage.Fragment> frags = rm.getFragments();
        if (frags != null) {
            for (ResolvedMessage.Fragment frag : frags)
                if (frag.getType() == FragmentType.Image && frag.getValue() instanceof String) {
                    if (giftBannerTemplate != null)
                        giftBannerTemplate.setUrl((String) frag.getUrl());
                    return (String) frag.getValue();
                }
        }
        return null;
    }

    /**
     * 根据消息结构生成文本，其中的图片会先缓存到本地。
     *
     * @param rm 消息结构对象。
     */
    private CharSequence buildMessageText(ResolvedMessage rm) {
        List<ResolvedMessage.Fragment> frags = rm.getFragments();
        if (frags != null) {
            // Images are cached before the text is built because cacheImageFragment swaps each
            // image value for a local file path. This runs on the executor thread, which keeps the
            // blocking downloads off the UI thread.
            for (ResolvedMessage.Fragment frag : frags) {
                // 预下载内容中的图片
                if (frag.getType() == FragmentType.Image)
                    cacheImageFragment(frag);
            }
            // Builds the styled text from the rewritten fragments, using the host activity. A null
            // fragment list yields null text.
            return MessageSpans.buildText(activity, frags, 1, 11, 0);
        }
        return null;
    }

    private void onBannerResponse(int requestId, int giftId, BaseHttpRequest request, Object response) {
        // The cast holds because loadBanner's parser is set to the JSON object type.
        JSONObject resultBean = (JSONObject) response;
        if (activity == null || resultBean == null)
            return;
        int statuscode = resultBean.optInt("statuscode");
        // A reply for a gift that is no longer the latest request is dropped without calling back.
        if (requestId == this.requestId) {
            if (statuscode == 0) {
                JSONObject tipInfo = resultBean.optJSONObject("data");
                if (tipInfo != null && tipInfo.length() > 0) {
                    // The data object is passed on as a JSON string, which later becomes the value
                    // map that the templates are resolved against.
                    loadTemplate(requestId, giftId, tipInfo.toString());
                } else {
                    deliverOnMainThread(requestId, null);
                }
            } else
                deliverOnMainThread(requestId, null);
        }
    }

    private void deliverBean(GiftBannerBean bean) {
        callback.updateBanner(bean);
    }

    /**
     * The id is checked again because loadTemplate's work finishes later on another thread, and a
     * newer loadBanner may have started meanwhile. The delivery runs directly when already on the
     * main looper and is otherwise posted with runOnUiThread, so the callback runs on the UI
     * thread in both cases.
     */
    private void deliverOnMainThread(int requestId, GiftBannerBean giftBannerTemplate) {
        if (requestId == this.requestId) {
            Runnable runnable = () -> deliverBean(giftBannerTemplate);
            if (Looper.getMainLooper() != Looper.myLooper()) {
                activity.runOnUiThread(runnable);
            } else {
                runnable.run();
            }
        }
    }

    /**
     * 缓存Image类型fragment里的图片。
     */
    private void cacheImageFragment(ResolvedMessage.Fragment frag) {
        // Treats the fragment value as a URL string. An empty value leaves the fragment untouched.
        if (FragmentType.Image.name().equals(frag.getType().name())) {
            String url = (String) frag.getValue();
            if (!TextUtils.isEmpty(url)) {
                String suffix;
                // Only the URL's ending picks the suffix. A URL ending in .gif is saved as
                // <cacheDir>/<name>.gif, and anything else as <name>.png.
                if (!TextUtils.isEmpty(url) && url.endsWith(".gif")) {
                    suffix = ".gif";
                } else {
                    suffix = ".png";
                }
                String fileName = UrlFileNames.fileNameOf(url);
                String path = cacheDir + File.separator + fileName + suffix;
                File file = new File(path);
                File dir = new File(cacheDir);
                // mkdir creates only the last folder, so the app cache directory itself must
                // already exist.
                if (!dir.isDirectory()) {
                    dir.mkdir();
                }
                // An existing file is reused without downloading. The download call is
                // synchronous, so it has to run off the UI thread, as it does under loadTemplate's
                // executor.
                if (!file.exists()) {
                    Response response = RequestManager.syncDownloadResponse(url, 5);
                    if (response != null && response.isSuccessful()) {
                        FileUtils.copyStreamToFile(response.body().byteStream(), file);
                    }

                }
                // The fragment now holds the local path, which MessageSpans.buildText then reads.
                // This also happens when the file was already cached.
                frag.setValue(file.getPath());
            }
        }
    }

    private void resolveTemplate(int templateId, Iterator<String> keys, JSONObject templates, MessageResolver resolver, Map<String, Object> data) throws JSONException {
        // One bean collects every part. Its giftId is the id passed in, which is the request id.
        GiftBannerBean giftBannerTemplate = new GiftBannerBean();
        giftBannerTemplate.setGiftId(templateId);
        while (keys.hasNext()) {
            // Each template entry is an array of message parts. Wrapping it as {"messageParts":
            // [...]} gives the shape that is parsed into MessageTemplateDef and resolved against
            // the reply data.
            JSONObject tempObj = new JSONObject();
            String key = keys.next();
            tempObj.put("messageParts", templates.optJSONArray(key));
            MessageTemplateDef messageTemplateDef = JsonUtil.fromJson(tempObj.toString(), MessageTemplateDef.class);
            ResolvedMessage rm = resolver.resolve(messageTemplateDef, data);
            // A part that does not resolve is skipped, so its bean field stays unset.
            if (rm == null)
                continue;
            // The key names the bean field the part fills. If of returns null, the switch throws
            // NullPointerException and loadTemplate's catch turns that into a null delivery.
            // Constants not listed in the switch leave the bean unchanged.
            GiftBannerTemplateType type = GiftBannerTemplateType.of(key);

            switch (type) {
                case icon:
                    String iconUrl = extractImageUrl(rm, null);
                    giftBannerTemplate.setAvatar(iconUrl);
                    break;
                case background:
                    String bgUrl = extractImageUrl(rm, giftBannerTemplate);
                    giftBannerTemplate.setBg(bgUrl);
                    break;
                case text_up:
                    CharSequence chatMessageUpper = buildMessageText(rm);
                    giftBannerTemplate.setUpperText(chatMessageUpper);
                    break;
                case text_down:
                    CharSequence chatMessageLower = buildMessageText(rm);
                    giftBannerTemplate.setLowerText(chatMessageLower);
                    break;
            }
        }
        // Delivers once after all keys are processed, even when no part resolved. The callback can
        // therefore get a bean with every field empty.
        deliverOnMainThread(templateId, giftBannerTemplate);
    }

    private void loadTemplate(int requestId, int giftId, String messageTemplateFragments) {
        if (!TextUtils.isEmpty(messageTemplateFragments)) {
            if (executor == null)
                executor = Executors.newFixedThreadPool(1);
            try {
                // The template lookup, JSON parsing, resolution and image downloads all run on the
                // executor thread. Every path inside this method ends in a deliverOnMainThread
                // call.
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Reads the templateJson value from the giftBannerTemplates resource row
                        // whose id equals giftId. An empty result delivers null.
                        String json = ResourceManager.getResourceString("giftBannerTemplates", "id", giftId, "templateJson");
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                JSONObject templates = new JSONObject(json);
                                if (templates.length() == 0) {
                                    deliverOnMainThread(requestId, null);
                                    return;
                                }
                                DefaultResourceProvider resProvider = DefaultResourceProvider.getInstance();
                                MessageResolver resolver = new MessageResolver();
                                resolver.setResourceProvider(resProvider);
                                // Parses the server data into a plain map for the resolver.
                                Map<String, Object> data = JsonUtil.fromJson(messageTemplateFragments, Map.class);
                                Iterator<String> keys = templates.keys();
                                if (!keys.hasNext()) {
                                    deliverOnMainThread(requestId, null);
                                    return;
                                }
                                resolveTemplate(requestId, keys, templates, resolver, data);
                            } catch (Exception e) {
                                // Any exception during parsing or resolution, including a failing
                                // switch, ends in a null delivery.
                                deliverOnMainThread(requestId, null);
                            }
                        } else
                            deliverOnMainThread(requestId, null);
                    }
                });
            } catch (Exception e) {
                // Covers execute refusing the task, for example with RejectedExecutionException.
                deliverOnMainThread(requestId, null);
            }
        } else
            deliverOnMainThread(requestId, null);
    }

    /**
     * Starts a banner request and records giftId as the latest request. For giftId 12 in room 345
     * the path is v2/yrooms/banner/12?roomId=345 before resolveUrl completes it. Nothing is sent
     * while activity is null.
     */
    public void loadBanner(int giftId, int count) {
        if (activity != null) {
            requestId = giftId;
            String url = BaseHttpRequest.resolveUrl(String.format("v2/yrooms/banner/%d?roomId=%d", giftId, activity.getRoomId()), 1);
            ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
            RequestParams requestParams = new RequestParams();
            BaseHttpRequest request = new BaseHttpRequest(url, requestParams, responseParser, activity);
            request.sendGet((httpRequest, response) -> onBannerResponse(giftId, count, httpRequest, response));
        }
    }

}
