// Stand-in for the server (NMS) type net.minecraft.server.v1_12_R1.PlayerConnection, written from the plug-in's calls.
package net.minecraft.server.v1_12_R1;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * The server side of a player in the game: sends packets to the client and handles what it sends.
 * Chat lines are handled on a chat thread; everything else on the main thread.
 */
public class PlayerConnection implements PacketListenerPlayIn {

    public final NetworkManager networkManager;
    private final MinecraftServer minecraftServer;
    public EntityPlayer player;
    private final CraftServer server;
    private final AtomicBoolean processedDisconnect = new AtomicBoolean();

    public PlayerConnection(MinecraftServer minecraftServer, NetworkManager networkManager, EntityPlayer player) {
        this.minecraftServer = minecraftServer;
        this.networkManager = networkManager;
        networkManager.setPacketListener(this);
        this.player = player;
        player.playerConnection = this;
        this.server = minecraftServer.server;
    }

    public CraftPlayer getPlayer() {
        return player == null ? null : player.getBukkitEntity();
    }

    public void sendPacket(Packet<?> packet) {
        networkManager.sendPacket(packet);
    }

    /**
     * Kicks the player: the client gets the reason, then the connection closes and the player
     * quits (at once when called on the main thread).
     */
    public void disconnect(String reason) {
        ChatComponentText component = new ChatComponentText(reason);
        networkManager.sendPacket(new PacketPlayOutKickDisconnect(component), future -> networkManager.close(component));
        if (minecraftServer.isMainThread()) {
            a(component);
        } else {
            minecraftServer.postToMainThread(() -> a(component));
        }
    }

    /**
     * The connection is gone: the player quits, once, on the main thread.
     */
    @Override
    public void a(IChatBaseComponent reason) {
        if (!minecraftServer.isMainThread()) {
            minecraftServer.postToMainThread(() -> a(reason));
            return;
        }
        if (!processedDisconnect.compareAndSet(false, true)) {
            return;
        }
        MinecraftServer.LOGGER.info(player.getName() + " lost connection: " + reason.toPlainText());
        minecraftServer.getPlayerList().disconnect(player);
    }

    public boolean isDisconnected() {
        return processedDisconnect.get();
    }

    @Override
    public void a(PacketPlayInChat packet) {
        String message = packet.a();
        if (message.startsWith("/")) {
            minecraftServer.postToMainThread(() -> handleCommand(message));
        } else {
            minecraftServer.chatExecutor.execute(() -> chat(message, true));
        }
    }

    /**
     * A chat line from the player: AsyncPlayerChatEvent, then, unless cancelled, the formatted
     * line goes to the console and to each recipient.
     */
    public void chat(String message, boolean async) {
        if (processedDisconnect.get()) {
            return;
        }
        Player player = getPlayer();
        Set<Player> recipients = new LinkedHashSet<>(server.getOnlinePlayers());
        AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(async, player, message, recipients);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        String line = String.format(event.getFormat(), event.getPlayer().getDisplayName(), event.getMessage());
        MinecraftServer.LOGGER.info(line);
        for (Player recipient : event.getRecipients()) {
            recipient.sendMessage(line);
        }
    }

    /**
     * A command line from the player: PlayerCommandPreprocessEvent, then, unless cancelled, the
     * command map.
     */
    public void handleCommand(String message) {
        if (processedDisconnect.get()) {
            return;
        }
        MinecraftServer.LOGGER.info(player.getName() + " issued server command: " + message);
        CraftPlayer player = getPlayer();
        PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(player, message);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return;
        }
        try {
            server.dispatchCommand(event.getPlayer(), event.getMessage().substring(1));
        } catch (RuntimeException ex) {
            player.sendMessage("\u00A7cAn internal error occurred while attempting to perform this command");
            MinecraftServer.LOGGER.log(Level.SEVERE, "Command exception: " + message, ex);
        }
    }

    /**
     * REGISTER and UNREGISTER change the channels the client listens on; any other channel goes to
     * the plugins listening on it.
     */
    @Override
    public void a(PacketPlayInCustomPayload packet) {
        String channel = packet.a();
        PacketDataSerializer data = packet.b();
        byte[] bytes = new byte[data.readableBytes()];
        data.readBytes(bytes);
        minecraftServer.postToMainThread(() -> {
            if (processedDisconnect.get()) {
                return;
            }
            CraftPlayer player = getPlayer();
            if (channel.equals("REGISTER") || channel.equals("UNREGISTER")) {
                for (String name : new String(bytes, StandardCharsets.UTF_8).split("\u0000")) {
                    if (channel.equals("REGISTER")) {
                        player.addChannel(name);
                    } else {
                        player.removeChannel(name);
                    }
                }
            } else {
                server.getMessenger().dispatchIncomingMessage(player, channel, bytes);
            }
        });
    }

    /**
     * A left click on a slot of the open window: InventoryClickEvent; unless cancelled, the item
     * goes to the cursor, or the cursor's item into the empty slot. A cancelled click resends the
     * window.
     */
    @Override
    public void a(PacketPlayInWindowClick packet) {
        minecraftServer.postToMainThread(() -> {
            CraftPlayer player = getPlayer();
            if (processedDisconnect.get() || packet.a() != player.getWindowId()) {
                return;
            }
            InventoryView view = player.getOpenInventory();
            if (packet.c() != null) {
                drag(player, view, packet.c());
                return;
            }
            int rawSlot = packet.b();
            if (rawSlot != -999 && (rawSlot < 0 || rawSlot >= view.countSlots())) {
                return;
            }
            InventoryType.SlotType slotType;
            Inventory clicked = view.getInventory(rawSlot);
            ItemStack current = null;
            if (clicked == null) {
                slotType = InventoryType.SlotType.OUTSIDE;
            } else {
                int slot = view.convertSlot(rawSlot);
                slotType = clicked == view.getTopInventory() || slot > 8 ? InventoryType.SlotType.CONTAINER : InventoryType.SlotType.QUICKBAR;
                current = clicked.getItem(slot);
            }
            ItemStack cursor = view.getCursor();
            boolean hasCurrent = current != null && current.getType() != Material.AIR;
            boolean hasCursor = cursor != null && cursor.getType() != Material.AIR;
            InventoryAction action = clicked == null ? InventoryAction.NOTHING
                    : !hasCursor && hasCurrent ? InventoryAction.PICKUP_ALL
                    : hasCursor && !hasCurrent ? InventoryAction.PLACE_ALL
                    : InventoryAction.NOTHING;
            InventoryClickEvent event = new InventoryClickEvent(view, slotType, rawSlot, ClickType.LEFT, action);
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                player.updateInventory();
                return;
            }
            if (action == InventoryAction.PICKUP_ALL) {
                view.setCursor(current);
                clicked.setItem(event.getSlot(), null);
            } else if (action == InventoryAction.PLACE_ALL) {
                clicked.setItem(event.getSlot(), cursor);
                view.setCursor(null);
            }
        });
    }

    /**
     * A drag puts one item of the cursor on each raw slot, unless InventoryDragEvent is cancelled.
     */
    private void drag(CraftPlayer player, InventoryView view, int[] rawSlots) {
        ItemStack cursor = view.getCursor();
        if (cursor == null || cursor.getAmount() < rawSlots.length) {
            return;
        }
        Map<Integer, ItemStack> slots = new HashMap<>();
        for (int rawSlot : rawSlots) {
            ItemStack one = cursor.clone();
            one.setAmount(1);
            slots.put(rawSlot, one);
        }
        InventoryDragEvent event = new InventoryDragEvent(view, slots);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            player.updateInventory();
            return;
        }
        slots.forEach((rawSlot, item) -> view.getInventory(rawSlot).setItem(view.convertSlot(rawSlot), item));
        cursor.setAmount(cursor.getAmount() - rawSlots.length);
        view.setCursor(cursor.getAmount() == 0 ? null : cursor);
    }

    @Override
    public void a(PacketPlayInCloseWindow packet) {
        minecraftServer.postToMainThread(() -> {
            CraftPlayer player = getPlayer();
            if (!processedDisconnect.get() && packet.a() == player.getWindowId()) {
                player.handleInventoryClose(InventoryCloseEvent.Reason.PLAYER);
            }
        });
    }

    /**
     * An interaction with an entity fires PlayerInteractEntityEvent; an attack hurts a living entity
     * that is not invulnerable, and the attacker and a hurt player see it hurt (animation 1).
     */
    @Override
    public void a(PacketPlayInUseEntity packet) {
        minecraftServer.postToMainThread(() -> {
            Entity entity = player.world.getEntity(packet.getEntityId());
            if (processedDisconnect.get() || entity == null) {
                return;
            }
            if (packet.a() == PacketPlayInUseEntity.EnumEntityUseAction.INTERACT) {
                server.getPluginManager().callEvent(new PlayerInteractEntityEvent(getPlayer(), entity.getBukkitEntity(), EquipmentSlot.HAND));
            } else if (packet.a() == PacketPlayInUseEntity.EnumEntityUseAction.ATTACK && entity instanceof EntityLiving
                    && ((EntityLiving) entity).damageEntity0(new DamageSource("player"), 1.0F)) {
                PacketPlayOutAnimation hurt = new PacketPlayOutAnimation(entity, 1);
                sendPacket(hurt);
                if (entity instanceof EntityPlayer) {
                    ((EntityPlayer) entity).playerConnection.sendPacket(hurt);
                }
            }
        });
    }

    /**
     * A drop of the held item fires PlayerDropItemEvent; unless cancelled, one of it leaves the
     * hand. The client is sent its inventory either way.
     */
    @Override
    public void a(PacketPlayInBlockDig packet) {
        minecraftServer.postToMainThread(() -> {
            CraftPlayer player = getPlayer();
            ItemStack item = player.getInventory().getItemInMainHand();
            if (processedDisconnect.get() || item == null || item.getType() == Material.AIR) {
                return;
            }
            PlayerDropItemEvent event = new PlayerDropItemEvent(player);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                item.setAmount(item.getAmount() - 1);
                player.getInventory().setItem(player.getInventory().getHeldItemSlot(), item.getAmount() > 0 ? item : null);
            }
            player.updateInventory();
        });
    }

    /**
     * A right click into the air with the item in the main hand fires PlayerInteractEvent.
     */
    @Override
    public void a(PacketPlayInBlockPlace packet) {
        minecraftServer.postToMainThread(() -> {
            if (processedDisconnect.get()) {
                return;
            }
            CraftPlayer player = getPlayer();
            ItemStack item = player.getInventory().getItemInMainHand();
            boolean empty = item == null || item.getType() == Material.AIR;
            server.getPluginManager().callEvent(new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, empty ? null : item, null, EquipmentSlot.HAND));
        });
    }

    /**
     * A move fires PlayerMoveEvent: cancelled, the player is put back; sent elsewhere, the player
     * is teleported there; else the player is where it moved.
     */
    @Override
    public void a(PacketPlayInFlying packet) {
        minecraftServer.postToMainThread(() -> {
            if (processedDisconnect.get()) {
                return;
            }
            CraftPlayer player = getPlayer();
            Location from = player.getLocation();
            Location to = new Location(from.getWorld(), packet.getX(), packet.getY(), packet.getZ(), from.getYaw(), from.getPitch());
            PlayerMoveEvent event = new PlayerMoveEvent(player, from.clone(), to.clone());
            server.getPluginManager().callEvent(event);
            if (event.isCancelled()) {
                player.teleport(from);
            } else if (!to.equals(event.getTo())) {
                player.teleport(event.getTo());
            } else {
                this.player.setLocation(to.getX(), to.getY(), to.getZ(), to.getYaw(), to.getPitch());
            }
        });
    }

    @Override
    public void a(PacketPlayInResourcePackStatus packet) {
        minecraftServer.postToMainThread(() -> {
            if (!processedDisconnect.get()) {
                server.getPluginManager().callEvent(new PlayerResourcePackStatusEvent(getPlayer(), packet.getStatus()));
            }
        });
    }
}
