/*
 * Pairs an int emoji image value with its string flag. Both are supplied by the only constructor
 * and can be changed later through setters.
 */
package com.alsania.domain;

public class ChatEmojiInfo {
	//表情资源的Drawable
	private int imageEmoji;
	//表情资源的标识
	private String imageFlag;
	
	public ChatEmojiInfo(int image_emoji, String imageflag){
		this.imageEmoji = image_emoji;
		this.imageFlag = imageflag;
	}
	
	public int getImageEmoji() {
		return imageEmoji;
	}
	public void setImageEmoji(int imageEmoji) {
		this.imageEmoji = imageEmoji;
	}
	public String getImageFlag() {
		return imageFlag;
	}
	public void setImageFlag(String imageFlag) {
		this.imageFlag = imageFlag;
	}
	
	
}
