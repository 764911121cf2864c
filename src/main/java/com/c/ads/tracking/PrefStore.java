package com.c.ads.tracking;

import android.content.Context;

/**
 * The tracking preferences: config periods, intervals, send times and package groups, as text.
 */
public class PrefStore {

	private static final String PREF_NAME = "ad_tracking";

	// "" when nothing is stored under the key
	public String get(Context context, String key) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public void put(Context context, String key, String value) {
		// commit returns only after the write is on disk.
		context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	// A flag is kept in the preferences file of its own name, under that name.
	public boolean getFlag(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(name, false);
	}

	// Seconds to wait between two sends of this event; "0" until a config has set it.
	public String getInterval(Context context, String appKey, String placement, String slot, int eventType, String adKey) {
		String interval = get(context, intervalKey(appKey, placement, slot, eventType, adKey));
		// Both a missing key and a stored "" read as "0".
		return "".equals(interval) ? "0" : interval;
	}

	static String intervalKey(String appKey, String placement, String slot, int eventType, String adKey) {
		// For example, appKey "a1", placement "b", slot "c", event 2 and adKey "k" give
		// "intervala1bc_2_k".
		return "interval" + appKey + placement + slot + "_" + eventType + "_" + adKey;
	}
}
