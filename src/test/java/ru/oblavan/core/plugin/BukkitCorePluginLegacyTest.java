package ru.oblavan.core.plugin;

import java.util.concurrent.TimeUnit;

import org.bukkit.craftbukkit.StandInClient;
import org.bukkit.craftbukkit.StandInServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.junit.jupiter.api.Test;

import ru.oblavan.core.display.DisplayChannels;
import ru.oblavan.core.internal.BukkitInternals;
import ru.oblavan.core.internal.InjectionChannelsSet;
import ru.oblavan.core.internal.LegacyBukkitInternals;
import ru.oblavan.core.nbt.LegacyNbtSupport;
import ru.oblavan.core.nbt.NbtSupport;

import static org.junit.jupiter.api.Assertions.*;

/**
 * A server that is not Paper makes the plug-in take the reflective legacy path.
 */
class BukkitCorePluginLegacyTest {

    @Test
    void theLegacyPathRunsTheSameJobs() throws Exception {
        // These properties are set before the server starts, so they are in place when the plug-in
        // loads.
        System.setProperty("oblavan.core.offline", "true");
        // A leak detection level in lower case, as netty's own documentation writes it.
        System.setProperty("io.netty.leakDetection.level", "simple");
        StandInServer server = StandInServer.start(25613, 20, "git-Spigot-StandIn (MC: 1.12.2)");
        // The server is stopped in finally, so a failed assertion does not leave it running.
        try {
            server.sync();
            assertInstanceOf(LegacyBukkitInternals.class, BukkitInternals.internals());
            assertInstanceOf(LegacyNbtSupport.class, NbtSupport.support());
            assertFalse(server.getServer().getCommandMap().getKnownCommands().containsKey("bukkit:version"));

            StandInClient ann = server.join("Ann");
            StandInClient ben = server.join("Ben");
            assertTrue(ann.await(c -> !c.getPluginMessages(DisplayChannels.MONEY_CHANNEL).isEmpty(), 10, TimeUnit.SECONDS));
            // Each player's channels field must be the one shared set, not a per-player copy.
            assertSame(InjectionChannelsSet.INSTANCE, ((CraftPlayer) server.player("Ann")).channels);
            ann.chat("hi");
            assertTrue(ben.await(c -> c.getChat().stream().anyMatch(line -> line.contains("Ann: hi")), 10, TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
    }

}
