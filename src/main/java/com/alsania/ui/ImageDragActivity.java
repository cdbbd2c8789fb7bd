/*
 * Shows one image, taken from the "url" intent extra, in a draggable image view bounded by the
 * screen size minus the status bar, and offers a dialog from which that image can be saved. init
 * reads the screen size and URL, passes the bounds to the drag view and starts an asynchronous
 * load whose listener sets the bitmap. Saving runs from the dialog's select button through a
 * write-storage permission request to a background thread. That thread downloads the image again,
 * writes it as a JPEG on external storage, registers it with the media store and broadcasts a scan
 * request. The dialog field is shared by showAvatarDialog, onClick and the permission path, so the
 * dialog must be showing before either of the last two runs.
 */
package com.alsania.ui;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.renmezo.ImageLoader;
import com.rendalio.ui.R;
import com.q.permission.PermissionCallback;
import com.q.permission.PermissionManager;
import com.alsania.utils.Utils;
import com.alsania.view.DragImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 自定义ImageView 的activity
 * 
 */
public class ImageDragActivity extends BaseActivity implements View.OnClickListener{
	private DragImageView dragImageView;

	/**
	 * 可拖动imageview 所在屏幕的宽和高
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * The image address is read in init and reused by the save thread, so the saved file is a
	 * fresh download and not the bitmap on screen.
	 */
	private String url;
	/** 作用：获取状态栏的高* */
	private  int statusBarHeight;
	/**
	 * Created on the first save request and kept, so that onRequestPermissionsResult can forward
	 * results to it.
	 */
	private PermissionManager permissionHelper;

	/**
	 * Set by showAvatarDialog and cleared to null when the close icon is tapped or a save starts.
	 */
	private Dialog dialog;
	public Button selectButton;
	public ImageView closeView;

	/**
	 * Opens the URL directly and decodes the whole stream. It returns null when the URL is
	 * malformed, when connecting or reading fails, or when the data cannot be decoded. It blocks
	 * on network I/O and is reached only from the worker thread started in onStoragePermitted.
	 */
	private Bitmap downloadBitmap(String url) {
		Bitmap bitmap = null;
		try {
			InputStream in = new URL(url).openStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Only the all-granted branch continues the save; a denial does nothing, so the dialog stays
	 * open.
	 */
	private void requestStoragePermission() {
		if (permissionHelper == null) {
			permissionHelper = new PermissionManager(this);
		}
		permissionHelper.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new PermissionCallback() {
					@Override
					public void onAllGranted() {
						onStoragePermitted();
					}

					@Override
					public void onDenied(String permission) {
					}
				});
	}

	/**
	 * 存储权限已获取，后续保存图片逻辑。
	 */
	private void onStoragePermitted() {
		// The download and file write run off the main thread, while the dialog closes and the
		// toast shows at once, before the save has finished and whether or not it succeeds.
		new Thread(new Runnable() {
			@Override
			public void run() {
				saveImageToGallery(url);
			}
		}).start();
		dialog.dismiss();
		dialog = null;
		Utils.showToastRes(this, R.string.save_guest_pic);
	}

	private void saveImageToGallery(String url) {
		// 首先保存图片
		File appDir = new File(Utils.getExternalStoragePath(), "Boohee");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		Bitmap bmp = downloadBitmap(url);
		// Nothing is written when the download or decode fails.
		if (bmp == null) {
			return;
		}
		// The file name is the current time in milliseconds, e.g. 1234567890123.jpg, so saves
		// started in different milliseconds get distinct names.
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// 100 is the highest JPEG quality setting; flush pushes any buffered bytes out before
			// the stream is closed.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Registers the written file with the system image collection, using the file name as
			// title. A FileNotFoundException here is only logged, and the scan broadcast below
			// still runs.
			MediaStore.Images.Media.insertImage(getContentResolver(),
					file.getAbsolutePath(), fileName, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// 最后通知图库更新
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.fromFile(file)));

	}

	/**
	 * Builds a full-screen, bottom-anchored dialog whose select button and close icon both route
	 * to this activity's onClick. Each call creates a new Dialog and overwrites the field.
	 */
	public void showAvatarDialog() {
		dialog = new Dialog(this ,R.style.dialog);
		LayoutInflater inflater = LayoutInflater.from(this);
		View v = inflater.inflate(R.layout.change_guest_avatar, null);
		ImageView iv_back = (ImageView) v
				.findViewById(R.id.iv_guest_avatar_back);
		selectButton = (Button) v.findViewById(R.id.btn_guest_avatar_select);
		selectButton.setOnClickListener(this);
		closeView = (ImageView) v.findViewById(R.id.iv_guest_close);
		closeView.setOnClickListener(this);
		dialog.setContentView(v);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.getWindow().setWindowAnimations(R.style.animationStyle);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void refresh(Object... params) {

	}

	@Override
	public void init() {
		dragImageView = (DragImageView) findViewById(R.id.iv_drag);
		WindowManager wm = this.getWindowManager();
		// The drag bounds use the display height minus the status bar, e.g. 1920 - 60 = 1860.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
		url = getIntent().getStringExtra("url");
		statusBarHeight = Utils.getActivityStatusBarHeight(this);

		dragImageView.setmActivity(this);
		dragImageView.setScreen_H(screenHeight - statusBarHeight);
		dragImageView.setScreen_W(screenWidth);

		dragImageView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		// With an empty or missing URL no load starts and the view keeps its layout content.
		if (!TextUtils.isEmpty(url)) {
			ImageLoader.getInstance(this).displayImage(url, dragImageView, new ImageLoadListener());
		}
	}

	@Override
	public void onClick(View view) {
		Utils.isDoubleClick();
		switch (view.getId()) {
			case R.id.iv_guest_close:
				// Clearing the field records that no dialog is open; showAvatarDialog builds a new
				// one.
				dialog.dismiss();
				dialog = null;
				break;
			case R.id.btn_guest_avatar_select:
				requestStoragePermission();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_drag_lay);
		init();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results go to the permission manager only if a save request has created one; its boolean
		// result is not used further.
		if (permissionHelper != null
				&& permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
		}
	}

	/**
	 * Sets the loaded bitmap on the drag view; a load error leaves whatever the view already
	 * shows.
	 */
	public class ImageLoadListener implements ImageLoader.ImageListener{

		@Override
		public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
			dragImageView.setImageBitmap(response.getBitmap());
		}

		@Override
		public void onErrorResponse(VolleyError error) {

		}
	}
}
