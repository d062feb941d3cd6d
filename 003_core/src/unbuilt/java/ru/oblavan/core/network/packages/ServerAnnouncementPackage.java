/*
 * Carries a server announcement: a target realm, a permission string, a chat component message and
 * a chat message type. The fields are final and set only through the constructor, and Lombok
 * supplies the getters, equals, hashCode and toString. A static initializer passes
 * GlobalSerializers a callback that registers a hand-written Gson adapter. That adapter maps the
 * four fields to the JSON keys target, permission, message and messageType.
 */
package ru.oblavan.core.network.packages;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

@Getter
@EqualsAndHashCode(callSuper = true)
@ToString
public final class ServerAnnouncementPackage extends CorePackage {

    static {
        // Runs once, when the class is initialized, so the callback reaches GlobalSerializers only
        // after something has loaded this class.
        ru.oblavan.core.GlobalSerializers.configure(builder -> {
            class SAPTypeAdapter implements TypeAdapter<ServerAnnouncementPackage> {

                @Override
                public ServerAnnouncementPackage deserialize(
                        JsonElement json,
                        Type typeOfT,
                        JsonDeserializationContext ctx
                ) throws JsonParseException {
                    // The payload must be a JSON object, because getAsJsonObject throws
                    // IllegalStateException for anything else. Each field is read by key and
                    // handed to the context, so nested values go through whatever adapters the
                    // context has for those types.
                    JsonObject obj = json.getAsJsonObject();
                    return new ServerAnnouncementPackage(
                            ctx.deserialize(obj.get("target"), RealmId.class),
                            ctx.deserialize(obj.get("permission"), String.class),
                            ctx.deserialize(obj.get("message"), BaseComponent[].class),
                            ctx.deserialize(obj.get("messageType"), ChatMessageType.class)
                    );
                }

                @Override
                public JsonElement serialize(ServerAnnouncementPackage src, Type typeOfSrc,
                                             JsonSerializationContext ctx) {
                    // These key names must stay identical to the ones read in deserialize, or a
                    // round trip loses fields.
                    JsonObject obj = new JsonObject();
                    obj.add("target", ctx.serialize(src.target, RealmId.class));
                    obj.add("permission", ctx.serialize(src.permission, String.class));
                    obj.add("message", ctx.serialize(src.message, BaseComponent[].class));
                    obj.add("messageType", ctx.serialize(src.messageType, ChatMessageType.class));
                    return obj;
                }
            }

            builder.registerTypeAdapter(ServerAnnouncementPackage.class, new SAPTypeAdapter());
        });
    }

    private final RealmId target;
    private final String permission;
    private final BaseComponent[] message;
    private final ChatMessageType messageType;

    public ServerAnnouncementPackage(RealmId target, String permission, BaseComponent[] message, ChatMessageType messageType) {
        this.target = target;
        this.permission = permission;
        this.message = message;
        this.messageType = messageType;
    }
}
