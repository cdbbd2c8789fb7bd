/*
 * Sends the app's HTTP requests through Apache HttpClient and returns each server reply as a
 * string. The methods cover multipart uploads of one or two files, string-bodied POST and PUT
 * calls, and a plain GET. Every method builds a fresh DefaultHttpClient with http and https
 * schemes, timeouts from SystemInfo and headers from ContextStack.collectParams, then shuts its
 * connection manager down in finally. The audio upload and the string-entity POST and PUT encrypt
 * their parameters with DesHelper and Utils.getEncryptKey(), and most 200 replies that lack the
 * text "status" are decrypted with the same key. No-network, timeout and failure cases become a
 * JSON string whose "status" object holds code -1000 and a localized message. Failures are also
 * reported to ErrorLogger through logError, and the only state the methods share is the
 * activePosts list, used by postChatFile.
 */
package com.alsania.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.app.crypto.DesHelper;
import com.rendalio.ui.R;
import com.o.log.ErrorLogger;
import com.taltatec.pagecontext.ContextStack;
import com.alsania.domain.SystemInfo;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.OpenfireManager;
import com.alsania.utils.UrlHelper;
import com.alsania.utils.Utils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * HttpClient 网络层
 * 
 */
public class HttpClient2 {
    /**
     * Holds the HttpPost of every postChatFile call that is in progress. It is added right after
     * the request is built and removed in that method's finally block, so an entry lives exactly
     * as long as its call. It is a plain ArrayList and is touched from whatever thread runs the
     * upload.
     */
    private static ArrayList<HttpPost> activePosts=new ArrayList<HttpPost>();

    /**
     * 上传两个文件
     * @param url 请求的url路径
     * @param file1 要上传的文件1
     * @param file2 要上传的文件2
     * @param postparam 要上传的url地址中的参数
     * @param token1 文件标识,用在服务器上获取文件
     * @param token2 文件标识，用在服务器上获取文件
     * @return 解密后的json字符串
     */
    public static String postTwoFiles(String url,File file1, File file2,String postparam, String token1,String token2) {
        // The target URL comes from UrlHelper.buildRequestUrl, which gets both the base url and
        // the raw postparam. The same postparam is also sent later as the "jsonstr" form part.
        String urlpath=UrlHelper.buildRequestUrl(url,postparam);
        // When there is no network the method skips the request and returns the standard error
        // JSON at once. No client is created on this path, so the finally block below is never
        // reached.
        if (!Utils.isNetworkConnected(ShowSelfApp.getInstance()
                .getApplicationContext())) {
            JSONObject status = new JSONObject();
            JSONObject content = new JSONObject();
            try {
                content.put(ApiEndpoints.statusCodeKey, -1000);
                content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance()
                        .getResources()
                        .getString(R.string.no_connectivity_internet));
                // Error replies have the shape {"status":{statusCodeKey:-1000, messageKey:text}},
                // the same outer "status" key the response check below looks for. Callers can
                // therefore read an error built here the same way as an error sent by the server.
                status.put("status", content);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return status.toString();
        }

        String result = null;

        // Starts as null and is assigned only inside the try. The finally block shuts it down
        // without a null check, so it relies on the client construction lines not throwing.
        DefaultHttpClient client = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            // Each call registers https on 443 with SslSocketFactory(null) and plain http on 80.
            // The client can then follow whichever scheme the built URL uses.
            schemeRegistry.register(new Scheme("https",
                    new SslSocketFactory(null), 443));
            // 注册http 的工厂
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            // This throwaway client exists only to supply a default HttpParams object. The real
            // client below is built on those same params, so the user agent and timeouts set here
            // apply to it.
            DefaultHttpClient tempclient = new DefaultHttpClient();
            HttpParams params = tempclient.getParams();
            // The user agent is OpenfireManager.loginResource, the Android release and the device
            // model joined by underscores, for example "res_4.4.2_Nexus 5".
            params.setParameter(CoreProtocolPNames.USER_AGENT, OpenfireManager.loginResource+"_"+ Build.VERSION.RELEASE+"_"+Build.MODEL);
            ThreadSafeClientConnManager cxMgr = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            client = new DefaultHttpClient(cxMgr, params);
            // Connect and read timeouts both use the same configured seconds, converted to
            // milliseconds. For example, 30 seconds becomes 30000 ms. A timeout while connecting
            // lands in the ConnectTimeoutException branch below, which returns the
            // network_sotimeout message.
            HttpConnectionParams.setConnectionTimeout(client.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds()*1000);
            HttpConnectionParams.setSoTimeout(client.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds()*1000);
            HttpPost request = new HttpPost(urlpath);
            // Asks for compressed replies. Only a Content-Encoding of gzip is unpacked further
            // down; any other encoding is read as plain UTF-8 text.
            request.addHeader("Accept-Encoding", "gzip, deflate");
            // Called after the fixed Accept-Encoding header is set. Because addHeader appends, a
            // ContextStack parameter with the same name adds a second header instead of replacing
            // the first.
            addCommonHeaders(request);

            // Both files are optional here. A null, missing or empty file is simply left out of
            // the form, unlike the single-file uploads, which reject such a file. Each file part
            // is named by its token so the server can fetch it under that name.
            MultipartEntity reqEntity = new MultipartEntity();
            if (file1 != null && file1.exists() && file1.length() > 0) {
                reqEntity.addPart(token1, new FileBody(file1));
            }

            if (file2 != null && file2.exists() && file2.length() > 0) {
                reqEntity.addPart(token2, new FileBody(file2));
            }

            // postparam goes into the "jsonstr" part as plain UTF-8 text, without the DesHelper
            // encryption the other upload methods apply.
            reqEntity.addPart("jsonstr",
                    new StringBody(postparam, Charset.forName("UTF-8")));
            request.setEntity(reqEntity);
            // The call blocks until the reply arrives or a timeout fires, so callers must run it
            // off the main thread.
            HttpResponse httpResponse = client.execute(request);
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                Header ceHeader = entity.getContentEncoding();
                // A gzip body is wrapped in GzipHttpEntity before it is read. The else branch
                // reads the raw entity as UTF-8.
                if (ceHeader != null
                        && ceHeader.getValue().equalsIgnoreCase("gzip")) {
                    String unzip = EntityUtils
                            .toString(new GzipHttpEntity(entity));
                    result = unzip;
                } else {
                    String unzip = EntityUtils.toString(
                            httpResponse.getEntity(), "UTF-8");
                    result = unzip;
                }
                // The reply is treated as plain JSON when it contains the text "status" anywhere.
                // Otherwise it is decrypted with the shared key. For example, {"status":{...}} is
                // returned unchanged, while a body without that word is passed through
                // DesHelper.decrypt first.
                if (result != null && !result.contains("status")) {
                    result = DesHelper.decrypt(result, Utils.getEncryptKey());
                }
            } else if(httpResponse != null){
                // For any non-200 code the real status code is logged together with the tag
                // "ParamDoubleFile". The body is then read only to build the exception message.
                logError(httpResponse.getStatusLine().getStatusCode(),"ParamDoubleFile",urlpath);
                HttpEntity entity = httpResponse.getEntity();
                Header ceHeader = entity.getContentEncoding();
                String unzip = "";
                if (ceHeader != null
                        && ceHeader.getValue().equalsIgnoreCase("gzip")) {
                    unzip = EntityUtils
                            .toString(new GzipHttpEntity(entity));
                } else {
                    unzip = EntityUtils.toString(
                            httpResponse.getEntity(), "UTF-8");
                }
                // This exception is caught by the generic catch below. That branch logs it again
                // as -1000 with the message "code  body" and returns the network_cannot_use JSON,
                // so callers never see the raw HTTP error.
                throw new Exception(httpResponse.getStatusLine()
                            .getStatusCode()+"  "+unzip) ;
            } else {
                // When there is no response object, only a log entry is written. result stays null
                // and the method returns null instead of error JSON.
                logError(-1000,"ParamDoubleFile",urlpath);
            }
         } catch (ConnectTimeoutException e) {
            // Must stay ahead of the generic Exception catch. Otherwise a connect timeout would
            // get the network_cannot_use message instead of network_sotimeout.
            logException(-1000,e,urlpath);
            e.printStackTrace();
            JSONObject status = new JSONObject();
            JSONObject content = new JSONObject();
            try {
                content.put(ApiEndpoints.statusCodeKey, -1000);
                content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance()
                        .getResources()
                        .getString(R.string.network_sotimeout));
                status.put("status", content);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return status.toString();
        } catch (Exception e) {

            // Any other failure ends here, including the exception thrown for non-200 replies, I/O
            // errors and decryption errors. All of them get code -1000 and the network_cannot_use
            // text.
            logException(-1000,e,urlpath);
            JSONObject status = new JSONObject();
            JSONObject content = new JSONObject();
            try {
                content.put(ApiEndpoints.statusCodeKey, -1000);
                content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance()
                        .getResources().getString(R.string.network_cannot_use));
                status.put("status", content);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return status.toString();
        } finally {
            // Runs on every exit, including the early returns in the catch blocks. Each call owns
            // its connection manager, so shutting it down frees that call's connections.
            client.getConnectionManager().shutdown();
        }
        // Returns the decrypted or plain body on a 200 reply and null when there was no response.
        // This method does not validate the JSON or push it onto ContextStack.
        return result;
    }
    
    /**
     * Same as postFileWithAudio with the encrypted parameters sent under the part name "jsonstr".
     */
    public static String postFileWithAudioDefault(String url,File fileSource, File audioFile,String postparam, String token,Context c){
    	return HttpClient2.postFileWithAudio(url,fileSource, audioFile, postparam, "jsonstr", token, c);
    }
    
    /**
     * Uploads one required file, an optional audio file and the encrypted parameters as a
     * multipart POST. Unlike postTwoFiles, it always returns valid JSON or null, and it pushes
     * successful results onto ContextStack. The Context argument is not read; the application
     * context comes from ShowSelfApp.
     */
    public static String postFileWithAudio(String url,File fileSource, File audioFile,String postparam, String jsonPartName,String token,Context c) {
		String urlpath = UrlHelper.buildRequestUrl(url, postparam);
		if (!Utils.isNetworkConnected(ShowSelfApp.getInstance().getApplicationContext())) {
			JSONObject status = new JSONObject();
			JSONObject content = new JSONObject();
			try {
				content.put(ApiEndpoints.statusCodeKey, -1000);
				content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance()
						.getResources()
						.getString(R.string.no_connectivity_internet));
				status.put("status", content);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return status.toString();
		}

		String result = null;

		DefaultHttpClient client = null;
		try {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("https", new SslSocketFactory(null), 443));
			// 注册http 的工厂
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			DefaultHttpClient tempclient = new DefaultHttpClient();
			HttpParams params = tempclient.getParams();
			params.setParameter(CoreProtocolPNames.USER_AGENT, OpenfireManager.loginResource+"_"+ Build.VERSION.RELEASE+"_"+Build.MODEL);
			ThreadSafeClientConnManager cxMgr = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(cxMgr, params);
			HttpConnectionParams.setConnectionTimeout(client.getParams(),SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
			HttpConnectionParams.setSoTimeout(client.getParams(),SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
			HttpPost request = new HttpPost(urlpath);
			request.addHeader("Accept-Encoding", "gzip, deflate");
			
			addCommonHeaders(request);

			MultipartEntity reqEntity = new MultipartEntity();
			// The main file is required. If it is null, missing or zero length, the method returns
			// the network_get_photo_fail JSON before anything is sent.
			if (fileSource != null && fileSource.exists() && fileSource.length() > 0) {
				reqEntity.addPart(token, new FileBody(fileSource));
			} else {
				try {
					JSONObject status = new JSONObject();
					JSONObject content = new JSONObject();
					content.put(ApiEndpoints.statusCodeKey, -1000);
					content.put(ApiEndpoints.messageKey, ShowSelfApp
							.getInstance().getResources()
							.getString(R.string.network_get_photo_fail));
					status.put("status", content);
					// This return happens inside the outer try, so the finally block still shuts
					// the client down.
					return status.toString();
				} catch (JSONException e1) {
					// If building that error reply throws JSONException, the method carries on and
					// sends the form without the main file part.
					e1.printStackTrace();
				}
			}
			// The audio part is always named "audio" and is left out silently when the file is
			// absent or empty.
			if (audioFile != null && audioFile.exists() && audioFile.length() > 0) {
				reqEntity.addPart("audio", new FileBody(audioFile));
			}
			String encryptParam = DesHelper.encrypt(postparam, Utils.getEncryptKey());// the JSON goes out DES-encrypted, as hex
			
			// The part name comes from the caller, and postFileWithAudioDefault passes "jsonstr".
			// The encrypted text is sent as a UTF-8 string part.
			reqEntity.addPart(jsonPartName,
					new StringBody(encryptParam, Charset.forName("UTF-8")));
			request.setEntity(reqEntity);
			HttpResponse httpResponse = client.execute(request);
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = httpResponse.getEntity();
				Header ceHeader = entity.getContentEncoding();
				if (ceHeader != null
						&& ceHeader.getValue().equalsIgnoreCase("gzip")) {
					String unzip = EntityUtils
							.toString(new GzipHttpEntity(entity));
					result = unzip;
				} else {
					String unzip = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					result = unzip;
				}
				// Same rule as the other methods: a body containing "status" is kept as is, and
				// anything else is decrypted.
				if (result != null && !result.contains("status")) {
					result = DesHelper.decrypt(result, Utils.getEncryptKey());
				}
			} else if(httpResponse != null){
				logError(httpResponse.getStatusLine().getStatusCode(),"ParamFile",urlpath);
				HttpEntity entity = httpResponse.getEntity();
				Header ceHeader = entity.getContentEncoding();
				String unzip = "";
				if (ceHeader != null
						&& ceHeader.getValue().equalsIgnoreCase("gzip")) {
					unzip = EntityUtils
							.toString(new GzipHttpEntity(entity));
				} else {
					unzip = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
				}
				// Caught by the generic catch, which returns network_cannot_use, so the status
				// code and body reach only the log.
				throw new Exception(httpResponse.getStatusLine()
						.getStatusCode()+"  "+unzip) ;
			} else {
				// With no response object, result stays null and falls through to the JSON check
				// below, which turns it into an error reply.
				logError(-1000,"ParamFile",urlpath);
			}
		} catch (ConnectTimeoutException e) {
			logException(-1000,e,urlpath);
			e.printStackTrace();
			JSONObject status = new JSONObject();
			JSONObject content = new JSONObject();
			try {
				content.put(ApiEndpoints.statusCodeKey, -1000);
				content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance()
						.getResources()
						.getString(R.string.network_sotimeout));
				status.put("status", content);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return status.toString();
		} catch (Exception e) {
			logException(-1000,e,urlpath);
			e.printStackTrace();
			JSONObject status = new JSONObject();
			JSONObject content = new JSONObject();
			try {
				content.put(ApiEndpoints.statusCodeKey, -1000);
				content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance()
						.getResources().getString(R.string.network_cannot_use));
				status.put("status", content);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return status.toString();
		} finally {
			// Also runs after the early return for a missing main file.
			client.getConnectionManager().shutdown();
		}
        // 结果不是合法json时返回网络错误
        try {
			// This check runs only on the success path. Any body that JSONObject cannot parse,
			// including a null result or a decrypted string that is not an object, is replaced
			// with the no_connectivity_internet error JSON. The parsed object is discarded; only
			// the check matters.
			JSONObject status = new JSONObject(result);
		} catch (Exception e) {
			JSONObject status = new JSONObject();
			JSONObject content = new JSONObject();
			try {
				content.put(ApiEndpoints.statusCodeKey, -1000);
				content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance()
						.getResources()
						.getString(R.string.no_connectivity_internet));
				status.put("status", content);
				// On a parse failure the original body is dropped, so callers cannot see what the
				// server actually sent.
				result = status.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
				// Reached only if even the error object cannot be built. In that case the method
				// returns null.
				result = null;
			}
			e.printStackTrace();
		}
        // Only replies that pass the JSON check, or the substitute error JSON, reach ContextStack.
        // Early error returns from the catch blocks skip this step.
        ContextStack.pushJsonContext(result);
        return result;
    }
    
    /**
     * 上传文件，可附带data字段
     * @param url
     * @param file
     * @param token
     * @param data
     * @return
     */
    public static String postFileWithData(String url, File file, String token,String data) {
        // The url is used exactly as given. It is not passed through UrlHelper.buildRequestUrl
        // like the other POST methods.
        String urlpath=url;
        if (!Utils.isNetworkConnected(ShowSelfApp.getInstance()
                .getApplicationContext())) {
            JSONObject status = new JSONObject();
            JSONObject content = new JSONObject();
            try {
                content.put(ApiEndpoints.statusCodeKey, -1000);
                content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance()
                        .getResources()
                        .getString(R.string.no_connectivity_internet));
                status.put("status", content);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return status.toString();
        }

        String result = null;

        DefaultHttpClient client = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https",
                    new SslSocketFactory(null), 443));
            // 注册http 的工厂
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            DefaultHttpClient tempclient = new DefaultHttpClient();
            HttpParams params = tempclient.getParams();
            params.setParameter(CoreProtocolPNames.USER_AGENT, OpenfireManager.loginResource+"_"+ Build.VERSION.RELEASE+"_"+Build.MODEL);
            ThreadSafeClientConnManager cxMgr = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            client = new DefaultHttpClient(cxMgr, params);
            HttpConnectionParams.setConnectionTimeout(client.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds()*1000);
            HttpConnectionParams.setSoTimeout(client.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds()*1000);
            HttpPost request = new HttpPost(urlpath);
            request.addHeader("Accept-Encoding", "gzip, deflate");
            addCommonHeaders(request);

            MultipartEntity reqEntity = new MultipartEntity();
            // The file is required and is sent under the caller's token. A null, missing or empty
            // file returns network_get_photo_fail without sending anything.
            if (file != null && file.exists() && file.length() > 0) {
                reqEntity.addPart(token, new FileBody(file));
            } else {
                try {
                    JSONObject status = new JSONObject();
                    JSONObject content = new JSONObject();
                    content.put(ApiEndpoints.statusCodeKey, -1000);
                    content.put(ApiEndpoints.messageKey, ShowSelfApp
                            .getInstance().getResources()
                            .getString(R.string.network_get_photo_fail));
                    status.put("status", content);
                    return status.toString();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }

            // TextUtils.isEmpty is true for both null and "", so the "data" part is added only
            // when there is text. It is sent in plain form without encryption.
            if (!TextUtils.isEmpty(data)) {
                reqEntity.addPart("data",
                        new StringBody(data, Charset.forName("UTF-8")));
            }

            request.setEntity(reqEntity);
            HttpResponse httpResponse = client.execute(request);
            // Unlike the other methods, this one never decrypts the reply, even when the body
            // lacks "status". The body is returned after the JSON check below.
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                Header ceHeader = entity.getContentEncoding();
                if (ceHeader != null
                        && ceHeader.getValue().equalsIgnoreCase("gzip")) {
                    String unzip = EntityUtils
                            .toString(new GzipHttpEntity(entity));
                    result = unzip;
                } else {
                    String unzip = EntityUtils.toString(
                            httpResponse.getEntity(), "UTF-8");
                    result = unzip;
                }
            } else if(httpResponse != null){
                // This non-200 path writes no log entry. The exception thrown below ends up in the
                // generic catch, which also does not log.
                HttpEntity entity = httpResponse.getEntity();
                Header ceHeader = entity.getContentEncoding();
                String unzip = "";
                if (ceHeader != null
                        && ceHeader.getValue().equalsIgnoreCase("gzip")) {
                    unzip = EntityUtils
                            .toString(new GzipHttpEntity(entity));
                } else {
                    unzip = EntityUtils.toString(
                            httpResponse.getEntity(), "UTF-8");
                }
                throw new Exception(httpResponse.getStatusLine()
                            .getStatusCode()+"  "+unzip) ;
            }
         } catch (ConnectTimeoutException e) {
            // In this method neither catch calls logException, so failures here only print a stack
            // trace.
            e.printStackTrace();
            JSONObject status = new JSONObject();
            JSONObject content = new JSONObject();
            try {
                content.put(ApiEndpoints.statusCodeKey, -1000);
                content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance()
                        .getResources()
                        .getString(R.string.network_sotimeout));
                status.put("status", content);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return status.toString();
        } catch (Exception e) {
            e.printStackTrace();
            JSONObject status = new JSONObject();
            JSONObject content = new JSONObject();
            try {
                content.put(ApiEndpoints.statusCodeKey, -1000);
                content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance()
                        .getResources().getString(R.string.network_cannot_use));
                status.put("status", content);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return status.toString();
        } finally {
            client.getConnectionManager().shutdown();
        }
        // 结果不是合法json时返回网络错误
        try {
			// Same validation as in postFileWithAudio. A body that is not a JSON object, or a null
			// result when there was no response, is replaced with the no_connectivity_internet
			// error JSON.
			JSONObject status = new JSONObject(result);
		} catch (Exception e) {
			JSONObject status = new JSONObject();
			JSONObject content = new JSONObject();
			try {
				content.put(ApiEndpoints.statusCodeKey, -1000);
				content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance()
						.getResources()
						.getString(R.string.no_connectivity_internet));
				status.put("status", content);
				result = status.toString();
			} catch (JSONException e1) {
				e1.printStackTrace();
				result = null;
			}
			e.printStackTrace();
		}
        // Pushes the validated or substitute JSON onto ContextStack before returning it.
        ContextStack.pushJsonContext(result);
        return result;
    }
    
    /**
     * Sends the encrypted parameters as a form body "jsonstr=<cipher>" with the form-urlencoded
     * content type.
     */
    public static String postFormUrlEncoded(String url, String jsonparam) {
    	return postStringEntity(url, jsonparam, "application/x-www-form-urlencoded", true);
    }
    /**
     * Sends jsonparam encrypted as a single string body, with the caller's content type. When
     * isUsePram is true the body is prefixed with "jsonstr=". postFormUrlEncoded and postJson both
     * pass true, so the JSON variant also sends the "jsonstr=" prefix.
     */
    public static String postStringEntity(String url, String jsonparam, String contentType, boolean isUsePram) {
        // The plain jsonparam is given to UrlHelper.buildRequestUrl before it is encrypted for the
        // body.
        String urlpath=UrlHelper.buildRequestUrl(url, jsonparam);
        if (!Utils.isNetworkConnected(ShowSelfApp.getInstance()
                .getApplicationContext())) {
            JSONObject status = new JSONObject();
            JSONObject content = new JSONObject();
            try {
                content.put(ApiEndpoints.statusCodeKey, -1000);
                content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance()
                        .getResources()
                        .getString(R.string.no_connectivity_internet));
                status.put("status", content);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return status.toString();
        }

        String result = null;

        DefaultHttpClient client = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https",
                    new SslSocketFactory(null), 443));
            // 注册http 的工厂
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            DefaultHttpClient tempclient = new DefaultHttpClient();
            HttpParams params = tempclient.getParams();
            params.setParameter(CoreProtocolPNames.USER_AGENT, OpenfireManager.loginResource+"_"+ Build.VERSION.RELEASE+"_"+Build.MODEL);
            ThreadSafeClientConnManager cxMgr = new ThreadSafeClientConnManager(
                    params, schemeRegistry);
            client = new DefaultHttpClient(cxMgr, params);
            HttpConnectionParams.setConnectionTimeout(client.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds()*1000);
            HttpConnectionParams.setSoTimeout(client.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds()*1000);
            HttpPost request = new HttpPost(urlpath);
            request.addHeader("Accept-Encoding", "gzip, deflate");

            addCommonHeaders(request);

            String encryptParam = DesHelper.encrypt(jsonparam, Utils.getEncryptKey());// the JSON goes out DES-encrypted, as hex
			// Builds the body text. For example, if encryptParam is "A1B2", the body is
			// "jsonstr=A1B2" when isUsePram is true and just "A1B2" when it is false.
			StringEntity reqEntity = new StringEntity(
					(isUsePram?"jsonstr=":"") + encryptParam, "UTF-8");
			reqEntity.setContentEncoding("UTF-8");
			// Sets the caller's Content-Type on the entity, for example application/json from
			// postJson.
			reqEntity.setContentType(contentType);
            request.setEntity(reqEntity);
            
            HttpResponse httpResponse = client.execute(request);
            // A 200 reply is read, gunzipped if needed, and decrypted when it lacks "status". The
            // same pattern is used by the upload methods.
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200 ) {
                HttpEntity entity = httpResponse.getEntity();
                Header ceHeader = entity.getContentEncoding();
                if (ceHeader != null
                        && ceHeader.getValue().equalsIgnoreCase("gzip")) {
                    String unzip = EntityUtils
                            .toString(new GzipHttpEntity(entity));
                    result = unzip;
                } else {
                    String unzip = EntityUtils.toString(
                            httpResponse.getEntity(), "UTF-8");
                    result = unzip;
                }
                // If the server answers with plain JSON containing "status", such as an error
                // object, it is passed through without decryption.
                if (result != null && !result.contains("status")) {
                    result = DesHelper.decrypt(result, Utils.getEncryptKey());
                }
            } else if(httpResponse != null ){
                logError(httpResponse.getStatusLine().getStatusCode(),"postParam",urlpath);
                HttpEntity entity = httpResponse.getEntity();
                Header ceHeader = entity.getContentEncoding();
                String unzip = "";
                if (ceHeader != null
                        && ceHeader.getValue().equalsIgnoreCase("gzip")) {
                    unzip = EntityUtils
                            .toString(new GzipHttpEntity(entity));
                } else {
                    unzip = EntityUtils.toString(
                            httpResponse.getEntity(), "UTF-8");
                }
                throw new Exception(httpResponse.getStatusLine()
                            .getStatusCode()+"  "+unzip) ;
            } else {
            	// No response object: the event is logged as -1000, and result stays null, so null
            	// is pushed onto ContextStack and returned.
            	logError(-1000, "postParam", urlpath);
            }
        } catch (ConnectTimeoutException e) {
            logException(-1000,e,urlpath);
            e.printStackTrace();
            JSONObject status = new JSONObject();
            JSONObject content = new JSONObject();
            try {
                content.put(ApiEndpoints.statusCodeKey, -1000);
                content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance()
                        .getResources()
                        .getString(R.string.network_sotimeout));
                status.put("status", content);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return status.toString();
        } catch (Exception e) {
            logException(-1000,e,urlpath);
            e.printStackTrace();
            JSONObject status = new JSONObject();
            JSONObject content = new JSONObject();
            try {
                content.put(ApiEndpoints.statusCodeKey, -1000);
                content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance()
                        .getResources().getString(R.string.network_cannot_use));
                status.put("status", content);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return status.toString();
        } finally {
        	// This is the only POST variant that checks the client for null before shutting it
        	// down.
        	if(client != null)
        		client.getConnectionManager().shutdown();
        }
        // Reached only after a 200 reply or a null response. Failures return early from the catch
        // blocks, and those error replies are not pushed.
        ContextStack.pushJsonContext(result);
        return result;
    }
    /**
     * 给httpRequest添加公共的header params
     * @param request
     * @return
     */
    private static HttpRequestBase addCommonHeaders(HttpRequestBase request) {
        // Copies every entry from ContextStack.collectParams into the request as a header. Nothing
        // is added when the map is null, and an empty map also adds nothing.
        HashMap<String, String> commonPatams = ContextStack.collectParams();
        if (commonPatams != null) {
            for (Map.Entry<String, String> entry : commonPatams.entrySet()) {
              request.addHeader(entry.getKey(), entry.getValue());
            }
        }
        // Returns the same request object it was given. Callers ignore the return value because
        // the headers are added in place.
        return request;
    }

    public static String postChatFile(String urlString, File file,
            String token1) {
        // No parameter string is passed to UrlHelper.buildRequestUrl for chat uploads; the file is
        // the only payload.
        String urlpath=UrlHelper.buildRequestUrl(urlString, null);
        
        if(!Utils.isNetworkConnected(ShowSelfApp.getInstance().getApplicationContext())){
        	JSONObject status = new JSONObject();
            JSONObject content = new JSONObject();
            try {
                content.put(ApiEndpoints.statusCodeKey, -1000);
                content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
                status.put("status", content);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
           return status.toString();
        }

        String result = null;

        DefaultHttpClient client = null;
        // Declared outside the try so the finally block can remove it from activePosts even when
        // building or sending the request fails.
        HttpPost httppost = null;
        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https",
                    new SslSocketFactory(null), 443));
            // 注册http 的工厂
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            DefaultHttpClient tempclient = new DefaultHttpClient ();
            HttpParams params = tempclient.getParams ();
            params.setParameter(CoreProtocolPNames.USER_AGENT, OpenfireManager.loginResource+"_"+ Build.VERSION.RELEASE+"_"+Build.MODEL);
            ThreadSafeClientConnManager cxMgr = new  ThreadSafeClientConnManager
                    ( params, schemeRegistry );
            client = new DefaultHttpClient(cxMgr, params);
            HttpConnectionParams.setConnectionTimeout(client.getParams(),
            		SystemInfo.getShareSystem().getDefaultTimeOutSeconds()*1000);
            HttpConnectionParams.setSoTimeout(client.getParams(),
            		SystemInfo.getShareSystem().getDefaultTimeOutSeconds()*1000);
             httppost= new HttpPost(urlpath);
            // Registered before headers and the entity are added. Every exit from here on,
            // including the missing-file return, passes through the finally block that removes it.
            activePosts.add(httppost);
            httppost.addHeader("Accept-Encoding", "gzip, deflate");
            addCommonHeaders(httppost);
            MultipartEntity reqEntity = new MultipartEntity();
            // The file is required. A null, missing or empty file returns the
            // network_get_file_fail JSON, a different message from the photo uploads.
            if (file != null && file.exists() && file.length() > 0) {
                reqEntity.addPart(token1, new FileBody(file));
            } else {
                JSONObject status = new JSONObject();
                JSONObject content = new JSONObject();
                try {
                    content.put(ApiEndpoints.statusCodeKey, -1000);
                    content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_get_file_fail));
                    status.put("status", content);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                return status.toString();
            }

            httppost.setEntity(reqEntity);
            HttpResponse httpResponse = client.execute(httppost);
            if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = httpResponse.getEntity();
                Header ceHeader = entity.getContentEncoding();
                if (ceHeader != null
                        && ceHeader.getValue().equalsIgnoreCase("gzip")) {
                    String unzip = EntityUtils
                            .toString(new GzipHttpEntity(entity));
                    result = unzip;
                } else {
                    String unzip = EntityUtils.toString(
                    		httpResponse.getEntity(), "UTF-8");
                    result = unzip;
                }
                // A 200 body without "status" is decrypted, while a body with it is returned as
                // plain JSON. Results are neither validated nor pushed onto ContextStack here.
                if (result != null && !result.contains("status")) {
                    result = DesHelper.decrypt(result, Utils.getEncryptKey());
                }
            } else if(httpResponse != null){
                logError(httpResponse.getStatusLine().getStatusCode(),"chatParamFile",urlpath);
                HttpEntity entity = httpResponse.getEntity();
                Header ceHeader = entity.getContentEncoding();
                String unzip = "";
                if (ceHeader != null
                        && ceHeader.getValue().equalsIgnoreCase("gzip")) {
                    unzip = EntityUtils
                            .toString(new GzipHttpEntity(entity));
                } else {
                    unzip = EntityUtils.toString(
                            httpResponse.getEntity(), "UTF-8");
                }
                throw new Exception(httpResponse.getStatusLine()
                		.getStatusCode()+"  "+unzip) ;
            } else {
            	// With no response object, result stays null and the method returns null.
            	logError(-1000,"chatParamFile",urlpath);
            }
        } catch (ConnectTimeoutException e) {
        	logException(-1000,e,urlpath);
            e.printStackTrace();
            JSONObject status = new JSONObject();
            JSONObject content = new JSONObject();
            try {
                content.put(ApiEndpoints.statusCodeKey, -1000);
                content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_sotimeout));
                status.put("status", content);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            return status.toString();
        } catch (Exception e) {
        	logException(-1000,e,urlpath);
            e.printStackTrace();
            JSONObject status = new JSONObject();
            JSONObject content = new JSONObject();
            try {
                content.put(ApiEndpoints.statusCodeKey, -1000);
                content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
                status.put("status", content);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            return status.toString();
        } finally {
            // Removed first, so the list no longer holds this post once the method returns,
            // whatever the outcome.
            if (httppost != null)
                activePosts.remove(httppost);
            client.getConnectionManager().shutdown();
        }
		return result;
    }
    
    /**
     * Performs a GET and returns the reply text, or null on any non-200 reply, missing response or
     * exception. It never returns error JSON and skips the network check, so callers must handle
     * null.
     */
    public static String getHttp(String urlpath){
    	// The URL is rewritten by UrlHelper.buildGetUrl, not buildRequestUrl.
    	urlpath=UrlHelper.buildGetUrl(urlpath);
        String result = null;

        DefaultHttpClient client = null;

        try {
            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("https",
                    new SslSocketFactory(null), 443));
            // 注册http 的工厂
            schemeRegistry.register(new Scheme("http", PlainSocketFactory
                    .getSocketFactory(), 80));
            DefaultHttpClient tempclient = new DefaultHttpClient ();
            HttpParams params = tempclient.getParams ();
            // Unlike the POST and PUT methods, no user agent is set here, so the client uses the
            // library's default.
            ThreadSafeClientConnManager cxMgr = new  ThreadSafeClientConnManager
                    ( params, schemeRegistry );
            client = new DefaultHttpClient(cxMgr, params);
            HttpConnectionParams.setConnectionTimeout(client.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds()*1000);
            HttpConnectionParams.setSoTimeout(client.getParams(),
                    SystemInfo.getShareSystem().getDefaultTimeOutSeconds()*1000);
            // No Accept-Encoding header is sent. The body below is therefore read directly as
            // UTF-8, with no gzip handling.
            HttpGet request = new HttpGet(urlpath);
            addCommonHeaders(request);
            HttpResponse httpResponse = client.execute(request);
            if(httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200){
            	String unzip = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                result = unzip;
                // The first pass decrypts a body that lacks "status".
                if (result != null && !result.contains("status")) {
                    result = DesHelper.decrypt(result, Utils.getEncryptKey());
                }
                // The same test runs again on the decrypted text. When the once-decrypted text
                // still lacks "status", it is decrypted a second time; otherwise it is left as is.
                if (result != null && !result.contains("status")) {
                    result = DesHelper.decrypt(result, Utils.getEncryptKey());
                }
                // Only successful GETs are pushed onto ContextStack, and this happens inside the
                // try before the client is shut down.
                ContextStack.pushJsonContext(result);
            } else if (httpResponse != null){
            	logError(httpResponse.getStatusLine().getStatusCode(),"getHttp",urlpath);
            } else {
            	logError(-1000,"getHttp",urlpath);
            }
        }catch (Exception e) {
        	e.printStackTrace();
        	logException(-1000,e,urlpath);
        } finally {
            client.getConnectionManager().shutdown();
        }
        return result;
    }
    
    /**
     * Posts the encrypted JSON with content type application/json. Because isUsePram is true, the
     * body still starts with "jsonstr=".
     */
    public static String postJson(final String url, final String json) {
		return postStringEntity(url, json, "application/json", true);
	}
    
    /**
     * PUT counterpart of postJson, sending the same "jsonstr=" prefixed encrypted body.
     */
    public static String putJson(final String url,final String json){
    	return putStringEntity(url, json, "application/json", true);
    }
    
    /**
     * Mirrors postStringEntity step for step but sends an HttpPut. It logs under the tag
     * "putParam" and checks the client for null before shutdown.
     */
    public static String putStringEntity(final String url,String jsonparam,final String contentType,boolean isUsePram){
    	// As with POST, the plain parameters help build the URL, and the encrypted form goes in
    	// the body.
    	String urlpath = UrlHelper.buildRequestUrl(url, jsonparam);
		if (!Utils.isNetworkConnected(ShowSelfApp.getInstance().getApplicationContext())) {
			JSONObject status = new JSONObject();
			JSONObject content = new JSONObject();
			try {
				content.put(ApiEndpoints.statusCodeKey, -1000);
				content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.no_connectivity_internet));
				status.put("status", content);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return status.toString();
		}

		String result = null;
		DefaultHttpClient client = null;
		try {
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("https",
					new SslSocketFactory(null), 443));
			// 注册http 的工厂
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			DefaultHttpClient tempclient = new DefaultHttpClient();
			HttpParams params = tempclient.getParams();
			params.setParameter(CoreProtocolPNames.USER_AGENT, OpenfireManager.loginResource+"_" + Build.VERSION.RELEASE + "_" + Build.MODEL);
			ThreadSafeClientConnManager cxMgr = new ThreadSafeClientConnManager(params, schemeRegistry);
			client = new DefaultHttpClient(cxMgr, params);
			HttpConnectionParams.setConnectionTimeout(client.getParams(),
					SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
			HttpConnectionParams.setSoTimeout(client.getParams(),
					SystemInfo.getShareSystem().getDefaultTimeOutSeconds() * 1000);
			HttpPut request = new HttpPut(urlpath);
			request.addHeader("Accept-Encoding", "gzip, deflate");
			addCommonHeaders(request);
			String encryptParam = DesHelper.encrypt(jsonparam, Utils.getEncryptKey());// the JSON goes out DES-encrypted, as hex
			// With isUsePram true the body reads "jsonstr=" followed by the encrypted text. With
			// false it is the encrypted text alone.
			StringEntity reqEntity = new StringEntity(
					(isUsePram?"jsonstr=":"") + encryptParam, "UTF-8");
			reqEntity.setContentEncoding("UTF-8");
			reqEntity.setContentType(contentType);
			request.setEntity(reqEntity);
			HttpResponse httpResponse = client.execute(request);
			if (httpResponse != null && httpResponse.getStatusLine().getStatusCode() == 200 ) {
				HttpEntity entity = httpResponse.getEntity();
				Header ceHeader = entity.getContentEncoding();
				if (ceHeader != null
						&& ceHeader.getValue().equalsIgnoreCase("gzip")) {
					String unzip = EntityUtils
							.toString(new GzipHttpEntity(entity));
					result = unzip;
				} else {
					String unzip = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					result = unzip;
				}
				// A 200 body without "status" is decrypted with the shared key, and one with it is
				// kept as plain JSON.
				if (result != null && !result.contains("status")) {
					result = DesHelper.decrypt(result, Utils.getEncryptKey());
				}
			} else if (httpResponse != null){
				logError(httpResponse.getStatusLine().getStatusCode(), "putParam", urlpath);
				HttpEntity entity = httpResponse.getEntity();
				Header ceHeader = entity.getContentEncoding();
				String unzip = "";
				if (ceHeader != null
						&& ceHeader.getValue().equalsIgnoreCase("gzip")) {
					unzip = EntityUtils
							.toString(new GzipHttpEntity(entity));
				} else {
					unzip = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
				}
				// Caught below as a generic Exception, so the caller receives the
				// network_cannot_use JSON instead of the status code.
				throw new Exception(httpResponse.getStatusLine().getStatusCode() + "  " + unzip);
			} else {
				// With no response object, result stays null, and null is pushed onto ContextStack
				// and returned.
				logError(-1000, "putParam", urlpath);
			}
		} catch (ConnectTimeoutException e) {
			logException(-1000, e, urlpath);
			e.printStackTrace();
			JSONObject status = new JSONObject();
			JSONObject content = new JSONObject();
			try {
				content.put(ApiEndpoints.statusCodeKey, -1000);
				content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance().getResources()
						.getString(R.string.network_sotimeout));
				status.put("status", content);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return status.toString();
		} catch (Exception e) {
			logException(-1000, e, urlpath);
			e.printStackTrace();
			JSONObject status = new JSONObject();
			JSONObject content = new JSONObject();
			try {
				content.put(ApiEndpoints.statusCodeKey, -1000);
				content.put(ApiEndpoints.messageKey, ShowSelfApp.getInstance().getResources().getString(R.string.network_cannot_use));
				status.put("status", content);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return status.toString();
		} finally {
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		// Only the 200 and no-response paths reach this push; the catch blocks return before it.
		ContextStack.pushJsonContext(result);
		return result;
    }
    
    /**
     * Forwards the exception's message as the error text. A null exception writes nothing, and an
     * exception with a null message is logged with a null error text.
     */
    public static void logException(int status,Exception e,String url){
    	if(e != null)
    		logError(status, e.getMessage(), url);
    }
    
    public static void logError(int status,String error,String url){
    	// Every entry, from POST, PUT or GET alike, goes to ErrorLogger.logEvent with the fixed
    	// category "PostParam". The status is the HTTP code for non-200 replies and -1000 for
    	// missing responses and exceptions.
    	ErrorLogger.logEvent(status, error, url, "PostParam");
    }

}
