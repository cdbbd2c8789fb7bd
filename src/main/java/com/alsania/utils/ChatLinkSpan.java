/*
 * Turns a link inside a chat message into a clickable span that, when tapped, routes its URL
 * through SchemeRouter and records the click with Tracker. onClick does nothing unless action is
 * exactly "1". If the intent built from the URL carries action_type "customerservice", the
 * customer-service screen is opened, and how depends on mode. Mode 0 posts an EventBus message
 * carrying the message info. Any other mode calls ServiceCenterManager directly. Every other link
 * is tracked as a Room click with the user id and URL, and its intent is then started.
 */
package com.alsania.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import chat.entity.MessageInfo;

import com.q.event.EventMessage;
import com.alsania.tracking.TrackEventBuilder;
import com.alsania.tracking.EventType;
import com.alsania.tracking.Tracker;
import com.alsania.provider.servicecenter.ServiceCenterManager;

import org.greenrobot.eventbus.EventBus;

public class ChatLinkSpan extends ClickableSpan {
	
	private String url;
	private Activity activity;
	private int mode;
	private String action;
	
	private MessageInfo messageInfo;

	public ChatLinkSpan(Activity activity, String url, String action,int mode,MessageInfo messageInfo) {
		this.activity = activity;
		this.url = url;
		this.action = action;
		this.mode = mode;

		this.messageInfo = messageInfo;

	}

	@Override
	public void onClick(View widget) {
		if(TextUtils.isEmpty(action) || (!action.equals("1"))){//仅 action 为 1 时链接可点击
			return;
		}
		try {
			Intent intent = SchemeRouter.buildIntentFromScheme(url,activity);

			// A null intent, or one without this extra, goes to the else branch and is tracked and
			// started like an ordinary link.
			if (intent != null && intent.getStringExtra("action_type") != null && intent.getStringExtra("action_type").equals("customerservice")) {
				//打开客服界面
				if (mode == 0) {

					// In mode 0 the span only posts an event with messageInfo, so whatever
					// subscribes to SHOW_SERVICECENTER opens the screen.
					EventBus.getDefault().post(
							new EventMessage(EventMessage.EventType.SHOW_SERVICECENTER, messageInfo));
				} else {
					ServiceCenterManager.getInstance().showCustomerUser(activity);
				}

				Tracker tracker = Tracker.getInstance();
				TrackEventBuilder trackEventBuilder = TrackEventBuilder.create();
				trackEventBuilder.withCategory("Chat");
				trackEventBuilder.withPage("PrivateChat");
				trackEventBuilder.withAction("CustomerService");
				trackEventBuilder.withEventType(EventType.Click);
				tracker.track(trackEventBuilder.build());
			} else {

				Tracker tracker = Tracker.getInstance();
				TrackEventBuilder trackEventBuilder = TrackEventBuilder.create();
				trackEventBuilder.withCategory("Chat");
				trackEventBuilder.withPage("PrivateChat");
				trackEventBuilder.withAction("Room");
				trackEventBuilder.addParam("uid", AppPreferences.loadLoginInfo(activity).getUserId());
				trackEventBuilder.addParam("url", url);
				trackEventBuilder.withEventType(EventType.Click);
				tracker.track(trackEventBuilder.build());

				SchemeRouter.startIntent(activity, intent);
			}
		} catch (Exception e) {
			// Failures while building the intent, tracking, loading login info or starting the
			// intent are only printed, so a tap never throws out of the click handler.
			e.printStackTrace();
		}
	}
}
