/*
 * Fills a banner area from the ad network and starts the next interstitial load once one is done
 * with.
 */
package com.mivorio.dev230101.app322636;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import adnetwork.AdNetwork;

/**
 * Puts banners into the screens' ad areas and keeps an interstitial coming.
 */
public final class AdLoader {

    private AdLoader() {
    }

    /**
     * Loads the banner of a placement into the layout, and hides the layout when none comes.
     */
    public static void loadBanner(Activity activity, LinearLayout layout, String placement) {
        View banner = AdNetwork.loadBanner(activity, placement);
        // Old views go first, so loading again replaces the banner rather than stacking a second
        // one.
        layout.removeAllViews();
        if (banner == null) {
            layout.setVisibility(View.GONE);
            return;
        }
        layout.addView(banner);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Called after an interstitial closed, failed or was skipped: loads the next one.
     */
    public static void onInterstitialDone() {
        // Goes through the application object because no activity is passed;
        // MivorioApplication.onCreate must have run.
        InterstitialHelper.getInstance(MivorioApplication.getInstance()).loadAd();
    }
}
