/*
 * Groups a TextView, a MyProgressBar and a CheckBox so that one item's widgets can be stored and
 * fetched together.
 */
package com.alsania.domain;

import android.widget.CheckBox;
import android.widget.TextView;

import com.alsania.view.MyProgressBar;

public class ViewHolder {
	private TextView textView;
	private MyProgressBar progressBar;
	private CheckBox checkBox;
	public CheckBox getCheckBox() {
		return checkBox;
	}
	/**
	 * getImageView and setImageView read and write the TextView field; there is no separate image
	 * field.
	 */
	public TextView getImageView() {
		return textView;
	}
	public MyProgressBar getProgressBar() {
		return progressBar;
	}
	public void setCheckBox(CheckBox checkBox) {
		this.checkBox = checkBox;
	}
	public void setImageView(TextView textView) {
		this.textView = textView;
	}
	public void setProgressBar(MyProgressBar progressBar) {
		this.progressBar = progressBar;
	}
	
	
}
