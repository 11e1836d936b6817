/*
 * Robolectric test that SplashActivity, started with Robolectric's fresh preferences, hands over
 * to LoginActivity, which AppRun.next() returns as the next activity.
 */
package com.lorvotix.cnote;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startsLoginWhenNobodyIsLoggedIn() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Activity screen = AppRun.next();
        assertEquals(LoginActivity.class, screen.getClass());
    }
}
