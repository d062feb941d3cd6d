/*
 * Bundles a set of player UUIDs, a BungeeCord chat component array and a ChatMessageType into one
 * package. The static initializer registers a Gson adapter through GlobalSerializers that maps
 * these to the keys "players", "message" and "messageType". Writing always emits the message as a
 * JSON array. Reading also accepts a lone component object, so both shapes decode to an array.
 */
package ru.oblavan.core.network.packages;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Set;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Value;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.network.CorePackage;

@Value
@EqualsAndHashCode(callSuper = true)
public class PlayerMessagePackage extends CorePackage {

    Set<UUID> players;
    BaseComponent[] message;
    ChatMessageType messageType;

    static {
        GlobalSerializers.configure(builder -> {
            class PMP implements TypeAdapter<PlayerMessagePackage> {

                /**
                 * A TypeToken keeps the Set<UUID> element type, which a plain Set.class would
                 * lose; the same instance serves both reading and writing.
                 */
                final Type playersType = new TypeToken<Set<UUID>>(){}.getType();

                @Override
                public PlayerMessagePackage deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) throws JsonParseException {
                    JsonObject obj = json.getAsJsonObject();
                    JsonElement message = obj.get("message");
                    // Accepts both a component array and a single component
                    BaseComponent[] actualMessage;
                    if (message.isJsonArray()) {
                        actualMessage = ctx.deserialize(message, BaseComponent[].class);
                    } else {
                        // A lone component object becomes an array of length 1, the same shape
                        // that serialize produces for a one-component message.
                        actualMessage = new BaseComponent[]{ctx.<BaseComponent>deserialize(message, BaseComponent.class)};
                    }
                    return new PlayerMessagePackage(ctx.deserialize(obj.get("players"), playersType), actualMessage, ctx.deserialize(obj.get("messageType"), ChatMessageType.class));
                }

                @Override
                public JsonElement serialize(PlayerMessagePackage src, Type type, JsonSerializationContext ctx) {
                    JsonObject obj = new JsonObject();
                    obj.add("players", ctx.serialize(src.players, playersType));
                    // Always an array, even for a single component, so this output takes the array
                    // branch when it is read back.
                    obj.add("message", ctx.serialize(src.message, BaseComponent[].class));
                    obj.add("messageType", ctx.serialize(src.messageType, ChatMessageType.class));
                    return obj;
                }
            }

            builder.registerTypeAdapter(PlayerMessagePackage.class, new PMP());
        });
    }

}
