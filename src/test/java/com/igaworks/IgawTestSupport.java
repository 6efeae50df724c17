/*
 * Polls a condition for at most 10 seconds, idling the Robolectric main looper and sleeping 20 ms
 * between checks so that SDK worker threads can post their results; it fails with an
 * AssertionError on timeout.
 */
package com.igaworks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waits for the SDK's worker threads: runs the main looper until the condition holds. */
final class IgawTestSupport {
	static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
