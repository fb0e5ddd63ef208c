/*
 * Turns milliseconds into minutes and seconds. Partial seconds are dropped, so 1999 gives "0:01".
 */
package com.valmetra.offline.player.utils;

public class Formatter {

    /**
     * m:ss, e.g. 65000 gives "1:05".
     */
    public static String formatTimeFromMillis(int millis) {
        int seconds = millis / 1000;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
