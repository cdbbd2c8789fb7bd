/*
 * Builds the gender picker view. It inflates the dialog layout, colours the button for the current
 * gender red and the other grey, and hands both buttons to the caller's listener, which tells them
 * apart by view id.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;

import com.rendalio.ui.R;

public class GenderDialogBuilder implements View.OnClickListener{
	
	private Context context;
	private View.OnClickListener clickListener;
	private View view;
	private int gender;
	private Button manButton;
	private Button femanButton;

	public GenderDialogBuilder(Context context, int gender, View.OnClickListener clickListener){
		this.context = context;
		this.gender = gender;
		this.clickListener = clickListener;
	}
	
	/**
	 * Each call inflates a new view and replaces the stored view and button references.
	 */
	public View createView() {
		view = View.inflate(context, R.layout.profile_gender_dialog, null);
		manButton = (Button) view.findViewById(R.id.btn_profile_man);
		femanButton = (Button) view.findViewById(R.id.btn_profile_feman);
		// A gender of 1 marks the man button; any other value, including 0, marks the other
		// button.
		if(gender == 1){
			manButton.setTextColor(Color.parseColor("#ff3b30"));
			femanButton.setTextColor(Color.parseColor("#404040"));
		}else {
			femanButton.setTextColor(Color.parseColor("#ff3b30"));
			manButton.setTextColor(Color.parseColor("#404040"));
		}
		manButton.setOnClickListener(clickListener);
		femanButton.setOnClickListener(clickListener);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_profile_man:
			break;

		default:
			break;
		}
		
	}

	
}
