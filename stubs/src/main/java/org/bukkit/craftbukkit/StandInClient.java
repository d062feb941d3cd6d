// Stand-in for a game client connected to the CraftBukkit stand-in server: it records what the server sends one player.
package org.bukkit.craftbukkit;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Predicate;

import com.mojang.authlib.GameProfile;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.local.LocalAddress;
import io.netty.channel.local.LocalChannel;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.minecraft.server.v1_12_R1.IChatBaseComponent;
import net.minecraft.server.v1_12_R1.Packet;
import net.minecraft.server.v1_12_R1.PacketDataSerializer;
import net.minecraft.server.v1_12_R1.PacketListenerPlayOut;
import net.minecraft.server.v1_12_R1.PacketLoginInStart;
import net.minecraft.server.v1_12_R1.PacketPlayInChat;
import net.minecraft.server.v1_12_R1.PacketPlayInCloseWindow;
import net.minecraft.server.v1_12_R1.PacketPlayInBlockDig;
import net.minecraft.server.v1_12_R1.PacketPlayInBlockPlace;
import net.minecraft.server.v1_12_R1.PacketPlayInCustomPayload;
import net.minecraft.server.v1_12_R1.PacketPlayInFlying;
import net.minecraft.server.v1_12_R1.PacketPlayInUseEntity;
import net.minecraft.server.v1_12_R1.PacketPlayInResourcePackStatus;
import net.minecraft.server.v1_12_R1.PacketPlayInWindowClick;
import net.minecraft.server.v1_12_R1.PacketPlayOutAbilities;
import net.minecraft.server.v1_12_R1.PacketPlayOutAnimation;
import net.minecraft.server.v1_12_R1.PacketPlayOutBlockAction;
import net.minecraft.server.v1_12_R1.PacketPlayOutBlockBreakAnimation;
import net.minecraft.server.v1_12_R1.PacketPlayOutChat;
import net.minecraft.server.v1_12_R1.PacketPlayOutCloseWindow;
import net.minecraft.server.v1_12_R1.PacketPlayOutCustomPayload;
import net.minecraft.server.v1_12_R1.PacketPlayOutEntityMetadata;
import net.minecraft.server.v1_12_R1.PacketPlayOutGameStateChange;
import net.minecraft.server.v1_12_R1.PacketPlayOutKickDisconnect;
import net.minecraft.server.v1_12_R1.PacketPlayOutLogin;
import net.minecraft.server.v1_12_R1.PacketPlayOutNamedSoundEffect;
import net.minecraft.server.v1_12_R1.PacketPlayOutOpenWindow;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerInfo;
import net.minecraft.server.v1_12_R1.PacketPlayOutPlayerListHeaderFooter;
import net.minecraft.server.v1_12_R1.PacketPlayOutPosition;
import net.minecraft.server.v1_12_R1.PacketPlayOutResourcePackSend;
import net.minecraft.server.v1_12_R1.PacketPlayOutScoreboardDisplayObjective;
import net.minecraft.server.v1_12_R1.PacketPlayOutScoreboardObjective;
import net.minecraft.server.v1_12_R1.PacketPlayOutScoreboardScore;
import net.minecraft.server.v1_12_R1.PacketPlayOutSetSlot;
import net.minecraft.server.v1_12_R1.PacketPlayOutTabComplete;
import net.minecraft.server.v1_12_R1.PacketPlayOutTitle;
import net.minecraft.server.v1_12_R1.PacketPlayOutWindowItems;
import net.minecraft.server.v1_12_R1.PacketPlayOutWorldBorder;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_12_R1.inventory.CraftItemStack;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.inventory.ItemStack;

/**
 * One player's client: logs in, sends what the player does, and keeps everything the server
 * sends it, in order. Records are read from any thread.
 */
public final class StandInClient {

    private final String name;
    private final UUID uuid;
    private final Channel channel;
    private final List<Received> received = Collections.synchronizedList(new ArrayList<>());
    private final List<Packet<?>> packets = Collections.synchronizedList(new ArrayList<>());
    private final Consumer<Received> listener;
    /**
     * Stays -1 until the server's login packet arrives, so isLoggedIn is false before that and
     * false again never, even after a disconnect.
     */
    private volatile int entityId = -1;
    private volatile String kickReason;
    private volatile Window window;

    StandInClient(EventLoopGroup group, LocalAddress address, String name, UUID uuid, Consumer<Received> listener) {
        this.name = name;
        this.uuid = uuid;
        this.listener = listener;
        this.channel = new Bootstrap()
                .group(group)
                .channel(LocalChannel.class)
                .handler(new Handler())
                .connect(address)
                .syncUninterruptibly()
                .channel();
        channel.closeFuture().addListener(f -> {
            // A kick sets kickReason before the channel closes, so a kicked client gets a KICK
            // record but no DISCONNECTED record; only a close without a kick packet records
            // DISCONNECTED.
            if (kickReason == null) {
                record(new Received(Kind.DISCONNECTED, "", null, null, null));
            }
            // Wakes any thread in await, so a condition on isConnected is checked again as soon as
            // the channel closes.
            synchronized (this) {
                notifyAll();
            }
        });
        send(new PacketLoginInStart(new GameProfile(uuid, name)));
    }

    public String getName() {
        return name;
    }

    /**
     * The id the client asked to log in with; null for the server's offline id.
     */
    public UUID getRequestedUuid() {
        return uuid;
    }

    /**
     * Sends a packet to the server, as this client.
     */
    public void send(Packet<?> packet) {
        channel.writeAndFlush(packet);
    }

    public void chat(String text) {
        send(new PacketPlayInChat(text));
    }

    /**
     * A left click on a raw slot of the window the client has open (window 0, its own inventory,
     * when none is).
     */
    public void click(int rawSlot) {
        Window window = this.window;
        // With no window known, the click goes to window 0, the player's own inventory, so raw
        // slots are then those of the inventory rather than of a container.
        send(new PacketPlayInWindowClick(window == null ? 0 : window.getId(), rawSlot));
    }

    /**
     * Drags the item on the cursor over raw slots of the window the client has open.
     */
    public void drag(int... rawSlots) {
        Window window = this.window;
        send(new PacketPlayInWindowClick(window == null ? 0 : window.getId(), rawSlots));
    }

    /**
     * Closes the open window, as the player pressing escape.
     */
    public void closeWindow() {
        Window window = this.window;
        if (window != null) {
            this.window = null;
            send(new PacketPlayInCloseWindow(window.getId()));
            // The server sends no close packet back when a client closes a window, so the closed
            // record is made here and the window is dropped before the packet is sent.
            record(new Received(Kind.INVENTORY_CLOSED, "#" + window.getId() + " \"" + window.getTitle() + "\"", null, null, null));
        }
    }

    /**
     * A right click into the air with the held item.
     */
    public void rightClick() {
        send(new PacketPlayInBlockPlace());
    }

    public void move(double x, double y, double z) {
        send(new PacketPlayInFlying(x, y, z));
    }

    /**
     * Drops the item held in the main hand.
     */
    public void drop() {
        send(new PacketPlayInBlockDig());
    }

    public void attack(int entityId) {
        send(new PacketPlayInUseEntity(entityId, PacketPlayInUseEntity.EnumEntityUseAction.ATTACK));
    }

    /**
     * Answers the resource pack the server sent.
     */
    public void resourcePackStatus(PlayerResourcePackStatusEvent.Status status) {
        send(new PacketPlayInResourcePackStatus(status));
    }

    public void sendPluginMessage(String channel, byte[] data) {
        send(new PacketPlayInCustomPayload(channel, new PacketDataSerializer(Unpooled.wrappedBuffer(data))));
    }

    /**
     * Leaves the server by closing the connection.
     */
    public void disconnect() {
        channel.close().syncUninterruptibly();
    }

    public boolean isConnected() {
        return channel.isOpen();
    }

    /**
     * True once the server let the client into the game.
     */
    public boolean isLoggedIn() {
        return entityId >= 0;
    }

    public int getEntityId() {
        return entityId;
    }

    /**
     * Why the server closed the connection (colour codes removed); null if it did not.
     */
    public String getKickReason() {
        return kickReason;
    }

    /**
     * Everything received, in order.
     */
    public List<Received> getReceived() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    public List<Received> getReceived(Kind kind) {
        List<Received> list = new ArrayList<>();
        for (Received entry : getReceived()) {
            if (entry.getKind() == kind) {
                list.add(entry);
            }
        }
        return list;
    }

    /**
     * The chat lines received, as plain text.
     */
    public List<String> getChat() {
        List<String> lines = new ArrayList<>();
        for (Received entry : getReceived(Kind.CHAT)) {
            lines.add(entry.getText());
        }
        return lines;
    }

    /**
     * The chat lines received, with legacy colour codes.
     */
    public List<String> getChatLegacy() {
        List<String> lines = new ArrayList<>();
        for (Received entry : getReceived(Kind.CHAT)) {
            lines.add(entry.getLegacyText());
        }
        return lines;
    }

    /**
     * The titles received, as plain text.
     */
    public List<String> getTitles() {
        List<String> titles = new ArrayList<>();
        for (Received entry : getReceived(Kind.TITLE)) {
            titles.add(entry.getText());
        }
        return titles;
    }

    /**
     * The payloads received on the plugin channel, in order.
     */
    public List<byte[]> getPluginMessages(String channel) {
        List<byte[]> messages = new ArrayList<>();
        for (Received entry : getReceived(Kind.PLUGIN_MESSAGE)) {
            if (entry.getChannel().equals(channel)) {
                messages.add(entry.getData());
            }
        }
        return messages;
    }

    /**
     * Every packet received, in order.
     */
    public List<Packet<?>> getPackets() {
        synchronized (packets) {
            return new ArrayList<>(packets);
        }
    }

    public <T extends Packet<?>> List<T> getPackets(Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Packet<?> packet : getPackets()) {
            if (type.isInstance(packet)) {
                list.add(type.cast(packet));
            }
        }
        return list;
    }

    /**
     * The window the server has open for this client; null when none is.
     */
    public Window getWindow() {
        return window;
    }

    /**
     * Forgets what was received so far.
     */
    public void clear() {
        received.clear();
        packets.clear();
    }

    /**
     * Waits until the condition holds for this client, checking whenever something arrives.
     *
     * @return false on timeout
     */
    public boolean await(Predicate<StandInClient> condition, long timeout, TimeUnit unit) throws InterruptedException {
        long deadline = System.nanoTime() + unit.toNanos(timeout);
        synchronized (this) {
            while (!condition.test(this)) {
                long left = deadline - System.nanoTime();
                if (left <= 0) {
                    return false;
                }
                // The wait is cut to at most 50 ms a round because some changes, such as a window
                // set when the server opens one, call no record and so wake no one.
                TimeUnit.NANOSECONDS.timedWait(this, Math.min(left, TimeUnit.MILLISECONDS.toNanos(50)));
            }
        }
        return true;
    }

    private void record(Received entry) {
        received.add(entry);
        if (listener != null) {
            listener.accept(entry);
        }
        synchronized (this) {
            notifyAll();
        }
    }

    private static String legacy(BaseComponent[] components) {
        return components == null ? "" : BaseComponent.toLegacyText(components);
    }

    private static String plain(BaseComponent[] components) {
        return components == null ? "" : org.bukkit.ChatColor.stripColor(BaseComponent.toPlainText(components));
    }

    private static String plain(IChatBaseComponent component) {
        return component == null ? "" : org.bukkit.ChatColor.stripColor(component.toPlainText());
    }

    /**
     * Kinds of things a client receives.
     */
    public enum Kind {
        LOGIN,
        CHAT,
        ACTION_BAR,
        TITLE,
        SUBTITLE,
        KICK,
        DISCONNECTED,
        PLUGIN_MESSAGE,
        INVENTORY_OPENED,
        INVENTORY_SLOT,
        INVENTORY_CLOSED,
        PACKET
    }

    /**
     * One thing received: its kind, its text (plain), and for a plugin message its channel and
     * payload; the packet it came in.
     */
    public static final class Received {

        private final Kind kind;
        private final String text;
        private final String legacyText;
        private final String channel;
        private final byte[] data;
        private final Packet<?> packet;

        Received(Kind kind, String text, String legacyText, String channel, byte[] data, Packet<?> packet) {
            this.kind = kind;
            this.text = text;
            this.legacyText = legacyText == null ? text : legacyText;
            this.channel = channel;
            this.data = data;
            this.packet = packet;
        }

        Received(Kind kind, String text, String channel, byte[] data, Packet<?> packet) {
            this(kind, text, null, channel, data, packet);
        }

        public Kind getKind() {
            return kind;
        }

        public String getText() {
            return text;
        }

        public String getLegacyText() {
            return legacyText;
        }

        public String getChannel() {
            return channel;
        }

        public byte[] getData() {
            return data;
        }

        public Packet<?> getPacket() {
            return packet;
        }

        /**
         * The payload as UTF-8 text.
         */
        public String getDataText() {
            return data == null ? null : new String(data, StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            return kind + (channel == null ? "" : " " + channel) + ": " + text;
        }
    }

    /**
     * A window the server opened: id, title, the number of slots of its top part, and its items
     * by raw slot (top part first, then the player's inventory).
     */
    public static final class Window {

        private final int id;
        private final String type;
        private final String title;
        private final int size;
        private final List<ItemStack> items = Collections.synchronizedList(new ArrayList<>());

        Window(int id, String type, String title, int size) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.size = size;
        }

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public int getSize() {
            return size;
        }

        /**
         * The item at a raw slot; null when empty or unknown.
         */
        public ItemStack getItem(int rawSlot) {
            synchronized (items) {
                return rawSlot < items.size() ? items.get(rawSlot) : null;
            }
        }

        /**
         * The items of the top part, null where empty.
         */
        public List<ItemStack> getTopItems() {
            synchronized (items) {
                return new ArrayList<>(items.subList(0, Math.min(size, items.size())));
            }
        }

        void setItems(List<ItemStack> newItems) {
            synchronized (items) {
                items.clear();
                items.addAll(newItems);
            }
        }

        void setItem(int rawSlot, ItemStack item) {
            synchronized (items) {
                while (items.size() <= rawSlot) {
                    items.add(null);
                }
                items.set(rawSlot, item);
            }
        }

        /**
         * The top part's items as "slot=MATERIAL xamount \"name\"", comma-separated.
         */
        public String describeTop() {
            StringBuilder text = new StringBuilder();
            List<ItemStack> top = getTopItems();
            for (int slot = 0; slot < top.size(); slot++) {
                ItemStack item = top.get(slot);
                if (item != null) {
                    if (text.length() > 0) {
                        text.append(", ");
                    }
                    text.append(slot).append('=').append(describe(item));
                }
            }
            return text.toString();
        }
    }

    /**
     * "MATERIAL xamount", then the display name in quotes when there is one.
     */
    public static String describe(ItemStack item) {
        StringBuilder text = new StringBuilder().append(item.getType()).append(" x").append(item.getAmount());
        if (item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
            text.append(" \"").append(org.bukkit.ChatColor.stripColor(item.getItemMeta().getDisplayName())).append('"');
        }
        return text.toString();
    }

    private static ItemStack toBukkit(net.minecraft.server.v1_12_R1.ItemStack item) {
        ItemStack stack = CraftItemStack.asBukkitCopy(item);
        return stack.getType() == Material.AIR ? null : stack;
    }

    /**
     * Turns each packet from the server into records.
     */
    private final class Handler extends SimpleChannelInboundHandler<Packet<PacketListenerPlayOut>> implements PacketListenerPlayOut {

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, Packet<PacketListenerPlayOut> packet) {
            packets.add(packet);
            packet.a(this);
        }

        @Override
        public void a(IChatBaseComponent reason) {
        }

        private void other(Packet<?> packet) {
            record(new Received(Kind.PACKET, packet.getClass().getSimpleName(), null, null, packet));
        }

        @Override
        public void a(PacketPlayOutLogin packet) {
            entityId = packet.getEntityId();
            record(new Received(Kind.LOGIN, "entity id " + packet.getEntityId(), null, null, packet));
        }

        @Override
        public void a(PacketPlayOutChat packet) {
            Kind kind = packet.getType() == ChatMessageType.ACTION_BAR ? Kind.ACTION_BAR : Kind.CHAT;
            record(new Received(kind, plain(packet.components), legacy(packet.components), null, null, packet));
        }

        @Override
        public void a(PacketPlayOutTitle packet) {
            if (packet.getAction() == PacketPlayOutTitle.EnumTitleAction.TITLE) {
                record(new Received(Kind.TITLE, plain(packet.components), legacy(packet.components), null, null, packet));
            } else if (packet.getAction() == PacketPlayOutTitle.EnumTitleAction.SUBTITLE) {
                record(new Received(Kind.SUBTITLE, plain(packet.components), legacy(packet.components), null, null, packet));
            } else if (packet.getAction() == PacketPlayOutTitle.EnumTitleAction.ACTIONBAR) {
                record(new Received(Kind.ACTION_BAR, plain(packet.components), legacy(packet.components), null, null, packet));
            }
        }

        @Override
        public void a(PacketPlayOutKickDisconnect packet) {
            kickReason = plain(packet.getReason());
            record(new Received(Kind.KICK, kickReason, null, null, packet));
        }

        @Override
        public void a(PacketPlayOutCustomPayload packet) {
            byte[] data = packet.getData();
            record(new Received(Kind.PLUGIN_MESSAGE, new String(data, StandardCharsets.UTF_8), packet.getChannel(), data, packet));
        }

        @Override
        public void a(PacketPlayOutOpenWindow packet) {
            // Opening only remembers the window and records nothing; the INVENTORY_OPENED record
            // comes with the first items packet for that window id.
            window = new Window(packet.getWindowId(), packet.getType(), plain(packet.getTitle()), packet.getSlots());
        }

        @Override
        public void a(PacketPlayOutWindowItems packet) {
            Window window = StandInClient.this.window;
            List<ItemStack> items = new ArrayList<>();
            for (net.minecraft.server.v1_12_R1.ItemStack item : packet.getItems()) {
                items.add(toBukkit(item));
            }
            if (window == null && packet.getWindowId() == 0) {
                // The player's own inventory (raw slots 36-44 are the hotbar), when it holds anything.
                Window own = new Window(0, "inventory", "", items.size());
                own.setItems(items);
                if (!own.describeTop().isEmpty()) {
                    record(new Received(Kind.INVENTORY_SLOT, "#0 " + own.describeTop(), null, null, packet));
                }
            } else if (window != null && window.getId() == packet.getWindowId()) {
                // An empty item list marks a window whose items have not arrived yet, so only the
                // first items packet for it is recorded as an opening; later full updates replace
                // the items silently.
                boolean opened = window.items.isEmpty();
                window.setItems(items);
                if (opened) {
                    record(new Received(Kind.INVENTORY_OPENED, "#" + window.getId() + " \"" + window.getTitle() + "\" (" + window.getSize() + " slots): " + window.describeTop(), null, null, packet));
                }
            }
        }

        @Override
        public void a(PacketPlayOutSetSlot packet) {
            Window window = StandInClient.this.window;
            if (window == null && packet.getWindowId() == 0) {
                ItemStack item = toBukkit(packet.getItem());
                record(new Received(Kind.INVENTORY_SLOT, "#0 " + packet.getSlot() + "=" + (item == null ? "empty" : describe(item)), null, null, packet));
            } else if (window != null && window.getId() == packet.getWindowId()) {
                ItemStack item = toBukkit(packet.getItem());
                window.setItem(packet.getSlot(), item);
                // Raw slots from size upward are the player's own inventory below the top part;
                // they are stored but not recorded.
                if (packet.getSlot() < window.getSize()) {
                    record(new Received(Kind.INVENTORY_SLOT, "#" + window.getId() + " " + packet.getSlot() + "=" + (item == null ? "empty" : describe(item)), null, null, packet));
                }
            }
        }

        @Override
        public void a(PacketPlayOutCloseWindow packet) {
            Window window = StandInClient.this.window;
            if (window != null && window.getId() == packet.getWindowId()) {
                StandInClient.this.window = null;
                record(new Received(Kind.INVENTORY_CLOSED, "#" + window.getId() + " \"" + window.getTitle() + "\"", null, null, packet));
            }
        }

        @Override
        public void a(PacketPlayOutPlayerInfo packet) {
            StringBuilder text = new StringBuilder("PacketPlayOutPlayerInfo ").append(packet.getAction());
            for (PacketPlayOutPlayerInfo.PlayerInfoData entry : packet.getEntries()) {
                text.append(' ').append(entry.a().getName());
            }
            record(new Received(Kind.PACKET, text.toString(), null, null, packet));
        }

        @Override
        public void a(PacketPlayOutPlayerListHeaderFooter packet) {
            other(packet);
        }

        @Override
        public void a(PacketPlayOutTabComplete packet) {
            other(packet);
        }

        @Override
        public void a(PacketPlayOutScoreboardObjective packet) {
            other(packet);
        }

        @Override
        public void a(PacketPlayOutScoreboardScore packet) {
            other(packet);
        }

        @Override
        public void a(PacketPlayOutScoreboardDisplayObjective packet) {
            other(packet);
        }

        @Override
        public void a(PacketPlayOutGameStateChange packet) {
            record(new Received(Kind.PACKET, "PacketPlayOutGameStateChange " + packet.getReason() + " " + packet.getValue(), null, null, packet));
        }

        @Override
        public void a(PacketPlayOutAnimation packet) {
            other(packet);
        }

        @Override
        public void a(PacketPlayOutBlockBreakAnimation packet) {
            other(packet);
        }

        @Override
        public void a(PacketPlayOutBlockAction packet) {
            other(packet);
        }

        @Override
        public void a(PacketPlayOutWorldBorder packet) {
            other(packet);
        }

        @Override
        public void a(PacketPlayOutResourcePackSend packet) {
            other(packet);
        }

        @Override
        public void a(PacketPlayOutNamedSoundEffect packet) {
            other(packet);
        }

        @Override
        public void a(PacketPlayOutAbilities packet) {
            other(packet);
        }

        @Override
        public void a(PacketPlayOutPosition packet) {
            // A real 1.12 client answers this packet with a teleport confirmation; this client
            // only records it.
            record(new Received(Kind.PACKET, packet.toString(), null, null, packet));
        }

        @Override
        public void a(PacketPlayOutEntityMetadata packet) {
            record(new Received(Kind.PACKET, packet.toString(), null, null, packet));
        }
    }
}
