/*
 * Declares a service that pushes typed display messages to players, one pair of methods per
 * message type. In each pair one overload targets a single player UUID and the other a collection
 * of UUIDs. The static get looks the implementation up in the core service registry, so the
 * service must be registered before callers use it.
 */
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

public interface IDisplayService extends IService {

    /**
     * Looks the service up on each call rather than holding a reference, so it returns whatever is
     * registered at that moment.
     */
    static IDisplayService get() {
        return CoreApi.get().getService(IDisplayService.class);
    }

    /**
     * Every send method addresses players by UUID and returns void, so callers get no delivery
     * result from this interface.
     */
    void sendMoneyMessage(UUID player, MoneyMessage moneyMessage);

    /**
     * The collection overload takes one message instance for all the listed players.
     */
    void sendMoneyMessage(Collection<UUID> players, MoneyMessage moneyMessage);

    /**
     * World state and world render are separate message types, each with its own pair of methods.
     */
    void sendWorldState(UUID player, BuildWorldStateMessage buildWorldStateMessage);

    void sendWorldState(Collection<UUID> players, BuildWorldStateMessage buildWorldStateMessage);

    void sendWorld(UUID player, WorldRenderMessage worldRenderMessage);

    void sendWorld(Collection<UUID> players, WorldRenderMessage worldRenderMessage);

    void sendRPC(UUID player, RPCMessage rpcMessage);

    void sendRPC(Collection<UUID> players, RPCMessage rpcMessage);

    void sendProgress(UUID player, ProgressMessage progressMessage);

    void sendProgress(Collection<UUID> players, ProgressMessage progressMessage);

    void sendServerName(UUID player, ServerNameMessage serverNameMessage);

    void sendServerName(Collection<UUID> players, ServerNameMessage serverNameMessage);

    void sendToast(UUID player, ToastDisplayMessage toastDisplayMessage);

    void sendToast(Collection<UUID> players, ToastDisplayMessage toastDisplayMessage);

    void sendXray(UUID player, XrayMessage xrayMessage);

    void sendXray(Collection<UUID> players, XrayMessage xrayMessage);

    void sendTicks(UUID player, TicksMessage ticksMessage);

    void sendTicks(Collection<UUID> players, TicksMessage ticksMessage);

    /**
     * Scripts use three message types: this plain script message, plus the init and unload
     * messages near the end.
     */
    void sendScripts(UUID player, JavaScriptMessage javaScriptMessage);

    void sendScripts(Collection<UUID> players, JavaScriptMessage javaScriptMessage);

    void sendHideTags(UUID player, HideTagsMessage hideTagsMessage);

    void sendHideTags(Collection<UUID> players, HideTagsMessage hideTagsMessage);

    /**
     * The pvp pair takes a PvpSystemMessage, whose class name differs from the pvp channel name.
     */
    void sendPvp(UUID player, PvpSystemMessage pvpSystemMessage);

    void sendPvp(Collection<UUID> players, PvpSystemMessage pvpSystemMessage);

    void sendRadio(UUID player, RadioMessage radioMessage);

    void sendRadio(Collection<UUID> players, RadioMessage radioMessage);

    void sendNetworkLag(UUID player, NetworkLagMessage networkLagMessage);

    void sendNetworkLag(Collection<UUID> players, NetworkLagMessage networkLagMessage);

    void sendRealisticItems(UUID player, RealisticItemsMessage realisticItemsMessage);

    void sendRealisticItems(Collection<UUID> players, RealisticItemsMessage realisticItemsMessage);

    void sendWaypoints(UUID player, WaypointMessage waypointMessage);

    void sendWaypoints(Collection<UUID> players, WaypointMessage waypointMessage);

    /**
     * Unlike the other pairs, the dimension methods take a DimensionData from the minecraft
     * package instead of a class from the display messages package.
     */
    void sendDimension(UUID player, DimensionData dimensionData);

    void sendDimension(Collection<UUID> players, DimensionData dimensionData);

    void sendMovementInput(UUID player, MovementInput movementInput);

    void sendMovementInput(Collection<UUID> players, MovementInput movementInput);

    void sendOpenUrl(UUID player, OpenUrl openUrl);

    void sendOpenUrl(Collection<UUID> players, OpenUrl openUrl);

    /**
     * Script initialisation has its own message type, separate from the plain script message
     * above.
     */
    void sendInitScripts(UUID player, JavaScriptInit javaScriptInit);

    void sendInitScripts(Collection<UUID> players, JavaScriptInit javaScriptInit);

    /**
     * Unloading scripts is the last pair and also has its own message type.
     */
    void sendUnloadScripts(UUID player, JavaScriptUnload javaScriptUnload);

    void sendUnloadScripts(Collection<UUID> players, JavaScriptUnload javaScriptUnload);

}
