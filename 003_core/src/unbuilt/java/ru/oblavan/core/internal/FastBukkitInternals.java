/*
 * Implements the internal operations against the v1_12_R1 CraftBukkit and server classes, reading
 * and writing their fields directly instead of going through the public API. Item meta is created
 * lazily and stored on the item. Packets are either built by field assignment and returned
 * untyped, or sent at once through the player's connection. Main-thread work is queued on the
 * server, with futures completed from inside the queued task. Methods that reach playerConnection
 * need a player for whom isReady returns true.
 */
package ru.oblavan.core.internal;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.Map;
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
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public final class FastBukkitInternals extends SharedBukkitInternals {

    @Override
    public void setItemMeta(ItemStack item, ItemMeta meta) {
        item.meta = meta;
    }

    @Override
    public <T extends ItemMeta> T getItemMetaFast(ItemStack item, Supplier<T> defaultValue) {
        ItemMeta meta = item.meta;
        // The supplier runs only when the item has no meta; storing its value on the item means
        // later calls return that same instance instead of calling the supplier again.
        if (meta == null) item.meta = meta = defaultValue.get();
        return (T) meta;
    }

    @Override
    public <T extends ItemMeta> T getItemMetaFast(ItemStack item) {
        // Returns null when the item has no meta yet, unlike the two-argument form.
        return (T) item.meta;
    }

    @Override
    public List<String> getLoreFast(ItemMeta meta) {
        // Returns the meta's own lore field, so changes to the list show up in the meta; a meta
        // that is not a CraftMetaItem makes the cast throw.
        return ((CraftMetaItem) meta).lore;
    }

    @Override
    public void setLoreFast(ItemMeta meta, List<String> lore) {
        ((CraftMetaItem) meta).lore = lore;
    }

    @Override
    public void sendPluginMessage(Player player, String channel, ByteBuf bytes) {
        sendPacketImpl(player, new PacketPlayOutCustomPayload(channel, new PacketDataSerializer(bytes)));
    }

    @Override
    public void sendPluginMessage(Player player, String channel, byte[] bytes) {
        // Netty's wrappedBuffer shares the array instead of copying it, so changes to the array
        // before the packet is written change the payload.
        sendPacketImpl(player, new PacketPlayOutCustomPayload(channel, new PacketDataSerializer(Unpooled.wrappedBuffer(bytes))));
    }

    @Override
    public void sendTabComplete(Player to, String[] response) {
        sendPacketImpl(to, new PacketPlayOutTabComplete(response));
    }

    @Override
    public void setMaxPlayers(int amount) {
        ((CraftServer) Bukkit.server).playerList.maxPlayers = amount;
    }

    /**
     * Goes through the network manager, while the plugin-message and tab-complete paths use
     * sendPacketImpl and the player connection; an object that is not a server Packet makes the
     * cast throw.
     */
    @Override
    public void sendPacket(Player p, Object packet) {
        ((CraftPlayer) p).getHandle().playerConnection.networkManager.sendPacket((Packet<?>) packet);
    }

    @Override
    public void cacheProfile(String player, GameProfile profile) {
        TileEntitySkull.skinCache.put(player, profile);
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
        // The future completes on the main thread with the callable's result, or exceptionally
        // with whatever it throws, so callers can wait or chain on it without catching inside the
        // task.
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
        // Added straight to the server's process queue with no future, so the caller gets no
        // result or failure signal.
        MinecraftServer.SERVER.processQueue.add(command);
    }

    @Override
    public void setPlayerListName(Player p, String listName) {
        CraftPlayer cp = (CraftPlayer) p;
        EntityPlayer handle = cp.getHandle();
        handle.listName = new ChatComponentText(listName);
        List<EntityPlayer> players = cp.server.getHandle().players;
        // Built once and reused for every recipient.
        PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.UPDATE_DISPLAY_NAME, handle);
        for (EntityPlayer ps : players) {
            // Only players who can see p receive the packet; the rest get nothing.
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
    public Object newObjectivePacket(String objective, String criteria, int displayType, int action) {
        PacketPlayOutScoreboardObjective packet = new PacketPlayOutScoreboardObjective();
        packet.a = objective;
        packet.b = criteria;
        // The int is used as an ordinal: 0 selects the first constant, and any value at or past
        // values().length throws ArrayIndexOutOfBoundsException.
        packet.c = IScoreboardCriteria.EnumScoreboardHealthDisplay.values()[displayType];
        packet.d = action;
        return packet;
    }

    @Override
    public Object newScorePacket(String objective, String player, int score, int action) {
        PacketPlayOutScoreboardScore packet = new PacketPlayOutScoreboardScore();
        packet.a = objective;
        packet.b = player;
        packet.c = score;
        // Same ordinal lookup and range rule as the display type in newObjectivePacket.
        packet.d = PacketPlayOutScoreboardScore.EnumScoreboardAction.values()[action];
        return packet;
    }

    @Override
    public Object newDisplaySlotPacket(String objective, int slot) {
        PacketPlayOutScoreboardDisplayObjective packet = new PacketPlayOutScoreboardDisplayObjective();
        packet.a = slot;
        packet.b = objective;
        return packet;
    }

    @Override
    public boolean isReady(Player p) {
        // A null connection means the player cannot be sent packets yet; sendPacket and
        // sendPacketImpl dereference it without checking.
        return ((CraftPlayer) p).getHandle().playerConnection != null;
    }

    @Override
    public boolean isSupportedEnvironment() {
        return true;
    }

    private void sendPacketImpl(Player player, Packet<?> p) {
        ((CraftPlayer) player).getHandle().playerConnection.sendPacket(p);
    }

}
