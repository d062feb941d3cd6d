package ru.oblavan.core;

import java.util.UUID;

import ru.oblavan.core.formatting.Colors;

/**
 * This class holds some core constants.
 */
public final class CoreConstants {

    /**
     * Throws even when reached through reflection, so no instance of this class can exist.
     */
    private CoreConstants() {
        //This is a utility class and cannot be instantiated.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Core's UUID.
     *
     * @see #CORE_NAME it's counterpart
     */
    public static final UUID CORE_UUID = new UUID(0, 0);
    /**
     * Core's name.
     *
     * @see #CORE_UUID it's counterpart
     */
    public static final String CORE_NAME = Colors.cOrange + "Core";
}
