/*
 * Stand-in for the live-streaming SDK's camera and publishing view (com.media.laifeng.ui.CameraLivingView),
 * which no registry serves. Capture, GL rendering and stream publishing are a device and a renderer that
 * this project does not rebuild: this view shows no camera and publishes nothing. Its method names are the
 * ones its callers use. Starting to publish reports an error to the start listener, since no stream can go out.
 */
package com.media.laifeng.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.garreza.effect.model.change.BeautyChange;
import com.garreza.ui.effect.EffectConfig;
import com.live.core.gl.watermark.BitmapTextureQuad;
import com.stream.core.LiveConfig;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class CameraLivingView extends FrameLayout {
    /** Start listener: a() when the camera is ready, b(code) on an error, c() once the stream is out. */
    public interface b_2 {
        void a();

        void b(int code);

        void c();
    }

    private b_2 listener;
    private LiveConfig config;
    private final List<BitmapTextureQuad> quads = new ArrayList<>();

    public CameraLivingView(Context context) {
        super(context);
    }

    public CameraLivingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLivingStartListener(b_2 listener) {
        this.listener = listener;
    }

    /** Sets up the preview with its config and the view that shows the remote user. */
    public void t(LiveConfig config, View remoteUserView) {
        this.config = config;
    }

    /** Starts the preview; the camera reports ready afterwards, on the main thread, as a camera does. */
    public void k() {
        post(() -> {
            if (listener != null) {
                listener.a();
            }
        });
    }

    /** Adds a watermark quad. */
    public void r(BitmapTextureQuad quad) {
        quads.add(quad);
    }

    /** Starts publishing to the url. */
    public void v(String streamId, String url) {
        failToPublish();
    }

    public void i(String url) {
        failToPublish();
    }

    public void u(String streamId, String url, String roomId) {
        failToPublish();
    }

    public void w(String streamId, String channelName, String roomId, String url, ArrayList<?> layouts) {
        failToPublish();
    }

    private void failToPublish() {
        if (listener != null) {
            listener.b(-1);
        }
    }

    /** Face locations found in the preview: none. */
    public JSONArray j(JSONArray faces) {
        return new JSONArray();
    }

    /** Applies a beauty effect change. */
    public void B(BeautyChange change) {
    }

    /** Puts a face prop on the picture. */
    public void C(EffectConfig config) {
    }

    public void setFilterName(String name) {
    }

    /** Turns the torch on or off. */
    public void A() {
    }

    public void c(MotionEvent event) {
    }

    public void h(float value) {
    }

    public void l(boolean flag) {
    }

    public void m() {
    }

    public void n() {
    }

    public void o() {
    }

    public void p() {
    }

    public void q() {
    }

    public void s() {
    }

    public void x() {
    }

    public void y() {
    }

    public void z() {
    }
}
