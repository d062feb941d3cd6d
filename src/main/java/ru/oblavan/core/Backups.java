package ru.oblavan.core;

import java.util.Optional;

/**
 * Utility class for server backups
 *
 */
public final class Backups {

    /**
     * Installs a handler for the POSIX signal <i>USR1</i> that should perform a full server backup.
     * Only done when signals are supported and the {@code backup} system property is set.
     *
     * @param command command to be invoked when performing a backup, server should be flushed
     *                before (or right after) executing it
     * @return {@link Optional#of(Object)} with a {@link Throwable} if installation has failed or
     * {@link Optional#empty()} otherwise
     */
    public static Optional<Throwable> install(Runnable command) {
        // Both the signal support check and the backup property must pass. Otherwise nothing is
        // installed and empty is returned, the same as on success.
        if (PosixSignals.isSupported()) {
            if (System.getProperty("backup") != null) {
                final Object maybeFail = PosixSignals.installSignalHandler("USR1", command);
                // A Throwable return value counts as failure; any other value counts as success.
                if (maybeFail instanceof Throwable) {
                    return Optional.of(((Throwable) maybeFail));
                }
            }
        }
        return Optional.empty();
    }

    private Backups() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
