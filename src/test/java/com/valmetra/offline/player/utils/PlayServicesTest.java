/*
 * Checks that checkGooglePlayServiceAvailability returns false for the application context in
 * Robolectric's environment, which the test expects to have no Play services.
 */
package com.valmetra.offline.player.utils;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayServicesTest {

    @Test
    public void aDeviceWithoutPlayServicesHasNone() {
        assertFalse(PlayServices.checkGooglePlayServiceAvailability(RuntimeEnvironment.getApplication()));
    }
}
