/*
 * Wraps one AdNetwork interstitial in the hooks of InterstitialHelperBase. The single instance
 * keeps the application context, fills the base's shared static fields and registers the audio
 * receiver, then forwards the ad's close and fail events to the base and keeps one ad loading.
 */
package com.mivorio.dev230101.app322636;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import adnetwork.AdNetwork;

/**
 * The app's interstitial helper over the ad network. Creating it registers the receiver that
 * records the audio paused for an ad.
 */
public final class InterstitialHelper extends InterstitialHelperBase {

    private static InterstitialHelper instance;

    private final AdNetwork.Interstitial interstitial;

    public static InterstitialHelper getInstance(Context context) {
        if (instance == null) {
            // The application context, so the singleton holds no activity that ActivityLauncher
            // passes in.
            instance = new InterstitialHelper(context.getApplicationContext());
        }
        return instance;
    }

    private InterstitialHelper(Context context) {
        appContext = context;
        broadcastManager = LocalBroadcastManager.getInstance(context);
        audioReceiver = new AudioServiceReceiver();
        // The filter takes the receiver's own action name.
        broadcastManager.registerReceiver(audioReceiver, new IntentFilter(""));
        interstitial = new AdNetwork.Interstitial(context, getPlacementId());
        interstitial.setListener(new AdNetwork.Interstitial.Listener() {
            @Override
            public void onClosed() {
                onAdClosed();
            }

            @Override
            public void onFailed() {
                onAdFailed();
            }
        });
        // The first load starts at creation; later loads come from AdLoader.onInterstitialDone.
        loadAd();
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (!isAdReady()) {
            return false;
        }
        // Set before showing, so the audio receiver records a pause that the ad causes; AdsTest
        // shows a pause broadcast counts only while this is set.
        awaitingPause = true;
        return interstitial.show(activity);
    }

    @Override
    protected boolean isAdReady() {
        return interstitial.isLoaded();
    }

    @Override
    protected int getAdState() {
        // Showing wins over dismissed; RECLAIMED never comes from here.
        if (interstitial.isShowing()) {
            return AdState.PENDING;
        }
        return interstitial.isDismissed() ? AdState.RESET : AdState.IMMEDIATE;
    }

    @Override
    protected boolean isAdDismissed() {
        return interstitial.isDismissed();
    }

    @Override
    protected boolean isShowing() {
        return interstitial.isShowing();
    }

    @Override
    protected void loadAd() {
        interstitial.load();
    }
}
