/*
 * Declares the callbacks a gift dialog raises toward its host. A send request carries the gift
 * index, count, name, source tag, message, id, view and banner template. The other callbacks
 * report a countdown tick, a count choice (cus holds any custom amount), page switches, and show,
 * hide, confirm, cancel, refresh and dismiss events.
 */
package com.app.dialog;

import android.view.View;

/**
 * 礼物窗口行为回调
 *
 */
public interface DialogListener {

	/**
	 * 点击赠送按钮回调
	 * @param gid 礼物在礼物列表中的下标
	 * @param giftCount 希望赠送的礼物个数
	 * @param giftNmae 礼物名称
	 * @param sourceTag 自定义tag标记礼物类型
	 * @param message 赠送礼物消息体通知参数model
	 * @param nId 礼物唯一标识
	 * @param bannerTemplateId 礼物对应的banner显示效果
	 */
	void onGiftSend(int gid, int giftCount, String giftNmae, String sourceTag, String message, int nId, View v,
			String bannerTemplateId);

	/**
	 * 倒计时回调
	 */
	void onCountdown(long cur);

	/**
	 * 如果选择了自定义数量的话，直接返回此回调，并通过cus回传自定义数量
	 * @param cus 自定义礼物数
	 */
	void onSelected(int sdx, String cus);

    void onShow();

	void onHide();

	/**
	 * 退出自身
	 */
	void dismiss();

	void onConfirm();

	/**
	 * 切换礼物页时回调
	 * @param pageIndex 切换到下标为多少的页
	 * @param tag 礼物窗口标识 用于区分不同模块显示礼物UI
	 */
	void onTabChanged(int pageIndex, String tag);

    void onRefresh();

    void onCancel();
}
