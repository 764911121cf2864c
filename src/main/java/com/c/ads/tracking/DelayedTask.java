package com.c.ads.tracking;

import android.os.Handler;
import android.os.Message;

/**
 * Nothing to reload: goes straight to the interval check.
 */
class DelayedTask extends Handler {

	private final AdTracker.ConfigCallback callback;

	DelayedTask(AdTracker tracker, AdTracker.ConfigCallback callback) {
		this.callback = callback;
	}

	@Override
	public void handleMessage(Message msg) {
		// Reaches the same final step as the loaders, without a network round trip.
		callback.load();
	}
}
