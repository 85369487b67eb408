/*
 * Runs a full launch, frame, tap and shutdown of Game with no assertions, so it only fails if a
 * step throws.
 */
package com.obmerix.android.Game;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the game as Android does and plays the host's part: the GL thread's renderer calls, one
 * touch, then pause, resume and finish. The engine stand-in prints each call it receives.
 * Run: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() {
		ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
		GLSurfaceView surface = controller.get().getGLSurface();
		// No GL thread runs here, so the renderer is pulled from the surface's private field and
		// called directly.
		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(surface, "mRenderer");
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 1280, 720);
		renderer.onDrawFrame(null);
		// Down at time 0 and up at 10 ms at the same point make one tap at the centre of the 1280
		// by 720 surface.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 640, 360, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 640, 360, 0));
		controller.pause().resume();
		controller.get().finish();
		controller.pause().stop().destroy();
	}
}
