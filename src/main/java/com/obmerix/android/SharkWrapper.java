/*
 * Builds the activity's screen as a frame layout holding a GLES 2 surface with a hidden progress
 * spinner on top, and registers itself with SharkInterface before rendering starts. Touch events
 * and accelerometer readings are forwarded to SharkInterface. Both ad listeners record in shared
 * preferences when an ad last finished, for the ad-spacing checks.
 */
package com.obmerix.android;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.adobe.mobile.Config;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.obvilor.RadBoarding.R;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.Calendar;

/**
 * The activity the engine draws into: a GL surface with a wait spinner over it. Touches and
 * accelerometer readings are handed to the engine through SharkInterface.
 */
public class SharkWrapper extends Activity implements View.OnTouchListener, SensorEventListener
{
	public String appName;
	public InterstitialAd interstitialAd;
	public VunglePub vunglePub;

	private GLSurfaceView mGLView;
	private ProgressBar mWait;

	public native int nativeGetRewardAdTimer();
	public native int nativeGetInterstitialAdTimer();
	public native void nativeStartProfiler();
	public native void nativeEndProfiler();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The native library must be loaded before any native method, including the engine calls
		// reached through SharkInterface below.
		System.loadLibrary("game");
		appName = getString(R.string.app_name);
		Config.setContext(getApplicationContext());

		// Activity and user path are handed over before the renderer exists, so the engine has
		// them when the surface is created.
		SharkInterface.SetActivity(this);
		SharkInterface.SetUserPath(getFilesDir().getAbsolutePath());

		SharkRenderer renderer = new SharkRenderer();
		renderer.SetWrapper(this);
		mGLView = new GLSurfaceView(this);
		mGLView.setEGLContextClientVersion(2);
		// The renderer is also the surface's context factory, so it creates the render context
		// that the loading thread's context is later shared with.
		mGLView.setEGLContextFactory(renderer);
		mGLView.setRenderer(renderer);
		mGLView.setOnTouchListener(this);

		mWait = new ProgressBar(this);
		// The spinner starts hidden and is the layout's second child, centred over the GL view.
		mWait.setVisibility(View.GONE);
		FrameLayout layout = new FrameLayout(this);
		layout.addView(mGLView);
		layout.addView(mWait, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(layout);

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_ID");
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// The stored time is what makes the next interstitial wait for the engine's timer.
				StoreTime("last_interstitial_ad");
			}
		});
		vunglePub = VunglePub.getInstance();
		vunglePub.init(this, "YOUR_VUNGLE_APP_ID");
		vunglePub.setEventListeners(new EventListener() {
			@Override
			public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
				// The time is stored whether or not the view was complete or the call to action
				// clicked.
				StoreTime("last_reward_ad");
			}
		});
	}

	/** Keeps the time of the last ad, read by the TimeBetween... checks of SharkInterface. */
	private void StoreTime(String key)
	{
		SharedPreferences settings = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		// Stores wall-clock milliseconds in the private MyPreferences file; apply writes
		// asynchronously, and a later write to the same key replaces the time.
		settings.edit().putLong(key, Calendar.getInstance().getTimeInMillis()).apply();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mGLView.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mGLView.onResume();
	}

	public GLSurfaceView getGLSurface()
	{
		return mGLView;
	}

	public void ShowWait()
	{
		mWait.setVisibility(View.VISIBLE);
	}

	public void HideWait()
	{
		mWait.setVisibility(View.GONE);
	}

	public void DebugPrintMemory()
	{
		Runtime runtime = Runtime.getRuntime();
		// Used memory is total minus free; each figure is divided by 1024 with integer division,
		// so 1536 bytes shows as 1 KB.
		System.out.println("Memory: used " + (runtime.totalMemory() - runtime.freeMemory()) / 1024
				+ " KB, free " + runtime.freeMemory() / 1024 + " KB, max " + runtime.maxMemory() / 1024 + " KB");
	}

	public void EnableAccelerometer()
	{
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	public void DisableAccelerometer()
	{
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		// Unregisters this listener from every sensor it was registered on.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		// Raw x, y and z values go through unfiltered, at the game rate chosen in
		// EnableAccelerometer.
		SharkInterface.FeedAccelerometerData(event.values[0], event.values[1], event.values[2]);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
		// The action index names the pointer that went down or up; it is only used for those
		// actions.
		int index = event.getActionIndex();
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			SharkInterface.ScreenTouchDown(event.getX(index), event.getY(index), event.getPointerId(index));
			break;
		case MotionEvent.ACTION_MOVE:
			// A move event carries every active pointer, so each one is reported with its own id.
			for (int i = 0; i < event.getPointerCount(); i++)
			{
				SharkInterface.ScreenTouchMove(event.getX(i), event.getY(i), event.getPointerId(i));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			SharkInterface.ScreenTouchUp(event.getX(index), event.getY(index), event.getPointerId(index));
			break;
		case MotionEvent.ACTION_CANCEL:
			// A cancel ends every pointer, so each id is cancelled.
			for (int i = 0; i < event.getPointerCount(); i++)
			{
				SharkInterface.ScreenTouchCancel(event.getPointerId(i));
			}
			break;
		}
		// Returning true claims the gesture, so its later move and up events keep arriving here.
		return true;
	}
}
