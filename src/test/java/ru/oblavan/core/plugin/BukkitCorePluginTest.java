/*
 * Starts the core plug-in offline inside a StandInServer with twenty slots, then checks in @Order
 * what enabling, joining, chat, commands and disabling do. The offline system property is set
 * before the server starts. Two bus listeners are registered once for the whole class. The first,
 * at priority -10, cancels Mallory's account load with a reason. The second records the name of
 * every unloaded account in a list that later tests read. The last test stops the server itself so
 * it can check that disabling removed the services and the listeners.
 */
package ru.oblavan.core.plugin;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.bukkit.craftbukkit.StandInClient;
import org.bukkit.craftbukkit.StandInServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.display.DisplayChannels;
import ru.oblavan.core.event.AccountEvent;
import ru.oblavan.core.internal.BukkitInternals;
import ru.oblavan.core.internal.FastBukkitInternals;
import ru.oblavan.core.internal.InjectionChannelsSet;
import ru.oblavan.core.tab.ITabService;

import static org.junit.jupiter.api.Assertions.*;
import static ru.oblavan.core.plugin.Awaits.await;

/**
 * The plug-in as the stand-in server enables it, offline.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class BukkitCorePluginTest {

    private static StandInServer server;
    /**
     * Shared by all tests and filled by the Unload listener; it is never cleared, so a test only
     * checks that its own player's name is in it.
     */
    private static final List<String> unloaded = new CopyOnWriteArrayList<>();

    @BeforeAll
    static void start() {
        // Set before the server starts, so it is in place when the plug-in enables.
        System.setProperty("oblavan.core.offline", "true");
        server = StandInServer.start(25611, 20, StandInServer.DEFAULT_VERSION);
        // Priority -10 against the 0 used for Unload; only the name Mallory is cancelled, and
        // everyone else loads normally.
        CoreApi.get().bus().register(BukkitCorePluginTest.class, AccountEvent.Load.class, (AccountEvent.Load e) -> {
            if (e.getPlayerName().equals("Mallory")) {
                // The cancel reason is what the third test expects to find in Mallory's kick
                // message.
                e.setCancelled(true);
                e.setCancelReason("Сервер закрыт");
            }
        }, -10);
        CoreApi.get().bus().register(BukkitCorePluginTest.class, AccountEvent.Unload.class,
                (AccountEvent.Unload e) -> unloaded.add(e.getPlayerName()), 0);
    }

    @AfterAll
    static void stop() {
        server.stop();
    }

    @Test
    @Order(1)
    void enableTakesTheFastPathAndHidesTheStockCommands() {
        server.sync();
        // On this server version the plug-in is expected to choose FastBukkitInternals.
        assertInstanceOf(FastBukkitInternals.class, BukkitInternals.internals());
        Set<String> known = server.getServer().getCommandMap().getKnownCommands().keySet();
        // Both the plain and the bukkit:-prefixed labels are checked, because the command map
        // keeps a key for each.
        for (String label : List.of("plugins", "bukkit:plugins", "version", "bukkit:version", "reload", "bukkit:reload")) {
            assertFalse(known.contains(label), label);
        }
    }

    @Test
    @Order(2)
    void aJoiningPlayerIsInjectedAndGetsTheDisplayMessagesAndTheTabList() throws Exception {
        StandInClient client = server.join("Steve");
        // A joining player must get a message on both the money and the server-name display
        // channels within 10 seconds.
        assertTrue(client.await(c -> !c.getPluginMessages(DisplayChannels.MONEY_CHANNEL).isEmpty()
                && !c.getPluginMessages(DisplayChannels.SERVERNAME_CHANNEL).isEmpty(), 10, TimeUnit.SECONDS));
        // Offline, the server-name payload carries the realm name TEST-1 as a quoted JSON string.
        assertTrue(new String(client.getPluginMessages(DisplayChannels.SERVERNAME_CHANNEL).get(0)).contains("\"TEST-1\""));
        assertTrue(client.await(c -> c.getPackets().stream()
                .anyMatch(p -> p.getClass().getSimpleName().equals("PacketPlayOutPlayerListHeaderFooter")), 10, TimeUnit.SECONDS));

        Player steve = server.player("Steve");
        // Injection replaces the player's channel set with the shared InjectionChannelsSet
        // singleton, so the test checks identity with assertSame.
        assertSame(InjectionChannelsSet.INSTANCE, ((CraftPlayer) steve).channels);
        // Offline every player has an empty OWNER/GOD context: only ops pass a check.
        assertFalse(steve.hasPermission("core.command.alert"));
        // Every node counts as set, including one that was never defined, while hasPermission
        // still answers false for a player who is not op.
        assertTrue(steve.isPermissionSet("anything"));
        // Op is switched on only for this check and switched off again, so later checks on the
        // same player see a non-op.
        steve.setOp(true);
        assertTrue(steve.hasPermission("core.command.alert"));
        steve.setOp(false);

        // A constant view with its default prefix sorts the player as the default view does.
        ITabService tabs = ITabService.get();
        // Both ordering futures are awaited for up to 10 seconds and must yield equal components
        // for Steve.
        assertEquals(tabs.getDefaultTabView().getOrderingComponent(steve.getUniqueId()).get(10, TimeUnit.SECONDS),
                tabs.createConstantTabView().getOrderingComponent(steve.getUniqueId()).get(10, TimeUnit.SECONDS));
        server.quit("Steve");
    }

    @Test
    @Order(3)
    void aCancelledLoadKicksWithItsReasonAndUnloadsTheAccount() {
        StandInClient client = server.join("Mallory");
        // The cancelled Load kicks Mallory before she is logged in, so no Player exists for her.
        assertFalse(client.isLoggedIn());
        assertTrue(client.getKickReason().contains("Сервер закрыт"), client.getKickReason());
        assertNull(server.player("Mallory"));
        // An Unload still fires for an account whose Load was cancelled.
        assertTrue(unloaded.contains("Mallory"));
    }

    @Test
    @Order(4)
    void chatReachesTheOthersFormattedAndTheCooldownHolds() throws Exception {
        StandInClient ann = server.join("Ann");
        StandInClient ben = server.join("Ben");
        ann.chat("hello there");
        // Both the receiver and the sender see the formatted line name: message.
        assertTrue(await(ben, "Ann: hello there"));
        assertTrue(await(ann, "Ann: hello there"));

        // A second message sent straight after the first falls within the 3-second cooldown, so
        // Ann gets the cooldown notice.
        ann.chat("too fast");
        assertTrue(await(ann, "не чаще раза в 3 сек."));
        server.sync();
        // The blocked message must not have been forwarded to Ben.
        assertTrue(ben.getChat().stream().noneMatch(line -> line.contains("too fast")));

        server.quit("Ann");
        // Quitting unloads the account, so Ann's name appears in the shared list.
        assertTrue(unloaded.contains("Ann"));
        server.quit("Ben");
    }

    @Test
    @Order(5)
    void commandsRunThroughBothEnginesAndErrorsAreShown() throws Exception {
        StandInClient eve = server.join("Eve");
        eve.chat("/help");
        // /help lists commands from both engines, shown by the alert and help entries.
        assertTrue(await(eve, "/alert - "));
        assertTrue(await(eve, "/help - "), String.join("|", eve.getChat()));

        // /about goes through the brigadier engine and /alert through the old engine; each denial
        // must name the missing node.
        eve.chat("/about");
        assertTrue(await(eve, "core.command.about"), "brigadier requirement error");
        eve.chat("/alert");
        assertTrue(await(eve, "core.command.alert"), "old-engine requirement error");
        server.quit("Eve");
    }

    @Test
    @Order(6)
    void disableUnregistersTheListenersAndStopsTheApi() {
        // Stopping inside the test disables the plug-in, so what disabling leaves behind can be
        // checked.
        server.stop();
        assertTrue(CoreApi.get().getServices().isEmpty());
        // No PlayerJoinEvent handlers remain registered.
        assertEquals(0, PlayerJoinEvent.getHandlerList().getRegisteredListeners().length);
    }

}
