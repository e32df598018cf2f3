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

        private boolean loaded;
        private boolean showing;
        private boolean dismissed;
        private Listener listener;

        public Interstitial(Context context, String placementId) {
        }

        public void setListener(Listener listener) {
            this.listener = listener;
        }

        /** Asks for an ad; the network has none, so nothing loads. */
        public void load() {
            loaded = false;
        }

        public boolean isLoaded() {
            return loaded;
        }

        public boolean isShowing() {
            return showing;
        }

        public boolean isDismissed() {
            return dismissed;
        }

        /** Shows a loaded ad; without one nothing shows and false comes back. */
        public boolean show(Activity activity) {
            return loaded && showing;
        }
    }
}
