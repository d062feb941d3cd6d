/*
 * Unchecked exception thrown by CommandService for failed requirements and missing arguments.
 */
package ru.oblavan.core.command;

public final class CommandParseException extends RuntimeException {
    public CommandParseException(String message) {
        super(message);
    }
}
