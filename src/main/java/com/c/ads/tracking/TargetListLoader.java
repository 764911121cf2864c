package com.c.ads.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.adsdk.params.AdParamBuilder;
import com.e.a.Logger;

import org.json.JSONObject;

import java.util.Calendar;

/**
 * Requests the package target list off the handler's thread, keeps its ad group number for the
 * banner parameters, then runs the interval check on the handler's thread.
 */
class TargetListLoader extends Handler {

	private final AdTracker tracker;
	private final PrefStore storage;
	private final Context context;
	private final AdTracker.ConfigCallback callback;

	TargetListLoader(AdTracker tracker, PrefStore storage, Context context, String adKey, AdTracker.ConfigCallback callback) {
		this.tracker = tracker;
		this.storage = storage;
		this.context = context;
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		// The request runs on a new thread. The handler's thread only runs the follow-up.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject json = ConfigLoader.fetchJson(ConfigLoader.baseUrl() + "/pkglist?"
							+ new AdParamBuilder(context).buildPkgListUrl(tracker.appKey, tracker.placement));
					// The key AdParamBuilder reads for publisher, media and section.
					storage.put(context, "ad_group_no" + tracker.appKey + tracker.placement + tracker.slot, json.getString("ad_group_no"));
					// Converted from seconds to absolute milliseconds, as in ConfigLoader. If
					// ad_group_no is missing, this line is not reached.
					storage.put(context, "pkg_target_period", String.valueOf(Calendar.getInstance().getTimeInMillis() + json.getLong("pkg_target_period") * 1000));
				} catch (Exception e) {
					Logger.error("pkglist : " + e);
				}

				// load runs whether or not the request succeeded.
				post(new Runnable() {
					@Override
					public void run() {
						callback.load();
					}
				});
			}
		}).start();
	}
}
