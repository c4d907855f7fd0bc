/*
 * Plays the word search through MainActivity as launched from the package's launch intent under
 * Robolectric, touching real views and idling the main looper to advance the simulated clock and
 * the timer. Helpers find each slot's word in the shown grid by reading letters in all eight
 * directions, then send a down and an up touch at the centres of the end cells so the grid's touch
 * listener sees a drag. JUnit runs launch before each test, so each test starts with a fresh
 * activity and puzzle. Tests that finish a puzzle page through the two pages of six slots with
 * findAll.
 */
package com.ralverex.wordsearchnew;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ralverex.wordsearchnew.util.AppSettings;
import com.ralverex.wordsearchnew.util.IConstants;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

/** The game played through MainActivity as the launcher starts it, the player touching its views. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Matches the fragment's GRIDSIZE, so the helpers' loops cover exactly the cells the table
	 * holds.
	 */
	private static final int N = IConstants.GRIDSIZE;
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private AppSettings settings;

	@Before
	public void launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.ralverex.wordsearchnew");
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		// setup() runs the activity through create, start, resume and visible, so the fragment has
		// built and filled the grid and started the timer before any test body runs.
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		activity = controller.get();
		settings = new AppSettings(activity);
	}

	@Test
	public void startShowsPuzzleCountsTimerAndBanner() {
		assertEquals(N, grid().getChildCount());
		assertEquals(N, ((TableRow) grid().getChildAt(0)).getChildCount());
		// Each slot word must read straight somewhere in the grid, which ties the slot list to the
		// placed letters.
		for (int i = 0; i < 6; i++) {
			assertNotNull(find(slot(i).getText().toString()));
		}
		assertEquals("0", text(R.id.found_words_count_text));
		// Expects all twelve picked words to have been placed.
		assertEquals("12", text(R.id.words_count_text));
		assertTrue(text(R.id.time).startsWith("00:0"));
		// Sixty simulated seconds must roll the minutes field from 00 to 01.
		idle(60);
		assertTrue(text(R.id.time).startsWith("01:0"));
		ViewGroup banner = activity.findViewById(R.id.ad_banner_relative);
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}

	@Test
	public void findingAWordMarksItCountsAndBeeps() {
		String word = slot(0).getText().toString();
		int[] at = find(word);
		drag(at, word.length());
		assertEquals("1", text(R.id.found_words_count_text));
		assertTrue((slot(0).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
		// FOUND_COLOR lands on the drag's first cell.
		assertEquals(0xFFA5D6A7, background(at[0], at[1]));
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
	}

	@Test
	public void dragsThatSpellNoNewWordChangeNothing() {
		settings.setSound(false);
		String word = slot(0).getText().toString();
		int[] at = find(word);
		drag(at, word.length() - 1);
		// From (0,0) to (1,2) is not straight: steps = max(1, 2) = 2, and 0 + 2 * 1 != 1, so
		// checkDrag returns before reading letters.
		drag(new int[] { 0, 0, 1, 2 }, 2);
		assertEquals("0", text(R.id.found_words_count_text));
		drag(at, word.length());
		// Dragging an already found word again matches nothing, so the count stays at 1.
		drag(at, word.length());
		assertEquals("1", text(R.id.found_words_count_text));
		assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());
	}

	@Test
	public void finishingFirstTimeSavesNameAndBestTime() {
		idle(5);
		findAll();
		// The clock moves only when the looper is idled, so reading elapsed time right after
		// findAll gives the exact value the activity stores.
		long finish = SystemClock.elapsedRealtime() - ((Chronometer) activity.findViewById(R.id.time)).getBase();
		String stopped = text(R.id.time);
		assertFalse(activity.getControl().isGameRunning());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You have scored best time!", shadowOf(dialog).getTitle().toString());
		((EditText) dialog.findViewById(R.id.editTextSecond)).setText("Ann");
		save(dialog);
		assertEquals("Best score saved.", ShadowToast.getTextOfLatestToast());
		assertEquals("Ann", settings.getName());
		// The stored best time equals the timer's elapsed milliseconds at the finish.
		assertEquals(finish, settings.getBestTime());
		idle(3);
		// Three more seconds must not change the shown time, because finishing stops the timer.
		assertEquals(stopped, text(R.id.time));
	}

	@Test
	public void bestTimeLeavesOutTimeAwayLikeTheTimer() {
		idle(5);
		controller.pause();
		idle(60);
		controller.resume();
		idle(2);
		findAll();
		save(ShadowAlertDialog.getLatestAlertDialog());
		long shown = seconds(text(R.id.time)) * 1000L;
		// Five seconds, then two seconds after the sixty away, shows 00:07, so the best time must
		// fall between 7000 and 8999 ms.
		assertTrue(settings.getBestTime() >= shown && settings.getBestTime() < shown + 2000);
	}

	@Test
	public void slowerFinishShowsNoDialogAndBetterOneNamesTheBeaten() {
		settings.setName("Ann");
		settings.setBestTime(4000);
		// Five seconds is slower than the stored 4000 ms, so no dialog appears; the second puzzle,
		// solved after two seconds, beats it.
		idle(5);
		findAll();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		click(R.id.new_img);
		idle(2);
		findAll();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You have scored best time and beaten Ann!", shadowOf(dialog).getTitle().toString());
		assertEquals("Previous Score:00:00:04:4000",
				((TextView) dialog.findViewById(R.id.prevScore)).getText().toString());
		((EditText) dialog.findViewById(R.id.editTextSecond)).setText("  ");
		save(dialog);
		assertEquals("Name not defined.", ShadowToast.getTextOfLatestToast());
		assertEquals(4000, settings.getBestTime());
	}

	@Test
	public void newPuzzleResetsGridCountsTimerAndRequestsInterstitial() {
		String word = slot(0).getText().toString();
		drag(find(word), word.length());
		// A found word and a running clock make sure the reset below really clears the count, the
		// strike-through and the timer.
		idle(2);
		String before = letters();
		click(R.id.new_img);
		// A fresh random grid matching all of the old letters is treated as impossible here.
		assertNotEquals(before, letters());
		assertEquals("0", text(R.id.found_words_count_text));
		assertEquals("12", text(R.id.words_count_text));
		assertEquals(0, slot(0).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG);
		assertEquals("00:00", text(R.id.time));
		assertNotNull(ReflectionHelpers.getField(activity, "interstitial"));
	}

	@Test
	public void recreatedScreenPlaysOnTheShownGrid() {
		// After recreation the buttons must act on the fragment that is actually attached and
		// shown.
		activity = controller.recreate().get();
		assertTrue(activity.getControl().isAdded());
		String before = letters();
		click(R.id.new_img);
		assertNotEquals(before, letters());
		// With nothing found, the hint goes to the first word, which slot 0 shows on page 0.
		click(R.id.hint_img);
		int[] at = find(slot(0).getText().toString());
		assertEquals(0xFFFFEB3B, background(at[0], at[1]));
	}

	@Test
	public void hintMarksFirstLetterOfAWordNotFound() {
		click(R.id.hint_img);
		int hinted = 0;
		for (int r = 0; r < N; r++) {
			for (int c = 0; c < N; c++) {
				if (background(r, c) == 0xFFFFEB3B) {
					hinted++;
					// The single hinted cell must begin a straight reading of that word.
					assertNotNull(readsFrom(r, c, slot(0).getText().toString()));
				}
			}
		}
		assertEquals(1, hinted);
	}

	@Test
	public void prevAndNextPageTheWordListWithinItsEnds() {
		String first = slot(0).getText().toString();
		drag(find(first), first.length());
		// On page 0, prev leaves the page unchanged.
		click(R.id.prev);
		assertEquals(first, slot(0).getText().toString());
		click(R.id.next);
		String seventh = slot(0).getText().toString();
		assertNotEquals(first, seventh);
		// At page 6, 6 + 6 is not below 12, so next stays put.
		click(R.id.next);
		assertEquals(seventh, slot(0).getText().toString());
		click(R.id.prev);
		assertEquals(first, slot(0).getText().toString());
		// Strike-through comes back after paging because showWords reads the found flags again.
		assertTrue((slot(0).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
	}

	@Test
	public void soundToggleIsStoredAndKeptAfterRestart() {
		click(R.id.sound_img);
		assertEquals("no", sound().getTag());
		assertEquals(R.drawable.sound_off, shadowOf(sound().getDrawable()).getCreatedFromResId());
		assertFalse(settings.isSound());
		controller.pause().stop().destroy();
		// Built without the intent and after the first activity is destroyed, this activity can
		// only get "no" from the stored setting.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("no", sound().getTag());
	}

	@Test
	public void pauseFreezesTimerAndKeepsPuzzle() {
		idle(2);
		String puzzle = letters();
		controller.pause();
		String paused = text(R.id.time);
		idle(5);
		assertEquals(paused, text(R.id.time));
		controller.resume();
		idle(2);
		// it counts on from the frozen time, leaving out the five seconds away
		int counted = seconds(text(R.id.time)) - seconds(paused);
		assertTrue(counted >= 1 && counted <= 2);
		assertEquals(puzzle, letters());
	}

	@Test
	public void settingsScreenStoresSoundSharesAndGoesBack() {
		click(R.id.settings_img);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		controller.pause();
		// Built from the very intent MainActivity started, as the system would.
		SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
		assertTrue(((ViewGroup) screen.findViewById(R.id.addbanner)).getChildAt(0) instanceof AdView);
		CheckBox box = screen.findViewById(R.id.soundCheckbox);
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(settings.isSound());
		screen.findViewById(R.id.settingShare).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(IConstants.GOOGLE_SHAREURL, share.getStringExtra(Intent.EXTRA_TEXT));
		screen.findViewById(R.id.settingSeeMore).performClick();
		assertEquals("market", shadowOf(screen).getNextStartedActivity().getData().getScheme());
		screen.findViewById(R.id.backImg).performClick();
		assertTrue(screen.isFinishing());
		// Resuming must read the sound setting that the settings screen changed.
		controller.resume();
		assertEquals("no", sound().getTag());
	}

	@Test
	public void newGridAnimatesItsRowsInGroups() {
		click(R.id.new_img);
		TableLayout grid = grid();
		// Drawing runs dispatchDraw, where a ViewGroup hands out its layout animation, so each row
		// gets an Animation with its start offset.
		grid.draw(new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888)));
		assertTrue(grid.getLayoutAnimation() instanceof WordsearchLayoutAnimationController);
		long group2 = grid.getChildAt(0).getAnimation().getStartOffset();
		assertEquals(group2, grid.getChildAt(1).getAnimation().getStartOffset());
		assertTrue(grid.getChildAt(2).getAnimation().getStartOffset() > group2);
		// Rows 0, 1 and the last row share a start offset, while row 2 starts later.
		assertEquals(group2, grid.getChildAt(N - 1).getAnimation().getStartOffset());
	}

	private void findAll() {
		// Two pages of six slots cover all twelve words; the second next click changes nothing.
		for (int page = 0; page < 2; page++) {
			for (int i = 0; i < 6; i++) {
				String word = slot(i).getText().toString();
				drag(find(word), word.length());
			}
			click(R.id.next);
		}
	}

	/** Row, column and direction of a place where the grid shows the word. */
	private int[] find(String word) {
		// Scans row by row and returns the first cell from which the word reads.
		for (int r = 0; r < N; r++) {
			for (int c = 0; c < N; c++) {
				int[] d = readsFrom(r, c, word);
				if (d != null) {
					return new int[] { r, c, d[0], d[1] };
				}
			}
		}
		return null;
	}

	private int[] readsFrom(int r, int c, String word) {
		// The loop condition skips the (0,0) pair, so a reading that never moves cannot count as a
		// match.
		for (int dr = -1; dr <= 1; dr++) {
			for (int dc = -1; dc <= 1; dc++) {
				int i = 0;
				while (i < word.length() && (dr != 0 || dc != 0) && letter(r + i * dr, c + i * dc) == word.charAt(i)) {
					i++;
				}
				if (i == word.length()) {
					return new int[] { dr, dc };
				}
			}
		}
		return null;
	}

	/** Drags from the cell at (at[0], at[1]) across length cells in direction (at[2], at[3]). */
	private void drag(int[] at, int length) {
		// A five-letter word at (2,3) with direction (1,1) ends at (2 + 4, 3 + 4) = (6,7).
		touch(MotionEvent.ACTION_DOWN, at[0], at[1]);
		touch(MotionEvent.ACTION_UP, at[0] + (length - 1) * at[2], at[1] + (length - 1) * at[3]);
	}

	private void touch(int action, int r, int c) {
		View row = grid().getChildAt(r);
		View cell = ((TableRow) row).getChildAt(c);
		// x comes from the cell's bounds within its row and y from the row's bounds within the
		// table, the same frames cellAt compares against.
		grid().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (cell.getLeft() + cell.getRight()) / 2f,
				(row.getTop() + row.getBottom()) / 2f, 0));
	}

	private char letter(int r, int c) {
		// Off-grid cells read as 0, which never equals a letter, so readsFrom stops at the edges
		// instead of throwing.
		return r < 0 || r >= N || c < 0 || c >= N ? 0 : cell(r, c).getText().charAt(0);
	}

	private String letters() {
		StringBuilder all = new StringBuilder();
		for (int r = 0; r < N; r++) {
			for (int c = 0; c < N; c++) {
				all.append(letter(r, c));
			}
		}
		return all.toString();
	}

	private int background(int r, int c) {
		return ((ColorDrawable) cell(r, c).getBackground()).getColor();
	}

	private TextView cell(int r, int c) {
		return (TextView) ((TableRow) grid().getChildAt(r)).getChildAt(c);
	}

	private TableLayout grid() {
		View view = ((ViewGroup) activity.findViewById(R.id.gridTable)).getChildAt(0);
		// The table may sit directly in gridTable or one level deeper inside a wrapper, so both
		// layouts are accepted.
		return (TableLayout) (view instanceof TableLayout ? view : ((ViewGroup) view).getChildAt(0));
	}

	private TextView slot(int i) {
		int[] ids = { R.id.word_text1, R.id.word_text2, R.id.word_text3, R.id.word_text4, R.id.word_text5,
				R.id.word_text6 };
		return activity.findViewById(ids[i]);
	}

	private ImageView sound() {
		return activity.findViewById(R.id.sound_img);
	}

	private int seconds(String time) {
		// Reads the seconds of an MM:SS display and ignores the minutes, so it is used only while
		// the timer stays below a minute.
		return Integer.parseInt(time.substring(3));
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private void save(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work that the save button posts, such as the toast, before the test checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void idle(int seconds) {
		// Moves the simulated clock forward and runs every task that comes due on the way, which
		// is what ticks the chronometer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}
}
