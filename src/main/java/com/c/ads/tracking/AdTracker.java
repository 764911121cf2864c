/*
 * Gathers device details, keeps an advertising id in memory and in local storage, and starts event
 * tracking on background threads. AdTracker is used as one lazily created shared instance whose
 * public fields (adId, prefs, appKey, placement, slot) are written by its methods and read by
 * TargetCheckTask. startTracking stores the keys and then runs a TargetCheckTask thread that
 * signals one of three handlers built around a ConfigCallback. That callback's load() runs
 * isIntervalPassed on another thread and reports the boolean to the listener through a handler on
 * the caller's thread. Ad ids come from storage under "ad_id" or from AdIdFetcher, whose result is
 * written back there.
 */
package com.c.ads.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.adsdk.ads.model.AdInfoHolder;
import com.e.a.Logger;
import com.adcore.common.listener.ResponseListener;
import com.e.a.b.c.ResultType;
import com.adcore.common.storage.LocalStore;
import com.adcore.common.storage.data.ResponseData;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AdTracker
{
	private static AdTracker _tracker = null;

	/**
	 * Last known advertising id; it stays empty until it is loaded from storage or fetched.
	 */
	public String adId = "";
	public LocalStore prefs = null;
	public String placement = "";
	public String slot = "";
	public String appKey = "";
	public AdInfoHolder adInfoHolder = null;

	///////////////////////////////////////////////////////////////////////////////////
	/////////////// 생성자, getInstance
	///////////////////////////////////////////////////////////////////////////////////
	public AdTracker() 
	{
		new Handler(Looper.getMainLooper());
	}

	/**
	 * Creates the instance on the first call and returns the same object afterwards, so state set
	 * by startTracking or the ad id methods is visible to later callers.
	 */
	public static AdTracker getInstance() {
		if(_tracker == null) {
			_tracker = new AdTracker();
		}
		return _tracker;
	}


	public String getMessage(int what) 
	{
        // Creates the holder on first use so the lookup never runs against null.
        if(adInfoHolder == null) adInfoHolder = new AdInfoHolder();
		return adInfoHolder.getMessage(what);
	}
	
	
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/////////////////////////////////////////// 모바일 기본정보 함수 
	//////////////////////////////////////////////////////////////////////////////////////////////////////////////


	public String loadAdId(Context context)
	{
		// A new LocalStore replaces prefs on every call. When "ad_id" is absent, the adId already
		// held (empty at first) is returned unchanged.
		prefs = new LocalStore(context); if(prefs != null && prefs.contains("ad_id")) {
			adId = prefs.get("ad_id");
		}
		
		return adId;
	}

	
	public void savePreference(Context context, String prefName, String key, String data) {
	    SharedPreferences storage = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
	    SharedPreferences.Editor editor = storage.edit();
	    // commit() writes synchronously on the calling thread, and its success result is ignored.
	    editor.putString(key, data); editor.commit();
	}

	
	public boolean isNotEmpty(String str) {
		if (str != null && !"".equals(str)) return true;
		return false;
	}
	
	public String getDeviceModel() {

		String model = Build.MODEL;
		// Spaces are removed so the model stays one token in the space-separated user agent built
		// below.
		model = model.replaceAll(" ", "");
		return model;
	}

	/**
	 * For model "Model X" and release "12", the result is "ModelX 12 Android ExampleSDKVer=2.0".
	 */
	public String getUserAgent() {
	
		String userAgent = getDeviceModel(); // ua
		userAgent = userAgent + " " + Build.VERSION.RELEASE; // os ver
		userAgent = userAgent + " " + "Android ExampleSDKVer=2.0";
	
		return userAgent;
	}
	
	// "1" when the stored location setting is enabled, otherwise "0"
	public String getLocationSetting(Context context) {
		String location = context.getSharedPreferences("Loaction", Context.MODE_PRIVATE).getString("Loaction", "");
		if (location != null && "1".equals(location)) {
			return "1";
		}
		return "0";
	}
	
	
	/**
	 * Only writes the two fixed values to the debug log under tag "MZ"; nothing is returned or
	 * stored.
	 */
	public void logVersion() {
		int VER = 105;
		int RELEASEDATE = 20181107; // date

		Log.d("MZ", "version : " + VER);
		Log.d("MZ", "release Date : " + RELEASEDATE);

	}

	
	/**
	 * Receives the ResultType forwarded by the ConfigCallback, and receives on the thread that
	 * called startTracking whether the send interval has passed.
	 */
	public static interface ResultListener
	{
		public void onResult(ResultType resultType);
		public void onStatus(boolean isSend);
	}

	public static interface AdIdCallback
	{
		public void onAdIdReceived(String adId);
	}
	
	public static interface ConfigCallback
	{
		public void onResult(ResultType resultType);
		public void load();
	}
	
	/**
	 * The calling thread needs a Looper, because the no-argument Handler below binds to it and
	 * onStatus is delivered there.
	 */
	public void startTracking(
			final Context context, 
			final String appKey, 
			final String placement, 
			final String slot, 
			final int eventType, 
			final String adKey, 
			final ResultListener listener) {
		
		// TargetCheckTask reads these fields and stops without signalling when appKey or placement
		// is empty.
		this.appKey = appKey;
		this.placement = placement;
		this.slot = slot;
			
		final Handler checkHandler = new Handler() {

			@Override
			public void dispatchMessage(Message msg) {
				// msg.obj is the Boolean from isIntervalPassed, unboxed here.
				boolean boolResult = (boolean) msg.obj;
				listener.onStatus(boolResult);
				super.dispatchMessage(msg);
			}
		};
		
		ConfigCallback callback = new ConfigCallback() {
		
			@Override
			public void onResult(ResultType resultType) {
				listener.onResult(resultType);
			}
			
			@Override
			public void load() {
				// The interval check reads and writes storage, so it runs off the calling thread
				// and hands its result to checkHandler.
				new Thread ( new Runnable() {
		
					@Override
					public void run() {
						Message message = new Message();
						message.obj = isIntervalPassed(context, appKey, placement, slot, eventType, adKey);
		
						checkHandler.sendMessage(message);
					}
				} ).start();
			}
		};
		
		PrefStore acPref = new PrefStore();

		// These three objects are passed as the finish, target and skip handlers; TargetCheckTask
		// picks which one receives an empty message.
		ConfigLoader configHandler = new ConfigLoader(this, acPref, context, eventType, adKey, callback);
		TargetListLoader tragetHandler = new TargetListLoader(this, acPref, context, adKey, callback);
		DelayedTask skipHandler = new DelayedTask(this, callback);
		
		TargetCheckTask checkTask = new TargetCheckTask(this, acPref, context, configHandler, tragetHandler, skipHandler);
		Thread chkThread = new Thread(checkTask);
		chkThread.start();
	}
	
	///////////////////////////////////////////////////////////////////////////////////
	/////////////// Ad Id 
	///////////////////////////////////////////////////////////////////////////////////
	public void fetchAdId(final Handler handler, final Context context, final AdIdCallback callback) {

		// When the fetcher answers with data, the id is saved under "ad_id" on a background thread
		// and only then posted to the callback. A null response never reaches the callback.
		final AdIdFetcher fetcher = new AdIdFetcher(context, new ResponseListener() {
			@Override
			public void onResponse(ResponseData responseData) {
				// 가져온 Ad Id 값이 있다면 리턴
				prefs = new LocalStore(context);

				if (responseData != null) {
					adId = responseData.getAdId(); // Internet 부분
					
					if(prefs != null) {

						new Thread(new Runnable() {
							public void run() {
								prefs.put("ad_id", adId); // Shared 부분
								handler.post(new Runnable () {
									public void run() {
										callback.onAdIdReceived(adId);	
									}
								});
							}
						}).start();
						
					}
				}
			}
		});

		// Storage is checked off the handler's thread. A stored id is delivered without fetching;
		// otherwise the fetch is started on the handler's thread.
		new Thread(new Runnable() {
			public void run() {

				prefs = new LocalStore(context);
				if (prefs != null) {

					if(prefs.contains("ad_id")) {
						// 작성한 Ad Id를 가져옴
						adId = prefs.get("ad_id");

						handler.post(new Runnable () {
							public void run() {
								callback.onAdIdReceived(adId);
							}
						});

						
					} else {

						// 작성한 Ad Id가 없으면 가져옴
						handler.post(new Runnable () {
							public void run() {
								fetcher.execute();
							}
						});
					}
				}
			}
		}).start();

	}
	
	/**
	 * Starts the storage read and the fetch together without waiting for either. A fetched id
	 * replaces adId and is then persisted under "ad_id".
	 */
	public void initAdId(final Context context) {
		prefs = new LocalStore(context);
		new Thread(new Runnable() {
			public void run() {

				// A fetched id that arrived first is newer than the stored one.
				if (prefs != null && prefs.contains("ad_id") && "".equals(adId)) {
					adId = prefs.get("ad_id"); // Shared 부분
				}
			}
		}).start();

		AdIdFetcher m_adidFetcher = new AdIdFetcher(context, new ResponseListener() {
			@Override
			public void onResponse(ResponseData responseData) {
				if (responseData != null) {
					adId = responseData.getAdId(); // Internet 부분
					if (prefs != null) {

						new Thread(new Runnable() {
							public void run() {
								prefs.put("ad_id", adId); // Shared 부분
							}
						}).start();

					}
				}
			}
		});
		m_adidFetcher.execute();
	}
	
	/**
	 * Returns false only when a positive interval is configured for this key and no more than that
	 * many seconds have passed since the stored time. Every other path stores the current time and
	 * returns true.
	 */
	private boolean isIntervalPassed(Context context, String appKey, String placement, String slot, int eventType, String adKey) {

		PrefStore pref = new PrefStore();

		// The stored time keeps whole seconds only, so a parsed value loses its milliseconds.
		SimpleDateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd a hh:mm:ss", Locale.getDefault() );
		String save = formatter.format ( new Date() );

		// One timestamp is kept per combination of app key, placement, slot, event type and ad
		// key.
		String timePrefKey = "ad_time" + appKey + placement + slot + "_" + eventType + "_" + adKey;
		try {
			if ("".equals(pref.get(context, timePrefKey))) {
				pref.put(context, timePrefKey, save);
			} else {

				String saveTime = pref.get(context, timePrefKey);

				if (saveTime != null && !"".equals(saveTime)) {
					long saveMille = formatter.parse(saveTime, new ParsePosition(0)).getTime();
					Calendar calendar = Calendar.getInstance();
					long currentMille = calendar.getTime().getTime();

					long sectime = (currentMille - saveMille) / 1000;

					Logger.debug("interval_sec : " + appKey + ", " + placement + ", " + slot + ", " + eventType + ", " + adKey);
					int intervalTime = Integer.parseInt(pref.getInterval(context, appKey, placement, slot, eventType, adKey));
					Logger.debug("interval_sec : " + intervalTime);
					if(intervalTime > 0) {
						// Example: a time stored 30 seconds ago with an interval of 60 gives
						// sectime 30, which is within the interval, so false is returned and the
						// stored time is kept.
						if(sectime <= intervalTime) {
							Logger.error("It need interval Time (" + (intervalTime - sectime) + ")sec");
							return false;
						}
						Logger.error ( "sectime : " + sectime );
					} else {
						Logger.error ( "interval pass" );
					}
				}
				// Overwrites the timestamp once the interval has passed or when none is set, so
				// the next interval starts from now.
				pref.put(context, timePrefKey, save);
			}

		} catch(Exception e) {
			e.printStackTrace();
			// An unreadable stored time or interval lets this event through and records it.
			pref.put(context, timePrefKey, save);
		}

		return true;
	}
}
