/*
 * Prepares what every test needs from the device: a camera feature, and media files that report a
 * length of 200 ms with no preparation delay. It also clears HomeScreen's static camera and isOn,
 * which outlive any single activity.
 */
package com.belravo;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The host's part in tests: a device with a camera and sound, and no light left on. */
final class Host {

    static void device() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        HomeScreen.camera = null;
        HomeScreen.isOn = false;
    }
}
