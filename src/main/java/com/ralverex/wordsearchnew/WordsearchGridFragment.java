package com.ralverex.wordsearchnew;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.ralverex.wordsearchnew.util.AppSettings;
import com.ralverex.wordsearchnew.util.IConstants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The letter grid and the game on it: makes each puzzle, follows the player's drags, marks the
 * found words in the grid and in the six word slots, and reports the finish to MainActivity.
 */
public class WordsearchGridFragment extends Fragment implements OnTouchListener, OnClickListener {

	private static final int GRIDSIZE = IConstants.GRIDSIZE;
	private static final int WORDS_PER_PUZZLE = 12;
	// across, down and both diagonals, each either way
	private static final int[][] DIRECTIONS = { { 0, 1 }, { 1, 0 }, { 1, 1 }, { 1, -1 },
			{ 0, -1 }, { -1, 0 }, { -1, -1 }, { -1, 1 } };
	private static final int FOUND_COLOR = 0xFFA5D6A7;
	private static final int HINT_COLOR = 0xFFFFEB3B;

	private TextView[] textViews;
	private TextView foundWordsText;
	private TextView totalWordsText;
	private Button prevBtn;
	private Button nextBtn;
	private Context context;
	private MainActivity mainActivity;

	private final Random random = new Random();
	private TableLayout table;
	private final TextView[][] cells = new TextView[GRIDSIZE][GRIDSIZE];
	private ToneGenerator toneGenerator;
	private final List<String> words = new ArrayList<String>();
	// row and column of each word's first letter, for hints
	private final List<int[]> starts = new ArrayList<int[]>();
	private boolean[] found;
	private int foundCount;
	// index of the word shown in the first slot
	private int page;
	private boolean gameRunning = false;
	private int[] dragStart;

	public void setTextViews(TextView[] textViews) {
		this.textViews = textViews;
	}

	public void setFoundWordsText(TextView foundWordsText) {
		this.foundWordsText = foundWordsText;
	}

	public void setTotalWordsText(TextView totalWordsText) {
		this.totalWordsText = totalWordsText;
	}

	public void setPrevBtn(Button prevBtn) {
		this.prevBtn = prevBtn;
	}

	public void setNextBtn(Button nextBtn) {
		this.nextBtn = nextBtn;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		table = new TableLayout(context);
		table.setStretchAllColumns(true);
		table.setBackgroundColor(Color.WHITE);
		for (int r = 0; r < GRIDSIZE; r++) {
			TableRow row = new TableRow(context);
			for (int c = 0; c < GRIDSIZE; c++) {
				cells[r][c] = new TextView(context);
				cells[r][c].setGravity(Gravity.CENTER);
				cells[r][c].setTextColor(Color.BLACK);
				cells[r][c].setTextSize(16);
				row.addView(cells[r][c]);
			}
			table.addView(row, new TableLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		}
		// The rows are the animated children: the controller's group table holds only 64 entries.
		table.setLayoutAnimation(new WordsearchLayoutAnimationController(
				AnimationUtils.loadAnimation(context, android.R.anim.fade_in)));
		table.setOnTouchListener(this);
		prevBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
		newSearch();
		mainActivity.start();
		return table;
	}

	/**
	 * A fresh puzzle: words picked at random and placed in straight lines, crossing only where
	 * their letters agree, the other cells filled with random letters.
	 */
	public void newSearch() {
		List<String> pool = new ArrayList<String>(Arrays.asList(context.getResources()
				.getStringArray(R.array.words)));
		Collections.shuffle(pool, random);
		char[][] grid = new char[GRIDSIZE][GRIDSIZE];
		words.clear();
		starts.clear();
		for (String word : pool) {
			if (words.size() == WORDS_PER_PUZZLE) {
				break;
			}
			int[] start = place(grid, word);
			if (start != null) {
				words.add(word);
				starts.add(start);
			}
		}
		for (int r = 0; r < GRIDSIZE; r++) {
			for (int c = 0; c < GRIDSIZE; c++) {
				if (grid[r][c] == 0) {
					grid[r][c] = (char) ('A' + random.nextInt(26));
				}
				cells[r][c].setText(String.valueOf(grid[r][c]));
				cells[r][c].setBackgroundColor(Color.TRANSPARENT);
			}
		}
		found = new boolean[words.size()];
		foundCount = 0;
		page = 0;
		dragStart = null;
		gameRunning = true;
		foundWordsText.setText("0");
		totalWordsText.setText(String.valueOf(words.size()));
		showWords();
		table.startLayoutAnimation();
	}

	/** Returns the row and column of the word's first letter, or null when no try fits it. */
	private int[] place(char[][] grid, String word) {
		for (int attempt = 0; attempt < 100; attempt++) {
			int[] d = DIRECTIONS[random.nextInt(DIRECTIONS.length)];
			int r = random.nextInt(GRIDSIZE);
			int c = random.nextInt(GRIDSIZE);
			int endRow = r + (word.length() - 1) * d[0];
			int endCol = c + (word.length() - 1) * d[1];
			if (endRow < 0 || endRow >= GRIDSIZE || endCol < 0 || endCol >= GRIDSIZE) {
				continue;
			}
			boolean fits = true;
			for (int i = 0; i < word.length(); i++) {
				char letter = grid[r + i * d[0]][c + i * d[1]];
				fits &= letter == 0 || letter == word.charAt(i);
			}
			if (fits) {
				for (int i = 0; i < word.length(); i++) {
					grid[r + i * d[0]][c + i * d[1]] = word.charAt(i);
				}
				return new int[] { r, c };
			}
		}
		return null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			dragStart = cellAt(event.getX(), event.getY());
		} else if (event.getAction() == MotionEvent.ACTION_UP && dragStart != null) {
			int[] dragEnd = cellAt(event.getX(), event.getY());
			if (dragEnd != null) {
				checkDrag(dragStart, dragEnd);
			}
			dragStart = null;
		}
		return true;
	}

	/** Row and column of the cell under a point of the table, or null outside the grid. */
	private int[] cellAt(float x, float y) {
		for (int r = 0; r < GRIDSIZE; r++) {
			View row = table.getChildAt(r);
			if (y < row.getTop() || y >= row.getBottom()) {
				continue;
			}
			for (int c = 0; c < GRIDSIZE; c++) {
				if (x >= cells[r][c].getLeft() && x < cells[r][c].getRight()) {
					return new int[] { r, c };
				}
			}
		}
		return null;
	}

	/** A straight drag whose letters spell a word not yet found, read either way, finds it. */
	private void checkDrag(int[] from, int[] to) {
		int dr = Integer.signum(to[0] - from[0]);
		int dc = Integer.signum(to[1] - from[1]);
		int steps = Math.max(Math.abs(to[0] - from[0]), Math.abs(to[1] - from[1]));
		if (from[0] + steps * dr != to[0] || from[1] + steps * dc != to[1]) {
			return;
		}
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i <= steps; i++) {
			letters.append(cells[from[0] + i * dr][from[1] + i * dc].getText());
		}
		String dragged = letters.toString();
		String reversed = letters.reverse().toString();
		for (int w = 0; w < words.size(); w++) {
			if (!found[w] && (words.get(w).equals(dragged) || words.get(w).equals(reversed))) {
				found[w] = true;
				foundCount++;
				for (int i = 0; i <= steps; i++) {
					cells[from[0] + i * dr][from[1] + i * dc].setBackgroundColor(FOUND_COLOR);
				}
				foundWordsText.setText(String.valueOf(foundCount));
				showWords();
				if (new AppSettings(context).isSound()) {
					toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
				}
				if (foundCount == words.size()) {
					gameRunning = false;
					mainActivity.stopTimer();
					mainActivity.setTime();
				}
				return;
			}
		}
	}

	/** Fills the six slots from the current page; found words are struck through. */
	private void showWords() {
		for (int i = 0; i < textViews.length; i++) {
			int w = page + i;
			textViews[i].setText(w < words.size() ? words.get(w) : "");
			int flags = textViews[i].getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG;
			textViews[i].setPaintFlags(w < words.size() && found[w] ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == nextBtn && page + textViews.length < words.size()) {
			page += textViews.length;
		} else if (v == prevBtn && page > 0) {
			page -= textViews.length;
		}
		showWords();
	}

	/** Marks the first letter of the first word not yet found. */
	public void showHint() {
		for (int w = 0; w < words.size(); w++) {
			if (!found[w]) {
				cells[starts.get(w)[0]][starts.get(w)[1]].setBackgroundColor(HINT_COLOR);
				return;
			}
		}
	}

	/** Called when MainActivity pauses: a drag in progress is dropped, the puzzle is kept. */
	public void timePause() {
		dragStart = null;
	}

	public boolean isGameRunning() {
		return gameRunning;
	}
}
