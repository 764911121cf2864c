// Stand-in for the Google Mobile Ads mediation adapter for Audience Network: names the network extras.
package com.google.ads.mediation.facebook;

public class FacebookAdapter {
}
