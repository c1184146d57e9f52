/*
 * Lets a Robolectric test wait for work posted to the main looper: idleUntil keeps running queued
 * main-looper tasks until the condition holds, and fails the test after about ten seconds.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

public class MainLooper {

    /**
     * Runs what reaches the main looper (e.g. SqRequest answers) until the condition holds.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the main looper");
            }
            // Gives other threads time to post their answers between idles.
            Thread.sleep(10);
        }
    }
}
