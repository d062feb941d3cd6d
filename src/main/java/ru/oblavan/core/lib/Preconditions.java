package ru.oblavan.core.lib;

/**
 * State and argument checks. Guava's Preconditions does the work: a false expression throws
 * IllegalStateException or IllegalArgumentException with the message.
 */
public final class Preconditions {

    public static void checkState(boolean expression, String message) {
        com.google.common.base.Preconditions.checkState(expression, message);
    }

    public static void checkArgument(boolean expression, String message) {
        com.google.common.base.Preconditions.checkArgument(expression, message);
    }

    private Preconditions() {
        //This is a utility class and cannot be instantiated.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
