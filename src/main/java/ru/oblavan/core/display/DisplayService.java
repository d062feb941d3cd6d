/*
 * Turns typed display messages into byte payloads and passes them, one recipient at a time, to the
 * single abstract sendMessage hook that a concrete subclass implements for the actual transport.
 * Each message type maps to one fixed channel constant from DisplayChannels, so the channel is
 * chosen by which method a caller picks, not by anything inside the message. The class holds no
 * fields of its own, so its methods may be called in any order and all delivery behaviour comes
 * from the subclass.
 */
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

    /**
     * Collections.singleton returns an immutable Set, which matches the Collection overload rather
     * than this one, so the call does not recurse. It accepts null, so a null player reaches
     * sendMessage as null instead of failing here.
     */
    @Override
    public void sendMoneyMessage(UUID player, MoneyMessage moneyMessage) {
        // Delegating keeps one serialization and send path per message type.
        sendMoneyMessage(Collections.singleton(player), moneyMessage);
    }

    /**
     * Sends follow the collection's iteration order. A List naming the same UUID twice delivers
     * the payload to that player twice, while a Set already holds each UUID once.
     */
    @Override
    public void sendMoneyMessage(Collection<UUID> players, MoneyMessage moneyMessage) {
        // Serialization runs before any send. If it throws, no recipient receives anything, and
        // the cost is the same for one recipient or many.
        byte[] data = MoneyMessage.serialize(moneyMessage);
        // Every recipient gets the same array instance, not a copy.
        players.forEach(player -> sendMessage(player, DisplayChannels.MONEY_CHANNEL, data));
    }

    /**
     * Each single-UUID overload calls the collection overload through normal virtual dispatch, so
     * a subclass that overrides only the collection form changes both paths for that message type.
     */
    @Override
    public void sendWorldState(UUID player, BuildWorldStateMessage buildWorldStateMessage) {
        sendWorldState(Collections.singleton(player), buildWorldStateMessage);
    }

    /**
     * If sendMessage throws for one recipient, forEach stops there: players earlier in the
     * iteration have already been sent the payload, and the remaining ones get nothing.
     */
    @Override
    public void sendWorldState(Collection<UUID> players, BuildWorldStateMessage buildWorldStateMessage) {
        byte[] data = BuildWorldStateMessage.serialize(buildWorldStateMessage);
        // The build-world-state payload goes on its own channel, separate from the WORLD_CHANNEL
        // used by sendWorld.
        players.forEach(player -> sendMessage(player, DisplayChannels.BUILD_WORLD_STATE_CHANNEL, data));
    }

    @Override
    public void sendWorld(UUID player, WorldRenderMessage worldRenderMessage) {
        // For example, sendWorld(p, m) builds the set {p}, and the collection overload serializes
        // m once and makes exactly one sendMessage call with WORLD_CHANNEL.
        sendWorld(Collections.singleton(player), worldRenderMessage);
    }

    @Override
    public void sendWorld(Collection<UUID> players, WorldRenderMessage worldRenderMessage) {
        byte[] data = WorldRenderMessage.serialize(worldRenderMessage);
        // With three recipients in players, WorldRenderMessage.serialize runs once and sendMessage
        // runs three times, all on WORLD_CHANNEL.
        players.forEach(player -> sendMessage(player, DisplayChannels.WORLD_CHANNEL, data));
    }

    @Override
    public void sendRPC(UUID player, RPCMessage rpcMessage) {
        sendRPC(Collections.singleton(player), rpcMessage);
    }

    @Override
    public void sendRPC(Collection<UUID> players, RPCMessage rpcMessage) {
        byte[] data = RPCMessage.serialize(rpcMessage);
        // The lambda captures data, a local assigned once before the loop, so every iteration
        // sends the payload built before the loop began and serialize is never called inside it.
        players.forEach(player -> sendMessage(player, DisplayChannels.RPC_CHANNEL, data));
    }

    @Override
    public void sendProgress(UUID player, ProgressMessage progressMessage) {
        sendProgress(Collections.singleton(player), progressMessage);
    }

    /**
     * No locking happens here. If another thread changes the passed collection during forEach, a
     * collection such as ArrayList can throw ConcurrentModificationException after some recipients
     * were already sent to.
     */
    @Override
    public void sendProgress(Collection<UUID> players, ProgressMessage progressMessage) {
        byte[] data = ProgressMessage.serialize(progressMessage);
        players.forEach(player -> sendMessage(player, DisplayChannels.PROGRESS_CHANNEL, data));
    }

    @Override
    public void sendServerName(UUID player, ServerNameMessage serverNameMessage) {
        sendServerName(Collections.singleton(player), serverNameMessage);
    }

    @Override
    public void sendServerName(Collection<UUID> players, ServerNameMessage serverNameMessage) {
        byte[] data = ServerNameMessage.serialize(serverNameMessage);
        players.forEach(player -> sendMessage(player, DisplayChannels.SERVERNAME_CHANNEL, data));
    }

    @Override
    public void sendToast(UUID player, ToastDisplayMessage toastDisplayMessage) {
        sendToast(Collections.singleton(player), toastDisplayMessage);
    }

    @Override
    public void sendToast(Collection<UUID> players, ToastDisplayMessage toastDisplayMessage) {
        byte[] data = ToastDisplayMessage.serialize(toastDisplayMessage);
        // The channel constant is all that separates this method's output from another type's;
        // pointing it at a different DisplayChannels entry would put toast bytes on that other
        // type's channel.
        players.forEach(player -> sendMessage(player, DisplayChannels.TOAST_CHANNEL, data));
    }

    @Override
    public void sendXray(UUID player, XrayMessage xrayMessage) {
        sendXray(Collections.singleton(player), xrayMessage);
    }

    @Override
    public void sendXray(Collection<UUID> players, XrayMessage xrayMessage) {
        byte[] data = XrayMessage.serialize(xrayMessage);
        players.forEach(player -> sendMessage(player, DisplayChannels.XRAY_CHANNEL, data));
    }

    /**
     * These methods return void, so the caller learns nothing about delivery; a failure shows up
     * only as an exception thrown from serialize or from sendMessage.
     */
    @Override
    public void sendTicks(UUID player, TicksMessage ticksMessage) {
        sendTicks(Collections.singleton(player), ticksMessage);
    }

    @Override
    public void sendTicks(Collection<UUID> players, TicksMessage ticksMessage) {
        byte[] data = TicksMessage.serialize(ticksMessage);
        players.forEach(player -> sendMessage(player, DisplayChannels.TICKS_CHANNEL, data));
    }

    @Override
    public void sendScripts(UUID player, JavaScriptMessage javaScriptMessage) {
        sendScripts(Collections.singleton(player), javaScriptMessage);
    }

    @Override
    public void sendScripts(Collection<UUID> players, JavaScriptMessage javaScriptMessage) {
        byte[] data = JavaScriptMessage.serialize(javaScriptMessage);
        // Script bodies use JS_CHANNEL. Init and unload use JS_INIT_CHANNEL and JS_UNLOAD_CHANNEL,
        // each with its own message type.
        players.forEach(player -> sendMessage(player, DisplayChannels.JS_CHANNEL, data));
    }

    @Override
    public void sendHideTags(UUID player, HideTagsMessage hideTagsMessage) {
        sendHideTags(Collections.singleton(player), hideTagsMessage);
    }

    @Override
    public void sendHideTags(Collection<UUID> players, HideTagsMessage hideTagsMessage) {
        byte[] data = HideTagsMessage.serialize(hideTagsMessage);
        players.forEach(player -> sendMessage(player, DisplayChannels.HIDETAGS_CHANNEL, data));
    }

    @Override
    public void sendPvp(UUID player, PvpSystemMessage pvpSystemMessage) {
        sendPvp(Collections.singleton(player), pvpSystemMessage);
    }

    @Override
    public void sendPvp(Collection<UUID> players, PvpSystemMessage pvpSystemMessage) {
        byte[] data = PvpSystemMessage.serialize(pvpSystemMessage);
        players.forEach(player -> sendMessage(player, DisplayChannels.PVP_CHANNEL, data));
    }

    @Override
    public void sendRadio(UUID player, RadioMessage radioMessage) {
        sendRadio(Collections.singleton(player), radioMessage);
    }

    @Override
    public void sendRadio(Collection<UUID> players, RadioMessage radioMessage) {
        byte[] data = RadioMessage.serialize(radioMessage);
        players.forEach(player -> sendMessage(player, DisplayChannels.RADIO_CHANNEL, data));
    }

    @Override
    public void sendNetworkLag(UUID player, NetworkLagMessage networkLagMessage) {
        sendNetworkLag(Collections.singleton(player), networkLagMessage);
    }

    @Override
    public void sendNetworkLag(Collection<UUID> players, NetworkLagMessage networkLagMessage) {
        byte[] data = NetworkLagMessage.serialize(networkLagMessage);
        players.forEach(player -> sendMessage(player, DisplayChannels.NETWORK_LAG_CHANNEL, data));
    }

    /**
     * Nothing is cached between calls, so sending the same RealisticItemsMessage twice serializes
     * it twice.
     */
    @Override
    public void sendRealisticItems(UUID player, RealisticItemsMessage realisticItemsMessage) {
        sendRealisticItems(Collections.singleton(player), realisticItemsMessage);
    }

    @Override
    public void sendRealisticItems(Collection<UUID> players, RealisticItemsMessage realisticItemsMessage) {
        byte[] data = RealisticItemsMessage.serialize(realisticItemsMessage);
        players.forEach(player -> sendMessage(player, DisplayChannels.REALISTIC_ITEMS_CHANNEL, data));
    }

    /**
     * This class adds no null checks for messages or collections; a null waypointMessage goes
     * straight into WaypointMessage.serialize, and whatever that does decides the outcome.
     */
    @Override
    public void sendWaypoints(UUID player, WaypointMessage waypointMessage) {
        sendWaypoints(Collections.singleton(player), waypointMessage);
    }

    @Override
    public void sendWaypoints(Collection<UUID> players, WaypointMessage waypointMessage) {
        byte[] data = WaypointMessage.serialize(waypointMessage);
        players.forEach(player -> sendMessage(player, DisplayChannels.WAYPOINTS_CHANNEL, data));
    }

    @Override
    public void sendDimension(UUID player, DimensionData dimensionData) {
        sendDimension(Collections.singleton(player), dimensionData);
    }

    @Override
    public void sendDimension(Collection<UUID> players, DimensionData dimensionData) {
        // DimensionData comes from the minecraft package rather than display messages but is
        // handled the same way, on DIMENSION_DATA_CHANNEL.
        byte[] data = DimensionData.serialize(dimensionData);
        players.forEach(player -> sendMessage(player, DisplayChannels.DIMENSION_DATA_CHANNEL, data));
    }

    @Override
    public void sendMovementInput(UUID player, MovementInput movementInput) {
        sendMovementInput(Collections.singleton(player), movementInput);
    }

    /**
     * MovementInput lacks the Message suffix of most types here but is serialized and fanned out
     * in exactly the same way.
     */
    @Override
    public void sendMovementInput(Collection<UUID> players, MovementInput movementInput) {
        byte[] data = MovementInput.serialize(movementInput);
        players.forEach(player -> sendMessage(player, DisplayChannels.MOVEMENT_INPUT_CHANNEL, data));
    }

    @Override
    public void sendOpenUrl(UUID player, OpenUrl openUrl) {
        sendOpenUrl(Collections.singleton(player), openUrl);
    }

    @Override
    public void sendOpenUrl(Collection<UUID> players, OpenUrl openUrl) {
        byte[] data = OpenUrl.serialize(openUrl);
        players.forEach(player -> sendMessage(player, DisplayChannels.OPEN_URL_CHANNEL, data));
    }

    /**
     * Init, script and unload payloads are independent calls. Nothing here enforces that init
     * precedes sendScripts or that unload comes last, so callers needing that order must make the
     * calls in that sequence.
     */
    @Override
    public void sendInitScripts(UUID player, JavaScriptInit javaScriptInit) {
        sendInitScripts(Collections.singleton(player), javaScriptInit);
    }

    @Override
    public void sendInitScripts(Collection<UUID> players, JavaScriptInit javaScriptInit) {
        byte[] data = JavaScriptInit.serialize(javaScriptInit);
        players.forEach(player -> sendMessage(player, DisplayChannels.JS_INIT_CHANNEL, data));
    }

    @Override
    public void sendUnloadScripts(UUID player, JavaScriptUnload javaScriptUnload) {
        sendUnloadScripts(Collections.singleton(player), javaScriptUnload);
    }

    /**
     * The unload payload reaches only the UUIDs in this collection, whatever set of players
     * earlier received init or script payloads; this class keeps no record of who was sent what.
     */
    @Override
    public void sendUnloadScripts(Collection<UUID> players, JavaScriptUnload javaScriptUnload) {
        byte[] data = JavaScriptUnload.serialize(javaScriptUnload);
        players.forEach(player -> sendMessage(player, DisplayChannels.JS_UNLOAD_CHANNEL, data));
    }

    /**
     * Called once per recipient, with a channel taken from DisplayChannels. The byte array is
     * shared by all recipients of one call, so implementations must not modify it. Delivery, and
     * what happens for an unknown UUID, are decided here.
     */
    protected abstract void sendMessage(UUID player, String channel, byte[] bytes);

}
