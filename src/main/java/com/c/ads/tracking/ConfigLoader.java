/*
 * Each handled message starts a new worker thread. The thread fetches the config JSON and stores
 * the two periods, the package flag and the event interval, then posts back to this handler's
 * thread to hand the callback SUCCESS or FAIL and then call load. TargetListLoader also uses
 * fetchJson and baseUrl. Values go to PrefStore's file, except pkg_flag, which goes to a file of
 * its own name as PrefStore.getFlag reads it.
 */
package com.c.ads.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.adsdk.params.AdParamBuilder;
import com.e.a.Logger;
import com.e.a.b.c.ResultType;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

/**
 * Reloads the tracking config off the handler's thread, then reports the result and runs the
 * interval check on it.
 */
class ConfigLoader extends Handler {

	private final AdTracker tracker;
	private final PrefStore storage;
	private final Context context;
	/**
	 * eventType and adKey only shape the interval key.
	 */
	private final int eventType;
	private final String adKey;
	private final AdTracker.ConfigCallback callback;

	ConfigLoader(AdTracker tracker, PrefStore storage, Context context, int eventType, String adKey, AdTracker.ConfigCallback callback) {
		this.tracker = tracker;
		this.storage = storage;
		this.context = context;
		this.eventType = eventType;
		this.adKey = adKey;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays FAIL unless every step through the interval write succeeds.
				ResultType result = ResultType.FAIL;
				try {
					JSONObject json = fetchJson(baseUrl() + "/config?" + new AdParamBuilder(context).buildInitUrl());
					// Periods arrive in seconds and are stored as absolute times in milliseconds.
					long now = Calendar.getInstance().getTimeInMillis();
					// Example: a conf_period of 3600 is stored as now + 3,600,000 ms. Keys are
					// written one at a time, so a missing later key leaves the earlier ones stored
					// while the result stays FAIL.
					storage.put(context, "conf_period", String.valueOf(now + json.getLong("conf_period") * 1000));
					storage.put(context, "pkg_target_period", String.valueOf(now + json.getLong("pkg_target_period") * 1000));
					context.getSharedPreferences("pkg_flag", Context.MODE_PRIVATE).edit().putBoolean("pkg_flag", json.getBoolean("pkg_flag")).commit();
					storage.put(context, PrefStore.intervalKey(tracker.appKey, tracker.placement, tracker.slot, eventType, adKey), json.getString("interval"));
					result = ResultType.SUCCESS;
				} catch (Exception e) {
					Logger.error("config : " + e);
				}

				final ResultType resultType = result;
				// Posting returns to the handler's looper thread, so the callback never runs on
				// the worker, and onResult always comes before load.
				post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(resultType);
						callback.load();
					}
				});
			}
		}).start();
	}

	static String baseUrl() {
		// A system property of this name overrides the default base URL.
		return System.getProperty("ads.tracking.url", "https://track.ads.example");
	}

	static JSONObject fetchJson(String url) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Each timeout is 5000 ms. HttpURLConnection throws when one expires, and getInputStream
		// throws for an error status, so callers see both as exceptions.
		connection.setConnectTimeout(5000);
		connection.setReadTimeout(5000);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			// readLine drops line breaks, which the JSON parse does not need.
			while ((line = reader.readLine()) != null) {
				body.append(line);
			}
			return new JSONObject(body.toString());
		} finally {
			connection.disconnect();
		}
	}
}
