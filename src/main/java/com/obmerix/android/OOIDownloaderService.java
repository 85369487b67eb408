/*
 * Configures the expansion-file downloader service through overrides that the library's
 * DownloaderService base class reads: the licensing public key, the salt from GameConstants, and
 * the alarm receiver's class name.
 */
package com.obmerix.android;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.obmerix.android.Game.GameConstants;

public class OOIDownloaderService extends DownloaderService {
    private static final byte[] SALT = new byte[]{
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    private final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

    @Override
    public String getPublicKey() {
        return BASE64_PUBLIC_KEY;
    }

    @Override
    public byte[] getSALT() {
        return GameConstants.INAPPPURCHASE_SALTKEY;
    }

    @Override
    public String getAlarmReceiverClassName() {
        // OOIAlarmReceiver's broadcast restarts this service, so the two classes refer to each
        // other.
        return OOIAlarmReceiver.class.getName();
    }
}
