// Stand-in for the network's central server (the tower), written from the protocol the code uses.
package stubs.tower;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import io.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import io.netty.handler.codec.http.websocketx.WebSocketServerProtocolHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One client link: the last handler of its pipeline, after the WebSocket upgrade. Each text frame
 * holds one package envelope {"source"?, "className", "objectData": "<JSON string>"}. The first
 * package must be the greeting with the configured login and password, or the link is closed.
 */
final class TowerConnection extends SimpleChannelInboundHandler<TextWebSocketFrame> {

    private final TowerStandIn tower;
    final int id;
    private Channel channel;
    private volatile boolean greeted;
    /**
     * The realm this client announced in its greeting, then the one of its latest RealmInfoPackage.
     */
    volatile String realmName;
    /**
     * Name of the realm this client's RealmInfoPackage put into the realm list, or null.
     */
    volatile String ownRealm;
    /**
     * The client's capability set (its last CanExecutePackage), keyed by current class name.
     */
    final Map<String, JsonObject> capabilities = new ConcurrentHashMap<>();

    TowerConnection(TowerStandIn tower, int id) {
        this.tower = tower;
        this.id = id;
    }

    @Override
    public void handlerAdded(ChannelHandlerContext ctx) {
        channel = ctx.channel();
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        if (evt instanceof WebSocketServerProtocolHandler.HandshakeComplete) {
            tower.log("   " + label() + " WebSocket open from " + ctx.channel().remoteAddress());
        }
        super.userEventTriggered(ctx, evt);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, TextWebSocketFrame frame) {
        JsonObject envelope = JsonParser.parseString(frame.text()).getAsJsonObject();
        String className = envelope.get("className").getAsString();
        JsonObject data = JsonParser.parseString(envelope.get("objectData").getAsString()).getAsJsonObject();
        String name = TowerNames.toNew(className);

        if (!greeted) {
            if (!name.equals(TowerNames.GREETING)) {
                tower.log("<- " + label() + " " + TowerNames.shortName(className) + " before the greeting: closing");
                close(1008, "greeting expected");
                return;
            }
            JsonObject shown = data.deepCopy();
            shown.addProperty("password", "***");
            tower.log("<- " + label() + " " + TowerNames.shortName(className) + " " + TowerStandIn.abbreviate(shown.toString()));
            if (!tower.login.equals(TowerState.string(data, "login")) || !tower.password.equals(TowerState.string(data, "password"))) {
                tower.log("   " + label() + " wrong login or password: closing");
                close(1008, "wrong login or password");
                return;
            }
            realmName = TowerState.realmName(data.getAsJsonObject("realmId"));
            greeted = true;
            tower.greeted(this);
            return;
        }

        tower.log("<- " + label() + " " + TowerNames.shortName(className) + " " + TowerStandIn.abbreviate(data.toString()));
        try {
            tower.received(this, className, name, data);
        } catch (RuntimeException e) {
            tower.log("   " + label() + " could not handle " + TowerNames.shortName(className) + ": " + e);
        }
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        tower.log("   " + label() + " closed");
        tower.closed(this, greeted);
        super.channelInactive(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        tower.log("   " + label() + " error: " + cause);
        ctx.close();
    }

    /**
     * Sends one package as one unfragmented text frame.
     */
    void send(String className, JsonObject objectData) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("className", className);
        envelope.addProperty("objectData", TowerState.GSON.toJson(objectData));
        String text = TowerState.GSON.toJson(envelope);
        tower.log("-> " + label() + " " + TowerNames.shortName(className) + " " + TowerStandIn.abbreviate(TowerState.GSON.toJson(objectData))
                + (text.length() > 65536 ? "  (over 64 KiB: the client will drop the link)" : ""));
        channel.writeAndFlush(new TextWebSocketFrame(text));
    }

    void close(int status, String reason) {
        channel.writeAndFlush(new CloseWebSocketFrame(status, reason)).addListener(future -> channel.close());
    }

    /**
     * Whether the client's capability set holds this class with notification=true.
     */
    boolean notifiedOf(String newClassName) {
        JsonObject capability = capabilities.get(newClassName);
        return capability != null && capability.has("notification") && capability.get("notification").getAsBoolean();
    }

    void setCapabilities(Iterable<JsonElement> handled) {
        capabilities.clear();
        for (JsonElement element : handled) {
            JsonObject capability = element.getAsJsonObject();
            capabilities.put(TowerNames.toNew(capability.get("className").getAsString()), capability);
        }
    }

    boolean isGreeted() {
        return greeted;
    }

    String label() {
        return "#" + id + (realmName == null ? "" : " " + realmName);
    }
}
