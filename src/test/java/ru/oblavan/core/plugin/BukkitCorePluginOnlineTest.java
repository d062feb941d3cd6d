/*
 * Exercises the core plug-in while it is connected to a TowerStandIn. The tower starts first, then
 * a two-slot StandInServer, and the ordered tests share one server, so each test depends on the
 * players and state the earlier ones left. The tower's package listener records the class name of
 * every package the plug-in sends, and a bus listener counts TowerEvent.Connected events; the
 * realm test reads the first and the reconnect test reads the second. The order is chat and
 * permissions, the full-server bypass, realm announcements and id assignment, then a tower
 * restart.
 */
package ru.oblavan.core.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonParser;

import org.bukkit.craftbukkit.StandInClient;
import org.bukkit.craftbukkit.StandInServer;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.event.AccountEvent;
import ru.oblavan.core.event.RealmIdAssignedEvent;
import ru.oblavan.core.event.TowerEvent;
import ru.oblavan.core.realm.IRealmService;
import ru.oblavan.core.realm.RealmId;
import stubs.tower.TowerStandIn;

import static org.junit.jupiter.api.Assertions.*;
import static ru.oblavan.core.plugin.Awaits.await;
import static ru.oblavan.core.plugin.Awaits.awaitTrue;

/**
 * The plug-in online, against the stand-in tower (TOWER_* and REALM_* are set by the test run).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BukkitCorePluginOnlineTest {

    private static TowerStandIn tower;
    private static StandInServer server;
    /**
     * Appended from the tower's listener and read by polling assertions on the test thread; a
     * CopyOnWriteArrayList lets one side iterate while the other appends.
     */
    private static final List<String> received = new CopyOnWriteArrayList<>();
    /**
     * Counts Connected events for the whole class; the reconnect test compares a snapshot taken
     * before the restart with later values.
     */
    private static final AtomicInteger connected = new AtomicInteger();

    @BeforeAll
    static void start() throws Exception {
        tower = TowerStandIn.fromSettings();
        // Set before start so packages sent as soon as the plug-in connects are already captured.
        tower.setPackageListener((className, data) -> received.add(className));
        tower.start();
        // The two-player limit is what makes the second test's third joiner be refused.
        server = StandInServer.start(25612, 2, StandInServer.DEFAULT_VERSION);
        // The owner passed first is any object; other registrations in these tests use a list or
        // the test instance.
        CoreApi.get().bus().register(BukkitCorePluginOnlineTest.class, TowerEvent.Connected.class,
                (TowerEvent.Connected e) -> connected.incrementAndGet(), 0);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        tower.close();
    }

    @Test
    @Order(1)
    void permissionsComeFromTheTowerAndItsTable() throws Exception {
        StandInClient alice = server.join("Alice");
        StandInClient bob = server.join("Bob");

        // Bob lacks core.command.alert, so the reply names that node; Alice's /alert then reaches
        // Bob with a banner and her text.
        bob.chat("/alert no");
        assertTrue(await(bob, "core.command.alert"));
        alice.chat("/alert hi all");
        assertTrue(await(bob, "ВНИМАНИЕ"));
        assertTrue(bob.getChat().stream().anyMatch(line -> line.contains("Alice: hi all")));

        // PLAYER gets core.command.about only from the tower's permission table.
        bob.chat("/about");
        assertTrue(await(bob, "Memory"));
        // Counting the Memory lines before the second call means the wait can only pass on a new
        // line, not on the first reply.
        long memoryLines = bob.getChat().stream().filter(line -> line.contains("Memory")).count();
        bob.chat("/ABOUT");
        // Passes only if the upper-case /ABOUT runs the same command as /about.
        awaitTrue(() -> bob.getChat().stream().filter(line -> line.contains("Memory")).count() > memoryLines, "the label is matched in any case");
    }

    @Test
    @Order(2)
    void aFullServerLetsInOnlyThoseWithTheBypass() throws Exception {
        // With Alice gone, Carol takes the second slot, so the server is full again with Bob and
        // Carol.
        server.quit("Alice");
        server.join("Carol");
        assertNotNull(server.player("Carol"));
        List<String> unloaded = new CopyOnWriteArrayList<>();
        CoreApi.get().bus().register(unloaded, AccountEvent.Unload.class, (AccountEvent.Unload e) -> unloaded.add(e.getPlayerName()), 0);
        StandInClient dave = server.join("Dave");
        assertNull(server.player("Dave"), "the server is full");
        assertNotNull(dave.getKickReason());
        // Dave's account was loaded at pre-login, so the refusal must still fire an Unload for
        // him.
        assertTrue(unloaded.contains("Dave"), "a refused login unloads what pre-login loaded");
        server.join("Alice");
        // Alice holds core.joinfull.force, so she is let in although both slots are taken.
        assertNotNull(server.player("Alice"), "core.joinfull.force lets Alice in");
        server.quit("Alice");
        server.quit("Carol");
        server.quit("Bob");
    }

    @Test
    @Order(3)
    void theRealmIsAnnouncedAndTheDirectoryFollowsTheTower() throws Exception {
        // Waits until the plug-in has sent a package whose class name ends in RealmInfoPackage.
        awaitTrue(() -> received.stream().anyMatch(name -> name.endsWith("RealmInfoPackage")));
        IRealmService realms = IRealmService.get();

        // Adds realm SW-3 with 4 current players; once the directory knows it, the SW group
        // reports 4 online.
        tower.pushRealmUpdate("ADD", JsonParser.parseString("{\"realmId\":{\"typeName\":\"SW\",\"id\":3},"
                + "\"currentPlayers\":4,\"maxPlayers\":12,\"status\":\"WAITING_FOR_PLAYERS\",\"groupName\":\"SW\","
                + "\"readableName\":\"SW-3\",\"port\":25580}").getAsJsonObject());
        awaitTrue(() -> realms.getRealmById(RealmId.of("SW", 3)) != null);
        assertEquals(4, realms.getOnlineOnRealms("SW"));

        List<RealmIdAssignedEvent> assigned = new CopyOnWriteArrayList<>();
        CoreApi.get().bus().register(this, RealmIdAssignedEvent.class, assigned::add, 0);
        // Asks the tower to reassign TEST-1 to TEST-7 and expects 1 back; the plug-in must then
        // fire RealmIdAssignedEvent and adopt TEST-7.
        assertEquals(1, tower.pushAssignNewId("TEST-1", "TEST-7"));
        awaitTrue(() -> !assigned.isEmpty());
        assertEquals(RealmId.of("TEST", 7), realms.getCurrentRealmInfo().getRealmId());
    }

    @Test
    @Order(4)
    void theClientReconnectsWhenTheTowerComesBack() throws Exception {
        int before = connected.get();
        tower.restart();
        awaitTrue(() -> connected.get() > before);
        IRealmService realms = IRealmService.get();
        // After reconnecting the current id reads TEST-0, so the TEST-7 assigned in the previous
        // test is not kept.
        assertEquals(RealmId.of("TEST", 0), realms.getCurrentRealmInfo().getRealmId(), "the assigned id is dropped");
    }

}
