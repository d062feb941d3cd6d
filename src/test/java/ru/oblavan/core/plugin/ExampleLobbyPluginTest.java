/*
 * Loads the example lobby plug-in from example/plugin.yml beside the core, on a twenty-slot
 * StandInServer connected to a TowerStandIn. Bob and Carol join in @BeforeAll and stay for every
 * test. The tower's package listener keeps each TransferPlayerPackage payload, and awaitTransfer
 * matches them against a player's uuid and a realm written as type-id. The tests rely on @Order:
 * realms and hub items pushed in the third test are used in the fourth, and Carol's flight and
 * invulnerability are changed late. The protection checks fire Bukkit events directly and read
 * isCancelled.
 */
package ru.oblavan.core.plugin;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.server.v1_12_R1.PacketPlayOutAnimation;
import net.minecraft.server.v1_12_R1.PacketPlayOutPosition;
import net.minecraft.server.v1_12_R1.PacketPlayOutWorldBorder;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.StandInClient;
import org.bukkit.craftbukkit.StandInServer;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.player.PlayerArmorStandManipulateEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ru.oblavan.core.hub.IHubService;
import stubs.tower.TowerStandIn;

import static org.junit.jupiter.api.Assertions.*;
import static ru.oblavan.core.plugin.Awaits.awaitTrue;

/**
 * The example lobby plug-in beside the core, online against the stand-in tower: the hub selector,
 * the lobby, the click limit and the world border.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ExampleLobbyPluginTest {

    private static TowerStandIn tower;
    private static StandInServer server;
    /**
     * Filled by the tower's listener and never cleared, so a transfer recorded by an earlier test
     * still matches in later waits.
     */
    private static final List<JsonObject> transfers = new CopyOnWriteArrayList<>();
    private static StandInClient bob;
    private static StandInClient carol;

    @BeforeAll
    static void start() throws Exception {
        tower = TowerStandIn.fromSettings();
        tower.setPackageListener((name, data) -> {
            if (name.endsWith("TransferPlayerPackage")) transfers.add(data);
        });
        tower.start();
        // Set before the server starts, so the example plug-in is loaded with the core.
        System.setProperty("standin.server.plugins", "example/plugin.yml");
        server = StandInServer.start(25640, 20, StandInServer.DEFAULT_VERSION);
        bob = server.join("Bob");
        carol = server.join("Carol");
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        tower.close();
    }

    /**
     * Requires the window title and at least one non-null top item, so a menu that is open but not
     * yet filled does not count; the title is the failure message.
     */
    private static StandInClient.Window awaitWindow(StandInClient client, String title) throws InterruptedException {
        assertTrue(client.await(c -> c.getWindow() != null && c.getWindow().getTitle().equals(title)
                && c.getWindow().getTopItems().stream().anyMatch(item -> item != null), 10, TimeUnit.SECONDS), title);
        return client.getWindow();
    }

    private static void awaitTransfer(String player, String realm) throws InterruptedException {
        // The realm is rebuilt from typeName, a dash and the id element's JSON text, so a realmId
        // of MW with id 1 becomes MW-1.
        awaitTrue(() -> transfers.stream().anyMatch(t -> t.get("player").getAsString().equals(server.player(player).getUniqueId().toString())
                && (t.getAsJsonObject("realmId").get("typeName").getAsString() + "-" + t.getAsJsonObject("realmId").get("id")).equals(realm)),
                player + " was not sent to " + realm);
    }

    /**
     * Builds a realm entry as the tower sends it; realm("SW", 3, 12, 12, false) is SW-3 holding 12
     * of 12, not a lobby, with extraSlots 2 and overflowMultiplier 1.0.
     */
    private static JsonObject realm(String type, int id, int current, int max, boolean lobby) {
        return JsonParser.parseString("{\"realmId\":{\"typeName\":\"" + type + "\",\"id\":" + id + "},\"currentPlayers\":" + current
                + ",\"maxPlayers\":" + max + ",\"status\":\"WAITING_FOR_PLAYERS\",\"groupName\":\"" + type + "\",\"readableName\":\""
                + type + "-" + id + "\",\"lobbyServer\":" + lobby + ",\"extraSlots\":2,\"overflowMultiplier\":1.0}").getAsJsonObject();
    }

    /**
     * The bound admits only cancellable events; the event is fired through the plugin manager, and
     * the result tells whether any listener cancelled it.
     */
    private static <T extends Event & Cancellable> boolean cancelled(T event) {
        server.getServer().getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    @Test
    @Order(1)
    void aJoiningPlayerGetsTheLobbySpawnStateHotbarAndWorldBorder() {
        Player p = server.player("Bob");
        // A joining player is placed at the lobby spawn (8.5, 70, 8.5) in adventure mode,
        // invulnerable, with the compass in hotbar slot 0.
        assertEquals(new Location(p.getWorld(), 8.5, 70, 8.5), p.getLocation());
        assertEquals(GameMode.ADVENTURE, p.getGameMode());
        assertTrue(p.isInvulnerable());
        assertTrue(p.getAllowFlight(), "auto-fly inside the spawn region");
        assertEquals(IHubService.COMPASS, p.getInventory().getItem(0));
        // The first world-border packet must be INITIALIZE, with field c equal to 8.5 and field e
        // equal to 64.
        PacketPlayOutWorldBorder border = bob.getPackets(PacketPlayOutWorldBorder.class).get(0);
        assertEquals(PacketPlayOutWorldBorder.EnumWorldBorderAction.INITIALIZE, border.a);
        assertEquals(8.5, border.c);
        assertEquals(64, border.e);
    }

    @Test
    @Order(2)
    void theCompassOpensTheHubMenuAndAGameChoiceTransfersThroughTheTower() throws Exception {
        // Right-clicking with the compass opens the game menu, whose slot 13 lore shows online
        // 1/16 once colours are stripped.
        server.rightClick("Bob");
        StandInClient.Window games = awaitWindow(bob, "Выбор режима");
        assertTrue(games.getItem(13).getItemMeta().getLore().stream().anyMatch(line -> ChatColor.stripColor(line).contains("Онлайн: 1/16")));
        server.click("Bob", 13);
        StandInClient.Window realms = awaitWindow(bob, "Выбор сервера");
        assertEquals("MW-1", ChatColor.stripColor(realms.getItem(10).getItemMeta().getDisplayName()));
        // Choosing MW-1 in the server menu sends a transfer request for Bob through the tower.
        server.click("Bob", 10);
        awaitTransfer("Bob", "MW-1");
        server.closeWindow("Bob");
    }

    @Test
    @Order(3)
    void pushedHubItemsReplaceTheMenuAndALobbyIsJoinedAtOnce() throws Exception {
        // BW-1 is a lobby realm with 3 of 50 players; SW-3 is full at 12 of 12.
        tower.pushRealmUpdate("ADD", realm("BW", 1, 3, 50, true));
        tower.pushRealmUpdate("ADD", realm("SW", 3, 12, 12, false));
        JsonObject hub = tower.getState().getHub();
        // With this pattern the test expects BW in slot 4 and SW in slot 5 of the game menu.
        hub.add("typesPattern", JsonParser.parseString("[\"xxxoooxxx\"]"));
        hub.add("items", JsonParser.parseString("[{\"realmType\":\"MW\",\"type\":276,\"nbt\":{\"$type\":10}},"
                + "{\"realmType\":\"BW\",\"type\":1,\"nbt\":{\"$type\":10}},{\"realmType\":\"SW\",\"type\":345,\"nbt\":{\"$type\":10}}]"));
        tower.getState().setHub(hub);
        assertEquals(1, tower.pushHubItemsUpdate());

        // The pushed items arrive asynchronously, so the menu is reopened until slot 4 is filled;
        // the deadline assertion fails the test after 10 seconds.
        long deadline = System.currentTimeMillis() + 10_000;
        do {
            server.closeWindow("Bob");
            server.rightClick("Bob");
            awaitWindow(bob, "Выбор режима");
            assertTrue(System.currentTimeMillis() < deadline);
        } while (bob.getWindow().getItem(4) == null);
        server.click("Bob", 4);
        awaitTransfer("Bob", "BW-1");
        // BW has a lobby, so the click transfers Bob at once and the game menu stays open instead
        // of a server menu.
        assertEquals("Выбор режима", bob.getWindow().getTitle(), "no realm menu for a game with a lobby");
    }

    @Test
    @Order(4)
    void aFullRealmIsRefusedUnlessTheGroupMayUseTheExtraSlots() throws Exception {
        // Bob picks SW and then the full SW-3 and gets the full-server notice in chat.
        server.click("Bob", 5);
        awaitWindow(bob, "Выбор сервера");
        server.click("Bob", 10);
        assertTrue(bob.await(c -> c.getChat().contains("Сервер заполнен"), 10, TimeUnit.SECONDS));
        server.rightClick("Carol");
        awaitWindow(carol, "Выбор режима");
        server.click("Carol", 5);
        awaitWindow(carol, "Выбор сервера");
        // Carol's identical clicks end in a transfer to SW-3, while no transfer to any SW realm is
        // recorded for Bob.
        server.click("Carol", 10);
        awaitTransfer("Carol", "SW-3");
        assertTrue(transfers.stream().noneMatch(t -> t.get("player").getAsString().equals(server.player("Bob").getUniqueId().toString())
                && t.getAsJsonObject("realmId").get("typeName").getAsString().equals("SW")));
        server.closeWindow("Bob");
        server.closeWindow("Carol");
    }

    @Test
    @Order(5)
    void fallingBelowTheWorldSendsThePlayerBackToTheSpawn() throws Exception {
        // Moving Bob to y -5 must make the server send a position packet, after which he stands at
        // y 70 again.
        server.move("Bob", 3, -5, 3);
        assertTrue(bob.await(c -> !c.getPackets(PacketPlayOutPosition.class).isEmpty(), 10, TimeUnit.SECONDS));
        server.sync();
        assertEquals(70, server.player("Bob").getLocation().getY());
    }

    @Test
    @Order(6)
    void lobbyItemsStayAndTheLobbyIsProtected() {
        Player p = server.player("Bob");
        // Dropping, clicking raw slot 36 (hotbar 0 in the player's own view) and dragging stone
        // onto it must all leave the compass in slot 0.
        server.drop("Bob");
        server.click("Bob", 36);
        p.getOpenInventory().setCursor(new ItemStack(Material.STONE));
        server.drag("Bob", 36);
        server.sync();
        assertEquals(IHubService.COMPASS, p.getInventory().getItem(0));
        assertTrue(cancelled(new HangingBreakByEntityEvent(p, p)));
        // A proxy whose methods all return null, which is enough to give the interact event an
        // ItemFrame target.
        ItemFrame frame = (ItemFrame) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ItemFrame.class}, (o, m, a) -> null);
        assertTrue(cancelled(new PlayerInteractEntityEvent(p, frame, EquipmentSlot.HAND)));
        assertTrue(cancelled(new PlayerArmorStandManipulateEvent(p, p)));
        assertTrue(cancelled(new FoodLevelChangeEvent(p, 10)));
    }

    @Test
    @Order(7)
    void flyTogglesFlightForDonatorsOnly() throws Exception {
        bob.chat("/fly");
        // Bob is refused as a non-donator, while Carol gets the flight title.
        assertTrue(bob.await(c -> c.getChat().stream().anyMatch(line -> line.contains("Ты не являешься донатером!")), 10, TimeUnit.SECONDS));
        carol.chat("/fly");
        assertTrue(carol.await(c -> c.getTitles().contains("Возможность летать"), 10, TimeUnit.SECONDS));
        server.sync();
        // Carol had auto-fly from the spawn region, so /fly toggles allowFlight off.
        assertFalse(server.player("Carol").getAllowFlight(), "auto-fly was on, so /fly turns it off");
    }

    @Test
    @Order(8)
    void attacksAboveTheClickLimitAreDropped() throws Exception {
        // Carol is made vulnerable so that hits produce hurt animations for her.
        server.player("Carol").setInvulnerable(false);
        for (int i = 0; i < 5; i++) {
            server.attack("Bob", "Carol");
        }
        server.sync();
        // Counts animation packets whose field b is 1; at least one but fewer than all five
        // attacks must get through.
        long hurts = carol.getPackets(PacketPlayOutAnimation.class).stream().filter(packet -> packet.b == 1).count();
        assertTrue(hurts >= 1 && hurts < 5, hurts + " of 5 attacks got through");
    }

}
