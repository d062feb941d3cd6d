/*
 * Event family built around an ISocketClient: Handshaking also carries a GreetingPackage, while
 * Connected and Disconnected carry only the client. The constructor is private, so only these
 * nested classes can extend TowerEvent, and they are the complete set of kinds.
 */
package ru.oblavan.core.event;

import ru.oblavan.core.network.ISocketClient;
import ru.oblavan.core.network.packages.GreetingPackage;

public abstract class TowerEvent {
    private final ISocketClient client;

    private TowerEvent(ISocketClient client) {
        this.client = client;
    }

    public ISocketClient getClient() {
        return client;
    }

    public static final class Handshaking extends TowerEvent {
        private final GreetingPackage greeting;

        public Handshaking(ISocketClient client, GreetingPackage greeting) {
            super(client);
            this.greeting = greeting;
        }

        public GreetingPackage getGreeting() {
            return greeting;
        }
    }

    public static final class Connected extends TowerEvent {
        public Connected(ISocketClient client) {
            super(client);
        }
    }

    public static final class Disconnected extends TowerEvent {
        public Disconnected(ISocketClient client) {
            super(client);
        }
    }
}
