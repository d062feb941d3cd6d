/*
 * Carries a chat message, held as an array of BaseComponent, addressed to a list of player UUIDs
 * along with a ChatMessageType and a tag. The static initializer builds a JSON adapter for the
 * class and hands it to GlobalSerializers.configure, so the registration happens when the class is
 * first initialized. Reading accepts a single component in place of an array, while writing always
 * emits an array.
 */
package ru.oblavan.core.network.packages;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(
        callSuper = true
)
public final class PlayerMessagePackage extends CorePackage {

    static {
        GlobalSerializers.configure(b -> {
            class PMP implements TypeAdapter<PlayerMessagePackage> {

                /**
                 * The TypeToken keeps the List<UUID> element type that erasure would drop, so the
                 * context reads each player entry back as a UUID rather than as a generic value.
                 */
                private final Type playersType = new TypeToken<List<UUID>>() {
                }.getType();

                @Override
                public PlayerMessagePackage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    JsonObject object = json.getAsJsonObject();
                    JsonElement message = object.get("message");
                    BaseComponent[] actualMessage;
                    // The "message" key must be present, because its element is dereferenced here.
                    // A lone component object is wrapped in a one-element array, so after a round
                    // trip it comes back as an array holding one item.
                    if (message.isJsonArray()) {
                        actualMessage = context.deserialize(message, BaseComponent[].class);
                    } else {
                        actualMessage = new BaseComponent[]{context.deserialize(message, BaseComponent.class)};
                    }
                    return new PlayerMessagePackage(
                            context.deserialize(object.get("players"), playersType),
                            actualMessage,
                            context.deserialize(object.get("messageType"), ChatMessageType.class),
                            context.deserialize(object.get("tag"), String.class)
                    );
                }

                @Override
                public JsonElement serialize(PlayerMessagePackage src, Type typeOfSrc, JsonSerializationContext context) {
                    JsonObject object = new JsonObject();
                    object.add("players", context.serialize(src.players, playersType));
                    object.add("message", context.serialize(src.message, BaseComponent[].class));
                    object.add("messageType", context.serialize(src.messageType, ChatMessageType.class));

                    // addProperty writes a JSON null for a null tag, and the String
                    // deserialization in deserialize reads that back as null.
                    object.addProperty("tag", src.tag);
                    return object;
                }

            }
            b.registerTypeAdapter(PlayerMessagePackage.class, new PMP());
        });
    }

    private final List<UUID> players;
    private final BaseComponent[] message;
    private final ChatMessageType messageType;
    private final String tag;

    public PlayerMessagePackage(List<UUID> players, BaseComponent[] message, ChatMessageType messageType, String tag) {
        this.players = players;
        this.message = message;
        this.messageType = messageType;
        this.tag = tag;
    }

}
