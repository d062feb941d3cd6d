package ru.oblavan.core.plugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.craftbukkit.StandInClient;
import org.bukkit.craftbukkit.StandInServer;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.command.ICommandService;
import ru.oblavan.core.event.AdminUtilsDataChangedEvent;
import ru.oblavan.core.event.SpyStateChangeEvent;
import ru.oblavan.core.event.VanishChangeEvent;
import ru.oblavan.core.event.XRayChangeEvent;
import ru.oblavan.core.tide.ITideService;
import stubs.tower.TowerStandIn;

import static org.junit.jupiter.api.Assertions.*;
import static ru.oblavan.core.plugin.Awaits.await;

/**
 * /tide, /spy, /xray and /invsee as onEnable joins them, online: Alice (OWNER) may use them, Bob
 * (PLAYER) may not and does not see the vanished.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AdminUtilsTest {

    private static TowerStandIn tower;
    private static StandInServer server;
    /**
     * A copy-on-write list lets count stream over it while listeners keep appending.
     */
    private static final List<Object> events = new CopyOnWriteArrayList<>();
    /**
     * The spy listener reads this on each event and cancels the event while it is true.
     */
    private static volatile boolean cancelSpy;

    @BeforeAll
    static void start() throws Exception {
        tower = TowerStandIn.fromSettings();
        tower.start();
        server = StandInServer.start(25630, 5, StandInServer.DEFAULT_VERSION);
        for (Class<?> type : new Class<?>[] {VanishChangeEvent.class, XRayChangeEvent.class, AdminUtilsDataChangedEvent.class}) {
            CoreApi.get().bus().register(AdminUtilsTest.class, type, events::add, 0);
        }
        CoreApi.get().bus().register(AdminUtilsTest.class, SpyStateChangeEvent.class, (SpyStateChangeEvent e) -> {
            events.add(e);
            e.setCancelled(cancelSpy);
        }, 0);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        tower.close();
    }

    private static long count(Class<?> type) {
        return events.stream().filter(type::isInstance).count();
    }

    @Test
    @Order(1)
    void tideHidesTheSenderFromThoseWithoutThePermission() throws Exception {
        StandInClient alice = server.join("Alice");
        StandInClient bob = server.join("Bob");
        Player a = server.player("Alice");

        // An argument other than true or false is rejected with a hint and changes nothing, which
        // is why only one vanish event is counted below.
        alice.chat("/tide maybe");
        assertTrue(await(alice, "true или false"));
        alice.chat("/tide true");
        assertTrue(await(alice, "Тайд включен"));
        assertFalse(server.player("Bob").canSee(a));
        assertEquals(1, count(VanishChangeEvent.class));

        alice.chat("psst");
        assertTrue(await(alice, "psst"));
        // Absence can only be checked once the server is synced, since waiting for a line that
        // never comes would just time out.
        server.sync();
        assertFalse(bob.getChat().stream().anyMatch(line -> line.contains("psst")), "the chat filter hides a vanished sender");
        server.join("Carol");
        assertFalse(server.player("Carol").canSee(a), "a joining player does not see the vanished");
        // A vanished player picks up nothing, while Bob takes the stone that the third test finds
        // in his inventory.
        assertFalse(server.pickup("Alice", Material.STONE));
        assertTrue(server.pickup("Bob", Material.STONE));

        alice.chat("/tide false");
        assertTrue(await(alice, "Тайд выключен"));
        assertTrue(server.player("Bob").canSee(a));
        // Vanish is turned on again so that the quit below is what clears it.
        alice.chat("/tide true");
        assertTrue(await(alice, "Тайд включен"));
        server.quit("Alice");
        assertFalse(ITideService.get().isVanished(a.getUniqueId()), "quit drops the vanished");
        server.quit("Carol");
    }

    @Test
    @Order(2)
    void spyFollowsATargetAndRestoresTheSpy() throws Exception {
        StandInClient alice = server.join("Alice");
        Player a = server.player("Alice");
        assertTrue(server.player("Bob").canSee(a), "one who quit vanished is seen again on rejoin");
        // Bob is moved to x = 10, so Alice's x shows whether she was taken to him and later sent
        // back.
        server.move("Bob", 10, 70, 10);
        server.sync();

        alice.chat("/spy");
        assertTrue(await(alice, "Ты еще ни за кем не следишь"));
        alice.chat("/spy Nobody");
        assertTrue(await(alice, "Пользователь не существует"));
        // The listener records the event before cancelling it, so the refused attempt still counts
        // toward the spy events checked at the end.
        cancelSpy = true;
        alice.chat("/spy Bob");
        assertTrue(await(alice, "Не удалось включить /spy"));
        cancelSpy = false;

        alice.chat("/spy Bob");
        assertTrue(await(alice, "Ты следишь за игроком: Bob"));
        assertEquals(GameMode.SPECTATOR, a.getGameMode());
        assertTrue(a.getActivePotionEffects().stream().anyMatch(e -> e.getType() == PotionEffectType.NIGHT_VISION));
        assertTrue(ITideService.get().isVanished(a.getUniqueId()));
        assertEquals(10, a.getLocation().getX());

        alice.chat("/xray");
        assertTrue(await(alice, "XRay включен"));
        assertTrue(alice.await(c -> c.getPluginMessages("orbit:xraymode").size() == 1, 10, TimeUnit.SECONDS));

        // Ending spy must undo everything that starting it did, including turning xray off, which
        // shows up as a second message on the xray channel.
        alice.chat("/spy");
        assertTrue(await(alice, "Ты больше не следишь за игроком"));
        assertEquals(GameMode.SURVIVAL, a.getGameMode());
        assertTrue(a.getActivePotionEffects().isEmpty());
        assertFalse(ITideService.get().isVanished(a.getUniqueId()));
        assertNotEquals(10, a.getLocation().getX());
        assertTrue(alice.await(c -> c.getPluginMessages("orbit:xraymode").size() == 2, 10, TimeUnit.SECONDS), "xray is switched back off");
        assertEquals(3, count(SpyStateChangeEvent.class));
        assertEquals(2, count(XRayChangeEvent.class));
        // Only a lower bound, because the number of data change events per action is not pinned
        // down here.
        assertTrue(count(AdminUtilsDataChangedEvent.class) >= 6);
    }

    @Test
    @Order(3)
    void invseeOpensTheTargetsInventory() throws Exception {
        // Both players are already online from earlier tests, so their existing clients are
        // fetched instead of joining again.
        StandInClient alice = server.client("Alice");
        StandInClient bob = server.client("Bob");
        bob.chat("/invsee Alice");
        // Bob lacks the permission, so he is answered with a message naming it.
        assertTrue(await(bob, "adminutils.invsee"));
        alice.chat("/invsee Bob");
        assertTrue(alice.await(c -> c.getWindow() != null, 10, TimeUnit.SECONDS));
        assertTrue(alice.getWindow().describeTop().contains("STONE"), "Bob's picked-up stone");
    }

    @Test
    @Order(4)
    void disablingTideUnregistersItsCommand() throws Exception {
        assertTrue(ICommandService.get().hasCommand("tide"));
        // Runs last because it removes the tide service from the shared core.
        CoreApi.get().unregisterService(ITideService.class);
        assertFalse(ICommandService.get().hasCommand("tide"));
    }
}
