// Stand-in for the network's central server (the tower), written from the protocol the code uses.
package stubs.tower;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.http.HttpObjectAggregator;
import io.netty.handler.codec.http.HttpServerCodec;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import java.io.IOException;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

/**
 * A loopback WebSocket server that speaks the tower protocol: it accepts the greeting with its
 * configured login and password, answers every request package from {@link TowerState}, keeps the
 * realm list and each client's capability set, and pushes packages on demand.
 *
 * <p>Run: {@code java -cp <classes+deps> stubs.tower.TowerStandIn} with TOWER_PORT, TOWER_LOGIN and
 * TOWER_PASSWORD (or -Dtower.port, -Dtower.login, -Dtower.password) and optionally TOWER_DATA or
 * -Dtower.data (a data file path; default: {@value TowerState#DEFAULT_RESOURCE} on the classpath).
 * Standard input takes the commands of {@link TowerConsole}.
 */
public final class TowerStandIn implements AutoCloseable {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss.SSS");

    /**
     * Packages a client receives only when its capability set holds them with notification=true.
     */
    private static final Set<String> NOTIFICATIONS = new HashSet<>(Arrays.asList(
            TowerNames.BAN, TowerNames.PERMISSIONS_TABLE_UPDATE, TowerNames.BOOSTER_EXPIRED,
            TowerNames.HUB_ITEMS_UPDATE, TowerNames.TELL_CLIENTS_ABOUT_UPDATES));

    /**
     * Packages the code sends without awaiting an answer, which the stand-in only logs.
     */
    private static final Set<String> ONE_WAY = new HashSet<>(Arrays.asList(
            "QueuePlayersPackage", "QueueRemovePlayersPackage", "PlayerMessagePackage", "PlayerTitlePackage", "ServerAnnouncementPackage",
            "PacketForwardPackage", "ForwardPackagePackage"));

    private final int port;
    final String login;
    final String password;
    private final TowerState state;
    private final EventLoopGroup group = new NioEventLoopGroup(2);
    private final List<TowerConnection> connections = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private Channel serverChannel;
    private volatile BiConsumer<String, JsonObject> packageListener;

    public TowerStandIn(int port, String login, String password, TowerState state) {
        this.port = port;
        this.login = login;
        this.password = password;
        this.state = state;
    }

    /**
     * Built from -Dtower.port/-Dtower.login/-Dtower.password/-Dtower.data, or else the environment
     * variables TOWER_PORT/TOWER_LOGIN/TOWER_PASSWORD/TOWER_DATA.
     */
    public static TowerStandIn fromSettings() throws IOException {
        return new TowerStandIn(
                Integer.parseInt(required("tower.port", "TOWER_PORT"), 10),
                required("tower.login", "TOWER_LOGIN"),
                required("tower.password", "TOWER_PASSWORD"),
                TowerState.load(setting("tower.data", "TOWER_DATA")));
    }

    public static void main(String[] args) throws Exception {
        TowerStandIn tower = fromSettings();
        tower.start();
        new TowerConsole(tower).run(System.in);
        tower.close();
    }

    // ---------------------------------------------------------------------------------------------
    // Listener

    /**
     * Starts listening on 127.0.0.1 and the configured port.
     */
    public synchronized void start() throws InterruptedException {
        if (serverChannel != null) return;
        serverChannel = new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        TowerConnection connection = new TowerConnection(TowerStandIn.this, ids.incrementAndGet());
                        connections.add(connection);
                        ch.pipeline().addLast(
                                new HttpServerCodec(),
                                new HttpObjectAggregator(65536),
                                new WebSocketServerProtocolHandler("/"),
                                connection);
                    }
                })
                .bind("127.0.0.1", port).sync().channel();
        log("   listening on 127.0.0.1:" + port);
    }

    /**
     * Stops listening and closes every client link (the clients then retry every 1.5 s).
     */
    public synchronized void stop() throws InterruptedException {
        if (serverChannel == null) return;
        serverChannel.close().sync();
        serverChannel = null;
        for (TowerConnection connection : connections) {
            connection.close(1001, "tower stopping");
        }
        for (long end = System.currentTimeMillis() + 2000; !connections.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        log("   stopped listening");
    }

    public void restart() throws InterruptedException {
        stop();
        start();
    }

    public synchronized boolean isRunning() {
        return serverChannel != null;
    }

    @Override
    public void close() throws InterruptedException {
        stop();
        group.shutdownGracefully().sync();
    }

    // ---------------------------------------------------------------------------------------------
    // Control API: pushes. Each returns the number of clients the package went to.

    /**
     * Sends AssignNewIdPackage{newId} to the clients whose realm is {@code realmName} (e.g. "HUB" or
     * "HUB-1"); {@code newRealmName} gives the new id the same way.
     */
    public int pushAssignNewId(String realmName, String newRealmName) {
        JsonObject data = new JsonObject();
        data.add("newId", TowerState.realmId(newRealmName));
        int sent = 0;
        for (TowerConnection connection : connections) {
            if (connection.isGreeted() && realmName.equals(connection.realmName)) {
                connection.send(TowerNames.toWire(TowerNames.ASSIGN_NEW_ID), data);
                sent++;
            }
        }
        return sent;
    }

    /**
     * Applies a realm change to the realm list and sends RealmUpdatePackage{command, realmInfo} to
     * every client.
     */
    public int pushRealmUpdate(String command, JsonObject realmInfo) {
        String name = TowerState.realmName(realmInfo.getAsJsonObject("realmId"));
        if (command.equals("REMOVE")) state.removeRealm(name);
        else state.putRealm(name, realmInfo);
        return deliver(TowerNames.REALM_UPDATE, realmUpdate(command, realmInfo), null);
    }

    /**
     * Sends the current permissions table as PermissionsTableUpdatePackage{permissionMap}.
     */
    public int pushPermissionsTableUpdate() {
        JsonObject data = new JsonObject();
        data.add("permissionMap", state.getPermissionsTable());
        return deliver(TowerNames.PERMISSIONS_TABLE_UPDATE, data, null);
    }

    /**
     * Changes a group's permissions ("+perm" adds, "-perm" removes) and pushes the new table.
     */
    public int changePermissions(String group, List<String> changes) {
        state.changePermissions(group, changes);
        return pushPermissionsTableUpdate();
    }

    /**
     * Stores a violation write (type BAN, MUTE, UNBAN, UNMUTE or KICK) and sends
     * BanPackage{violation, type}.
     */
    public int pushBan(String type, JsonObject violation) {
        JsonObject data = new JsonObject();
        data.add("violation", state.applyViolation(type, violation));
        data.addProperty("type", type);
        return deliver(TowerNames.BAN, data, null);
    }

    /**
     * Sends BoosterExpiredPackage{realmId, booster}.
     */
    public int pushBoosterExpired(String realmName, JsonElement booster) {
        JsonObject data = new JsonObject();
        data.add("realmId", TowerState.realmId(realmName));
        data.add("booster", booster);
        return deliver(TowerNames.BOOSTER_EXPIRED, data, null);
    }

    /**
     * Sends the current hub items and patterns as HubItemsUpdatePackage{items, serversPattern,
     * typesPattern}.
     */
    public int pushHubItemsUpdate() {
        return deliver(TowerNames.HUB_ITEMS_UPDATE, state.getHub(), null);
    }

    /**
     * Sends any package (old or current class name) to every client, or only to the notified ones
     * for the packages that need a capability.
     */
    public int push(String className, JsonObject objectData) {
        return deliver(TowerNames.toNew(className), objectData, null);
    }

    // ---------------------------------------------------------------------------------------------
    // Control API: inspection

    public TowerState getState() {
        return state;
    }

    public int getPort() {
        return port;
    }

    /**
     * One line per greeted client: number, realm and capability classes.
     */
    public List<String> getClients() {
        List<String> list = new ArrayList<>();
        for (TowerConnection connection : connections) {
            if (connection.isGreeted()) list.add(connection.label() + " " + connection.capabilities.values());
        }
        return list;
    }

    /**
     * Called with (current class name, objectData) for every package received after a greeting.
     */
    public void setPackageListener(BiConsumer<String, JsonObject> listener) {
        this.packageListener = listener;
    }

    /**
     * Waits until at least {@code count} clients have greeted.
     */
    public boolean awaitClients(int count, long timeoutMillis) throws InterruptedException {
        return await(() -> connections.stream().filter(TowerConnection::isGreeted).count() >= count, timeoutMillis);
    }

    /**
     * Waits until some client's capability set holds this class (old or current name).
     */
    public boolean awaitCapability(String className, long timeoutMillis) throws InterruptedException {
        String name = TowerNames.toNew(className);
        return await(() -> connections.stream().anyMatch(c -> c.capabilities.containsKey(name)), timeoutMillis);
    }

    private static boolean await(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() >= end) return false;
            Thread.sleep(20);
        }
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Link events

    void greeted(TowerConnection connection) {
        // The new client learns every realm the tower knows.
        for (JsonObject info : state.getRealms()) {
            connection.send(TowerNames.toWire(TowerNames.REALM_UPDATE), realmUpdate("ADD", info));
        }
    }

    void received(TowerConnection connection, String className, String name, JsonObject data) {
        BiConsumer<String, JsonObject> listener = packageListener;
        if (listener != null) listener.accept(name, data);

        switch (name) {
            case TowerNames.CAN_EXECUTE:
                connection.setCapabilities(data.getAsJsonArray("handled"));
                return;
            case TowerNames.REALM_INFO:
                realmInfo(connection, data.getAsJsonObject("realmInfo"));
                return;
            case TowerNames.BAN: {
                String type = data.get("type").getAsString();
                if (!type.startsWith("GET_")) {
                    // A write: stored, and passed on to the other clients that listen for bans.
                    JsonObject relay = new JsonObject();
                    relay.add("violation", state.applyViolation(type, data.getAsJsonObject("violation")));
                    relay.addProperty("type", type);
                    deliver(TowerNames.BAN, relay, connection);
                    return;
                }
                break;
            }
            case TowerNames.PACKAGES + "TransferPlayerPackage":
                state.movePlayer(UUID.fromString(data.get("player").getAsString()),
                        TowerState.realmName(data.getAsJsonObject("realmId")));
                return;
            case TowerNames.PACKAGES + "BulkTransferPackage": {
                String target = TowerState.realmName(data.getAsJsonObject("target"));
                if (data.has("players") && !data.get("players").isJsonNull()) {
                    for (JsonElement player : data.getAsJsonArray("players")) state.movePlayer(UUID.fromString(player.getAsString()), target);
                } else {
                    state.moveRealm(TowerState.realmName(data.getAsJsonObject("from")), target);
                }
                return;
            }
            default:
                break;
        }

        JsonObject reply = state.answer(name, data, connection.id);
        if (reply == null) {
            log("   " + connection.label() + " " + (ONE_WAY.contains(TowerNames.shortName(name))
                    ? "(one-way package, no answer)" : "unknown package, ignored"));
            return;
        }
        String replyName = className;
        if (name.equals(TowerNames.MONEY_REQUEST)) {
            replyName = TowerNames.isOld(className) ? TowerNames.toWire(TowerNames.MONEY_RESPONSE) : TowerNames.MONEY_RESPONSE;
        }
        connection.send(replyName, reply);
    }

    void closed(TowerConnection connection, boolean greeted) {
        connections.remove(connection);
        if (!greeted) return;
        String realm = connection.ownRealm;
        if (realm != null) {
            JsonObject info = state.removeRealm(realm);
            if (info != null) deliver(TowerNames.REALM_UPDATE, realmUpdate("REMOVE", info), connection);
        }
        state.forgetCommands(connection.id);
    }

    /**
     * Stores a client's realm info and tells the other clients: ADD the first time, UPDATE after;
     * a changed realm id (after AssignNewIdPackage) removes the old entry and adds the new one.
     */
    private void realmInfo(TowerConnection connection, JsonObject info) {
        String name = TowerState.realmName(info.getAsJsonObject("realmId"));
        String previous = connection.ownRealm;
        if (previous != null && !previous.equals(name)) {
            JsonObject old = state.removeRealm(previous);
            if (old != null) deliver(TowerNames.REALM_UPDATE, realmUpdate("REMOVE", old), connection);
            previous = null;
        }
        state.putRealm(name, info);
        connection.ownRealm = name;
        connection.realmName = name;
        deliver(TowerNames.REALM_UPDATE, realmUpdate(previous == null ? "ADD" : "UPDATE", info), connection);
    }

    private static JsonObject realmUpdate(String command, JsonObject info) {
        JsonObject data = new JsonObject();
        data.addProperty("command", command);
        data.add("realmInfo", info);
        return data;
    }

    /**
     * Sends a package to every greeted client but {@code except}; packages that need a capability
     * go only to the clients notified of them.
     */
    private int deliver(String name, JsonObject data, TowerConnection except) {
        int sent = 0;
        for (TowerConnection connection : connections) {
            if (connection == except || !connection.isGreeted()) continue;
            if (NOTIFICATIONS.contains(name) && !connection.notifiedOf(name)) continue;
            connection.send(TowerNames.toWire(name), data);
            sent++;
        }
        if (sent == 0 && except == null) log("   no client takes " + TowerNames.shortName(name));
        return sent;
    }

    // ---------------------------------------------------------------------------------------------

    void log(String line) {
        System.out.println("[tower " + LocalTime.now().format(TIME) + "] " + line);
    }

    static String abbreviate(String text) {
        return text.length() <= 400 ? text : text.substring(0, 400) + "... (" + text.length() + " chars)";
    }

    private static String setting(String property, String env) {
        String value = System.getProperty(property);
        return value != null ? value : System.getenv(env);
    }

    private static String required(String property, String env) {
        String value = setting(property, env);
        if (value == null) throw new IllegalStateException("Set " + env + " or -D" + property);
        return value;
    }
}
