/*
 * Runs a portrait camera screen: a SurfaceView shows the live preview, and the user can switch
 * between front and back cameras, cycle a flash mode saved in SharedPreferences, shoot after a
 * successful autofocus, or pick an image from the gallery. A captured JPEG is saved on a worker
 * thread, rotated through AppNavigator.compressPhoto, and copied to a timestamped file under
 * Pictures. Then pickMode, set in onCreate from the "classname" extra, sends that file to cropping
 * or to PictureAcitivityPreview. The camera is opened by surface callbacks or by onResume,
 * released in onPause and surfaceDestroyed, and surfaceNeedsCallback decides which of these paths
 * onResume takes.
 */
package com.alsania.ui.takepicture;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.rendalio.ui.R;
import com.alsania.ui.BaseActivity;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.AppLog;
import com.alsania.utils.AppNavigator;
import com.alsania.utils.BooleanCallback;
import com.alsania.utils.ThemeColors;
import com.alsania.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TakePictureActivity extends BaseActivity implements View.OnClickListener, Camera.AutoFocusCallback {

	private ImageView flashButton;
	private SurfaceView surfaceView;
	private Camera camera;
	private ImageView closeButton,takePictureButton,locationButton,switchCameraButton;

	/**
	 * Loaded from the "flash_type" preference with a default of 2, and cycled by the flash button
	 * as 0 to 2 to 1 and back to 0.
	 */
	private int flashMode;// 闪光灯模式 0 关闭 1 打开 2自动
	/**
	 * Index set by findCameraId; it starts at 0 and keeps its old value when no camera with the
	 * wanted facing is found.
	 */
	private int cameraId;
	/**
	 * While true, flash button clicks are ignored, and the next switch to the front camera forces
	 * the flash off and clears this flag.
	 */
	private boolean flashResetPending = false;
	private boolean isFrontCamera = false;// 当前使用摄像头 true 是前置，false 后置
	/**
	 * Cleared by onPause and set by surfaceDestroyed; onResume registers a new surface callback
	 * only while it is true.
	 */
	private boolean surfaceNeedsCallback = true;// surfaceView是否需要重新创建标志
	/**
	 * Lets the very first camera switch skip the 3-second throttle, since lastSwitchTime is still
	 * 0.
	 */
	private boolean firstSwitch = true;
	/**
	 * 0 by default, or 1, 2 or 3 from the "classname" extra; it picks where a saved or picked
	 * photo is sent.
	 */
	private int pickMode = 0;

	/**
	 * Filled by applyCameraParameters; setFlashMode reuses it and reads fresh parameters only when
	 * it is null.
	 */
	private Camera.Parameters cameraParameters;
	private SharedPreferences preferences;// 偏好
	private SharedPreferences.Editor preferencesEditor;
	/**
	 * Throttle timestamps: a camera switch needs more than 3000 ms since the last accepted one,
	 * and a flash change needs more than 500 ms.
	 */
	private long lastSwitchTime;
	private long lastSwitchClickTime;
	private long lastFlashClickTime;
	private long lastFlashTime;
	private SurfaceHolder surfaceHolder;
	/**
	 * Display width in pixels; a quarter of it is used for both sides of the crop output.
	 */
	private int screenWidth;
	private Intent intent;
	/**
	 * Written on the save thread, then read on the UI thread and by the camera key handler.
	 */
	private File photoFile;
	private Bitmap bitmap;

	/**
	 * Overrides the AutoFocusCallback method but does nothing; capture paths pass their own
	 * anonymous focus callbacks.
	 */
	@Override
	public void onAutoFocus(boolean success, Camera camera) {

	}

	@Override
	public void refresh(Object... param) {

	}

		
	/**
	 * Reads the camera's current parameters, asks for JPEG output at quality 100, sets the flash
	 * from flashMode and applies all of it in one call; it does nothing when no camera is open.
	 */
	private void applyCameraParameters(SurfaceHolder holder) {
		if (camera != null) {
			cameraParameters = camera.getParameters();
			cameraParameters.setPictureFormat(PixelFormat.JPEG);
			cameraParameters.setJpegQuality(100);

			// 4.4及以下按屏幕尺寸设置照片大小
			WindowManager wm = getWindowManager();
			Display display = wm.getDefaultDisplay();
			int display_w = display.getWidth();
			int display_h = display.getHeight();

			// Only up to API 19 is the picture size forced: the display height goes in as width
			// and the width as height, so a 1080×1920 portrait display requests 1920×1080.
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
				cameraParameters.setPictureSize(display_h, display_w);
			}

			// A flashMode outside 0 to 2 leaves the camera's flash setting as it was.
			switch (flashMode) {
			case 0:
				cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				break;
			case 1:
				cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
				break;
			case 2:
				cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				break;
			default:
				break;
			}

			// A rejected size or mode is only logged, so the camera keeps its previous parameters.
			try {
				camera.setParameters(cameraParameters);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the camera only when none is held, so repeated calls do nothing, then rotates the
	 * preview 90 degrees for portrait and starts it on the given surface.
	 */
	private void openCamera(SurfaceHolder holder) {
		try {
			if (camera == null) {
				camera = Camera.open(cameraId);
				camera.setDisplayOrientation(90);
				camera.setPreviewDisplay(holder);
				camera.startPreview();
			}
		} catch (Exception e) {
			// A camera that opened but then failed to attach or start is released and nulled, so a
			// later call can try again.
			if (camera != null) {
				camera.release();
				camera = null;
			}
			e.printStackTrace();
		}
	}

	/**
	 * Asks for confirmation; only the positive answer closes the screen, and a negative answer
	 * leaves it open.
	 */
	private void showSaveDialog() {
		Utils.createCustomDialog(this, getString(R.string.prompt), getString(R.string.save_photo_alert),
				getString(R.string.negative), getResources().getColor(R.color.custom_dialog_negative),
				getString(R.string.positive), getResources().getColor(R.color.custom_dialog_positive),
				new BooleanCallback() {
					@Override
					public void onResult(boolean positive) {
						if (positive) {
							TakePictureActivity.this.finish();
						}
					}
				}, true);
	}

	/**
	 * Passes the JPEG bytes to savePicture; the success log runs as soon as the background save
	 * has started, not when the file is written.
	 */
	private final class PictureTakenCallback implements Camera.PictureCallback {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				savePicture(data);
				AppLog.logWarn("TakePictureActivity", "拍照成功");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Scans camera indices in order and takes the first one facing the requested way; with the
	 * back camera at 0 and the front at 1, asking for front gives 1.
	 */
	private void findCameraId(boolean frontCamera) {
		int cameraCount = 0;
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		cameraCount = Camera.getNumberOfCameras();// 获取摄像头个数
		// 遍历所有摄像头
		for (int cameraIndex = 0; cameraIndex < cameraCount; cameraIndex++) {

			// 获取摄像头信息
			Camera.getCameraInfo(cameraIndex, cameraInfo);
			int facing = cameraInfo.facing;// 获取摄像头朝向
			// 选择前置摄像头
			if (facing == Camera.CameraInfo.CAMERA_FACING_FRONT && frontCamera) {
				cameraId = cameraIndex;
				break;
			}
			// 选择后置摄像头
			else if (facing == Camera.CameraInfo.CAMERA_FACING_BACK && !frontCamera) {
				cameraId = cameraIndex;
				break;
			}
		}
	}

	/**
	 * Shows a progress dialog on the calling thread, then writes, rotates and copies the photo on
	 * a new thread; the UI parts run back through runOnUiThread.
	 */
	public void savePicture(final byte[] data) throws IOException {
		Utils.showDefaultProgressDialog(this);
		new Thread(new Runnable() {
			@Override
			public void run(){
				Date currentDate = new Date();
				// The name has second resolution, so two shots taken in the same second get the
				// same name, and the second one overwrites the first.
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
				String photoName = dateFormat.format(currentDate) + ".jpg";
				final File jpegDir = new File(Utils.getExternalStoragePath(), Environment.DIRECTORY_PICTURES);
				if (!jpegDir.exists()) {
					jpegDir.mkdirs();
				}
				byte[] buffer = new byte[1024];
				BufferedOutputStream stream = null;
				FileInputStream streamIn = null;
				BufferedOutputStream jpgStream = null;
				try {
					// A single fixed temp file is reused and overwritten on every capture.
					File tempFile = new File(Utils.getExternalStoragePath() + "/temp2");
					jpgStream = new BufferedOutputStream(new FileOutputStream(tempFile));
					jpgStream.write(data);
					String model = android.os.Build.MODEL;
					int i;
					File rotatedFile;
					// 前置摄像头旋转270度
					if (isFrontCamera && !model.contains("HTC") && !model.contains("htc") && !model.contains("M040")
							&& !model.contains("M032")) {
						i = 270;
						rotatedFile = AppNavigator.compressPhoto(TakePictureActivity.this, tempFile.getPath(), i);

					} else {
						i = 90;
						rotatedFile = AppNavigator.compressPhoto(TakePictureActivity.this, tempFile.getPath(), i);

					}
					// Copies the rotated file into the Pictures file in 1024-byte chunks.
					photoFile = new File(jpegDir, photoName);
					streamIn = new FileInputStream(rotatedFile);
					stream = new BufferedOutputStream(new FileOutputStream(photoFile));// 写到文件
					int len = -1;
					while ((len = streamIn.read(buffer)) != -1) {
						stream.write(buffer, 0, len);
					}
					AppLog.logWarn("TakePictureActivity", "jpgFile = " + photoFile.getAbsolutePath());
					// On the UI thread: hides the dialog, asks the media scanner to index the file
					// so galleries can see it, then sends the photo on according to pickMode.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Utils.hideProgressDialog(TakePictureActivity.this);
							MediaScannerConnection.scanFile(TakePictureActivity.this, new String[]{(photoFile).toString()}, null, null);
							if(pickMode==1){

								Uri uri;
								if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
									uri = FileProvider.getUriForFile(TakePictureActivity.this, ShowSelfApp.getInstance().getPackageName() + ".fileprovider", photoFile);
								} else {
									uri  = Uri.fromFile(photoFile);
								}

								// Crop with a 1:1 aspect ratio and a square output of
								// screenWidth/4 on each side, for example 270×270 on a
								// 1080-pixel-wide screen.
								Utils.startCropActivity(TakePictureActivity.this, uri,1,1,
										screenWidth/4, screenWidth/4);
							}else if(pickMode==2||pickMode==3){
								Intent it = new Intent(getApplicationContext(), PictureAcitivityPreview.class);
								it.putExtra("isPutvideo", pickMode);
								it.putExtra("picPath", photoFile.getAbsolutePath());
								startActivityForResult(it, 2);
								finish();
							}  else {
								if (photoFile != null) {
									Intent it = new Intent(getApplicationContext(), PictureAcitivityPreview.class);
									it.putExtra("isPutvideo", pickMode);
									it.putExtra("picPath", photoFile.getAbsolutePath());
									startActivity(it);
									finish();
								}
							}
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
					// On any failure only the dialog is hidden: no navigation happens and
					// photoFile keeps its earlier value.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Utils.hideProgressDialog(TakePictureActivity.this);
						}
					});
				} finally {
					try {
						if (stream != null) {
							stream.close();
						}
						if (jpgStream != null) {
							jpgStream.close();
						}
					} catch (IOException ex) {
						ex.printStackTrace();
					} finally {
						if (streamIn != null) {
							try {
								streamIn.close();
							} catch (IOException ex) {
								ex.printStackTrace();
							} finally {
								if (jpgStream != null) {
									try {
										jpgStream.close();
									} catch (IOException ex) {
										ex.printStackTrace();
									}
								}
							}
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Ties the camera to the surface lifecycle: open on create, apply parameters on every size or
	 * format change, release on destroy.
	 */
	class SurfaceHolderCallback implements SurfaceHolder.Callback {
		@Override
		public void surfaceChanged(SurfaceHolder holder, int arg1, int arg2, int arg3) {
			applyCameraParameters(holder);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			surfaceHolder = holder;
			openCamera(holder);
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder arg0) {
			// Marks that a new callback is needed, because the next surface has to be reported
			// through surfaceCreated again.
			surfaceNeedsCallback = true;
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	/**
	 * 切换摄像头
	 *
	 */
	public void switchCamera(final boolean frontCamera) {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		findCameraId(frontCamera);
		camera = Camera.open(cameraId);
		camera.setDisplayOrientation(90);
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException ioexception) {
			ioexception.printStackTrace();
		}
		camera.startPreview();
	}

	/**
	 * 设置闪光灯模式
	 */
	public void setFlashMode(int type) {
		if (camera == null) {// 调用相机失败事件
			return;
		}
		if (cameraParameters == null) {
			cameraParameters = camera.getParameters();
		}
		if (type == 1) {
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
		} else if (type == 2) {
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
		} else {
			cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		}
		camera.setParameters(cameraParameters);
	}

	@Override
	public void init() { 

		surfaceView = (SurfaceView) findViewById(R.id.picture_surfaceview);
		closeButton = (ImageView) findViewById(R.id.iv_close_take_pictrue);
		takePictureButton = (ImageView) findViewById(R.id.iv_take_pictrue);
		locationButton = (ImageView) findViewById(R.id.iv_take_location_pictrue);
		switchCameraButton = (ImageView) findViewById(R.id.iv_camara_swith);
		flashButton = (ImageView) findViewById(R.id.iv_flash_light);
		switch (flashMode) {
		case 0:
			flashButton.setBackgroundResource(R.drawable.flash_ligth_off);
			break;
		case 1:
			flashButton.setBackgroundResource(R.drawable.flash_light_open);
			break;
		case 2:
			flashButton.setBackgroundResource(R.drawable.flash_light_auto);
			break;
		default:
			break;
		}
		closeButton.setOnClickListener(this);
		takePictureButton.setOnClickListener(this);
		locationButton.setOnClickListener(this);
		switchCameraButton.setOnClickListener(this);
		flashButton.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request 2 is the preview started for pickMode 2 or 3; its OK result is passed straight
		// back to this screen's caller.
		if (resultCode == RESULT_OK && requestCode == 2) {
			setResult(RESULT_OK, data);
			finish();
		}
		// Gallery pick: missing data or URI shows a toast and stops; otherwise the picked file is
		// compressed with rotation -1.
		if(resultCode == RESULT_OK && requestCode == 11){
			Uri uri = data == null ? null : data.getData();
			if (uri == null) {
				Utils.showToastRes(getApplicationContext(), R.string.network_get_photo_fail);
				return;
			}
			File file = AppNavigator.compressPhoto(this, AppNavigator.getPathFromUri(uri, this),-1);

			// Mode 1 crops the original picked URI, while the other modes preview the compressed
			// file's path.
			if(pickMode==1){
				Utils.startCropActivity(this, uri,1,1,screenWidth / 4, screenWidth / 4);
			} else {
				try {
					Intent it = new Intent(getApplicationContext(), PictureAcitivityPreview.class);
					it.putExtra("isPutvideo", pickMode);
					it.putExtra("picPath", file.getAbsolutePath());
					startActivity(it);
					finish();
				} catch (Exception e) {
				}
			}
		}
				 
		// On OK, compresses the file at myPhoto/croptemp and returns its path with result code
		// 111.
		if (resultCode == RESULT_OK && requestCode == 111) {
			try {
				File file = AppNavigator.compressPhoto(TakePictureActivity.this, Utils.getExternalStoragePath() + "/myPhoto/croptemp", -1);
				Intent intent = new Intent();
				intent.putExtra("picPath", file.getAbsolutePath());
				setResult(111, intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Runs for every request 111 result, including the OK case above, forwarding resultCode
		// and data and finishing.
		if (requestCode == 111) {
			setResult(resultCode, data);
			finish();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// A shared double-click guard drops rapid repeated taps before any button is handled.
		if (Utils.isDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.iv_camara_swith:
			lastSwitchClickTime = System.currentTimeMillis();
			// Accepts a switch only as the first switch or more than 3 seconds after the last
			// accepted one; a device with one camera only shows a toast.
			if (firstSwitch || (lastSwitchClickTime - lastSwitchTime > 3000)) {
				AppLog.logWarn("TakePictureActivity", "摄像头转换");
				lastSwitchTime = System.currentTimeMillis();
				firstSwitch = false;
				try {
					int cameraCount = Camera.getNumberOfCameras();// 获取摄像头个数
					if (cameraCount == 1) {// 此时屏蔽掉该功能
						Toast.makeText(this, R.string.no_camera_1, Toast.LENGTH_SHORT).show();
					} else {// 摄像头转换操作
						switchCamera(isFrontCamera == false);
						// The flag is flipped only after switchCamera returns, so if opening the
						// camera throws, the flag still matches the old camera.
						isFrontCamera = !isFrontCamera;
						if (isFrontCamera) {// 前置
							flashButton.setVisibility(View.GONE);
						} else {
							flashButton.setVisibility(View.VISIBLE);
							flashButton.setBackgroundResource(R.drawable.flash_light_auto);
							// Going back to the rear camera resets the flash to auto in memory,
							// without writing that to preferences.
							flashMode = 2; // 在前置摄像头前提下，改变摄像头使用后置后，默认自动闪光
							setFlashMode(flashMode);
						}
						if (flashResetPending) {
							if (isFrontCamera) {
								setFlashMode(0);
								flashResetPending = false;
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.iv_take_pictrue:
			// Disabled until autofocus reports back; the picture is taken only when focus
			// succeeds, so a failed focus just re-enables the button.
			takePictureButton.setClickable(false);
			if (camera != null) {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						takePictureButton.setClickable(true);
						if (success && camera != null) {
							camera.takePicture(null, null, new PictureTakenCallback());
						}
					}
				});
				break;
			}
			break;
		case R.id.iv_close_take_pictrue:
			( this).finish();
			break;
		case R.id.iv_flash_light:
			lastFlashClickTime = System.currentTimeMillis();
			// Ignored on the front camera, while flashResetPending is set, or within 500 ms of the
			// last change; each accepted change is committed to preferences.
			if (!flashResetPending && !isFrontCamera) {// 前置摄像头不需要闪光灯
				if ((lastFlashClickTime - lastFlashTime) > 500) {
					lastFlashTime = System.currentTimeMillis();
					switch (flashMode) {
					case 0:
						flashButton.setBackgroundResource(R.drawable.flash_light_auto);
						flashMode = 2;
						setFlashMode(flashMode);
						preferencesEditor.putInt("flash_type", flashMode);
						preferencesEditor.commit();
						break;
					case 1:
						flashButton.setBackgroundResource(R.drawable.flash_ligth_off);
						flashMode = 0;
						setFlashMode(flashMode);
						preferencesEditor.putInt("flash_type", flashMode);
						preferencesEditor.commit();
						break;
					case 2:
						flashButton.setBackgroundResource(R.drawable.flash_light_open);
						flashMode = 1;
						setFlashMode(flashMode);
						preferencesEditor.putInt("flash_type", flashMode);
						preferencesEditor.commit();
						break;
					default:
						break;
					}
				}
			}
			break;
		case R.id.iv_take_location_pictrue:
			// Deletes any leftover file at the shared temp photo path before opening the gallery
			// picker with request code 11.
			File file = new File(ThemeColors.tempPhotoPath);
			if (file.exists()) {
				file.delete();
			}
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 11);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape uses preview rotation 0 and every other orientation uses 90.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			camera.setDisplayOrientation(0);
		} else {
			camera.setDisplayOrientation(90);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.picture_audio);
		intent = getIntent();
		String className = intent.getStringExtra("classname");
		AppLog.logWarn("TakePictureActivity", "className = " + className);
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		// isFrontCamera is still false here, so the screen starts with the first back-facing
		// camera.
		findCameraId(isFrontCamera);
		if (!TextUtils.isEmpty(className)) {
			if ("PutvideoActivity".equals(className)) {
				pickMode = 1;
			}else if("ActvyPersonActivity".equals(className)){
				pickMode = 2;
			}
			else if("ApplyActivity".equals(className)){
				pickMode = 3;
			}
		}
		preferences = getSharedPreferences("picture", MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		flashMode = preferences.getInt("flash_type", 2);
		AppLog.logWarn("TakePictureActivity", "flashType = " + flashMode);
		init();

		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_CAMERA:
				if(pickMode==1){
					if (photoFile != null) {
						Intent intent = new Intent();
						intent.putExtra("picPath", photoFile.getAbsolutePath());
						setResult(111, intent);
						finish();
					}
				}else   if (camera != null) {// 处理拍照事件
					if (event.getRepeatCount() == 0) {// 避免多次触发拍照事件，　此处在聚焦完成后方可拍照
						camera.autoFocus(new Camera.AutoFocusCallback() {
							@Override
							public void onAutoFocus(boolean success, Camera camera) {
								if (success && camera != null) {
									camera.takePicture(null, null, new PictureTakenCallback());
								}
							}
						});
					}
				}
				break;
			case KeyEvent.KEYCODE_BACK:
				break;
			default:
				return super.onKeyDown(keyCode, event);
		}
		// For the camera or back key, a repeat count of exactly 1, meaning the key is being held,
		// shows the leave-screen dialog.
		if (event.getRepeatCount() == 1) {// 长按返回键
			showSaveDialog();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		surfaceNeedsCallback = false;
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.setKeepScreenOn(true);
		if (surfaceNeedsCallback) {
			surfaceHolder.addCallback(new SurfaceHolderCallback());
		}
		if (surfaceNeedsCallback == false) {
			openCamera(surfaceHolder);
			applyCameraParameters(surfaceHolder);
		}
		super.onResume();
	}
}
