/*
 * Describes a player joining or quitting, with the realm, the player's UUID and an address string.
 * The static initializer registers a JSON adapter for the class with GlobalSerializers. Each field
 * maps to a JSON key of the same name. Action, realm and player go through the serialization
 * context, while address is written and read as a plain string.
 */
package ru.oblavan.core.network.packages;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

@Data
@EqualsAndHashCode(callSuper = true)
public final class PlayerConnectionPackage extends CorePackage {

    public enum Action {
        JOIN, QUIT
    }

    static {
        GlobalSerializers.configure(b -> b.registerTypeAdapter(PlayerConnectionPackage.class, new TypeAdapter<PlayerConnectionPackage>() {
            @Override
            public PlayerConnectionPackage deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                JsonObject object = json.getAsJsonObject();
                // The other fields go through the context, but "address" is read with getAsString,
                // so that key must be present and must hold a string.
                return new PlayerConnectionPackage(
                        context.deserialize(object.get("action"), Action.class),
                        context.deserialize(object.get("realmId"), RealmId.class),
                        context.deserialize(object.get("player"), UUID.class),
                        object.get("address").getAsString()
                );
            }

            @Override
            public JsonElement serialize(PlayerConnectionPackage src, Type typeOfSrc, JsonSerializationContext context) {
                JsonObject object = new JsonObject();
                object.add("action", context.serialize(src.action, Action.class));
                object.add("realmId", context.serialize(src.realmId, RealmId.class));
                object.add("player", context.serialize(src.player, UUID.class));
                object.addProperty("address", src.address);
                return object;
            }
        }));
    }

    private final Action action;
    private final RealmId realmId;
    private final UUID player;
    private final String address;

    /**
     * When action is null, both isJoin and isQuit return false, so callers cannot treat one as the
     * negation of the other.
     */
    public boolean isJoin() {
        return action == Action.JOIN;
    }

    public boolean isQuit() {
        return action == Action.QUIT;
    }

    public PlayerConnectionPackage(Action action, RealmId realmId, UUID player, String address) {
        this.action = action;
        this.realmId = realmId;
        this.player = player;
        this.address = address;
    }

}
