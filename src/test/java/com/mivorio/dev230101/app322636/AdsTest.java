/*
 * Checks the ad flow under Robolectric: a banner area that stays hidden without an ad, a launch
 * that starts its intent once, the rules by which InterstitialHelperBase runs a waiting action,
 * and when a pause broadcast changes the shared audio fields. The last two drive the base's static
 * fields and callbacks directly.
 */
package com.mivorio.dev230101.app322636;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** A helper whose ad state the test sets, to check the rules of InterstitialHelperBase. */
    static final class ScriptedHelper extends InterstitialHelperBase {
        /**
         * showing drives every ready and showing hook, and state is what getAdState returns, so a
         * test can set both by hand.
         */
        int state = AdState.PENDING;
        boolean showing = true;

        @Override protected boolean showAd(Activity context) { return showing; }
        @Override protected boolean isAdReady() { return showing; }
        @Override protected int getAdState() { return state; }
        @Override protected boolean isAdDismissed() { return !showing; }
        @Override protected boolean isShowing() { return showing; }
        @Override protected void loadAd() { }
    }

    /**
     * Run counts of action(0) and action(1); JUnit makes a new test object per test, so they start
     * at zero.
     */
    private final int[] runs = new int[2];

    private Runnable action(final int which) {
        return () -> runs[which]++;
    }

    @Test
    public void theBannerAreaIsHiddenWithoutAnAdAndReloadedWhenTheNetworkIsReady() throws Exception {
        Field config = AdConfig.class.getDeclaredField("instance");
        config.setAccessible(true);
        // A fresh AdConfig is made on the next getInstance, not yet ready, so the screen registers
        // its delayed banner load.
        config.set(null, null);
        ActivityController<Gallery32380> controller = Robolectric.buildActivity(Gallery32380.class).create();
        View banner = controller.get().findViewById(R.id.contentAdLayout);
        assertEquals(View.GONE, banner.getVisibility());

        banner.setVisibility(View.VISIBLE);
        // Idling the main looper lets the ready callback run; GONE again shows the banner area was
        // reloaded and again came back empty.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdConfig.getInstance(controller.get()).isReady());
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void theLauncherStartsTheIntentOnceWhenNoAdShows() {
        Activity activity = Robolectric.setupActivity(Gallery32380.class);

        ActivityLauncher.launch(activity, new Intent(activity, Gallery32380_Content.class));

        assertEquals(Gallery32380_Content.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // getNextStartedActivity consumes the intent, so a second null proves a single start.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(InterstitialHelper.getInstance(activity).isShowing());
        assertNotNull(InterstitialHelperBase.appContext);
        assertNotNull(InterstitialHelperBase.audioReceiver);
    }

    @Test
    public void anActionWaitsForItsAdAndRunsOnceByState() {
        ScriptedHelper helper = new ScriptedHelper();
        helper.showing = false;
        helper.state = AdState.IMMEDIATE;
        // IMMEDIATE: false is returned and the action runs at once, so runs[0] becomes 1.
        assertFalse(helper.requestShow(action(0)));
        assertEquals(1, runs[0]);

        // While an ad shows, a newer request replaces the waiting action; a failure runs it.
        helper.showing = true;
        helper.state = AdState.PENDING;
        assertTrue(helper.requestShow(action(0)));
        helper.requestShow(action(1));
        helper.onAdFailed();
        assertEquals(1, runs[0]);
        assertEquals(1, runs[1]);

        // Closing runs it in RESET (and PENDING), failing does not; it never runs twice.
        helper.requestShow(action(1));
        helper.state = AdState.RESET;
        helper.onAdFailed();
        assertEquals(1, runs[1]);
        helper.onAdClosed();
        helper.onAdClosed();
        assertEquals(2, runs[1]);

        // The state turns IMMEDIATE before the close, and the close runs nothing: runs[1] stays 2.
        helper.state = AdState.PENDING;
        helper.requestShow(action(1));
        helper.state = AdState.IMMEDIATE;
        helper.onAdClosed();
        assertEquals(2, runs[1]);

        // RECLAIMED runs the new action at once: runs[0] becomes 2.
        helper.state = AdState.RECLAIMED;
        helper.requestShow(action(0));
        assertEquals(2, runs[0]);
    }

    @Test
    public void aPausedBroadcastKeepsTheAudioOnlyWhileAnAdIsAwaited() {
        // Creating the helper fills broadcastManager and registers the receiver the broadcasts
        // reach.
        InterstitialHelper.getInstance(Robolectric.setupActivity(Gallery32380.class));
        AudioItem before = new AudioItem();
        InterstitialHelperBase.pendingAudio = before;
        InterstitialHelperBase.awaitingPause = false;
        Intent paused = new Intent("").putExtra("", AudioStateReceiver.PlaybackState.Paused.name());

        InterstitialHelperBase.broadcastManager.sendBroadcast(paused);
        // LocalBroadcastManager delivers through the main looper, so idling is needed before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        // Not awaiting a pause, the receiver leaves the stored item alone.
        assertSame(before, InterstitialHelperBase.pendingAudio);

        InterstitialHelperBase.awaitingPause = true;
        InterstitialHelperBase.broadcastManager.sendBroadcast(paused);
        shadowOf(Looper.getMainLooper()).idle();
        // Awaiting, the receiver clears the flag, so only the first pause after showAd counts.
        assertFalse(InterstitialHelperBase.awaitingPause);
        // The item is read from the extra of the hidden name, which here holds the state.
        assertNull(InterstitialHelperBase.pendingAudio);
    }
}
