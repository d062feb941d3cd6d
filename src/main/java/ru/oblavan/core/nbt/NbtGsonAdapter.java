package ru.oblavan.core.nbt;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * A Gson serializer and deserializer for the NbtBase hierarchy that stores each tag as a JSON
 * object with its type id under $type beside the tag's own properties.
 */
public final class NbtGsonAdapter implements JsonSerializer<NbtBase>, JsonDeserializer<NbtBase> {
    @Override
    public NbtBase deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException {
        JsonObject object = (JsonObject) json;
        // Reads $type first, makes an empty tag of that kind through NbtMap.newNbtBase and lets it
        // fill itself; input that is not a JSON object fails the cast.
        byte type = object.get(NbtBase.GSON_KEY).getAsByte();
        NbtBase nbt = NbtMap.newNbtBase(type);
        nbt.readFrom(object, ctx);
        return nbt;
    }

    @Override
    public JsonElement serialize(NbtBase src, Type typeOfSrc, JsonSerializationContext ctx) {
        JsonObject json = new JsonObject();
        // The type id goes in before writeTo runs, e.g. a byte tag holding 5 becomes
        // {"$type":1,"$value":5}.
        json.addProperty(NbtBase.GSON_KEY, src.getTypeId());
        src.writeTo(json, ctx);
        return json;
    }
}
