/*
 * Wraps one MediaPlayer in a process-wide singleton. prepare releases the current player, builds a
 * new one for the url and prepares it asynchronously; its callbacks reach the listener only while
 * that player is still the current one, so a replaced or stopped clip never reports. start, pause
 * and the getters act on the current player, and without one they do nothing or give false or 0.
 * The listener is one shared field, so setting it replaces the one set before.
 */
package com.alsania.utils.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * The one player for voice clips from the network (chat voice messages, photo voice notes). A
 * clip is prepared in the background; the listener hears when it is ready (and decides whether to
 * start it), when it has played to its end, and of errors. Preparing a new clip drops the old one.
 */
public class AudioPlayer {

	public interface PlayerListener {
		void onPrepared();

		void onComplete();

		void onError(Exception e);
	}

	private static AudioPlayer instance;
	private MediaPlayer mediaPlayer;
	private PlayerListener listener;

	private AudioPlayer() {
	}

	public static synchronized AudioPlayer getInstance() {
		if (instance == null) {
			instance = new AudioPlayer();
		}
		return instance;
	}

	public void setListener(PlayerListener listener) {
		this.listener = listener;
	}

	public void setPlayerListener(PlayerListener listener) {
		setListener(listener);
	}

	/**
	 * Starts loading url; onPrepared follows once it can play.
	 */
	public void prepare(String url, Context context) {
		release();
		final MediaPlayer player = new MediaPlayer();
		mediaPlayer = player;
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(url);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (mp == mediaPlayer && listener != null) {
						listener.onPrepared();
					}
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					if (mp == mediaPlayer && listener != null) {
						listener.onComplete();
					}
				}
			});
			player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					if (mp == mediaPlayer && listener != null) {
						listener.onError(new IllegalStateException("play error " + what + "/" + extra));
					}
					// Returning true marks the error handled, so MediaPlayer does not also call
					// onComplete for it.
					return true;
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			release();
			if (listener != null) {
				listener.onError(e);
			}
		}
	}

	public void play(String url, Context context) {
		prepare(url, context);
	}

	public void start() {
		if (mediaPlayer != null) {
			try {
				mediaPlayer.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
	}

	public void resume() {
		start();
	}

	public void pause() {
		if (mediaPlayer != null && isPlaying()) {
			mediaPlayer.pause();
		}
	}

	/**
	 * Stops and drops the current clip.
	 */
	public void stop() {
		release();
	}

	public boolean isPlaying() {
		try {
			return mediaPlayer != null && mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public int getCurrentPosition() {
		try {
			return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	private void release() {
		MediaPlayer player = mediaPlayer;
		// The field is cleared first, so this player's callbacks fail the current-player check;
		// stop may throw in the idle or preparing state and is ignored, while release always runs.
		mediaPlayer = null;
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException ignored) {
			}
			player.release();
		}
	}
}
