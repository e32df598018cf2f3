/*
 * Holds only the PlaybackState enum; AdsTest sends Paused by its name().
 */
package com.mivorio.dev230101.app322636;

/**
 * The audio player's states, as its broadcasts name them.
 */
public final class AudioStateReceiver {

    public enum PlaybackState {
        Paused
    }

    private AudioStateReceiver() {
    }
}
