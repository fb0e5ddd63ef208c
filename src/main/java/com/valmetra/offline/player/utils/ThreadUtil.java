/*
 * Sleeps without a checked exception; on interrupt the flag is set again so callers can still see
 * it.
 */
package com.valmetra.offline.player.utils;

public class ThreadUtil {

    /**
     * Sleeps the current thread; an interruption only ends the sleep early.
     */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
