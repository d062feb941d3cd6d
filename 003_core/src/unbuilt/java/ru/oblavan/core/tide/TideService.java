/*
 * Keeps the set of vanished player UUIDs and changes it only through vanish and unvanish. Each of
 * these first posts a cancellable VanishChangeEvent on the core bus; if no listener cancels it,
 * they update the set and post AdminUtilsDataChangedEvent. enable attaches a TideChatFilter when a
 * chat service exists, so messages from vanished senders are withheld from recipients lacking the
 * see-vanished permission. disable unvanishes everyone and detaches that filter.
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

/**
 * Base implementation of {@link ITideService}, without any usages of any
 * Bukkit API.
 *
 * Does not register the /tide command; callers are responsible for calling
 * vanish() and unvanish() methods of this service themselves.
 */
@ServiceDependencies({
        @ServiceDependencies.Dependency(
                value = IChatService.class,
                required = false,
                description = {
                        "IChatService: can be used to add TideChatFilter",
                        "This filter will hide your messages if you have /tide mode enabled."
                }
        )
})
public class TideService implements ITideService {

    // Shared with subclasses, which read it and, in BukkitTideService's quit listener, remove from
    // it directly without posting events.
    protected final Set<UUID> vanished =
            Collections.synchronizedSet(new HashSet<>());

    // Kept so disable removes exactly the instance enable added; stays null when no chat service
    // was present at enable time.
    private IChatFilter filter;

    @Override
    public void enable() throws Exception {
        IChatService chatService = IChatService.get();
        if (chatService != null) {
            // The assignment inside the call means filter is only set in this branch.
            chatService.addGlobalFilter(filter = new TideChatFilter(IPermissionService.get(), this));
        }
    }

    @Override
    public void disable() throws Exception {
        // Unvanishing while the filter is still attached lets each unvanish post its events and,
        // in subclasses, show the player again.
        unvanishAll();

        IChatService chatService = IChatService.get();
        if (chatService != null && filter != null) {
            chatService.removeGlobalFilter(filter);
        }
        filter = null;

        // Players unvanished above are already gone from the set, so this only reaches UUIDs still
        // in it, for example ones whose VanishChangeEvent was cancelled the first time.
        unvanishAll();
    }

    @Override
    public boolean isVanished(UUID uuid) {
        return vanished.contains(uuid);
    }

    @Override
    public boolean vanish(UUID uuid) {
        // An already vanished UUID returns false without posting anything, so repeat calls do
        // nothing.
        if (!vanished.contains(uuid)) {
            EventBus bus = CoreApi.get().bus();
            // A listener that cancels the event vetoes the change: the set is untouched and false
            // is returned.
            if (!bus.post(new VanishChangeEvent(uuid, true)).isCancelled()) {
                vanished.add(uuid);
                bus.post(new AdminUtilsDataChangedEvent(uuid));
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean unvanish(UUID uuid) {
        // Mirror of vanish: an unknown UUID returns false at once, and a cancelled event leaves it
        // vanished.
        if (vanished.contains(uuid)) {
            EventBus bus = CoreApi.get().bus();
            if (!bus.post(new VanishChangeEvent(uuid, false)).isCancelled()) {
                vanished.remove(uuid);
                bus.post(new AdminUtilsDataChangedEvent(uuid));
                return true;
            }
        }

        return false;
    }

    @Override
    public void unvanishAll() {
        // Iterates over a copy because unvanish removes from the set, and removing from a HashSet
        // during its own forEach throws ConcurrentModificationException.
        new HashSet<>(vanished).forEach(this::unvanish);
    }

}
