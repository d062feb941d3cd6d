// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.Message;

/**
 * A command line that cannot run: unknown command, bad or missing argument, failed requirement.
 * getMessage() is the readable text shown to whoever typed it.
 */
public class CommandSyntaxException extends Exception {

    public static final BuiltInExceptionProvider BUILT_IN_EXCEPTIONS = new BuiltInExceptionProvider() {
        private final DynamicCommandExceptionType readerInvalidEnum =
                new DynamicCommandExceptionType(value -> new LiteralMessage("Invalid value '" + value + "'"));

        @Override
        public DynamicCommandExceptionType readerInvalidEnum() {
            return readerInvalidEnum;
        }
    };

    public CommandSyntaxException(final Message message) {
        // A user's typing error, not a fault: no stack trace is filled in.
        super(message.getString(), null, false, false);
    }
}
