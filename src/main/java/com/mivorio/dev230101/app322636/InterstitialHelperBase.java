/*
 * Base for interstitial ad helpers: subclasses report the ad's state and visibility and load and
 * show it, while this class decides when the caller's pending action runs. requestShow stores the
 * action and runs it at once when the state is IMMEDIATE, when no ad is showing, or when the state
 * is RECLAIMED; otherwise onAdClosed or onAdFailed run it later, but only in the states they
 * check. Each of these paths reports to AdLoader.onInterstitialDone. The static fields hold shared
 * audio state that the nested receiver updates.
 */
package com.mivorio.dev230101.app322636;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
	boolean enabled = true;
	private Runnable pendingAction;
	
	public String getPlacementId() {
		return "developer_forgot_about_this_one";
	}
	
	/**
	 * Clears the action after running it, so a later callback cannot run it a second time.
	 */
	private void runPendingAction() {
		if (pendingAction != null) {
			pendingAction.run();
			pendingAction = null;
		}
	}
	
	protected abstract boolean showAd(Activity activity);
	
	/**
	 * Requests display of an interstitial, or runs the action if one is not shown.
	 * @param pendingAction Action to take when the ad has been dismissed
	 * @return True if an ad is visible, false if the action will be taken immediately
	 */
	public final boolean requestShow(Runnable pendingAction) {
		// A new request replaces any action that has not yet run.
		this.pendingAction = pendingAction;
		
		if (getAdState() == AdState.IMMEDIATE) { 
			runPendingAction();
			AdLoader.onInterstitialDone();
		}
		
		boolean adShowing = isShowing();
		
		if (!adShowing || getAdState() == AdState.RECLAIMED) {
			runPendingAction();
			AdLoader.onInterstitialDone();
		}
		
		return adShowing;
	}

	protected abstract boolean isAdReady();
	
	protected abstract int getAdState();
	
	protected abstract boolean isAdDismissed();
	
	protected abstract boolean isShowing();
	
	protected abstract void loadAd();
	
	static Context appContext;
	static AudioServiceReceiver audioReceiver;
	static android.support.v4.content.LocalBroadcastManager broadcastManager;
	
	static boolean awaitingPause;
	static AudioItem pendingAudio;
	protected final void onAdClosed() {
		// In any other state the action stays stored until the next requestShow replaces it.
		if (getAdState() == AdState.RESET || getAdState() == AdState.PENDING) {
			runPendingAction();
		}
		AdLoader.onInterstitialDone();
	}
	protected final void onAdFailed() {
		// Failures run the action only in the PENDING state.
		if (getAdState() == AdState.PENDING) {
			runPendingAction();
		}
		AdLoader.onInterstitialDone();
	}
	
	/**
	 * On a Paused playback state while awaitingPause is set, stores the intent's parcelable extra
	 * in pendingAudio and clears the flag; other playback states are ignored.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null) return;
			String action = intent.getAction();
			if ("".equals(action)) {
				AudioStateReceiver.PlaybackState playbackState = 
						AudioStateReceiver.PlaybackState.valueOf(
								intent.getStringExtra(""));
				switch (playbackState) {
				case Paused:
					if (awaitingPause) {
						pendingAudio = intent.getParcelableExtra("");
						awaitingPause = false;
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
