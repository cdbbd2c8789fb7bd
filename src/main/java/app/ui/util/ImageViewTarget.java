/*
 * When a bitmap arrives, shows it in the given ImageView and stores it in EmojiCache under its
 * key; a null bitmap is ignored.
 */
package app.ui.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.emoji.EmojiCache;

import com.renmezo.ImageLoader2;

public class ImageViewTarget implements ImageLoader2.BitmapCallback
{
	private ImageView iv;
	
	public ImageViewTarget(ImageView iv)
	{
		this.iv = iv;
	}
	
	@Override
	public void onBitmapLoaded(String key, Bitmap bitMap)
	{
		if (null != bitMap)
		{
			iv.setImageBitmap(bitMap);
			
			EmojiCache.saveBitmap(key, bitMap);
		}
	}
	
}
