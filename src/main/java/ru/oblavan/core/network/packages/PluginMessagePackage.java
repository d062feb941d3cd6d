/*
 * Carries a list of TextPluginMessage entries to send for a list of player UUIDs, with an optional
 * tag. The class registers a JSON adapter with GlobalSerializers when it is initialized. Reading
 * takes either a "messages" list or a single "channel"/"payload" pair of strings, and that pair is
 * turned into one TextPluginMessage. Writing always emits the "messages" list and leaves out "tag"
 * when it is null.
 */
package ru.oblavan.core.network.packages;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.plugin.TextPluginMessage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class PluginMessagePackage extends CorePackage {

    static {
        GlobalSerializers.configure(builder -> {
            class PMP implements TypeAdapter<PluginMessagePackage> {

                private final Type playersType = new TypeToken<List<UUID>>() {}.getType();
                private final Type messagesType = new TypeToken<List<TextPluginMessage>>() {}.getType();

                @Override
                public PluginMessagePackage deserialize(JsonElement json, Type typeOfT,
                                                        JsonDeserializationContext context)
                        throws JsonParseException {
                    JsonObject object = json.getAsJsonObject();

                    List<UUID> players = context.deserialize(object.get("players"), playersType);
                    JsonElement tagElement = object.get("tag");
                    // An absent "tag" key gives a null tag. A present one must be a string, since
                    // getAsString is called on it.
                    String tag = tagElement == null ? null : tagElement.getAsString();

                    // A single "channel"/"payload" pair is accepted in place of the "messages" list
                    List<TextPluginMessage> messages;
                    JsonElement channelElement = object.get("channel");
                    // When "channel" is present it takes precedence: "messages" is ignored, and
                    // "payload" must also be present as a string. For example, channel "a" with
                    // payload "b" gives a one-element list holding TextPluginMessage("a", "b").
                    if (channelElement != null) {
                        messages = Collections.singletonList(new TextPluginMessage(
                                channelElement.getAsString(),
                                object.get("payload").getAsString()
                        ));
                    } else {
                        messages = context.deserialize(object.get("messages"), messagesType);
                    }

                    return new PluginMessagePackage(players, tag, messages);
                }

                @Override
                public JsonElement serialize(PluginMessagePackage src, Type typeOfSrc, JsonSerializationContext context) {
                    JsonObject object = new JsonObject();

                    object.add("players", context.serialize(src.players, playersType));
                    String tag = src.tag;
                    // Leaving the key out for a null tag means deserialize sees it as absent and
                    // restores null, so the tag survives a round trip unchanged.
                    if (tag != null) {
                        object.addProperty("tag", tag);
                    }
                    // The list form is always written, even for a single message, so the
                    // channel/payload shorthand never appears in output.
                    object.add("messages", context.serialize(src.messages, messagesType));

                    return object;
                }

            }
            builder.registerTypeAdapter(PluginMessagePackage.class, new PMP());
        });
    }

    private final List<UUID> players;
    private final String tag;
    private final List<TextPluginMessage> messages;

    public PluginMessagePackage(List<UUID> players, String tag, List<TextPluginMessage> messages) {
        this.players = players;
        this.tag = tag;
        this.messages = messages;
    }

}
