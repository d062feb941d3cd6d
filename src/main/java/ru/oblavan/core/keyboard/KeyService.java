/*
 * Maps numeric key codes to handlers and tells joining clients which codes to report. Each add or
 * remove rebuilds a cached serialized KeysMessage of all registered codes, which is sent to each
 * player when they join. Incoming messages on the key channel carry a VarInt code, which is looked
 * up and dispatched to its handler together with the sending player.
 */
package ru.oblavan.core.keyboard;

import io.netty.buffer.Unpooled;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.util.function.Consumer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.PluginMessageListener;

import ru.oblavan.core.IPlatformEventExecutor;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.display.messages.KeysMessage;
import ru.oblavan.core.internal.BukkitInternals;
import ru.oblavan.core.util.UtilNetty;

public final class KeyService implements IKeyService, Listener {

    private final Plugin plugin;
    /**
     * One handler per code; adding again for the same code replaces the earlier handler.
     */
    private final Int2ObjectMap<Consumer<Player>> mappings = new Int2ObjectOpenHashMap<>();
    /**
     * Cached serialized code list sent on join; null when no codes are registered, and then
     * nothing is sent.
     */
    private byte[] json;

    @Override
    public void enable() throws Exception {
        IPlatformEventExecutor<Object, Object, Object> eventExecutor = IServerPlatform.get().getPlatformEventExecutor();
        eventExecutor.registerListener(PlayerJoinEvent.class, this, e -> {
            Player p = e.getPlayer();
            if (p.isOnline() && json != null)
                BukkitInternals.internals().sendPluginMessage(p, "ilyafx:registerkeys", json);
        }, EventPriority.MONITOR, false);
        Bukkit.getMessenger().registerIncomingPluginChannel(plugin, "ilyafx:handlekey", new PluginMessageListener() {
            @Override
            public void onPluginMessageReceived(String channel, Player player, byte[] bytes) {
                // The payload starts with the key code as a VarInt; any bytes after it are not
                // read.
                int key = UtilNetty.readVarInt(Unpooled.wrappedBuffer(bytes));
                Consumer<Player> handler = mappings.get(key);
                // Codes with no handler are dropped without any reply.
                if (handler != null) handler.accept(player);
            }
        });
    }

    @Override
    public void disable() throws Exception {
        HandlerList.unregisterAll(this);
        Bukkit.getMessenger().unregisterIncomingPluginChannel(plugin, "ilyafx:handlekey");
    }

    @Override
    public void addListener(Key key, Consumer<Player> onTapped) {
        // A Key goes through its getNumb number, so the Key and int overloads share one map.
        mappings.put(key.getNumb(), onTapped);
        rebuild();
    }

    @Override
    public void addListener(int key, Consumer<Player> onTapped) {
        mappings.put(key, onTapped);
        rebuild();
    }

    @Override
    public void removeListener(Key key) {
        // The message is rebuilt only when something was actually removed; removing an unknown
        // code leaves the cached message as it is.
        if (mappings.remove(key.getNumb()) != null)
            rebuild();
    }

    @Override
    public void removeListener(int key) {
        if (mappings.remove(key) != null)
            rebuild();
    }

    /**
     * Recomputes json from the current key set after each change, so the join message matches the
     * mappings.
     */
    private void rebuild() {
        if (mappings.isEmpty()) json = null;
        else json = KeysMessage.serialize(new KeysMessage(mappings.keySet().toArray(new int[0])));
    }

    public KeyService(Plugin plugin) {
        this.plugin = plugin;
    }

}
