package com.weldetec.pink.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.weldetec.pink.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.setUp();
    }

    private Intent launch() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Host.runStartedServices();
        Host.idle(1000);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void unknownDeviceGetsTokenAndGoesToTerms() throws Exception {
        Intent next = launch();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getString("saveToken", "").length() > 0);
        assertEquals(TermsActivity.class.getName(), next.getComponent().getClassName());
    }
}
