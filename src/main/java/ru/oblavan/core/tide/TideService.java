/*
 * Tracks vanished players as a set of UUIDs and lets other listeners veto each change. Vanish and
 * unvanish first post a cancellable VanishChangeEvent on the core bus. Only if that event is not
 * cancelled is the set updated and an AdminUtilsDataChangedEvent posted. When a chat service
 * exists, enable registers a TideChatFilter built from this service, and disable removes it after
 * unvanishing everyone.
 */
package ru.oblavan.core.tide;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.EventBus;
import ru.oblavan.core.chat.IChatFilter;
import ru.oblavan.core.chat.IChatService;
import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.event.AdminUtilsDataChangedEvent;
import ru.oblavan.core.event.VanishChangeEvent;
import ru.oblavan.core.permissions.IPermissionService;

@ServiceDependencies({
    @ServiceDependencies.Dependency(value = IChatService.class, required = false,
        description = {
            "IChatService: can be used to add TideChatFilter",
            "This filter will hide your messages if you have /tide mode enabled."
        }
    ),
})
public class TideService implements ITideService {

    // Single add, remove and contains calls are synchronized, but iteration is not, which is why
    // unvanishAll iterates over a copy.
    protected final Set<UUID> vanished = Collections.synchronizedSet(new HashSet<>());

    // Kept so disable can remove the same filter instance; it stays null when no chat service
    // existed at enable.
    private IChatFilter filter;

    @Override
    public void enable() throws Exception {
        final IChatService chatService = IChatService.get();
        if (chatService != null) {
            chatService.addGlobalFilter(this.filter = new TideChatFilter(IPermissionService.get(), this));
        }
    }

    @Override
    public void disable() throws Exception {
        this.unvanishAll();

        final IChatService chatService = IChatService.get();
        if (chatService != null && this.filter != null) {
            chatService.removeGlobalFilter(this.filter);
        }
        this.filter = null;

        this.unvanishAll();
    }

    @Override
    public boolean isVanished(UUID uuid) {
        return this.vanished.contains(uuid);
    }

    @Override
    public boolean vanish(UUID uuid) {
        // For an already vanished player no event is posted and false is returned, so callers can
        // tell a no-op from a change.
        if (this.vanished.contains(uuid)) return false;
        final EventBus<Class<?>> bus = CoreApi.get().bus();
        if (!bus.post(new VanishChangeEvent(uuid, true)).isCancelled()) {
            this.vanished.add(uuid);
            bus.post(new AdminUtilsDataChangedEvent(uuid));
            return true;
        }
        return false;
    }

    @Override
    public boolean unvanish(UUID uuid) {
        if (!this.vanished.contains(uuid)) return false;
        final EventBus<Class<?>> bus = CoreApi.get().bus();
        if (!bus.post(new VanishChangeEvent(uuid, false)).isCancelled()) {
            this.vanished.remove(uuid);
            bus.post(new AdminUtilsDataChangedEvent(uuid));
            return true;
        }
        return false;
    }

    @Override
    public void unvanishAll() {
        new HashSet<>(this.vanished).forEach(this::unvanish);
    }

}
