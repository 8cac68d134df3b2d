package com.velbevio.worldscan;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric's runner as this app's host. Robolectric loads the app anew for each test configuration (graphics
 * mode, shadows ...), but a native library can be bound to one class loader only: the classes of the native image
 * library (com.velbevio.common, plain Java) are loaded once, outside the sandboxes, so that every test that opens
 * the image screens binds to the same libBiImgProc.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes in com.velbevio.common come from the parent loader, not a sandbox, so each
        // sandbox shares them and the native library stays bound to one loader.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.velbevio.common").build();
    }
}
