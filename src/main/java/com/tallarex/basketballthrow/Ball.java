package com.tallarex.basketballthrow;

import android.content.Context;

import java.util.Random;

/**
 * A ball on the court that is simulated in move(); it is scored and reset through the
 * BasketballThread that is passed in.
 */
public class Ball {
	private static int count = 1; // static variable automatically incremented
	private BasketballView.BasketballThread mBasketballThread = null; // reference to animation thread
	private Context mContext;
	
	public int mAnchorX;
	public int mAnchorY;
	public Ball opponent;
	
	public double mX = 0.0, mY = 0.0; // vector to track location of actors
	private int stepX = 0, stepY = 0; // relocation coords, if needed
	private boolean goRight = true, goDown = true; // direction Actor is moving
	private int mHeading = 0; // heading in degrees the Actor is going
	public double mSpeedY = 0.0; // x/y variables to calculate the move of Actor
	public double mSpeedX = 0.0; // x/y variables to calculate the move of Actor 

	private int mTeam;
	public boolean isSelected = false;
	public boolean isReceivingPass = false;
	public boolean isGoalie = false;
	public boolean isDefense = false;
	public boolean isBehindBackboard = false;

	
	private int mSpeedOriginal;
	public long lastStepTime = 0;
	public int currentFrame = 0;
	public UVector mCurrentVector = new UVector();
	
	public boolean hasBall = false;
	private long mTicks = 0;

	public int mMaxShootingSpeed = 40;
	public  boolean mIsThrow = false;
	private int mBounceCount = 0;
	public  double mLastX = 0;
	public  double mLastY = 0;
	
	public double mBallOriginalX = 0;
	public double mBallOriginalY = 0;
	
	private  boolean mIsBasket = false;
	private  boolean mIsClean = true;
	
	public String debugText = "";

	public double UNIT;
	public double G;
	private int id;
	public long lastMoveTime;
	
	// Constructor
	public Ball(BasketballView.BasketballThread basketballThread, Context context, int fieldHeight, int team) {
		mContext = context;

		// get handle to animation thread
		mBasketballThread = basketballThread;
		
		// Screen pixels per game unit, with the field 150 units high. For example, a field 900
		// pixels high gives UNIT 6.0.
		UNIT = fieldHeight / 150.0;
		
		G = 1200;	// gravity
		
		// The id is taken from a static counter that every instance shares, so ids go up across
		// all balls for the life of the process.
		id = count++;	// keep track and assign incremental IDs to players
		
		setSpeed(10);
		
		lastMoveTime = System.currentTimeMillis();
	}

	public void setSpeed(int speed) {
		mSpeedY = speed;
	}

	public void setHeading(int heading) {
		mHeading = heading;
	}

	public double getSpeed() {
		return mSpeedY;
	}
	public static int getCount() {
		return count;
	} // static method int passing in Actor count

	void setX(double newValue) {
		mX = newValue;
	} // commands to move/set location of Actor x-axis

	public double getX() {
		return mX;
	} // get X location of Actor

	void setY(double newValue) {
		mY = newValue;
	} // commands to move/set location of Actor y-axis

	public double getY() {
		return mY;
	} // get Y location of Actor

	public int getHeading() {
		return mHeading;
	}

	public int getID() {
		return id;
	}

	public int getTeam() {
		return mTeam;
	}

	// commands to move/set location of Actor stepX
	public void setStepX(int step) {
		stepX = step;
	} 
	
	// commands to move/set location of Actor stepY
	public void setStepY(int step) {
		stepY = step;
	}

	public void move() {
		move(-1);
	}
	/**
	 * Advances the ball to time t in millis, or to the current time when t is -1. A given t marks
	 * a "phantom" step: it moves and bounces but never resets, scores or changes the streak.
	 */
	public void move(long t) {
		// While the round is over, the ball neither moves nor advances lastMoveTime, so the next
		// step after leaving that state covers the whole gap.
		if (mBasketballThread.mPlayState == BasketballView.STATE_OVER) {
			return;
		}
			
		// the seconds for time between now and the last step
		long now = 0;
		boolean isPhantom = false;
		if (t != -1) {
			isPhantom = true;
		}

		if (isPhantom)
			now = t;
		else
			now = System.currentTimeMillis();
		
		double diff = (now - lastMoveTime) / 1000.0;

		double basketRimX = mBasketballThread.basketRimX;
		double basketRimY = mBasketballThread.basketRimY;
		
		double lastSpeed = mSpeedY;
		// Uses the trapezoid rule on speed under gravity. For example, with speed 10, G 1200 and
		// diff 0.05 s, current is 70, the average is 40, and the ball falls 2 units, or 2*UNIT
		// pixels.
		double currentSpeed = lastSpeed + (G * diff);
		double avgSpeed = (lastSpeed + currentSpeed) / 2;
		double distanceTraveled = (avgSpeed * diff);
		double sY = (distanceTraveled * UNIT);
		// The stored speed becomes the average, not the end speed, so each step gains only half of
		// G*diff.
		mSpeedY = avgSpeed;
		
		double sX = mSpeedX * diff * UNIT;
		
		// save current time to calculate the next difference
		lastMoveTime = now;

		// frame switching control area
		int stepTime = 50; // default changing frame time quota in millis
		
		long elapsedStep = now - lastStepTime;

		if (elapsedStep > stepTime) {
			// Frames cycle through 0 to 5, six frames, moving on at most once per call even if far
			// more than 50 ms passed.
			if (currentFrame >= 5) {
				currentFrame = 0;
			} else {
				currentFrame++;
			}

			lastStepTime = now;
		}
		
		if (mIsThrow) {
			mX += sX;
			mY += sY;
			
			
		double ballHalfWidth = mBasketballThread.ballWidth / 2;
		double canvasWidth = mBasketballThread.mCanvasWidth;
		
		// bounce the ball off the floor, or when it leaves the screen sideways
		if (mY > mBasketballThread.floor || mX < -ballHalfWidth || mX > canvasWidth + ballHalfWidth) {
			mY = mBasketballThread.floor;
			mSpeedY = mSpeedY * -0.75;	// bounce back with 75% of the speed
			mBounceCount++;
			
			if (isPhantom) {
				return; // phantom balls can't reset
			}
			
			// A ball resets after its third bounce, or on its first bounce once it has scored.
			if (mBounceCount >= 3 || mIsBasket) {
				if (!mIsBasket) {	// reset streak if the ball was dropped
					mBasketballThread.mInARow = 0;
				}

				resetBall();
			}
		}	// end floor bounce handler

		Utils.IntersectPoint ipRim;
		Utils.IntersectPoint ipBackTop;
		Utils.IntersectPoint ipBackBottom;
		
		// Tests the segment from the last position to the current one against a circle around the
		// rim point, so a fast ball can't pass through the rim between frames.
		ipRim = Utils.circleLineIntersection(mX, mY, mLastX, mLastY, basketRimX, basketRimY, ballHalfWidth);
		
		if (ipRim.doesIntersect) {
			// replace ball where it collided with rim
			mX = ipRim.x;
			mY = ipRim.y;
			
			UVector ballV = new UVector(mSpeedX, mSpeedY);
			UVector ballPos = new UVector(mX, mY);			
			UVector rimPos = new UVector(basketRimX, basketRimY);			
			UVector ballToRim = rimPos.subtract(ballPos);
			
			int angleOld = 360 - ballV.getHeading();
			int angleRim = 360 - ballToRim.getHeading();

			// reflect the heading around the tangent at the collision point
			int angleB = 360 - angleRim - 90;
			angleB = Utils.normalizeDegrees(angleB);

			int angleA = 360 - angleB - angleOld;
			angleA = Utils.normalizeDegrees(angleA);

			int angleNew = angleB - angleA;
			angleNew = Utils.normalizeDegrees(angleNew);
			
			ballV.setHeading(angleNew);
			
			mSpeedY = ballV.getYPart();
			mSpeedX = ballV.getXPart();
			
			// update x/y position to collision point
			mX = ipRim.x;
			mY = ipRim.y;
			
			mIsClean = false;
		}
		
		// backboard checks
		double backX = mBasketballThread.backX;
		double backTopY = mBasketballThread.backTopY;
		double backBottomY = mBasketballThread.backBottomY;
		
		ipBackTop = Utils.circleLineIntersection(mX, mY, mLastX, mLastY, backX, backTopY, ballHalfWidth);
		
		// The y check keeps only hits on or above the top corner; side hits are handled by the
		// face check below.
		if (ipBackTop.doesIntersect && ipBackTop.y <= backTopY) {			
			// collided with top edge
			mX = ipBackTop.x;
			mY = ipBackTop.y;
			
			UVector ballV = new UVector(mSpeedX, mSpeedY);
			UVector ballPos = new UVector(mX, mY);			
			UVector topBackPos = new UVector(backX, backTopY);			
			UVector ballToBackTop = topBackPos.subtract(ballPos);
			
			int angleOld = 360 - ballV.getHeading(); 
			int angleRim = 360 - ballToBackTop.getHeading();
			
			// reflect the heading around the tangent at the collision point
			int angleB = 360 - angleRim - 90;
			angleB = Utils.normalizeDegrees(angleB);
			
			int angleA = 360 - angleB - angleOld;
			angleA = Utils.normalizeDegrees(angleA);
			
			int angleNew = angleB - angleA;
			angleNew = Utils.normalizeDegrees(angleNew);
			
			ballV.setHeading(angleNew);
			
			mSpeedY = ballV.getYPart();
			mSpeedX = ballV.getXPart();
			
			// update x/y position to collision point
			mX = ipBackTop.x;
			mY = ipBackTop.y;
			
			mIsClean = false;
		}
		
		ipBackBottom = Utils.circleLineIntersection(mX, mY, mLastX, mLastY, backX, backBottomY, ballHalfWidth);
		
		// Only hits on or below the bottom corner count here.
		if (ipBackBottom.doesIntersect && ipBackBottom.y >= backBottomY) {
			// collided with bottom edge
			
			mX = ipBackBottom.x;
			mY = ipBackBottom.y;
			
			UVector ballV = new UVector(mSpeedX, mSpeedY);
			UVector ballPos = new UVector(mX, mY);			
			UVector bottomBackPos = new UVector(backX, backBottomY);			
			UVector ballToBackBottom = bottomBackPos.subtract(ballPos);
			
			int angleOld = 360 - ballV.getHeading(); 
			int angleRim = 360 - ballToBackBottom.getHeading();
			
			// reflect the heading around the tangent at the collision point
			int angleB = 360 - angleRim - 90;
			angleB = Utils.normalizeDegrees(angleB);
			
			int angleA = 360 - angleB - angleOld;
			angleA = Utils.normalizeDegrees(angleA);
			
			int angleNew = angleB - angleA;
			angleNew = Utils.normalizeDegrees(angleNew);
			
			ballV.setHeading(angleNew);
			
			mSpeedY = ballV.getYPart();
			mSpeedX = ballV.getXPart();
			
			// update x/y position to collision point
			mX = ipBackBottom.x;
			mY = ipBackBottom.y; 
			
			mIsClean = false;
		}
		
		// if we didn't intersect with the backboard edges but passed the line
		// between the corner points, reflect back
		if (mX <= backX + ballHalfWidth && mY > backTopY && mY < backBottomY && !isBehindBackboard) {
			mSpeedX = mSpeedX * -0.75;
			mX = backX + ballHalfWidth + 1;	// move it over to the right side of the backboard
			
			mIsClean = false;
		}
		
		// check if we've passed the backboard above or below it
		if (mX <= backX + ballHalfWidth && (mY < backTopY || mY > backBottomY)) {
			isBehindBackboard = true;
			mIsClean = false;
		}
		
		// see if we've made a basket
		if (!isPhantom && isBasket() == true) {
			mIsBasket = true;	// remember that this ball made a basket
			
			// score from the distance between the throw point and the basket
			int basketScore = (int)(Utils.distanceBetween(mBallOriginalX, mBallOriginalY, backX, basketRimY)
										* UNIT / 100);
			
			// multiply score by the current streak
			if (mBasketballThread.mInARow > 0)
				basketScore = basketScore * mBasketballThread.mInARow;
			
			mBasketballThread.mScore += basketScore;
			
			// update in-a-row total for scoreboard
			mBasketballThread.mInARow++;
			
			if (mBasketballThread.mInARow > mBasketballThread.mMostInARow) {
				mBasketballThread.mMostInARow = mBasketballThread.mInARow;
			}

			if (mIsClean) {
				// bonus for a clean shot
				mBasketballThread.mSwishTime = now;
				mBasketballThread.mScore += 50;
				
				if (mBasketballThread.mIsBonusTime == true) {
					// With bonus time on, a clean shot adds 5 seconds to the game.
					mBasketballThread.gameLength += 5 * 1000;
				}
				
			} else {
				mBasketballThread.mSwishTime = 0;
			}
			
			// update high score
			if (mBasketballThread.mOrigGameLength == 90000L) {			// 90 seconds
				mBasketballThread.handlerUpdateHighScore.sendEmptyMessage(1);
			} else if (mBasketballThread.mOrigGameLength == 60000) {	// 60 seconds
				mBasketballThread.handlerUpdateHighScore1Min.sendEmptyMessage(1);
			} else if (mBasketballThread.mOrigGameLength == 240000L) {	// 4 minutes
				mBasketballThread.handlerUpdateHighScore4Min.sendEmptyMessage(1);
			}
		}

		// set last position after finishing movement
		mLastX = mX;
		mLastY = mY;

		} // end if (mIsThrow)
	}
	
	/**
	 * Crossing is checked in both directions, so a ball rising up through the hoop also counts.
	 */
	private boolean isBasket() {
		// check whether the ball's path crossed the line between backboard and rim
		double backX = mBasketballThread.backX;
		double rimX = mBasketballThread.basketRimX;
		double rimY = mBasketballThread.basketRimY;
		
		Utils.IntersectPoint ip = Utils.lineLineIntersection(backX, rimY, rimX, rimY, mLastX, mLastY, mX, mY);
		
		return ip.doesIntersect;
	}
	
	public void resetBall() {
		// location of ball at creation or after miss
		
		mSpeedY = 0.0;	// no speed for reset
		mSpeedX = 0.0;
		mBounceCount = 0;

		Random generator = new Random();
		
		// Spawns x in [w/5, w) and y in [h/2.5, floor). nextInt throws if the canvas is not yet
		// sized or the floor is above h/2.5.
		mX = (mBasketballThread.mCanvasWidth / 5.0) + 
					generator.nextInt((int)(mBasketballThread.mCanvasWidth - (mBasketballThread.mCanvasWidth / 5.0)));
			
		mY = (mBasketballThread.mCanvasHeight / 2.5) + 
					generator.nextInt((int)(mBasketballThread.floor - (mBasketballThread.mCanvasHeight / 2.5)));
		
		mBallOriginalX = mX;
		mBallOriginalY = mY;
		
		// Offsets the last position so the first sweep segment is not zero-length.
		mLastX = mX + 10;	// last x and y are movement vectors from prev calc
		mLastY = mY + 10;
		
		mIsThrow = false;
		isBehindBackboard = false;
		mIsBasket = false;
	
		mIsClean = true;
	}
}
