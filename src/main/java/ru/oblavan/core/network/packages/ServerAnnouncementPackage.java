/*
 * Carries a chat announcement: a target RealmId, a permission string, Bungee chat components with
 * their ChatMessageType, and a tag. When the class is initialized, its static block registers a
 * JSON adapter through GlobalSerializers. serialize writes the five values under fixed keys, and
 * deserialize reads the same keys back into the constructor in its parameter order. Lombok
 * supplies getters, equals, hashCode and toString, and no setters, since every field is final.
 */
package ru.oblavan.core.network.packages;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

import lombok.Data;
import lombok.EqualsAndHashCode;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

@EqualsAndHashCode(callSuper = true)
@Data
public final class ServerAnnouncementPackage extends CorePackage {
    private final RealmId target;

    private final String permission;

    /**
     * The getter returns this same array reference, so changing its elements after construction
     * changes both what the package holds and what it serializes.
     */
    private final BaseComponent[] message;
    private final ChatMessageType messageType;

    private final String tag;

    static {
        GlobalSerializers.configure(builder -> {
            class SAPTypeAdapter implements TypeAdapter<ServerAnnouncementPackage> {
                @Override
                public ServerAnnouncementPackage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    // getAsJsonObject throws if the element is not a JSON object, so malformed
                    // input fails before any component is decoded.
                    JsonObject obj = json.getAsJsonObject();

                    // The two String parameters, permission and tag, sit at different positions,
                    // so the order of these reads must match the constructor exactly. Swapping
                    // them would still compile but would mix the values.
                    return new ServerAnnouncementPackage(
                            context.deserialize(obj.get("target"), RealmId.class),
                            context.deserialize(obj.get("permission"), String.class),

                            context.deserialize(obj.get("message"), BaseComponent[].class),
                            context.deserialize(obj.get("messageType"), ChatMessageType.class),
                            context.deserialize(obj.get("tag"), String.class)
                    );
                }

                @Override
                public JsonElement serialize(ServerAnnouncementPackage src, Type typeOfSrc, JsonSerializationContext context) {
                    JsonObject obj = new JsonObject();

                    // Each key written here must match the key read in deserialize. Renaming one
                    // side alone breaks the round trip for that field.
                    obj.add("target", context.serialize(src.target, RealmId.class));
                    obj.add("permission", context.serialize(src.permission, String.class));

                    obj.add("message", context.serialize(src.message, BaseComponent[].class));
                    obj.add("messageType", context.serialize(src.messageType, ChatMessageType.class));
                    obj.add("tag", context.serialize(src.tag, String.class));

                    return obj;
                }
            }

            builder.registerTypeAdapter(ServerAnnouncementPackage.class, new SAPTypeAdapter());
        });
    }

    public ServerAnnouncementPackage(RealmId target, String permission, BaseComponent[] message, ChatMessageType messageType, String tag) {
        this.target = target;
        this.permission = permission;
        this.message = message;
        this.messageType = messageType;
        this.tag = tag;
    }
}
