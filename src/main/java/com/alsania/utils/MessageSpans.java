/*
 * Builds two kinds of styled text: plain colour runs made by joining pieces and colouring each
 * range, and template messages built from resolved fragments. For fragments, the order of calls
 * matters. loadImageFragments has to run first, off the main thread, because build only decodes
 * local file paths and leaves out any image it cannot decode. The three public builders all lead
 * into build and differ only in ratio, default text size and image padding.
 */
package com.alsania.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;

import com.alsania.resource.RequestManager;
import com.alsania.ui.ShowSelfApp;
import com.galvavik.core.util.JsonUtil;
import com.galvavik.themeservice.api.resolver.FragmentType;
import com.galvavik.themeservice.api.resolver.ResolvedMessage;
import com.galvavik.themeservice.domain.StyleDef;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Coloured texts: the short two- and three-part labels of lists, and the fly-screen and banner
 * messages built from resolved template fragments (text in the style's colour, size and weight;
 * images as image spans).
 */
public class MessageSpans {

	/**
	 * A folder inside the app cache directory. Each file is named from UrlFileNames.getFileName of
	 * its URL, so the same URL always maps to the same file.
	 */
	private static final String IMAGE_CACHE_DIR = "message_images";

	/**
	 * first + second + third, each in its own colour, e.g. "有效期: " grey, "30" purple, "天" grey.
	 */
	public static SpannableString createTriColorText(String first, int firstColor, String second, int secondColor,
													 String third, int thirdColor) {
		// Nulls become empty pieces, so the span ranges below stay within the text.
		String a = first == null ? "" : first;
		String b = second == null ? "" : second;
		String c = third == null ? "" : third;
		SpannableString ss = new SpannableString(a + b + c);
		ss.setSpan(new ForegroundColorSpan(firstColor), 0, a.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new ForegroundColorSpan(secondColor), a.length(), a.length() + b.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The last span ends at the total length. For "有效期: ", "30" and "天" the ranges are 0-5,
		// 5-7 and 7-8.
		ss.setSpan(new ForegroundColorSpan(thirdColor), a.length() + b.length(), ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return ss;
	}

	public static SpannableString createDualColorText(String first, int firstColor, String second, int secondColor) {
		return createTriColorText(first, firstColor, second, secondColor, "", secondColor);
	}

	/**
	 * Downloads the images of the fragments into the cache and points each image fragment at its
	 * local file. Blocking: call it off the main thread. A file already cached is reused.
	 */
	public static void loadImageFragments(List<ResolvedMessage.Fragment> fragments) {
		if (fragments == null) {
			return;
		}
		// If mkdirs fails, the writes below fail too, and those fragments keep their URLs.
		File dir = new File(ShowSelfApp.getInstance().getCacheDir(), IMAGE_CACHE_DIR);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		for (ResolvedMessage.Fragment fragment : fragments) {
			// Random images are a different type and keep their index values, so they are never
			// downloaded here.
			if (fragment.getType() != FragmentType.Image || !(fragment.getValue() instanceof String)) {
				continue;
			}
			String url = (String) fragment.getValue();
			// Values that are not http URLs are left alone, including local paths set by an
			// earlier call, so running this twice over one list changes nothing more.
			if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
				continue;
			}
			// Only GIFs keep their own extension; everything else is stored as .png, and
			// BitmapFactory decodes by content whatever the name.
			File file = new File(dir, UrlFileNames.getFileName(url) + (url.endsWith(".gif") ? ".gif" : ".png"));
			if (!file.exists()) {
				InputStream in = RequestManager.syncDownload(url, 5);
				// On a failed download the fragment keeps its URL, which build then cannot decode,
				// so that image is left out.
				if (in == null || !writeToFile(in, file)) {
					continue;
				}
			}
			fragment.setValue(file.getPath());
		}
	}

	/**
	 * Text sizes and image sizes are multiplied by ratio.
	 */
	public static SpannableStringBuilder buildMessageSpannableScaled(Context context, List<ResolvedMessage.Fragment> fragments, float ratio) {
		return build(context, fragments, ratio, 0, 0);
	}

	/**
	 * Each image gets padding pixels of room on both sides.
	 */
	public static SpannableStringBuilder buildMessageSpannableWithPadding(List<ResolvedMessage.Fragment> fragments, Context context, int padding) {
		return build(context, fragments, 1f, 0, padding);
	}

	/**
	 * ratio scales every size; a text fragment without a font size gets defaultSizeSp.
	 */
	public static SpannableStringBuilder buildText(Context context, List<ResolvedMessage.Fragment> fragments, float ratio,
												   int defaultSizeSp, int padding) {
		return build(context, fragments, ratio, defaultSizeSp, padding);
	}

	private static SpannableStringBuilder build(Context context, List<ResolvedMessage.Fragment> fragments, float ratio,
												int defaultSizeSp, int padding) {
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (fragments == null) {
			return builder;
		}
		// scaledDensity includes the user's font-size setting, so text sizes follow that setting.
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		for (ResolvedMessage.Fragment fragment : fragments) {
			StyleDef style = null;
			if (fragment.getStyle() != null) {
				try {
					// The style is round-tripped through JSON to turn it into a StyleDef; if that
					// fails, the fragment is drawn unstyled rather than dropped.
					style = JsonUtil.fromJson(JsonUtil.toJson(fragment.getStyle()), StyleDef.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			FragmentType type = fragment.getType() == null ? FragmentType.Text : fragment.getType();
			switch (type) {
				case Image:
				case RandomImage: {
					String path = imagePath(fragment, type);
					Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
					if (bitmap == null) {
						break;
					}
					// Style sizes are in dp and are converted to pixels; without them, the
					// bitmap's own pixel size is used.
					int width = style != null && style.getWidth() != null
							? dp(context, style.getWidth()) : bitmap.getWidth();
					int height = style != null && style.getHeight() != null
							? dp(context, style.getHeight()) : bitmap.getHeight();
					// The ratio applies after the dp conversion: 20 dp at density 3 with ratio 0.5
					// gives 60 px, then 30 px.
					width = (int) (width * ratio);
					height = (int) (height * ratio);
					BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
					// The bounds start at padding, which leaves room on the left, and getSize adds
					// padding again on the right. With padding 4 and width 30 the span takes 4 +
					// 30 + 4 = 38 px.
					drawable.setBounds(padding, 0, padding + width, height);
					int start = builder.length();
					builder.append(" ");
					builder.setSpan(new PaddedImageSpan(drawable, padding), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}
				case Animation:
					break;
				default: {
					Object value = fragment.getValue();
					if (value == null) {
						break;
					}
					int start = builder.length();
					builder.append(String.valueOf(value));
					int end = builder.length();
					if (start == end) {
						break;
					}
					if (style != null && !TextUtils.isEmpty(style.getFontColor())) {
						try {
							// A colour string that Color.parseColor rejects leaves the text in the
							// view's own colour.
							builder.setSpan(new ForegroundColorSpan(Color.parseColor(style.getFontColor())), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
					// A missing size with defaultSizeSp 0, or any size of 0 or less, leaves the
					// TextView's own text size in place.
					int sizeSp = style != null && style.getFontSize() != null ? style.getFontSize() : defaultSizeSp;
					if (sizeSp > 0) {
						// AbsoluteSizeSpan is given pixels here, so the size is converted by hand:
						// 12 sp at density 2.75 and ratio 1 gives 33 px.
						builder.setSpan(new AbsoluteSizeSpan((int) (sizeSp * density * ratio)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					if (style != null && "bold".equalsIgnoreCase(style.getFontWeight())) {
						builder.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					break;
				}
			}
		}
		return builder;
	}

	private static String imagePath(ResolvedMessage.Fragment fragment, FragmentType type) {
		Object value = fragment.getValue();
		if (type == FragmentType.RandomImage) {
			List<String> images = fragment.getImages();
			// The value is an index into the image list; a missing list, a non-number value or an
			// index out of range all give no image.
			if (images == null || !(value instanceof Number)) {
				return null;
			}
			int index = ((Number) value).intValue();
			return index >= 0 && index < images.size() ? images.get(index) : null;
		}
		return value instanceof String ? (String) value : null;
	}

	/**
	 * Uses the plain density rather than the scaled one, so image sizes ignore the font-size
	 * setting.
	 */
	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	/**
	 * Closes the input stream on every path. On failure the partly written file is deleted, so a
	 * later call does not take it for a cached image.
	 */
	private static boolean writeToFile(InputStream in, File file) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			out.flush();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
			return false;
		} finally {
			try {
				in.close();
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An image span that keeps padding pixels free on both sides of the image.
	 */
	private static class PaddedImageSpan extends ImageSpan {
		private final int padding;

		PaddedImageSpan(BitmapDrawable drawable, int padding) {
			super(drawable, ImageSpan.ALIGN_BASELINE);
			this.padding = padding;
		}

		@Override
		public int getSize(android.graphics.Paint paint, CharSequence text, int start, int end, android.graphics.Paint.FontMetricsInt fm) {
			return super.getSize(paint, text, start, end, fm) + padding;
		}
	}
}
