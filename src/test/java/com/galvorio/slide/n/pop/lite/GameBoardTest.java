/*
 * Drives the game board under Robolectric. savedBoard writes a board, clock and level into the
 * SimpleGameObject singleton, and the menu's Start or Resume button then opens GameMainActivity.
 * From there, touch, seconds and press make moves, run the simulated clock and answer dialogs.
 * Checks read the board back through its views, mBlockColors and mEmptyBlock, the sounds recorded
 * on the static SoundPool, and the values written to shared preferences. The singleton carries the
 * game from menu to board, so each test sets it up before clicking the button that opens the
 * board.
 */
package com.galvorio.slide.n.pop.lite;

import static com.galvorio.slide.n.pop.lite.MainMenuTest.click;
import static com.galvorio.slide.n.pop.lite.MainMenuTest.open;
import static com.galvorio.slide.n.pop.lite.MainMenuTest.openStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameBoardTest {

	/**
	 * Colour index 3, inside the 0 to 5 range the board uses; in the base pattern it lands on
	 * cells such as 3 (row 0, column 3) and 9 (row 1, column 1).
	 */
	static final int RED = 3;
	/** Cells 0 to 2 and 4 red around the empty cell 3: touching 4 makes a row of four. */
	static final int[] RED_ROW = {0, RED, 1, RED, 2, RED, 4, RED};

	/**
	 * Opens the menu on a running game at level 1 with 60 seconds left, held in SimpleGameObject as
	 * a saved game is: cell i has colour (2 * row + column) % 6, so no three neighbours match, but
	 * for the given cell, colour pairs.
	 */
	static MainSlidePop savedBoard(int emptyCell, int... cellColourPairs) {
		MainSlidePop menu = MainMenuTest.launchMenu();
		SimpleGameObject state = SimpleGameObject.getInstance();
		state.startGame();
		for (int i = 0; i < SimpleGameObject.MAX_GAME_BLOCKS; i++) {
			// Across a row the colour rises by 1 and down a column by 2, mod 6, so no two
			// neighbours share a colour: cell 8 (row 1, column 0) gets 2 and cell 9 gets 3.
			state.setBlockColors((2 * (i / 8) + i % 8) % 6, i);
		}
		// Pairs are read as cell then colour, so {4, RED} paints cell 4 red; a later pair for the
		// same cell wins.
		for (int i = 0; i < cellColourPairs.length; i += 2) {
			state.setBlockColors(cellColourPairs[i + 1], cellColourPairs[i]);
		}
		// Set after the pairs so it overrides any pair naming this cell, and written both as a
		// colour and as the empty index so the two agree.
		state.setBlockColors(SimpleGameObject.EMPTY_BLOCK_COLOR, emptyCell);
		state.setEmptyBlock(emptyCell);
		state.setTimeRemain(60);
		return menu;
	}

	static void touch(Activity game, int cell) {
		// A single ACTION_DOWN at the view's origin is all the board needs to act on a cell; no
		// ACTION_UP follows.
		cell(game, cell).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
	}

	static ImageView cell(Activity game, int cell) {
		// Cell ids are found by name, mImgView0, mImgView1 and so on; getIdentifier gives 0 for a
		// name the layout lacks.
		return game.findViewById(game.getResources().getIdentifier("mImgView" + cell, "id", game.getPackageName()));
	}

	/** The drawable that a cell shows. */
	static int shown(Activity game, int cell) {
		// The Robolectric shadow remembers the resource a drawable was made from, so the result
		// compares directly with R.drawable ids.
		return shadowOf(cell(game, cell).getDrawable()).getCreatedFromResId();
	}

	static String text(Activity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	static int progress(Activity game) {
		return ((ProgressBar) game.findViewById(R.id.mLevelProgress)).getProgress();
	}

	static void seconds(int n) {
		// Moves the main looper's clock forward and runs every task that falls due, which is how
		// the board's countdown ticks in a test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
	}

	static boolean played(int rawId) {
		// The pool is read from GameMainActivity's static field by reflection; its shadow reports
		// any resource played since it was made, not only the latest one.
		return shadowOf((SoundPool) ReflectionHelpers.getStaticField(GameMainActivity.class, "sounds"))
				.wasResourcePlayed(rawId);
	}

	static SharedPreferences saved(Activity activity) {
		// The file name and mode 0 (private) under which the game keeps its saved state; the tests
		// read keys such as HIGH_SCORE and GAME_RUNNING from it.
		return activity.getSharedPreferences("GOLDSTAR_SLIDE_N_POP", 0);
	}

	static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idling runs the work the click posts, such as a new level's set-up, before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startEndsRunningGameAndOpensLevelOneWithRunningClock() {
		// A game already running at level 2 with points, which Start must discard.
		MainSlidePop menu = savedBoard(3);
		SimpleGameObject.getInstance().startNewLevel();
		SimpleGameObject.getInstance().addBurst(10);

		GameMainActivity game = open(menu, R.id.mStartBut, GameMainActivity.class);
		assertEquals("1", text(game, R.id.mTextViewLevel));
		assertEquals("0", text(game, R.id.mTextViewScore));
		// The clock already reads one second below 60 as the board opens, then loses one per
		// simulated second.
		assertEquals("0:59", text(game, R.id.mTextViewTimer));
		assertEquals(0, progress(game));
		int empty = 0;
		// The one cell drawn with sqblue40 is the empty cell; every other cell must hold a colour
		// from 0 to 5.
		for (int i = 0; i < SimpleGameObject.MAX_GAME_BLOCKS; i++) {
			if (shown(game, i) == R.drawable.sqblue40) {
				empty++;
			} else {
				assertTrue(game.mBlockColors[i] >= 0 && game.mBlockColors[i] < 6);
			}
		}
		assertEquals(1, empty);

		seconds(1);
		assertEquals("0:58", text(game, R.id.mTextViewTimer));
		seconds(2);
		assertEquals("0:56", text(game, R.id.mTextViewTimer));
	}

	@Test
	public void slideIntoEmptyCellPopsRowOfFourAndScores() {
		// Resume, not Start, so the prepared board is kept.
		GameMainActivity game = open(savedBoard(3, RED_ROW), R.id.mResumeBut, GameMainActivity.class);
		touch(game, 4);

		// Four blocks popped score 13; progress is score times 100 over level 1's target of 75, so
		// 1300 / 75 = 17 after integer division.
		assertEquals("13", text(game, R.id.mTextViewScore));
		assertEquals(13 * 100 / 75, progress(game));
		// Cell 4, where the red block came from, is now empty, and cells 0 to 3 are refilled with
		// new colours.
		assertEquals(R.drawable.sqblue40, shown(game, 4));
		for (int i = 0; i < 4; i++) {
			assertTrue(game.mBlockColors[i] >= 0 && game.mBlockColors[i] < 6);
		}
		assertTrue(played(R.raw.matchhit));
		assertFalse(played(R.raw.notmatch));
	}

	@Test
	public void onlyBlocksBesideTheEmptyCellSlide() {
		GameMainActivity game = open(savedBoard(8), R.id.mResumeBut, GameMainActivity.class);
		// 7 ends the row above the empty cell 8, 8 is the empty cell, 10 is two cells away.
		for (int cell : new int[] {7, 8, 10}) {
			touch(game, cell);
		}
		assertEquals(R.drawable.sqblue40, shown(game, 8));
		assertEquals(R.drawable.sqgreen40, shown(game, 0));
		assertFalse(played(R.raw.notmatch));

		// Cell 0 sits straight above the empty cell 8, so its green block (colour 0) slides down;
		// beside neighbours of colours 3 and 4 it makes no line, which plays notmatch and scores
		// nothing.
		touch(game, 0);
		assertEquals(R.drawable.sqblue40, shown(game, 0));
		assertEquals(R.drawable.sqgreen40, shown(game, 8));
		assertEquals("0", text(game, R.id.mTextViewScore));
		assertTrue(played(R.raw.notmatch));
		assertFalse(played(R.raw.matchhit));
	}

	@Test
	public void lineWithMovedBlockInItsMiddleCountsEachBlockOnce() {
		// Cells 0, 8 and 24 of column 0 are red; red 17 slides left into 16, between them.
		GameMainActivity game = open(savedBoard(16, 0, RED, 8, RED, 24, RED, 17, RED),
				R.id.mResumeBut, GameMainActivity.class);
		touch(game, 17);
		// Column 0 now holds four reds, 0, 8, 16 and 24, and scores the same 13 as a row of four,
		// so cell 16 is counted once.
		assertEquals("13", text(game, R.id.mTextViewScore));
	}

	@Test
	public void reachingTargetAddsSecondsStopsClockAndOkStartsNextLevel() {
		MainSlidePop menu = savedBoard(3, RED_ROW);
		SimpleGameObject.getInstance().addBurst(16); // 67 of level 1's 75 points
		GameMainActivity game = open(menu, R.id.mResumeBut, GameMainActivity.class);
		// Five seconds pass first, so the clock reads 0:54 when the target is reached.
		seconds(5);
		touch(game, 4);

		// 67 already held, 13 for the pop, and 54 more for the seconds left, 134 in all.
		assertEquals(String.valueOf(67 + 13 + 54), text(game, R.id.mTextViewScore));
		assertTrue(played(R.raw.gameover));
		// The clock still reads 0:54 three seconds later, so it stopped when the level ended.
		seconds(3);
		assertEquals("0:54", text(game, R.id.mTextViewTimer));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Great !!!", shadowOf(dialog).getTitle().toString());

		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("2", text(game, R.id.mTextViewLevel));
		// The target rises from 75 at level 1 to 80 at level 2.
		assertEquals(80, SimpleGameObject.getInstance().getCurrentlevelTarget());
		assertEquals("0:59", text(game, R.id.mTextViewTimer));
		assertEquals(0, progress(game));
		// The new level's board again keeps the empty index and the empty colour in step.
		assertEquals(SimpleGameObject.EMPTY_BLOCK_COLOR, game.mBlockColors[game.mEmptyBlock]);
		seconds(1);
		assertEquals("0:58", text(game, R.id.mTextViewTimer));
	}

	/** Plays level 3 to its target; the board is left with the purchase screen started. */
	static ActivityController<GameMainActivity> completeLevelThree() {
		// startNewLevel twice takes the game from level 1 to level 3, whose target is 90; 81 plus
		// the 13 of the row of four passes it.
		MainSlidePop menu = savedBoard(3, RED_ROW);
		SimpleGameObject state = SimpleGameObject.getInstance();
		state.startNewLevel();
		state.startNewLevel();
		state.addBurst(19); // 81 of level 3's 90 points
		// openStarted keeps the controller, so callers can drive the board's life cycle.
		ActivityController<GameMainActivity> board = openStarted(click(menu, R.id.mResumeBut), GameMainActivity.class);
		touch(board.get(), 4);
		return board;
	}

	@Test
	public void completingLevelThreeEndsLiteGameAndOpensPurchase() {
		ActivityController<GameMainActivity> board = completeLevelThree();
		GameMainActivity game = board.get();
		ShadowActivity.IntentForResult purchase = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(PurchaseActivity.class.getName(), purchase.intent.getComponent().getClassName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// No time passed, so the bonus is the 59 seconds on the clock: 81 + 13 + 59 = 153.
		assertEquals(81 + 13 + 59, saved(game).getInt("HIGH_SCORE", 0));

		// Paused and stopped first, as the platform does when the purchase screen covers the
		// board.
		board.pause().stop();
		// A cancelled purchase finishes the board.
		shadowOf(game).receiveResult(purchase.intent, Activity.RESULT_CANCELED, null);
		assertTrue(game.isFinishing());
		board.destroy();

		// The lite game ends here, so it is no longer saved as running and the new menu hides
		// Resume.
		assertFalse(saved(game).getBoolean("GAME_RUNNING", true));
		assertEquals(View.INVISIBLE, MainMenuTest.launchMenu().findViewById(R.id.mResumeBut).getVisibility());
	}

	@Test
	public void clockAtZeroEndsGameWithStartOrCancel() {
		MainSlidePop menu = savedBoard(3, RED_ROW);
		// Two seconds left, so the game ends after the pop below.
		SimpleGameObject.getInstance().setTimeRemain(2);
		GameMainActivity game = open(menu, R.id.mResumeBut, GameMainActivity.class);
		touch(game, 4);
		seconds(2);

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Game Over !!!", shadowOf(dialog).getTitle().toString());
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message.contains("Total Score: 13") && message.contains("Total blocks popped: 4"));
		// The game-over score is stored as the new high score.
		assertEquals(13, saved(game).getInt("HIGH_SCORE", 0));
		// The clock stays at 0:00 and the game stays stopped while the dialog waits.
		seconds(5);
		assertEquals("0:00", text(game, R.id.mTextViewTimer));
		assertFalse(SimpleGameObject.getInstance().isGameRunning());

		// The positive button starts a new game at level 1 with a full clock.
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		assertEquals("1", text(game, R.id.mTextViewLevel));
		assertEquals("0", text(game, R.id.mTextViewScore));
		assertEquals("0:59", text(game, R.id.mTextViewTimer));

		// Sixty seconds empty the new game's 59 and bring a second game-over dialog.
		seconds(60);
		AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(dialog, second);
		assertEquals(13, saved(game).getInt("HIGH_SCORE", 0)); // 0 does not beat 13
		// The negative button closes the board.
		press(second, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(game.isFinishing());
	}

	@Test
	public void speakerSwitchesSoundAndIsSavedWithGame() {
		// The controller is kept so the test can pause and resume the board.
		ActivityController<GameMainActivity> board = openStarted(click(savedBoard(8), R.id.mResumeBut), GameMainActivity.class);
		GameMainActivity game = board.get();
		View speaker = game.findViewById(R.id.mSpeakerBut);
		assertEquals(R.drawable.butspeaker, shadowOf(speaker.getBackground()).getCreatedFromResId());

		speaker.performClick();
		assertEquals(R.drawable.butspeakeroff, shadowOf(speaker.getBackground()).getCreatedFromResId());
		// A valid slide still moves the block while the sound is off; only notmatch is silent.
		touch(game, 0);
		assertEquals(R.drawable.sqblue40, shown(game, 0));
		assertFalse(played(R.raw.notmatch));
		// Pausing writes the sound setting with the rest of the game.
		board.pause();
		assertFalse(saved(game).getBoolean("SOUND_ON_OFF", true));

		// After resume the same button turns the sound back on.
		board.resume();
		speaker.performClick();
		assertEquals(R.drawable.butspeaker, shadowOf(speaker.getBackground()).getCreatedFromResId());
	}

	@Test
	public void homeClosesBoardSavesGameAndMenuOffersResume() {
		// A real game from Start, not a prepared board; the menu is paused and stopped as when the
		// board covers it.
		ActivityController<MainSlidePop> menu = Robolectric.buildActivity(MainSlidePop.class).setup();
		click(menu.get(), R.id.mStartBut);
		menu.pause().stop();
		ActivityController<GameMainActivity> board = openStarted(menu.get(), GameMainActivity.class);
		GameMainActivity game = board.get();
		// From 60, the board opens at 59 and after three seconds holds 56, the TIME_REMAIN checked
		// below.
		seconds(3);
		// Picks the right-hand neighbour of the empty cell, or the left-hand one when the empty
		// cell ends its row (column 7), so the touch always slides a block; the empty cell then
		// moves to from.
		int from = game.mEmptyBlock % 8 == 7 ? game.mEmptyBlock - 1 : game.mEmptyBlock + 1;
		touch(game, from);

		click(game, R.id.mHomeBut);
		assertTrue(game.isFinishing());
		board.pause().stop().destroy();
		SharedPreferences saved = saved(game);
		assertTrue(saved.getBoolean("GAME_RUNNING", false));
		assertEquals(from, saved.getInt("EMPTY_BLOCK", -1));
		assertEquals(56, saved.getInt("TIME_REMAIN", 0));
		assertEquals(1, saved.getInt("CURRENT_LEVEL", 0));
		assertEquals(text(game, R.id.mTextViewScore), String.valueOf(saved.getInt("TOTAL_SCORE", -1)));
		for (int i = 0; i < SimpleGameObject.MAX_GAME_BLOCKS; i++) {
			assertEquals(game.mBlockColors[i], saved.getInt("BLOCK_COLOR_" + i, -1));
		}

		// Coming back to the menu re-reads the saved game and shows Resume.
		menu.restart().resume();
		assertEquals(View.VISIBLE, menu.get().findViewById(R.id.mResumeBut).getVisibility());
	}
}
