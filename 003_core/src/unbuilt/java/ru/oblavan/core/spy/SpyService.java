/*
 * Keeps in memory which players have X-ray on and which player each spying player watches, and
 * posts events on the core bus for every change. Each change first posts a cancellable event (an
 * X-ray change or a spy state change). The set or map is updated only if no listener cancels it,
 * and then an AdminUtilsDataChangedEvent follows for that player. Subclasses fill spyDataMap, and
 * disable ends all spying before turning off all X-ray.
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
     * Players whose X-ray is currently on; isXrayEnabled and the toggles test membership here.
     */
    private final Set<UUID> xray;
    /**
     * Maps each spying player to the player being watched; a key being present is what isSpying
     * tests.
     */
    private final Map<UUID, UUID> spyTargetMap;
    /**
     * Saved state for each spying player, written and removed by subclasses and read through
     * getOldPlayerData.
     */
    protected final Map<UUID, IPropertiesContainer> spyDataMap;

    @Override
    public void disable() throws Exception {
        // Spying ends without events, so no listener can cancel it and every watcher is released;
        // X-ray removal still posts events and can be cancelled.
        unspyAll(false);
        unxrayAll();
    }

    @Override
    public boolean xray(UUID uuid) {
        if (!xray.contains(uuid)) {
            final EventBus bus = CoreApi.get().bus();
            // If a listener cancels the event, the set stays unchanged, no message is sent and the
            // method returns false.
            if (!bus.post(new XRayChangeEvent(uuid, true)).isCancelled()) {
                xray.add(uuid);
                IDisplayService.get().sendXray(uuid, new XrayMessage(true));
                bus.post(new AdminUtilsDataChangedEvent(uuid));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean unxray(UUID uuid) {
        if (xray.contains(uuid)) {
            final EventBus bus = CoreApi.get().bus();
            if (!bus.post(new XRayChangeEvent(uuid, false)).isCancelled()) {
                xray.remove(uuid);
                IDisplayService.get().sendXray(uuid, new XrayMessage(false));
                bus.post(new AdminUtilsDataChangedEvent(uuid));
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean spy(UUID source, UUID target, boolean fireEvents) {
        final EventBus bus = CoreApi.get().bus();
        // With fireEvents false the event is skipped and the change always applies. The event
        // carries the old target (null if not spying) and the new one; an existing entry is
        // replaced, so spy can also switch targets.
        if (!fireEvents || !bus.post(new SpyStateChangeEvent(source, spyTargetMap.get(source), target)).isCancelled()) {
            spyTargetMap.put(source, target);
            bus.post(new AdminUtilsDataChangedEvent(source));
            return true;
        }
        return false;
    }

    @Override
    public IPropertiesContainer getOldPlayerData(UUID player) {
        return spyDataMap.get(player);
    }

    @Override
    public boolean unspy(UUID source, boolean fireEvents) {
        final UUID target = spyTargetMap.get(source);
        if (target != null) {
            final EventBus bus = CoreApi.get().bus();
            // A cancelled event only matters when fireEvents is true; the result reports whether
            // the entry was removed.
            final boolean succeeded = !fireEvents
                    || !bus.post(new SpyStateChangeEvent(source, target, null)).isCancelled();
            if (succeeded) {
                spyTargetMap.remove(source);
                bus.post(new AdminUtilsDataChangedEvent(source));
            }
            return succeeded;
        }
        return false;
    }

    @Override
    public boolean unspyAll(boolean fireEvents) {
        final Map<UUID, UUID> map = spyTargetMap;
        if (map.isEmpty())
            return false;
        boolean state = false;
        Set<UUID> set = new HashSet<>(map.keySet()); // copy to avoid ConcurrentModificationException

        int size = set.size();
        Iterator<UUID> iterator = set.iterator();
        // The count comes from the copy, so each key is visited once while unspy removes from the
        // live map. The unspy call is the left operand, so it still runs after state is already
        // true; the result is true if any call succeeded.
        for (int i = 0; i < size; i++) {
            state = unspy(iterator.next(), fireEvents) || state;
        }

        return state;
    }

    @Override
    public boolean unxrayAll() {
        Set<UUID> set = xray;
        if (set.isEmpty())
            return false;
        boolean state = false;
        // Copied because unxray removes from the live set during the loop.
        set = new HashSet<>(set);

        int size = set.size();
        Iterator<UUID> iterator = set.iterator();
        for (int i = 0; i < size; i++) {
            state = unxray(iterator.next()) || state;
        }

        return state;
    }

    @Override
    public boolean isSpying(UUID uuid) {
        return spyTargetMap.containsKey(uuid);
    }

    @Override
    public boolean isXrayEnabled(UUID uuid) {
        return xray.contains(uuid);
    }

    public SpyService() {
        this.xray = new HashSet<>();
        this.spyTargetMap = new HashMap<>();
        this.spyDataMap = new HashMap<>();
    }
}
