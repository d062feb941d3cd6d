/*
 * Holds a list of player UUIDs and a list of realm ids for locating where those players are. Only
 * realmIds is mutable: the one-argument constructor leaves it null, and the setter fills it in
 * later on the same instance. A Gson adapter, registered via GlobalSerializers in the static
 * initializer, writes players, realmIds and the inherited id. On reading it rebuilds the package
 * through the two-argument constructor and then sets id.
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
import lombok.val;

import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.TypeAdapter;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

/**
 * Пакет для поиска реалмов, на которых находятся игроки
 */
@Value
@EqualsAndHashCode(callSuper = true)
public class PlayersLocatePackage extends CorePackage {

    List<UUID> players;

    @NonFinal
    @Setter
    List<RealmId> realmIds;

    static {
        GlobalSerializers.configure(builder -> {
            class PLPTypeAdapter implements TypeAdapter<PlayersLocatePackage> {

                /**
                 * Reading uses these tokens to rebuild typed lists; writing passes raw List.class
                 * instead.
                 */
                final Type playersType = new TypeToken<List<UUID>>(){}.getType();
                final Type realmIdsType = new TypeToken<List<RealmId>>(){}.getType();

                @Override
                public PlayersLocatePackage deserialize(JsonElement json, Type type, JsonDeserializationContext ctx) throws JsonParseException {
                    JsonObject obj = json.getAsJsonObject();
                    PlayersLocatePackage packet = new PlayersLocatePackage(ctx.deserialize(obj.get("players"), playersType), ctx.deserialize(obj.get("realmIds"), realmIdsType));
                    // id is not a constructor argument, so it is assigned after construction;
                    // without this the id written by serialize would be dropped.
                    packet.id = ctx.deserialize(obj.get("id"), String.class);
                    return packet;
                }

                @Override
                public JsonElement serialize(PlayersLocatePackage src, Type type, JsonSerializationContext ctx) {
                    val obj = new JsonObject();
                    obj.add("players", ctx.serialize(src.players, List.class));
                    obj.add("realmIds", ctx.serialize(src.realmIds, List.class));
                    obj.addProperty("id", src.id);
                    return obj;
                }
            }

            builder.registerTypeAdapter(PlayersLocatePackage.class, new PLPTypeAdapter());
        });
    }

    /**
     * Leaves realmIds null until setRealmIds is called.
     */
    public PlayersLocatePackage(final List<UUID> players) {
        this.players = players;
    }

    public PlayersLocatePackage(final List<UUID> players, final List<RealmId> realmIds) {
        this.players = players;
        this.realmIds = realmIds;
    }

}
