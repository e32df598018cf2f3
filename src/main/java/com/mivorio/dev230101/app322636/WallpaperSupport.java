/*
 * Asks the package manager whether an attach-data chooser for images or the system wallpaper
 * picker is installed, and opens the picker.
 */
package com.mivorio.dev230101.app322636;

import android.content.Context;
import android.content.Intent;

/**
 * Finds the ways this device offers to set a wallpaper.
 */
public final class WallpaperSupport {

    private WallpaperSupport() {
    }

    /**
     * Whether some activity takes a photo through ACTION_ATTACH_DATA.
     */
    public static boolean canUseChooser() {
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*");
        return isHandled(intent);
    }

    /**
     * Whether the system wallpaper picker is there.
     */
    public static boolean hasAlternative() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    /**
     * Opens the system wallpaper picker.
     */
    public static void useAlternative(Context context) {
        // Call hasAlternative first, since starting an unhandled intent throws; the intent has no
        // FLAG_ACTIVITY_NEW_TASK, so pass an activity.
        context.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        // Needs MivorioApplication.onCreate to have run.
        return !MivorioApplication.getInstance().getPackageManager()
                .queryIntentActivities(intent, 0).isEmpty();
    }
}
