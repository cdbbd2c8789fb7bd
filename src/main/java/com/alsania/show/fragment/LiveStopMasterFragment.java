/*
 * Shows the host's end-of-live summary, with ticket and visitor counts and a row of share buttons.
 * initView wires the views and sends one stats request through the host activity's task queue. The
 * reply comes back on messageHandler and goes to handleStatsResponse, which stores the counts in
 * fields and shows them. A share click goes through doShare, which builds share text from a random
 * stored template and hands it to ShareManager. Because buildShareData reads ticketCount and
 * visitorCount, a share made before the stats reply arrives fills those placeholders with 0.
 */
package com.alsania.show.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.rendalio.ui.R;
import com.alsania.domain.LoginResultInfo;
import com.alsania.domain.ShareData;
import com.alsania.fragment.BaseFragment;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.HomeActivity;
import com.alsania.ui.LiveStopActivity;
import com.alsania.ui.callback.ActivityShareCallback;
import com.alsania.ui.share.util.ShareManager;
import com.alsania.utils.AppPreferences;
import com.alsania.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveStopMasterFragment extends BaseFragment {

    private TextView audienceNumText;//观众数
    private TextView yupiaoNumText;//娱票
    /**
     * Loaded in initView; buildShareData reads the nickname, show id and avatar from it, so it
     * must be set before any share button can be used.
     */
    private LoginResultInfo loginInfo;
    private Button backButton;//返回按钮
    private ImageView weixinShareIcon;//微信分享
    private ImageView friendGroupShareIcon;//朋友圈分享
    private ImageView qqShareIcon;//qq分享
    private ImageView qzoneShareIcon;// qzone分享
    private ImageView weiboShareIcon;//微博分享
    /**
     * The hosting activity, cast in initView; doShare and buildShareData write shareSource and
     * content onto it.
     */
    private LiveStopActivity liveActivity;
    /**
     * Set only by a stats reply with status 0, and 0 until then; both counts are substituted into
     * the share text.
     */
    private int ticketCount;//娱票
    private int visitorCount;//观众数
    /**
     * Turns message codes into toasts: 0 is failure, 1 is success, 2 is cancel. Only success also
     * calls reportShareResult. The activity is held weakly so that a pending message does not keep
     * it alive.
     */
    class ShareResultHandler extends Handler{

        WeakReference<LiveStopActivity> activityRef;
        ShareResultHandler(LiveStopActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveStopActivity activity = activityRef.get();
            switch (msg.what) {
                case 0://分享失败
                    Utils.showToastRes(activity, R.string.share_fail);
                    break;
                case 1://分享成功
                    Utils.showToastRes(activity, R.string.share_success);
                    activity.reportShareResult();
                    break;
                case 2:
                    Utils.showToastRes(activity, R.string.share_cancel);
                    break;
            }
        }
    };

    private ShareResultHandler shareHandler;


    /**
     * Picks one template at random from the JSON array stored in preferences and fills its
     * placeholders. It returns null when the stored string is empty, when the array is empty, when
     * the chosen element is not an object, or when parsing throws, because shareData is still null
     * at the catch.
     */
    private ShareData buildShareData(){
        Random rand = new Random();
        ShareData shareData = null;
        String liveEnd = AppPreferences.getLiveEnd();//从setting中获取直播结束时分享数据
        if(!TextUtils.isEmpty(liveEnd)){
            try {
                JSONArray jsonArray = new JSONArray(liveEnd);
                // An empty stored array leaves nothing to pick, so no share data is built.
                if (jsonArray.length() == 0) {
                    return null;
                }
                // nextInt(length) gives an index from 0 to length-1. For example, three stored
                // templates give an index of 0, 1 or 2. The empty check above prevents nextInt(0),
                // which throws.
                JSONObject jsonObject = jsonArray.optJSONObject(rand.nextInt(jsonArray.length()));
                if (jsonObject == null) {
                    return null;
                }
                shareData = new ShareData();
                shareData.content = jsonObject.optString("content").replace("{nickname}", loginInfo.getUserName());
                shareData.content = shareData.content.replace("{visitCount}", visitorCount+"");
                // The placeholder keys must match the stored templates character for character, or
                // the text is left unreplaced.
                shareData.content = shareData.content.replace("{tickeCount}", ticketCount+"");
                shareData.title = jsonObject.optString("title").replace("{nickname}", loginInfo.getUserName());
                // The show id replaces {showid}, and then "&source=<showid>" is appended. For
                // example, a template url of "...?id={showid}" with show id 42 becomes
                // "...?id=42&source=42". The leading & joins the query string the template already
                // carries.
                shareData.url = jsonObject.optString("url").replace("{showid}", loginInfo.getShowid()+"") +
                        "&source=" + loginInfo.getShowid();
                shareData.image = loginInfo.getAvatar();
                liveActivity.content = shareData.content;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return shareData;
    }
    /**
     * 设置分享的内容,媒体的id
     * @param source  分享的第几个按钮点击发送的
     * @param label 分享到第几个平台的内容（QQ,QQ空间...）
     */
    private void doShare(int source,int label ){
        liveActivity.shareSource = source;
        ShareManager.startShare(label, 100003,liveActivity,buildShareData(),
                new ActivityShareCallback(liveActivity, new ActivityShareCallback.ShareSuccessListener() {
                    @Override
                    public void onShareSuccess() {
                        // The callback can arrive after the screen has closed; the result is then
                        // not reported.
                        if (null == liveActivity || liveActivity.isFinishing()) {
                            return;
                        }
                        liveActivity.reportShareResult();
                    }
                }));
    }

    /**
     * 分享点击事件
     */
    public class ShareClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The back button opens HomeActivity. Each share icon passes its own (source, label)
            // pair; for example, WeChat sends source 3 and label 2.
            switch (v.getId()) {

                case R.id.btn_back:
                    Intent intent=new Intent(liveActivity, HomeActivity.class);
                    liveActivity.startActivity(intent);
                    break;
                case R.id.iv_share_weixin://微信
                    doShare(3, 2);
                    break;

                case R.id.iv_share_friend_group:
                    doShare(2, 22);
                    break;
                case R.id.iv_share_weibo:
                    doShare(1, 3);
                    break;
                case R.id.iv_share_qq:
                    doShare(4, 1);
                    break;
                case R.id.iv_share_qzone:
                    doShare(5, 11);
                    break;
            }
        }
    }

    @Override
    protected void initView() {
        // The order matters here. The activity and loginInfo must be set before requestStats runs
        // and before any click can reach buildShareData.
        liveActivity=(LiveStopActivity) getActivity();
        shareHandler = new ShareResultHandler(liveActivity);
        loginInfo = AppPreferences.loadLoginInfo(liveActivity);
        ShareClickListener shareClickListener = new ShareClickListener();
            audienceNumText = (TextView) findViewById(R.id.tv_audience_num);
            yupiaoNumText = (TextView) findViewById(R.id.tv_yupiao_num);
            backButton= (Button) findViewById(R.id.btn_back);
            friendGroupShareIcon = (ImageView) findViewById(R.id.iv_share_friend_group);
            qqShareIcon = (ImageView) findViewById(R.id.iv_share_qq);
            qzoneShareIcon = (ImageView) findViewById(R.id.iv_share_qzone);
            weiboShareIcon = (ImageView) findViewById(R.id.iv_share_weibo);
            weixinShareIcon = (ImageView) findViewById(R.id.iv_share_weixin);

            backButton.setOnClickListener(shareClickListener);
            friendGroupShareIcon.setOnClickListener(shareClickListener);
            qqShareIcon.setOnClickListener(shareClickListener);
            qzoneShareIcon.setOnClickListener(shareClickListener);
            weiboShareIcon.setOnClickListener(shareClickListener);
            weixinShareIcon.setOnClickListener(shareClickListener);

        // Stats are requested once for each view creation; nothing else in this class refreshes
        // them.
        requestStats();
    }

    @Override
    protected View createContentView() {
        return View.inflate(getActivity(), R.layout.fragment_stop_live_master, null);
    }


    /**
     * Receives RequestTask2 results and forwards what, obj and arg1. Any exception is caught and
     * printed, so a reply with a missing key, which unboxes null and throws, does not crash the
     * screen.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (null == messageHandler) {
                return;
            }
            try {
                handleStatsResponse(msg.what, msg.obj, msg.arg1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 获取娱票和观众数
     */
    public void requestStats() {
        // Request 21000 with type 3. Its reply returns on messageHandler with what equal to 21000,
        // which handleStatsResponse checks.
        HashMap<Object, Object> params = new HashMap<Object, Object>();
        params.put("type",3);
        RequestTask2 requestStats=new RequestTask2(21000, params);
        liveActivity.addTask(requestStats, liveActivity, messageHandler);
    }
    /**
     * 处理获取娱票和观众数返回时做的事情
     * @param objects 返回的数据
     */
    private void handleStatsResponse(Object... objects){
        // objects[0] is the request id and objects[1] is the reply map. The third argument, arg1,
        // is not read.
        int what=(Integer)(objects[0]);
        HashMap<Object,Object> responseData= (HashMap<Object, Object>) objects[1];
        if(responseData!=null){
            int statuscode=(Integer)responseData.get(ApiEndpoints.statusCodeKey);
            String message=(String)responseData.get(ApiEndpoints.messageKey);
            if(what==21000){
                if(statuscode==0){
                    // Kept in fields as well as shown, so that later share text can use them.
                    ticketCount=(Integer)responseData.get("tickets");
                    visitorCount=(Integer) responseData.get("visitors");
                    yupiaoNumText.setText(ticketCount+"");
                    audienceNumText.setText(visitorCount+"");
                }else{
                    Utils.showToastMessage(liveActivity, message);
                }
            }
        }
    }

    @Override
    public void onDataLoaded() {

    }
}
