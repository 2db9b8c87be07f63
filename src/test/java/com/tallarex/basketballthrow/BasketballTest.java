/*
 * Robolectric tests that drive the Basketball activity the way a user would. Each test gets an
 * activity from Start.launch, which also runs the surface callbacks so the court's thread exists,
 * and tearDown hands that activity back to Start.stop. The helpers check whether a view is on
 * screen, click a view and then drain the main looper, and count page views in the log under the
 * tracker's tag. The tests cover the home screen, the two panels, the menu, the high-score reset
 * dialog and the rate button.
 */
package com.tallarex.basketballthrow;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The home screen, its panels and the menu, through Basketball as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class BasketballTest {
	private Basketball activity;

	@Before
	public void setUp() {
		activity = Start.launch().get();
	}

	@After
	public void tearDown() {
		Start.stop(activity);
	}

	private boolean shows(int id) {
		// isShown is true only if the view and every ancestor are visible, so a button inside a
		// hidden layout counts as not shown.
		return activity.findViewById(id).isShown();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
		// Runs the main looper's queued messages, so work that the click posts takes effect before
		// the next assertion.
		shadowOf(getMainLooper()).idle();
	}

	private long pageViews(String page) {
		// The tracker logs each call as "trackPageView <page>" under this tag, so an exact message
		// match counts the calls for one page.
		return ShadowLog.getLogsForTag("GoogleAnalyticsTracker").stream()
				.filter(log -> log.msg.equals("trackPageView " + page)).count();
	}

	@Test
	public void launchShowsHomeScreenAndTracksFirstRunOnce() {
		assertTrue(shows(R.id.btn_play) && shows(R.id.btn_play_1) && shows(R.id.btn_play_4));
		assertTrue(shows(R.id.btn_how_to_play) && shows(R.id.privacy_policy_link) && shows(R.id.home_background));
		assertEquals(1, pageViews("/firstRun"));

		// A second activity in the same test adds a second /onCreate page view but no second
		// /firstRun.
		Robolectric.buildActivity(Basketball.class).setup();
		assertEquals(2, pageViews("/onCreate"));
		assertEquals(1, pageViews("/firstRun"));
	}

	/** Opens a panel from the home screen, then goes back with its Back button. */
	private void opensAndBackReturns(int open, int panel, int text, int back) {
		click(open);
		// Checks the panel's text rather than the panel itself, and checks that the play button is
		// hidden behind the panel.
		assertTrue(shows(text));
		assertFalse(shows(R.id.btn_play));
		click(back);
		assertFalse(shows(panel));
		assertTrue(shows(R.id.btn_play));
	}

	@Test
	public void howToPlayOpensAndBackReturns() {
		opensAndBackReturns(R.id.btn_how_to_play, R.id.how_to_play, R.id.how_to_play_text, R.id.btn_back_from_how_to);
	}

	@Test
	public void privacyLinkOpensPolicyAndBackReturns() {
		opensAndBackReturns(R.id.privacy_policy_link, R.id.privacy_policy, R.id.privacy_policy_text, R.id.btn_back_from_privacy);
	}

	@Test
	public void menuHomeScreenShowsHomeScreen() {
		click(R.id.btn_play);
		assertFalse(shows(R.id.home_screen_layout));
		// Menu item 100 is clicked while a round is under way.
		shadowOf(activity).clickMenuItem(100);
		assertTrue(shows(R.id.home_screen_layout) && shows(R.id.btn_how_to_play) && shows(R.id.home_background));
		BasketballView.BasketballThread thread = ((BasketballView) activity.findViewById(R.id.basketball)).getThread();
		assertEquals(0, thread.mCurrentScreen);
		assertEquals(999, thread.mPlayState);	// the round stops behind the home screen

		// The same item also closes an open panel.
		click(R.id.btn_how_to_play);
		shadowOf(activity).clickMenuItem(100);
		assertFalse(shows(R.id.how_to_play));
	}

	@Test
	public void deleteHighScoresAsksThenZeroesThem() {
		// The file name and keys must match the ones the activity uses; otherwise the reads below
		// return only their defaults.
		SharedPreferences settings = activity.getSharedPreferences("basketball_throw_preferences", Context.MODE_PRIVATE);
		settings.edit().putInt("high_score", 7).putInt("high_score_1_min", 8).putInt("high_score_4_min", 9).commit();
		shadowOf(activity).clickMenuItem(101);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Showing the dialog changes nothing: the scores stay until the positive button is
		// clicked.
		assertEquals(8, settings.getInt("high_score_1_min", 0));

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(getMainLooper()).idle();
		// A default of -1 makes a missing key fail, so the keys must be written as 0, not removed.
		assertEquals(0, settings.getInt("high_score", -1));
		assertEquals(0, settings.getInt("high_score_1_min", -1));
		assertEquals(0, settings.getInt("high_score_4_min", -1));
	}

	@Test
	public void rateButtonOpensStorePage() {
		click(R.id.btn_rate);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.tallarex.basketballthrow", intent.getDataString());
	}
}
