/*
 * Sends text, image and webpage share requests and an authorization login request to WeChat
 * through an Open SDK API handle built from the application context. A caller first sets a share
 * type with setType. share then turns that type into the WeChat scene kept in a field, and passes
 * its own second argument to dispatchShare as the content-kind code that picks a message builder.
 * Each builder assembles a media message, gives it a timestamped transaction ID and the stored
 * scene, and sends it, on a new thread when the content carries a network image URL. The share and
 * login callbacks and wxState are only stored for other code to read.
 */
package com.alsania.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.rendalio.ui.R;
import com.alsania.ui.callback.LoginCallback;
import com.alsania.ui.callback.ShareCallback;
import com.alsania.ui.model.ShareContent;
import com.alsania.ui.share.util.BitmapLoader;
import com.alsania.ui.share.util.ImageCompressor;
import com.alsania.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShare implements LoginPresenter {
    /**
     * Shared instance created lazily by getInstance; the public constructor still allows separate
     * instances.
     */
    private static WeChatShare instance;
    private Context appContext;
    /**
     * Set and read by other code through setWxState and getWxState; login does not use it and
     * sends its own fixed state string.
     */
    private String wxState;
    private final IWXAPI api;
    private ShareCallback callback;
    /**
     * Zero until setType is called, in which case share matches none of its branches and sends
     * nothing.
     */
    private int shareType;
    /**
     * Written by share just before dispatch and read by every builder when it builds its request.
     */
    private int scene;
    private LoginCallback statusListener;

    /**
     * Stores the application context rather than the one passed in, and creates the API handle
     * once for all later requests.
     */
    public WeChatShare(Context appContext) {
        this.appContext = appContext.getApplicationContext();
        api = WXAPIFactory.createWXAPI(appContext.getApplicationContext(), "YOUR_WECHAT_APP_ID", true);
    }

    /**
     * 根据前缀构建分享事务
     *
     * @param prefix 事务前缀
     * @return 事务ID
     */
    private String buildTransaction(String prefix) {
        // For example the prefix "img" gives "img" followed by the current millisecond count, and
        // a null prefix gives the digits alone.
        return prefix == null ? String.valueOf(System.currentTimeMillis()) : prefix + System.currentTimeMillis();
    }

    private Bitmap loadBitmap(String url) {
        return BitmapLoader.loadBitmap(appContext, url);
    }

    /**
     * Only the context from the first call is used; later calls return the same instance and
     * ignore their argument.
     */
    public static WeChatShare getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatShare(context);
        }
        return instance;
    }

    /**
     * A local path (getUrl) takes priority: the full image is re-encoded at up to 720x1280 scale
     * and passed by file path, and a separate 200-pixel-scale copy becomes the thumbnail. Without
     * a local path the network image is loaded once and used as both image data and thumbnail. If
     * neither URL is set, the image object gets a null bitmap and no thumbnail.
     */
    private void shareImage(ShareContent content) {
        String localImageUrl = content.getUrl();
        String netImageUrl = content.getImageUrl();

        WXImageObject imageObject;
        // 创建图片对象
        Bitmap thumbBitmap = null;

        if (TextUtils.isEmpty(localImageUrl)) {
            if (!TextUtils.isEmpty(netImageUrl)) {
                thumbBitmap = loadBitmap(netImageUrl);
            }
            imageObject = new WXImageObject(thumbBitmap);
        } else {
            imageObject = new WXImageObject();
            imageObject.setImagePath(ImageCompressor.compressToTempPath(localImageUrl));
        }

        // 创建消息主体
        WXMediaMessage mediaMessage = new WXMediaMessage(imageObject);

        if (!TextUtils.isEmpty(localImageUrl)) {
            // Writes a second, smaller temp file and decodes it; if compression failed the file
            // may be missing, and decodeFile then returns null.
            Bitmap thumbBitmapRes = BitmapFactory.decodeFile(ImageCompressor.compressToTempFile(localImageUrl).getPath());
            mediaMessage.setThumbImage(thumbBitmapRes);
        } else if (thumbBitmap != null) {
            mediaMessage.setThumbImage(thumbBitmap);
        }

        // 构造发送请求
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("img");  // 带时间戳保证唯一性
        request.message = mediaMessage;
        request.scene = scene;  // 分享场景
        api.sendReq(request);
    }

    /**
     * The description is used twice, as the text object's body and as the message description, and
     * the title comes from the content title.
     */
    private void shareText(ShareContent content) {
        // 构造文本对象
        WXTextObject textObject = new WXTextObject();
        textObject.text = content.getDescription();

        // 创建消息主体
        WXMediaMessage message = new WXMediaMessage(textObject);
        message.title = content.getTitle();
        message.description = content.getDescription();

        // 生成分享请求
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("text");  // 带类型前缀
        request.message = message;
        request.scene = scene;  // 分享场景
        api.sendReq(request);
    }

    /**
     * type is the content-kind code: 100001 text, 100002 image, 100003 webpage, and any other
     * value does nothing. When WeChat is not installed a short toast is shown and nothing is sent.
     */
    private void dispatchShare(ShareContent content, int type) {
        if (!isInstalled()) {
            Toast.makeText(appContext, appContext.getResources().getString(R.string.no_install_wx_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(content.getImageUrl())) {
            switch (type) {
                case 100001:
                    shareText(content);
                    break;
                case 100002:
                    shareImage(content);
                    break;
                case 100003:
                    shareWebpage(content);
                    break;
                default:
                    break;
            }
        } else {
            // 需要加载网络图片时在子线程中分享
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    switch (type) {
                        case 100001:
                            shareText(content);
                            break;
                        case 100002:
                            shareImage(content);
                            break;
                        case 100003:
                            shareWebpage(content);
                            break;
                        default:
                            break;
                    }
                }
            }.start();
        }
    }

    /**
     * The page link comes from the content summary, which ShareManager.startShare fills with the
     * share data's URL. The thumbnail comes from a local path first, at 200-pixel scale. Otherwise
     * it is the network image as loaded, and it stays unset if that load returns null.
     */
    private void shareWebpage(ShareContent content) {
        // 构造网页对象
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = content.getSummary();

        // 创建消息主体并设置缩略图
        WXMediaMessage message = new WXMediaMessage(webpage);
        String localImageUrl = content.getUrl();
        String netImageUrl = content.getImageUrl();
        if (!TextUtils.isEmpty(localImageUrl)) {
            Bitmap thumbBitmap = BitmapFactory.decodeFile(ImageCompressor.compressToTempFile(localImageUrl).getPath());
            message.setThumbImage(thumbBitmap);
        } else if (!TextUtils.isEmpty(netImageUrl)) {
            Bitmap largeBitmap = loadBitmap(netImageUrl);
            if (largeBitmap != null) {
                message.setThumbImage(largeBitmap);
            }
        }
        message.title = content.getTitle();
        message.description = content.getDescription();

        // 构造分享请求
        SendMessageToWX.Req request = new SendMessageToWX.Req();
        request.transaction = buildTransaction("webpage");
        request.message = message;
        request.scene = scene;  // 分享场景
        api.sendReq(request);
    }

    @Override
    public void setShareCallback(ShareCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean isAvailable() {
        // Any exception from the SDK check is reported as unavailable instead of propagating.
        try {
            return isInstalled();
        } catch (Exception e) {

            return false;
        }
    }

    @Override
    public void setLoginCallback(LoginCallback listener) {
        this.statusListener = listener;
    }

    // 分享类型 2、22、222 分别对应微信场景 0、1、2
    @Override
    public void share(ShareContent content, int scene) {
        // The second argument is passed on as the content-kind code, while the WeChat scene comes
        // from shareType; these scenes are the SDK's chat session, timeline and favorites values.
        // For example, setType(22) then share(content, 100003) sets scene 1 and sends a webpage.
        if (shareType == 2) {
            this.scene = 0;
            dispatchShare(content, scene);
        } else if (shareType == 22) {
            this.scene = 1;
            dispatchShare(content, scene);
        } else if (shareType == 222) {
            this.scene = 2;
            dispatchShare(content, scene);
        }
    }

    @Override
    public void setType(int shareType) {
        this.shareType = shareType;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void handleIntent(Intent intent) {

    }

    public String getWxState() {
        return wxState;
    }

    @Override
    public void login() {
        // Only this not-installed path hides the progress dialog; the version check and the auth
        // request leave it showing.
        if (!isInstalled()) {
            Utils.hideProgressDialog(appContext);
            Toast.makeText(appContext, appContext.getResources().getString(R.string.no_install_wx_tip), Toast.LENGTH_SHORT).show();
            return;
        }
        // The auth request is sent only when the installed app reports a supported API level above
        // this threshold; otherwise a version-too-low toast is shown.
        if (api.getWXAppSupportAPI() > 0x21020001) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "123";
            api.sendReq(req);
        } else {
            Toast.makeText(appContext, appContext.getResources().getString(R.string.wx_verson_low_tip), Toast.LENGTH_SHORT).show();
        }
    }

    public LoginCallback getStatusListener() {
        return statusListener;
    }

    public ShareCallback getCallback() {
        return callback;
    }

    /**
     * Asks the SDK on every call; the result is not cached.
     */
    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    public void setWxState(String wxState) {
        this.wxState = wxState;
    }


}
