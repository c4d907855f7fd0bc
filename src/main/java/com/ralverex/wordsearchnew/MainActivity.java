/*
 * Hosts the word-search grid fragment and passes it the word labels, the found and total counters
 * and the prev/next buttons. It keeps a chronometer shown as mm:ss and routes toolbar taps to the
 * fragment (new puzzle, hint), the sound setting or the settings screen. It loads a banner ad, and
 * loads an interstitial on each new puzzle. When setTime is called, the elapsed time is compared
 * with the best time stored in AppSettings, and a dialog offers to save the player's name. The
 * tick listener, onPause and setTime share the resume flag and elapsedTime, so time spent paused
 * is left out of the count.
 */
package com.ralverex.wordsearchnew;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ralverex.wordsearchnew.util.AppSettings;

import java.util.Locale;

/**
 * Both the chronometer display and setTime read the resume and elapsedTime fields below.
 */
public class MainActivity extends FragmentActivity implements OnClickListener {

	private TextView word_text1;
	private TextView word_text2;
	private TextView word_text3;
	private TextView word_text4;
	private TextView word_text5;
	private TextView word_text6;

	// controller for the grid and the word game logic
	WordsearchGridFragment control = null;
	/**
	 * Passed to the grid fragment, which keeps the found-word count in it.
	 */
	private TextView foundWordsText;
	private TextView totalWordsText;
	private ImageView new_img;
	private ImageView hint_img;
	private ImageView settings_img;
	private ImageView sound_img;
    private SharedPreferences prefs = null;
    private String bestTime = "";
	/**
	 * Raw milliseconds of the new best, held until the player presses SAVE.
	 */
	private long bestTimeMillis = 0;
	/**
	 * Stored best time in the same format as bestTime, shown in the save dialog beside the new
	 * one.
	 */
	private String previousScore;

	private Chronometer time;
	
	/**
	 * While running, the realtime of the last tick; after a pause, a counter that each tick moves
	 * on by 1000 ms.
	 */
	long elapsedTime = 0;
	/**
	 * Last mm:ss text shown, which stopTimer shows again.
	 */
	String currentTime = "";
	long startTime = SystemClock.elapsedRealtime();
	/**
	 * Set by onPause and cleared by startTimer; when true the display counts from elapsedTime
	 * instead of the live clock.
	 */
	Boolean resume = false;
	

	/** AdMob **/
	private AdRequest adRequest;
	private RelativeLayout adBannerRelative;
	private AdView adView;
	private Button prevBtn;
	private Button nextBtn;
	private AppSettings appSettings;
	private InterstitialAd interstitial;
	private AlertDialog customPromptDialog;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wordsearch_main);
		// text views to show the words
		word_text1 = (TextView) this.findViewById(R.id.word_text1);
		word_text2 = (TextView) this.findViewById(R.id.word_text2);
		word_text3 = (TextView) this.findViewById(R.id.word_text3);
		word_text4 = (TextView) this.findViewById(R.id.word_text4);
		word_text5 = (TextView) this.findViewById(R.id.word_text5);
		word_text6 = (TextView) this.findViewById(R.id.word_text6);
		word_text1.setText("");
		word_text2.setText("");
		word_text3.setText("");
		word_text4.setText("");
		word_text5.setText("");
		word_text6.setText("");

		// textviews for found word count and total words count
		foundWordsText = (TextView) this
				.findViewById(R.id.found_words_count_text);
		totalWordsText = (TextView) this
				.findViewById(R.id.words_count_text);
		prevBtn = (Button)this.findViewById(R.id.prev);
		nextBtn = (Button)this.findViewById(R.id.next);
		TextView wordTexts[] = { word_text1, word_text2, word_text3, word_text4, word_text5, word_text6 };
		
		// After recreation the fragment manager has restored the grid, so that one gets the views.
		control = savedInstanceState == null ? new WordsearchGridFragment()
				: (WordsearchGridFragment) getSupportFragmentManager().findFragmentById(R.id.gridTable);
		// These setters run on every creation, including recreation, so the fragment always gets
		// this activity's new views and buttons.
		control.setTextViews(wordTexts);
		control.setFoundWordsText(foundWordsText);
		control.setTotalWordsText(totalWordsText);
		control.setPrevBtn(prevBtn);
		control.setNextBtn(nextBtn);
		
		// context and parent activity used within the gui
		control.setContext(getApplicationContext());
		control.setMainActivity(this);
		initialize();
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The fragment is added only on first creation; after recreation the manager has already
		// restored it, and adding it again would give a second grid.
		if (savedInstanceState == null) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
		    ft.add(R.id.gridTable, control).commit();
		}
	}
	public WordsearchGridFragment getControl(){
		return control;
	}

	private void initialize() {
		
		// Keeps the screen on while this activity's window is shown, so it doesn't dim during a
		// game.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		showAdmobAdvertisement();
		
		appSettings = new AppSettings(getApplicationContext());
		
		new_img = (ImageView) findViewById(R.id.new_img);
		hint_img = (ImageView) findViewById(R.id.hint_img);
		settings_img = (ImageView) findViewById(R.id.settings_img);
		sound_img = (ImageView) findViewById(R.id.sound_img);
		new_img.setOnClickListener(this);
		hint_img.setOnClickListener(this);
		settings_img.setOnClickListener(this);
		sound_img.setOnClickListener(this);

		time = (Chronometer) findViewById(R.id.time);
		time.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chrono) {
				
				// Both branches format whole minutes and seconds. Example: 83500 ms since the base
				// gives 83 s, which shows as "01:23".
				if (resume == false) {
					
					long minutes = ((SystemClock.elapsedRealtime() - time
							.getBase()) / 1000) / 60;
					long seconds = ((SystemClock.elapsedRealtime() - time
							.getBase()) / 1000) % 60;
					
					String minute = String.valueOf(minutes);
					String second = String.valueOf(seconds);
					
					// Pads to two digits so the display stays mm:ss.
					if(minutes<10){
						minute = "0"+minute;
					}
					if(seconds<10){
						second = "0"+second;
					}
					
					currentTime = minute + ":" + second;
			        chrono.setText(currentTime);

					// Records the realtime of this tick, so after a pause the count carries on
					// from the last value shown.
					elapsedTime = SystemClock.elapsedRealtime();
					
				} else {
					// After a pause the base is not moved, so the live clock would include the
					// paused gap; counting from elapsedTime leaves it out.
					long minutes = ((elapsedTime - time
							.getBase()) / 1000) / 60;
					long seconds = ((elapsedTime - time
							.getBase()) / 1000) % 60;

					String minute = String.valueOf(minutes);
					String second = String.valueOf(seconds);
					
					if(minutes<10){
						minute = "0"+minute;
					}
					if(seconds<10){
						second = "0"+second;
					}
					
					currentTime = minute + ":" + second;
			        chrono.setText(currentTime);
					
					// Adds one second per tick instead of reading the clock.
					elapsedTime += 1000;
				}
			}
		});
	}

	/**
	 * Clears resume so the listener reads the live clock again, and moves the base to now so the
	 * display counts from zero.
	 */
	private void startTimer() {
		time.stop();
		time.setText("00:00");
		resume = false;
		time.setBase(SystemClock.elapsedRealtime());
		time.start();
	}
	public void start(){
		startTimer();
	}
	
	/**
	 * Shows currentTime again after stopping, so the display keeps the value of the last tick.
	 */
	public void stopTimer(){
		time.stop();
		time.setText(currentTime);
	}

	private void showAdmobAdvertisement() {
		adBannerRelative = (RelativeLayout) findViewById(R.id.ad_banner_relative);
		adRequest = new AdRequest.Builder().build();
		loadAd();

	}

	private void loadAd() {

		adView = new AdView(this);

		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(getString(R.string.admobpublisherID));
		// A new AdView is made on each call; clearing the container first leaves exactly one
		// banner in it.
		adBannerRelative.removeAllViews();
		adBannerRelative.addView(adView);
		adView.loadAd(adRequest);
	}

	@Override
	public void onClick(View v) {
		// A new puzzle resets the grid, restarts the timer from zero and requests an interstitial,
		// which shows itself once it has loaded.
		if (v == new_img) { // new puzzle
			control.newSearch();
			time.stop();
			startTimer();
			loadInterstitialAd();

		} else if (v == sound_img) {
			// The tag holds "yes" or "no". onResume sets it, and each tap flips the icon, the tag
			// and the stored setting together.
			String tag = (String) sound_img.getTag();
			if (tag.equals("yes")) {
				sound_img.setImageResource(R.drawable.sound_off);
				sound_img.setTag("no");
				appSettings.setSound(false);
			} else {
				sound_img.setImageResource(R.drawable.sound_on);
				sound_img.setTag("yes");
				appSettings.setSound(true);
			}
		} else if (v == settings_img) {
			startActivity(new Intent(this, SettingsActivity.class));
		}
		else if(v==hint_img){
			control.showHint();
		}
	}
	
	@Override
	protected void onPause()
	{
	    super.onPause();
	    // The grid is told to pause first. Then the chronometer stops and resume is set, so later
	    // ticks count from elapsedTime.
	    control.timePause();
	    time.stop();
	    resume = true;
	}
	@Override
	protected void onStop()
	{
	    super.onStop();
	    
	    Log.e("TAG","Game Stopped");
	}

	@Override
	protected void onResume()
	{
	    super.onResume();
	    
	    // The chronometer counts on after a resume while the game runs; a finished game stays stopped.
	    if(control.isGameRunning()){//if game is already running
	    	time.start();
	    }else{
	    	Log.e("TAG","Game Running");
	    }
	    
		// Runs on every resume, so a sound change made in SettingsActivity shows on the icon when
		// the user returns.
		if(appSettings.isSound()){
			sound_img.setImageResource(R.drawable.sound_on);
			sound_img.setTag("yes");
		}
		else{
			sound_img.setImageResource(R.drawable.sound_off);
			sound_img.setTag("no");
		}
	   }
	/** Load the interstitial ad and show it once loaded **/

	public void loadInterstitialAd() {
		// Each call makes a new interstitial. It is shown only from onAdLoaded, and a failed load
		// shows nothing.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.interetialID));
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		interstitial.setAdListener(new AdListener() {

			@Override
			public void onAdLoaded() {
				showFullScreenAd();
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {

			}

		});
	}

	private void showFullScreenAd() {
		// Shows the ad only if it has finished loading.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	
 
    /**
     * Time is measured in milliseconds since the base, leaving out time paused as the display does.
     * Example: 83500 ms formats as "00:01:23:83500", the last field being total milliseconds. Hours
     * wrap at 24.
     */
    public void setTime(){
    	
    	// The stored best is formatted first, so the dialog can show it beside the new time.
    	setPreviousScore();
    	
        // After a pause, elapsedTime is used in place of the live clock, so the paused gap is left
        // out, just as on the display.
        long millisecond = (resume ? elapsedTime : SystemClock.elapsedRealtime()) - time.getBase();
        
        long seconds = millisecond/1000%60;
        
        long minute= millisecond/1000/60%60;
        
        long hour= millisecond/1000/60/60%24;
        
        bestTime = String.format(Locale.US,"%02d:%02d:%02d:%d",hour,minute,seconds,millisecond);
        
        // A stored best of 0 means none is saved yet, so any time qualifies; a time equal to the
        // stored best also qualifies. The new time is saved only if the player presses SAVE in the
        // dialog.
        if(millisecond <= appSettings.getBestTime()||appSettings.getBestTime()==0){
        	bestTimeMillis = millisecond;
        	showDialogForCustomPrompt();
           }
    	
    }
    private void setPreviousScore(){
    	
        // With no saved best this is 0, which formats as "00:00:00:0".
        long millisecond1 = appSettings.getBestTime();
        
        long seconds1 = millisecond1/1000%60;
        
        long minute1= millisecond1/1000/60%60;
        
        long hour1= millisecond1/1000/60/60%24;
        
        previousScore = String.format(Locale.US,"%02d:%02d:%02d:%d",hour1,minute1,seconds1,millisecond1);
    	 
    }
    public void showMoreApps()
    {
        // Opens a store search through a market: URI. Any exception, such as
        // ActivityNotFoundException when no app handles the URI, is caught and nothing happens.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Acme Games\"")));
        } catch (Exception e) {
        }
    }
    private  void showDialogForCustomPrompt() {
		    LayoutInflater adbInflater = LayoutInflater.from(this);
		    View inflatedLayout = adbInflater.inflate(R.layout.dialog_custom_prompt, null);
		      
		    final EditText nameEdit = (EditText) inflatedLayout.findViewById(R.id.editTextSecond);
		    // The name field starts with a default value the player can edit.
		    nameEdit.setText("Computer");
		    
		    TextView bestScore = (TextView)inflatedLayout.findViewById(R.id.bestScoreText);
		    bestScore.setText("Best Score:"+bestTime);
		    
		    TextView prevScore = (TextView)inflatedLayout.findViewById(R.id.prevScore);
		    String prompt;
		    
		    // The previous score and the stored name are shown only when a best time has been
		    // saved before.
		    if(appSettings.getBestTime()!=0){
		    	prevScore.setText("Previous Score:"+previousScore);
		    	prompt = "You have scored best time and beaten "+appSettings.getName()+"!";
		    }
		    else{
		    	 prompt = "You have scored best time!";
		    }
		    
		   customPromptDialog = new AlertDialog.Builder(this).setTitle(prompt)
		      .setView(inflatedLayout)
		      .setPositiveButton("SAVE", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	                        
	            	// A name that is blank after trimming is not saved; only a Toast is shown.
	            	if(nameEdit.getText().toString().trim().length()==0){
	            		Toast.makeText(getApplicationContext(), "Name not defined.", Toast.LENGTH_LONG).show();
	            	}
	            	else{
	            		appSettings.setName(nameEdit.getText().toString().trim());
	            		// Saves the milliseconds captured in setTime, not the formatted text.
	            		appSettings.setBestTime(bestTimeMillis);
	            		Toast.makeText(getApplicationContext(), "Best score saved.", Toast.LENGTH_LONG).show();
	            		customPromptDialog.dismiss();
	            	}
	            }
		    })
		    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int whichButton) {

		        	// Cancel closes the dialog and leaves the stored name and best time unchanged.
		        	customPromptDialog.dismiss();   
		        }
		    }).create();
		    customPromptDialog.show();
		}
	}
