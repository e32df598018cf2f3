/*
 * Reads the theme resource id from ApplicationInfo; ThemeChecker turns it into a resource name to
 * match theme families.
 */
package com.mivorio.dev230101.app322636;

import android.content.Context;

/**
 * Reads the styles the app runs with.
 */
public final class AppStyles {

    private AppStyles() {
    }

    /**
     * Returns the resource id of the application's theme, as the manifest sets it.
     */
    public static int getThemeResId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
