// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PlayerList, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.destroystokyo.paper.event.player.PlayerInitialSpawnEvent;
import com.mojang.authlib.GameProfile;

import org.bukkit.Location;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;

/**
 * The players in the game: logs them in and out. Runs on the main thread.
 */
public abstract class PlayerList {

    private final MinecraftServer server;
    public final List<EntityPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<UUID, EntityPlayer> j = new ConcurrentHashMap<>();
    public int maxPlayers;
    private final CraftServer cserver;

    public PlayerList(MinecraftServer server, int maxPlayers) {
        this.server = server;
        this.maxPlayers = maxPlayers;
        this.cserver = server.server = new CraftServer((DedicatedServer) server, this);
    }

    public CraftServer getServer() {
        return cserver;
    }

    /**
     * Makes the player and fires PlayerLoginEvent; the server being full is the event's starting
     * result. A player already in the game with the same id is kicked first.
     *
     * @return null if the login was refused (the client has been told why)
     */
    public EntityPlayer attemptLogin(LoginListener loginListener, GameProfile profile, String hostname) {
        EntityPlayer existing = j.get(profile.getId());
        if (existing != null) {
            existing.playerConnection.disconnect("You logged in from another location");
        }
        WorldServer world = server.getWorldServer(0);
        EntityPlayer entity = new EntityPlayer(server, world, profile, new PlayerInteractManager(world));
        CraftPlayer player = entity.getBukkitEntity();
        PlayerLoginEvent event = new PlayerLoginEvent(player, hostname, PlayerLoginEvent.Result.ALLOWED, "");
        // Before the event, this stub only checks whether the server is full; CraftBukkit's
        // attemptLogin also checks the ban lists and the whitelist and sets the matching refusal
        // there.
        if (players.size() >= maxPlayers) {
            event.disallow(PlayerLoginEvent.Result.KICK_FULL, "The server is full!");
        }
        cserver.getPluginManager().callEvent(event);
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            loginListener.disconnect(event.getKickMessage());
            return null;
        }
        return entity;
    }

    /**
     * Puts a logged-in player into the game: spawn (PlayerInitialSpawnEvent), the login packet,
     * PlayerJoinEvent and its message, the player list of everyone, and the world.
     */
    public void a(NetworkManager networkManager, EntityPlayer player) {
        WorldServer world = (WorldServer) player.world;
        world.getDataManager().getPlayerFileData().load(player);
        if (player.playerInteractManager.getGameMode() == EnumGamemode.NOT_SET) {
            player.playerInteractManager.setGameMode(EnumGamemode.SURVIVAL);
        }
        CraftPlayer bukkitPlayer = player.getBukkitEntity();
        PlayerInitialSpawnEvent spawnEvent = new PlayerInitialSpawnEvent(bukkitPlayer, world.getWorld().getSpawnLocation());
        cserver.getPluginManager().callEvent(spawnEvent);
        Location spawn = spawnEvent.getSpawnLocation();
        world = ((CraftWorld) spawn.getWorld()).getHandle();
        player.world = world;
        player.playerInteractManager.world = world;
        player.setLocation(spawn.getX(), spawn.getY(), spawn.getZ(), spawn.getYaw(), spawn.getPitch());

        PlayerConnection connection = new PlayerConnection(server, networkManager, player);
        connection.sendPacket(new PacketPlayOutLogin(player.getId(), player.playerInteractManager.getGameMode(), world.dimension, maxPlayers));
        MinecraftServer.LOGGER.info(player.getName() + "[" + networkManager.getSocketAddress() + "] logged in with entity id " + player.getId()
                + " at ([" + world.getWorld().getName() + "]" + player.locX + ", " + player.locY + ", " + player.locZ + ")");

        players.add(player);
        j.put(player.getUniqueID(), player);
        PlayerJoinEvent event = new PlayerJoinEvent(bukkitPlayer, "\u00A7e" + player.getName() + " joined the game");
        cserver.getPluginManager().callEvent(event);
        if (!networkManager.isConnected() || connection.isDisconnected()) {
            return;
        }
        String joinMessage = event.getJoinMessage();
        if (joinMessage != null && !joinMessage.isEmpty()) {
            for (EntityPlayer other : players) {
                other.getBukkitEntity().sendMessage(joinMessage);
            }
        }
        PacketPlayOutPlayerInfo added = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, player);
        for (EntityPlayer other : players) {
            if (other.getBukkitEntity().canSee(bukkitPlayer)) {
                other.playerConnection.sendPacket(added);
            }
            if (other != player && bukkitPlayer.canSee(other.getBukkitEntity())) {
                connection.sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, other));
            }
        }
        world.addEntity(player);
        bukkitPlayer.updateInventory();
    }

    /**
     * Takes a player out of the game: PlayerQuitEvent, the open inventory closes, the player
     * leaves the world and every player list, and the quit message goes out.
     */
    public String disconnect(EntityPlayer player) {
        CraftPlayer bukkitPlayer = player.getBukkitEntity();
        PlayerQuitEvent event = new PlayerQuitEvent(bukkitPlayer, "\u00A7e" + player.getName() + " left the game");
        cserver.getPluginManager().callEvent(event);
        bukkitPlayer.handleInventoryClose(InventoryCloseEvent.Reason.DISCONNECT);
        ((WorldServer) player.world).getDataManager().getPlayerFileData().save(player);
        player.world.removeEntity(player);
        players.remove(player);
        j.remove(player.getUniqueID(), player);
        PacketPlayOutPlayerInfo removed = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, player);
        for (EntityPlayer other : players) {
            other.playerConnection.sendPacket(removed);
        }
        String quitMessage = event.getQuitMessage();
        if (quitMessage != null && !quitMessage.isEmpty()) {
            for (EntityPlayer other : players) {
                other.getBukkitEntity().sendMessage(quitMessage);
            }
        }
        return quitMessage;
    }

    public EntityPlayer a(UUID id) {
        return j.get(id);
    }

    public EntityPlayer getPlayer(String name) {
        for (EntityPlayer player : players) {
            if (player.getName().equalsIgnoreCase(name)) {
                return player;
            }
        }
        return null;
    }

    public int getPlayerCount() {
        return players.size();
    }

    public int getMaxPlayers() {
        return maxPlayers;
    }

    public void sendAll(Packet<?> packet) {
        for (EntityPlayer player : players) {
            player.playerConnection.sendPacket(packet);
        }
    }

    /**
     * Kicks everyone as the server stops.
     */
    public void u() {
        for (EntityPlayer player : players) {
            player.playerConnection.disconnect("Server closed");
        }
    }
}
