package app.gift;

import android.view.View;

import java.util.HashMap;

/**
 * Callbacks for the gift panel: opening and closing it, picking a gift, sending it and reporting
 * the result.
 */
public interface GiftCallback {

	public void onClose();

	/**
	 * 重置gift panel
	 */
	public void onReset();

	public void dismiss();

	public void onOpen();

	public void onShow();

	public void onParamsReady(HashMap<Object, Object> params);

	public void onRefresh();

	/**
	 * Carries the new coin balance after the panel updated it.
	 */
	public void onMoneyChanged(long money);

	/**
	 * 发送礼物前用户选择礼物回调
	 * 
	 * @param id
	 *            礼物id
	 * @param note
	 *            礼物名称
	 * @param origP
	 *            礼物原价
	 * @param type
	 *            礼物类型
	 * @param giftView
	 *            礼物view，用于做动画之用
	 * @param giftIconUrl
	 *            礼物icon_url
	 * @param giftNum
	 *            礼物数量
	 * */
	public void onGiftSent(int id, int giftNum, String source, String note,
						   String origP, int type, View giftView, String giftIconUrl);
	/**
	 * 接收礼物回调
	 * @param id
	 * 			礼物id
	 * @param msg
	 *			显示的文本信息
	 * */
	public void onGiftResult(int id,String msg);
	
	
	/**
	 * 发送礼物
	 * 
	 * @param id
	 *            礼物id
	 * @param number
	 *            礼物数量
	 * */
	public void onSendGift(int id, String number);

}
