/*
 * Registers an "about" command that sends the calling player server diagnostics: core version,
 * thread counts, start time, uptime, heap use, chunk count of the player's world and loaded world
 * names. The version, runtime bean, Runtime and core thread pool are fetched once at registration
 * and captured by the lambda, while each figure is read anew on every run. Only sources passing
 * the core.command.about permission check can run it.
 */
package ru.oblavan.core.commands;

import com.mojang.brigadier.CommandDispatcher;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.command.RequirementHasPermission;
import ru.oblavan.core.util.UtilTime;

import static ru.oblavan.core.command.CommandHelper.literal;
import static ru.oblavan.core.command.CommandHelper.wrap;
import static ru.oblavan.core.formatting.Formatting.fine;
import static ru.oblavan.core.formatting.Formatting.keyValue;

public final class AboutCommand {

    public static void register(final CommandDispatcher<UUID> dispatcher) {
        // Comes from the Implementation-Version attribute of the jar manifest, which is null when
        // absent, hence the fallback text.
        String version = CoreApi.class.getPackage().getImplementationVersion();
        if (version == null) version = "COMMIT HASH MISSING";

        final String finalVersion = version;

        RuntimeMXBean rtmxbean = ManagementFactory.getRuntimeMXBean();
        long start = rtmxbean.getStartTime();
        Runtime runtime = Runtime.getRuntime();
        CoreApi api = CoreApi.get();
        // The cast requires the core pool to be a ThreadPoolExecutor so that its active task count
        // can be read.
        ThreadPoolExecutor threadPool = ((ThreadPoolExecutor) api.getThreadPool());

        dispatcher.register(literal("about")
                .requires(new RequirementHasPermission("core.command.about"))
                .executes(wrap(ctx -> {
                             Player p = Bukkit.getPlayer(ctx.getSource());

                             p.sendMessage(fine(keyValue("Core version", finalVersion)));
                             // Thread.activeCount only estimates the live threads in the caller's
                             // thread group.
                             p.sendMessage(fine(keyValue("Active threads", Integer.toString(Thread.activeCount(), 10))));
                             p.sendMessage(fine(keyValue("Core threads", Integer.toString(threadPool.getActiveCount(), 10))));
                             p.sendMessage(fine(keyValue("Start date", UtilTime.when(start))));
                             p.sendMessage(fine(keyValue("Uptime", UtilTime.makeStr(rtmxbean.getUptime()))));

                             long totalMemory = runtime.totalMemory();
                             long freeMemory = runtime.freeMemory();
                             long maxMemory = runtime.maxMemory();
                             // Used heap is total minus free; for example, 512 MiB total with 128
                             // MiB free prints 384MB/512MB.
                             p.sendMessage(fine(keyValue("Memory", toMegabytes(totalMemory - freeMemory) + '/' + toMegabytes(totalMemory) +
                                     ", VM max: " + toMegabytes(maxMemory))));

                             World world = p.getWorld();
                             p.sendMessage(fine(keyValue("Chunk count (current)", Integer.toString(world.getChunkCount(), 10))));

                             p.sendMessage(fine(keyValue("Loaded worlds",
                                     Bukkit.getWorlds().stream().map(World::getName).collect(Collectors.joining(", ")))));
                         })
                ));
    }

    /**
     *
     * @param bytes байты
     * @return мегабайты
     */
    private static String toMegabytes(long bytes) {
        // Integer division truncates twice: 1,572,864 bytes gives 1536, then 1, so "1MB".
        return (bytes / 1024) / 1024 + "MB";
    }

    private AboutCommand() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
