package com.obmerix.android;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.obvilor.RadBoarding.R;
import com.obmerix.android.Game.Game;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

/**
 * Holds the message lists and launch time behind the static notification calls. Every static
 * method reads mLocalNotification, so an instance must be constructed (after Game.gActivity is
 * set) before any of them is called, or they throw NullPointerException.
 */
public class LocalNotification 
{
	//singleton instance
	public static LocalNotification mLocalNotification = null;
	
	//application context for creating notifications
	private Context appContext;
	
	//time of launch for launch notification timing
	private long launchTime = 0;
	
	/**
	 * Delay used for every prize notification: 480 minutes is 8 hours.
	 */
	private int minutesToPrize = 480;
	
	//list of notifications to choose from at random
	private List<String> challengeMessages = new ArrayList<String>();
	
	//list of prize notifications to choose from at random
	private List<String> prizeMessages = new ArrayList<String>();
	
	//preset title for all user prize notifications
	private String prizeTitle = "RAD Boarding";
	
	public LocalNotification()
	{
		// Only the first instance becomes the singleton; a later construction just refreshes the
		// singleton's context and leaves its own fields unset.
		if (mLocalNotification == null)
		{
			mLocalNotification = this;
		}
		mLocalNotification.appContext = Game.gActivity.getApplicationContext();
		
	}
	
	/**
	 * Builds the notification now and sets an alarm that hands it to NotificationPublisher after
	 * p_iMinutesAfter minutes. The broadcast PendingIntent here and in both challenge schedulers
	 * targets the same receiver with request code 0, so they are one PendingIntent: a new call
	 * replaces the pending alarm and, through FLAG_UPDATE_CURRENT, its extras.
	 */
	public static void scheduleCustomNotification(String p_strMessage, String p_strTitle, int p_iMinutesAfter)
	{
        final Calendar date = Calendar.getInstance();
        date.add(Calendar.MINUTE, p_iMinutesAfter);

        Intent navigationIntent = new Intent(mLocalNotification.appContext, Game.class);
        navigationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingNavigationIntent = PendingIntent.getActivity(mLocalNotification.appContext, 0, navigationIntent, 0);
        
        Notification.Builder builder = new Notification.Builder(mLocalNotification.appContext);
        builder.setDefaults(Notification.DEFAULT_ALL);
        builder.setSmallIcon(R.drawable.applicationicon);
        builder.setContentTitle(p_strTitle);
        builder.setContentText(p_strMessage);
        // The shown timestamp is the future delivery time, not the build time.
        builder.setWhen(date.getTime().getTime());
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingNavigationIntent);
        
        Intent publisherIntent = new Intent(mLocalNotification.appContext, NotificationPublisher.class);
        // The tag becomes the notification id, so a later custom notification replaces one still
        // shown.
        publisherIntent.putExtra(NotificationPublisher.TAG_VALUE, NotificationPublisher.CUSTOM_TAG);
        publisherIntent.putExtra(NotificationPublisher.DATA, builder.build());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mLocalNotification.appContext, 0, publisherIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        
        //Get the AlarmManager service
        AlarmManager alarmManager = (AlarmManager) mLocalNotification.appContext.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; a time already past fires at once,
        // and alarms do not survive a reboot.
        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTimeInMillis(), pendingIntent);	
	}
	
	public static void scheduleChallengeNotification(String p_strTitle, int p_iMinutesAfter)
	{
		// With no challenge messages nothing is scheduled.
		if (mLocalNotification.challengeMessages.size() > 0)
		{
	        final Calendar date = Calendar.getInstance();
	        date.add(Calendar.MINUTE, p_iMinutesAfter);
	        
	        //choose random notification message
	        Random rand = new Random();
	        int randInt = rand.nextInt(mLocalNotification.challengeMessages.size());
	        
	        Notification.Builder builder = new Notification.Builder(mLocalNotification.appContext);
	        builder.setDefaults(Notification.DEFAULT_ALL);
	        builder.setSmallIcon(R.drawable.applicationicon);
	        builder.setContentTitle(p_strTitle);
	        builder.setContentText(mLocalNotification.challengeMessages.get(randInt));
	        builder.setWhen(date.getTime().getTime());
	        builder.setAutoCancel(true);
	        
            Intent intent = new Intent(mLocalNotification.appContext, NotificationPublisher.class);
            PendingIntent pendingNavigationIntent = PendingIntent.getBroadcast(mLocalNotification.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        builder.setContentIntent(pendingNavigationIntent);
	        
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        intent.putExtra(NotificationPublisher.TAG_VALUE, NotificationPublisher.CHALLENGE_TAG);
	        intent.putExtra(NotificationPublisher.DATA, builder.build());
	        // A PendingIntent keeps a copy of its intent: update it so the alarm carries the notification.
	        pendingNavigationIntent = PendingIntent.getBroadcast(mLocalNotification.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        AlarmManager alarmManager = (AlarmManager) mLocalNotification.appContext.getSystemService(Context.ALARM_SERVICE);
	        alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTimeInMillis(), pendingNavigationIntent);
		}
	}
	
	//schedules a challenge notification relative to the launch time; returns the time in seconds, or 0 if no messages
	public static long scheduleChallengeNotificationAfterLaunch(String p_strTitle, int p_iMinutesAfter)
	{
		long time = 0;
		if (mLocalNotification.challengeMessages.size() > 0)
		{
	        // Offset from launchTime, not from now: 30 minutes gives launchTime + 1,800,000 ms.
	        // p_iMinutesAfter*60 is int arithmetic before the long multiply. launchTime is 0 until
	        // setLaunchTime runs, which puts the alarm near the epoch, already past.
	        long value = p_iMinutesAfter*60*1000L + mLocalNotification.launchTime;
	        
	        //choose random notification message
	        Random rand = new Random();
	        int randInt = rand.nextInt(mLocalNotification.challengeMessages.size());
	        
	        Notification.Builder builder = new Notification.Builder(mLocalNotification.appContext);
	        builder.setDefaults(Notification.DEFAULT_ALL);
	        builder.setSmallIcon(R.drawable.applicationicon);
	        builder.setContentTitle(p_strTitle);
	        builder.setContentText(mLocalNotification.challengeMessages.get(randInt));
	        builder.setWhen(value);
	        builder.setAutoCancel(true);
	        
            Intent intent = new Intent(mLocalNotification.appContext, NotificationPublisher.class);
            PendingIntent pendingNavigationIntent = PendingIntent.getBroadcast(mLocalNotification.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        builder.setContentIntent(pendingNavigationIntent);
	        
	        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	        intent.putExtra(NotificationPublisher.TAG_VALUE, NotificationPublisher.CHALLENGE_TAG);
	        intent.putExtra(NotificationPublisher.DATA, builder.build());
	        // A PendingIntent keeps a copy of its intent: update it so the alarm carries the notification.
	        pendingNavigationIntent = PendingIntent.getBroadcast(mLocalNotification.appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	        
	        AlarmManager alarmManager = (AlarmManager) mLocalNotification.appContext.getSystemService(Context.ALARM_SERVICE);
	        alarmManager.set(AlarmManager.RTC_WAKEUP, value, pendingNavigationIntent);
	        // Milliseconds to whole seconds, truncated.
	        time = value/1000;
		}
        return time;
	}
	
	//function that preps a time after which the notification sequence should start
	public static void setInitialChallengeDelayTime(int p_iMinutesAfter)
	{
		final Calendar date = Calendar.getInstance();
        date.add(Calendar.MINUTE, p_iMinutesAfter);
        
        //store in shared preferences
        SharedPreferences prefs = mLocalNotification.appContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// Absolute wall-clock milliseconds; setInitialChallengeDelayTimeAfterLaunch writes the
		// same key, so the last call wins.
		editor.putLong("initial_challenge_delay", date.getTime().getTime());
		editor.apply();
	}
	
	//function that preps a time, relative to the launch time, after which the notification sequence should start
	public static void setInitialChallengeDelayTimeAfterLaunch(int p_iMinutesAfter)
	{
		long value = p_iMinutesAfter*60*1000L + mLocalNotification.launchTime;
        
        //store in shared preferences
        SharedPreferences prefs = mLocalNotification.appContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("initial_challenge_delay", value);
		editor.apply();
	}
	
	//returns true once a stored initial challenge delay time has passed
	public static boolean checkInitialChallengeDelayTime()
	{
		boolean bStartNotificationSequence = false;
		final Calendar date = Calendar.getInstance();
		long currentTime = date.getTimeInMillis();
        
        
        //if stored date
		SharedPreferences prefs = mLocalNotification.appContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		long prefTime = prefs.getLong("initial_challenge_delay", -1);
        // -1 marks no stored time, so the sequence never starts until one of the setters runs.
        if (prefTime != -1)
        {
        	// Strictly later: the exact stored millisecond does not count yet.
        	if (currentTime > prefTime)
        	{
        		//start notification sequence
        		bStartNotificationSequence = true;
        	}
        }
		
		return bStartNotificationSequence;
	}
	
	//stores the time at which the next prize is due
	public static void setPrizeTime(int p_iMinutesAfter)
	{
		final Calendar date = Calendar.getInstance();
        date.add(Calendar.MINUTE, p_iMinutesAfter);
        
        //store in shared preferences
        SharedPreferences prefs = mLocalNotification.appContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("prize_time", date.getTime().getTime());
		editor.apply();
	}
	
	//returns true if the stored prize time has passed; if none is stored, schedules the first prize notification
	public static boolean checkPrizeTime()
	{
		boolean bTimeForNewPrize = false;
		final Calendar date = Calendar.getInstance();
		long currentTime = date.getTimeInMillis();
        
        
        //if stored date
		SharedPreferences prefs = mLocalNotification.appContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		long prefTime = prefs.getLong("prize_time", -1);
        // First call only: the prize is scheduled, its time stored, and false returned. With no
        // prize messages nothing is stored, so every call lands here again.
        if (prefTime == -1)
        {
        	//if not prepped, set a date
        	if (mLocalNotification.prizeMessages.size() > 0)
			{
				//choose random notification message
		        Random rand = new Random();
		        int randInt = rand.nextInt(mLocalNotification.prizeMessages.size());
		        scheduleCustomNotification(mLocalNotification.prizeMessages.get(randInt), mLocalNotification.prizeTitle, mLocalNotification.minutesToPrize);
				setPrizeTime(mLocalNotification.minutesToPrize);
			}
        }
        else
        {
        	//check if time for prize
        	if (currentTime > prefTime)
        	{
        		bTimeForNewPrize = true;
        	}
        }
		
		return bTimeForNewPrize;
	}
	
	//schedules the next prize notification and stores its time
	public static void updatePrizeTime(int p_iMinutesAfter)
	{
		//choose random prize message
        Random rand = new Random();
        // nextInt throws IllegalArgumentException if no prize message has been added.
        int randInt = rand.nextInt(mLocalNotification.prizeMessages.size());
        scheduleCustomNotification(mLocalNotification.prizeMessages.get(randInt), mLocalNotification.prizeTitle, mLocalNotification.minutesToPrize);
        setPrizeTime(mLocalNotification.minutesToPrize);
	}
	
	public static void cancelExpireNotification()
	{
	}
	
	/**
	 * Duplicates are kept, so a repeated message is picked proportionally more often.
	 */
	public static void addNotificationMessage(String p_strMessage)
	{
		mLocalNotification.challengeMessages.add(p_strMessage);
	}
	
	public static void addPrizeMessage(String p_strMessage)
	{
		mLocalNotification.prizeMessages.add(p_strMessage);
	}
	
	/**
	 * Base for the AfterLaunch methods; call it before they run.
	 */
	public static void setLaunchTime()
	{
		final Calendar date = Calendar.getInstance();
		mLocalNotification.launchTime = date.getTimeInMillis();
	}
}
