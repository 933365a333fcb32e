/*
 * Loading the class sets DEFAULT_MODE to zero and registers four fixed integers with the shared
 * CapabilityRegistry instance.
 */
package app.common;

public abstract class CapabilityFlags {
    public static final int DEFAULT_MODE;

    static {
        DEFAULT_MODE = 0;
        CapabilityRegistry registry = CapabilityRegistry.INSTANCE;
        registry.register(30);
        registry.register(31);
        registry.register(33);
        registry.register(1000000);
    }
}
