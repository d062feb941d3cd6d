/*
 * Holds a realm id and an optional list of player UUIDs for that realm. The one-argument
 * constructor leaves players null, and the setter can fill it in later on the same instance. The
 * Gson adapter registered through GlobalSerializers writes realmId, players and the inherited id.
 * Reading rebuilds the package with the two-argument constructor and then assigns id.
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

import lombok.EqualsAndHashCode;
import lombok.Setter;
import lombok.Value;
import lombok.experimental.NonFinal;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

/**
 * Используется для получения/установки онлайна игроков на реалме
 */
@Value
@EqualsAndHashCode(callSuper = true)
public class RealmPlayersPackage extends CorePackage {

    RealmId realmId;

    @NonFinal
    @Setter
    List<UUID> players;

    /**
     * Leaves players null until setPlayers is called.
     */
    public RealmPlayersPackage(final RealmId realmId) {
        this.realmId = realmId;
    }

    public RealmPlayersPackage(final RealmId realmId, final List<UUID> players) {
        this.realmId = realmId;
        this.players = players;
    }

    static {
        GlobalSerializers.configure(builder -> {
            class RPPTypeAdapter implements TypeAdapter<RealmPlayersPackage> {

                /**
                 * Keeps the UUID element type for reading; writing uses raw List.class.
                 */
                final Type playersType = new TypeToken<List<UUID>>(){}.getType();

                @Override
                public RealmPlayersPackage deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) throws JsonParseException {
                    JsonObject obj = json.getAsJsonObject();
                    RealmPlayersPackage packet = new RealmPlayersPackage(ctx.deserialize(obj.get("realmId"), RealmId.class), ctx.deserialize(obj.get("players"), playersType));
                    // id has no constructor parameter, so it is set after construction; without
                    // this line the id written by serialize would be dropped.
                    packet.id = ctx.deserialize(obj.get("id"), String.class);
                    return packet;
                }

                @Override
                public JsonElement serialize(RealmPlayersPackage src, Type type, JsonSerializationContext ctx) {
                    JsonObject obj = new JsonObject();
                    obj.add("realmId", ctx.serialize(src.realmId, RealmId.class));
                    obj.add("players", ctx.serialize(src.players, List.class));
                    obj.addProperty("id", src.id);
                    return obj;
                }
            }

            builder.registerTypeAdapter(RealmPlayersPackage.class, new RPPTypeAdapter());
        });
    }

}
