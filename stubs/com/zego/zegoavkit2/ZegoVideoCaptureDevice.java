// Stand-in for the Zego live-room SDK (com.zego.*), which no registry serves. Plain stand-in: no
// media server is reached, nothing is published or played, and no callback is fired.
package com.zego.zegoavkit2;

import android.view.View;

/** An outside capture source the SDK would drive; the stand-in SDK never does. */
public abstract class ZegoVideoCaptureDevice {

    public interface Client {
        void onTextureCaptured(int textureId, int width, int height, double referenceTimeMs);

        void destroy();
    }

    protected abstract void allocateAndStart(Client client);

    protected abstract void stopAndDeAllocate();

    protected abstract int startCapture();

    protected abstract int stopCapture();

    protected abstract int supportBufferType();

    protected abstract int setFrameRate(int framerate);

    protected abstract int setResolution(int width, int height);

    protected abstract int setFrontCam(int bFront);

    protected abstract int setView(View view);

    protected abstract int setViewMode(int nMode);

    protected abstract int setViewRotation(int nRotation);

    protected abstract int setCaptureRotation(int nRotation);

    protected abstract int startPreview();

    protected abstract int stopPreview();

    protected abstract int enableTorch(boolean bEnable);

    protected abstract int takeSnapshot();

    protected abstract int setPowerlineFreq(int nFreq);
}
