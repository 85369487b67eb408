/*
 * Receives the downloader's alarm broadcast and asks the expansion-file downloader library to
 * restart OOIDownloaderService when a download is still required.
 */
package com.obmerix.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;

public class OOIAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderClientMarshaller.startDownloadServiceIfRequired(context, intent, OOIDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package entry is only logged, so the broadcast ends without starting a
            // download.
            e.printStackTrace();
        }
    }
}
