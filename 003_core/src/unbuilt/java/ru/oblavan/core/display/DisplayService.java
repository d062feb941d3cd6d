/*
 * Turns each typed display message into bytes and delivers them, one recipient at a time, through
 * a single abstract hook. Every public method comes in a pair. The single-UUID form wraps the id
 * in a one-element set and calls the collection form. The collection form serializes the message
 * once with that type's static serialize method, then calls sendMessage for each recipient on the
 * channel fixed for that type. Subclasses supply only sendMessage and the IService lifecycle.
 */
package ru.oblavan.core.display;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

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
 * Abstract implementation, you can check BukkitDisplayService as example
 */
public abstract class DisplayService implements IDisplayService {

    /**
     * Funnels into the collection overload, so both forms share one serialize-and-loop path.
     */
    @Override
    public void sendMoneyMessage(UUID userName, MoneyMessage moneyMessage) {
        sendMoneyMessage(Collections.singleton(userName), moneyMessage);
    }

    @Override
    public void sendMoneyMessage(Collection<UUID> userName, MoneyMessage moneyMessage) {
        byte[] data = MoneyMessage.serialize(moneyMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.MONEY_CHANNEL, data));
    }

    @Override
    public void sendWorldState(UUID userName, BuildWorldStateMessage buildWorldStateMessage) {
        sendWorldState(Collections.singleton(userName), buildWorldStateMessage);
    }

    @Override
    public void sendWorldState(Collection<UUID> userName, BuildWorldStateMessage buildWorldStateMessage) {
        byte[] data = BuildWorldStateMessage.serialize(buildWorldStateMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.BUILD_WORLD_STATE_CHANNEL, data));
    }

    @Override
    public void sendWorld(UUID userName, WorldRenderMessage worldRenderMessage) {
        sendWorld(Collections.singleton(userName), worldRenderMessage);
    }

    @Override
    public void sendWorld(Collection<UUID> userName, WorldRenderMessage worldRenderMessage) {
        byte[] data = WorldRenderMessage.serialize(worldRenderMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.WORLD_CHANNEL, data));
    }

    @Override
    public void sendRPC(UUID userName, RPCMessage rpcMessage) {
        sendRPC(Collections.singleton(userName), rpcMessage);
    }

    @Override
    public void sendRPC(Collection<UUID> userName, RPCMessage rpcMessage) {
        byte[] data = RPCMessage.serialize(rpcMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.RPC_CHANNEL, data));
    }

    @Override
    public void sendProgress(UUID userName, ProgressMessage progressMessage) {
        sendProgress(Collections.singleton(userName), progressMessage);
    }

    @Override
    public void sendProgress(Collection<UUID> userName, ProgressMessage progressMessage) {
        byte[] data = ProgressMessage.serialize(progressMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.PROGRESS_CHANNEL, data));
    }

    @Override
    public void sendServerName(UUID userName, ServerNameMessage serverNameMessage) {
        sendServerName(Collections.singleton(userName), serverNameMessage);
    }

    @Override
    public void sendServerName(Collection<UUID> userName, ServerNameMessage serverNameMessage) {
        byte[] data = ServerNameMessage.serialize(serverNameMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.SERVERNAME_CHANNEL, data));
    }

    @Override
    public void sendToast(UUID userName, ToastDisplayMessage toastDisplayMessage) {
        sendToast(Collections.singleton(userName), toastDisplayMessage);
    }

    @Override
    public void sendToast(Collection<UUID> userName, ToastDisplayMessage toastDisplayMessage) {
        byte[] data = ToastDisplayMessage.serialize(toastDisplayMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.TOAST_CHANNEL, data));
    }

    @Override
    public void sendXray(UUID userName, XrayMessage xrayMessage) {
        sendXray(Collections.singleton(userName), xrayMessage);
    }

    @Override
    public void sendXray(Collection<UUID> userName, XrayMessage xrayMessage) {
        byte[] data = XrayMessage.serialize(xrayMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.XRAY_CHANNEL, data));
    }

    @Override
    public void sendTicks(UUID userName, TicksMessage ticksMessage) {
        sendTicks(Collections.singleton(userName), ticksMessage);
    }

    @Override
    public void sendTicks(Collection<UUID> userName, TicksMessage ticksMessage) {
        byte[] data = TicksMessage.serialize(ticksMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.TICKS_CHANNEL, data));
    }

    @Override
    public void sendScripts(UUID userName, JavaScriptMessage javaScriptMessage) {
        sendScripts(Collections.singleton(userName), javaScriptMessage);
    }

    @Override
    public void sendScripts(Collection<UUID> userName, JavaScriptMessage javaScriptMessage) {
        byte[] data = JavaScriptMessage.serialize(javaScriptMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.JS_CHANNEL, data));
    }

    @Override
    public void sendHideTags(UUID userName, HideTagsMessage hideTagsMessage) {
        sendHideTags(Collections.singleton(userName), hideTagsMessage);
    }

    @Override
    public void sendHideTags(Collection<UUID> userName, HideTagsMessage hideTagsMessage) {
        byte[] data = HideTagsMessage.serialize(hideTagsMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.HIDETAGS_CHANNEL, data));
    }

    @Override
    public void sendPvp(UUID userName, PvpSystemMessage pvpSystemMessage) {
        sendPvp(Collections.singleton(userName), pvpSystemMessage);
    }

    @Override
    public void sendPvp(Collection<UUID> userName, PvpSystemMessage pvpSystemMessage) {
        byte[] data = PvpSystemMessage.serialize(pvpSystemMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.PVP_CHANNEL, data));
    }

    @Override
    public void sendRadio(UUID userName, RadioMessage radioMessage) {
        sendRadio(Collections.singleton(userName), radioMessage);
    }

    @Override
    public void sendRadio(Collection<UUID> userName, RadioMessage radioMessage) {
        byte[] data = RadioMessage.serialize(radioMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.RADIO_CHANNEL, data));
    }

    @Override
    public void sendNetworkLag(UUID userName, NetworkLagMessage networkLagMessage) {
        sendNetworkLag(Collections.singleton(userName), networkLagMessage);
    }

    @Override
    public void sendNetworkLag(Collection<UUID> userName, NetworkLagMessage networkLagMessage) {
        byte[] data = NetworkLagMessage.serialize(networkLagMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.NETWORK_LAG_CHANNEL, data));
    }

    @Override
    public void sendRealisticItems(UUID userName, RealisticItemsMessage realisticItemsMessage) {
        sendRealisticItems(Collections.singleton(userName), realisticItemsMessage);
    }

    @Override
    public void sendRealisticItems(Collection<UUID> userName, RealisticItemsMessage realisticItemsMessage) {
        byte[] data = RealisticItemsMessage.serialize(realisticItemsMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.REALISTIC_ITEMS_CHANNEL, data));
    }

    @Override
    public void sendWaypoints(UUID userName, WaypointMessage waypointMessage) {
        sendWaypoints(Collections.singleton(userName), waypointMessage);
    }

    @Override
    public void sendWaypoints(Collection<UUID> userName, WaypointMessage waypointMessage) {
        byte[] data = WaypointMessage.serialize(waypointMessage);
        userName.forEach(user -> sendMessage(user, DisplayChannels.WAYPOINTS_CHANNEL, data));
    }

    @Override
    public void sendDimension(UUID userName, DimensionData dimensionData) {
        sendDimension(Collections.singleton(userName), dimensionData);
    }

    @Override
    public void sendDimension(Collection<UUID> userName, DimensionData dimensionData) {
        byte[] data = DimensionData.serialize(dimensionData);
        userName.forEach(user -> sendMessage(user, DisplayChannels.DIMENSION_DATA_CHANNEL, data));
    }

    @Override
    public void sendMovementInput(UUID userName, MovementInput movementInput) {
        sendMovementInput(Collections.singleton(userName), movementInput);
    }

    @Override
    public void sendMovementInput(Collection<UUID> userName, MovementInput movementInput) {
        byte[] data = MovementInput.serialize(movementInput);
        userName.forEach(user -> sendMessage(user, DisplayChannels.MOVEMENT_INPUT_CHANNEL, data));
    }

    /**
     * The single delivery point for every send method. It is called once per recipient per
     * message, with the same channel constant and the same shared array each time. Implementations
     * must not modify the array, because later recipients in the same loop receive that same
     * instance.
     */
    protected abstract void sendMessage(UUID player, String channel, byte[] data);
}
