/*
 * Keeps render instances in memory, keyed by world UUID and then by name, each pairing a
 * visibility flag with its WorldRenderData. New instances start hidden. The setters look up an
 * existing instance and change it in place without sending anything, leaving subclasses to read
 * toRender and push the data. sendWorldRenderData skips the store and sends a single piece of data
 * to one player.
 */
package ru.oblavan.core.render;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ru.oblavan.core.dependencies.ServiceDependencies;
import ru.oblavan.core.display.IDisplayService;
import ru.oblavan.core.display.messages.WorldRenderMessage;
import ru.oblavan.core.lib.Preconditions;

@ServiceDependencies(
        @ServiceDependencies.Dependency(value = IDisplayService.class, required = true, description = "IDisplayService: required to send WorldRenderData to the client.")
)
public class RenderService implements IRenderService {

    protected final Map<UUID, Map<String, RenderInstance>> toRender = new ConcurrentHashMap<>();

    @Override
    public void createGlobalWorldRenderData(UUID world, String name, WorldRenderData renderData) {
        // A second instance with the same name in the same world is rejected by checkState. A new
        // world gets its inner map here.
        Map<String, RenderInstance> map = toRender.get(world);
        if(map != null)
            Preconditions.checkState(!map.containsKey(name), "Render instance already exists!");
        else
            toRender.put(world, map = new ConcurrentHashMap<>(1));
        map.put(name, new RenderInstance(false, renderData));
    }

    @Override
    public boolean setRenderVisible(UUID world, String name, boolean visible) {
        RenderInstance instance= getInstance(world, name);
        // Calling with true twice returns true and then false, which tells callers whether a
        // resend is needed.
        if(instance.visible != visible) {
            instance.visible = visible;
            return true;
        }
        return false;
    }

    @Override
    public void setRenderVisibilityTarget(UUID world, String name, VisibilityTarget visibilityTarget) {
        RenderInstance instance = getInstance(world, name);
        // Changes the shared data object itself, so the new target applies on the next send.
        instance.data.setVisibilityTarget(visibilityTarget);
    }

    @Override
    public void sendWorldRenderData(UUID uuid, WorldRenderData renderData) {
        IDisplayService.get().sendWorld(uuid, new WorldRenderMessage(Collections.singletonList(renderData.getDataDrawData())));
    }

    private RenderInstance getInstance(UUID world, String name) {
        // An unknown world or name throws NullPointerException with the message "toRender" or
        // "instance".
        return Objects.requireNonNull(Objects.requireNonNull(toRender.get(world), "toRender").get(name), "instance");
    }

    protected static class RenderInstance {
        protected boolean visible;
        protected WorldRenderData data;

        public RenderInstance(boolean visible, WorldRenderData data) {
            this.visible = visible;
            this.data = data;
        }
    }
}
