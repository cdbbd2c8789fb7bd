/*
 * Prepares local photos for upload. getPhotoPath turns a picked image Uri into a file path and
 * checks its extension. compressPhoto downsamples and rotates the image, then saves it as JPEG at
 * quality 70 in a temp folder. getExifRotation turns an EXIF orientation into degrees.
 */
package app.ui.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.sssp.sjchat.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 本地图片压缩
 */
public class PhotoUtils
{
	
	public static File compressPhoto(String orgPhoto, int photoAngle)
	{
		File compressPhoto = new File(getExternalStoragePath()
				+ "/temp/photo");
		if (!compressPhoto.exists())
		{
			compressPhoto.mkdirs();
		}
		// The file is named by the current time in milliseconds under external storage temp/photo,
		// and any existing file of that name is deleted first.
		compressPhoto = new File(compressPhoto, System.currentTimeMillis()
				+ ".jpg");
		if (compressPhoto.exists())
		{
			compressPhoto.delete();
		}
		try
		{
			ExifInterface exif = new ExifInterface(orgPhoto);
			int orientation = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;// 只读取图片尺寸，不加载到内存
			BitmapFactory.decodeFile(orgPhoto, opts);
			opts.inJustDecodeBounds = false;
			
			// 这里做等比例缩小，缩小系数计算。
			int scale = 1;
			int picHeight = opts.outHeight;// 图片高度
			int picWidth = opts.outWidth;// 图片为宽度
			// 超过 1280x720 时按较大的比例缩小
			if ((picHeight > 1280) || (picWidth > 720))
			{
				// Example: a photo 3000 wide and 4000 high gives heightRatio round(3.125)=3 and
				// widthRatio round(4.17)=4, and the larger value, 4, becomes the sample size. When
				// only one side exceeds its limit, that side's ratio still rounds to at least 1.
				final int heightRatio = Math.round((float) picHeight
						/ (float) 1280);
				final int widthRatio = Math
						.round((float) picWidth / (float) 720);
				
				scale = heightRatio;
				if (heightRatio <= widthRatio)
				{
					scale = widthRatio;
				}
			}
			opts.inSampleSize = scale < 1 ? 1 : scale; // 以上比例压缩图片
			Bitmap bitmap = BitmapFactory.decodeFile(orgPhoto, opts);
			Matrix matrix = new Matrix();
			// A photoAngle of -1 means use the EXIF orientation; any other value is applied as
			// degrees.
			if (-1 != photoAngle)
			{
				matrix.setRotate(photoAngle);
			}
			else
			{
				matrix.setRotate(getExifRotation(orientation));
			}
			Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			FileOutputStream outputStream = new FileOutputStream(
					compressPhoto.getPath());
			try
			{
				rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outputStream);
			}
			finally
			{
				outputStream.close();
			}
			bitmap.recycle();
			rotatedBitmap.recycle();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On any failure the partial file is removed, but the File is still returned, so
			// callers must check exists() before using it.
			if (compressPhoto.exists())
			{
				compressPhoto.delete();
			}
		}
		
		return compressPhoto;
	}
	
	public static String getPhotoPath(Uri imageUri, Activity act)
	{
		if (null == imageUri)
		{
			return "";
		}
		
		String photoStringPath;
		
		if (imageUri.toString().startsWith("content://"))
		{
			String[] proj = {MediaStore.Images.Media.DATA};
			Cursor cursor = act.managedQuery(imageUri, proj, null, null, null);
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			photoStringPath = cursor.getString(column_index);
		}
		else if (imageUri.toString().startsWith("file://"))
		{
			photoStringPath = imageUri.toString().substring(7);
		}
		else
		{
			photoStringPath = imageUri.toString();
		}
		
		String lowerPath = photoStringPath.toLowerCase();
		
		// The extension test ignores case, so "a.JPG" passes. Other types show a toast and return
		// null, whereas a null Uri returns an empty string.
		if (!lowerPath.endsWith(".jpg") && !lowerPath.endsWith(".png")
		    && !lowerPath.endsWith(".jpeg"))
		{
			CommonUtils.showToast(R.string.tex_photo_error_format);
			return null;
		}
		
		return photoStringPath;
	}
	
	public static String getExternalStoragePath()
	{
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	
	public static int getExifRotation(int imageOrientation)
	{
		switch (imageOrientation)
		{
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			// Flipped, transposed and unknown orientations get no rotation.
			default:
				return 0;
		}
	}
}
