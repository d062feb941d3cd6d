package ru.oblavan.core.render;

import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;

/**
 * Adds ability to draw info in world for players
 */
public interface IRenderService extends IService {

    /**
     * Looks up the registered implementation through CoreApi.
     */
    static IRenderService get() {
        return CoreApi.get().getService(IRenderService.class);
    }

    /**
     * Creates global WorldRenderData to specified world id, but doesn't send it to players.
     * @param world world uuid
     * @param name identifier which helps separate render instances
     * @param renderData data which will be sent to players
     */
    void createGlobalWorldRenderData(UUID world, String name, WorldRenderData renderData);

    /**
     * Sets specified instance as drawable
     * @param world world uuid
     * @param name instance identifier
     * @param visible is render needed
     *
     * @return state has been changed
     */
    boolean setRenderVisible(UUID world, String name, boolean visible);

    /**
     * Sets RenderVisibilityTarget for instance
     * @param world world uuid
     * @param name instance identifier
     * @param visibilityTarget players visibility target
     */
    void setRenderVisibilityTarget(UUID world, String name, VisibilityTarget visibilityTarget);

    /**
     * Sends render data using IDisplayService.
     * Required for players which need to see render at the moment.
     * @param uuid specific player uuid
     * @param renderData data which will be sent
     */
    void sendWorldRenderData(UUID uuid, WorldRenderData renderData);
}
