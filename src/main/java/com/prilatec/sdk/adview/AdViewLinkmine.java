/*
 * Shows a script-based banner in a WebView and decides success or failure by reading back the
 * rendered page body. loadAdview builds a script tag from the ad code and size and loads it as
 * HTML. When the page finishes, MyWebViewClient fetches the body's innerHTML, through the
 * JavaScript bridge on older platforms or evaluateJavascript on newer ones. Both paths compare it
 * with one fixed message to report loadFailed, or loadSuccess plus a tracking request. Link taps
 * are routed by scheme to external activities, and anything unmatched reports a click and loads
 * inside the same WebView.
 */
package com.prilatec.sdk.adview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilatec.sdk.AdInfo;
import com.prilatec.sdk.AdRequest2;
import com.prilatec.sdk.AdWebView;
import com.prilatec.sdk.label.LabelEntry;
import com.prilatec.sdk.label.LabelHelper;

import java.net.URISyntaxException;

public class AdViewLinkmine {

	/**
	 * Overwritten by every readback on either path, so it holds the body of the most recent page.
	 */
	private String pageHtml = "";
	private WebView webView;
	private BaseAdView adView;
	private AdInfo adInfo;
	private LabelEntry labelInfo;

	@SuppressWarnings("deprecation")
	public View loadAdview(BaseAdView adView, AdInfo info, LabelEntry labelEnt) {
		this.adView = adView;
		this.adInfo = info;
		this.labelInfo = labelEnt;
		try {

			webView = new AdWebView(adView.getContext());
			webView.setWebViewClient(new MyWebViewClient());
			// Registered under the name Android, which the pre-KitKat readback script calls as
			// window.Android.getHtml.
			webView.addJavascriptInterface(new MyJavascriptInterface(),
					"Android");
			// The type is A1 for every size except exactly "300x250", which uses D. For example,
			// ad code X at 300x250 gives app_code=X&type=D in the script URL.
			String itemName = "A1";
			
			if (adInfo.getSize().equals("300x250") == true) {
				itemName = "D";
			}
			String adLoadURL = "<script src=\"http://api.linkmine.co.kr/script.proc?app_code="
					+ adInfo.getAdCode() + "&type=" + itemName + "\"></script>";
			// Loading the tag as data makes the WebView call onPageFinished in MyWebViewClient
			// once it renders, and that is where the result is decided.
			webView.loadData(adLoadURL, "text/html", null);
			adView.addView(webView);

		} catch (Exception ex) {
			AdRequest2.logNetworkName("bd59aee9-8878-11e7-8214-02c31b446301",
					"Exception loadAdview : " + ex.getMessage());
			adView.loadFailed("bd59aee9-8878-11e7-8214-02c31b446301");
		}
		// Returns the host view rather than the WebView; on failure the host has already been told
		// loadFailed.
		return adView;
	}

	private class MyJavascriptInterface {
		@JavascriptInterface
		@SuppressWarnings("unused")
		public void getHtml(String html) {
			AdRequest2.logNetworkName("bd59aee9-8878-11e7-8214-02c31b446301", html);

			pageHtml = html;
			// If the fixed message appears anywhere in the body the load counts as failed; any
			// other body, even an empty one, counts as success.
			if (pageHtml.contains("\ub77c\uc774\ube0c \uc911\uc778 \ud30c\ud2b8\ub108 \ucf54\ub4dc\uac00 \uc544\ub2d9\ub2c8\ub2e4.")) {
				AdRequest2.logNetworkName("bd59aee9-8878-11e7-8214-02c31b446301", "loadFailed()");
				adView.loadFailed("bd59aee9-8878-11e7-8214-02c31b446301");
			} else {
				AdRequest2.logNetworkName("bd59aee9-8878-11e7-8214-02c31b446301", "loadSuccess()");
				LabelHelper.applyBannerLabel(labelInfo, adView, "bd59aee9-8878-11e7-8214-02c31b446301");
				adView.loadSuccess();
				// Each success also starts a tracking task with the value "1" for this network.
				new AdRequest2.TrackingTask(adInfo, "bd59aee9-8878-11e7-8214-02c31b446301", "1", null).execute();
			}
		}
	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {

			// evaluateJavascript is unavailable before KitKat, so the body is pushed back through
			// the Android bridge and handled by getHtml.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
				view.loadUrl("javascript:window.Android.getHtml(document.getElementsByTagName(\'body\')[0].innerHTML);");
			} else {

				view.evaluateJavascript(
						"document.getElementsByTagName('body')[0].innerHTML",
						new ValueCallback<String>() {
							@Override
							public void onReceiveValue(String s) {
								StringBuilder builder = new StringBuilder();
								int len = s.length();
								for (int i = 0; i < len; i++) {
									char chr = s.charAt(i);
									if (chr == '\\'
											&& s.charAt(i + 1) == 'u') {
										int cval = Integer.parseInt(s
												.substring(i + 2, i + 6), 16);
										builder.append((char) cval);
										i += 5;
									} else {
										builder.append(chr);
									}
								}
								pageHtml = builder.toString();
								if (pageHtml
										.contains("\ub77c\uc774\ube0c \uc911\uc778 \ud30c\ud2b8\ub108 \ucf54\ub4dc\uac00 \uc544\ub2d9\ub2c8\ub2e4.")) {
									AdRequest2.logNetworkName(
											"bd59aee9-8878-11e7-8214-02c31b446301",
											"loadFailed()");
									adView.loadFailed("bd59aee9-8878-11e7-8214-02c31b446301");
								} else {
									// Unlike getHtml, this path calls loadSuccess before applying
									// the label.
									adView.loadSuccess();
									AdRequest2.logNetworkName(
											"bd59aee9-8878-11e7-8214-02c31b446301",
											"loadSuccess()");
									LabelHelper.applyBannerLabel(labelInfo,
										adView,
										"bd59aee9-8878-11e7-8214-02c31b446301");
									new AdRequest2.TrackingTask(adInfo,
										"bd59aee9-8878-11e7-8214-02c31b446301", "1",
											null).execute();
								}
							}
						});
			}
			view.invalidate();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
		}

		/**
		 * Adding the browsable category and clearing the component and selector means the intent
		 * can resolve only to activities that accept browsable links. setSelector exists only from
		 * API 15.
		 */
		private void limitToBrowsable(Intent intent) {
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				intent.setSelector(null);
			}
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// intent: links open the target package's market page
			if (url != null && url.startsWith("intent:")) {
		        try {
		            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
		            Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                    marketIntent.setData(Uri.parse("market://details?id="+intent.getPackage()));
                    view.getContext().startActivity(marketIntent);
		            return true;
		        } catch (Exception e) {
		        	AdRequest2.logNetworkName("bd59aee9-8878-11e7-8214-02c31b446301", "intent err "+e.getMessage());
		        }
			}
			else if (url != null && url.startsWith("market://")) {
		        try {
		            Intent intent = Intent.parseUri (url, Intent.URI_INTENT_SCHEME);
		            if (intent != null) {
		            	limitToBrowsable(intent);
		            	view.getContext().startActivity(intent);
		            }
		            return true;
		        } catch (URISyntaxException | ActivityNotFoundException e) {
		        	AdRequest2.logNetworkName("bd59aee9-8878-11e7-8214-02c31b446301", "market err "+e.getMessage());
		        }
			}
			else if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
		        try {
		            Intent intent = Intent.parseUri (url, Intent.URI_INTENT_SCHEME);
		            if (intent != null) {
		            	limitToBrowsable(intent);
		            	view.getContext().startActivity(intent);
		            }
		            return true;
		        } catch (URISyntaxException | ActivityNotFoundException e) {
		        	AdRequest2.logNetworkName("bd59aee9-8878-11e7-8214-02c31b446301", "http err "+e.getMessage());
		        }
			}
			else if (url != null && url.startsWith("tstore://")) {
				try {
				    Intent intent = Intent.parseUri (url, Intent.URI_INTENT_SCHEME);
				    if (intent != null) {
					    limitToBrowsable(intent);
					    view.getContext().startActivity(intent);
				    }
				    return true;
				} catch (URISyntaxException | ActivityNotFoundException e) {
					AdRequest2.logNetworkName("bd59aee9-8878-11e7-8214-02c31b446301", "tstore err "+e.getMessage());
				}
			}
			
			// Reached for other schemes, a null url, or a launch that failed above. External
			// launches return without calling loadClicked, so only this path reports a click, and
			// returning true leaves navigation to the explicit load here.
			adView.loadClicked();
			view.loadUrl(url);
			return true;
		}
	}

}
