/*
 * Drives one MediaRecorder and one MediaPlayer that share one output file and one timer field.
 * startRecording stops any playback and the previous recording, deletes the old file and starts an
 * AMR-NB microphone recording with a tick task and an amplitude task on one Timer. playFile
 * replaces any playback, prepares synchronously, starts at once and schedules a position tick.
 * Every release path cancels the timer first, so a new timer never runs beside an old one.
 */
package com.alsania.utils.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Records one voice clip into the app's cache and plays it (or another file) back. While recording
 * or playing, the error listener's onTimerTick is called once a second from a timer thread with
 * the elapsed milliseconds (the playback position while playing), and the amplitude listener
 * receives the input level on a 0 to 10 scale several times a second.
 */
public class AudioRecorder {

	public interface PlayCompleteListener {
		void onPlayComplete();
	}

	public interface RecordFinishListener {
		void onRecordFinished(String filePath);
	}

	public interface RecordErrorListener {
		void onTimerTick(int millis);

		void onRecordError(int errorCode, String errorMsg);
	}

	public interface AmplitudeListener {
		void onAmplitude(float amplitude);
	}

	private static final int TICK_MILLIS = 1000;
	private static final int AMPLITUDE_MILLIS = 200;

	private final File recordFile;
	private MediaRecorder mediaRecorder;
	private MediaPlayer mediaPlayer;
	private Timer timer;
	private PlayCompleteListener completionListener;
	/**
	 * Set when playback reaches its end and cleared by playFile; resumePlayback checks it, so a
	 * finished clip is not restarted.
	 */
	private boolean completed;
	private long recordStart;

	public AudioRecorder(Context context) {
		// getExternalCacheDir is null when shared storage is unavailable, so the internal cache is
		// used; either way every recording reuses the one file name.
		File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
		recordFile = new File(dir, "record_audio.amr");
	}

	public void setCompletionListener(PlayCompleteListener listener) {
		this.completionListener = listener;
	}

	/**
	 * Starts a new recording, which replaces the last one; it stops by itself after maxDurationMs.
	 */
	public void startRecording(final RecordErrorListener listener, int maxDurationMs, final AmplitudeListener amplitudeListener) {
		stopPlayback();
		releaseRecorder();
		if (recordFile.exists()) {
			recordFile.delete();
		}
		final MediaRecorder recorder = new MediaRecorder();
		mediaRecorder = recorder;
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(recordFile.getAbsolutePath());
			// Nothing here listens for this limit, so ticks continue until stopRecording; a caller
			// can compare the tick value with maxDurationMs.
			recorder.setMaxDuration(maxDurationMs);
			recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					if (listener != null) {
						listener.onRecordError(what, String.valueOf(extra));
					}
				}
			});
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// A failed setup or start releases the recorder, reports code -1 with the exception's
			// message and schedules no timers.
			releaseRecorder();
			if (listener != null) {
				listener.onRecordError(-1, e.getMessage());
			}
			return;
		}
		recordStart = System.currentTimeMillis();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (listener != null) {
					// Elapsed wall-clock time since the start, so the first tick reports about
					// 1000 and the next about 2000.
					listener.onTimerTick((int) (System.currentTimeMillis() - recordStart));
				}
			}
		}, TICK_MILLIS, TICK_MILLIS);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// The field is read on every run, so once releaseRecorder sets it to null the task
				// returns; the ignored exception covers a release between the read and the call.
				MediaRecorder current = mediaRecorder;
				if (current == null || amplitudeListener == null) {
					return;
				}
				try {
					// getMaxAmplitude gives the peak since the last call, 0 to 32767, scaled to 0
					// to 10, so 16384 gives about 5.0; this runs on the timer thread five times a
					// second.
					amplitudeListener.onAmplitude(current.getMaxAmplitude() * 10f / 32767f);
				} catch (IllegalStateException ignored) {
				}
			}
		}, AMPLITUDE_MILLIS, AMPLITUDE_MILLIS);
	}

	/**
	 * Ends the recording, if one runs, and any playback; the listener (may be null) gets the
	 * recorded file's path, or null when there is none.
	 */
	public void stopRecording(RecordFinishListener listener) {
		releaseRecorder();
		stopPlayback();
		if (listener != null) {
			// The file outlives the recorder, so a call with no recording in progress reports the
			// previous clip's path if it still exists.
			listener.onRecordFinished(recordFile.exists() ? recordFile.getAbsolutePath() : null);
		}
	}

	/**
	 * Plays the last recording.
	 */
	public void play(RecordErrorListener listener) throws IOException {
		playFile(listener, recordFile.getAbsolutePath());
	}

	public void playFile(final RecordErrorListener listener, String path) throws IOException {
		stopPlayback();
		if (path == null || !new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		final MediaPlayer player = new MediaPlayer();
		mediaPlayer = player;
		completed = false;
		// setDataSource and prepare run on the caller's thread and may throw IOException to it.
		player.setDataSource(path);
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				completed = true;
				cancelTimer();
				if (completionListener != null) {
					completionListener.onPlayComplete();
				}
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (listener != null) {
					listener.onRecordError(what, String.valueOf(extra));
				}
				// Returning false makes MediaPlayer call onCompletion next, so an error also sets
				// completed and fires onPlayComplete.
				return false;
			}
		});
		player.prepare();
		player.start();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Ticks are skipped while paused, so pausing needs no change to the timer.
				if (listener != null && isPlaying()) {
					listener.onTimerTick(getPlayerPosition());
				}
			}
		}, TICK_MILLIS, TICK_MILLIS);
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isPlaying() {
		try {
			return mediaPlayer != null && mediaPlayer.isPlaying();
		} catch (IllegalStateException e) {
			return false;
		}
	}

	public void pausePlayback() {
		if (isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void resumePlayback() {
		if (mediaPlayer != null && !completed) {
			mediaPlayer.start();
		}
	}

	public void stopPlayback() {
		cancelTimer();
		MediaPlayer player = mediaPlayer;
		mediaPlayer = null;
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException ignored) {
			}
			player.release();
		}
	}

	public int getPlayerPosition() {
		try {
			return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	public int getPlayerDuration() {
		try {
			return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
		} catch (IllegalStateException e) {
			return 0;
		}
	}

	/**
	 * Length of the clip at uri in whole seconds (rounded up); 0 when it cannot be read.
	 */
	public int getAudioDuration(Context context, Uri uri) {
		MediaPlayer player = null;
		try {
			player = MediaPlayer.create(context, uri);
			if (player == null) {
				return 0;
			}
			// Rounds up: 2500 ms gives (2500 + 999) / 1000 = 3, and 2000 ms gives 2; create
			// returns null when the uri cannot be prepared.
			return (player.getDuration() + 999) / 1000;
		} catch (Exception e) {
			return 0;
		} finally {
			if (player != null) {
				player.release();
			}
		}
	}

	private void releaseRecorder() {
		cancelTimer();
		MediaRecorder recorder = mediaRecorder;
		mediaRecorder = null;
		if (recorder != null) {
			try {
				// stop throws a RuntimeException when almost no audio was captured, as on a stop
				// right after start; it is ignored so that release still runs.
				recorder.stop();
			} catch (RuntimeException ignored) {
			}
			recorder.release();
		}
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
