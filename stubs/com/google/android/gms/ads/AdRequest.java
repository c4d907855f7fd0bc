/*
 * Ads stand-in: a plain replacement for the ad service's request, so that the app's screens run
 * here. It carries nothing and is never sent anywhere.
 */
package com.google.android.gms.ads;

public class AdRequest {

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
