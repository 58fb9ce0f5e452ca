package com.valretec.artisan1;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.util.GregorianCalendar;

import stubserver.TestBackend;

/**
 * Robolectric's runner, with the stand-in backend started once per JVM on a free port before any
 * sandbox exists, and named to the app by its setting (Constant reads it when first loaded).
 */
public class BackendRunner extends RobolectricTestRunner {
    static {
        // The backend draws the day's lucky artisan at 19:00 and closes sign-in then; the tests run at
        // any hour, so its sign-in clock stands at 10:00 of one day (a test of the draw moves it to another).
        System.setProperty("artisan.now", String.valueOf(new GregorianCalendar(2030, 0, 1, 10, 0).getTimeInMillis()));
        try {
            System.setProperty("artisan.server", "http://127.0.0.1:" + TestBackend.start());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public BackendRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    /** The backend's classes are the same in and out of the sandbox, so a test reaches the running backend (TestBackend). */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubserver").build();
    }
}
