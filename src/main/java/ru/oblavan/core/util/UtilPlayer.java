/*
 * Player helpers that reach past the Bukkit API into the server's internal classes. They cover
 * armor-ignoring damage, separate server and client game modes, and skin or cloak swaps on the
 * profile followed by a resend to other players. They also set a data-watcher flag and build a
 * player object for a UUID that is not online. Each method works directly on the CraftPlayer
 * handle and keeps no state of its own.
 */
package ru.oblavan.core.util;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.mojang.authlib.properties.PropertyMap;

import java.util.Collection;
import java.util.UUID;

import net.minecraft.server.v1_12_R1.DamageSource;
import net.minecraft.server.v1_12_R1.DataWatcher;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.EnumGamemode;
import net.minecraft.server.v1_12_R1.EnumProtocolDirection;
import net.minecraft.server.v1_12_R1.MinecraftServer;
import net.minecraft.server.v1_12_R1.NetworkManager;
import net.minecraft.server.v1_12_R1.PacketPlayOutGameStateChange;
import net.minecraft.server.v1_12_R1.PlayerConnection;
import net.minecraft.server.v1_12_R1.PlayerInteractManager;
import net.minecraft.server.v1_12_R1.WorldServer;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;

import ru.oblavan.core.datasync.EntityDataParameters;
import ru.oblavan.core.datasync.EntityDeadmau5Data;

/**
 * Кое-что полезное для игроков.
 */
public final class UtilPlayer {

    public static void damage(Player p, float damage) {
        EntityPlayer entityPlayer = ((CraftPlayer) p).getHandle();
        // A fresh DamageSource with an empty id is built on each call; it reports that it ignores
        // armor and invulnerability, and damageEntity0 applies it directly.
        DamageSource source = new DamageSource("") {
            public boolean ignoresArmor() {
                return true;
            }

            public boolean ignoresInvulnerability() {
                return true;
            }
        };

        entityPlayer.damageEntity0(source, damage);
    }

    public static void setGamemode(Player p, GameMode server, GameMode client) {
        EntityPlayer handle = ((CraftPlayer) p).getHandle();
        // Both modes are converted through their numeric Bukkit values. The server mode is set in
        // the interact manager, while the client mode only sets abilities and the packet, so the
        // two modes can differ.
        EnumGamemode hserver = EnumGamemode.getById(server.getValue());
        EnumGamemode hclient = EnumGamemode.getById(client.getValue());
        // Меняем на сервере
        handle.playerInteractManager.gamemode = hserver;
        hclient.a(handle.abilities);
        // И отправляем игроку пакет с режимом для клиента
        handle.playerConnection.sendPacket(new PacketPlayOutGameStateChange(3, hclient.getId()));
        // Entering spectator on the server drops shoulder entities and dismounts the player; any
        // other mode resets the spectator target to the player itself.
        if (hserver == EnumGamemode.SPECTATOR) {
            handle.releaseShoulderEntities();
            handle.stopRiding();
        } else {
            handle.setSpectatorTarget(handle);
        }

        // After the mode switch, the world's sleep check runs and the updated abilities are sent.
        handle.world.everyoneSleeping();
        handle.updateAbilities();
    }

    public static void refreshPlayer(Player p) {
        ((CraftPlayer) p).refreshPlayer();
    }

    public static void changeSkin(Player source, TextureType type, String url, String hash) {
        CraftPlayer cp = (CraftPlayer) source;
        EntityPlayer handle = cp.getHandle();

        //Получаем свойства GameProfile
        PropertyMap propertyMap = handle.g.getProperties();

        //Получаем пропертю по названию textures
        Collection<Property> properties = propertyMap.get("textures");

        String propertyUrl = type.getPropertyUrl();
        String propertyDigest = type.getPropertyDigest();

        //Удаляем само свойство и его хэш
        if (properties != null)
            properties.removeIf(property -> {
                String name = property.getName();
                return propertyUrl.equals(name) || propertyDigest.equals(name);
            });

        // Both new entries go under the same textures key with a null signature.
        propertyMap.put("textures", new Property(propertyUrl, url, null));
        propertyMap.put("textures", new Property(propertyDigest, hash, null));

        // Hiding and then showing the source resends it, with its new profile, to every other
        // online player; the source itself is refreshed afterwards.
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (source.equals(p))
                continue;
            p.hidePlayer(source);
            p.showPlayer(source);
        }

        cp.refreshPlayer();
    }

    public static void setDeadmau5(Player p, boolean deadmau5) {
        DataWatcher dataWatcher = ((CraftPlayer) p).getHandle().getDataWatcher();
        // As with the dinnerbone flag, turning it off writes null rather than a false value.
        if (!deadmau5)
            dataWatcher.set(EntityDataParameters.DEADMAU5_DATA, null);
        else
            dataWatcher.set(EntityDataParameters.DEADMAU5_DATA, new EntityDeadmau5Data(true));
    }

    public static Player findPlayerData(UUID uuid) {
        CraftServer server = (CraftServer) Bukkit.getServer();
        Player online = server.getPlayer(uuid);

        // An online player is returned as is, and nothing else below runs.
        if (online != null)
            return online;

        MinecraftServer console = server.console;
        WorldServer world = console.getWorldServer(0);
        // For a UUID that is not online, a new EntityPlayer named fakeplayer is built in the first
        // world and its saved data is loaded from the player file store. It is then attached to a
        // PlayerConnection over a new clientbound NetworkManager that uses that connection as its
        // listener.
        EntityPlayer entity = new EntityPlayer(console, world, new GameProfile(uuid, "fakeplayer"), new PlayerInteractManager(world));
        NetworkManager networkManager = new NetworkManager(EnumProtocolDirection.CLIENTBOUND);
        world.getDataManager().getPlayerFileData().load(entity);
        PlayerConnection connection = new PlayerConnection(console, networkManager, entity);
        networkManager.setPacketListener(connection);
        return entity.getBukkitEntity();
    }

    private UtilPlayer() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Each constant supplies the two property names under the textures key that its URL and digest
     * are stored with.
     */
    public enum TextureType {

        SKIN {
            @Override
            String getPropertyUrl() {
                return "skinURL";
            }

            @Override
            String getPropertyDigest() {
                return "skinDigest";
            }
        },
        CLOAK {
            @Override
            String getPropertyUrl() {
                return "cloakURL";
            }

            @Override
            String getPropertyDigest() {
                return "cloakDigest";
            }
        };

        abstract String getPropertyUrl();

        abstract String getPropertyDigest();
    }

}
