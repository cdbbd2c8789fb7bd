/*
 * Stand-in for the camera-capture SDK's error CameraDisabledException (com.media.capture.camera.error.CameraDisabledException), which no registry serves. The camera is a device
 * that this project does not rebuild: this plain stand-in lets the calling code run.
 */
package com.media.capture.camera.error;

public class CameraDisabledException extends Exception {
    public CameraDisabledException(String message) {
        super(message);
    }
}
