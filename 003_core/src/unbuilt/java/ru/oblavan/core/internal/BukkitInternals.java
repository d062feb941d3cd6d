/*
 * Declares the server-internal operations the core uses through one process-wide instance: item
 * meta and lore access, raw packet and plugin-message sending, scoreboard packet building,
 * main-thread scheduling and a few server settings. A subclass is installed once with setInstance
 * and reached through internals(), which returns null until then. Packet builders return Object so
 * callers hand the result straight back to sendPacket without touching version-specific types.
 */
package ru.oblavan.core.internal;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.WorldCreator;
import org.bukkit.command.Command;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.PermissibleBase;

import ru.oblavan.core.lib.Preconditions;

/**
 * Fast bukkit internal functions
 */
public abstract class BukkitInternals {

    /**
     * Written only by setInstance; a second call fails its state check, so the installed instance
     * cannot be swapped.
     */
    private static BukkitInternals factory;

    public abstract void setItemMeta(ItemStack item, ItemMeta meta);

    public abstract <T extends ItemMeta> T getItemMetaFast(ItemStack item, Supplier<T> defaultValue);

    public abstract <T extends ItemMeta> T getItemMetaFast(ItemStack item);

    /**
     * The supplier asks the Bukkit item factory for a fresh meta of the item's type, so an item
     * without meta gets one. The cast to T is unchecked, so a wrong T fails at the caller.
     */
    public <T extends ItemMeta> T getItemMetaFastOrCreate(ItemStack item) {
        return getItemMetaFast(item, () -> (T) Bukkit.getItemFactory().getItemMeta(item.getType()));
    }

    public abstract void setLoreFast(ItemMeta meta, List<String> lore);

    public abstract List<String> getLoreFast(ItemMeta meta);

    public abstract void sendPluginMessage(Player player, String channel, ByteBuf bytes);

    public abstract void sendPluginMessage(Player player, String channel, byte[] bytes);

    public abstract void sendTabComplete(Player to, String[] response);

    public abstract void setWorldCreatorName(WorldCreator creator, String name);

    public abstract void setMaxPlayers(int amount);

    /**
     * Delegates to PermissionsInjector, so subclasses share this replacement logic.
     */
    public void replacePermissible(Player player, Function<PermissibleBase, PermissibleBase> transformer) {
        PermissionsInjector.replace(player, transformer);
    }

    public abstract void sendPacket(Player p, Object packet);

    public abstract void cacheProfile(String player, GameProfile profile);

    public abstract void setCustomName(Entity e, String customName);

    public abstract Map<String, Command> getKnownCommands();

    public abstract <C> CompletableFuture<C> postToMainThread(Callable<C> command);

    public abstract CompletableFuture<Void> postToMainThread(Runnable command);

    public abstract void postToMainThreadNextTick(Runnable command);

    public abstract void setPlayerListName(Player p, String name);

    public abstract int getCurrentTick();

    public abstract Object newObjectivePacket(String objective, String criteria, int displayType, int action);

    public abstract Object newScorePacket(String objective, String player, int score, int action);

    public abstract Object newDisplaySlotPacket(String objective, int slot);

    public abstract boolean isReady(Player p);

    /**
     * Empty by default; subclasses may override it.
     */
    public void injectPlayer(Player p) {
    }

    public abstract boolean isSupportedEnvironment();

    public static void setInstance(BukkitInternals factory) {
        Preconditions.checkState(BukkitInternals.factory == null, "Cannot redefine singleton BukkitInternals");
        // The state check runs first and requireNonNull throws before assignment, so a null
        // argument leaves the field unset.
        BukkitInternals.factory = Objects.requireNonNull(factory, "factory");
    }

    public static BukkitInternals internals() {
        return factory;
    }

    protected BukkitInternals() {
    }
}
