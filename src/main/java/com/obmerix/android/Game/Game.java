/*
 * Launches the game: after the wrapper builds the engine's view, it starts the expansion download
 * when needed, sets up Games sign-in, creates the Games, Facebook and notification objects, wires
 * the Moga controller and binds the billing service. Lifecycle calls and activity results are then
 * passed on to those same objects. Teardown runs before the base class's own onDestroy.
 */
package com.obmerix.android.Game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.example.games.basegameutils.GameHelper;
import com.obmerix.android.GamesServices;
import com.obmerix.android.IAPBroker;
import com.obmerix.android.LocalNotification;
import com.obmerix.android.OOIDownloaderService;
import com.obmerix.android.OOIFacebook;
import com.obmerix.android.OOIMogaController;
import com.obmerix.android.SharkWrapper;

/**
 * The launcher activity. It makes the singletons that the engine's static calls read and routes
 * the lifecycle and activity results to them.
 */
public class Game extends SharkWrapper
{
	/**
	 * Static handles set at the top of onCreate, before the base class's onCreate, so they are
	 * already set while the wrapper builds the engine's view.
	 */
	public static Activity gActivity = null;
	public static Bundle gSavedInstanceState = null;

	public GameHelper mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		gActivity = this;
		gSavedInstanceState = savedInstanceState;
		super.onCreate(savedInstanceState);

		try {
			// A missing package only prints a trace; launch goes on.
			DownloaderClientMarshaller.startDownloadServiceIfRequired(this, getIntent(), OOIDownloaderService.class);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		mHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		mHelper.setup(new GameHelper.GameHelperListener() {
			public void onSignInFailed() {
				System.out.println("GameHelper: sign-in failed");
			}

			public void onSignInSucceeded() {
				System.out.println("GameHelper: signed in");
			}
		});
		// The objects are not kept here; the later lifecycle methods reach Facebook only through
		// OOIFacebook.mOOIFacebook.
		new GamesServices();
		new OOIFacebook();
		new LocalNotification();
		OOIMogaController.onCreate(this);

		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		billing.setPackage("com.android.vending");
		// The same connection object from IAPBroker must be passed to unbindService in onDestroy.
		bindService(billing, IAPBroker.getServiceConnection(), Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		mHelper.onStart(this);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		mHelper.onStop();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		OOIFacebook.mOOIFacebook.onResume();
		OOIMogaController.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		OOIFacebook.mOOIFacebook.onPause();
		OOIMogaController.onPause();
	}

	@Override
	protected void onDestroy()
	{
		OOIFacebook.mOOIFacebook.onDestroy();
		OOIMogaController.onDestroy();
		unbindService(IAPBroker.getServiceConnection());
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Every result goes to all three handlers, whatever its request code.
		mHelper.onActivityResult(requestCode, resultCode, data);
		OOIFacebook.mOOIFacebook.onActivityResult(requestCode, resultCode, data);
		IAPBroker.Callback(requestCode, resultCode, data);
	}
}
