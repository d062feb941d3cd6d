/*
 * Connects the client personalization mod's plugin-message channels to the socket client for one
 * Bukkit server. Each message arriving on one of the three registered channels is decoded through
 * packetRegistry into a PlayerGsonPackageWrapper. It is then dispatched to a handler that toggles
 * enabled models, relays an emotion to nearby players, or starts a purchase. The join listener
 * loads each player's owned models and emotions into dataMap, which the handlers and
 * getPersonalization read; the quit listener and disable remove entries. enable performs every
 * registration and disable reverses them.
 */
package ru.oblavan.core.p13n;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

import pw.lach.p13n.network.ModelKind;
import pw.lach.p13n.network.client.PacketAvailableList;
import pw.lach.p13n.network.client.PacketBuy;
import pw.lach.p13n.network.client.PacketEmotionAction;
import pw.lach.p13n.network.client.PacketEnableDisableModels;
import pw.lach.p13n.network.client.PacketFetchNew;
import pw.lach.p13n.network.client.P13nChannels;
import pw.lach.p13n.network.client.PacketServerPlayers;
import pw.lach.p13n.network.tower.TellClientsAboutUpdatesPackage;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.IPlatformEventExecutor;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.formatting.Formatting;
import ru.oblavan.core.internal.BukkitInternals;
import ru.oblavan.core.lib.Futures;
import ru.oblavan.core.network.Capability;
import ru.oblavan.core.network.DummyProtocolState;
import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.Packet;
import ru.oblavan.core.network.PacketRegistry;
import ru.oblavan.core.network.StandardPacketRegistry;
import ru.oblavan.core.realm.RealmId;
import ru.oblavan.core.util.UtilLang;
import ru.oblavan.core.util.UtilNetty;

/**
 * Client-side bukkit personalization service
 */
public final class BukkitP13nService extends P13nService implements Listener, PluginMessageListener {
    /**
     * Minimum gap in milliseconds between two emotions from one player, unless the player holds
     * the bypass permission.
     */
    private static final long EMOTION_COOLDOWN = 15_000L;
    /**
     * Registered with the socket client in enable and removed in disable; it declares
     * TellClientsAboutUpdatesPackage with notification set.
     */
    private final Capability capability = Capability.builder()
            .className(TellClientsAboutUpdatesPackage.class.getName())
            .notification(true)
            .build();

    /**
     * On the tower's notice, every player here is asked to fetch the new models and emotions.
     */
    private final BiConsumer<RealmId, TellClientsAboutUpdatesPackage> updatesListener = this::tellClientsAboutUpdates;

    private final PacketRegistry<String> packetRegistry;
    private final BukkitInternals internals;
    private final Plugin plugin;
    private final IServerPlatform platform;
    /**
     * Owned and enabled sets per player UUID; an entry appears only once the join-time load
     * succeeds while the player is still online, and it is removed on quit or disable. Handlers
     * treat a missing entry as not loaded yet.
     */
    private final Map<UUID, P13nData> dataMap = new ConcurrentHashMap<>(16, 1.0f);

    public BukkitP13nService(Plugin plugin, IServerPlatform platform, ISocketClient client, BukkitInternals internals) {
        super(client);

        this.plugin = plugin;
        this.platform = platform;
        this.internals = internals;
        // Every handler below is registered under DummyProtocolState.INSTANCE, and each channel id
        // maps to a supplier, so each incoming message gets a fresh wrapper to read into.
        packetRegistry = new StandardPacketRegistry<>(new HashMap<>(3, 1.0f), new HashMap<>(1, 1.0f), () -> new HashMap<>(3, 1.0f));

        packetRegistry.register(DummyProtocolState.INSTANCE, P13nChannels.ENABLE_DISABLE_MODELS, PlayerGsonPackageWrapper.supplier(PacketEnableDisableModels.class, (p, packet) -> {
            final UUID uuid = p.getUniqueId();
            final P13nData data = dataMap.get(uuid);
            // Messages from a player whose data has not loaded are dropped silently.
            if (data == null) return;

            // remove from enabled set stuff from disabled list
            // disable list can contain uuids of models that player does not have
            if (packet.disable != null) {
                data.getEnabledModels().removeAll(packet.disable);
            }

            // same thing for enabled list
            if (packet.enable != null) {
                // we only allow to enable those skins that player have
                final Set<UUID> available = data.getAvailableModels();
                // Example: with available {A, B} and enable {B, C}, only B is added and C is
                // ignored.
                data.getEnabledModels().addAll(packet.enable.stream()
                        .filter(available::contains)
                        .collect(Collectors.toSet()));
            }

            // Stamped with the sender's UUID whatever the client put in this field, so receivers
            // learn whose models changed.
            packet.player = uuid;

            // now we resend that packet to all players including original sender
            // other servers won't get this packet, but we don't really care
            final List<? extends Player> players = (List) plugin.getServer().getOnlinePlayers();
            // Serialized once; duplicate gives each send its own reader index over the same bytes,
            // so every player receives the payload from its start.
            final ByteBuf bytes = newBuffer(GlobalSerializers.toJson(packet, PacketEnableDisableModels.class));
            for (int i = 0; i < players.size(); i++) {
                internals.sendPluginMessage(players.get(i), P13nChannels.ENABLE_DISABLE_MODELS, bytes.duplicate());
            }
        }));

        packetRegistry.register(DummyProtocolState.INSTANCE, P13nChannels.EMOTION_ACTION, PlayerGsonPackageWrapper.supplier(PacketEmotionAction.class, (p, packet) -> {
            final UUID uuid = p.getUniqueId();
            final P13nData data = dataMap.get(uuid);
            if (data == null) return;

            final UUID model = packet.emotion;

            // only play emotions that player have bought
            if (!data.has(ModelKind.EMOTION, model)) return;

            // Players with this permission skip the cooldown entirely, and their lastEmotionUse is
            // never updated.
            if (!p.hasPermission("p13n.emotion.bypasscooldown")) {
                long now = System.currentTimeMillis();
                long timeSinceLastUse = now - data.lastEmotionUse;
                if (timeSinceLastUse <= EMOTION_COOLDOWN) {
                    // Remaining seconds are rounded down: a use 10,500 ms ago leaves 4,500 ms,
                    // shown as 4. A gap of exactly 15,000 ms still counts as cooling down.
                    int secs = (int) ((EMOTION_COOLDOWN - timeSinceLastUse) / 1000L);
                    p.sendMessage(Formatting.error("Подожди ещё " + secs + " " + UtilLang.pluralRu(secs,
                            "секунду", "секунды", "секунд")));
                    return;
                }
                // The timestamp is recorded only when the emotion actually goes out, so refused
                // attempts don't extend the wait.
                data.lastEmotionUse = now;
            }

            packet.player = uuid;

            // The sender is added to the list of players tracking them so their own client plays
            // the emotion too.
            final List<Player> tracked = internals.getTrackingPlayers(p);
            tracked.add(p);

            final ByteBuf bytes = newBuffer(GlobalSerializers.toJson(packet, PacketEmotionAction.class));
            for (int i = 0, j = tracked.size(); i < j; i++) {
                internals.sendPluginMessage(tracked.get(i), P13nChannels.EMOTION_ACTION, bytes.duplicate());
            }
        }));

        packetRegistry.register(DummyProtocolState.INSTANCE, P13nChannels.BUY, PlayerGsonPackageWrapper.supplier(PacketBuy.class, (p, packet) -> {
            final UUID uuid = p.getUniqueId();
            final P13nData playerData = dataMap.get(uuid);
            final ModelKind kind = packet.kind;
            // Without data the join-time load has not finished or has failed, so no purchase is
            // requested.
            if (playerData == null) {
                p.sendMessage(Formatting.error("Для тебя ещё не загрузился список доступных "
                        + kind.textGenMulti));
                return;
            }
            final UUID toBuy = packet.id;
            // Only emotions and models can be bought here; other kinds are refused before any
            // request.
            if (kind != ModelKind.EMOTION && kind != ModelKind.MODEL) {
                p.sendMessage(Formatting.error("Данный режим в данный момент не поддерживает этот тип персонализации"));
                return;
            }
            if (playerData.has(kind, toBuy)) {
                p.sendMessage(Formatting.error("Ты уже купил эту " + kind.textAcc));
                return;
            }
            // Ownership was checked before the request; on success the local set gains the item
            // and the client gets a PacketBuy with the flag true, and on a failed response the
            // flag is false.
            Futures.whenComplete(
                    // 5 sec timeout for request
                    Futures.timeout(buyPersonalization(uuid, toBuy, kind),
                            5, TimeUnit.SECONDS),
                    response -> {
                        if (!response.isSuccess()) {
                            p.sendMessage(Formatting.error("Покупка не удалась: "
                                    + response.getError()));
                            internals.sendPluginMessage(p, P13nChannels.BUY, newBuffer(GlobalSerializers.toJson(new PacketBuy(toBuy, kind, false))));
                        } else {
                            p.sendMessage(Formatting.fine(kind.textNomCap + " куплена!"));
                            playerData.add(kind, toBuy);
                            internals.sendPluginMessage(p, P13nChannels.BUY, newBuffer(GlobalSerializers.toJson(new PacketBuy(toBuy, kind, true))));
                        }
                    }, t -> {
                        // A timeout or exception is only reported to the player; no PacketBuy
                        // reply reaches the client in that case.
                        t.printStackTrace();
                        p.sendMessage(Formatting.error("Сервер не отвечает: " + Formatting.throwable(t)));
                    });
        }));
    }

    @Override
    public void enable() throws Exception {
        // disable removes the capability and this listener, unregisters the Bukkit handlers and
        // the incoming channels, then clears dataMap.
        socketClient.registerCapability(capability);
        socketClient.addListener(TellClientsAboutUpdatesPackage.class, updatesListener);

        final IPlatformEventExecutor<Object, Object, Object> executor = platform.getPlatformEventExecutor();
        final BukkitInternals internals = this.internals;
        final Map<UUID, P13nData> dataMap = this.dataMap;

        executor.registerListener(PlayerJoinEvent.class, this, e -> {
            final Player p = e.getPlayer();
            // Skips players who are already gone by the time this MONITOR-priority listener runs.
            if (!p.isOnline()) return;
            final UUID uuid = p.getUniqueId();
            // With no loaded players there is nothing to tell the newcomer, so no SERVER_BIN
            // message is sent.
            if (!dataMap.isEmpty()) {
                final int size = dataMap.size();
                final HashMap<UUID, Set<UUID>> newMap = new HashMap<>(size - 1, 1.0f);
                // there is a chance that p hasn't disconnected or his join event
                // have arrived earlier than disconnect event, so we are not sending
                // his data to his client. Otherwise we just compact other players data
                // into one collection

                // aka small optimization (assuming that .equals is much faster than .contains)
                boolean checkUuid = true;
                // Example: if dataMap holds p, q and r, p is skipped and newMap carries q's and
                // r's enabled sets, sent with the flag true over SERVER_BIN.
                for (final Map.Entry<UUID, P13nData> entry : dataMap.entrySet()) {
                    final UUID key = entry.getKey();
                    if (checkUuid && key.equals(uuid)) {
                        // this happens only once if p is in dataMap
                        checkUuid = false;
                    } else {
                        newMap.put(key, entry.getValue().getEnabledModels());
                    }
                }
                final PacketServerPlayers packet = new PacketServerPlayers(true, newMap);
                final ByteBuf buf = Unpooled.buffer(1024);
                packet.serializeTo(buf);
                internals.sendPluginMessage(p, P13nChannels.SERVER_BIN, buf);
            }
            Futures.whenComplete(
                    // 5 sec timeout for request
                    Futures.timeout(getPersonalization(uuid), 5, TimeUnit.SECONDS),
                    result -> {
                        // The reply may arrive after the player left; storing data then would
                        // leave an entry that no quit event removes.
                        if (!p.isOnline()) return;
                        final Set<UUID> models = result.getAvailableModels();
                        final Set<UUID> emotions = result.getAvailableEmotions();
                        // Only after this put do the channel handlers accept this player's
                        // messages.
                        dataMap.put(uuid, new P13nData(models, emotions));
                        sendDataUpdate(p);
                        // The client then gets its owned list and an empty-payload
                        // RESEND_ALL_ENABLED_MODELS_PLZ message, in that order.
                        internals.sendPluginMessage(p, P13nChannels.RESEND_ALL_ENABLED_MODELS_PLZ, newBuffer(GlobalSerializers.PAYLOAD_EMPTY));
                    },
                    t -> {
                        t.printStackTrace();
                        // Without a dataMap entry this player's toggles are never relayed, which
                        // is why purchased items stay visible only to them.
                        if (!p.isOnline()) return;
                        p.sendMessage(Formatting.error
                                ("Не удалось загрузить список доступных для тебя моделей/эмоций. " +
                                "Их настройка не будет работать, а купленные будут видны только у тебя " +
                                '(' + Formatting.error(t) + ')'));
                    });
        }, EventPriority.MONITOR, true);

        executor.registerListener(PlayerQuitEvent.class, this, e -> {
            final UUID uuid = e.getPlayer().getUniqueId();
            // Every online client then receives a SERVER_BIN packet with the flag false and this
            // UUID mapped to an empty set.
            dataMap.remove(uuid);
            final PacketServerPlayers packet = new PacketServerPlayers(false, Collections.singletonMap(uuid, Collections.emptySet()));
            final ByteBuf buf = Unpooled.buffer(1024);
            packet.serializeTo(buf);
            final List<? extends Player> ps = (List) Bukkit.getOnlinePlayers();
            for (int i = 0; i < ps.size(); i++) {
                internals.sendPluginMessage(ps.get(i), P13nChannels.SERVER_BIN, buf.duplicate());
            }
        }, EventPriority.NORMAL, false);

        final Messenger messenger = plugin.getServer().getMessenger();
        // Registers one incoming channel for each id in packetRegistry, which are the three
        // handlers from the constructor.
        for (String id : packetRegistry.ids(DummyProtocolState.INSTANCE)) {
            messenger.registerIncomingPluginChannel(plugin, id, this);
        }
    }

    @Override
    public void disable() throws Exception {
        socketClient.removeCapability(capability);
        socketClient.removeListener(TellClientsAboutUpdatesPackage.class, updatesListener);
        // Unregisters this object from every Bukkit handler list.
        HandlerList.unregisterAll(this);
        final Plugin plugin = this.plugin;
        final Messenger messenger = plugin.getServer().getMessenger();
        for (String id : packetRegistry.ids(DummyProtocolState.INSTANCE)) {
            messenger.unregisterIncomingPluginChannel(plugin, id);
        }
        // Afterwards getPersonalization finds no cache and always defers to the superclass.
        dataMap.clear();
    }

    @Override
    public CompletableFuture<P13nData> getPersonalization(UUID player) {
        // Answers from the join-time cache when present without calling the superclass; otherwise
        // the superclass future is returned.
        P13nData cache = dataMap.get(player);
        return cache != null ? CompletableFuture.completedFuture(cache) : super.getPersonalization(player);
    }

    private void tellClientsAboutUpdates(RealmId realm, TellClientsAboutUpdatesPackage notice) {
        // A single PacketFetchNew payload is built and duplicated for each player, as in the
        // handlers above.
        final ByteBuf bytes = newBuffer(GlobalSerializers.toJson(new PacketFetchNew(), PacketFetchNew.class));
        for (Player p : Bukkit.getOnlinePlayers()) {
            internals.sendPluginMessage(p, P13nChannels.FETCH_NEW, bytes.duplicate());
        }
    }

    public void sendDataUpdate(Player player) {
        final P13nData data = dataMap.get(player.getUniqueId());
        // Does nothing for a player whose data is not loaded.
        if (data == null) return;
        internals.sendPluginMessage(player, P13nChannels.AVAILABLE, newBuffer(GlobalSerializers.toJson(
                new PacketAvailableList(data.getAvailableModels(), data.getAvailableEmotions()),
                PacketAvailableList.class)));
    }

    @Override
    @SneakyThrows
    public void onPluginMessageReceived(String channel, Player player, byte[] bytes) {
        // Each call gets a fresh packet from the channel's supplier; a channel with no
        // registration yields null and is ignored.
        Packet packet = packetRegistry.createPacket(DummyProtocolState.INSTANCE, channel);
        if (packet == null) return;
        // Every registered supplier makes a PlayerGsonPackageWrapper, so the cast to PlayerPacket
        // holds; @SneakyThrows lets checked exceptions from read or execute escape undeclared.
        packet.read(Unpooled.wrappedBuffer(bytes));
        ((PlayerPacket) packet).execute(player);
    }

    private static ByteBuf newBuffer(byte[] bytes) {
        // Writes a varint length and then the bytes; the extra four bytes fit prefixes of up to
        // four varint bytes, and the buffer grows if more are needed.
        final ByteBuf buffer = Unpooled.buffer(bytes.length + 4);
        UtilNetty.writeVarInt(buffer, bytes.length);
        buffer.writeBytes(bytes);
        return buffer;
    }

    private static ByteBuf newBuffer(String str) {
        // Same framing as the byte[] overload applied to the UTF-8 encoding, so the prefix counts
        // bytes, not characters.
        final byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        final ByteBuf buffer = Unpooled.buffer(bytes.length + 4);
        UtilNetty.writeVarInt(buffer, bytes.length);
        buffer.writeBytes(bytes);
        return buffer;
    }
}
