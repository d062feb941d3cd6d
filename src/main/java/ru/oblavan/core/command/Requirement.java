/*
 * Check on a command's source, with a message shown when it fails.
 */
package ru.oblavan.core.command;

import java.util.UUID;

public interface Requirement {

    boolean test(UUID source);

    String getErrorMessage();

}
