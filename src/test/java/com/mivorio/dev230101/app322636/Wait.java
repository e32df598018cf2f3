/*
 * Polls a condition and drains the main looper between tries, so a test can wait for results that
 * arrive from other threads.
 */
package com.mivorio.dev230101.app322636;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Work on other threads (thumbnails, Glide) ends on the main looper: idle it until done. */
final class Wait {

    private Wait() {
    }

    static void until(BooleanSupplier done) throws InterruptedException {
        // Tries at most 200 times with a 50 ms sleep before each idle, about ten seconds, and the
        // final assertion fails the test if the condition never holds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
