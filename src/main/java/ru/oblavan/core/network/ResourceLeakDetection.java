package ru.oblavan.core.network;

import io.netty.util.ResourceLeakDetector;

import java.util.Locale;

public final class ResourceLeakDetection {

    static {
        // Runs once, when the class is initialized. Properties changed after that have no effect.
        String maybeLevel = System.getProperty("io.netty.leakDetection.level");
        // The dotted property wins; the older name is read only when the dotted one is absent.
        if (maybeLevel != null || (maybeLevel = System.getProperty("io.netty.leakDetectionLevel")) != null) {
            // The name is trimmed and upper-cased before valueOf. An unknown name throws here, which surfaces as
            // ExceptionInInitializerError.
            ResourceLeakDetector.setLevel(ResourceLeakDetector.Level.valueOf(maybeLevel.trim().toUpperCase(Locale.ROOT)));
        }
    }

    /**
     * Call this method to apply the leak detection level from system properties.
     */
    public static void init() { }

    private ResourceLeakDetection() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
