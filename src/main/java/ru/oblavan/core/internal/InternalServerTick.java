package ru.oblavan.core.internal;

public final class InternalServerTick {

    /**
     * Static shortcut to the installed internals' tick counter; throws NullPointerException if no
     * instance is installed yet.
     */
    public static int currentTick() {
        return BukkitInternals.internals().getCurrentTick();
    }

    private InternalServerTick() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
