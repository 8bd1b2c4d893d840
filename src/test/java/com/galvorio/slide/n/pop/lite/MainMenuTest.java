/*
 * Tests the menu screen and holds the helpers the other tests share. launchMenu builds the menu
 * with its full start-up. click presses a button by id. openStarted takes the intent the last
 * activity started, checks its target and builds that screen from it. open joins the two to go
 * from a button to the screen it opens. The tests check that the launcher intent resolves to the
 * menu, that Resume appears only when saved state says a game runs, and that Help shows its rules
 * and closes.
 */
package com.galvorio.slide.n.pop.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/** Starts the app at the manifest's launcher, as the phone does. */
	static MainSlidePop launchMenu() {
		// setup runs create, start and resume, so the menu is on screen and has read its saved
		// state.
		return Robolectric.buildActivity(MainSlidePop.class).setup().get();
	}

	static <T extends Activity> T click(T activity, int buttonId) {
		activity.findViewById(buttonId).performClick();
		return activity;
	}

	/** Brings up the screen that the activity started last. */
	static <T extends Activity> ActivityController<T> openStarted(Activity from, Class<T> screen) {
		// The shadow hands back the oldest started intent not yet taken and drops it, so each call
		// sees the next one.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// Built from the started intent itself, so any extras reach the new screen.
		return Robolectric.buildActivity(screen, started).setup();
	}

	static <T extends Activity> T open(Activity from, int buttonId, Class<T> screen) {
		return openStarted(click(from, buttonId), screen).get();
	}

	@Test
	public void launcherShowsMenuAndHidesResumeWithoutRunningGame() {
		// Resolved the way a home screen finds the app's entry activity.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertEquals(MainSlidePop.class.getName(), RuntimeEnvironment.getApplication()
				.getPackageManager().resolveActivity(launch, 0).activityInfo.name);

		MainSlidePop menu = launchMenu();
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.mResumeBut).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.mStartBut).getVisibility());
	}

	@Test
	public void resumeShowsWhenSavedStateSaysGameRuns() {
		MainSlidePop first = launchMenu();
		SimpleGameObject.getInstance().startGame();
		// Writes the running game to preferences; gameFinished then clears the copy in memory, so
		// the second menu can learn of the game only from what was saved.
		SimpleGameObject.getInstance().saveData(first);
		SimpleGameObject.getInstance().gameFinished();

		MainSlidePop menu = launchMenu();
		assertEquals(View.VISIBLE, menu.findViewById(R.id.mResumeBut).getVisibility());
	}

	@Test
	public void helpShowsRulesAndBackCloses() {
		HelpActivity help = open(launchMenu(), R.id.mHelpBut, HelpActivity.class);
		ViewGroup root = (ViewGroup) help.findViewById(R.id.mHelpBackBut).getParent();
		// The help text is the first child of the layout that holds the back button.
		TextView text = (TextView) root.getChildAt(0);
		assertTrue(text.getText().toString().contains("level 3"));

		click(help, R.id.mHelpBackBut);
		assertTrue(help.isFinishing());
	}
}
