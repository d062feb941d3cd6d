/*
 * Carries a Title addressed to a list of player UUIDs, plus a tag, and registers a JSON adapter
 * for the class with GlobalSerializers when the class is initialized. The adapter maps the fields
 * to the keys "players", "title" and "tag". It hands the list and the title to the serialization
 * context, so whatever adapters are registered for UUID and Title apply to them.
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

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.message.Title;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class PlayerTitlePackage extends CorePackage {

    static {
        GlobalSerializers.configure(b -> {
            class PTP implements TypeAdapter<PlayerTitlePackage> {

                /**
                 * The TypeToken captures List<UUID> together with its element type, which the
                 * serialization context needs in order to turn each entry into a UUID.
                 */
                private final Type playersType = new TypeToken<List<UUID>>() {}.getType();

                @Override
                public PlayerTitlePackage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    JsonObject object = json.getAsJsonObject();
                    return new PlayerTitlePackage(
                            context.deserialize(object.get("players"), playersType),
                            context.deserialize(object.get("title"), Title.class),
                            context.deserialize(object.get("tag"), String.class)
                    );
                }

                @Override
                public JsonElement serialize(PlayerTitlePackage src, Type typeOfSrc, JsonSerializationContext context) {
                    JsonObject object = new JsonObject();
                    object.add("players", context.serialize(src.players, playersType));
                    object.add("title", context.serialize(src.title, Title.class));
                    // A null tag is written as a JSON null, and the String deserialization in
                    // deserialize reads that back as null.
                    object.addProperty("tag", src.tag);
                    return object;
                }

            }
            b.registerTypeAdapter(PlayerTitlePackage.class, new PTP());
        });
    }

    private final List<UUID> players;
    private final Title title;
    private final String tag;

    public PlayerTitlePackage(List<UUID> players, Title title, String tag) {
        this.players = players;
        this.title = title;
        this.tag = tag;
    }

}
