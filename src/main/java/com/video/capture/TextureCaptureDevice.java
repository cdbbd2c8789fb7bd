/*
 * Feeds textures drawn elsewhere to the capture client by copying each one into an owned
 * framebuffer texture. allocateAndStart stores the client and starts a HandlerThread whose first
 * task creates the TextureRenderer, and the caller blocks until that task finishes. drawFrame runs
 * on the caller's thread, which needs a current GL context for its GLES20 calls, and passes the
 * owned texture id to the client. Capture start and stop only change a flag on the render thread,
 * while stopAndDeAllocate releases GL objects there under the object lock before quitting the
 * thread.
 */
package com.video.capture;

import android.annotation.TargetApi;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.view.View;

import com.l.c.render.BufferUtils;
import com.gl.util.GlUtil;
import com.live.stream.capture.gl.TextureRenderer;
import com.zego.zegoavkit2.ZegoVideoCaptureDevice;

import java.util.concurrent.CountDownLatch;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class TextureCaptureDevice extends ZegoVideoCaptureDevice {

    private ZegoVideoCaptureDevice.Client captureClient;
    private int captureWidth;//宽
    private int captureHeight;//高

    private TextureRenderer renderer;
    /**
     * Owned output texture and its framebuffer, created on the first drawn frame; 0 means not
     * created yet or already released.
     */
    private int textureId;
    private int framebufferId;
    /**
     * Size the owned texture was last allocated with, compared against the capture size to detect
     * a resolution change.
     */
    private int textureWidth;
    private int textureHeight;
    private HandlerThread renderThread;
    private Handler renderHandler;
    /**
     * drawFrame draws only while both flags are set: isPrepared spans render thread setup to
     * release, and isCapturing follows startCapture and stopCapture.
     */
    private boolean isPrepared;
    private boolean isCapturing;
    // no need to transform
    private float[] transformMatrix = new float[]{
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 0.0f, 0.0f, 1.0f
    };

    /**
     * Deletes only objects that exist and zeroes their ids, so repeated calls do nothing and the
     * next drawFrame recreates the objects.
     */
    private void releaseGlResources() {
        if (textureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = 0;
        }
        if (framebufferId != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebufferId}, 0);
            framebufferId = 0;
        }
        if (renderer != null) {
            renderer.release();
            renderer = null;
        }
    }

    /**
     * 设置纹理形式的采集
     */
    @Override
    protected int supportBufferType() {
        return 8;
    }

    /**
     * Rotation, frame rate, camera, preview, view, torch, snapshot and powerline requests all
     * return 0 without changing anything.
     */
    @Override
    protected int setCaptureRotation(int i) {
        return 0;
    }

    /**
     * 设置帧率
     */
    @Override
    protected int setFrameRate(int i) {
        return 0;
    }

    @Override
    protected int setFrontCam(int i) {
        return 0;
    }

    /**
     * 启动预览
     */
    @Override
    protected int startPreview() {
        return 0;
    }

    /**
     * 停止预览
     */
    @Override
    protected int stopPreview() {
        return 0;
    }

    @Override
    protected int setView(View view) {
        return 0;
    }

    @Override
    protected int setViewRotation(int i) {
        return 0;
    }

    @Override
    protected int setViewMode(int i) {
        return 0;
    }

    @Override
    protected int enableTorch(boolean b) {
        return 0;
    }

    @Override
    protected int takeSnapshot() {
        return 0;
    }

    @Override
    protected int setPowerlineFreq(int i) {
        return 0;
    }

    @Override
    protected synchronized int setResolution(int i, int i1) {
        // Only records the size. The target texture is sized on the first drawn frame and resized
        // on the next drawn frame after a size change.
        this.captureWidth = i;
        this.captureHeight = i1;
        return 0;
    }

    /**
     * 分配并启动
     */
    @Override
    protected void allocateAndStart(Client client) {
        this.captureClient = client;
        startRenderThread();
    }

    public final int startRenderThread() {
        // If the wait is interrupted, the stack trace is printed and the method returns without
        // waiting for the renderer.
        renderThread = new HandlerThread("VideoCaptureForImgTexFrame" + hashCode());
        renderThread.start();
        renderHandler = new Handler(renderThread.getLooper());
        final CountDownLatch barrier = new CountDownLatch(1);
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                isPrepared = true;
                renderer = new TextureRenderer();
                barrier.countDown();
            }
        });
        try {
            barrier.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Synchronized with the release in stopRenderThread, so GL objects are not deleted in the
     * middle of a frame.
     */
    public synchronized void drawFrame(final int inTextureId) {
        if (!isPrepared || !isCapturing) return;
        BufferUtils.checkGlError("onFrameAvailable_draw_S");
        // The first frame allocates an empty RGBA texture of the capture size on unit 1 and
        // attaches it to a new framebuffer. Later frames reallocate it only after a size change,
        // such as 640x360 to 1280x720.
        if (textureId == 0) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            textureId = GlUtil.createTexture(GLES20.GL_TEXTURE_2D);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, captureWidth, captureHeight, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            framebufferId = GlUtil.createFramebuffer(textureId);
            textureWidth = captureWidth;
            textureHeight = captureHeight;
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebufferId);
            if (textureWidth != captureWidth || textureHeight != captureHeight) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, captureWidth, captureHeight, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                textureWidth = captureWidth;
                textureHeight = captureHeight;
            }
        }
        BufferUtils.checkGlError("mClientTextureId_draw_S");
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Draws the input over the whole target with the identity matrix, copying it unchanged,
        // then rebinds the default framebuffer before handing the texture over.
        renderer.drawTexture(inTextureId, transformMatrix, captureWidth, captureHeight, 0, 0, captureWidth, captureHeight);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        BufferUtils.checkGlError("drawRgb_draw_S");
        long referenceTime = SystemClock.elapsedRealtime();
        captureClient.onTextureCaptured(textureId, captureWidth, captureHeight, referenceTime);
        BufferUtils.checkGlError("onTextureCaptured_draw_S");
    }

    /**
     * 开始采集
     */
    @Override
    protected int startCapture() {
        // The flag is set on the render thread, so frames pushed before this task runs are still
        // dropped.
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                isCapturing = true;
            }
        });
        return 0;
    }

    @Override
    protected void stopAndDeAllocate() {
        // The render thread first clears isPrepared, so drawFrame returns early before the client
        // is destroyed and nulled.
        stopRenderThread();
        captureClient.destroy();
        captureClient = null;
    }

    /**
     * 停止采集
     */
    @Override
    protected int stopCapture() {
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                isCapturing = false;
            }
        });
        return 0;
    }

    public final int stopRenderThread() {
        final CountDownLatch barrier = new CountDownLatch(1);
        renderHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (TextureCaptureDevice.this) {
                    isPrepared = false;
                    releaseGlResources();
                }
                barrier.countDown();
            }
        });
        try {
            barrier.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        renderHandler = null;
        // quitSafely, available from API 18, lets messages already due finish before the thread
        // stops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            renderThread.quitSafely();
        } else {
            renderThread.quit();
        }
        renderThread = null;
        return 0;
    }
}
