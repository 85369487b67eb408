/*
 * Connects the native game engine with the Android activity. The native methods declared here send
 * the activity's path, touch, accelerometer and particle settings into native code. The public
 * static methods give the engine access to the activity for wait dialogs, files, preferences, ads,
 * analytics, screen size and device checks. Most of them dereference the activity stored by
 * SetActivity, so it must be set first. Screen width and height come from SharkRenderer's
 * onSurfaceChanged or, while still zero, from the display. Methods that post work with
 * runOnUiThread return before that work has run.
 */
package com.obmerix.android;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Point;
import android.net.Uri;

import com.adobe.mobile.Analytics;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdRequest;
import com.obmerix.android.Game.Game;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class SharkInterface
{
    /**
     * Null until SetActivity runs; most methods below dereference it, so calling them earlier
     * throws NullPointerException.
     */
    private static SharkWrapper m_activity;
    private static String m_userPath;


	
	public static native void SetUserPath(String p_str);

    /**
     * iId identifies the pointer; Down, Move and Up carry that pointer's coordinates, while Cancel
     * carries only the id.
     */
    public static native void ScreenTouchDown(float x, float y, int iId);
    public static native void ScreenTouchMove(float x, float y, int iId);
    public static native void ScreenTouchUp(float x, float y, int iId);
    public static native void ScreenTouchCancel(int iId);
    public static native void FeedAccelerometerData(float fX, float fY, float fZ);
    public static native void SetParticleReduction(float fReduction);


	private static int m_iOrientation = 1;

    /**
     * Zero means not yet known; the getters then read the display size and cache it until SetWidth
     * or SetHeight replaces it.
     */
    private static int m_iWidth = 0;
    private static int m_iHeight = 0;

    public static int GetPhysicalMemory()
    {
        // Reads the memory service through Game.gActivity, not m_activity, so this method depends
        // on that static being set instead.
        ActivityManager actManager = (ActivityManager) Game.gActivity.getSystemService(Activity.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        actManager.getMemoryInfo(memInfo);
        long totalMemory = memInfo.totalMem;
        // In bytes; more than an int holds (2 GiB and up) reads as Integer.MAX_VALUE.
        return (int) Math.min(totalMemory, Integer.MAX_VALUE);
    }
	
	public static void ShowWait()
	{
		// The dialog change runs later on the UI thread, so ShowWait and HideWait return before it
		// is visible.
		m_activity.runOnUiThread(new Runnable() {
    	    public void run() {
    	    	 m_activity.ShowWait();
    	    }
    	});
	}
	
	public static void HideWait()
	{
		m_activity.runOnUiThread(new Runnable() {
    	    public void run() {
    	    	 m_activity.HideWait();
    	    }
    	});
	}
	
	public static void DebugPrintMemory()
	{
		// Unlike ShowWait, these calls run directly on the caller's thread.
		m_activity.DebugPrintMemory();
	}

	public static void EnableAccelerometer()
	{
		m_activity.EnableAccelerometer();
	}

	public static void DisableAccelerometer()
	{
		m_activity.DisableAccelerometer();
	}
	
	public static void SetActivity(SharkWrapper p_act)
	{
		m_activity = p_act;
	}
	
	public static Activity GetActivity()
    {
		return m_activity;	    
    }

    public static AssetManager GetAssetManager()
    {
        return m_activity.getAssets();
    }
	
	public static int GetOrientation()
	{
		return m_iOrientation;
	}

    public static void SetOrientation(int p_iNewOrientation)
    {
    }

    /**
     * SharkRenderer passes the surface size from onSurfaceChanged, so a value cached earlier from
     * the display is overwritten.
     */
    public static void SetWidth(int p_iW)
    {
        m_iWidth = p_iW;
    }

    public static void SetHeight(int p_iH)
    {
        m_iHeight = p_iH;
    }

    public static int GetScreenWidth()
    {
        // Example: before any surface change on a 1080x1920 display, this returns 1080 and keeps
        // it for later calls.
        if(m_iWidth == 0)
        {
            Point size = new Point();
            // getRealSize reports the whole display, which can differ from the surface size the
            // renderer reports later.
            m_activity.getWindowManager().getDefaultDisplay().getRealSize(size);
            m_iWidth = size.x;
        }
        return m_iWidth;
    }

    public static int GetScreenHeight()
    {
        if(m_iHeight == 0)
        {
            Point size = new Point();
            m_activity.getWindowManager().getDefaultDisplay().getRealSize(size);
            m_iHeight = size.y;
        }
        return m_iHeight;
    }

    public static void setContext()
    {
        BackgroundTools.setContext();
    }

    /**
     * The fixed buffer size is applied on the UI thread after this method returns; the surface
     * then renders at that size inside the view.
     */
    public static void SetScreenSize(final int p_iW, final int p_iH)
    {
        m_activity.runOnUiThread(new Runnable() {
            public void run() {
                m_activity.getGLSurface().getHolder().setFixedSize(p_iW, p_iH);
            }
        });


    }
	
	/**
	 * The path is relative to the app's internal files directory; a plain file at that path gives
	 * false.
	 */
	public static boolean CheckDir(String p_strDir)
	{
		File dir = new File(m_activity.getFilesDir(), p_strDir);
		return dir.exists() && dir.isDirectory();
	}
	
	public static void MakeDir(String p_strDir)
	{
		File dir = new File(m_activity.getFilesDir(), p_strDir);
	    // mkdirs also creates missing parents; its result is dropped, and CheckDir shows whether
	    // the directory exists afterwards.
	    dir.mkdirs();
	}
	
	public static String GenerateUUID()
	{
		UUID uuidObj = UUID.randomUUID();
		String strRetVal = uuidObj.toString();
		// Gives the standard 36-character hyphenated form with hex letters in upper case.
		strRetVal = strRetVal.toUpperCase();
		return strRetVal;
	}
	
	public static void LogFlurryEvent(String strEventName)
	{
		FlurryAgent.logEvent(strEventName);
	}
	
	/**
	 * strKeyValues alternates key and value, so {"level","3","mode","easy"} becomes {level=3,
	 * mode=easy}; with an odd length the last key has no value and throws
	 * ArrayIndexOutOfBoundsException, and a repeated key keeps its later value.
	 */
	public static void LogFlurryEvent(String strEventName, String[] strKeyValues)
	{
		Map<String, String> params = new HashMap<String, String>();
		
		for(int iPair=0; iPair<strKeyValues.length; iPair+=2)
		{
			params.put(strKeyValues[iPair], strKeyValues[iPair+1]);
		}
		FlurryAgent.logEvent(strEventName, params);
	}

    public static void RefreshFlurryAds()
    {
    }

    public static void RefreshVideoAd()
    {
    }

    /**
     * Both availability checks return false unconditionally.
     */
    public static boolean CheckIfFlurryInterstitialAdAvailable()
    {
        return false;
    }

    public static boolean CheckIfFlurryVideoAdAvailable()
    {
        return false;
    }
	
	public static void LogAdobeState(String strStateName)
	{
		System.out.println("LogAdobeState: " + strStateName);
		// The tracked state name joins country, language, app name and state, so locale en_US, app
		// "App" and state "Menu" give "US:en:App:Menu".
		String strCountry = Locale.getDefault().getCountry();
		String strProdName = m_activity.appName;
		String strLang = Locale.getDefault().getLanguage();
		
		HashMap<String,Object> cData = new HashMap<String, Object>();
		
		cData.put("cd.appId", "YOUR_ADOBE_APP_ID"); 
		cData.put("cd.appName", m_activity.appName);
		cData.put("cd.language", strLang);
		
		Analytics.trackState(strCountry + ":" + strLang + ":"+ strProdName + ":" + strStateName, cData);
	}
	
	public static void LogAdobeAction(String strActionName, String[] strKeyValues)
	{
		System.out.println("LogAdobeAction: " + strActionName + " / " + Arrays.toString(strKeyValues));
		HashMap<String,Object> cData = new HashMap<String, Object>();
		
		// Pairs are read as in LogFlurryEvent and added before the three fixed cd. keys, so a pair
		// using one of those keys is overwritten.
		for ( int iPair = 0; iPair < strKeyValues.length; iPair += 2 )
		{
			cData.put(strKeyValues[iPair], strKeyValues[iPair+1]);
		}
		
		cData.put("cd.appId", "YOUR_ADOBE_APP_ID"); 
		cData.put("cd.appName", m_activity.appName);
		cData.put("cd.language", Locale.getDefault().getLanguage());
		
		Analytics.trackAction(strActionName, cData);
	}

	/**
	 * The stored value is a millisecond timestamp under "last_reward_ad", and -1 means none is
	 * stored, which allows the ad; this class only reads that key.
	 */
	public static boolean TimeBetweenRewardAdsElapsed()
	{
		SharedPreferences settings = m_activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

		long ulLastRewardAdTime = settings.getLong("last_reward_ad", -1);
		long ulCurrTime = Calendar.getInstance().getTimeInMillis();

		boolean bCanShow = true;

		if(ulLastRewardAdTime != -1)
		{
		  // Elapsed seconds use integer division and must strictly exceed the native timer: stored
		  // 1,000,000 and now 1,031,500 gives 31 s, true for a timer of 30 and false for 31.
		  bCanShow = (ulCurrTime - ulLastRewardAdTime)/1000 > m_activity.nativeGetRewardAdTimer();
		}

		return bCanShow;
	}

	public static boolean TimeBetweenInterstitialsElapsed()
	{
		SharedPreferences settings = m_activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

		long ulLastRewardAdTime = settings.getLong("last_interstitial_ad", -1);
		long ulCurrTime = Calendar.getInstance().getTimeInMillis();

		boolean bCanShow = true;

		if(ulLastRewardAdTime != -1)
		{
		  // Same rule as TimeBetweenRewardAdsElapsed, using the "last_interstitial_ad" key and the
		  // native interstitial timer.
		  bCanShow = (ulCurrTime - ulLastRewardAdTime)/1000 > m_activity.nativeGetInterstitialAdTimer();
		}

		return bCanShow;
	}

	/**
	 * Returns true at once, before the posted check runs, whether or not an ad is then shown.
	 */
	public static boolean ShowAdMobInterstitial()
	{
		m_activity.runOnUiThread(new Runnable() {
			public void run() {

				// An ad that has not finished loading is skipped without any retry.
				if(m_activity.interstitialAd.isLoaded()) {
					m_activity.interstitialAd.show();
				}
			}
		});

		return true;
	}

	public static void RequestAdMobInterstitial()
	{
		m_activity.runOnUiThread(new Runnable() {
			public void run() {
				// Each call builds a new request on the UI thread.
				AdRequest adRequest = new AdRequest.Builder().build();
				m_activity.interstitialAd.loadAd(adRequest);
			}
		});
	}

	public static void RequestVungleAd()
	{
		m_activity.vunglePub.isAdPlayable();
	}

	public static boolean ShowVungleAd()
	{
		// Runs on the caller's thread and returns true without checking CheckIfVungleAdAvailable.
		m_activity.vunglePub.playAd();
		return true;
	}

	public static boolean CheckIfVungleAdAvailable()
	{
		return m_activity.vunglePub.isAdPlayable();
	}

	public static String GetLanguageCode()
	{
		return Locale.getDefault().getLanguage();
	} 
	public static int GetTotalRamCapacity()
	{
		ActivityManager activityManager = (ActivityManager) m_activity.getSystemService( Context.ACTIVITY_SERVICE );
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo( memoryInfo );
		// Dividing by 0x100000 (1,048,576) gives MiB, so 2,147,483,648 bytes becomes 2048; unlike
		// GetPhysicalMemory, the value is not capped.
		long memoryTotal = memoryInfo.totalMem / 0x100000L;
		return (int)memoryTotal;
	}
	
	/**
	 * Returns -50 only when the manufacturer matches case-insensitively and the model is one in
	 * the list; otherwise it returns 0, including when an exception is caught and printed.
	 */
	public static int IsSamsungS4()
	{
		int iReturnValue = 0;
		
		try
		{
			String externalPhones[]={"GT-I9190","GT-I9192","GT-I9195","GT-I9197","GT-I9198","GT-I9295","GT-I9500","GT-I9505G","GT-I9505","GT-I9506","GT-I9507","SAMSUNG-SGH-I257","SAMSUNG-SGH-I337","SAMSUNG-SGH-I537","SC-04E","SCH-I337","SCH-I435","SCH-I545","SCH-I959","SCH-R970C","SCH-R970","SGH-I257M","SGH-I337M","SGH-M919N","SGH-M919","SGH-N045","SHV-E300","SHV-E330S","SPH-L520","SPH-L720","SPH-L720T"};
			
			if ("Samsung".equalsIgnoreCase(android.os.Build.MANUFACTURER))
			{
				for (int i=0;i<externalPhones.length;i++)
				{
					if (android.os.Build.MODEL.equalsIgnoreCase(externalPhones[i])) 
					{
						iReturnValue = -50;
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return iReturnValue;
	}
	
	/**
	 * Same check as IsSamsungS4, using a different manufacturer string and model list.
	 */
	public static int IsMotorolaMotoX()
	{
		int iReturnValue = 0;
		
		try
		{
			String externalPhones[]={"XT1049","XT1050","XT1052","XT1053","XT1055","XT1056","XT1058","XT1060","XT1085","XT1092","XT1093","XT1094","XT1095","XT1096","XT1097","XT1098"};
			
			if ("motorola".equalsIgnoreCase(android.os.Build.MANUFACTURER))
			{
				for (int i=0;i<externalPhones.length;i++)
				{
					if (android.os.Build.MODEL.equalsIgnoreCase(externalPhones[i])) 
					{
						iReturnValue = -50;
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		return iReturnValue;
	}

	/**
	 * Same pattern again; the model list repeats "XT1032", which does not change the result.
	 */
	public static int IsMotorolaMotoG()
	{
		int iReturnValue = 0;

		try
		{
			String externalPhones[]={"XT1028","XT1031","XT937C","XT1008","XT1032","XT1034","XT939G","XT1033","MotoG3","XT1079","XT1069","titan_retbr_dstv","XT1064","XT1068","XT1032","XT1045","XT1040"};

			if ("motorola".equalsIgnoreCase(android.os.Build.MANUFACTURER))
			{
				for (int i=0;i<externalPhones.length;i++)
				{
					if (android.os.Build.MODEL.equalsIgnoreCase(externalPhones[i]))
					{
						iReturnValue = -50;
						break;
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return iReturnValue;
	}
	/**
	 * Returns 1 when the parsed time is now or in the past, -1 when it is in the future, and 0
	 * when the text cannot be parsed.
	 */
	public static int CheckDateFromString(String strDate, boolean bIgnoreTimeZone)
	{
		SimpleDateFormat sdf;

		if ( bIgnoreTimeZone )
		{
			// Without the Z field the text is read in the default time zone; any text after the
			// seconds, such as an offset, is ignored by parse.
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US );
		}
		else
		{
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US );
		}

		int iDateStatus = 0;

		try
		{
			Date parsedDate = sdf.parse( strDate );
			Date currDate = new Date( Calendar.getInstance().getTimeInMillis() );

			// Equal times fall to the else branch, so the current moment counts as past.
			if ( parsedDate.getTime() > currDate.getTime() )
			{
				iDateStatus = -1;
			}
			else
			{
				iDateStatus = 1;
			}
		}
		catch ( ParseException e )
		{

		}

		return iDateStatus;
	}

	public static boolean CheckBoolUserDefault( String strDataName )
	{
		SharedPreferences settings = m_activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		// A missing key reads as false.
		boolean bState = settings.getBoolean( strDataName, false );

		return bState;
	}

	public static void SetBoolUserDefault( boolean bState, String strDataName )
	{
		SharedPreferences settings = m_activity.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor cEdit = settings.edit();

		cEdit.putBoolean( strDataName, bState );

		// apply updates the in-memory preferences at once, so CheckBoolUserDefault sees the new
		// value right away, and writes to disk in the background.
		cEdit.apply();
	}

	public static void AddUniqueObject( String strUniqueObjId, String strUniqueDate )
	{
	}

	public static void RemoveObject( String strUniqueObjId )
	{
	}

	public static void ShowSupportDialog()
	{
		// The mail body lists the device model and OS release, followed by a separator line the
		// user writes below.
		String strDeviceModel = "Device type: ";
		strDeviceModel += android.os.Build.MODEL;
		strDeviceModel += "\n";

		String strOSVersion = "OS version: ";
		strOSVersion += android.os.Build.VERSION.RELEASE;
		strOSVersion += "\n\n ----------------\n\n";

		String strAdditionalInfo = strDeviceModel + strOSVersion;

		Intent cEmailIntent = new Intent( Intent.ACTION_SENDTO );
		cEmailIntent.setData( Uri.parse( "mailto:" ) );
		cEmailIntent.putExtra( Intent.EXTRA_EMAIL, new String[]{"support@game-support.example"});
		cEmailIntent.putExtra( Intent.EXTRA_SUBJECT, "Game Android Support");
		cEmailIntent.putExtra( Intent.EXTRA_TEXT, strAdditionalInfo );

		// The chooser opens only when some app can handle mailto; otherwise the method does
		// nothing.
		if (cEmailIntent.resolveActivity(m_activity.getPackageManager()) != null)
		{
			m_activity.startActivity( Intent.createChooser( cEmailIntent, "Send Email" ) );
		}
	}

	public static void Exit()
	{
		m_activity.finish();
	}

	/**
	 * Profiler start and end are forwarded to native methods on the activity.
	 */
	public static void StartProfiler()
	{
		m_activity.nativeStartProfiler();
	}

	public static void EndProfiler()
	{
		m_activity.nativeEndProfiler();
	}
}
