/*
 * Stand-in for the camera-capture SDK's camera callbacks (com.media.capture.camera.CameraListener), which no registry serves. The camera is a device
 * that this project does not rebuild: this plain stand-in lets the calling code run.
 */
package com.media.capture.camera;

public interface CameraListener {
    void onStarted();

    void onError(int error);
}
