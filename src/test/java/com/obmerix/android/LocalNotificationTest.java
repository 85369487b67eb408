/*
 * Robolectric tests of LocalNotification's scheduling. Each test starts with empty
 * "MyPreferences", no static LocalNotification instance and a freshly set-up Game. It then
 * schedules through the statically imported calls and checks the pending alarm, and what that
 * alarm posts when fired. Alarms are read and fired through ShadowAlarmManager, and a fired
 * alarm's notification appears only after the main looper runs. The notification is looked up by
 * its NotificationPublisher tag, which serves as its id, and time checks allow 5 s of slack
 * against now().
 */
package com.obmerix.android;

import static com.obmerix.android.LocalNotification.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import com.obmerix.android.Game.Game;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {
    /**
     * Milliseconds in one minute; the scheduling calls take their delays in minutes, as the
     * expected trigger times show.
     */
    private static final long MIN = 60_000L;
    private static final int CUSTOM = NotificationPublisher.CUSTOM_TAG, CHALLENGE = NotificationPublisher.CHALLENGE_TAG;
    private Application app;
    private SharedPreferences prefs;
    private ShadowAlarmManager alarms;

    @Before
    public void launch() {
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
        // mLocalNotification is static and would otherwise carry over from an earlier test.
        mLocalNotification = null;
        Robolectric.buildActivity(Game.class).setup();
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
    }

    private static long now() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /** Checks the one pending alarm's time, fires it and reads what was posted under id. */
    private String fire(long at, int id) {
        // Exactly one alarm must be pending, and its trigger time must lie within 5 s of the
        // expected time.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(at, alarm.triggerAtTime, 5000);
        alarms.fireAlarm(alarm);
        // The alarm's broadcast is handled on the main looper; idling it lets the receiver post
        // the notification.
        ShadowLooper.idleMainLooper();
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
        assertNotNull("nothing posted under " + id, n);
        // Returns the notification as "title: text", e.g. "RAD: Come back".
        return shadowOf(n).getContentTitle() + ": " + shadowOf(n).getContentText();
    }

    @Test
    public void customNotificationIsPostedWhenItsAlarmFires() {
        // The second argument becomes the title and the first the text; the alarm is set five
        // minutes ahead.
        scheduleCustomNotification("Come back", "RAD", 5);
        assertEquals("RAD: Come back", fire(now() + 5 * MIN, CUSTOM));
    }

    @Test
    public void challengeNotificationsNeedMessages() {
        scheduleChallengeNotification("Challenge", 10);
        // With no message added, neither call schedules anything, and the after-launch variant
        // returns 0.
        assertEquals(0, scheduleChallengeNotificationAfterLaunch("Challenge", 10));
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // The custom and challenge alarms share one PendingIntent: the later call replaces both.
        scheduleCustomNotification("Come back", "RAD", 5);
        addNotificationMessage("Beat 100");
        scheduleChallengeNotification("Challenge", 10);
        // Only one alarm is left, ten minutes out, and it posts under the challenge tag.
        assertEquals("Challenge: Beat 100", fire(now() + 10 * MIN, CHALLENGE));

        long before = now();
        setLaunchTime();
        long after = now();
        // Returns the trigger time in seconds, so the bounds divide by 1000. For example, before =
        // 1,000,000 ms gives a lower bound of (1,000,000 + 1,800,000) / 1000 = 2,800. The message
        // added earlier still counts after its alarm has fired.
        long at = scheduleChallengeNotificationAfterLaunch("Challenge", 30);
        assertTrue(at >= (before + 30 * MIN) / 1000 && at <= (after + 30 * MIN) / 1000);
        // The alarm keeps its time in milliseconds, hence the division before comparing.
        assertEquals(at, alarms.peekNextScheduledAlarm().triggerAtTime / 1000);
    }

    @Test
    public void initialChallengeDelay() {
        // With no delay stored, the check is false; a delay of 1 is still ahead and one of -1
        // already passed, both when set directly and when counted from launch.
        assertFalse(checkInitialChallengeDelayTime());
        setInitialChallengeDelayTime(1);
        assertFalse(checkInitialChallengeDelayTime());
        setInitialChallengeDelayTime(-1);
        assertTrue(checkInitialChallengeDelayTime());
        setLaunchTime();
        setInitialChallengeDelayTimeAfterLaunch(1);
        assertFalse(checkInitialChallengeDelayTime());
        setInitialChallengeDelayTimeAfterLaunch(-1);
        assertTrue(checkInitialChallengeDelayTime());
    }

    @Test
    public void prizeTime() {
        // With no prize message, updating the prize time throws and nothing is stored.
        assertThrows(IllegalArgumentException.class, () -> updatePrizeTime(5));
        assertFalse(checkPrizeTime());
        assertFalse(prefs.contains("prize_time"));

        addPrizeMessage("Free board");
        assertFalse(checkPrizeTime());
        // Adding a prize message schedules its alarm 480 minutes out and stores that time under
        // "prize_time", so the prize is not due yet.
        long due = now() + 480 * MIN;
        assertEquals(due, prefs.getLong("prize_time", 0), 5000);
        assertEquals("RAD Boarding: Free board", fire(due, CUSTOM));

        // After firing, the stored time is still ahead and no new alarm is pending.
        assertFalse(checkPrizeTime());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // A stored time in the past makes the prize due.
        setPrizeTime(-1);
        assertTrue(checkPrizeTime());

        updatePrizeTime(5); // always the 8-hour prize delay
        assertEquals(due, prefs.getLong("prize_time", 0), 5000);
        // The prize message is kept after its first alarm and is posted again.
        assertEquals("RAD Boarding: Free board", fire(due, CUSTOM));
    }
}
