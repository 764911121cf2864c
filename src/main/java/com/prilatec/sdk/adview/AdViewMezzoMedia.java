/*
 * Wraps a second banner SDK for the same BaseAdView host. loadAdview constructs the banner with a
 * fixed type, passes the publisher, ad code and ad unit identifiers, installs a listener and
 * attaches the banner to the host. The listener reports both outcomes through onFailedToReceive: 0
 * means loaded and a listed negative code means failed. getErrorMessage only turns those codes
 * into log text. onPause and onResume forward to the stored banner and do nothing before it
 * exists.
 */
package com.prilatec.sdk.adview;

import android.view.View;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.c.a.d.a;

public class AdViewMezzoMedia {

	private a bannerView = null;
	private BaseAdView adView;
	private LabelEntry labelInfo;
	/**
	 * Passed unchanged as the fourth constructor argument; nothing in this class changes it.
	 */
	private int adType = 1;

	/**
	 * Unknown codes yield an empty string. That includes -3000, which the listener treats as a
	 * failure, so its log line ends right after the colon.
	 */
	private String getErrorMessage(int errorCode) {
		String errorMsg = "";
		switch (errorCode) {
		case -800:
			errorMsg = "Etc error";
			break;
		case -100:
			errorMsg = "Network Error";
			break;
		case -200:
			errorMsg = "Ad Server Error";
			break;
		case -300:
			errorMsg = "API Type Error";
			break;
		case -400:
			errorMsg = "App ID Error";
			break;
		case -500:
			errorMsg = "Window Id Value Error";
			break;
		case -600:
			errorMsg = "Invalid Id";
			break;
		case -700:
			errorMsg = "No Ad";
			break;
		case -900:
			errorMsg = "Creative Error";
			break;
		case -1000:
			errorMsg = "Interval Error";
			break;
		case -2000:
			errorMsg = "Timeout";
			break;
		}

		return errorMsg;
	}

	public View loadAdview(BaseAdView adView, AdInfo info, LabelEntry labelEnt) {
		this.adView = adView;
		this.labelInfo = labelEnt;
		try {
			bannerView = new a(adView.getContext(), 0, 0, adType);
			bannerView.a(info.getPubId(), info.getAdCode(), info.getAdUnitId());
			bannerView.setLoaction(false);
			bannerView.setAdListener(new com.e.a.a.a() {

				@Override
				public void onFailedToReceive(View v, int error) {
					// Callbacks from any view but the current banner are ignored, so a late event
					// from a banner replaced by a later loadAdview call cannot reach the host.
					if (bannerView != v)
						return;
					// Codes outside the listed set, such as any positive value, report nothing to
					// the host.
					switch (error) {
					case -3000:
					case -2000:
					case -1000:
					case -900:
					case -700:
					case -600:
					case -500:
					case -400:
					case -300:
					case -200:
					case -100:
					case -800:

						AdRequest2.logNetworkName("e8bde12d-a059-4acb-8dcb-3fe863184cc8", "onFailedToReceive : "+ getErrorMessage(error));
						AdViewMezzoMedia.this.adView.loadFailed("e8bde12d-a059-4acb-8dcb-3fe863184cc8");
						break;
					case 0:
						AdRequest2.logNetworkName("e8bde12d-a059-4acb-8dcb-3fe863184cc8",
								"banner AD loaded.");
						LabelHelper.applyBannerLabel(labelInfo, AdViewMezzoMedia.this.adView, "e8bde12d-a059-4acb-8dcb-3fe863184cc8");
						AdViewMezzoMedia.this.adView.loadSuccess();
						break;
					}

				}

				public void onInterClose(View v) {
				}

				@Override
				public void onChargeableBannerType(View v, boolean charged) {
					if (bannerView != v)
						return;
					AdRequest2.logNetworkName("e8bde12d-a059-4acb-8dcb-3fe863184cc8", charged ? "Chargeable Ad"
							: "Non-chargeable Ad");
				}

				@Override
				public void onAdClick(View v) {
					AdRequest2.logNetworkName("e8bde12d-a059-4acb-8dcb-3fe863184cc8", "banner AD clicked.");
					AdViewMezzoMedia.this.adView.loadClicked();
				}

			});

			bannerView.c();
			adView.addView(bannerView);
		} catch (Exception ex) {
			AdRequest2.logNetworkName("e8bde12d-a059-4acb-8dcb-3fe863184cc8",
					"Exception loadAdview : " + ex.getMessage());
			adView.loadFailed("e8bde12d-a059-4acb-8dcb-3fe863184cc8");
		}
		// Returns null if the constructor threw on a first call.
		return bannerView;
	}

	  public void onPause() {
	    if (bannerView != null) {
	      bannerView.b();
	    }
	  }

	public void onResume() {
		if (bannerView != null) {
			bannerView.c();
		}
	}

}
