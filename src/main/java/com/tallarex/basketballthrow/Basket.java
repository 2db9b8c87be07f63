package com.tallarex.basketballthrow;

import android.content.Context;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

/**
 * A moving object whose speed decays by friction along a fixed heading; the speed is stored in
 * pixels per second.
 */
public class Basket {
	public GoogleAnalyticsTracker tracker;
	private static int count = 1; // static variable automatically incremented
	private Context mContext;
	private BasketballView.BasketballThread mBasketThread = null;	// reference to animation thread
	
	public long lastMoveTime;
	public double mX = 0.0, mY = 0.0; // vector to track location of actors
	private int stepX = 0, stepY = 0; // relocation coords, if needed
	private boolean goRight = true, goDown = true; // direction Actor is moving
	private int mHeading = 0; // heading in degrees the Actor is going
	public double mSpeed = 0.0; // speed of Actor
	private int mSpeedOriginal;	// unscaled speed
	
	public long lastStepTime = 0;
	
	public Ball possessor = null;	// who has possession right now?
	public Ball lastPossessor = null;
	public long lastPossessedTime = 0;
	
	public int lastPossessingTeam;
	private double UNIT;
	
	// Constructor
	public Basket(Context context, int fieldHeight, BasketballView.BasketballThread bbvThread) {
		UNIT = fieldHeight / 150.0;
		mBasketThread = bbvThread;

		// Ids come from a static counter shared by every Basket instance.
		id = count;
		count++;
		mContext = context;
		lastMoveTime = System.currentTimeMillis();
	}

	private int id;

	public void setSpeed(int speed) {
		mSpeedOriginal = speed;	// keep original speed for rezoom
		// The original speed is kept for getSpeed. The scaled speed is truncated to a whole
		// number, so small speeds with a small UNIT can become 0.
		mSpeed = (int)(speed * UNIT);
	}
	public void setHeading(int heading) {
		mHeading = heading;
	}
	public int getSpeed() {
		return mSpeedOriginal;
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

	// commands to move/set location of Actor stepX
	public void setStepX(int step) {
		stepX = step;
	} 
	
	// commands to move/set location of Actor stepY
	public void setStepY(int step) {
		stepY = step;
	}

	/**
	 * Moves along mHeading in degrees, where 0 is +x.
	 */
	public void move() {
		// the seconds for time between now and the last step
		long now = System.currentTimeMillis();
		double diff = (now - lastMoveTime) / 1000.0;		
		
		double lastSpeed = mSpeed;
		// Exponential-style decay at about half per second. For example, speed 100 with diff 0.1 s
		// drops to 95, moving an average of 97.5 times 0.1, which is 9.75 px.
		mSpeed = mSpeed - (.5 * diff * mSpeed);	// friction
		double currentSpeed = mSpeed;
		double avgSpeed = (lastSpeed + currentSpeed) / 2;
		double distanceTraveled = (avgSpeed * diff);
		double dX = Math.cos(Math.toRadians(mHeading)) * distanceTraveled;
		double dY = Math.sin(Math.toRadians(mHeading)) * distanceTraveled;
		mX += dX;
		mY += dY;
		
		// save current time to calculate the next difference
		lastMoveTime = System.currentTimeMillis();
	}
}
