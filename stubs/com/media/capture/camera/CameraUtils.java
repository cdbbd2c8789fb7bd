/*
 * Stand-in for the camera-capture SDK's camera checks (com.media.capture.camera.CameraUtils), which no registry serves. The camera is a device
 * that this project does not rebuild: this plain stand-in lets the calling code run.
 */
package com.media.capture.camera;

import android.content.Context;
import android.hardware.Camera;

import com.media.capture.camera.error.CameraDisabledException;
import com.media.capture.camera.error.CameraNotFoundException;
import com.media.capture.config.CameraParams;

public class CameraUtils {
    /** Throws when the device has no camera. */
    public static void checkCameraAvailable(Context context) throws CameraNotFoundException, CameraDisabledException {
        if (Camera.getNumberOfCameras() == 0) {
            throw new CameraNotFoundException("no camera on this device");
        }
    }

    public static void applyPreviewParams(CameraParams params, float touchX, float touchY, int surfaceWidth,
            int surfaceHeight, int previewWidth, int previewHeight, int displayOrientation, int facing) {
    }
}
