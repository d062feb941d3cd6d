package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * A single abstract method, so commands can be lambdas. What the returned int means is up to the
 * caller.
 */
@FunctionalInterface
public interface Command<S> {

    /**
     * <p>This is the method that will be called when your command is being
     * executed.</p>
     *
     * @param context The context that relates to this command's execution.
     * @return The returned value from the command.
     * @throws CommandSyntaxException if the command failed for whatever reason
     */
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
