/*
 * Starts a standalone service: it initializes the core API with the given platform, sets a
 * background runner, and connects the socket client to the tower. It blocks until the handshake is
 * done, then registers the account and command services and adds the exit and uptime commands.
 * Services are registered only after the handshake, since both are built on the connected client.
 */
package ru.oblavan.core.microservice;

import com.mojang.brigadier.CommandDispatcher;

import java.util.Objects;
import java.util.UUID;
import java.util.logging.Logger;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.CoreCredentials;
import ru.oblavan.core.IPlatform;
import ru.oblavan.core.JavaTaskScheduler;
import ru.oblavan.core.account.AccountService;
import ru.oblavan.core.account.IAccountService;
import ru.oblavan.core.command.ICommandService;
import ru.oblavan.core.microservice.commands.CommandExit;
import ru.oblavan.core.microservice.commands.CommandUptime;
import ru.oblavan.core.network.PacketNameHelper;
import ru.oblavan.core.network.SocketClient;

@SuppressWarnings("unused")
public final class MicroserviceBootstrap {
    public static void bootstrap(IPlatform platform) {
        CoreApi api = CoreApi.get();
        api.init(platform);
        Logger logger = platform.getRootLogger();

        if (!JavaTaskScheduler.init()) {
            logger.warning("Cannot use Loom, using API thread pool for background tasks");
            // Fallback when JavaTaskScheduler.init returns false: background work then runs on the
            // API thread pool.
            JavaTaskScheduler.setScheduler(new JavaTaskScheduler() {
                @Override
                public final void invoke(Runnable command) {
                    api.getThreadPool().execute(command);
                }
            });
        }

        SocketClient socketClient = new SocketClient(logger);
        socketClient.setAutoReconnect(true);
        api.setSocketClient(socketClient);

        PacketNameHelper.defaultInit();

        String towerIp = System.getenv().getOrDefault("TOWER_IP", "tower.example");
        // TOWER_PORT has no default; if it is unset this throws NullPointerException, and text
        // that is not a decimal number fails in parseInt.
        String textPort = Objects.requireNonNull(System.getenv("TOWER_PORT"), "TOWER_PORT");
        int towerPort = Integer.parseInt(textPort, 10);
        socketClient.connect(towerIp, towerPort, CoreCredentials.fromEnvironment());
        socketClient.waitForHandshake();

        AccountService accountService = new AccountService(socketClient);
        api.registerService(IAccountService.class, accountService);

        StdCommandService commandService = new StdCommandService(socketClient);
        api.registerService(ICommandService.class, commandService);
        CommandDispatcher<UUID> dispatcher = commandService.getCommandDispatcher();

        CommandExit.register(dispatcher);
        CommandUptime.register(dispatcher);
    }

    private MicroserviceBootstrap() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
