/*
 * STAND-IN for the ad network's SDK, which cannot be had here. It never has an ad to show:
 * banners come back null and interstitials never load. It is not a defect of the app.
 */
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public final class AdNetwork {

    private AdNetwork() {
    }

    /** Starts the network; onReady runs on the main thread once it is up. */
    public static void initialize(Context context, Runnable onReady) {
        new Handler(Looper.getMainLooper()).post(onReady);
    }

    /** The banner of a placement, or null when the network has none: always null here. */
    public static View loadBanner(Context context, String placement) {
        return null;
    }

    /** A full-screen ad of one placement. */
    public static final class Interstitial {

        /** Told when a shown ad closes or fails. */
        public interface Listener {
            void onClosed();

            void onFailed();
        }

        public Interstitial(Context context, String placementId) {
        }

        /** No ad ever shows here, so the listener is never told. */
        public void setListener(Listener listener) {
        }

        /** Asks for an ad; the network has none, so nothing loads. */
        public void load() {
        }

        public boolean isLoaded() {
            return false;
        }

        public boolean isShowing() {
            return false;
        }

        public boolean isDismissed() {
            return false;
        }

        /** Shows a loaded ad; none ever loads, so nothing shows and false comes back. */
        public boolean show(Activity activity) {
            return false;
        }
    }
}
