/*
 * Fetches a JSON description and delivers it, with extra values added, to a callback on the main
 * thread. Each execute call starts a new thread, which downloads with a 10-second timeout, reads
 * the whole stream as UTF-8 and parses it; the result is then posted to the main looper. The
 * callback always gets a non-null object and the unchanged times value, so a failed fetch is not
 * reported as an error.
 */
package com.alsania.utils;

import android.os.Handler;
import android.os.Looper;

import com.alsania.resource.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Prepares one room animation: the animation's description at url is fetched in the background
 * and, merged with the room id, the animation's type and the caller's parameters, handed to the
 * callback on the main thread together with how many times to play it. A description that cannot
 * be read leaves only those values (and the url) in the result.
 */
public class ShowRequest {

	public interface ResultCallback {
		void onResult(JSONObject object, int times);
	}

	private static final int TIMEOUT_SECONDS = 10;
	/**
	 * Bound to the main looper when the class loads, so callbacks run on the UI thread whichever
	 * thread called execute.
	 */
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	private final String url;
	private final ResultCallback callback;
	private final int times;
	private final String type;
	private final int roomId;
	private final Map<String, Object> params;

	public ShowRequest(String url, ResultCallback callback, int times, String type, int roomId, Map<String, Object> params) {
		this.url = url;
		this.callback = callback;
		this.times = times;
		this.type = type;
		this.roomId = roomId;
		this.params = params;
	}

	public void execute() {
		new Thread() {
			@Override
			public void run() {
				final JSONObject result = buildResult(read(RequestManager.syncDownload(url, TIMEOUT_SECONDS)));
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onResult(result, times);
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Request values are put after parsing and params last, so each replaces same-named keys
	 * before it: a body {"type":"a","x":1} with type "b" gives type "b" and keeps x. A null value
	 * removes its key, as JSONObject.put does with null.
	 */
	private JSONObject buildResult(String body) {
		JSONObject object = null;
		if (body != null) {
			try {
				object = new JSONObject(body);
			} catch (JSONException ignored) {
			}
		}
		if (object == null) {
			object = new JSONObject();
		}
		try {
			object.put("url", url);
			object.put("type", type);
			object.put("roomid", roomId);
			if (params != null) {
				for (Map.Entry<String, Object> entry : params.entrySet()) {
					object.put(entry.getKey(), entry.getValue());
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * Closes the stream in every case; a read error gives null, which buildResult treats like an
	 * unreadable body.
	 */
	private static String read(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
	}
}
