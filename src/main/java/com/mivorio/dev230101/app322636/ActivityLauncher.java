/*
 * Offers the shared interstitial, then hands the start of the intent to the helper's requestShow,
 * which runs it at once or after the ad is gone.
 */
package com.mivorio.dev230101.app322636;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts screens behind an interstitial.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    /**
     * Shows an interstitial when one is ready and starts the intent once it is gone, or at once
     * when there is none.
     */
    public static void launch(final Activity activity, final Intent intent) {
        InterstitialHelper helper = InterstitialHelper.getInstance(activity);
        // Shown first, so that when requestShow is called a loaded ad is already on screen and
        // getAdState reports PENDING; a false result here is ignored.
        helper.showAd(activity);
        helper.requestShow(new Runnable() {
            @Override
            public void run() {
                activity.startActivity(intent);
            }
        });
    }
}
