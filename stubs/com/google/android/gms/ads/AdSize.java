/*
 * Ads stand-in: the banner size constant that the app asks for. Nothing is drawn at any size.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize();
}
