/*
 * Stand-in for the live-streaming SDK's publisher state callbacks (com.stream.live.controller.LiveController), which no registry serves. Capture, GL rendering and
 * publishing are a device and a renderer that this project does not rebuild: this plain stand-in keeps
 * the values it is given and lets the calling code run.
 */
package com.stream.live.controller;

public class LiveController {
    public interface ErrorListener {
        void onError(int code);

        void onPause();

        void onResume();
    }
}
