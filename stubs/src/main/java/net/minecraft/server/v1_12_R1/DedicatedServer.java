// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.DedicatedServer, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import org.bukkit.World;
import org.spigotmc.SpigotConfig;

/**
 * The server as started from the command line, in offline mode, with one world ("world").
 */
public class DedicatedServer extends MinecraftServer {

    private final int port;
    private final int maxPlayers;
    private final String version;

    public DedicatedServer(int port, int maxPlayers, String version) {
        this.port = port;
        this.maxPlayers = maxPlayers;
        this.version = version;
    }

    @Override
    protected boolean init() throws Exception {
        LOGGER.info("Starting minecraft server version 1.12.2");
        LOGGER.info("This server is running " + version);
        a(new DedicatedPlayerList(this, maxPlayers));
        server.loadPlugins();
        if (!SpigotConfig.lateBind) {
            bind();
        }
        WorldServer world = new WorldServer(this, new WorldNBTStorage(), 0, "world", World.Environment.NORMAL, server);
        worlds.add(world);
        server.addWorld(world.getWorld());
        LOGGER.info("Preparing level \"world\"");
        // Plugins are enabled all at once here, after the world exists; the server enables plugins
        // with the STARTUP load order before loading worlds and the rest afterwards.
        server.enablePlugins();
        if (SpigotConfig.lateBind) {
            bind();
        }
        LOGGER.info("Done! For help, type \"help\"");
        return true;
    }

    private void bind() {
        LOGGER.info("Starting Minecraft server on *:" + port);
        an().a(port);
    }

    /**
     * Adds a world created after start-up.
     */
    public WorldServer createWorld(String name, World.Environment environment) {
        WorldServer world = new WorldServer(this, new WorldNBTStorage(), worlds.size(), name, environment, server);
        worlds.add(world);
        return world;
    }

    @Override
    public int getPort() {
        return port;
    }

    @Override
    public String getVersion() {
        return version;
    }
}
