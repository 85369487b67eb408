/*
 * Receives alarm broadcasts that carry a prebuilt Notification and an integer tag, and posts the
 * notification through the system NotificationManager with that tag as its id.
 */
package com.obmerix.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationPublisher extends BroadcastReceiver 
{
	 	public static final String TAG_VALUE = "notification_tag";
	    public static final int CUSTOM_TAG = 1;
	    public static final int CHALLENGE_TAG = 2;
	    public static final int PRIZE_TAG = 3;
	    
	    public static final String DATA = "notification";
	    
	    @Override
	    public void onReceive(Context context, Intent intent) 
	    {
	        Notification notification = intent.getParcelableExtra(DATA);
	        // An intent without the tag extra posts under id 0, and a later notification with the
	        // same id replaces the one shown.
	        int notificationId = intent.getIntExtra(TAG_VALUE, 0);

	        NotificationManager notificationManager =
	            (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        // Broadcasts that carry no notification extra are ignored.
	        if (notification != null)
	        {
	        	notificationManager.notify(notificationId, notification);
	        }	        
	    }
	    
}
