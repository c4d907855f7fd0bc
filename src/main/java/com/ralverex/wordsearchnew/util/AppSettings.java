/*
 * Wraps the app's default shared preferences to store the player name, best time and sound flag;
 * every setter commits synchronously, so a getter called right after it sees the new value.
 */
package com.ralverex.wordsearchnew.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppSettings {

	private Context _context;
	private SharedPreferences _prefs;
	private final String SOUND = "sound";
	private final String TIME = "time";
	private final String NAME = "name";
	
	public AppSettings(Context context) {
		this._context = context;
		this._prefs = PreferenceManager.getDefaultSharedPreferences(_context);
	}

	public String getName() {
		// Until a name is saved, "Computer" is returned.
		return _prefs.getString(NAME, "Computer");
	}

	public void setName(String name) {
		_prefs.edit().putString(NAME, name).commit();
	}
	
	public long getBestTime() {
		// Before any time is saved this returns 0, which cannot be told apart from a stored 0.
		return _prefs.getLong(TIME, 0);
	}

	public void setBestTime(long bestTime) {
		_prefs.edit().putLong(TIME, bestTime).commit();
	}

	public Boolean isSound() {
		// Sound counts as on until it is explicitly saved as off.
		return _prefs.getBoolean(SOUND, true);
	}

	public void setSound(Boolean b) {
		_prefs.edit().putBoolean(SOUND, b).commit();
	}
}
