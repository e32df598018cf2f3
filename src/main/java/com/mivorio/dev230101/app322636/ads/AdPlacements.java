/*
 * Placement names, strings of the kind AdLoader.loadBanner takes; CONTENT is the only one.
 */
package com.mivorio.dev230101.app322636.ads;

/**
 * The places in the app that show a banner.
 */
public final class AdPlacements {

    /** The banner area below a screen's content. */
    public static final String CONTENT = "content";

    private AdPlacements() {
    }
}
