/*
 * Unchecked exception carrying a message for a failed command.
 */
package ru.oblavan.core.command;

public class CommandException extends RuntimeException {
    public CommandException(String message) {
        super(message);
    }
}
