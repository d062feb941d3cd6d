// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.LoginListener, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;

import com.mojang.authlib.GameProfile;

import org.bukkit.event.player.AsyncPlayerPreLoginEvent;

/**
 * Logs a new connection in, in offline mode: AsyncPlayerPreLoginEvent on an authenticator
 * thread, then the player list takes over on the main thread.
 */
public class LoginListener implements PacketLoginInListener {

    private static final AtomicInteger b = new AtomicInteger();

    private final MinecraftServer server;
    public final NetworkManager networkManager;
    private GameProfile i;
    public String hostname = "";

    public LoginListener(MinecraftServer server, NetworkManager networkManager) {
        this.server = server;
        this.networkManager = networkManager;
    }

    @Override
    public void a(PacketLoginInStart packet) {
        GameProfile requested = packet.a();
        String name = requested.getName();
        UUID uuid = requested.getId() != null ? requested.getId()
                : UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.i = new GameProfile(uuid, name);
        Thread thread = new Thread(() -> {
            try {
                // The real server passes the address of the connection's socket here, not the
                // loopback address.
                AsyncPlayerPreLoginEvent event = new AsyncPlayerPreLoginEvent(name, InetAddress.getLoopbackAddress(), uuid);
                server.server.getPluginManager().callEvent(event);
                if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
                    disconnect(event.getKickMessage());
                    return;
                }
                MinecraftServer.LOGGER.info("UUID of player " + name + " is " + uuid);
                server.postToMainThread(this::login);
            } catch (Exception ex) {
                disconnect("Failed to verify username!");
                MinecraftServer.LOGGER.log(Level.WARNING, "Exception verifying " + name, ex);
            }
        }, "User Authenticator #" + b.incrementAndGet());
        thread.start();
    }

    private void login() {
        if (!networkManager.isConnected()) {
            return;
        }
        EntityPlayer player = server.getPlayerList().attemptLogin(this, i, hostname);
        if (player != null) {
            server.getPlayerList().a(networkManager, player);
        }
    }

    /**
     * Tells the client why, then closes the connection.
     */
    public void disconnect(String reason) {
        MinecraftServer.LOGGER.info("Disconnecting " + d() + ": " + reason);
        ChatComponentText component = new ChatComponentText(reason);
        // The real server sends the login-state disconnect packet instead, and closes without
        // waiting for the send to finish.
        networkManager.sendPacket(new PacketPlayOutKickDisconnect(component), future -> networkManager.close(component));
    }

    @Override
    public void a(IChatBaseComponent reason) {
        MinecraftServer.LOGGER.info(d() + " lost connection: " + reason.toPlainText());
    }

    public String d() {
        return i != null ? i + " (" + networkManager.getSocketAddress() + ")" : String.valueOf(networkManager.getSocketAddress());
    }
}
