/*
 * Lets tests wait for background Room and RxJava work by draining the paused main looper between
 * polls.
 */
package tech.garnono.clocking;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Runs the main looper while the io thread works, until the condition holds (5 s at most). */
public final class Idle {
    public static boolean until(BooleanSupplier condition) {
        // The looper is idled before each check, so callbacks posted from io threads run first;
        // false means the condition never held.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return false;
    }
}
