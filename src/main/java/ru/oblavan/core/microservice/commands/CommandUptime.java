/*
 * Registers an "uptime" command that prints to standard output how long the JVM has been running.
 * The start time is read once, at registration.
 */
package ru.oblavan.core.microservice.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.UUID;

import ru.oblavan.core.util.UtilTime;

public final class CommandUptime {

    public static void register(CommandDispatcher<UUID> dispatcher) {
        long startup;

        try {
            RuntimeMXBean bean = ManagementFactory.getRuntimeMXBean();
            startup = bean.getStartTime();
        } catch (Throwable t) {
            t.printStackTrace();
            // If the runtime bean cannot be read, uptime is counted from registration rather than
            // from JVM start.
            startup = System.currentTimeMillis();
        }

        // The lambda needs an effectively final value, and startup is assigned on two paths.
        final long startupCopy = startup;
        dispatcher.register(LiteralArgumentBuilder.<UUID>literal("uptime")
                .executes(ctx -> {
                    System.out.println(">> Uptime: " + UtilTime.since(startupCopy));
                    return 1;
                }));
    }

    private CommandUptime() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
