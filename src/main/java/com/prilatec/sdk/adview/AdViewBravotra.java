/*
 * Adapts one banner SDK to the BaseAdView host. loadAdview builds a banner sized from the ad info
 * and wires its callbacks to the host's loadSuccess, loadFailed, loadClose and loadClicked. It
 * then sets the inventory code and attaches the banner to the host. The banner is kept in a field
 * so the permission, pause and resume forwarders can reach it; they do nothing until loadAdview
 * has created it.
 */
package com.prilatec.sdk.adview;

import android.view.View;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;
import com.d.a.a.a;
import com.d.a.a.c;

public class AdViewBravotra {

	private a bannerView;
	private BaseAdView adView;
	private LabelEntry labelInfo;

	public View loadAdview(BaseAdView adView, AdInfo info, LabelEntry labelEnt) {
		this.adView = adView;
		this.labelInfo = labelEnt;
		try {
			// Only the exact string "300x250" selects a 300 by 250 banner; any other value falls
			// back to 320 by 50. A null size throws here and lands in the catch below.
			if (info.getSize().equals("300x250") == true) {
				bannerView = new a(adView.getContext(), 300, 250);
			} else {
				bannerView = new a(adView.getContext(), 320, 50);
			}
			bannerView.setListener(new c() {

				@Override
				public void onBannerLoaded(View banner) {
					AdRequest2.logNetworkName("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerLoaded()");
					LabelHelper.applyBannerLabel(labelInfo, AdViewBravotra.this.adView, "ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
					AdViewBravotra.this.adView.loadSuccess();
				}

				@Override
				public void onBannerError(View banner, Exception e) {
					AdRequest2.logNetworkName("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerError() : "
							+ (e != null ? e.getMessage() : "unknown"));
					AdViewBravotra.this.adView.loadFailed("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
				}

				@Override
				public void onBannerFinished() {
					AdRequest2.logNetworkName("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerFinished()");
				}

				@Override
				public void onNoFill(View banner) {
					AdRequest2.logNetworkName("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onNoFill()");
					AdViewBravotra.this.adView.loadFailed("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
				}

				@Override
				public void onBannerClosed(View banner) {
					AdRequest2.logNetworkName("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerClosed()");
					if (AdViewBravotra.this.adView != null)
						AdViewBravotra.this.adView.loadClose();
				}

				@Override
				public void onBannerClicked(View banner) {
					AdRequest2.logNetworkName("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "onBannerClicked()");
					AdViewBravotra.this.adView.loadClicked();
				}
			});

			bannerView.setInventoryHash(info.getAdCode());

			bannerView.c();
			adView.addView(bannerView);
		} catch (Exception ex) {
			AdRequest2.logNetworkName("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5", "Exception loadAdview : "
					+ ex.getMessage());
			adView.loadFailed("ea03d8dd-336c-4ad3-880a-8c4eb013a6b5");
		}
		// Returns the banner even if setup failed partway. If the constructor threw, this is the
		// banner from an earlier call, or null on a first call.
		return bannerView;
	}

	public void onRequestPermissionsResult(int requestCode,
	    String[] permissions, int[] grantResults) {
		// Each forwarder checks for null because it may run before loadAdview or after the banner
		// constructor failed.
		if (bannerView != null)
			bannerView.a(requestCode, permissions, grantResults);
	}

	public void onPauseAdView() {
		if (bannerView != null)
			bannerView.h();
	}

	public void onResume() {
		if (bannerView != null)
			bannerView.i();
	}

}
