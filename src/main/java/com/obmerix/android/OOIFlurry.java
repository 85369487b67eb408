/*
 * Forwards analytics calls to the Flurry agent: starting a session for the game activity, and
 * logging or ending events with at most one name/value parameter. Every call also writes a line to
 * standard output.
 */
package com.obmerix.android;

import com.flurry.android.FlurryAgent;
import com.obmerix.android.Game.Game;

import java.util.HashMap;
import java.util.Map;

public class OOIFlurry {
	
	public static void Initialize(String key, String app_version)
	{
		
		System.out.println("api key set");
		 // configure Flurry
		FlurryAgent.onStartSession(Game.gActivity, key);
		FlurryAgent.setVersionName(app_version);
	}
	
	public static void LogEvent(String event, boolean isTimed, String paraName, String paraValue)
	{
		// A null or empty event name is rejected before anything is sent to Flurry.
		if( event == null || event.equals("") )
		{
			System.out.println("Flurry error: event is null");
			return;
		}
		if(paraName != null && !paraName.equals("") )
		{
			// The literal string "null" as a parameter name means log the event with no
			// parameters. A null or empty name skips the Flurry call, and only the console line is
			// printed.
			if( !paraName.equals("null") )
			{
				Map<String, String>para = new HashMap<String, String>();
				para.put(paraName, paraValue);
				FlurryAgent.logEvent(event, para, isTimed);
			}
			else
			{
				FlurryAgent.logEvent(event, isTimed);
			}
		}
		System.out.println("Flurry logEvent:"+event+" "+paraName+" "+paraValue);
	}
	
	public static void endTimedEvent(String event, String paraName, String paraValue)
	{
		if( event == null || event.equals("") )
		{
			System.out.println("Flurry error: event is null");
			return;
		}
		if(paraName != null && !paraName.equals("") )
		{
			if( !paraName.equals("null") )
			{
				Map<String, String>para = new HashMap<String, String>();
				para.put(paraName, paraValue);
				// The parameter goes out as a separate untimed event with the same name, and then
				// the timed event is closed.
				FlurryAgent.logEvent(event, para);
				FlurryAgent.endTimedEvent(event);
			}
			else
			{
				FlurryAgent.endTimedEvent(event);
			}
		}
		System.out.println("Flurry logEvent:"+event);
	}
}
