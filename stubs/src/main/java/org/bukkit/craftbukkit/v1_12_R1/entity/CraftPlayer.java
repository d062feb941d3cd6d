// Stand-in for the CraftBukkit type org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer, written from the plug-in's calls.
package org.bukkit.craftbukkit.v1_12_R1.entity;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.destroystokyo.paper.Title;

import io.netty.buffer.Unpooled;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.minecraft.server.v1_12_R1.ChatComponentText;
import net.minecraft.server.v1_12_R1.EntityPlayer;
import net.minecraft.server.v1_12_R1.EntityTrackerEntry;
import net.minecraft.server.v1_12_R1.EnumGamemode;
import net.minecraft.server.v1_12_R1.ItemStack;
import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketDataSerializer;
import net.minecraft.server.v1_12_R1.PacketPlayOutChat;
import net.minecraft.server.v1_12_R1.PacketPlayOutCloseWindow;
import net.minecraft.server.v1_12_R1.PacketPlayOutCustomPayload;
import net.minecraft.server.v1_12_R1.PacketPlayOutGameStateChange;
import net.minecraft.server.v1_12_R1.PacketPlayOutNamedSoundEffect;
import net.minecraft.server.v1_12_R1.PacketPlayOutOpenWindow;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerListHeaderFooter;
import net.minecraft.server.v1_12_R1.PacketPlayOutPosition;
import net.minecraft.server.v1_12_R1.PacketPlayOutResourcePackSend;
import net.minecraft.server.v1_12_R1.PacketPlayOutSetSlot;
import net.minecraft.server.v1_12_R1.PacketPlayOutTitle;
import net.minecraft.server.v1_12_R1.PacketPlayOutWindowItems;
import net.minecraft.server.v1_12_R1.SoundCategory;
import net.minecraft.server.v1_12_R1.SoundEffect;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftInventoryView;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.StandardMessenger;

/**
 * The API view of a player. Whatever reaches the player goes as packets through its connection.
 */
public class CraftPlayer extends CraftHumanEntity implements Player {

    /**
     * Stands for the deprecated hide and show calls that name no plugin.
     */
    private static final Object LEGACY_HIDER = new Object();

    public Set<String> channels = ConcurrentHashMap.newKeySet();
    private final Map<UUID, Set<Object>> hiddenPlayers = new ConcurrentHashMap<>();
    private volatile String displayName;
    private final Player.Spigot spigot = new Player.Spigot() {
        @Override
        public void sendMessage(BaseComponent... components) {
            sendMessage(ChatMessageType.CHAT, components);
        }

        @Override
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            CraftPlayer.this.sendMessage(position, components);
        }
    };

    public CraftPlayer(CraftServer server, EntityPlayer entity) {
        super(server, entity);
    }

    @Override
    public EntityPlayer getHandle() {
        return (EntityPlayer) entity;
    }

    private void sendPacket(Packet<?> packet) {
        if (getHandle().playerConnection != null) {
            getHandle().playerConnection.sendPacket(packet);
        }
    }

    /**
     * True from PlayerJoinEvent until the player has quit.
     */
    @Override
    public boolean isOnline() {
        return server.getHandle().players.contains(getHandle());
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? getName() : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        this.displayName = name;
    }

    @Override
    public String getPlayerListName() {
        return getHandle().listName == null ? getName() : getHandle().listName.getText();
    }

    /**
     * Null resets the list name to the player's name; everyone who can see the player is told.
     */
    @Override
    public void setPlayerListName(String name) {
        if (name == null) {
            name = getName();
        }
        getHandle().listName = name.equals(getName()) ? null : new ChatComponentText(name);
        PacketPlayOutPlayerInfo packet = new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.UPDATE_DISPLAY_NAME, getHandle());
        for (EntityPlayer player : server.getHandle().players) {
            if (player.getBukkitEntity().canSee(this)) {
                player.playerConnection.sendPacket(packet);
            }
        }
    }

    @Override
    public void setPlayerListHeaderFooter(BaseComponent[] header, BaseComponent[] footer) {
        sendPacket(new PacketPlayOutPlayerListHeaderFooter(header, footer));
    }

    /**
     * A system message, one chat line per line of text; legacy colour codes become component
     * colours.
     */
    @Override
    public void sendMessage(String message) {
        if (message == null || getHandle().playerConnection == null) {
            return;
        }
        for (String line : message.split("\n")) {
            sendPacket(new PacketPlayOutChat(TextComponent.fromLegacyText(line), ChatMessageType.SYSTEM));
        }
    }

    @Override
    public void sendMessage(String[] messages) {
        for (String message : messages) {
            sendMessage(message);
        }
    }

    @Override
    public void sendMessage(BaseComponent... components) {
        sendMessage(ChatMessageType.SYSTEM, components);
    }

    @Override
    public void sendMessage(ChatMessageType position, BaseComponent... components) {
        if (components == null || components.length == 0) {
            return;
        }
        sendPacket(new PacketPlayOutChat(components, position));
    }

    @Override
    public Player.Spigot spigot() {
        return spigot;
    }

    /**
     * Times first, then the title and subtitle that are not null.
     */
    @Override
    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendPacket(new PacketPlayOutTitle(fadeIn, stay, fadeOut));
        if (title != null) {
            sendPacket(new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, TextComponent.fromLegacyText(title)));
        }
        if (subtitle != null) {
            sendPacket(new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, TextComponent.fromLegacyText(subtitle)));
        }
    }

    @Override
    public void sendTitle(Title title) {
        sendPacket(new PacketPlayOutTitle(title.getFadeIn(), title.getStay(), title.getFadeOut()));
        if (title.getSubtitle() != null) {
            sendPacket(new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.SUBTITLE, title.getSubtitle()));
        }
        sendPacket(new PacketPlayOutTitle(PacketPlayOutTitle.EnumTitleAction.TITLE, title.getTitle()));
    }

    @Override
    public void kickPlayer(String message) {
        if (getHandle().playerConnection == null) {
            return;
        }
        getHandle().playerConnection.disconnect(message == null ? "" : message);
    }

    /**
     * Says the line as if the player typed it; a line starting with "/" is a command.
     */
    @Override
    public void chat(String msg) {
        if (getHandle().playerConnection == null) {
            return;
        }
        if (msg.startsWith("/")) {
            getHandle().playerConnection.handleCommand(msg);
        } else {
            getHandle().playerConnection.chat(msg, false);
        }
    }

    /**
     * The client is told where the player now is; a change of world fires PlayerChangedWorldEvent.
     */
    @Override
    public boolean teleport(Location location, PlayerTeleportEvent.TeleportCause cause) {
        World from = getWorld();
        // No PlayerTeleportEvent is fired here, so plugins cannot cancel or change the move;
        // CraftBukkit fires that event before it moves the player.
        if (!super.teleport(location, cause)) {
            return false;
        }
        sendPacket(new PacketPlayOutPosition(location.getX(), location.getY(), location.getZ()));
        if (from != location.getWorld()) {
            server.getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
        }
        return true;
    }

    @Override
    public boolean getAllowFlight() {
        return getHandle().abilities.canFly;
    }

    @Override
    public void setAllowFlight(boolean flight) {
        if (isFlying() && !flight) {
            getHandle().abilities.isFlying = false;
        }
        getHandle().abilities.canFly = flight;
        getHandle().updateAbilities();
    }

    @Override
    public boolean isFlying() {
        return getHandle().abilities.isFlying;
    }

    /**
     * @throws IllegalArgumentException when flight is not allowed
     */
    @Override
    public void setFlying(boolean value) {
        if (!getAllowFlight() && value) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        getHandle().abilities.isFlying = value;
        getHandle().updateAbilities();
    }

    @Override
    public GameMode getGameMode() {
        return GameMode.getByValue(getHandle().playerInteractManager.getGameMode().getId());
    }

    @Override
    public void setGameMode(GameMode mode) {
        if (mode == null) {
            throw new IllegalArgumentException("Mode cannot be null");
        }
        if (mode == getGameMode()) {
            return;
        }
        // No PlayerGameModeChangeEvent is fired here, so the change cannot be cancelled;
        // CraftBukkit fires that event first.
        getHandle().playerInteractManager.setGameMode(EnumGamemode.getById(mode.getValue()));
        sendPacket(new PacketPlayOutGameStateChange(3, mode.getValue()));
    }

    @Override
    @Deprecated
    public void hidePlayer(Player player) {
        hide(LEGACY_HIDER, player);
    }

    @Override
    public void hidePlayer(Plugin plugin, Player player) {
        hide(plugin, player);
    }

    @Override
    @Deprecated
    public void showPlayer(Player player) {
        show(LEGACY_HIDER, player);
    }

    @Override
    public void showPlayer(Plugin plugin, Player player) {
        show(plugin, player);
    }

    /**
     * The first hider takes the player out of this player's list and view.
     */
    private void hide(Object hider, Player player) {
        if (equals(player)) {
            return;
        }
        Set<Object> hiders = hiddenPlayers.computeIfAbsent(player.getUniqueId(), id -> ConcurrentHashMap.newKeySet());
        boolean first = hiders.isEmpty();
        hiders.add(hider);
        if (first) {
            EntityPlayer other = ((CraftPlayer) player).getHandle();
            EntityTrackerEntry entry = other.tracker;
            if (entry != null) {
                entry.clear(getHandle());
            }
            sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, other));
        }
    }

    /**
     * When the last hider shows the player, it is back in this player's list and view.
     */
    private void show(Object hider, Player player) {
        Set<Object> hiders = hiddenPlayers.get(player.getUniqueId());
        if (hiders == null || !hiders.remove(hider) || !hiders.isEmpty()) {
            return;
        }
        hiddenPlayers.remove(player.getUniqueId());
        EntityPlayer other = ((CraftPlayer) player).getHandle();
        sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, other));
        EntityTrackerEntry entry = other.tracker;
        if (entry != null) {
            entry.updatePlayer(getHandle());
        }
    }

    @Override
    public boolean canSee(Player player) {
        return !hiddenPlayers.containsKey(player.getUniqueId());
    }

    /**
     * Sends this player's own list entry again, as after a change of skin.
     */
    public void refreshPlayer() {
        sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.REMOVE_PLAYER, getHandle()));
        sendPacket(new PacketPlayOutPlayerInfo(PacketPlayOutPlayerInfo.EnumPlayerInfoAction.ADD_PLAYER, getHandle()));
    }

    @Override
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        if (location == null || sound == null) {
            return;
        }
        // The sound is named by its enum constant here; CraftBukkit sends the game's own sound key
        // for it.
        sendPacket(new PacketPlayOutNamedSoundEffect(new SoundEffect(sound.name()), SoundCategory.MASTER, location.getX(), location.getY(), location.getZ(), volume, pitch));
    }

    @Override
    public void setResourcePack(String url, String hash) {
        sendPacket(new PacketPlayOutResourcePackSend(url, hash));
    }

    /**
     * Sends to the client when it listens on the channel.
     */
    @Override
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        // Only the channel name is checked here. CraftBukkit also throws when the source plugin
        // has not registered the channel for outgoing messages or when the message is too large.
        StandardMessenger.validateChannel(channel);
        if (channels.contains(channel)) {
            sendPacket(new PacketPlayOutCustomPayload(channel, new PacketDataSerializer(Unpooled.wrappedBuffer(message))));
        }
    }

    public void addChannel(String channel) {
        channels.add(channel);
    }

    public void removeChannel(String channel) {
        channels.remove(channel);
    }

    public Set<String> getListeningPluginChannels() {
        return channels;
    }

    @Override
    protected void onWindowOpened(CraftInventoryView view) {
        InventoryType type = view.getType();
        String kind = type == InventoryType.CHEST || type == InventoryType.ENDER_CHEST ? "minecraft:chest" : "minecraft:container";
        sendPacket(new PacketPlayOutOpenWindow(view.getWindowId(), kind, new ChatComponentText(view.getTitle()), view.getTopInventory().getSize()));
        updateInventory();
    }

    @Override
    protected void onWindowClosed(int windowId) {
        sendPacket(new PacketPlayOutCloseWindow(windowId));
    }

    /**
     * Sends the whole open window (the player's own inventory when none is open) and the cursor.
     */
    @Override
    public void updateInventory() {
        InventoryView view = getOpenInventory();
        ArrayList<ItemStack> items = new ArrayList<>();
        for (int rawSlot = 0; rawSlot < view.countSlots(); rawSlot++) {
            items.add(CraftItemStack.asNMSCopy(view.getInventory(rawSlot).getItem(view.convertSlot(rawSlot))));
        }
        sendPacket(new PacketPlayOutWindowItems(getWindowId(), items));
        sendPacket(new PacketPlayOutSetSlot(-1, -1, CraftItemStack.asNMSCopy(view.getCursor())));
    }

    /**
     * Tells the client about a changed slot, when the open window shows it.
     */
    public void onSlotChanged(Inventory inventory, int index) {
        InventoryView view = getOpenInventory();
        for (int rawSlot = 0; rawSlot < view.countSlots(); rawSlot++) {
            if (view.getInventory(rawSlot) == inventory && view.convertSlot(rawSlot) == index) {
                sendPacket(new PacketPlayOutSetSlot(getWindowId(), rawSlot, CraftItemStack.asNMSCopy(inventory.getItem(index))));
                return;
            }
        }
    }

    @Override
    public String toString() {
        return "CraftPlayer{name=" + getName() + "}";
    }
}
