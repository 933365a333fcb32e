package com.sec.unifiedwfc;

import android.os.HandlerThread;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Support for the tests that boot the app itself (the manifest's Application).
 */
public final class AppUnderTest {
    static final String PACKAGE = "com.sec.unifiedwfc";
    static final String APPLICATION = PACKAGE + ".VoWifiApplication";

    private AppUnderTest() {
    }

    /**
     * Robolectric keeps static state between tests in one JVM, where Android would start a new
     * process: give the next onCreate a new worker thread (the old one is stopped) and forget the
     * carriers the repository cached.
     */
    public static void newProcess() throws Exception {
        Field field = Class.forName(APPLICATION).getField("handlerThread");
        HandlerThread old = (HandlerThread) field.get(null);
        if (old != null) {
            old.quitSafely();
        }
        field.set(null, new HandlerThread("wfcMnoHandlerThread"));
        Method setCarrier = Class.forName("app.messaging.WfcRepository")
                .getMethod("setCarrier", Class.forName("app.messaging.CarrierInfo"), int.class);
        setCarrier.invoke(null, null, 0);
        setCarrier.invoke(null, null, 1);
    }

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        /**
         * Android starts each app in a new process; Robolectric keeps the app's statics between
         * tests, and a finished test's onTerminate has stopped the app's worker thread. Give the
         * next onCreate a fresh one before the app is created.
         */
        @Override
        protected void beforeTest(org.robolectric.internal.bytecode.Sandbox sandbox, FrameworkMethod method,
                Method bootstrappedMethod) throws Throwable {
            ClassLoader loader = sandbox.getRobolectricClassLoader();
            Field field = loader.loadClass(APPLICATION).getField("handlerThread");
            Object old = field.get(null);
            if (old == null || ((Thread) old).getState() != Thread.State.NEW) {
                field.set(null, loader.loadClass("android.os.HandlerThread").getConstructor(String.class)
                        .newInstance("wfcMnoHandlerThread"));
            }
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }
}
