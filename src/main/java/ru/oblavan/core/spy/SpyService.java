/*
 * Tracks two admin states per player in memory: which players have x-ray on, and which player each
 * spying player watches. Each change is first posted to the event bus as an event that can be
 * cancelled, and the state changes only if it was not cancelled, followed by an
 * AdminUtilsDataChangedEvent for that player. The bulk methods loop over copies of the key sets
 * and call the single-player methods, and disable uses them to clear both states.
 */
package ru.oblavan.core.spy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.EventBus;
import ru.oblavan.core.IPropertiesContainer;
import ru.oblavan.core.display.IDisplayService;
import ru.oblavan.core.display.messages.XrayMessage;
import ru.oblavan.core.event.AdminUtilsDataChangedEvent;
import ru.oblavan.core.event.SpyStateChangeEvent;
import ru.oblavan.core.event.XRayChangeEvent;

public class SpyService implements ISpyService {

    /**
     * Plain hash collections with no locking.
     */
    private final Set<UUID> xray = new HashSet<>();
    private final Map<UUID, UUID> spyTargetMap = new HashMap<>();
    /**
     * Read by getOldPlayerData; no method here writes to it.
     */
    protected final Map<UUID, IPropertiesContainer> spyDataMap = new HashMap<>();

    @Override
    public void disable() throws Exception {
        this.unspyAll(false);
        this.unxrayAll();
    }

    @Override
    public boolean xray(UUID uuid) {
        if (!this.xray.contains(uuid)) {
            EventBus<Class<?>> bus = CoreApi.get().bus();
            // A cancelled XRayChangeEvent leaves the set unchanged and sends no message; a player
            // already in the set returns false without any event.
            if (!bus.post(new XRayChangeEvent(uuid, true)).isCancelled()) {
                this.xray.add(uuid);
                IDisplayService.get().sendXray(uuid, new XrayMessage(true));
                bus.post(new AdminUtilsDataChangedEvent(uuid));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean unxray(UUID uuid) {
        if (this.xray.contains(uuid)) {
            EventBus<Class<?>> bus = CoreApi.get().bus();
            if (!bus.post(new XRayChangeEvent(uuid, false)).isCancelled()) {
                this.xray.remove(uuid);
                IDisplayService.get().sendXray(uuid, new XrayMessage(false));
                bus.post(new AdminUtilsDataChangedEvent(uuid));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean spy(UUID source, UUID target, boolean fireEvents) {
        EventBus<Class<?>> bus = CoreApi.get().bus();
        // The event carries the previous target, null if none, and the new one. With fireEvents
        // false the change cannot be cancelled, and a source already spying simply moves to the
        // new target.
        if (fireEvents && bus.post(new SpyStateChangeEvent(source, this.spyTargetMap.get(source), target)).isCancelled()) {
            return false;
        }

        this.spyTargetMap.put(source, target);
        bus.post(new AdminUtilsDataChangedEvent(source));
        return true;
    }

    @Override
    public IPropertiesContainer getOldPlayerData(UUID player) {
        return this.spyDataMap.get(player);
    }

    @Override
    public boolean unspy(UUID source, boolean fireEvents) {
        UUID target = this.spyTargetMap.get(source);
        if (target != null) {
            EventBus<Class<?>> bus = CoreApi.get().bus();
            // With fireEvents false the removal always goes ahead; the null new target in the
            // event marks that spying ends.
            boolean succeeded = !fireEvents || !bus.post(new SpyStateChangeEvent(source, target, null)).isCancelled();
            if (succeeded) {
                this.spyTargetMap.remove(source);
                bus.post(new AdminUtilsDataChangedEvent(source));
            }
            return succeeded;
        }
        return false;
    }

    @Override
    public boolean unspyAll(boolean fireEvents) {
        Map<UUID, UUID> map = this.spyTargetMap;
        if (map.isEmpty()) {
            return false;
        }

        boolean state = false;
        // Iterates a copy because unspy removes from spyTargetMap. The result is true if any unspy
        // succeeded, and calling unspy before the || makes every entry get tried.
        Set<UUID> set = new HashSet<>(map.keySet());
        int size = set.size();
        Iterator<UUID> iterator = set.iterator();
        for (int i = 0; i < size; i++) {
            state = this.unspy(iterator.next(), fireEvents) || state;
        }
        return state;
    }

    @Override
    public boolean unxrayAll() {
        Set<UUID> set = this.xray;
        if (set.isEmpty()) {
            return false;
        }

        boolean state = false;
        // Copied for the same reason, since unxray removes from xray; players whose event is
        // cancelled stay in the set.
        set = new HashSet<>(set);
        int size = set.size();
        Iterator<UUID> iterator = set.iterator();
        for (int i = 0; i < size; i++) {
            state = this.unxray(iterator.next()) || state;
        }
        return state;
    }

    @Override
    public boolean isSpying(UUID uuid) {
        return this.spyTargetMap.containsKey(uuid);
    }

    @Override
    public boolean isXrayEnabled(UUID uuid) {
        return this.xray.contains(uuid);
    }

}
