/*
 * Reads the current display width in pixels from the context's resources.
 */
package com.valmetra.offline.player.utils;

import android.content.Context;

public class UnitUtils {

    /**
     * The screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
