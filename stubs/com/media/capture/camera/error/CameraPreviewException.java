/*
 * Stand-in for the camera-capture SDK's error CameraPreviewException (com.media.capture.camera.error.CameraPreviewException), which no registry serves. The camera is a device
 * that this project does not rebuild: this plain stand-in lets the calling code run.
 */
package com.media.capture.camera.error;

public class CameraPreviewException extends Exception {
    public CameraPreviewException(String message) {
        super(message);
    }
}
