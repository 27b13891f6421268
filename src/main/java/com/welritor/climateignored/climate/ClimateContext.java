package com.welritor.climateignored.climate;

/**
 * Set while this thread picks a biome; per thread, as world generation runs on several.
 */
public final class ClimateContext {

    private static final ThreadLocal<Boolean> ACTIVE = ThreadLocal.withInitial(() -> false);

    private ClimateContext() {}

    public static void activate() {
        ACTIVE.set(true);
    }

    public static void deactivate() {
        ACTIVE.set(false);
    }

    public static boolean isActive() {
        return ACTIVE.get();
    }
}
