/*
 * Checks that a game left with the home button lives on through a new process. A level-2 board is
 * opened and played for two seconds, then home saves it and the board is destroyed. The singleton
 * is then cleared, so the next menu and board can rebuild the game only from shared preferences.
 * The reopened board must show the same cells, level, target and clock, and still take moves and
 * count down.
 */
package com.galvorio.slide.n.pop.lite;

import static com.galvorio.slide.n.pop.lite.GameBoardTest.seconds;
import static com.galvorio.slide.n.pop.lite.GameBoardTest.shown;
import static com.galvorio.slide.n.pop.lite.GameBoardTest.text;
import static com.galvorio.slide.n.pop.lite.GameBoardTest.touch;
import static com.galvorio.slide.n.pop.lite.MainMenuTest.click;
import static com.galvorio.slide.n.pop.lite.MainMenuTest.open;
import static com.galvorio.slide.n.pop.lite.MainMenuTest.openStarted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ResumeTest {

	@Test
	public void gameLeftWithHomeResumesAfterAppRestartFromSavedStateAlone() {
		MainSlidePop menu = GameBoardTest.savedBoard(8);
		// Level 2, so the level and its target of 80 must also be restored.
		SimpleGameObject.getInstance().startNewLevel();
		ActivityController<GameMainActivity> board = openStarted(click(menu, R.id.mResumeBut), GameMainActivity.class);
		GameMainActivity left = board.get();
		// Opened at 59, the clock reads 57 when home is pressed.
		seconds(2);
		click(left, R.id.mHomeBut);
		board.pause().stop().destroy();

		// A new process: the game object held in memory is gone.
		ReflectionHelpers.setStaticField(SimpleGameObject.class, "_instance", null);
		MainSlidePop restarted = MainMenuTest.launchMenu();
		assertEquals(View.VISIBLE, restarted.findViewById(R.id.mResumeBut).getVisibility());

		GameMainActivity game = open(restarted, R.id.mResumeBut, GameMainActivity.class);
		// Every cell colour comes back exactly as it was left.
		assertArrayEquals(left.mBlockColors, game.mBlockColors);
		assertEquals(R.drawable.sqblue40, shown(game, 8));
		assertEquals("2", text(game, R.id.mTextViewLevel));
		// 57 seconds were saved, and reopening takes one more off, as the first opening did.
		assertEquals("0:56", text(game, R.id.mTextViewTimer));
		assertEquals(80, SimpleGameObject.getInstance().getCurrentlevelTarget());

		// The restored empty cell 8 still accepts a slide from the cell above it.
		touch(game, 0);
		assertEquals(R.drawable.sqblue40, shown(game, 0));
		assertEquals(R.drawable.sqgreen40, shown(game, 8));
		seconds(1);
		assertEquals("0:55", text(game, R.id.mTextViewTimer));
	}
}
