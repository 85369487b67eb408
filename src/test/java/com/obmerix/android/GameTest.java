package com.obmerix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obmerix.android.Game.Game;

import engine.Engine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private ActivityController<Game> controller;
	private Game game;

	@Before
	public void launch() {
		Engine.calls.clear();
		// Zero width and height make the size getters fall back to the display, as
		// deviceAndScreenQueries expects.
		SharkInterface.SetWidth(0);
		SharkInterface.SetHeight(0);
		controller = Robolectric.buildActivity(Game.class).setup();
		game = controller.get();
	}

	@Test
	public void launchReachesTheEngineThroughTheRenderer() {
		// Launch has registered the activity in both static places and handed the files directory
		// to the engine.
		assertSame(game, Game.gActivity);
		assertSame(game, SharkInterface.GetActivity());
		assertTrue(Engine.calls.contains("SetUserPath(" + game.getFilesDir().getAbsolutePath() + ")"));

		GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(game.getGLSurface(), "mRenderer");
		// The renderer is driven by hand in the order a GL thread would: create, resize, draw.
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, 800, 480);
		renderer.onDrawFrame(null);
		assertTrue(Engine.calls.containsAll(java.util.Arrays.asList("nativeOpenGLInit(true)", "nativeGameInit()",
				"nativeResize(800, 480)", "nativeRender()")));
		// The resize also sets the sizes that SharkInterface reports.
		assertEquals(800, SharkInterface.GetScreenWidth());
		assertEquals(480, SharkInterface.GetScreenHeight());

		// Runs the rest of the lifecycle so teardown is exercised too.
		controller.pause().resume().pause().stop().destroy();
	}

	@Test
	public void loadingThreadContextIsSharedWithTheRenderContext() {
		// Plays the GL thread: the surface's context factory makes the render context.
		GLSurfaceView.EGLContextFactory factory = ReflectionHelpers.getField(game.getGLSurface(), "mEGLContextFactory");
		EGL10 egl = (EGL10) EGLContext.getEGL();
		List<String> driverCalls = ReflectionHelpers.getField(egl, "calls");
		driverCalls.clear();
		// Empty display and config objects are enough; only their identities appear in the
		// recorded calls.
		EGLDisplay display = new EGLDisplay() {};
		EGLConfig config = new EGLConfig() {};
		EGLContext render = factory.createContext(egl, display, config);

		// The loading context is created with the render context as its share context, given a
		// pbuffer surface and made current on it for both draw and read.
		SharkInterface.setContext();

		EGLSurface pbuffer = egl.eglGetCurrentSurface(EGL10.EGL_DRAW);
		assertSame(BackgroundTools.g_eglcontext, egl.eglGetCurrentContext());
		// The expected order is the render context with no share, then the loading context sharing
		// it, its pbuffer and the make-current.
		assertEquals(Arrays.asList(
				"eglCreateContext(" + display + ", " + config + ", " + EGL10.EGL_NO_CONTEXT + ", [12440, 2, 12344])",
				"eglCreateContext(" + display + ", " + config + ", " + render + ", [12440, 2, 12344])",
				"eglCreatePbufferSurface(" + display + ", " + config + ", [12375, 1, 12374, 1, 12417, 12380, 12416, 12380, 12344])",
				"eglMakeCurrent(" + display + ", " + pbuffer + ", " + pbuffer + ", " + BackgroundTools.g_eglcontext + ")"),
				driverCalls);
	}

	@Test
	public void touchesReachTheEngineWithEachPointerId() {
		View surface = game.getGLSurface();
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		// The move event carries two pointers with ids 0 and 3, so it yields two move calls;
		// pointer 0's unset y reads 0.
		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[0].id = 0;
		ids[1].id = 3;
		at[0].x = 11; at[1].x = 50; at[1].y = 60;
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 12, 22, 0));
		// A single-pointer cancel yields one cancel call, and the last five recorded calls are
		// compared in order.
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 3, MotionEvent.ACTION_CANCEL, 0, 0, 0));
		assertEquals(java.util.Arrays.asList("ScreenTouchDown(10.0, 20.0, 0)", "ScreenTouchMove(11.0, 0.0, 0)",
				"ScreenTouchMove(50.0, 60.0, 3)", "ScreenTouchUp(12.0, 22.0, 0)", "ScreenTouchCancel(0)"),
				Engine.calls.subList(Engine.calls.size() - 5, Engine.calls.size()));
	}

	@Test
	public void accelerometerFeedsTheEngineWhileEnabled() {
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		SharkInterface.EnableAccelerometer();
		// Enabling registers the activity itself as the sensor listener.
		assertTrue(shadowOf(sensors).hasListener(game));
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {1, 2, 9.8f}).build());
		assertTrue(Engine.calls.contains("FeedAccelerometerData(1.0, 2.0, 9.8)"));
		SharkInterface.DisableAccelerometer();
		assertFalse(shadowOf(sensors).hasListener(game));
	}

	@Test
	public void waitSpinnerShowsAndHides() {
		// The spinner is the second child of the frame layout inside the content view.
		View spinner = ((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		assertEquals(View.GONE, spinner.getVisibility());
		SharkInterface.ShowWait();
		assertEquals(View.VISIBLE, spinner.getVisibility());
		SharkInterface.HideWait();
		assertEquals(View.GONE, spinner.getVisibility());
	}

	@Test
	public void deviceAndScreenQueries() {
		int displayWidth = game.getResources().getDisplayMetrics().widthPixels;
		// The width is zero after setup, so the display's width is returned.
		assertEquals(displayWidth, SharkInterface.GetScreenWidth());
		SharkInterface.SetWidth(1024);
		SharkInterface.SetHeight(600);
		assertEquals(1024, SharkInterface.GetScreenWidth());
		assertEquals(600, SharkInterface.GetScreenHeight());
		// 640 by 360 is wider than tall and gives orientation 1.
		SharkInterface.SetScreenSize(640, 360);
		assertEquals(1, SharkInterface.GetOrientation());

		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 2147483648L;
		memory.availMem = 1000000;
		shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// 2147483648 bytes divided by 1048576 gives 2048 MB; the byte count is one above
		// Integer.MAX_VALUE, which is what the memory query returns.
		assertEquals(2048, SharkInterface.GetTotalRamCapacity());
		assertEquals(Integer.MAX_VALUE, SharkInterface.GetPhysicalMemory()); // total, not available, bytes
		assertEquals(Locale.getDefault().getLanguage(), SharkInterface.GetLanguageCode());
		assertNotNull(SharkInterface.GetAssetManager());
		SharkInterface.DebugPrintMemory();

		// Each check returns 0 until the matching manufacturer and model are set, then -50.
		assertEquals(0, SharkInterface.IsSamsungS4());
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("GT-I9505");
		assertEquals(-50, SharkInterface.IsSamsungS4());
		assertEquals(0, SharkInterface.IsMotorolaMotoX());
		ShadowBuild.setManufacturer("Motorola");
		ShadowBuild.setModel("XT1053");
		assertEquals(-50, SharkInterface.IsMotorolaMotoX());
		assertEquals(0, SharkInterface.IsMotorolaMotoG());
		// The lower-case model still matches the Moto G check.
		ShadowBuild.setModel("xt1032");
		assertEquals(-50, SharkInterface.IsMotorolaMotoG());
	}

	@Test
	public void filesDirectoriesAndIds() throws Exception {
		// Paths are relative to the files directory, and a plain file there does not count as a
		// directory.
		assertFalse(SharkInterface.CheckDir("saves/slot1"));
		SharkInterface.MakeDir("saves/slot1");
		assertTrue(SharkInterface.CheckDir("saves/slot1"));
		assertTrue(new File(game.getFilesDir(), "plain").createNewFile());
		assertFalse(SharkInterface.CheckDir("plain"));

		String uuid = SharkInterface.GenerateUUID();
		// The UUID is upper-case hex in the 8-4-4-4-12 grouping.
		assertTrue(uuid, uuid.matches("[0-9A-F]{8}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{12}"));
	}

	@Test
	public void userDefaultsAndDates() {
		// An unset flag reads false.
		assertFalse(SharkInterface.CheckBoolUserDefault("tutorial_done"));
		SharkInterface.SetBoolUserDefault(true, "tutorial_done");
		assertTrue(SharkInterface.CheckBoolUserDefault("tutorial_done"));

		SimpleDateFormat zoned = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);
		long now = System.currentTimeMillis();
		// A zoned date one day ahead gives -1, an unzoned date in the past gives 1, and text that
		// does not parse gives 0.
		assertEquals(-1, SharkInterface.CheckDateFromString(zoned.format(new Date(now + 86400000L)), false));
		assertEquals(1, SharkInterface.CheckDateFromString("2001-01-01 00:00:00", true));
		assertEquals(0, SharkInterface.CheckDateFromString("tomorrow", true));
	}

	@Test
	public void supportMailOpensOnlyWithAMailApp() {
		// With no app for mailto intents nothing is started.
		SharkInterface.ShowSupportDialog();
		assertNull(shadowOf(game).getNextStartedActivity());

		ResolveInfo mailApp = new ResolveInfo();
		mailApp.activityInfo = new ActivityInfo();
		mailApp.activityInfo.packageName = "com.example.mail";
		mailApp.activityInfo.name = "Compose";
		// Once a mail app resolves mailto, a chooser is started that wraps a mail intent whose
		// text begins with the device type.
		shadowOf(game.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), mailApp);
		SharkInterface.ShowSupportDialog();
		Intent chooser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("Device type: "));
	}

	@Test
	public void profilerAndExit() {
		SharkInterface.StartProfiler();
		SharkInterface.EndProfiler();
		assertTrue(Engine.calls.containsAll(java.util.Arrays.asList("nativeStartProfiler()", "nativeEndProfiler()")));
		// Exit finishes the activity.
		SharkInterface.Exit();
		assertTrue(game.isFinishing());
	}
}
