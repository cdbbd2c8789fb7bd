/*
 * A Dialog that makes its InputFragment reset its notice flag on every dismissal, before the
 * normal dismissal runs.
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;

import com.alsania.show.fragment.InputFragment;

public class RedPacketDialog extends Dialog {

	private InputFragment fragment;

	public RedPacketDialog(Context context, int theme, InputFragment inputFragment) {
		super(context, theme);
		this.fragment = inputFragment;
	}

	@Override
	public void dismiss() {
		fragment.resetNoticeFlag();
		super.dismiss();
	}
}
