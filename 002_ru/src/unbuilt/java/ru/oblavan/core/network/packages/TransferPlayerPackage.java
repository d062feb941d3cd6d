/*
 * Describes moving a player to a realm: the player's UUID, the target RealmId and an optional
 * string metadata map. When the class is initialized, its static block passes GlobalSerializers a
 * builder callback that registers a custom JSON adapter for the class. The adapter writes metadata
 * only when it is non-empty and reads it only when its key is present. As a result, an empty map
 * and a null map produce the same JSON, and both read back as null.
 */
package ru.oblavan.core.network.packages;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Getter;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

@Getter
@EqualsAndHashCode(callSuper = true)
public final class TransferPlayerPackage extends CorePackage {
    private final UUID player;
    private final RealmId realmId;
    private final Map<String, String> metadata;

    static {
        GlobalSerializers.configure(builder -> {
            class TPP implements TypeAdapter<TransferPlayerPackage> {
                /**
                 * An anonymous TypeToken subclass captures the full generic type Map<String,
                 * String>, which a class literal cannot express after erasure. Both directions use
                 * it, so the map is read back with String keys and values.
                 */
                private final Type metadataType = new TypeToken<Map<String, String>>() {
                }.getType();

                @Override
                public TransferPlayerPackage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                    // getAsJsonObject throws if the element is not a JSON object, so a bare array
                    // or primitive fails here before any field is read.
                    JsonObject obj = json.getAsJsonObject();

                    return new TransferPlayerPackage(context.deserialize(obj.get("player"), UUID.class),
                            context.deserialize(obj.get("realmId"), RealmId.class),
                            obj.has("metadata") ? context.deserialize(obj.get("metadata"), metadataType) : null);
                }

                @Override
                public JsonElement serialize(TransferPlayerPackage src, Type typeOfSrc, JsonSerializationContext context) {
                    JsonObject obj = new JsonObject();

                    obj.add("player", context.serialize(src.player, UUID.class));
                    obj.add("realmId", context.serialize(src.realmId, RealmId.class));

                    Map<String, String> metadata = src.metadata;

                    // Because empty maps are skipped, a package built with an empty map reads back
                    // with null metadata after a round trip. The Lombok-generated equals treats
                    // those two values as different.
                    if (metadata != null && !metadata.isEmpty()) {
                        obj.add("metadata", context.serialize(metadata, metadataType));
                    }

                    return obj;
                }
            }

            builder.registerTypeAdapter(TransferPlayerPackage.class, new TPP());
        });
    }

    public TransferPlayerPackage(UUID player, RealmId realmId, Map<String, String> metadata) {
        this.player = player;
        this.realmId = realmId;
        this.metadata = metadata;
    }
}
