/*
 * Checks the first-launch flow under Robolectric. The first MainActivity must start
 * TutorialActivity and a second build must start nothing, so the two builds share the first-launch
 * state and must run in this order.
 */
package com.valmetra.offline.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {

    @Test
    public void theFirstLaunchOpensTheTutorialWhoseLastPageClosesIt() {
        Host.audioPlayer();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(TutorialActivity.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // Built after the first one in the same test, so it sees what the first launch left
        // behind.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getNextStartedActivity());

        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        ((ViewPager) tutorial.findViewById(R.id.pager)).setCurrentItem(2, false);
        // Runs any work the page change posted to the main looper before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        tutorial.findViewById(R.id.go).performClick();
        assertTrue(tutorial.isFinishing());
    }
}
