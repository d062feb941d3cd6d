package ru.oblavan.core.plugin;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.bukkit.craftbukkit.StandInClient;

import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Waiting for what reaches the players and the tower, shared by the plug-in tests.
 */
final class Awaits {

    private Awaits() {
    }

    /**
     * Whether a chat line holding the text reaches the client within 10 s.
     */
    static boolean await(StandInClient client, String text) throws InterruptedException {
        return client.await(c -> c.getChat().stream().anyMatch(line -> line.contains(text)), 10, TimeUnit.SECONDS);
    }

    static void awaitTrue(BooleanSupplier condition) throws InterruptedException {
        awaitTrue(condition, "timed out");
    }

    /**
     * Waits up to 10 s for the condition, failing with the message.
     */
    static void awaitTrue(BooleanSupplier condition, String message) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline, message);
            Thread.sleep(50);
        }
    }
}
