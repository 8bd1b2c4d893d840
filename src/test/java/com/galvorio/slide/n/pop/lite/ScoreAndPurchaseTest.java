/*
 * Tests the score and purchase screens. The score screen shows the saved high score, which is 0
 * before any game and 13 once a game with a row of four has run out of time. The purchase screen
 * opened after level 3 and the menu's purchase button must both send a view intent to the store
 * listing, and each screen's home or main-menu button finishes it. Boards are set up with the
 * helpers in GameBoardTest and MainMenuTest.
 */
package com.galvorio.slide.n.pop.lite;

import static com.galvorio.slide.n.pop.lite.MainMenuTest.click;
import static com.galvorio.slide.n.pop.lite.MainMenuTest.open;
import static com.galvorio.slide.n.pop.lite.MainMenuTest.openStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreAndPurchaseTest {

	/**
	 * The exact data string each purchase button must send with ACTION_VIEW.
	 */
	static final String STORE = "http://market.android.com/details?id=com.galvorio.slide.n.pop";

	static void assertOpensStore(Activity screen, int buttonId) {
		// Clicks the button and takes the intent it started.
		Intent view = shadowOf(click(screen, buttonId)).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(STORE, view.getDataString());
	}

	@Test
	public void scoreShowsHighestScoreAndHomeCloses() {
		ScoreActivity first = open(MainMenuTest.launchMenu(), R.id.mScoreBut, ScoreActivity.class);
		// No game has ended yet, so the saved high score reads as 0.
		assertEquals("0", GameBoardTest.text(first, R.id.mScoreTimedTxtView));
		click(first, R.id.mScoreHomeBut);
		assertTrue(first.isFinishing());

		MainSlidePop menu = GameBoardTest.savedBoard(3, GameBoardTest.RED_ROW);
		// Two seconds on the clock: the board opens at one, and one more second ends the game,
		// which saves the 13 as the high score.
		SimpleGameObject.getInstance().setTimeRemain(2);
		GameMainActivity game = open(menu, R.id.mResumeBut, GameMainActivity.class);
		GameBoardTest.touch(game, 4);
		GameBoardTest.seconds(1);

		ScoreActivity score = open(MainMenuTest.launchMenu(), R.id.mScoreBut, ScoreActivity.class);
		assertEquals("13", GameBoardTest.text(score, R.id.mScoreTimedTxtView));
	}

	@Test
	public void purchaseScreenAfterLevelThreeLinksStoreAndMainMenuCloses() {
		GameMainActivity game = GameBoardTest.completeLevelThree().get();
		// The purchase intent the board started after level 3 opens the screen.
		PurchaseActivity purchase = openStarted(game, PurchaseActivity.class).get();
		assertOpensStore(purchase, R.id.mPurchaseBut);
		click(purchase, R.id.mMainMenuBut);
		assertTrue(purchase.isFinishing());
	}

	@Test
	public void menuPurchaseButtonLinksStore() {
		assertOpensStore(MainMenuTest.launchMenu(), R.id.mPurchaseBut);
	}
}
