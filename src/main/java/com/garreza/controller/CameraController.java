/*
 * Drives the shared CameraManager singleton. setConfig stores the quality params and the aligned
 * preview size. startPreview then checks availability, configures, opens, attaches the frame
 * callback and texture, and starts preview, reporting each failure to the listener as a numeric
 * code posted to the main looper. restartPreview swaps the first two cameras in the manager's list
 * to switch camera, and swaps them back and retries on failure. setConfig has to run first:
 * startPreview returns silently without a config, and updateParams would pass preview sizes of 0.
 */
package com.garreza.controller;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;

import com.media.capture.camera.CameraFrame;
import com.media.capture.camera.CameraListener;
import com.media.capture.camera.CameraManager;
import com.media.capture.camera.CameraUtils;
import com.media.capture.camera.error.CameraDisabledException;
import com.media.capture.camera.error.CameraNotFoundException;
import com.media.capture.camera.error.CameraOpenException;
import com.media.capture.camera.error.CameraPreviewException;
import com.media.capture.config.CameraParams;
import com.l.c.asset.RunnableQueue;
import com.l.c.align.SizeAligner;

import java.util.List;

public class CameraController {

    /**
     * Built on the main Looper; every listener callback from this class goes through its post, so
     * it runs on the main thread whatever thread started the camera.
     */
    private final RunnableQueue mainHandler = new RunnableQueue(Looper.getMainLooper());

    // 相机质量参数，宽度，高度，帧率
    private CameraParams config;

    private CameraListener listener;

    /**
     * Set true only after startPreviewing returns without throwing, in startPreview or on
     * restartPreview's first attempt.
     */
    private boolean previewing;

    // 由 config 的宽高对齐得到的预览宽高
    private int previewWidth;
    private int previewHeight;

    // 最近一次的预览帧数据
    private byte[] lastFrame;

    /**
     * Runs on the main looper via postError. The listener is checked again here because it may
     * have been cleared after the post.
     */
    private void notifyError(int error) {
        if (null == listener) return;
        listener.onError(error);
    }

    /**
     * Posted only after startPreview checks that listener is set; the field is read again
     * here, and a listener set to null in between is skipped.
     */
    private void notifyStarted() {
        if (null == listener) return;
        listener.onStarted();
    }

    /**
     * Drops the error when no listener is set at post time. Codes used: 1 preview failure, 2
     * camera disabled, 3 camera not found, 4 open failure.
     */
    private void postError(final int error) {
        if (null == listener) return;
        mainHandler.post(() -> notifyError(error));
    }

    /**
     * 设置相机预览参数。
     */
    public void updateParams(float touchX, float touchY, int surfaceWidth, int surfaceHeight, int displayOrientationNum) {
        // Any exception, such as from looking up the current camera frame or its info, is printed
        // and not rethrown to the caller.
        try {
            final CameraFrame currentCameraFrame = CameraManager.getInstance().getCameraFrame();
            final Camera.CameraInfo currentCameraInfo = new Camera.CameraInfo();
            // The facing read here is passed to applyPreviewParams along with the touch point,
            // surface size and aligned preview size.
            Camera.getCameraInfo(currentCameraFrame.cameraId, currentCameraInfo);
            CameraUtils.applyPreviewParams(CameraManager.getInstance().getCameraParams(), touchX, touchY, surfaceWidth, surfaceHeight, previewWidth, previewHeight, displayOrientationNum, currentCameraInfo.facing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isPreviewing() {
        return previewing;
    }

    public void setListener(CameraListener listener) {
        this.listener = listener;
    }

    public void setConfig(CameraParams config) {
        this.config = config;
        // Only updateParams uses these aligned sizes; startPreview configures the camera with the
        // unaligned config.width and config.height.
        previewWidth = SizeAligner.roundUp16(this.config.width);
        previewHeight = SizeAligner.roundUp16(this.config.height);
    }

    public void startPreview(Context context, SurfaceTexture texture) {
        // Without a config nothing happens and no error is reported.
        if (null == config) return;
        try {
            CameraUtils.checkCameraAvailable(context);
        } catch (CameraNotFoundException e) {
            postError(3);
            e.printStackTrace();
            return;
        } catch (CameraDisabledException e) {
            postError(2);
            e.printStackTrace();
            return;
        }
        // A camera already in PREVIEW state is left alone, and the listener gets no onStarted.
        if (CameraManager.getInstance().getState() == CameraManager.CameraState.PREVIEW) return;
        try {
            // Configure, open and callback setup share one try: an open failure posts 4, a preview
            // exception posts 1, and the method returns before the texture is set.
            CameraManager.getInstance().configure(config.width, config.height, config.frameRate);
            CameraManager.getInstance().open();
            CameraManager.getInstance().setPreviewCallback((data, cam) -> handlePreviewFrame(data, cam));
        } catch (CameraOpenException e) {
            e.printStackTrace();
            postError(4);
            return;
        } catch (CameraPreviewException e) {
            e.printStackTrace();
            postError(1);
            return;
        }
        try {
            // A texture failure is only printed; startPreviewing is still attempted.
            CameraManager.getInstance().setPreviewTexture(texture);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            CameraManager.getInstance().startPreviewing();
            // onStarted is posted before previewing is set, but it runs later on the main thread.
            if (null != listener) {
                mainHandler.post(() -> notifyStarted());
            }
            previewing = true;
        } catch (CameraOpenException e) {
            e.printStackTrace();
            postError(4);
        } catch (CameraPreviewException e) {
            e.printStackTrace();
            postError(1);
        }
    }

    public void restartPreview(SurfaceTexture texture) {
        // Only acts while a preview is running; otherwise the call is ignored.
        if (CameraManager.getInstance().getState() != CameraManager.CameraState.PREVIEW) return;
        List<CameraFrame> cameraFrames = CameraManager.getInstance().getFrameList();
        if (cameraFrames.size() < 2) return;
        try {
            // Swaps the first two cameras in the list so that open uses the other facing. A list
            // with fewer than two cameras returns above, leaving the current camera running.
            cameraFrames.add(0, cameraFrames.remove(1)); //exchange camera
            CameraManager.getInstance().open();
            // Unlike startPreview, whose callback ignores frames, this callback keeps the latest
            // buffer in lastFrame.
            CameraManager.getInstance().setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    lastFrame = data;
                }
            });
            try {
                CameraManager.getInstance().setPreviewTexture(texture);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If startPreviewing throws here, the catch below undoes the swap.
            CameraManager.getInstance().startPreviewing();
            previewing = true;
        } catch (Exception e) {
            // Repeating the swap restores the original order, for example [A, B] becomes [B, A]
            // above and [A, B] here, so the retry reopens the camera that was running.
            cameraFrames.add(0, cameraFrames.remove(1)); //exchange camera
            // This retry does not set previewing and reports no error to the listener.
            try {
                CameraManager.getInstance().open();
                CameraManager.getInstance().setPreviewCallback(new Camera.PreviewCallback() {
                    @Override
                    public void onPreviewFrame(byte[] data, Camera camera) {
                        lastFrame = data;
                    }
                });
                CameraManager.getInstance().setPreviewTexture(texture);
                CameraManager.getInstance().startPreviewing();
            } catch (Exception ex) {
                // If the retry also fails, both stack traces are printed and the failure stays
                // silent to callers.
                ex.printStackTrace();
                e.printStackTrace();
            }
        }
    }

    // 预览回调，不做处理
    private void handlePreviewFrame(byte[] data, Camera camera) {

    }

}
