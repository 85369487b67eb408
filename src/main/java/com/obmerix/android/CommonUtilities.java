/*
 * Holds the log tag and the broadcast action and extra key that let one component send a line of
 * text to any receiver registered for that action.
 */
package com.obmerix.android;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class used to communicate data between activities.
 */
public final class CommonUtilities {
	
    /** Tag used on log messages. */
    public static final String TAG = "Game";

    /**
     * Intent used to display a message in the screen.
     */
    public static final String DISPLAY_MESSAGE_ACTION =
            "com.obvilor.RadBoarding.DISPLAY_MESSAGE";

    /**
     * Intent's extra that contains the message to be displayed.
     */
    public static final String EXTRA_MESSAGE = "message";
    
	/**
	 * Notifies UI to display a message.
	 *
	 * @param context application's context.
	 * @param message message to be displayed.
	 */
	static void displayMessage(Context context, String message) {
		// Delivery is by broadcast, so the text reaches only receivers that listen for
		// DISPLAY_MESSAGE_ACTION and read the EXTRA_MESSAGE extra.
		Intent intent = new Intent(CommonUtilities.DISPLAY_MESSAGE_ACTION);
		intent.putExtra(CommonUtilities.EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}

}
