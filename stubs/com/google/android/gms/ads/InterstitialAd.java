// Stand-in for Google Mobile Ads' (AdMob) InterstitialAd: loadAd makes an ad ready and tells the
// listener; show shows a ready ad once (it is then no longer loaded), telling the listener it
// opened and closed.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
	private String adUnitId;
	private AdListener listener = new AdListener() {};
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Loads at once and never fails; the SDK loads over the network, later, and can report
	 * onAdFailedToLoad.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
		System.out.println("AdMob: interstitial loaded for " + adUnitId);
		listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded) {
			System.out.println("AdMob: no interstitial loaded for " + adUnitId);
			return;
		}
		loaded = false;
		System.out.println("AdMob: interstitial shown for " + adUnitId);
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
