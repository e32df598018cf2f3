/*
 * Checks, through the WallpaperManager of the application object, whether the device supports
 * wallpapers and lets this user set one.
 */
package com.mivorio.dev230101.app322636;

import android.app.WallpaperManager;
import android.os.Build;

/**
 * Asks the system what this device lets the app do.
 */
public final class DeviceCheck {

    private DeviceCheck() {
    }

    /**
     * Whether the device has no wallpaper, or refuses to let this user set one.
     */
    public static boolean isWallpaperBlocked() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // Each check needs its API level, 23 and 24; older devices skip it and count as not
        // blocked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed();
    }
}
