package com.tallarex.basketballthrow;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.admob.android.ads.AdView;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * The court. Its BasketballThread runs the round and draws it on the surface.
 */
public class BasketballView extends SurfaceView implements SurfaceHolder.Callback {

	// play states
	static final int STATE_PAUSE = 2;
	static final int STATE_RUNNING = 4;
	static final int STATE_OVER = 9;

	private static final String PREFS_NAME = "basketball_throw_preferences";

	/** Throw speed in game units per second for each game unit of pull. */
	private static final double THROW_SPEED_PER_UNIT = 10;
	/**
	 * The aiming preview covers PATH_STEPS steps of PATH_STEP_MS each: 30 × 30 ms is the first 900
	 * ms of flight.
	 */
	private static final int PATH_STEPS = 30;
	private static final int PATH_STEP_MS = 30;

	public class BasketballThread extends Thread {
		/**
		 * 999 matches none of the play states, so no physics step runs and touches only aim once
		 * doStart or restoreState sets a real state.
		 */
		public int mPlayState = 999;
		public int mCurrentScreen = 0;	// 0 while the home screen shows

		// the court in pixels, set from the surface size
		public int mCanvasWidth;
		public int mCanvasHeight;
		public int ballWidth;
		public int floor;	// the ball's y where it touches the floor
		public double backX, backTopY, backBottomY;
		public double basketRimX, basketRimY;

		public int mScore = 0;
		public int mInARow = 0;
		public int mMostInARow = 0;
		public long mSwishTime = 0;
		public boolean mIsBonusTime = false;
		public long gameLength = 0;
		public long mOrigGameLength = 0;
		long mStartTime;
		long mTimeLeft;
		private long mPauseTime;

		public Handler handlerUpdateHighScore = newHighScoreHandler("high_score");
		public Handler handlerUpdateHighScore1Min = newHighScoreHandler("high_score_1_min");
		public Handler handlerUpdateHighScore4Min = newHighScoreHandler("high_score_4_min");

		public GoogleAnalyticsTracker tracker;
		public boolean IS_FREE_VERSION = true;
		public LinearLayout mPostGameLayout;
		public TextView mPostGameText;
		public Basketball mBasketballActivity;
		public AdView mAd;
		public Button btnRateApp;

		Ball ball;
		Basket basket;
		private Ball mPhantom;
		private boolean mIsAiming = false;
		/**
		 * Holds x, y pairs: point i sits at [2i] and [2i + 1], so drawPoints reads mPathLength * 2
		 * floats.
		 */
		float[] mPath = new float[PATH_STEPS * 2];
		int mPathLength = 0;

		private SurfaceHolder mSurfaceHolder;
		private Context mContext;
		private volatile boolean mRun = false;

		private Bitmap mBackgroundImage;
		private Bitmap mBasketImage;
		private Bitmap mBasketFrontImage;
		private Bitmap mBallImage;
		private Bitmap mShadowImage;
		private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private Paint mPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private RectF mRect = new RectF();

		public BasketballThread(SurfaceHolder surfaceHolder, Context context) {
			mSurfaceHolder = surfaceHolder;
			mContext = context;

			mBackgroundImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.background1);
			mBasketImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.basket);
			mBasketFrontImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.basket2);
			mBallImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.basketball);
			mShadowImage = BitmapFactory.decodeResource(context.getResources(), R.drawable.shadow);

			mTextPaint.setColor(Color.WHITE);
			mPathPaint.setColor(Color.WHITE);
			mPathPaint.setStrokeCap(Paint.Cap.ROUND);
		}

		/** Stores the score under key when it beats the stored one; Ball sends 1 after each basket. */
		private Handler newHighScoreHandler(final String key) {
			// Runs on the main thread whichever thread sends the message, and writes only a higher
			// score, so a stored record never drops.
			return new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					if (mScore > settings.getInt(key, 0)) {
						settings.edit().putInt(key, mScore).commit();
					}
				}
			};
		}

		private String highScoreKey() {
			// Keyed by mOrigGameLength, not gameLength, because bonus time can lengthen
			// gameLength, e.g. 90000 to 95000. Any length other than 60000 or 240000 uses
			// "high_score".
			if (mOrigGameLength == 60000) {
				return "high_score_1_min";
			} else if (mOrigGameLength == 240000) {
				return "high_score_4_min";
			}
			return "high_score";
		}

		public void setGameLength(long length) {
			// mOrigGameLength keeps the chosen length; resetGame restores gameLength from it.
			gameLength = length;
			mOrigGameLength = length;
		}

		/** Starts a new round of the current length. */
		public void doStart() {
			synchronized (mSurfaceHolder) {
				// Any value other than 0 lets doTouch aim and throw.
				mCurrentScreen = 1;
				resetGame();
				setState(STATE_RUNNING);
			}
		}

		/** Score, streak, clock and ball back to a round's start. */
		public void resetGame() {
			synchronized (mSurfaceHolder) {
				mScore = 0;
				mInARow = 0;
				mMostInARow = 0;
				mSwishTime = 0;
				// Drops bonus time won in the previous round.
				gameLength = mOrigGameLength;
				mTimeLeft = gameLength;
				mStartTime = System.currentTimeMillis();
				mIsAiming = false;
				mPathLength = 0;
				if (ball != null) {
					ball.resetBall();
					// The ball's elapsed time starts with the round's clock, not at its last move.
					ball.lastMoveTime = mStartTime;
				}
			}
		}

		public void pause() {
			synchronized (mSurfaceHolder) {
				// Only a running round pauses; a paused, finished or not yet started one keeps its
				// state and mPauseTime.
				if (mPlayState == STATE_RUNNING) {
					mPauseTime = System.currentTimeMillis();
					setState(STATE_PAUSE);
				}
			}
		}

		/** Goes on where pause() stopped: the clock and the ball skip the paused time. */
		private void unpause() {
			// Both clocks move on by the paused span. For example, paused 3000 ms with 50000 ms
			// left, mStartTime moves 3000 later and 50000 is still left. Needs ball and basket, so
			// setSurfaceSize must have run.
			long paused = System.currentTimeMillis() - mPauseTime;
			mStartTime += paused;
			ball.lastMoveTime += paused;
			basket.lastMoveTime += paused;
			setState(STATE_RUNNING);
		}

		public void setState(int mode) {
			setState(mode, null);
		}

		/** Sets the play state; the status text shows the message, or mode_pause while paused. */
		public void setState(int mode, CharSequence message) {
			synchronized (mSurfaceHolder) {
				mPlayState = mode;
				// A null text hides the status view.
				final CharSequence text = (mode == STATE_PAUSE) ? mContext.getText(R.string.mode_pause) : message;
				// mStatusText is a view, so it is changed on the main thread; setTextView must
				// have set it before this runs.
				mHandler.post(new Runnable() {
					public void run() {
						mStatusText.setText(text);
						mStatusText.setVisibility(text == null ? View.INVISIBLE : View.VISIBLE);
					}
				});
			}
		}

		public Bundle saveState(Bundle map) {
			synchronized (mSurfaceHolder) {
				// A null map is returned as it came. The ball's position and mSwishTime are not
				// saved.
				if (map != null) {
					map.putInt("mScore", mScore);
					map.putInt("mInARow", mInARow);
					map.putInt("mMostInARow", mMostInARow);
					map.putLong("mTimeLeft", mTimeLeft);
					map.putLong("gameLength", gameLength);
					map.putLong("mOrigGameLength", mOrigGameLength);
					map.putInt("mPlayState", mPlayState);
				}
			}
			return map;
		}

		/** Restores a saved round; a running one comes back paused, to go on at a touch. */
		public void restoreState(Bundle savedState) {
			synchronized (mSurfaceHolder) {
				mScore = savedState.getInt("mScore");
				mInARow = savedState.getInt("mInARow");
				mMostInARow = savedState.getInt("mMostInARow");
				mTimeLeft = savedState.getLong("mTimeLeft");
				gameLength = savedState.getLong("gameLength");
				mOrigGameLength = savedState.getLong("mOrigGameLength");
				// mPauseTime is now, so the touch that resumes skips only the time since the
				// restore.
				mPauseTime = System.currentTimeMillis();
				// Rebuilds the start from the elapsed time. For example, gameLength 240000 and
				// mTimeLeft 200000 put mStartTime 40000 ms before now.
				mStartTime = mPauseTime - (gameLength - mTimeLeft);
				mCurrentScreen = 1;
				int state = savedState.getInt("mPlayState");
				setState(state == STATE_RUNNING ? STATE_PAUSE : state);
			}
		}

		public void setRunning(boolean run) {
			mRun = run;
		}

		@Override
		public void run() {
			while (mRun) {
				// lockCanvas gives null while there is no surface; the loop then sleeps instead of
				// spinning.
				Canvas c = mSurfaceHolder.lockCanvas(null);
				synchronized (mSurfaceHolder) {
					// ball is null until setSurfaceSize has run.
					if (ball != null && mPlayState == STATE_RUNNING) {
						updatePhysics();
					}
					if (c != null && ball != null) {
						doDraw(c);
					}
				}
				if (c != null) {
					// Posted outside the lock, after the frame is drawn under it.
					mSurfaceHolder.unlockCanvasAndPost(c);
				} else {
					SystemClock.sleep(16);	// no surface to draw on yet
				}
			}
		}

		/** Lays out the court for the surface's size and makes the ball and the hoop. */
		public void setSurfaceSize(int width, int height) {
			synchronized (mSurfaceHolder) {
				mCanvasWidth = width;
				mCanvasHeight = height;
				// For example, a height of 1200 gives unit 8, ballWidth 80, floor 1120 and 48 px
				// text.
				double unit = height / 150.0;	// the game unit, as Ball and Basket use it
				ballWidth = (int) (10 * unit);
				floor = (int) (height - 10 * unit);
				mTextPaint.setTextSize((float) (6 * unit));
				mPathPaint.setStrokeWidth((float) unit);

				// Each size change makes a new hoop and ball, so a ball in flight starts over.
				basket = new Basket(mContext, height, this);
				basket.setX(2 * unit);
				basket.setY(height / 6.0);
				placeHoop();

				ball = new Ball(this, mContext, height, 0);
				ball.resetBall();
				mPhantom = new Ball(this, mContext, height, 0);
			}
		}

		/** The backboard and the rim, from the hoop's position. */
		private void placeHoop() {
			// With unit 8, ballWidth 80 and the basket at (16, 200): backX 32, backTopY 200,
			// backBottomY 440, basketRimY 392, basketRimX 192.
			double unit = mCanvasHeight / 150.0;
			backX = basket.getX() + 2 * unit;
			backTopY = basket.getY();
			backBottomY = backTopY + 30 * unit;
			basketRimY = backBottomY - 6 * unit;
			basketRimX = backX + 2 * ballWidth;
		}

		private void updatePhysics() {
			ball.move();
			basket.move();
			// Follows basket.move so the backboard and rim match the hoop in the same frame.
			placeHoop();

			mTimeLeft = gameLength - (System.currentTimeMillis() - mStartTime);
			// Once STATE_OVER is set no further physics step runs, so showPostGame runs once per
			// round.
			if (mTimeLeft <= 0) {
				mTimeLeft = 0;
				setState(STATE_OVER);
				showPostGame();
			}
		}

		/** The post-game panel, on the UI thread, after the high scores of this round are stored. */
		private void showPostGame() {
			final String text = "Score: " + mScore + "\nMost in a row: " + mMostInARow + "\nHigh score: ";
			mBasketballActivity.runOnUiThread(new Runnable() {
				public void run() {
					SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					mPostGameText.setText(text + settings.getInt(highScoreKey(), 0));
					mPostGameLayout.setVisibility(View.VISIBLE);
					btnRateApp.setVisibility(View.VISIBLE);
					mAd.setVisibility(IS_FREE_VERSION ? View.VISIBLE : View.GONE);
				}
			});
			// tracker must be set before any round ends.
			tracker.trackPageView("/postGame");
		}

		public void doDraw(Canvas canvas) {
			mRect.set(0, 0, mCanvasWidth, mCanvasHeight);
			canvas.drawBitmap(mBackgroundImage, null, mRect, null);

			// the hoop: the backboard behind the ball, the rim in front of it
			mRect.set((float) basket.getX(), (float) backTopY, (float) backX, (float) backBottomY);
			canvas.drawBitmap(mBasketImage, null, mRect, null);

			double half = ballWidth / 2.0;
			// The shadow stays on the floor whatever the ball's height: a band half / 3 tall that
			// ends at floor + half, the bottom of a ball resting on the floor.
			mRect.set((float) (ball.mX - half), (float) (floor + half - half / 3), (float) (ball.mX + half), (float) (floor + half));
			canvas.drawBitmap(mShadowImage, null, mRect, null);

			canvas.save();
			// Each frame number turns the ball 60 degrees about its centre; save and restore keep
			// the turn off the rim drawn next.
			canvas.rotate(ball.currentFrame * 60, (float) ball.mX, (float) ball.mY);
			mRect.set((float) (ball.mX - half), (float) (ball.mY - half), (float) (ball.mX + half), (float) (ball.mY + half));
			canvas.drawBitmap(mBallImage, null, mRect, null);
			canvas.restore();

			// Drawn after the ball so the ball passes behind the rim's front. With half 40 the
			// band is 16 px tall.
			mRect.set((float) backX, (float) (basketRimY - half / 5), (float) basketRimX, (float) (basketRimY + half / 5));
			canvas.drawBitmap(mBasketFrontImage, null, mRect, null);

			if (mIsAiming) {
				canvas.drawPoints(mPath, 0, mPathLength * 2, mPathPaint);
			}

			float line = mTextPaint.getTextSize() * 1.2f;
			canvas.drawText("Score: " + mScore + "   " + Utils.getTimeMinutesSecondsString(mTimeLeft), line / 2, line, mTextPaint);
			canvas.drawText("In a row: " + mInARow, line / 2, 2 * line, mTextPaint);
			// "Swish!" shows for 1000 ms after a clean basket; 0 means none.
			if (mSwishTime != 0 && System.currentTimeMillis() - mSwishTime < 1000) {
				canvas.drawText("Swish!", mCanvasWidth / 2, 3 * line, mTextPaint);
			}
		}

		/** Aims, throws, or resumes a paused round. */
		boolean doTouch(MotionEvent event) {
			synchronized (mSurfaceHolder) {
				int action = event.getAction();
				if (mPlayState == STATE_PAUSE) {
					if (action == MotionEvent.ACTION_DOWN) {
						unpause();
					}
				} else if (mPlayState == STATE_RUNNING && mCurrentScreen != 0 && ball != null && !ball.mIsThrow) {
					if (action == MotionEvent.ACTION_DOWN) {
						// a touch near the ball starts aiming
						mIsAiming = Utils.distanceBetween(event.getX(), event.getY(), ball.mX, ball.mY) < ballWidth;
					}
					if (mIsAiming) {
						aim(event.getX(), event.getY(), action == MotionEvent.ACTION_UP);
					}
				}
				return true;
			}
		}

		/**
		 * The throw goes the opposite way to the pull back from the ball, which counts up to
		 * mMaxShootingSpeed game units. While aiming, a phantom ball traces the path.
		 */
		private void aim(double x, double y, boolean release) {
			// The pull in game units. With a pull of (3, 4), pull is 5; when mMaxShootingSpeed is
			// 5 or more, scale is -10 and the speed (-30, -40).
			double pullX = (x - ball.mX) / ball.UNIT;
			double pullY = (y - ball.mY) / ball.UNIT;
			double pull = Math.sqrt(pullX * pullX + pullY * pullY);
			// The negative sign throws away from the pull; min caps the pull at mMaxShootingSpeed.
			// A zero pull with a positive mMaxShootingSpeed gives min 1 and zero speed.
			double scale = -THROW_SPEED_PER_UNIT * Math.min(1, ball.mMaxShootingSpeed / pull);
			if (release) {
				ball.mSpeedX = pullX * scale;
				ball.mSpeedY = pullY * scale;
				// The flight starts at release, not at the ball's last move.
				ball.lastMoveTime = System.currentTimeMillis();
				ball.mIsThrow = true;
				mIsAiming = false;
				return;
			}
			// The preview starts from the ball with no past motion: current and last positions
			// alike, no backboard state, and lastMoveTime 0 against which move gets 30, 60, … 900.
			mPhantom.mX = mPhantom.mLastX = ball.mX;
			mPhantom.mY = mPhantom.mLastY = ball.mY;
			mPhantom.mSpeedX = pullX * scale;
			mPhantom.mSpeedY = pullY * scale;
			mPhantom.isBehindBackboard = false;
			mPhantom.mIsThrow = true;
			mPhantom.lastMoveTime = 0;
			for (int i = 0; i < PATH_STEPS; i++) {
				mPhantom.move((i + 1) * PATH_STEP_MS);
				mPath[i * 2] = (float) mPhantom.mX;
				mPath[i * 2 + 1] = (float) mPhantom.mY;
			}
			mPathLength = PATH_STEPS;
		}
	}

	private BasketballThread thread;
	private TextView mStatusText;
	/**
	 * On the main looper, for setState's status text.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public BasketballView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// Created once here and started in surfaceCreated; a Java Thread cannot be started a
		// second time.
		thread = new BasketballThread(holder, context);
		setFocusable(true);
	}

	public BasketballThread getThread() {
		return thread;
	}

	public void setTextView(TextView textView) {
		mStatusText = textView;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return thread.doTouch(event);
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		thread.setSurfaceSize(width, height);
	}

	public void surfaceCreated(SurfaceHolder holder) {
		thread.setRunning(true);
		thread.start();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		// stop the loop and wait for it to end
		thread.setRunning(false);
		boolean retry = true;
		// Retries until join returns, so the loop is never inside lockCanvas when the surface
		// goes; interrupts are ignored.
		while (retry) {
			try {
				thread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
}
