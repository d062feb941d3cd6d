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

public abstract class BukkitInternals {

    /**
     * Holds the single instance; it stays null until setInstance is called.
     */
    private static BukkitInternals instance;

    /**
     * Method defines a new item metadata for the given item.
     * <p>The point of the method is to store the metadata faster than
     * {@link ItemStack#setItemMeta(ItemMeta)} would do.</p>
     * @param stack item to store metadata on
     * @param meta metadata to store
     */
    public abstract void setItemMeta(ItemStack stack, ItemMeta meta);

    /**
     * Method retrieves item metadata for the given object.
     * <p>If the item has no metadata, the value of {@code defaultValue}
     * is stored on the item and returned.</p>
     * @param stack item to get the metadata from
     * @param defaultValue supplier of the metadata to store when none is present
     * @return metadata {@link ItemMeta}
     */
    public abstract <T extends ItemMeta> T getItemMetaFast(ItemStack stack, Supplier<T> defaultValue);

    /**
     * Method retrieves item metadata for the given object without creating it.
     * @param stack item to get the metadata from
     * @return metadata {@link ItemMeta}, or {@code null} if the item has none
     */
    public abstract <T extends ItemMeta> T getItemMetaFast(ItemStack stack);

    /**
     * Returns the item's metadata, creating it from the item factory if absent.
     * @param stack item to get the metadata from
     * @param <T> type of metadata
     * @return item's metadata
     * @see ItemStack#getItemMeta()
     */
    public <T extends ItemMeta> T getItemMetaFastOrCreate(ItemStack stack) {
        // The supplier runs only when the item has no metadata, and it builds metadata for the
        // item's current material.
        return getItemMetaFast(stack, () -> (T) Bukkit.getItemFactory().getItemMeta(stack.getType()));
    }

    public abstract void setLoreFast(ItemMeta meta, List<String> lore);

    public abstract List<String> getLoreFast(ItemMeta meta);

    // ============================== //
    // Plugin messaging
    // ============================== //

    public abstract void sendPluginMessage(Player p, String channel, ByteBuf buf);

    public abstract void sendPluginMessage(Player p, String channel, byte[] data);

    public abstract void sendPluginMessage(Player p, String channel,
            String data);

    // ============================== //
    // Tab complete
    // ============================== //

    public abstract void sendTabComplete(Player p, String[] response);

    // ============================== //
    // World
    // ============================== //

    public abstract void setWorldCreatorName(WorldCreator creator, String name);

    public abstract void setMaxPlayers(int maxPlayers);

    public void replacePermissible(Player p, Function<PermissibleBase, PermissibleBase> transformer) {
        PermissionsInjector.replace(p, transformer);
    }

    public abstract void sendPacket(Player p, Object packet);

    public abstract void cacheProfile(String name, GameProfile profile);

    public abstract void setCustomName(Entity entity, String customName);

    public abstract Map<String, Command> getKnownCommands();

    public abstract <C> CompletableFuture<C> postToMainThread(Callable<C> command);

    public abstract CompletableFuture<Void> postToMainThread(Runnable command);

    public abstract void postToMainThreadNextTick(Runnable command);

    public abstract void setPlayerListName(Player p, String listName);

    public abstract int getCurrentTick();

    public abstract Object newObjectivePacket(String id, String name, int healthDisplay, int mode);

    public abstract Object newScorePacket(String name, String id, int value, int action);

    public abstract Object newDisplaySlotPacket(String id, int slot);

    public abstract boolean isReady(Player p);

    /**
     * Does nothing by default, so subclasses override it only when they need per-player setup.
     */
    public void injectPlayer(Player p) {

    }

    public abstract List<Player> getTrackingPlayers(final Player player);

    public abstract void closeInventory(Player p);

    /**
     * Method checks if you can access these internals properly.
     * <p>
     * This method is merely made to early check for unsupported
     * versions.
     *
     * @return {@code true} if the proper internals are available
     */
    public abstract boolean isSupportedEnvironment();

    /**
     * Can be set only once. The state check runs before the null check, so any second call fails,
     * even one passing null.
     */
    public static void setInstance(BukkitInternals instance) {
        Preconditions.checkState(BukkitInternals.instance == null, "Cannot redefine singleton BukkitInternals");
        BukkitInternals.instance = Objects.requireNonNull(instance, "instance");
    }

    /**
     * Returns null until setInstance has been called.
     */
    public static BukkitInternals internals() {
        return instance;
    }

    /**
     * Protected so that only subclasses create instances, and they must register through
     * setInstance.
     */
    protected BukkitInternals() {

    }

}
