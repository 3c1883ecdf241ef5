/*
 * Checks that SplashScreen opens MainScreen after its delay and then finishes, polling with real
 * sleeps instead of advancing a scheduler.
 */
package com.lanlato.funnyfacemaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {
    @Test
    public void opensMainScreenAfterItsWaitAndFinishes() throws Exception {
        SplashScreen splash = Robolectric.setupActivity(SplashScreen.class);
        Intent started = null;
        // Up to 50 polls of 100 ms, about five seconds, so the splash wait must stay under that.
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(100);
            started = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MainScreen.class.getName(), started.getComponent().getClassName());
        // A further 100 ms lets the finish that may follow the start land before isFinishing is
        // read.
        Thread.sleep(100);
        assertTrue(splash.isFinishing());
        // Launching MainScreen with that intent checks it starts from the splash.
        Robolectric.buildActivity(MainScreen.class, started).setup();
    }
}
