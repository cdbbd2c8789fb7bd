/*
 * Shows a received red packet in a bottom-anchored AudioShowDialog and moves it between three
 * views: unopened, opened and nothing-left. The constructor inflates all three layouts, wires
 * every button and avatar to one click listener, and shows the unopened view right away. Tapping
 * the open button posts task 200027. Its reply reaches the handler, which swaps in the success or
 * empty view or toasts the server message. Closing the unopened view posts task 200028 with no
 * reply handling. The canRequest flag keeps at most one open request pending.
 */
package com.alsania.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.alsania.domain.OpenRedPacketBean;
import com.alsania.net.ApiEndpoints;
import com.alsania.service.RequestTask2;
import com.alsania.ui.CardActivity;
import com.alsania.ui.show.AudioShowActivity;
import com.u.utils.DisplayUtils;
import com.alsania.utils.Utils;

import java.util.HashMap;
import java.util.List;

public class RedPacketOpenDialog {
	/**
	 * STATE_NONE holds until the first open reply with a body is handled. From then on the state
	 * is STATE_DEFAULT, whatever the reply's status.
	 */
	public static int STATE_NONE = 0;
	public static int STATE_DEFAULT = 1;
	private AudioShowDialog dialog;
	private String senderName;
	private String avatarUrl;
	private AudioShowActivity activity;
	private View successView;
	private View getView;
	private TextView nothingNameText;
	private Button getButton;
	private View nothingView;
	private TextView moneyText;
	private TextView sendNameText;
	private TextView getNameText;
	private ImageView nothingIcon;
	private ImageView successIcon;
	private ImageView getIcon;
	private ImageButton nothingCloseButton;
	private ImageButton getCloseButton;
	private ImageButton successCloseButton;
	private int roomId;
	private int uid;
	private int gameId;
	private int count;
	private int position;
	/**
	 * Pixel steps per position that showDialogAt uses to fan out stacked dialogs: 12 sideways and
	 * 16 downward.
	 */
	private int offsetXFactor = 12;
	private int offsetYFactor = 16;
	private int userId;
	private int state = RedPacketOpenDialog.STATE_NONE;
	private int amount;
	/**
	 * Cleared when an open request is queued and set again when message 200027 is handled, so
	 * repeated taps send only one request.
	 */
	private boolean canRequest = true;
	private int isFollowed;

	/**
	 * count and position place this dialog among count stacked packets. isFollowed is sent with
	 * the open request and compared with the reply. Building the object shows the dialog.
	 */
	public RedPacketOpenDialog(AudioShowActivity context, int uid, String senderName, String avatar, int roomId, int gameId, int userId, int count, int position, int isFollowed) {
		this.activity = context;
		this.senderName = senderName;
		this.avatarUrl = avatar;
		this.roomId = roomId;
		this.uid = uid;
		this.gameId = gameId;
		this.userId = userId;
		this.count = count;
		this.position = position;
		this.isFollowed = isFollowed;
		initViews();
	}

	private void initViews() {
		successView = View.inflate(activity, R.layout.dialog_redpacket_success, null);
		getView = View.inflate(activity, R.layout.dialog_redpacket_get, null);
		nothingView = View.inflate(activity, R.layout.dialog_redpacket_nothing, null);

		getButton = (Button) getView.findViewById(R.id.button_redpacket_get);
		nothingNameText = (TextView) nothingView.findViewById(R.id.textView_redpacket_nothing_name);
		nothingIcon = (ImageView) nothingView.findViewById(R.id.imageView_icon_redpacket_nothing);
		getCloseButton = (ImageButton) getView.findViewById(R.id.imageButton_redpacket_get_close);
		getIcon = (ImageView) getView.findViewById(R.id.imageView_icon_redpacket_get);
		getNameText = (TextView) getView.findViewById(R.id.textView_redpacket_get_name);
		nothingCloseButton = (ImageButton) nothingView.findViewById(R.id.imageButton_redpacket_nothing_close);

		sendNameText = (TextView) successView.findViewById(R.id.textView_name);
		moneyText = (TextView) successView.findViewById(R.id.textView_money);
		successIcon = (ImageView) successView.findViewById(R.id.imageView_icon);
		nothingIcon = (ImageView) nothingView.findViewById(R.id.imageView_icon_redpacket_nothing);
		successCloseButton = (ImageButton) successView.findViewById(R.id.imageButton_close);
		nothingIcon.setOnClickListener(clickListener);
		getIcon.setOnClickListener(clickListener);
		successIcon.setOnClickListener(clickListener);
		nothingCloseButton.setOnClickListener(clickListener);
		successCloseButton.setOnClickListener(clickListener);
		getButton.setOnClickListener(clickListener);
		getCloseButton.setOnClickListener(clickListener);
		// Must follow the lookups above, because it fills getNameText and getIcon.
		showReceiveDialog();
	}

    /**
     * Field initializers run before the constructor body, so this listener and the handler already
     * exist when initViews attaches them.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
			if (Utils.isDoubleClick()) {
				return;
			}
            switch(v.getId()){
				case R.id.button_redpacket_get:
					if (dialog == null) {
						return;
					} else {
						requestOpenPacket(uid, roomId, gameId);
					}
					break;
                case R.id.imageButton_redpacket_get_close:
					// Posts task 200028 before closing. No handler is given, so its reply is not
					// processed here, and canRequest does not gate it.
					requestGetPacket(uid, roomId, gameId);
                    dismissDialog();
                    break;
                case R.id.imageButton_redpacket_nothing_close:
                case R.id.imageButton_close:
                    dismissDialog();
                    break;
				case R.id.imageView_icon_redpacket_nothing:
				case R.id.imageView_icon_redpacket_get:
				case R.id.imageView_icon:
					// The profile card opens only when userId differs from the sentinel value
					// noUserId.
					if(userId != ApiEndpoints.noUserId){
						Intent intent = new Intent(activity, CardActivity.class);
						intent.putExtra("id", userId);
						activity.startActivity(intent);
					}
					break;
            }
        }
    };
    /**
     * 消息处理
     * */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // 200027 is the task id that requestOpenPacket uses; other message codes are ignored.
            switch (msg.what) {
                case 200027:
                    HashMap<String, Object> response = (HashMap<String, Object>) msg.obj;
                    if (response != null) {
                        int status = (Integer) response
                                .get(ApiEndpoints.statusCodeKey);
                        String message = (String) response
                                .get(ApiEndpoints.messageKey);
                        if (status == ApiEndpoints.successCode) {
							List<OpenRedPacketBean> redPackets = (List<OpenRedPacketBean>) response.get("packets");
							// Only the first packet in the reply is shown.
							OpenRedPacketBean openRedPacketBean = redPackets.get(0);
							int feeds = (Integer) response.get("isFollowed");
							// Refreshes the follow state in the activity only when the reply says
							// followed (1) but this dialog began unfollowed (0). For example, a
							// reply of 1 with isFollowed 1 makes no call.
							if (feeds == 1 & isFollowed == 0) {
								activity.updateRelation();
							}
							// The reply's sender name and avatar replace the ones passed to the
							// constructor.
							senderName = openRedPacketBean.getSendNickName();
							avatarUrl = openRedPacketBean.getSendAvatar();
							amount = openRedPacketBean.getAmount();
							sendNameText.setText(senderName + activity.getResources().getString(R.string.red_packet_get_first_suffix));
							ImageLoader.getInstance(activity).displayImage(avatarUrl, successIcon, new AvatarImageListener(successIcon));
							moneyText.setText(amount + "");
							dialog.setContentView(successView);
                        } else if (status == -2000){
							ImageLoader.getInstance(activity).displayImage(avatarUrl, nothingIcon, new AvatarImageListener(nothingIcon));
							nothingNameText.setText(senderName);
							dialog.setContentView(nothingView);
                        }else {
							Utils.showToastMessage(activity.getApplicationContext(), message);
						}
                        // Runs for every non-null reply, including error statuses.
                        setState(RedPacketOpenDialog.STATE_DEFAULT);
                    }
                    // Sits outside the null check, so even an empty message re-enables the open
                    // button.
                    canRequest = true;
                    break;
            }
        }

    };

	/**
	 * 请求抢红包
	 *
	 * @param uid
	 * @param roomId
	 * @param gameId
	 */
	private void requestOpenPacket(int uid, int roomId, int gameId) {
		// Taps made while a request is pending are silently ignored.
		if (canRequest) {
			HashMap<Object, Object> params = new HashMap<Object, Object>();
			params.put("uid", (Integer) uid);
			params.put("roomId", (Integer) roomId);
			params.put("gameId", (Integer) gameId);
			params.put("isFollowed", isFollowed);
            params.put("packetType", 0);
			// Passing the handler routes the reply back as message 200027.
			activity.addTask(new RequestTask2(200027, params), activity, handler);
			canRequest = false;
		}
	}

	/**
	 * 取消领红包的dialog
	 * @param uid
	 * @param roomId
	 * @param gameId
	 * */
	private void requestGetPacket(int uid, int roomId, int gameId) {
		HashMap<Object, Object> params = new HashMap<>();
		params.put("uid", (Integer) uid);
		params.put("roomId", (Integer) roomId);
		params.put("gameId", (Integer) gameId);
		activity.addTask(new RequestTask2(200028, params), activity);
	}

	/**
	 * 刷新
	 */
	public void refreshDialog() {
		dialog.dismissDialog();
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * 显示Dialog
	 */
	public void showDialogAt(Dialog dialog, View view) {
		// Anchors the dialog at bottom centre and offsets it by position: x = (position - (count -
		// 1) / 2) * 12 and y = position * 16. With count 3, position 0 gives x -12 and y 0,
		// position 1 gives x 0, and position 2 gives x 12 and y 32, so the middle dialog sits
		// centred.
		Window window = dialog.getWindow();

		WindowManager.LayoutParams params = window.getAttributes();
		window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// A fixed height of 353dp, converted to pixels for this screen.
		params.height = DisplayUtils.dp2pxForContext(activity, 353.0F);
		// Floating-point division keeps the half step for even counts: with count 4, position 0
		// gives (0 - 1.5) * 12 = -18.
		params.x = (int) ((position - (count - 1) / 2.0) * offsetXFactor);
		params.y = position * offsetYFactor;

		window.setAttributes(params);
		dialog.setContentView(view);

		if (!(activity instanceof Activity)) {
			dialog.getWindow().setType((WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG));
			dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		dialog.show();
	}

	/**
	 * 显示收到红包的Dialog
	 */
	public void showReceiveDialog() {
		// Each call builds a new dialog and replaces the field, so later dismissDialog and
		// refreshDialog calls act on the newest dialog.
		dialog = new AudioShowDialog(activity, R.style.red_packet_dialog_style, activity);
		// Taps outside the dialog do not cancel it.
		dialog.setCanceledOnTouchOutside(false);
		getNameText.setText(senderName);
		ImageLoader.getInstance(activity).displayImage(avatarUrl, getIcon, new AvatarImageListener(getIcon));
		showDialogAt(dialog, getView);
	}

	/**
	 * 头像下载监听
	 */
	public class AvatarImageListener implements ImageLoader.ImageListener {

		private ImageView imageView;

		public AvatarImageListener(ImageView imageView) {
			this.imageView = imageView;
		}

		@Override
		public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
			// Rounds the loaded bitmap with Utils.toRoundedBitmap, passing 0.0f as its second
			// argument, before putting it in the target view.
			Bitmap bitmap = container.getBitmap();
			imageView.setImageBitmap(Utils.toRoundedBitmap(bitmap, 0.0f));
		}

		/**
		 * Load errors leave the image view as it was.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	}

	/**
	 * 隐藏dialog
	 */
	public void dismissDialog() {
		dialog.dismiss();
	}
}
