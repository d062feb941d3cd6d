/*
 * Checks two core pieces against the shared CoreApi singleton. Service registration must refuse a
 * service whose required dependency is not yet registered, and the refusal must name that
 * dependency. It must then accept the service once the dependency is present, and refuse a second
 * registration of the same interface. The event bus must call listeners by ascending priority,
 * keep going after one throws, let later listeners see an earlier cancellation, and stop
 * delivering after unregisterAll.
 */
package ru.oblavan.core;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Logger;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.oblavan.core.chat.ChatService;
import ru.oblavan.core.chat.IChatService;
import ru.oblavan.core.event.AccountEvent;
import ru.oblavan.core.microservice.MicroServicePlatform;
import ru.oblavan.core.network.SocketClient;
import ru.oblavan.core.permissions.IPermissionService;
import ru.oblavan.core.permissions.PermissionService;

import static org.junit.jupiter.api.Assertions.*;

class CoreApiTest {

    private static final CoreApi api = CoreApi.get();

    @BeforeAll
    static void init() {
        // Runs once for the whole class, because both tests share the singleton.
        api.init(new MicroServicePlatform(1));
    }

    @Test
    void registersServicesInDependencyOrderAndRefusesAMissingRequiredOne() throws Exception {
        PermissionService permissions = new PermissionService(new SocketClient(Logger.getLogger("test")));
        ChatService chat = new ChatService(api.getPlatform(), permissions);

        IllegalStateException refused = assertThrows(IllegalStateException.class,
                () -> api.registerService(IChatService.class, chat));
        assertTrue(refused.getMessage().contains(IPermissionService.class.getName()));
        // A refused registration leaves nothing registered under the interface.
        assertNull(api.getService(IChatService.class));

        api.registerService(IPermissionService.class, permissions);
        api.registerService(IChatService.class, chat);
        assertSame(chat, IChatService.get());
        assertNotNull(chat.getDefaultChatView(), "enable() ran");
        assertThrows(IllegalStateException.class, () -> api.registerService(IChatService.class, chat));
    }

    @Test
    void busDeliversInPriorityOrderAndLaterListenersSeeTheCancellation() {
        EventBus<Class<?>> bus = new EventBus<>(Logger.getLogger("test"));
        List<String> calls = new ArrayList<>();
        bus.register(this, AccountEvent.Load.class, (AccountEvent.Load e) -> {
            calls.add("late:" + e.isCancelled());
        }, 100);
        // Priority -5 runs before 10 and 100, so this listener is called first although it is
        // registered second.
        bus.register(this, AccountEvent.Load.class, (AccountEvent.Load e) -> {
            calls.add("first");
            e.setCancelled(true);
        }, -5);
        // The bus absorbs this listener's exception: the priority 100 listener still runs and post
        // returns normally.
        bus.register(this, AccountEvent.Load.class, (AccountEvent.Load e) -> {
            calls.add("failing");
            throw new IllegalStateException("listener failure");
        }, 10);

        AccountEvent.Load load = bus.post(AccountEvent.Load.class, new AccountEvent.Load(UUID.randomUUID(), "Steve"));

        assertEquals(List.of("first", "failing", "late:true"), calls);
        assertTrue(load.isCancelled());

        // All three listeners were registered with this test as owner, so one call removes them
        // all.
        bus.unregisterAll(this);
        calls.clear();
        bus.post(AccountEvent.Load.class, new AccountEvent.Load(UUID.randomUUID(), "Alex"));
        assertTrue(calls.isEmpty());
    }

}
