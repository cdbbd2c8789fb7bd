/*
 * Entry points for resource-related network calls, split over two HTTP clients: HttpRequest2 for
 * direct downloads and BaseHttpRequest for API requests whose results go to a RequestCallback. The
 * four resource methods build a URL through ApiRequests and all send it through startGetRequest.
 * The follow call is queued as a task on an activity, and the ranking call is sent as a multipart
 * POST.
 */
package com.alsania.resource;

import android.content.Context;
import android.os.Handler;

import com.q.http.BaseHttpRequest;
import com.q.http.RequestParams;
import com.q.http.RequestCallback;
import com.q.http.ResponseParser;
import com.alsania.domain.GetFansConsumParser;
import com.alsania.net.ApiEndpoints;
import com.alsania.net.ApiRequests;
import com.alsania.net.http.BaseHttpCallback;
import com.alsania.net.http.HttpRequest2;
import com.alsania.service.RequestTask2;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.InputStream;
import java.util.HashMap;

public class RequestManager {
    /**
     * 下载美颜道具资源
     *
     * @param url 下载地址
     * @param timeout 超时时间
     * @param callback 回调
     */
    public static void downloadBeautyProps(String url, final int timeout, BaseHttpCallback callback) {
        // The same timeout value is applied to connect, read and write, and the response is asked
        // for as a stream and passed to callback.
        HttpRequest2 httpRequest = new HttpRequest2();
        httpRequest.setAsync(false);
        httpRequest.setConnectTimeout(timeout);
        httpRequest.setReturnType("RETURN_TYPE_STREAM");
        httpRequest.setReadTimeout(timeout);
        httpRequest.setWriteTimeout(timeout);
        httpRequest.setUrl(url);
        httpRequest.execute(callback);
    }

    /**
     * @Description 关注/取消关注
     */
    public static void subscribeAnchor(boolean isSubscribe, int fuid,int type,BaseActivity activity, Handler handler) {
        HashMap<Object, Object> param = new HashMap<Object, Object>();
        param.put("fuid", fuid);
        param.put("type", type);
        // The follow state is sent as 1 or 0. The task is queued on the activity, and results go
        // to handler only when one is given.
        param.put("subscribe", isSubscribe ? 1 : 0);
        RequestTask2 task = new RequestTask2(10052, param);
        if (handler != null) {
            activity.addTask(task, activity.getApplicationContext(), handler);
        } else {
            activity.addTask(task, activity.getApplicationContext());
        }
    }

    public static void getPCRsData(int resId, int version, RequestCallback callback) {
        RequestParams params = new RequestParams();
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        HashMap urlParams = new HashMap<>();
        urlParams.put("version", version);
        // resId goes into the path and version into the query. For example, resId 7 with version 3
        // gives the path v2/pcsuiteservice/resource/7 with a version=3 parameter.
        String url = ApiRequests.getInstance().buildUrl2(String.format("v2/pcsuiteservice/resource/%s", resId + ""), urlParams);
///GET v2/pcsuiteservice/resource/{id}
        startGetRequest(url, params, responseParser, callback);
    }

    public static void getPCRsVersion(RequestCallback callback) {
        RequestParams params = new RequestParams();
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
///GET /v2/pcsuiteservice/resource/version
        String url = ApiRequests.getInstance().buildApiUrl("v2/pcsuiteservice/resource/version");
        startGetRequest(url, params, responseParser, callback);
    }

    public static void getRsData(int resId, int version, RequestCallback callback) {
        RequestParams params = new RequestParams();
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        HashMap urlParams = new HashMap<>();
        urlParams.put("version", version);
        // Same as getPCRsData, but on the v2/resource path and with an extra t=Android query
        // value.
        urlParams.put("t", "Android");
        String url = ApiRequests.getInstance().buildUrl2(String.format("v2/resource/%s", resId + ""), urlParams);
///GET v2/resource/{id}
        startGetRequest(url, params, responseParser, callback);
    }

    public static void getRsVersion(RequestCallback callback) {
        RequestParams params = new RequestParams();
        ResponseParser responseParser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
///GET /v2/resource/version
        String url = ApiRequests.getInstance().buildApiUrl("v2/resource/version");
        startGetRequest(url, params, responseParser, callback);
    }

    /**
     * 发送GET请求
     */
    private static void startGetRequest(String url, RequestParams params,
                                        ResponseParser parser, RequestCallback callback) {
        // All four resource GETs pass an empty RequestParams and a JSON-object parser; their
        // values travel in the URL instead.
        BaseHttpRequest getRequest = new BaseHttpRequest(url, params, parser, ShowSelfApp.getAppContext());
        getRequest.sendGet(callback);
    }

    /**
     * 同步下载，返回响应体的输入流
     *
     * @param url 下载地址
     * @param timeout 超时时间
     * @return 输入流，失败时为null
     */
    public static InputStream syncDownload(String url, final int timeout) {
        HttpRequest2 httpRequest = new HttpRequest2();
        httpRequest.setAsync(false);
        httpRequest.setConnectTimeout(timeout);
        httpRequest.setReadTimeout(timeout);
        httpRequest.setWriteTimeout(timeout);
        httpRequest.setUrl(url);
        // null comes back when there is no response, when the status is outside 2xx, or when the
        // body is missing.
        Response okResponse = httpRequest.executeSync();
        if (okResponse != null && okResponse.isSuccessful()) {
            ResponseBody body = okResponse.body();
            if (body != null) {
                try {
                    // The response is not closed here; the caller owns the returned stream, and
                    // closing it releases the body.
                    return body.byteStream();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 同步下载，返回原始响应
     * @param url 下载地址
     * @param timeout 超时时间
     * @return 响应
     */
    public static Response syncDownloadResponse(String url, final int timeout) {
        HttpRequest2 httpRequest = new HttpRequest2();
        httpRequest.setAsync(false);
        httpRequest.setConnectTimeout(timeout);
        httpRequest.setReadTimeout(timeout);
        httpRequest.setWriteTimeout(timeout);
        httpRequest.setUrl(url);
        // Unlike syncDownload, this makes no checks: the caller gets the raw response, which may
        // be null or unsuccessful, and must close it.
        return httpRequest.executeSync();
    }
    //贡献榜
    public static void getContributionList(int javaSysId, Context context, RequestCallback back){
        RequestParams params = new RequestParams();
        // The ranking request sends fuid, category and subcategory as multipart text fields and
        // parses the reply with GetFansConsumParser.
        params.putInt("fuid", javaSysId);
        params.putInt("category", 0);
        params.putInt("subcategory", 3);
        String url = BaseHttpRequest.resolveUrl(ApiEndpoints.userRankInfoPath, 0);
        GetFansConsumParser parser = new GetFansConsumParser();
        BaseHttpRequest mPost = new BaseHttpRequest(url, params, parser, context);
        mPost.sendMultipartText(back);
    }

}
