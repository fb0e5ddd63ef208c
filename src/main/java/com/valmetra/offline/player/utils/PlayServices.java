/*
 * Reports whether Google Play services is usable on the device by reducing the library's
 * availability status code to a boolean.
 */
package com.valmetra.offline.player.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class PlayServices {

    public static boolean checkGooglePlayServiceAvailability(Context context) {

        int statusCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        // Every status other than SUCCESS yields false, and the specific code is discarded.
        if (statusCode == ConnectionResult.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

}
