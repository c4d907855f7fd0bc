/*
 * Ads stand-in: the callbacks an interstitial reports to. The stand-in never calls them, since it
 * loads no ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
