/*
 * Checks that a string set written straight into the preferences file named by
 * SharedData.SHARED_NAME reads back equal through SharedData.getSharedHashSetData.
 */
package com.weldetec.pink.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class SharedDataTest {
    @Test
    public void aStoredStringSetIsReadBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Equality is checked by content, so the kind of set returned does not matter.
        Set<String> set = Collections.singleton("S001");
        app.getSharedPreferences(SharedData.SHARED_NAME, 0).edit().putStringSet("stores", set).commit();
        assertEquals(set, SharedData.getSharedHashSetData(app, "stores"));
    }
}
