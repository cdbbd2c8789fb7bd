/*
 * Receives WeChat Pay results. onCreate shows the pay_result layout and hands the launch intent to
 * an IWXAPI; onNewIntent does the same for later intents. The SDK calls onResp, which acts only on
 * pay responses. errCode 0 posts a PayEvent on the default EventBus, sets ShowSelfApp's visible
 * flag and shows a processing toast. Any other code shows a failure toast and tracks a
 * CancelCharge event.
 */
package com.rendalio.ui.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alsania.tracking.EventType;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.Tracker;
import com.rendalio.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;
import com.alsania.utils.recharge.PayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);
	    if (getIntent() == null) {
	    	finish();
	    	return;
	    }
	    api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    	api.handleIntent(getIntent(), this);
	}

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes getIntent return the newest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "onPayFinish, errCode = " + resp.errCode;
		if(resp.getType()==ConstantsAPI.COMMAND_PAY_BY_WX){
			// 0 is the SDK's success code. Any other value, user cancel included, takes the
			// failure branch and is tracked as CancelCharge.
			if(resp.errCode==0){
				// Success is announced to EventBus subscribers through a PayEvent; the toast only
				// tells the user that processing is under way.
				EventBus.getDefault().post(new PayEvent());
				ShowSelfApp.getInstance().setVisibleFlag(true);
				Utils.showToastMessage(this, "正在处理，请稍后...");
			}else{
				Utils.showToastMessage(this, "支付失败");
				Tracker tracker = Tracker.getInstance();
				TrackEventBuilder builder = TrackEventBuilder.create();
				builder.withCategory("Bank");
				builder.withPage("ChargeHome");
				builder.withAction("CancelCharge");
				builder.withEventType(EventType.Click);
				tracker.track(builder.build());
			}
		}
			// Finishes after every response, including non-pay types.
			finish();
	}
}
