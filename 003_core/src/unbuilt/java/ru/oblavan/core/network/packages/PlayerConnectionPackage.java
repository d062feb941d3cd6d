/*
 * Describes a player joining or leaving a realm as three values: the action, the realm id and the
 * player's UUID. Lombok's @Value makes the fields private and final and generates the all-args
 * constructor in declaration order, which the adapter calls. The static initializer passes
 * GlobalSerializers.configure a callback that registers a Gson adapter writing exactly the keys
 * "action", "realmId" and "player". Inherited CorePackage state such as id is neither written nor
 * read.
 */
package ru.oblavan.core.network.packages;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.UUID;

import lombok.EqualsAndHashCode;
import lombok.Value;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

/**
 * Пакет, информирующий о том,
 * какой игрок к какому реалму подключился или от какого отключился
 */
@Value
@EqualsAndHashCode(callSuper = true)
public class PlayerConnectionPackage extends CorePackage {

    public enum Action {
        JOIN, QUIT
    }

    Action action;
    RealmId realmId;
    UUID player;

    /**
     * True only when the realm's type name is exactly "BUNG"; it dereferences realmId, so a
     * package without a realm throws NullPointerException here.
     */
    public boolean isBungee() {
        return "BUNG".equals(realmId.getTypeName());
    }

    public boolean isJoin() {
        return action == Action.JOIN;
    }

    public boolean isQuit() {
        return action == Action.QUIT;
    }

    static {
        GlobalSerializers.configure(builder -> {
            class PCPTypeAdapter implements TypeAdapter<PlayerConnectionPackage> {

                @Override
                public PlayerConnectionPackage deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) throws JsonParseException {
                    JsonObject obj = json.getAsJsonObject();
                    // Argument order must match the field order action, realmId, player, because
                    // that is the order of the generated constructor.
                    return new PlayerConnectionPackage(ctx.deserialize(obj.get("action"), Action.class), ctx.deserialize(obj.get("realmId"), RealmId.class), ctx.deserialize(obj.get("player"), UUID.class));
                }

                @Override
                public JsonElement serialize(PlayerConnectionPackage src, Type type, JsonSerializationContext ctx) {
                    JsonObject obj = new JsonObject();
                    obj.add("action", ctx.serialize(src.action, Action.class));
                    obj.add("realmId", ctx.serialize(src.realmId, RealmId.class));
                    obj.add("player", ctx.serialize(src.player, UUID.class));
                    return obj;
                }
            }

            builder.registerTypeAdapter(PlayerConnectionPackage.class, new PCPTypeAdapter());
        });
    }

}
