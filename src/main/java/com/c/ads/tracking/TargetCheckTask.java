/*
 * Decides on a background thread which of three handlers receives an empty message 0. The finish
 * handler gets it when the stored conf_period time has been reached or is absent. The target
 * handler gets it when package targeting is flagged on and its stored pkg_target_period time has
 * passed. The skip handler gets it otherwise. Stored values come from PrefStore, and the app key
 * and placement come from the shared AdTracker.
 */
package com.c.ads.tracking;

import android.content.Context;
import android.os.Handler;

import com.e.a.Logger;

import java.util.Calendar;

class TargetCheckTask implements Runnable {

	private final PrefStore storage;
	private final Context context;
	private final Handler skipHandler;
	private final Handler targetHandler;
	private final Handler finishHandler;
	final AdTracker tracker;

	TargetCheckTask(AdTracker tracker, PrefStore storage, Context context, Handler finishHandler, Handler targetHandler, Handler skipHandler) {
		
		this.tracker = tracker;
		this.storage = storage;
		this.context = context;
		this.finishHandler = finishHandler;
		this.targetHandler = targetHandler;
		this.skipHandler = skipHandler;
	}

	@Override
	public void run() {
		try{
			long currentTime = Calendar.getInstance().getTimeInMillis();
			long currentTimeSumPeriod = currentTime;
			// conf_period holds an absolute time in milliseconds. With no value,
			// currentTimeSumPeriod equals currentTime, so the finish branch is taken. Example: a
			// value 60000 ms ahead of now leads to the package checks instead.
			if(storage.get(context, "conf_period") != null && !"".equals(storage.get(context, "conf_period")) && storage.get(context, "conf_period").length() > 0) {
				currentTimeSumPeriod = Long.parseLong(storage.get(context, "conf_period"));
			}
			Logger.error("config : currentTime : " + currentTime);
			Logger.error("config : currentTimeSumPeriod : " + currentTimeSumPeriod);

			boolean checkPkg = false;
			// Returns without signalling any handler when appKey or placement is empty.
			if("".equals(tracker.appKey) || "".equals(tracker.placement)) return;
			
			if(currentTime >= currentTimeSumPeriod) {
				finishHandler.sendEmptyMessage(0);
			} else {

				Logger.debug("pkg_target_period : " + storage.get(context, "pkg_target_period"));
				if(storage.get(context, "pkg_target_period") != null && !"".equals(storage.get(context, "pkg_target_period"))) {
					Logger.debug("pkg_flag : " + storage.getFlag(context, "pkg_flag"));
					// Package targeting is considered only when a pkg_target_period value exists
					// and pkg_flag is set.
					checkPkg = storage.getFlag(context, "pkg_flag");
				}

				if(checkPkg) { // 사용가능
					Logger.error("패키지 타겟 리스트사용");

					Calendar calendar = Calendar.getInstance();
					if(storage.get(context, "pkg_target_period") != null && !"".equals(storage.get(context, "pkg_target_period"))) {

						long currentMille = calendar.getTimeInMillis();
						long saveMille = Long.valueOf(storage.get(context, "pkg_target_period"));
						Logger.error("currentMille : " + currentMille);
						Logger.error("saveMille : " + saveMille);

						if(currentMille > saveMille) { // 시간이 지났다.
							Logger.error("패키지 타겟 리스트 요청");
							targetHandler.sendEmptyMessage(0);
						} else { // 시간이 지나지 않았다.
							Logger.error("패키지 타겟 리스트 요청할 시간이 아님");
							skipHandler.sendEmptyMessage(0);
						}

					} else {
						Logger.error("아무값도 없어 패키지 타겟 리스트 요청");
						targetHandler.sendEmptyMessage(0);
					}
				} else { // 사용하지 않음
					Logger.error("패키지 타겟 리스트 미사용");
					skipHandler.sendEmptyMessage(0);
				}
			}
		} catch(Exception e) {
			// Any failure, such as a non-numeric stored time, falls back to signalling the target
			// handler.
			e.printStackTrace();
			Logger.error("Exception :" + "패키지 타겟 리스트 요청");
			targetHandler.sendEmptyMessage(0);
		}
	}
}
