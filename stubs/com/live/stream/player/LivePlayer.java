/*
 * Stand-in for the live-stream player SDK (com.live.stream.player.LivePlayer), which no registry serves. Pulling and
 * decoding a stream is a device this project does not rebuild: this plain stand-in keeps the values it is given,
 * reports no frame and lets the calling code run.
 */
package com.live.stream.player;

import android.view.TextureView;

public class LivePlayer {

    public interface PlayerEventListener {
        void onKickedOut();

        void onPlayStateChanged(int code);

        void onRenderRemoteVideoFirstFrame(String playerId);

        void onVideoSizeChangedTo(String playerId, int width, int height);

        void onAudioFirstFrame(String playerId);
    }

    private static LivePlayer instance;

    private TextureView view;
    private PlayerEventListener listener;
    private String url;
    private boolean playing;
    private boolean paused;

    public static synchronized LivePlayer getInstance() {
        if (instance == null) {
            instance = new LivePlayer();
        }
        return instance;
    }

    public void attachView(TextureView view) {
        this.view = view;
    }

    public void setListener(PlayerEventListener listener) {
        this.listener = listener;
    }

    public void startPlay(int roomId, String userId, String url, boolean autoPlay, TextureView view, PlayerEventListener listener) {
        this.url = url;
        this.view = view;
        this.listener = listener;
        this.playing = true;
        this.paused = !autoPlay;
    }

    public void pauseVideo() {
        paused = true;
    }

    public void resumeVideo() {
        paused = false;
    }

    public void stopPlayback() {
        playing = false;
        paused = false;
        url = null;
    }

    public void release() {
        stopPlayback();
        view = null;
        listener = null;
    }
}
