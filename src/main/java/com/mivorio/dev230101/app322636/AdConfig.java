/*
 * Keeps one AdConfig for the process, whose creation starts the ad network with the application
 * context. When the network reports ready, the flag turns on and the waiting listeners run once,
 * in the order they were added.
 */
package com.mivorio.dev230101.app322636;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import adnetwork.AdNetwork;

/**
 * Starts the ad network once and tells the screens when it is ready.
 */
public final class AdConfig {

    private static AdConfig instance;

    private boolean ready;
    private final List<Runnable> readyListeners = new ArrayList<Runnable>();

    public static AdConfig getInstance(Context context) {
        if (instance == null) {
            instance = new AdConfig(context.getApplicationContext());
        }
        return instance;
    }

    private AdConfig(Context context) {
        AdNetwork.initialize(context, new Runnable() {
            @Override
            public void run() {
                ready = true;
                // Copies and clears the list before running, so a listener that adds or cancels
                // listeners does not disturb the loop and none runs twice.
                List<Runnable> listeners = new ArrayList<Runnable>(readyListeners);
                readyListeners.clear();
                for (Runnable listener : listeners) {
                    listener.run();
                }
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Runs the listener once, when the network becomes ready.
     */
    public void whenReady(Runnable listener) {
        // Only the ready callback drains this list, so a listener added after it ran stays unrun;
        // MivorioActivity checks isReady first.
        readyListeners.add(listener);
    }

    public void cancelWhenReady(Runnable listener) {
        // Removes the first equal entry and does nothing when the listener already ran or was
        // never added.
        readyListeners.remove(listener);
    }
}
