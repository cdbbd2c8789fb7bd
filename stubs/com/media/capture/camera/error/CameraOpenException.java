/*
 * Stand-in for the camera-capture SDK's error CameraOpenException (com.media.capture.camera.error.CameraOpenException), which no registry serves. The camera is a device
 * that this project does not rebuild: this plain stand-in lets the calling code run.
 */
package com.media.capture.camera.error;

public class CameraOpenException extends Exception {
    public CameraOpenException(String message) {
        super(message);
    }
}
