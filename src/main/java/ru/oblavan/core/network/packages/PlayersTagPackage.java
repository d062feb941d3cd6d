/*
 * Carries a tag action to apply to a list of player UUIDs, with one or more tag names. The class
 * registers a JSON adapter with GlobalSerializers when it is initialized. The adapter uses the
 * keys "uuids", "tag" and "action". Reading accepts "tag" either as a single string or as an
 * array, and writing always produces an array.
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
import ru.oblavan.core.tag.TagAction;

@Data
@EqualsAndHashCode(callSuper = true)
public final class PlayersTagPackage extends CorePackage {

    static {
        GlobalSerializers.configure(builder -> {
            class PTP implements TypeAdapter<PlayersTagPackage> {

                private final Type playersType = new TypeToken<List<UUID>>() {
                }.getType();
                private final Type tagsType = new TypeToken<List<String>>() {
                }.getType();

                @Override
                public PlayersTagPackage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    JsonObject object = json.getAsJsonObject();

                    // The "tag" key must be present, because its element is inspected straight
                    // away. A plain string such as "vip" becomes the list ["vip"], which
                    // serializes back as an array.
                    JsonElement tag = object.get("tag");

                    // The single-string branch yields an unmodifiable singletonList, so code that
                    // adds to or removes from tag cannot assume the list can be changed.
                    return new PlayersTagPackage(
                            context.deserialize(object.get("uuids"), playersType),
                            tag.isJsonArray()
                                    ? context.deserialize(tag, tagsType)
                                    : Collections.singletonList(tag.getAsString()),
                            context.deserialize(object.get("action"), TagAction.class)
                    );
                }

                @Override
                public JsonElement serialize(PlayersTagPackage src, Type typeOfSrc, JsonSerializationContext context) {
                    JsonObject object = new JsonObject();
                    object.add("uuids", context.serialize(src.uuids, playersType));
                    object.add("tag", context.serialize(src.tag, tagsType));
                    object.add("action", context.serialize(src.action, TagAction.class));
                    return object;
                }

            }
            builder.registerTypeAdapter(PlayersTagPackage.class, new PTP());
        });
    }

    private final List<UUID> uuids;
    /**
     * Holds every tag name, even when the input gave only one string.
     */
    private final List<String> tag;
    private final TagAction action;

    public PlayersTagPackage(List<UUID> uuids, List<String> tag, TagAction action) {
        this.uuids = uuids;
        this.tag = tag;
        this.action = action;
    }

}
