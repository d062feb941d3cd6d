package ru.oblavan.core.display;

import java.util.Collection;
import java.util.UUID;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IService;
import ru.oblavan.core.display.messages.BuildWorldStateMessage;
import ru.oblavan.core.display.messages.HideTagsMessage;
import ru.oblavan.core.display.messages.JavaScriptInit;
import ru.oblavan.core.display.messages.JavaScriptMessage;
import ru.oblavan.core.display.messages.JavaScriptUnload;
import ru.oblavan.core.display.messages.MoneyMessage;
import ru.oblavan.core.display.messages.MovementInput;
import ru.oblavan.core.display.messages.NetworkLagMessage;
import ru.oblavan.core.display.messages.OpenUrl;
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
 * Sends display data to clients by player UUID. Each message type has a one-recipient overload and
 * a collection overload, and DisplayService implements every pair on top of one abstract send.
 */
public interface IDisplayService extends IService {

    /**
     * Looks the service up through CoreApi on every call rather than caching it. The result is
     * whatever implementation is registered at that moment.
     */
    static IDisplayService get() {
        return CoreApi.get().getService(IDisplayService.class);
    }

    /**
     * Despite the parameter name, userName is a player UUID, as in every method here.
     */
    void sendMoneyMessage(UUID userName, MoneyMessage moneyMessage);

    /**
     * Collection overloads send one payload to all listed recipients. An empty collection sends
     * nothing.
     */
    void sendMoneyMessage(Collection<UUID> userName, MoneyMessage moneyMessage);

    void sendWorldState(UUID userName, BuildWorldStateMessage buildWorldStateMessage);

    void sendWorldState(Collection<UUID> userName, BuildWorldStateMessage buildWorldStateMessage);

    /**
     * Sends a WorldRenderMessage on WORLD_CHANNEL. This is distinct from sendWorldState, which
     * carries a BuildWorldStateMessage.
     */
    void sendWorld(UUID userName, WorldRenderMessage worldRenderMessage);

    void sendWorld(Collection<UUID> userName, WorldRenderMessage worldRenderMessage);

    void sendRPC(UUID userName, RPCMessage rpcMessage);

    void sendRPC(Collection<UUID> userName, RPCMessage rpcMessage);

    void sendProgress(UUID userName, ProgressMessage progressMessage);

    void sendProgress(Collection<UUID> userName, ProgressMessage progressMessage);

    void sendServerName(UUID userName, ServerNameMessage serverNameMessage);

    void sendServerName(Collection<UUID> userName, ServerNameMessage serverNameMessage);

    void sendToast(UUID userName, ToastDisplayMessage toastDisplayMessage);

    void sendToast(Collection<UUID> userName, ToastDisplayMessage toastDisplayMessage);

    void sendXray(UUID userName, XrayMessage xrayMessage);

    void sendXray(Collection<UUID> userName, XrayMessage xrayMessage);

    void sendTicks(UUID userName, TicksMessage ticksMessage);

    void sendTicks(Collection<UUID> userName, TicksMessage ticksMessage);

    /**
     * sendScripts, sendInitScripts and sendUnloadScripts each use their own channel and message
     * type. They are not interchangeable.
     */
    void sendScripts(UUID userName, JavaScriptMessage javaScriptMessage);

    void sendScripts(Collection<UUID> userName, JavaScriptMessage javaScriptMessage);

    void sendHideTags(UUID userName, HideTagsMessage hideTagsMessage);

    void sendHideTags(Collection<UUID> userName, HideTagsMessage hideTagsMessage);

    void sendPvp(UUID userName, PvpSystemMessage pvpSystemMessage);

    void sendPvp(Collection<UUID> userName, PvpSystemMessage pvpSystemMessage);

    void sendRadio(UUID userName, RadioMessage radioMessage);

    void sendRadio(Collection<UUID> userName, RadioMessage radioMessage);

    void sendNetworkLag(UUID userName, NetworkLagMessage networkLagMessage);

    void sendNetworkLag(Collection<UUID> userName, NetworkLagMessage networkLagMessage);

    void sendRealisticItems(UUID userName, RealisticItemsMessage realisticItemsMessage);

    void sendRealisticItems(Collection<UUID> userName, RealisticItemsMessage realisticItemsMessage);

    void sendWaypoints(UUID userName, WaypointMessage waypointMessage);

    void sendWaypoints(Collection<UUID> userName, WaypointMessage waypointMessage);

    /**
     * Takes DimensionData from the minecraft package rather than a display message class.
     */
    void sendDimension(UUID userName, DimensionData dimensionData);

    void sendDimension(Collection<UUID> userName, DimensionData dimensionData);

    void sendMovementInput(UUID userName, MovementInput movementInput);

    void sendMovementInput(Collection<UUID> userName, MovementInput movementInput);

    void sendOpenUrl(UUID userName, OpenUrl openUrl);

    void sendOpenUrl(Collection<UUID> userName, OpenUrl openUrl);

    void sendInitScripts(UUID userName, JavaScriptInit javaScriptInit);

    void sendInitScripts(Collection<UUID> userName, JavaScriptInit javaScriptInit);

    void sendUnloadScripts(UUID userName, JavaScriptUnload javaScriptUnload);

    void sendUnloadScripts(Collection<UUID> userName, JavaScriptUnload javaScriptUnload);

}
