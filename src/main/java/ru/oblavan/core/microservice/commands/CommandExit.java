/*
 * Registers an "exit" command that ends the JVM with status 0.
 */
package ru.oblavan.core.microservice.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.UUID;

public final class CommandExit {
    public static void register(CommandDispatcher<UUID> dispatcher) {
        dispatcher.register(LiteralArgumentBuilder.<UUID> literal("exit")
                .executes(ctx -> {
                    System.exit(0);
                    // System.exit does not return normally, so this value is not seen.
                    return 1;
                }));
    }

    private CommandExit() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
