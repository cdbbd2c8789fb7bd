/*
 * Stand-in for the camera-capture SDK's error CameraNotFoundException (com.media.capture.camera.error.CameraNotFoundException), which no registry serves. The camera is a device
 * that this project does not rebuild: this plain stand-in lets the calling code run.
 */
package com.media.capture.camera.error;

public class CameraNotFoundException extends Exception {
    public CameraNotFoundException(String message) {
        super(message);
    }
}
