package com.belralia.newyear;

import static com.belralia.newyear.TestSupport.waitUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The close screen. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCloseTest {

    @Test
    public void showsThenFinishesItselfAfterOneSecond() throws Exception {
        long start = System.currentTimeMillis();
        ActivityClose activity = Robolectric.buildActivity(ActivityClose.class).setup().get();
        assertFalse(activity.isFinishing());

        waitUntil(activity::isFinishing);
        assertTrue(System.currentTimeMillis() - start >= 1000);
    }
}
