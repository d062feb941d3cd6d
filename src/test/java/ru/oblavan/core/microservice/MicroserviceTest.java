package ru.oblavan.core.microservice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.account.IAccountService;
import ru.oblavan.core.command.ICommandService;
import stubs.tower.TowerStandIn;

import static org.junit.jupiter.api.Assertions.*;

/**
 * The microservice bootstrap as the example main runs it, against the stand-in tower.
 */
class MicroserviceTest {

    private static final UUID ALICE = UUID.fromString("10920508-d5d8-3eed-93d2-92f193afe7d7");
    private static final UUID BOB = UUID.fromString("faa5dca3-c3d4-354b-ae1b-dde9e5a14b3b");
    private static final AtomicInteger lookups = new AtomicInteger();
    private static TowerStandIn tower;

    @BeforeAll
    static void start() throws Exception {
        tower = TowerStandIn.fromSettings();
        tower.setPackageListener((className, data) -> {
            if (className.endsWith("FillLauncherUserDataPackage")) lookups.incrementAndGet();
        });
        tower.start();
        MicroserviceBootstrap.bootstrap(new MicroServicePlatform(2));
    }

    @AfterAll
    static void stop() throws Exception {
        CoreApi.get().stop();
        tower.close();
    }

    @Test
    void consoleRunsCommandsAndGoesOnAfterABadOne() {
        // Both streams are swapped for buffers and restored in finally, so a failed read does not
        // leave the JVM printing into them.
        PrintStream out = System.out, err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        try {
            System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
            System.setErr(new PrintStream(errors, true, StandardCharsets.UTF_8));
            ((StdCommandService) ICommandService.get()).readCommands(new ByteArrayInputStream(
                    "/nope\nuptime\n/uptime 5\n/uptime\n".getBytes(StandardCharsets.UTF_8)));
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        String console = printed.toString(StandardCharsets.UTF_8);
        // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one equals
        // the number of matches, even when a match ends the text. Of the four input lines, one
        // must print the uptime and two must produce exception reports.
        assertEquals(1, console.split(">> Uptime: ", -1).length - 1, console);
        assertEquals(2, errors.toString(StandardCharsets.UTF_8).split("Unhandled command exception", -1).length - 1);
    }

    @Test
    void namesAndUuidsAreLookedUpAtTheTowerAndCached() throws Exception {
        IAccountService accounts = IAccountService.get();

        assertEquals("Alice", accounts.getNameByUuid(ALICE, 5, TimeUnit.SECONDS).get(5, TimeUnit.SECONDS));
        assertEquals(List.of(ALICE, BOB), accounts.convertNames(List.of("alice", "BOB"), 5, TimeUnit.SECONDS).get(5, TimeUnit.SECONDS));
        // Taken after convertNames has already fetched Bob's UUID, so the next two lookups must be
        // served without new packets.
        int asked = lookups.get();
        assertEquals(BOB, accounts.getUuidByName("Bob", 5, TimeUnit.SECONDS).get(5, TimeUnit.SECONDS));
        assertEquals("Bob", accounts.getNameByUuid(BOB, 5, TimeUnit.SECONDS).get(5, TimeUnit.SECONDS));
        assertEquals(asked, lookups.get(), "answered from the cache");
    }

}
