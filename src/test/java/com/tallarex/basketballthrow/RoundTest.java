/*
 * Tests of whole rounds on the court's running thread, done by setting its fields and sending
 * touches to its view. Fields are written under view.getHolder(), the same lock that Start.waitFor
 * takes while it checks a condition. play starts a round and waits for its clock to run, and
 * endRound moves the start time back so the clock runs out. throwUpFrom places the ball and throws
 * it with a down and up touch. Expected scores come from distancePoints, the streak multiplier and
 * the 50-point clean-shot bonus.
 */
package com.tallarex.basketballthrow;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Rounds, throws and high scores on the court, through Basketball and touches on its view. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {
	private ActivityController<Basketball> controller;
	private Basketball activity;
	private BasketballView view;
	private BasketballView.BasketballThread thread;
	private SharedPreferences settings;

	@Before
	public void setUp() {
		controller = Start.launch();
		activity = controller.get();
		view = (BasketballView) activity.findViewById(R.id.basketball);
		thread = view.getThread();
		settings = activity.getSharedPreferences("basketball_throw_preferences", Context.MODE_PRIVATE);
	}

	@After
	public void tearDown() {
		Start.stop(activity);
	}

	private void play(int button) throws InterruptedException {
		activity.findViewById(button).performClick();
		// waitFor gives up after about 5 s without failing, so a round that never starts shows up
		// in the next assertion.
		Start.waitFor(activity, () -> thread.mTimeLeft > 0);
	}

	/** Lets the clock run out, then waits for the post-game panel. */
	private void endRound() throws InterruptedException {
		synchronized (view.getHolder()) {
			// Moving the start a whole round length back runs the clock out without waiting for
			// the round to end.
			thread.mStartTime -= thread.gameLength;
		}
		Start.waitFor(activity, () -> thread.mPlayState == BasketballView.STATE_OVER);
	}

	private void touch(int action, double x, double y) {
		// The down time and event time are both 0 and there is no meta state; only the action and
		// position matter here.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, (float) x, (float) y, 0));
	}

	/** Puts the ball at (x, y) and throws it straight up, with a short pull down; waits for its reset. */
	private void throwUpFrom(double x, double y) throws InterruptedException {
		synchronized (view.getHolder()) {
			Ball ball = thread.ball;
			ball.mX = ball.mLastX = ball.mBallOriginalX = x;
			ball.mY = ball.mLastY = ball.mBallOriginalY = y;
		}
		touch(MotionEvent.ACTION_DOWN, x, y);
		// The release is 10 px below the press, so the pull is downwards and the throw goes up.
		touch(MotionEvent.ACTION_UP, x, y + 10);
		// The throw has already begun when the release has been handled, before the thread runs
		// again.
		assertTrue(thread.ball.mIsThrow);
		Start.waitFor(activity, () -> !thread.ball.mIsThrow);
	}

	/** The distance rule: points from the throw point's distance to the hoop. */
	private int distancePoints(double x, double y) {
		// The int cast truncates: for example, a distance of 250 with a UNIT of 2 gives 250 * 2 /
		// 100 = 5 points.
		return (int) (Utils.distanceBetween(x, y, thread.backX, thread.basketRimY) * thread.ball.UNIT / 100);
	}

	private String postGameText() {
		return ((TextView) activity.findViewById(R.id.post_game_text)).getText().toString();
	}

	@Test
	public void roundOfEachLengthEndsWithItsFigures() throws InterruptedException {
		// The stored high scores are set above the scores the rounds will reach, so each post-game
		// text must show its stored value unchanged.
		settings.edit().putInt("high_score", 300).putInt("high_score_1_min", 100).putInt("high_score_4_min", 400).commit();
		int[] buttons = {R.id.btn_play, R.id.btn_play_1, R.id.btn_play_4};
		// Lengths are in milliseconds: 90 s, 60 s and 240 s, in the same order as the buttons.
		long[] lengths = {90000, 60000, 240000};
		int[] highScores = {300, 100, 400};
		for (int i = 0; i < 3; i++) {
			play(buttons[i]);
			assertEquals(lengths[i], thread.gameLength);
			// Up to 5 s may already have passed while waiting for the clock to start.
			assertTrue(thread.mTimeLeft <= lengths[i] && thread.mTimeLeft > lengths[i] - 5000);
			assertFalse(activity.findViewById(R.id.post_game_layout).isShown());
			// The score is set directly, so no throws are needed.
			thread.mScore = 12 + i;
			thread.mMostInARow = 2;

			endRound();
			assertEquals(0, thread.mTimeLeft);
			assertEquals("Score: " + (12 + i) + "\nMost in a row: 2\nHigh score: " + highScores[i], postGameText());
			assertTrue(activity.findViewById(R.id.btn_rate).isShown());
			assertTrue(activity.findViewById(R.id.ad).isShown());

			activity.findViewById(R.id.btn_home_screen).performClick();
			assertTrue(activity.findViewById(R.id.btn_play).isShown());
			assertEquals(0, thread.mCurrentScreen);
		}
	}

	@Test
	public void paidVersionShowsNoAd() throws InterruptedException {
		// This flag, read when the round ends, decides whether the ad box is shown.
		thread.IS_FREE_VERSION = false;
		play(R.id.btn_play_1);
		endRound();
		assertTrue(activity.findViewById(R.id.post_game_layout).isShown());
		assertEquals(View.GONE, activity.findViewById(R.id.ad).getVisibility());
	}

	@Test
	public void playAgainRestartsAtFullLength() throws InterruptedException {
		play(R.id.btn_play);
		// The round is lengthened and given a score, so that play again must reset both: the
		// length back to 90000 and the score to 0.
		thread.gameLength += 5000;
		thread.mScore = 40;
		endRound();
		activity.findViewById(R.id.btn_play_again).performClick();
		Start.waitFor(activity, () -> thread.mTimeLeft > 0);
		assertEquals(BasketballView.STATE_RUNNING, thread.mPlayState);
		assertEquals(90000, thread.gameLength);
		assertTrue(thread.mTimeLeft > 85000);
		assertEquals(0, thread.mScore);
		assertFalse(activity.findViewById(R.id.post_game_layout).isShown());
	}

	@Test
	public void pauseFreezesClockUntilTouch() throws InterruptedException {
		play(R.id.btn_play);
		controller.pause();
		// Lets the pause handling post its status text before it is read.
		shadowOf(getMainLooper()).idle();
		TextView status = (TextView) activity.findViewById(R.id.text);
		assertTrue(status.isShown());
		assertEquals(activity.getText(R.string.mode_pause), status.getText());
		long left = thread.mTimeLeft;
		Thread.sleep(1000);
		// A second of wall time passes and the clock has not moved.
		assertEquals(left, thread.mTimeLeft);

		touch(MotionEvent.ACTION_DOWN, 1, 1);
		Start.waitFor(activity, () -> thread.mTimeLeft != left);
		assertEquals(BasketballView.STATE_RUNNING, thread.mPlayState);
		// The clock resumes from where it stopped, so the time spent paused is not taken from the
		// round.
		assertTrue(left - thread.mTimeLeft < 500);
		assertFalse(status.isShown());
	}

	@Test
	public void savedRoundRestoresPaused() throws InterruptedException {
		play(R.id.btn_play_4);
		thread.mScore = 55;
		thread.mMostInARow = 3;
		Bundle saved = new Bundle();
		controller.saveInstanceState(saved);

		// A fresh activity gets the bundle through restoreState directly. The round was running
		// when it was saved, yet it comes back paused.
		Basketball next = Robolectric.buildActivity(Basketball.class).setup().get();
		BasketballView.BasketballThread restored = ((BasketballView) next.findViewById(R.id.basketball)).getThread();
		restored.restoreState(saved);
		assertEquals(55, restored.mScore);
		assertEquals(3, restored.mMostInARow);
		assertEquals(240000, restored.mOrigGameLength);
		assertEquals(saved.getLong("mTimeLeft"), restored.mTimeLeft);
		assertEquals(BasketballView.STATE_PAUSE, restored.mPlayState);
	}

	@Test
	public void basketsScoreByDistanceStreakAndCleanShot() throws InterruptedException {
		play(R.id.btn_play);
		// a clean basket: dropped through the middle of the hoop, on a streak of 2
		double x = (thread.backX + thread.basketRimX) / 2;
		double y = thread.backTopY;
		// With a streak of 2, the basket's distance points are doubled. For example, 4 points
		// become 4 * 2 + 50 = 58 with the clean-shot bonus.
		thread.mInARow = 2;
		throwUpFrom(x, y);
		assertEquals(distancePoints(x, y) * 2 + 50, thread.mScore);
		assertEquals(3, thread.mMostInARow);
		assertTrue(thread.mSwishTime > 0);
		assertEquals(95000, thread.gameLength);	// bonus time in the 90 s round

		// off the backboard and in: no clean-shot bonus
		int score = thread.mScore;
		// Half a ball width from the backboard, less one, so the ball strikes the board on its way
		// in. The streak is now 3, so the points are tripled.
		x = thread.backX + thread.ballWidth / 2 - 1;
		y = thread.backTopY + 30;
		throwUpFrom(x, y);
		assertEquals(score + distancePoints(x, y) * 3, thread.mScore);
		assertEquals(4, thread.mInARow);
		assertEquals(0, thread.mSwishTime);
		// The second basket adds no more time.
		assertEquals(95000, thread.gameLength);
		// The high score is written at the basket, during the round, under the 90 s round's key.
		assertEquals(thread.mScore, settings.getInt("high_score", 0));
	}

	@Test
	public void droppedBallResetsStreak() throws InterruptedException {
		play(R.id.btn_play);
		thread.mInARow = 2;
		thread.mMostInARow = 2;
		// The ball is thrown up from the far bottom corner, falls back with no basket, and the
		// streak drops to 0 while the best streak stays.
		throwUpFrom(thread.mCanvasWidth - thread.ballWidth, thread.floor - 10);
		assertEquals(0, thread.mInARow);
		assertEquals(2, thread.mMostInARow);
		assertEquals(0, thread.mScore);
	}

	@Test
	public void basketInOneMinuteRoundStoresOnlyItsHighScore() throws InterruptedException {
		play(R.id.btn_play_1);
		throwUpFrom((thread.backX + thread.basketRimX) / 2, thread.backTopY);
		assertTrue(thread.mScore > 50);
		assertEquals(60000, thread.gameLength);	// no bonus time
		assertEquals(thread.mScore, settings.getInt("high_score_1_min", 0));
		// contains is false, so the other rounds' keys were not even written as 0.
		assertFalse(settings.contains("high_score"));
		assertFalse(settings.contains("high_score_4_min"));
	}

	@Test
	public void aimingDrawsPathAndChangesNoScore() throws InterruptedException {
		play(R.id.btn_play);
		double x = thread.ball.mX;
		double y = thread.ball.mY;
		touch(MotionEvent.ACTION_DOWN, x, y);
		// A pull of 30 px right and 40 px down, without a release.
		touch(MotionEvent.ACTION_MOVE, x + 30, y + 40);
		assertEquals(30, thread.mPathLength);
		// the path leaves the ball the opposite way to the pull: up and to the left
		assertTrue(thread.mPath[0] < x && thread.mPath[1] < y);
		// With no release, the ball neither flies nor moves even after the thread has run for a
		// while.
		Thread.sleep(200);
		assertFalse(thread.ball.mIsThrow);
		assertEquals(x, thread.ball.mX, 0);
		assertEquals(0, thread.mScore);
	}

	@Test
	public void quarterScreenPullReachesBasketFromTheFarCorner() throws InterruptedException {
		play(R.id.btn_play);
		// The ball sits in the corner farthest from the hoop, on the floor.
		double x = thread.mCanvasWidth - thread.ballWidth;
		double y = thread.floor;
		synchronized (view.getHolder()) {
			thread.ball.mX = x;
			thread.ball.mY = y;
		}
		touch(MotionEvent.ACTION_DOWN, x, y);
		double pull = thread.mCanvasHeight / 4.0;
		boolean reaches = false;
		// Pull angles run from 5 to 89 degrees below the horizontal, to the right, and the loop
		// stops at the first angle whose path reaches the hoop.
		for (int angle = 5; angle < 90 && !reaches; angle++) {
			touch(MotionEvent.ACTION_MOVE, x + pull * Math.cos(Math.toRadians(angle)), y + pull * Math.sin(Math.toRadians(angle)));
			// the path crosses the hoop downwards between backboard and rim
			for (int i = 2; i < thread.mPathLength * 2; i += 2) {
				// mPath holds x, y pairs, so mPath[i - 1] is the previous point's y, mPath[i] is
				// this point's x and mPath[i + 1] is this point's y. With y growing downwards, the
				// path goes from above the rim to at or below it.
				reaches |= thread.mPath[i - 1] < thread.basketRimY && thread.mPath[i + 1] >= thread.basketRimY
						&& thread.mPath[i] > thread.backX && thread.mPath[i] < thread.basketRimX;
			}
		}
		assertTrue(reaches);
	}
}
