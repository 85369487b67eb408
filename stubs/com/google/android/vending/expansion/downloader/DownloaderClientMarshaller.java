/*
 * Stand-in for the Google Play APK Expansion downloader library's DownloaderClientMarshaller: asks
 * for the download of the app's main expansion file (main.<versionCode>.<package>.obb in the
 * app's OBB folder) when that file is missing.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.File;

/**
 * The notificationClient argument is ignored here, while the library passes it to the download
 * service so that the service's progress notification can reopen the app.
 */
public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int DOWNLOAD_REQUIRED = 2;

    /** Starts serviceClass and answers DOWNLOAD_REQUIRED when the main expansion file is missing. */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient,
            Class<?> serviceClass) throws PackageManager.NameNotFoundException {
        String pkg = context.getPackageName();
        int versionCode = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        File obbDir = context.getObbDir(); // null while no shared storage is mounted
        if (obbDir != null && new File(obbDir, "main." + versionCode + "." + pkg + ".obb").isFile()) {
            return NO_DOWNLOAD_REQUIRED;
        }
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }
}
