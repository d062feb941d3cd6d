/*
 * Limits how fast each player can attack by checking incoming use-entity packets before the server
 * handles them. The constructor registers a packet handler, registers the join and quit listeners,
 * then injects. Join and quit add and remove one `PlayerData` per player in a shared concurrent
 * map. For attack packets the handler looks up that entry and cancels the packet when
 * `shouldAccept` rejects the click. `dispose` undoes both registrations.
 */
package ru.oblavan.core.pvp;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.v1_12_R1.PacketListenerPlayIn;
import net.minecraft.server.v1_12_R1.PacketPlayInUseEntity;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;

import ru.oblavan.core.tinyprotocol.ProtocolInjector;

public class CPSLimiter implements Listener {

    public Map<Player, PlayerData> playerDataMap = new ConcurrentHashMap<>();
    private final int cpsLimit;
    private final int minClickIntervalBase;
    private final int maxLagCompensation;
    private final ProtocolInjector injector;

    /**
     * Allows you to limit your click rate.
     *
     * @param cpsLimit     exact limit
     */
    public CPSLimiter(Plugin plugin, int cpsLimit) {
        this.cpsLimit = cpsLimit;
        // Base gap between accepted hits, e.g. a limit of 10 gives 100 ms; a limit of 0 throws
        // `ArithmeticException` here.
        this.minClickIntervalBase = 1000 / cpsLimit;
        // Caps how much ping can shorten the gap, e.g. 50 ms for a 100 ms base.
        this.maxLagCompensation = (minClickIntervalBase / 2);

        this.injector = new ProtocolInjector(plugin);

        injector.register(PacketPlayInUseEntity.class, PacketListenerPlayIn.class, e -> {
            if (e.getPacket().action == PacketPlayInUseEntity.EnumEntityUseAction.ATTACK) {
                PlayerData data = playerDataMap.get(e.getPlayer());
                // Players with no map entry are never limited.
                if (data != null && !data.shouldAccept(e.getPlayer()))
                    e.setCancelled(true);
            }
        }, 0);

        Bukkit.getPluginManager().registerEvents(this, plugin);
        injector.inject();
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        playerDataMap.put(e.getPlayer(), new PlayerData());
    }

    @EventHandler
    public void onLeave(PlayerQuitEvent e) {
        playerDataMap.remove(e.getPlayer());
    }

    public void dispose() {
        HandlerList.unregisterAll(this);
        injector.eject();
    }

    class PlayerData {
        public long lastHit = 0L;
        public long lastReset = 0L;
        public byte clicksSinceLastReset = 0;
        public int minClickInterval;

        public boolean shouldAccept(Player player) {
            long now = System.currentTimeMillis();
            // Once a second the counter resets and the gap is recomputed from current ping. For
            // example, with a 100 ms base, 60 ms ping subtracts 30 ms (gap 70 ms), while 300 ms
            // ping is capped at 50 (gap 50 ms).
            if (now - lastReset >= 1000) {
                lastReset = now;
                clicksSinceLastReset = 0;
                minClickInterval = minClickIntervalBase -
                        Math.min(((CraftPlayer) player).getHandle().ping / 2, maxLagCompensation);
            }

            // A click rejected for being too soon does not move `lastHit` or count toward the
            // window.
            if (now - lastHit < minClickInterval) return false;
            lastHit = now;
            clicksSinceLastReset++;
            // With a limit of 10, the 11th spaced-out click in one window is refused even though
            // `lastHit` was updated.
            return clicksSinceLastReset <= cpsLimit;
        }
    }

}
