/*
 * Checks that launch starts the expansion downloader only while the main expansion file is absent,
 * and that the downloader stops itself unlicensed. Also checks that the Moga helpers report the
 * pad's state until the activity is destroyed.
 */
package com.obmerix.android;

import static android.view.KeyEvent.*;
import static android.view.MotionEvent.AXIS_X;
import static com.obmerix.android.OOIMogaController.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bda.controller.Controller;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.obmerix.android.Game.Game;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ExpansionAndControllerTest {
    private Application app;

    @Before
    public void reset() {
        app = RuntimeEnvironment.getApplication();
        // Each test starts with the pad disconnected.
        Controller.disconnectPad();
    }

    /** Intents that started OOIDownloaderService since the last call. */
    private List<Intent> downloaderStarts() {
        List<Intent> started = new ArrayList<>(shadowOf(app).getAllStartedServices());
        // Clearing after the copy makes each call return only starts made since the previous one;
        // the filter keeps intents aimed at OOIDownloaderService.
        shadowOf(app).clearStartedServices();
        started.removeIf(i -> !new Intent(app, OOIDownloaderService.class).filterEquals(i));
        return started;
    }

    @Test
    public void expansionDownloadIsAskedForAndRefusedALicence() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        Robolectric.buildActivity(Game.class).setup();
        List<Intent> started = downloaderStarts();
        assertEquals(1, started.size());
        OOIDownloaderService service = Robolectric.buildService(OOIDownloaderService.class, started.get(0))
                .create().startCommand(0, 1).get();
        assertEquals(DownloaderService.STATUS_UNLICENSED, service.getStatus());
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The alarm receiver's broadcast starts the downloader once more.
        app.sendBroadcast(new Intent(app, OOIAlarmReceiver.class));
        ShadowLooper.idleMainLooper();
        assertEquals(1, downloaderStarts().size());

        // A file named for main, version 1 and the package in the OBB directory counts as present,
        // so the next launch starts nothing.
        File obb = new File(app.getObbDir(), "main.1.com.obvilor.RadBoarding.obb");
        assertTrue(obb.createNewFile());
        Robolectric.buildActivity(Game.class).setup();
        assertTrue(downloaderStarts().isEmpty());
    }

    @Test
    public void mogaControllerReadsThePad() {
        ActivityController<Game> game = Robolectric.buildActivity(Game.class).setup();
        // Before the pad connects, every query reads false or zero.
        assertFalse(isConnected() || isPowerLow() || isKeyDown(KEYCODE_BUTTON_A));
        assertEquals(0f, getAxisValue(AXIS_X), 0f);

        Controller.connectPad();
        Controller.setKey(KEYCODE_BUTTON_A, true);
        Controller.setAxis(AXIS_X, 0.5f);
        Controller.setPowerLow(true);
        assertTrue(isConnected() && isPowerLow() && isKeyDown(KEYCODE_BUTTON_A));
        assertFalse(isKeyDown(KEYCODE_BUTTON_B));
        assertEquals(0.5f, getAxisValue(AXIS_X), 0f);

        // Destroying the activity disconnects the pad.
        game.pause().stop().destroy();
        assertFalse(isConnected());
    }
}
