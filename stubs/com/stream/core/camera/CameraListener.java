/*
 * Stand-in for the live-streaming SDK's camera callbacks (com.stream.core.camera.CameraListener), which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.stream.core.camera;

public interface CameraListener {
    void onCameraOpened();

    void onCameraError(int error);
}
