package com.c.ads.tracking;

import android.content.Context;
import android.os.AsyncTask;

import com.adcore.common.listener.ResponseListener;
import com.adcore.common.storage.data.ResponseData;
import com.e.a.Logger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Gets the advertising id in the background; the listener gets it, or null on failure, on the
 * main thread.
 */
class AdIdFetcher extends AsyncTask<Void, Void, ResponseData> {

	private final Context context;
	private final ResponseListener listener;

	AdIdFetcher(Context context, ResponseListener listener) {
		this.context = context;
		this.listener = listener;
	}

	@Override
	protected ResponseData doInBackground(Void... voids) {
		try {
			// The Play services call blocks, so it runs here on the background thread.
			return new ResponseData(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
		} catch (Exception e) {
			Logger.error("ad id : " + e);
			// null tells the listener the lookup failed, so listeners must accept it.
			return null;
		}
	}

	@Override
	protected void onPostExecute(ResponseData responseData) {
		listener.onResponse(responseData);
	}
}
