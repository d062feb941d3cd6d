/*
 * Defines the contract for pushing typed display payloads to one player or to a group of players
 * by UUID. It extends IService, so an implementation is obtained from the core service registry
 * and goes through that service lifecycle. Each message type has two methods: one takes a single
 * UUID and one takes a collection. In the abstract base, the single form delegates to the
 * collection form.
 */
package ru.oblavan.core.display;

import java.util.Collection;
import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;
import ru.oblavan.core.display.messages.BuildWorldStateMessage;
import ru.oblavan.core.display.messages.HideTagsMessage;
import ru.oblavan.core.display.messages.JavaScriptMessage;
import ru.oblavan.core.display.messages.MoneyMessage;
import ru.oblavan.core.display.messages.MovementInput;
import ru.oblavan.core.display.messages.NetworkLagMessage;
import ru.oblavan.core.display.messages.ProgressMessage;
import ru.oblavan.core.display.messages.PvpSystemMessage;
import ru.oblavan.core.display.messages.RPCMessage;
import ru.oblavan.core.display.messages.RadioMessage;
import ru.oblavan.core.display.messages.RealisticItemsMessage;
import ru.oblavan.core.display.messages.ServerNameMessage;
import ru.oblavan.core.display.messages.TicksMessage;
import ru.oblavan.core.display.messages.ToastDisplayMessage;
import ru.oblavan.core.display.messages.WaypointMessage;
import ru.oblavan.core.display.messages.WorldRenderMessage;
import ru.oblavan.core.display.messages.XrayMessage;
import ru.oblavan.core.minecraft.DimensionData;

/**
 * Send messages to user(s)
 */
public interface IDisplayService extends IService {

    /**
     * Resolves the implementation registered under this interface through CoreApi. Callers get
     * whatever instance the registry holds, so registration must happen before this is called.
     */
    static IDisplayService get() {
        return CoreApi.get().getService(IDisplayService.class);
    }

    /**
     * Single-recipient form; in DisplayService it wraps the id with Collections.singleton.
     */
    void sendMoneyMessage(UUID userId, MoneyMessage moneyMessage);

    /**
     * Collection form; each element gets one delivery, so repeated UUIDs get repeated deliveries
     * in DisplayService.
     */
    void sendMoneyMessage(Collection<UUID> userId, MoneyMessage moneyMessage);

    /**
     * Build-world-state payload for one player.
     */
    void sendWorldState(UUID userId, BuildWorldStateMessage buildWorldStateMessage);

    void sendWorldState(Collection<UUID> userId, BuildWorldStateMessage buildWorldStateMessage);

    /**
     * World-render payload for one player.
     */
    void sendWorld(UUID userId, WorldRenderMessage worldRenderMessage);

    void sendWorld(Collection<UUID> userId, WorldRenderMessage worldRenderMessage);

    /**
     * RPC payload for one player.
     */
    void sendRPC(UUID userId, RPCMessage rpcMessage);

    void sendRPC(Collection<UUID> userId, RPCMessage rpcMessage);

    /**
     * Progress payload for one player.
     */
    void sendProgress(UUID userId, ProgressMessage progressMessage);

    void sendProgress(Collection<UUID> userId, ProgressMessage progressMessage);

    /**
     * Server-name payload for one player.
     */
    void sendServerName(UUID userId, ServerNameMessage serverNameMessage);

    void sendServerName(Collection<UUID> userId, ServerNameMessage serverNameMessage);

    /**
     * Toast payload for one player.
     */
    void sendToast(UUID userId, ToastDisplayMessage toastDisplayMessage);

    void sendToast(Collection<UUID> userId, ToastDisplayMessage toastDisplayMessage);

    /**
     * Xray payload for one player.
     */
    void sendXray(UUID userId, XrayMessage xrayMessage);

    void sendXray(Collection<UUID> userId, XrayMessage xrayMessage);

    /**
     * Tick payload for one player.
     */
    void sendTicks(UUID userId, TicksMessage ticksMessage);

    void sendTicks(Collection<UUID> userId, TicksMessage ticksMessage);

    /**
     * Script payload for one player.
     */
    void sendScripts(UUID userId, JavaScriptMessage javaScriptMessage);

    void sendScripts(Collection<UUID> userId, JavaScriptMessage javaScriptMessage);

    /**
     * Tag-hiding payload for one player.
     */
    void sendHideTags(UUID userId, HideTagsMessage hideTagsMessage);

    void sendHideTags(Collection<UUID> userId, HideTagsMessage hideTagsMessage);

    /**
     * PvP payload for one player.
     */
    void sendPvp(UUID userId, PvpSystemMessage pvpSystemMessage);

    void sendPvp(Collection<UUID> userId, PvpSystemMessage pvpSystemMessage);

    /**
     * Radio payload for one player.
     */
    void sendRadio(UUID userId, RadioMessage radioMessage);

    void sendRadio(Collection<UUID> userId, RadioMessage radioMessage);

    /**
     * Network-lag payload for one player.
     */
    void sendNetworkLag(UUID userId, NetworkLagMessage networkLagMessage);

    void sendNetworkLag(Collection<UUID> userId, NetworkLagMessage networkLagMessage);

    /**
     * Realistic-item payload for one player.
     */
    void sendRealisticItems(UUID userId, RealisticItemsMessage realisticItemsMessage);

    void sendRealisticItems(Collection<UUID> userId, RealisticItemsMessage realisticItemsMessage);

    /**
     * Waypoint payload for one player.
     */
    void sendWaypoints(UUID userId, WaypointMessage waypointMessage);

    void sendWaypoints(Collection<UUID> userId, WaypointMessage waypointMessage);

    /**
     * The parameter name differs from its siblings, but the meaning is the same: one player's
     * UUID.
     */
    void sendDimension(UUID userName, DimensionData dimensionData);

    void sendDimension(Collection<UUID> userId, DimensionData dimensionData);

    /**
     * Movement-input payload for one player.
     */
    void sendMovementInput(UUID userId, MovementInput movementInput);

    void sendMovementInput(Collection<UUID> userId, MovementInput movementInput);
}
