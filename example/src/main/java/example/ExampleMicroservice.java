package example;

import ru.oblavan.core.command.ICommandService;
import ru.oblavan.core.microservice.MicroServicePlatform;
import ru.oblavan.core.microservice.MicroserviceBootstrap;
import ru.oblavan.core.microservice.StdCommandService;

/**
 * Example start of a standalone service: builds the platform, bootstraps the core against the
 * tower named by TOWER_IP/TOWER_PORT (with TOWER_LOGIN, TOWER_PASSWORD, REALM_TYPE, REALM_ID) and
 * runs console commands (/uptime, /exit) from standard input until it ends.
 */
public final class ExampleMicroservice {

    public static void main(String[] args) {
        MicroserviceBootstrap.bootstrap(new MicroServicePlatform(2));
        ((StdCommandService) ICommandService.get()).dispatchCommands();
        System.exit(0);
    }

}
