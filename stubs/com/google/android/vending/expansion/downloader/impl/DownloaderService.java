/*
 * Stand-in for the Google Play APK Expansion downloader library's DownloaderService and the
 * licensing library behind it. When started it runs the licence check with the subclass's public
 * key and salt against a stand-in licence server, which always refuses; so nothing is downloaded
 * and the service stops. The outcome is printed and kept in getStatus().
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DownloaderService extends Service {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_UNLICENSED = 1;

    private int status = STATUS_IDLE;

    public abstract String getPublicKey();

    public abstract byte[] getSALT();

    /** Receiver that would restart the service after a retry alarm. */
    public abstract String getAlarmReceiverClassName();

    public int getStatus() {
        return status;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        status = LicenceServer.check(getPackageName(), getPublicKey(), getSALT());
        System.out.println("DownloaderService: licence check for " + getPackageName()
                + " refused (not licensed); nothing to download");
        // This service stops after this one check and never calls getAlarmReceiverClassName, while
        // the library's service retries downloads through alarms sent to that receiver.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Stand-in for Google Play's licence server: it licenses no one, whatever the key and salt. */
    static final class LicenceServer {
        static int check(String packageName, String publicKey, byte[] salt) {
            return STATUS_UNLICENSED;
        }
    }
}
