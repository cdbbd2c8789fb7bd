/*
 * Stand-in for the camera-capture SDK's capture settings (com.media.capture.config.CameraParams), which no registry serves. The camera is a device
 * that this project does not rebuild: this plain stand-in lets the calling code run.
 */
package com.media.capture.config;

public class CameraParams {
    public int width;
    public int height;
    public int frameRate;
}
