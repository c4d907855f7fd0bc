/*
 * Settings screen with a banner ad, a sound checkbox tied to AppSettings, and rows that share the
 * store link, open a store search and go back. The checkbox is read from AppSettings when the
 * screen is created and written on each tap, and MainActivity reads that setting again when it
 * resumes.
 */
package com.ralverex.wordsearchnew;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralverex.wordsearchnew.util.AppSettings;

public class SettingsActivity extends Activity implements OnClickListener{
	
	private RelativeLayout shareRelative;
	private RelativeLayout addbannerRelative;
	private ImageView backImg;
	private InterstitialAd interstitial;
	private AppSettings appSettings;
	private AdRequest adRequest;
	private AdView adView;
	private RelativeLayout moreAppsRelative;
	private CheckBox soundCheckbox;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings);
		initializeElements();
	}
	
	private void initializeElements(){
		
		showAdmobAdvertisement();
		
		appSettings = new AppSettings(getApplicationContext());
		
		soundCheckbox = (CheckBox)findViewById(R.id.soundCheckbox);

		soundCheckbox.setOnClickListener(this);
		// Shows the stored sound setting when the screen opens.
		soundCheckbox.setChecked(appSettings.isSound());
		
		
		moreAppsRelative = (RelativeLayout)findViewById(R.id.settingSeeMore);
		shareRelative = (RelativeLayout)findViewById(R.id.settingShare);
		moreAppsRelative.setOnClickListener(this);
		shareRelative.setOnClickListener(this);
		backImg = (ImageView)findViewById(R.id.backImg);
		backImg.setOnClickListener(this);
	}
	
	/** Initialize admob add **/
	private void showAdmobAdvertisement() {
		addbannerRelative = (RelativeLayout) findViewById(R.id.addbanner);
		adRequest = new AdRequest.Builder().build();
		loadAd();
	}
	private void loadAd() {
		adView = new AdView(this);
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admobpublisherID));
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.admobpublisherID));
		// Clears the container so exactly one banner is shown.
		addbannerRelative.removeAllViews();
		addbannerRelative.addView(adView);
		adView.loadAd(adRequest);
	}
	@Override
	public void onClick(View v) {
		if(v == shareRelative) {
			shareWithFriends();
		}
		else if(v== moreAppsRelative){
			showMoreApps();
		}else if(v== backImg){
			// Closes this screen and returns to the activity that started it.
			finish();
		}
		else if(v==soundCheckbox){
			// A CheckBox changes its checked state before its click listener runs, so isChecked is
			// already the new value here.
			appSettings.setSound(soundCheckbox.isChecked());
		}
	}
	public void showMoreApps()
    {
        try {
            // Any exception, such as no app handling the market: URI, is caught and nothing
            // happens.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Acme Games\"")));
        } catch (Exception e) {
        }
    }
	private void shareWithFriends() {
		try {
			String share_msg = "https://play.google.com/store/apps/details?id=com.ralverex.wordsearchnew";

			// Sends the store link as plain text through a chooser; any exception is caught and
			// ignored.
			Intent i = new Intent(Intent.ACTION_SEND);
			i.setType("text/plain");
			i.putExtra(Intent.EXTRA_TEXT, share_msg);
			startActivity(Intent.createChooser(i, "Share with your friends!"));
		} catch (Exception e) {
		}
	}
}
