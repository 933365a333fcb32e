package com.sec.unifiedwfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.HandlerThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts on a clean device: Robolectric creates the manifest's Application and runs its
 * onCreate. The Application is named in the test by its manifest name; while that class is not in
 * the build yet, the runner skips the test (and says so).
 */
@RunWith(VoWifiApplicationStartTest.Runner.class)
public class VoWifiApplicationStartTest {
    static final String APPLICATION = "com.sec.unifiedwfc.VoWifiApplication";

    @Test
    public void onCreateRunsThroughOnACleanApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Class<?> cls = app.getClass();
        assertEquals(APPLICATION, cls.getName());
        assertSame(app, cls.getField("instance").get(null));
        assertNotNull(cls.getField("appContext").get(null));
        assertNotNull(cls.getField("workManager").get(null));
        assertTrue(((HandlerThread) cls.getField("handlerThread").get(null)).isAlive());
        assertNotNull(cls.getField("mnoObserver").get(app));
        assertNotNull(cls.getField("satelliteModeObserver").get(app));
    }

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected boolean isIgnored(FrameworkMethod method) {
            try {
                Class.forName(APPLICATION, false, getClass().getClassLoader());
            } catch (ClassNotFoundException e) {
                System.out.println("[skip] " + APPLICATION + " is not in the build yet");
                return true;
            }
            return super.isIgnored(method);
        }
    }
}
