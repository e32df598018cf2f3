/*
 * Int codes for an interstitial's state; InterstitialHelper.getAdState returns only IMMEDIATE,
 * PENDING or RESET, and RECLAIMED comes only from the test's scripted helper.
 */
package com.mivorio.dev230101.app322636;

/**
 * States of an interstitial, as InterstitialHelperBase reads them.
 */
public final class AdState {

    /** No ad to show: the action runs at once. */
    public static final int IMMEDIATE = 0;
    /** An ad is on screen: the action waits for it to close or fail. */
    public static final int PENDING = 1;
    /** The ad was dismissed and the helper waits for the next one. */
    public static final int RESET = 2;
    /** The ad was taken back before it closed: the action runs at once. */
    public static final int RECLAIMED = 3;

    private AdState() {
    }
}
