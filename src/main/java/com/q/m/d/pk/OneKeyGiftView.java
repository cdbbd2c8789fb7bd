/*
 * Shows a pulsing one-key gift entry inside a host layout when a push message has subtype 1, and
 * hides it on subtype 2. A tap on the entry's background sends the gift over HTTP. bindLayout must
 * run first: it inflates the entry and finds its four image views, and until then onSubtypeMessage
 * and hide do nothing because rootLayout is null. The scene from the latest show message is kept
 * in a field and sent with every request, and the sending flag blocks a second request until the
 * first callback runs. The server's status code decides the outcome: hide the entry and update the
 * room's money, show a retry dialog that resends with flag 2, show a recharge dialog, or show a
 * toast.
 */
package com.q.m.d.pk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.rendalio.ui.R;
import com.q.http.BaseHttpRequest;
import com.q.http.RequestCallback;
import com.q.http.RequestParams;
import com.q.http.ResponseParser;
import com.renmezo.ImageLoader2;
import com.alsania.resource.ResourceManager;
import com.alsania.ui.show.AudioShowActivity;
import com.alsania.utils.UserInfoManager;
import com.alsania.utils.UserPermissions;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.RechargeHelper;

import org.json.JSONObject;

/**
 * One-key send gift view — displays and animates the one-key gift entry
 */
public class OneKeyGiftView {

    private AudioShowActivity activity;
    private RelativeLayout rootLayout;
    private ImageView bgImage;
    private ImageView giftIcon;
    private ImageView strikeImage;
    private ImageView countImage;
    /**
     * Holds the current pulse animation so cancelAnimation can stop it before a new one starts or
     * before the entry is hidden.
     */
    private AnimatorSet animatorSet;
    /**
     * Set to true at the start of sendGift and cleared only inside the request callback, so taps
     * made while a request is in flight are ignored.
     */
    private boolean sending;
    /**
     * Overwritten by each subtype 1 message and read when a request is built, so a retry sends the
     * scene of the most recent show message.
     */
    private String scene;

    public OneKeyGiftView(AudioShowActivity activity) {
        this.activity = activity;
    }

    /**
     * 隐藏一键送礼条目
     */
    public void hide() {
        // Stops the infinite pulse before hiding so it does not keep running on a gone view. Does
        // nothing if bindLayout has not been called.
        if (rootLayout != null) {
            cancelAnimation();
            rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 处理一键送礼相关的
     */
    public void onSubtypeMessage(JSONObject jsonObj, int dataJsonFuid) {
        // Messages that arrive before bindLayout are dropped. Subtypes other than 1 and 2 change
        // nothing.
        if (rootLayout == null) return;
        final int subtype = jsonObj.optInt("subtype");
        if (subtype == 1) {//显示一键送礼
            rootLayout.setVisibility(View.VISIBLE);
            scene = jsonObj.optString("scene");
            final String pkId = jsonObj.optString("pkId");
            final int giftId = jsonObj.optInt("giftId");
            final int giftTplId = jsonObj.optInt("giftTplId");
            final int giftNum = jsonObj.optInt("giftNum");
            final String countPic = jsonObj.optString("countPic");
            final String bg = jsonObj.optString("bg");
            final String strikePic = jsonObj.optString("strikePic");
            // The user id and room id are read once here and captured by the click listener below,
            // so a tap sends the values that were current when the entry was shown.
            int uid = UserInfoManager.loadLoginInfo(activity).getUserId();
            int roomId = activity.getRoomId();
            ImageLoader2.loadImageFromView(ResourceManager.getGiftUtl(Integer.toString(giftId)), giftIcon);
            ImageLoader2.loadImageFromView(countPic, countImage);
            ImageLoader2.loadImageFromView(bg, bgImage);
            ImageLoader2.loadImageFromView(strikePic, strikeImage);
            // Each show message installs a new listener, so taps always use the gift fields of the
            // latest message, with dataJsonFuid sent as fuid. Flag 1 marks a first attempt; the
            // retry dialog resends with 2.
            bgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserPermissions.isMobileUnbound()) {
                        activity.openBindPhone();
                    } else {
                        sendGift(giftId, giftTplId, giftNum, uid, dataJsonFuid, roomId, 1);
                    }
                }
            });
            //动画大小动画
            cancelAnimation();
            // The earlier pulse was cancelled just above, so repeated show messages do not stack
            // animators. Both axes go 0.9 to 1.4 to 0.9 over 1000 ms with a linear curve and
            // repeat forever, so the entry swells and shrinks once a second until cancelled.
            ObjectAnimator anim1 = ObjectAnimator.ofFloat(rootLayout, "ScaleX", 0.9f, 1.4f, 0.9f);
            ObjectAnimator anim2 = ObjectAnimator.ofFloat(rootLayout, "ScaleY", 0.9f, 1.4f, 0.9f);
            anim1.setDuration(1000);
            anim1.setRepeatCount(ObjectAnimator.INFINITE);
            anim1.setInterpolator(new LinearInterpolator());
            anim2.setDuration(1000);
            anim2.setRepeatCount(ObjectAnimator.INFINITE);
            anim2.setInterpolator(new LinearInterpolator());
            animatorSet = new AnimatorSet();
            animatorSet.playTogether(anim1, anim2);
            animatorSet.start();
        } else if (subtype == 2) {//隐藏一键送礼
            cancelAnimation();
            rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of giftLayout
     * and the findViewById calls on rootLayout find them.
     */
    public void bindLayout(RelativeLayout giftLayout) {
        rootLayout = giftLayout;
        LayoutInflater.from(activity).inflate(R.layout.layout_onekey_send_gift, rootLayout, true);
        giftIcon = rootLayout.findViewById(R.id.iv_onekey_gift);
        bgImage = rootLayout.findViewById(R.id.iv_onekey_send_gift_bg);
        strikeImage = rootLayout.findViewById(R.id.iv_onekey_send_gift);
        countImage = rootLayout.findViewById(R.id.iv_onekey_gift_num);
    }

    private void setSendingState(boolean b) {
        // 空实现
    }

    /**
     * The roomid is formatted into the path, so roomid 123 gives v2/yrooms/123/sendGift, which
     * resolveUrl then turns into the request url. The parameters go out as multipart text.
     */
    private void sendGift(int giftId, int giftTplId, int giftNum, int uid, int fuid, int roomid, int flag) {
        if (sending) return;
        sending = true;

        RequestParams params = new RequestParams();
        params.putString("scene", scene);
        params.putInt("giftId", giftId);
        params.putInt("giftTplId", giftTplId);
        params.putInt("giftNum", giftNum);
        params.putInt("uid", uid);
        params.putInt("fuid", fuid);
        params.putInt("roomid", roomid);
        params.putInt("flag", flag);

        ResponseParser parser = new ResponseParser(ResponseParser.HTTP_PARSER_JSON_OBJ_TYPE);
        String url = BaseHttpRequest.resolveUrl(String.format("v2/yrooms/%d/sendGift", roomid), 1);
        BaseHttpRequest request = new BaseHttpRequest(url, params, parser, activity);
        request.sendMultipartText(new RequestCallback() {
            @Override
            public void onRequestFinish(BaseHttpRequest finishedRequest, Object result) {
                // The flag is cleared before the branches so the retry dialog's confirm can send
                // again. A result that is not a JSONObject changes nothing else.
                sending = false;
                if (result instanceof JSONObject) {
                    JSONObject jsonObj = (JSONObject) result;
                    int statusCode = jsonObj.optInt("statuscode");
                    String message = jsonObj.optString("message");
                    JSONObject data = jsonObj.optJSONObject("data");
                    // On success the entry is hidden, and the room's money is updated only when
                    // the response carries a nonzero value, so a missing money field keeps the
                    // shown balance.
                    if (statusCode == 0 && data != null) {
                        cancelAnimation();
                        rootLayout.setVisibility(View.GONE);
                        int money = data.optInt("money");
                        if (money != 0) {
                            activity.baseInfoInRoom.setMoney(money);
                        }
                        setSendingState(true);
                    } else if (statusCode == -165001 || statusCode == -165002) {// retry
                        showRetryDialog(giftId, giftTplId, giftNum, uid, fuid, roomid, message);
                    } else if (statusCode == -161003) {// recharge
                        // This dialog's positive button opens recharge.
                        showErrorDialog(message);
                    } else {
                        Utils.showToast(message);
                        setSendingState(false);
                    }
                }
            }
        });
    }

    /**
     * 取消当前的动画
     */
    private void cancelAnimation() {
        // The animator is cancelled only if it is running or started, so a null or already
        // finished set is left alone.
        if (animatorSet != null && (animatorSet.isRunning() || animatorSet.isStarted())) {
            animatorSet.cancel();
        }
    }

    /**
     * 一键送礼失败弹窗
     *
     * @param msg 错误原因提示
     */
    private void showErrorDialog(String msg) {
        setSendingState(false);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.send_gift_alert)
                .setMessage(msg)
                .setPositiveButton(R.string.get_money_free, (d, i) -> onFreeMoneyConfirm(d, i))
                .setNegativeButton(R.string.negative, null)
                .show();
    }

    private void onFreeMoneyConfirm(DialogInterface dialog, int which) {
        // isFastClick drops rapid repeated taps so recharge is not opened twice.
        if (Utils.isFastClick()) return;
        RechargeHelper.openRecharge(activity);
    }

    private void onRetryConfirm(int giftId, int giftTplId, int giftNum, int uid, int fuid, int roomid, DialogInterface dialog, int which) {
        if (Utils.isFastClick()) return;
        // Resends with flag 2. The earlier callback already cleared sending, so this call is not
        // blocked.
        sendGift(giftId, giftTplId, giftNum, uid, fuid, roomid, 2);
    }

    private void onRetryCancel(DialogInterface dialog, int i) {
        setSendingState(false);
    }

    /**
     * 确认是否重新送礼
     *
     * @param giftId  礼物id
     * @param uid     本人uid
     * @param fuid    对方uid
     * @param roomId  房间id
     * @param message 弹框提示
     */
    private void showRetryDialog(int giftId, int giftTplId, int giftNum, int uid, int fuid, int roomId, String message) {
        // The gift fields are captured in the button lambdas, so confirming resends exactly the
        // gift that got the retry code.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.send_gift_alert)
                .setMessage(message)
                .setPositiveButton(R.string.positive, (d, i) -> onRetryConfirm(giftId, giftTplId, giftNum, uid, fuid, roomId, d, i))
                .setNegativeButton(R.string.negative, (d, i) -> onRetryCancel(d, i))
                .show();
    }

}
