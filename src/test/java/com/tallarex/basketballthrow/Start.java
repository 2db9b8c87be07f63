package com.tallarex.basketballthrow;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game as its host would and saves what the screen shows to target/screen.png:
 * mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * Builds Basketball through create, start and resume, then does the host's part for the court:
	 * Robolectric's surface calls neither surfaceCreated nor surfaceChanged.
	 */
	static ActivityController<Basketball> launch() {
		ActivityController<Basketball> controller = Robolectric.buildActivity(Basketball.class).setup();
		BasketballView view = (BasketballView) controller.get().findViewById(R.id.basketball);
		view.surfaceCreated(view.getHolder());
		// The view's size comes from the layout pass in setup.
		view.surfaceChanged(view.getHolder(), PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		return controller;
	}

	/** Ends the court's thread, as the host does when the surface goes. */
	static void stop(Basketball activity) {
		BasketballView view = (BasketballView) activity.findViewById(R.id.basketball);
		// Joins the thread, so each test ends with its loop stopped.
		view.surfaceDestroyed(view.getHolder());
	}

	/** For the tests: waits up to 5 s for the court's thread to meet the condition, then runs the UI's messages. */
	static void waitFor(Basketball activity, BooleanSupplier condition) throws InterruptedException {
		BasketballView view = (BasketballView) activity.findViewById(R.id.basketball);
		// 500 × 10 ms, up to 5 s. The check holds the holder's lock, so it never sees half a
		// physics step. A timeout returns quietly and leaves failing to the test's asserts.
		for (int i = 0; i < 500; i++) {
			synchronized (view.getHolder()) {
				if (condition.getAsBoolean()) {
					break;
				}
			}
			Thread.sleep(10);
		}
		// Runs what the thread posted to the main thread.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void start() throws Exception {
		Basketball activity = launch().get();
		shadowOf(getMainLooper()).idle();
		BasketballView view = (BasketballView) activity.findViewById(R.id.basketball);
		Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		synchronized (view.getHolder()) {
			// Under the lock, as the loop draws.
			view.getThread().doDraw(canvas);
		}
		// the window's views over the court
		ViewGroup root = (ViewGroup) view.getParent();
		// Starts at 1, skipping the first child. Each visible child is drawn at its layout offset.
		for (int i = 1; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				canvas.save();
				canvas.translate(child.getLeft(), child.getTop());
				child.draw(canvas);
				canvas.restore();
			}
		}
		stop(activity);
		File file = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(file);
		screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("The screen: " + file.getAbsolutePath());
	}
}
