/*
 * Boots the real application class under AppUnderTest's runner and checks, by reflection, what its
 * onCreate left behind: the static instance, appContext and workManager fields, a live
 * handlerThread, and the two instance observers. After each test, AppUnderTest.newProcess runs so
 * the next test starts from a fresh process state.
 */
package com.sec.unifiedwfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.HandlerThread;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The app starts on a clean device: Robolectric creates the manifest's Application and runs its onCreate. */
@RunWith(AppUnderTest.Runner.class)
public class VoWifiApplicationStartTest {

    @After
    public void newProcess() throws Exception {
        AppUnderTest.newProcess();
    }

    @Test
    public void onCreateRunsThroughOnACleanApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<?> cls = app.getClass();
        assertEquals(AppUnderTest.APPLICATION, cls.getName());
        // The static instance field must hold the same Application object that Robolectric
        // created.
        assertSame(app, cls.getField("instance").get(null));
        assertNotNull(cls.getField("appContext").get(null));
        assertNotNull(cls.getField("workManager").get(null));
        assertTrue(((HandlerThread) cls.getField("handlerThread").get(null)).isAlive());
        assertNotNull(cls.getField("mnoObserver").get(app));
        assertNotNull(cls.getField("satelliteModeObserver").get(app));
    }
}
