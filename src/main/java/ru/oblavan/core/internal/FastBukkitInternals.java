/*
 * Implements the item, packet, scheduling and scoreboard hooks on top of 1.12 server classes by
 * casting Bukkit objects to their CraftBukkit types and reading or writing their fields directly.
 * Item and lore methods work on the live metadata objects, so callers share state with the item
 * instead of getting copies. Plugin messages, tab completions and list-name updates are all built
 * as protocol packets and written to player connections. Main-thread posting wraps server queue
 * tasks in futures that callers can wait on.
 */
package ru.oblavan.core.internal;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import net.minecraft.server.v1_12_R1.ChatComponentText;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.IScoreboardCriteria;
import net.minecraft.server.v1_12_R1.MinecraftServer;
import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketDataSerializer;
import net.minecraft.server.v1_12_R1.PacketPlayOutCustomPayload;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_12_R1.PacketPlayOutScoreboardDisplayObjective;
import net.minecraft.server.v1_12_R1.PacketPlayOutScoreboardObjective;
import net.minecraft.server.v1_12_R1.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_12_R1.PacketPlayOutTabComplete;
import net.minecraft.server.v1_12_R1.TileEntitySkull;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftMetaItem;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class FastBukkitInternals extends SharedBukkitInternals {

    // ============================== //
    // Internal methods
    // ============================== //

    @Override
    public void setItemMeta(ItemStack stack, ItemMeta meta) {
        // Stores the given instance by reference, so later changes to meta show up on the stack
        // without another call.
        stack.meta = meta;
    }

    @Override
    public <T extends ItemMeta> T getItemMetaFast(ItemStack stack, Supplier<T> defaultValue) {
        // The supplier runs only when the stack has no metadata; its result is then kept on the
        // stack, so the next call returns that same object. A null result leaves the stack
        // unchanged and returns null.
        ItemMeta meta = stack.meta;
        if (meta == null) {
            stack.meta = meta = defaultValue.get();
        }
        // Unchecked cast: a wrong T only fails with ClassCastException where the caller assigns
        // the result.
        return (T) meta;
    }

    @Override
    public <T extends ItemMeta> T getItemMetaFast(ItemStack stack) {
        // Returns null for an item without metadata; nothing is created here.
        return (T) stack.meta;
    }

    @Override
    public List<String> getLoreFast(ItemMeta meta) {
        // Returns the lore list held by the metadata, so changes to it change the item's lore.
        // Metadata that is not a CraftMetaItem throws ClassCastException.
        return ((CraftMetaItem) meta).lore;
    }

    @Override
    public void setLoreFast(ItemMeta meta, List<String> lore) {
        ((CraftMetaItem) meta).lore = lore;
    }

    @Override
    public void sendPluginMessage(Player p, String channel, ByteBuf buf) {
        sendPacketImpl(p, new PacketPlayOutCustomPayload(channel, new PacketDataSerializer(buf)));
    }

    @Override
    public void sendPluginMessage(Player p, String channel, byte[] data) {
        // The wrapping buffer reads from the caller's array, so the array should stay unchanged
        // until the packet is sent.
        sendPacketImpl(p, new PacketPlayOutCustomPayload(channel, new PacketDataSerializer(Unpooled.wrappedBuffer(data))));
    }

    @Override
    public void sendPluginMessage(Player p, String channel, String data) {
        // The text is encoded as UTF-8 bytes before wrapping.
        sendPacketImpl(p, new PacketPlayOutCustomPayload(channel, new PacketDataSerializer(Unpooled.wrappedBuffer(data.getBytes(StandardCharsets.UTF_8)))));
    }

    @Override
    public void sendTabComplete(Player p, String[] response) {
        sendPacketImpl(p, new PacketPlayOutTabComplete(response));
    }

    @Override
    public void setMaxPlayers(int maxPlayers) {
        ((CraftServer) Bukkit.server).playerList.maxPlayers = maxPlayers;
    }

    /**
     * Unlike the private sendPacketImpl helper, this writes to the network manager, not the player
     * connection. A packet argument that is not a Packet throws ClassCastException.
     */
    @Override
    public void sendPacket(Player p, Object packet) {
        ((CraftPlayer) p).getHandle().playerConnection.networkManager.sendPacket((Packet<?>) packet);
    }

    @Override
    public void cacheProfile(String name, GameProfile profile) {
        TileEntitySkull.skinCache.put(name, profile);
    }

    @Override
    public void setCustomName(Entity entity, String customName) {
        ((CraftEntity) entity).getHandle().datawatcher.set(net.minecraft.server.v1_12_R1.Entity.aB, customName);
    }

    @Override
    public Map<String, Command> getKnownCommands() {
        return Bukkit.getCommandMap().getKnownCommands();
    }

    @Override
    public <C> CompletableFuture<C> postToMainThread(Callable<C> command) {
        // The future is returned at once and completed later on the server thread, either with the
        // call's result or with whatever it threw.
        CompletableFuture<C> future = new CompletableFuture<>();
        MinecraftServer.SERVER.postToMainThread(() -> {
            try {
                future.complete(command.call());
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    @Override
    public CompletableFuture<Void> postToMainThread(Runnable command) {
        // Completes with null on success, so waiting callers learn only whether the runnable
        // threw.
        CompletableFuture<Void> future = new CompletableFuture<>();
        MinecraftServer.SERVER.postToMainThread(() -> {
            try {
                command.run();
                future.complete(null);
            } catch (Throwable t) {
                future.completeExceptionally(t);
            }
        });
        return future;
    }

    @Override
    public void postToMainThreadNextTick(Runnable command) {
        // Queued without a future, so nothing reports whether the task ran or failed.
        MinecraftServer.SERVER.processQueue.add(command);
    }

    @Override
    public void setPlayerListName(Player p, String listName) {
        CraftPlayer cp = (CraftPlayer) p;
        EntityPlayer handle = cp.getHandle();
        // The name is stored on the handle first, so the packet built below carries the new value.
        handle.listName = new ChatComponentText(listName);
        List<EntityPlayer> players = cp.server.getHandle().players;
        PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.UPDATE_DISPLAY_NAME, handle);
        for (EntityPlayer ps : players) {
            // Viewers for whom p is hidden do not get the update.
            if (ps.getBukkitEntity().canSee(p)) {
                ps.playerConnection.networkManager.sendPacket(packet);
            }
        }
    }

    @Override
    public int getCurrentTick() {
        return MinecraftServer.currentTick;
    }

    @Override
    public Object newObjectivePacket(String id, String name, int healthDisplay, int mode) {
        PacketPlayOutScoreboardObjective packet = new PacketPlayOutScoreboardObjective();
        packet.a = id;
        packet.b = name;
        // The int indexes the enum's constants in declaration order: 0 gives the first one, and a
        // value outside the range throws ArrayIndexOutOfBoundsException.
        packet.c = IScoreboardCriteria.EnumScoreboardHealthDisplay.values()[healthDisplay];
        packet.d = mode;
        return packet;
    }

    @Override
    public Object newScorePacket(String name, String id, int value, int action) {
        PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
        packet.a = name;
        packet.b = id;
        packet.c = value;
        // Same lookup by index as in newObjectivePacket: an out-of-range action throws.
        packet.d = PacketPlayOutScoreboardScore.EnumScoreboardAction.values()[action];
        return packet;
    }

    @Override
    public Object newDisplaySlotPacket(String id, int slot) {
        PacketPlayOutScoreboardDisplayObjective packet = new PacketPlayOutScoreboardDisplayObjective();
        packet.a = slot;
        packet.b = id;
        return packet;
    }

    @Override
    public boolean isReady(Player p) {
        // A player counts as ready once the server has given them a connection.
        return ((CraftPlayer) p).getHandle().playerConnection != null;
    }

    @Override
    public boolean isSupportedEnvironment() {
        return true;
    }

    @Override
    public void injectPlayer(Player p) {
        ((CraftPlayer) p).channels = InjectionChannelsSet.INSTANCE;
    }

    @Override
    public List<Player> getTrackingPlayers(final Player player) {
        Set<EntityPlayer> trackers = ((CraftPlayer) player).getHandle().tracker.trackedPlayers;
        // Copies the tracker set into a new list, so the result does not change when tracking
        // changes later. With no trackers it returns a fresh empty list.
        int size = trackers.size();
        if (size == 0) {
            return new ArrayList<>(0);
        }
        Iterator<EntityPlayer> iterator = trackers.iterator();
        ArrayList<Player> list = new ArrayList<>(size);
        // The loop counts down the size taken above rather than checking hasNext; with 3 trackers
        // it calls next exactly 3 times.
        while (size-- > 0) {
            list.add(iterator.next().getBukkitEntity());
        }
        return list;
    }

    @Override
    public void closeInventory(Player p) {
        // Closes the inventory with the PLUGIN reason so listeners can tell this close apart from
        // one the player made.
        p.closeInventory(InventoryCloseEvent.Reason.PLUGIN);
    }

    // ============================== //
    // Utility
    // ============================== //

    private void sendPacketImpl(Player p, Packet packet) {
        ((CraftPlayer) p).getHandle().playerConnection.sendPacket(packet);
    }

}
