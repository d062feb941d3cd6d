package ru.oblavan.core.display;

import java.util.Collection;
import java.util.Collections;
import java.util.UUID;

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
 * Every message type follows one shape. The single-UUID overload wraps the UUID in a one-element
 * set and delegates. The collection overload serializes once and passes the same byte array to
 * sendMessage for each recipient on that type's channel. An empty collection sends nothing, but
 * serialization still runs. A null collection fails on forEach after serializing.
 */
public abstract class DisplayService
        implements IDisplayService {

    @Override
    public void sendMoneyMessage(UUID userName, MoneyMessage moneyMessage) {
        // Delegating keeps one serialization and send path per message type.
        sendMoneyMessage(Collections.singleton(userName), moneyMessage);
    }

    @Override
    public void sendMoneyMessage(Collection<UUID> userName, MoneyMessage moneyMessage) {
        // Serialization runs before any send. If it throws, no recipient receives anything, and
        // the cost is the same for one recipient or many.
        byte[] data = MoneyMessage.serialize(moneyMessage);
        // Every recipient gets the same array instance, not a copy.
        userName.forEach(user -> sendMessage(user, DisplayChannels.MONEY_CHANNEL, data));
    }

    @Override
    public void sendWorldState(UUID userName, BuildWorldStateMessage buildWorldStateMessage) {
        sendWorldState(Collections.singleton(userName), buildWorldStateMessage);
    }

    @Override
    public void sendWorldState(Collection<UUID> userName, BuildWorldStateMessage buildWorldStateMessage) {
        byte[] data = BuildWorldStateMessage.serialize(buildWorldStateMessage);
        // The build-world-state payload goes on its own channel, separate from the WORLD_CHANNEL
        // used by sendWorld.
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
        // Script bodies use JS_CHANNEL. Init and unload use JS_INIT_CHANNEL and JS_UNLOAD_CHANNEL,
        // each with its own message type.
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
        // DimensionData comes from the minecraft package rather than display messages but is
        // handled the same way, on DIMENSION_DATA_CHANNEL.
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

    @Override
    public void sendOpenUrl(UUID userName, OpenUrl openUrl) {
        sendOpenUrl(Collections.singleton(userName), openUrl);
    }

    @Override
    public void sendOpenUrl(Collection<UUID> userName, OpenUrl openUrl) {
        byte[] data = OpenUrl.serialize(openUrl);
        userName.forEach(user -> sendMessage(user, DisplayChannels.OPEN_URL_CHANNEL, data));
    }

    @Override
    public void sendInitScripts(UUID userName, JavaScriptInit javaScriptInit) {
        sendInitScripts(Collections.singleton(userName), javaScriptInit);
    }

    @Override
    public void sendInitScripts(Collection<UUID> userName, JavaScriptInit javaScriptInit) {
        byte[] data = JavaScriptInit.serialize(javaScriptInit);
        userName.forEach(user -> sendMessage(user, DisplayChannels.JS_INIT_CHANNEL, data));
    }

    @Override
    public void sendUnloadScripts(UUID userName, JavaScriptUnload javaScriptUnload) {
        sendUnloadScripts(Collections.singleton(userName), javaScriptUnload);
    }

    @Override
    public void sendUnloadScripts(Collection<UUID> userName, JavaScriptUnload javaScriptUnload) {
        byte[] data = JavaScriptUnload.serialize(javaScriptUnload);
        userName.forEach(user -> sendMessage(user, DisplayChannels.JS_UNLOAD_CHANNEL, data));
    }

    /**
     * Called once per recipient, with a channel taken from DisplayChannels. The byte array is
     * shared by all recipients of one call, so implementations must not modify it. Delivery, and
     * what happens for an unknown UUID, are decided here.
     */
    protected abstract void sendMessage(UUID userName, String channel, byte[] bytes);

}
