/*
 * Dialog whose dismiss() does not close it but calls the activity's rotateRedPacketQueue(); only
 * dismissDialog() closes it, through Dialog's own dismiss().
 */
package com.alsania.view;

import android.app.Dialog;
import android.content.Context;

import com.alsania.ui.show.AudioShowActivity;

public class AudioShowDialog extends Dialog {
	private AudioShowActivity activity;

	public AudioShowDialog(Context context, int theme,
			AudioShowActivity activity) {
		super(context, theme);
		this.activity = activity;
	}

	public void dismissDialog(){
		super.dismiss();
	}

	@Override
	public void dismiss() {
		activity.rotateRedPacketQueue();
	}

}
