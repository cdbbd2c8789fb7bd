/*
 * Wraps the render surface in a live-streaming view that sets up the front camera and reports
 * stream status to one LivingStartListener. startLiving writes a portrait, front-facing config
 * into the CameraManager singleton, hands size and frame rate from the LiveConfig to the renderer,
 * and then passes the same config to the RoomStreamTracker built in the constructor. The
 * camera-open callback becomes onStart, error code 0 becomes onStop and any other code becomes
 * onError. The listener is read without a null check, so setLivingStartListener must run before
 * the camera opens or an error arrives.
 */
package com.media.laifeng.user;

import android.content.Context;
import android.util.AttributeSet;

import com.media.laifeng.user.render.UserRenderer;
import com.stream.core.LiveConfig;
import com.stream.core.camera.CameraListener;
import com.stream.core.camera.CameraManager;
import com.stream.core.config.CameraConfig;
import com.stream.core.config.CameraParams;
import com.stream.live.controller.LiveController;
import com.l.live.capture.RoomStreamTracker;

public class UserLivingView extends UserRenderSurfaceView implements
        LiveController.ErrorListener
{
    /**
     * Same renderer object the superclass created, kept here so the camera listener, camera params
     * and render callback can be set on it.
     */
    protected UserRenderer renderer2;
    private RoomStreamTracker pipeline;
    private LivingStartListener listener;

    private final CameraListener callback = new StreamListener();

    public UserLivingView(final Context context, final AttributeSet set) {
        super(context, set);
        renderer2 = getRenderer();
        this.pipeline = new RoomStreamTracker(renderer2, this);

    }

    @Override
    public void onError(final int n) {
        if (n == 0) {
            listener.onStop();
        } else {
            listener.onError(n);
        }
    }

    /**
     * Empty body with no super call, so GLSurfaceView's own pause of its GL thread is not
     * triggered from here.
     */
    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    public void startLiving(final LiveConfig liveConfig) {
        CameraConfig.Builder configBuilder = new CameraConfig.Builder();
        configBuilder.setOrientation(
                CameraConfig.Orientation.PORTRAIT
        );
        configBuilder.setFacing(
                CameraConfig.Facing.FRONT
        );
        CameraConfig cameraConfig = configBuilder.build();
        CameraManager.getInstance().setCameraConfig(cameraConfig);
        CameraParams.Builder paramsBuilder = new CameraParams.Builder();
        paramsBuilder.setSize(
                liveConfig.getWidth(), liveConfig.getHeight());
        paramsBuilder.setFps(
                liveConfig.getFps()
        );
        CameraParams params = paramsBuilder.build();
        this.renderer2.setCameraParams(params);
        renderer2.setCameraListener(callback);

        this.pipeline.onStreamConfigChanged(liveConfig);
    }

    public void setLivingStartListener(final LivingStartListener listener) {
        this.listener = listener;
    }

    public void setRenderCallBack(UserRenderer.RenderCallback renderCallback) {
        this.renderer2.setRenderCallBack(renderCallback);
    }

    public interface LivingStartListener
    {
        void onStart();

        void onError(int n);

        void onStop();
    }

    private class StreamListener implements CameraListener
    {
        @Override
        public void onCameraOpened() {
            UserLivingView.this.listener.onStart();
        }

        @Override
        public void onCameraError(int i) {

        }
    }
}
