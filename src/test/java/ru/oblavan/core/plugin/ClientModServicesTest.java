/*
 * Checks the client-mod features the plug-in wires up on enable: key bindings, world renders, the
 * resource-pack prompt, teams, the p13n personalization channels and entity metadata. A
 * TowerStandIn is started before a five-slot StandInServer, and both live for the whole class. The
 * tests run in @Order and share players, so Alice and Bob, who join in the first test, are looked
 * up by name in later ones. Client input is injected with server.message, and output is read from
 * each StandInClient's recorded plugin messages and packets, polled for up to ten seconds.
 */
package ru.oblavan.core.plugin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.server.v1_12_R1.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_12_R1.PacketPlayOutResourcePackSend;

import org.bukkit.craftbukkit.StandInClient;
import org.bukkit.craftbukkit.StandInServer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ru.oblavan.core.display.data.DataDrawData;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.keyboard.IKeyService;
import ru.oblavan.core.keyboard.Key;
import ru.oblavan.core.math.V3;
import ru.oblavan.core.render.IRenderService;
import ru.oblavan.core.render.VisibilityTarget;
import ru.oblavan.core.render.WorldRenderData;
import ru.oblavan.core.resourcepack.IResourcePackService;
import ru.oblavan.core.team.ITeamService;
import ru.oblavan.core.team.Team;
import ru.oblavan.core.util.UtilEntity;
import ru.oblavan.core.util.UtilNetty;
import ru.oblavan.core.util.UtilPlayer;
import stubs.tower.TowerStandIn;

import static org.junit.jupiter.api.Assertions.*;
import static ru.oblavan.core.plugin.Awaits.await;

/**
 * Hotkeys, world renders, resource pack, teams, the personalization channels and entity datasync
 * as onEnable joins them, online. Alice owns model ...01; Bob owns nothing and has 150 coins.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientModServicesTest {

    /**
     * Model and emotion ids used as JSON strings in p13n packets and, with the dashes removed, as
     * hex searches in the binary snapshot.
     */
    private static final String MODEL_1 = "6f1c2c1e-0000-4000-8000-000000000001";
    private static final String MODEL_2 = "6f1c2c1e-0000-4000-8000-000000000002";
    private static final String EMOTION = "6f1c2c1e-0000-4000-8000-000000000003";

    private static TowerStandIn tower;
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception {
        tower = TowerStandIn.fromSettings();
        tower.start();
        server = StandInServer.start(25631, 5, StandInServer.DEFAULT_VERSION);
    }

    @AfterAll
    static void stop() throws Exception {
        server.stop();
        tower.close();
    }

    /**
     * Decodes each recorded message on the channel as UTF-8 and looks for the substring, polling
     * for up to 10 seconds; it returns false on timeout, and the callers assert on that.
     */
    private static boolean awaitMessage(StandInClient client, String channel, String text) throws InterruptedException {
        return client.await(c -> c.getPluginMessages(channel).stream()
                .anyMatch(data -> new String(data, StandardCharsets.UTF_8).contains(text)), 10, TimeUnit.SECONDS);
    }

    /**
     * A personalization packet as the client mod frames it: VarInt length, then the JSON.
     */
    private static void p13n(String name, String channel, String json) {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ByteBuf buf = Unpooled.buffer();
        // Writes the JSON byte length, not its character count, so non-ASCII text is framed
        // correctly; a 20-byte JSON gets a one-byte VarInt and 21 bytes in all.
        UtilNetty.writeVarInt(buf, bytes.length);
        buf.writeBytes(bytes);
        // buf.array() spans the whole backing array, so it is cut at writerIndex to send only the
        // VarInt and the JSON.
        server.message(name, channel, Arrays.copyOf(buf.array(), buf.writerIndex()));
    }

    @Test
    @Order(1)
    void boundKeysGoToJoiningPlayersAndAPressRunsTheCallback() throws Exception {
        List<String> pressed = new CopyOnWriteArrayList<>();
        // Registered before Alice joins, so her join includes F among the bound keys.
        IKeyService.get().addListener(Key.F, p -> pressed.add(p.getName()));
        StandInClient alice = server.join("Alice");
        assertTrue(awaitMessage(alice, "ilyafx:registerkeys", "33"));

        // Each press is one byte holding the key number; G has no listener and F has one.
        server.message("Alice", "ilyafx:handlekey", new byte[] {(byte) Key.G.getNumb()});
        server.message("Alice", "ilyafx:handlekey", new byte[] {(byte) Key.F.getNumb()});
        server.sync();
        // Only the F press reaches the callback, so the list is exactly Alice, once.
        assertEquals(Collections.singletonList("Alice"), pressed, "an unbound key does nothing");

        // After removing the only listener no key is bound, and Bob's join sends no registerkeys
        // message at all.
        IKeyService.get().removeListener(Key.F);
        StandInClient bob = server.join("Bob");
        server.sync();
        assertTrue(bob.getPluginMessages("ilyafx:registerkeys").isEmpty());
    }

    @Test
    @Order(2)
    void rendersGoByVisibilityListsAndWorld() throws Exception {
        StandInClient alice = server.client("Alice");
        StandInClient bob = server.client("Bob");
        IRenderService renders = IRenderService.get();
        UUID world = server.player("Alice").getWorld().getUID();
        // A WHITELIST render with one red point at (1, 64, 1); only Alice is added to its player
        // list.
        WorldRenderData data = WorldRenderData.builder().name("line").visibilityTarget(VisibilityTarget.WHITELIST)
                .dataDrawData(new DataDrawData(Collections.singletonList(new V3(1, 64, 1)), Color.RED)).build();
        data.getPlayers().add(server.player("Alice").getUniqueId());
        renders.createGlobalWorldRenderData(world, "line", data);
        // Registering the same name twice throws IllegalStateException, and changing the
        // visibility of an unknown name throws NullPointerException.
        assertThrows(IllegalStateException.class, () -> renders.createGlobalWorldRenderData(world, "line", data));
        assertThrows(NullPointerException.class, () -> renders.setRenderVisible(world, "none", true));

        renders.setRenderVisible(world, "line", true);
        assertTrue(awaitMessage(alice, "nova:world", "RED"));
        // Bob still receives a nova:world message, but with an empty drawData list.
        assertTrue(awaitMessage(bob, "nova:world", "{\"drawData\":[]}"), "Bob is not on the white list");

        // Switching to BLACKLIST with Alice still listed means Carol, who is not listed, gets the
        // render as soon as she joins.
        renders.setRenderVisibilityTarget(world, "line", VisibilityTarget.BLACKLIST);
        StandInClient carol = server.join("Carol");
        assertTrue(awaitMessage(carol, "nova:world", "RED"), "sent on join");
        // After the world change Carol gets a second nova:world message, and it lacks the red
        // render, which belongs to the first world.
        server.changeWorld("Carol", "nether");
        assertTrue(carol.await(c -> c.getPluginMessages("nova:world").size() == 2, 10, TimeUnit.SECONDS));
        assertFalse(new String(carol.getPluginMessages("nova:world").get(1), StandardCharsets.UTF_8).contains("RED"));
        server.quit("Carol");
    }

    @Test
    @Order(3)
    void aResourcePackFutureCompletesWithTheClientsAnswer() throws Exception {
        StandInClient bob = server.client("Bob");
        // The future completes with the client's answer to the pack prompt.
        CompletableFuture<PlayerResourcePackStatusEvent.Status> status = IResourcePackService.get()
                .downloadResourcePack(server.player("Bob"), "http://127.0.0.1/pack.zip", "00ff");
        assertTrue(bob.await(c -> !c.getPackets(PacketPlayOutResourcePackSend.class).isEmpty(), 10, TimeUnit.SECONDS));
        assertEquals("http://127.0.0.1/pack.zip", bob.getPackets(PacketPlayOutResourcePackSend.class).get(0).getUrl());
        // Simulating a DECLINED answer completes the future with DECLINED.
        server.resourcePack("Bob", PlayerResourcePackStatusEvent.Status.DECLINED);
        assertEquals(PlayerResourcePackStatusEvent.Status.DECLINED, status.get(10, TimeUnit.SECONDS));
    }

    @Test
    @Order(4)
    void teamsAreRegisteredByNameAndFoundByMember() {
        ITeamService teams = ITeamService.get();
        UUID bob = server.player("Bob").getUniqueId();
        Team red = new Team(Color.RED);
        red.getMembers().add(bob);
        teams.register("red", red);
        // A second registration under the same name throws; a lookup by member returns the same
        // instance, and after unregistering it is empty.
        assertThrows(IllegalStateException.class, () -> teams.register("red", new Team(Color.BLUE)));
        assertSame(red, teams.getTeam(bob).orElse(null));
        teams.unregister("red");
        assertFalse(teams.getTeam(bob).isPresent());
    }

    @Test
    @Order(5)
    void personalizationChannels() throws Exception {
        StandInClient alice = server.client("Alice");
        StandInClient bob = server.client("Bob");
        // Waits for Bob's p13n|resend message before any p13n traffic is sent.
        assertTrue(bob.await(c -> !c.getPluginMessages("p13n|resend").isEmpty(), 10, TimeUnit.SECONDS));

        // Only owned models are kept: a later joiner's snapshot has Alice's first model, not the second.
        p13n("Alice", "p13n|enable_disable", "{\"b\":[\"" + MODEL_1 + "\",\"" + MODEL_2 + "\"]}");
        // Bob receives an enable/disable update carrying Alice's uuid.
        assertTrue(awaitMessage(bob, "p13n|enable_disable", server.player("Alice").getUniqueId().toString()));
        StandInClient dave = server.join("Dave");
        assertTrue(dave.await(c -> !c.getPluginMessages("p13n|server_bin").isEmpty(), 10, TimeUnit.SECONDS));
        // The snapshot is binary, so it is hex-encoded; a uuid's 16 bytes hex-encode to its string
        // form without dashes, which the checks search for.
        String snapshot = hex(dave.getPluginMessages("p13n|server_bin").get(0));
        assertTrue(snapshot.contains(MODEL_1.replace("-", "")));
        assertFalse(snapshot.contains(MODEL_2.replace("-", "")));

        // A random uuid is rejected as an unknown model; MODEL_2 is refused for lack of coins,
        // with a false c field in the buy reply.
        p13n("Bob", "p13n|buy", "{\"a\":\"" + UUID.randomUUID() + "\",\"b\":\"MODEL\"}");
        assertTrue(await(bob, "Такой модели нет"));
        p13n("Bob", "p13n|buy", "{\"a\":\"" + MODEL_2 + "\",\"b\":\"MODEL\"}");
        assertTrue(await(bob, "Недостаточно монет"));
        assertTrue(awaitMessage(bob, "p13n|buy", "\"c\":false"));
        // Asking for the emotion before owning it must produce no emotion_action message, which is
        // checked once the purchase succeeds.
        p13n("Bob", "p13n|emotion_action", "{\"b\":\"" + EMOTION + "\"}");
        // The emotion purchase succeeds and the buy reply carries c true.
        p13n("Bob", "p13n|buy", "{\"a\":\"" + EMOTION + "\",\"b\":\"EMOTION\"}");
        assertTrue(await(bob, "куплена"));
        assertTrue(awaitMessage(bob, "p13n|buy", "\"c\":true"));
        assertTrue(bob.getPluginMessages("p13n|emotion_action").isEmpty(), "an emotion not owned is not played");

        p13n("Bob", "p13n|emotion_action", "{\"b\":\"" + EMOTION + "\"}");
        // Now that Bob owns the emotion, playing it reaches both Alice and Bob.
        assertTrue(awaitMessage(alice, "p13n|emotion_action", EMOTION));
        assertTrue(awaitMessage(bob, "p13n|emotion_action", EMOTION));
        p13n("Bob", "p13n|emotion_action", "{\"b\":\"" + EMOTION + "\"}");
        // Repeating the emotion at once is refused with a wait notice.
        assertTrue(await(bob, "Подожди ещё"));

        // The tower push is expected to return 1, and both Alice and Bob then get a fetch_new
        // message.
        assertEquals(1, tower.push("pw.lach.p13n.network.tower.TellClientsAboutUpdatesPackage", new JsonObject()));
        assertTrue(alice.await(c -> !c.getPluginMessages("p13n|fetch_new").isEmpty(), 10, TimeUnit.SECONDS));
        assertTrue(bob.await(c -> !c.getPluginMessages("p13n|fetch_new").isEmpty(), 10, TimeUnit.SECONDS));
        server.quit("Dave");
    }

    @Test
    @Order(6)
    void entityDataReachesTheOtherPlayers() throws Exception {
        StandInClient alice = server.client("Alice");
        Player bob = server.player("Bob");
        // Scale, dinnerbone and deadmau5 changes on Bob must reach Alice as a metadata packet
        // carrying Bob's entity id.
        UtilEntity.setScale(bob, 2, 2, 2);
        UtilEntity.setDinnerbone(bob, true);
        UtilPlayer.setDeadmau5(bob, true);
        assertTrue(alice.await(c -> c.getPackets(PacketPlayOutEntityMetadata.class).stream()
                .anyMatch(p -> p.getEntityId() == bob.getEntityId()), 10, TimeUnit.SECONDS));
    }

    /**
     * Two lowercase hex digits per byte, negatives as unsigned: byte -1 gives ff and byte 10 gives
     * 0a.
     */
    private static String hex(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
