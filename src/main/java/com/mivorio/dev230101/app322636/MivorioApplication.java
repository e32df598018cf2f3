/*
 * Stores itself in a static field in onCreate, so getInstance returns null before that; AdLoader,
 * DeviceCheck and WallpaperSupport reach the system through it.
 */
package com.mivorio.dev230101.app322636;

import android.app.Application;

/**
 * The application object; providers and helpers reach resources and system services through it.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
