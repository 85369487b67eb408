/*
 * Checks ad pacing and analytics through SharkInterface with the launched game. Each ad type is
 * allowed again only after the engine's timer has passed since the last stored time. Flurry events
 * reach the agent with their parameters, and Adobe hits are queued with the app's context data.
 */
package com.obmerix.android;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.adobe.mobile.Config;
import com.flurry.android.FlurryAgent;
import com.obmerix.android.Game.Game;

import engine.Engine;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdsAnalyticsTest {
    private Game game;
    private SharedPreferences prefs;

    @Before
    public void start() {
        game = Robolectric.buildActivity(Game.class).setup().get();
        prefs = game.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        FlurryAgent.log.clear();
        Engine.calls.clear();
    }

    /** Moves the stored time of the last ad this many seconds into the past. */
    private void age(String key, int seconds) {
        // Multiplying by 1000L keeps the product in long range; the stored time is now minus the
        // given seconds.
        prefs.edit().putLong(key, Calendar.getInstance().getTimeInMillis() - seconds * 1000L).commit();
    }

    @Test
    public void interstitialIsShownOnceThenSpacedByTheEngineTimer() {
        // With no stored time the check passes.
        assertTrue(SharkInterface.TimeBetweenInterstitialsElapsed());
        SharkInterface.RequestAdMobInterstitial();
        // Idling the main looper delivers the load callback before the loaded check.
        ShadowLooper.idleMainLooper();
        assertTrue(game.interstitialAd.isLoaded());
        assertTrue(SharkInterface.ShowAdMobInterstitial());
        ShadowLooper.idleMainLooper();
        assertFalse(game.interstitialAd.isLoaded());
        assertFalse(SharkInterface.TimeBetweenInterstitialsElapsed());
        assertTrue(Engine.calls.contains("nativeGetInterstitialAdTimer()"));
        // Exactly the timer's seconds ago is not yet enough, while one second more is, so the
        // check needs strictly more than the timer.
        age("last_interstitial_ad", Engine.INTERSTITIAL_AD_TIMER);
        assertFalse(SharkInterface.TimeBetweenInterstitialsElapsed());
        age("last_interstitial_ad", Engine.INTERSTITIAL_AD_TIMER + 1);
        SharkInterface.ShowAdMobInterstitial(); // none loaded: nothing shown, the time stays old
        ShadowLooper.idleMainLooper();
        assertTrue(SharkInterface.TimeBetweenInterstitialsElapsed());
    }

    @Test
    public void rewardAdIsPlayedThenSpacedByTheEngineTimer() {
        assertTrue(SharkInterface.TimeBetweenRewardAdsElapsed());
        SharkInterface.RequestVungleAd();
        assertTrue(SharkInterface.CheckIfVungleAdAvailable());
        assertTrue(SharkInterface.ShowVungleAd());
        assertFalse(SharkInterface.TimeBetweenRewardAdsElapsed());
        assertTrue(Engine.calls.contains("nativeGetRewardAdTimer()"));
        age("last_reward_ad", Engine.REWARD_AD_TIMER + 1);
        assertTrue(SharkInterface.TimeBetweenRewardAdsElapsed());
    }

    @Test
    public void flurryEventsArriveWithTheirParameters() {
        // Initialize starts the session and sets the version name, the first two logged entries.
        OOIFlurry.Initialize("KEY", "1.0");
        SharkInterface.LogFlurryEvent("Start");
        SharkInterface.LogFlurryEvent("Buy", new String[]{"item", "board", "price", "2"});
        OOIFlurry.LogEvent("Ride", true, "level", "3");
        // The string null as key drops the parameters but keeps the event, untimed; an empty key,
        // or an empty event name, drops the whole event.
        OOIFlurry.LogEvent("Jump", false, "null", "x");
        OOIFlurry.LogEvent("Fall", true, "", "x");
        OOIFlurry.LogEvent("", true, "level", "3");
        // Ending a timed event with parameters logs them as an event of the same name before the
        // end call.
        OOIFlurry.endTimedEvent("Ride", "score", "10");
        OOIFlurry.endTimedEvent("Jump", "null", "");
        assertEquals(List.of("onStartSession KEY", "setVersionName 1.0", "logEvent Start",
                "logEvent Buy {item=board, price=2}", "logEvent Ride {level=3} timed", "logEvent Jump",
                "logEvent Ride {score=10}", "endTimedEvent Ride", "endTimedEvent Jump"), FlurryAgent.log);
    }

    @Test
    public void adobeQueuesTheComposedStateAndTheActionWithContextData() throws Exception {
        Config.setDebugLogging(true);
        SharkInterface.LogAdobeState("Menu");
        SharkInterface.LogAdobeAction("Buy", new String[]{"item", "board", "cd.appName", "x"});
        List<String> hits = List.of();
        // Hits are queued asynchronously, so the log is polled every 50 ms for up to ten seconds
        // until two queued requests appear.
        for (long end = System.currentTimeMillis() + 10000; hits.size() < 2 && System.currentTimeMillis() < end; Thread.sleep(50)) {
            hits = ShadowLog.getLogsForTag("ADBMobile").stream().map(l -> l.msg)
                    .filter(m -> m.contains("Request Queued")).collect(Collectors.toList());
        }
        assertEquals(2, hits.size());
        // The page name joins country, language, app name and the state with colons, URL-encoded.
        assertTrue(hits.get(0).contains("pageName=US%3Aen%3ARAD%20Boarding%3AMenu"));
        assertTrue(hits.get(1).contains("pev2=AMACTION%3ABuy") && hits.get(1).contains("item=board"));
        for (String hit : hits) {
            // Every hit carries the app's own name, even though the action passed its own
            // cd.appName pair.
            assertTrue(hit.contains("&appName=RAD%20Boarding&") && hit.contains("appId=YOUR_ADOBE_APP_ID")
                    && hit.contains("language=en"));
        }
    }
}
