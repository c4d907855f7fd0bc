/*
 * Holds compile-time constants: install-source flags, the grid size, share addresses and yes/no
 * tag strings.
 */
package com.ralverex.wordsearchnew.util;

public class IConstants {
	
	// for install
	public static final boolean FROM_OPERA = false;
	/**
	 * These static final flags are inlined into the classes that read them, so changing one
	 * requires recompiling those classes.
	 */
	public static final boolean FROM_AMAZON = false;
	public static final boolean FROM_GOOGLEPLAY = true;
	public static final boolean FROM_SAMSUNG = false;
	public static final boolean FROM_LG = false;
	
	public static final int GRIDSIZE = 12;
	
	public static final String OPERA_URL = "http://www.handster.com/catalog.php?vendor_id=YOUR_VENDOR_ID";
	public static final String SHAREURL = "http://www.share-site.example";
	public static final String GOOGLE_SHAREURL = "https://play.google.com/store/apps/details?id=com.ralverex.wordsearchnew";
	
	public static final String TAG_YES = "yes";
	public static final String TAG_NO = "no";
}
