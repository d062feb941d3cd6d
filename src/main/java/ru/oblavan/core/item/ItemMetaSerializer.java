/*
 * Converts Bukkit item meta to and from JSON through its configuration-serialization map.
 * serialize turns the meta into a string-keyed map and lets Gson write it. deserialize reads a
 * generic map back and rebuilds the meta through the class registered under the "ItemMeta" alias.
 */
package ru.oblavan.core.item;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.inventory.meta.ItemMeta;

public final class ItemMetaSerializer implements
        JsonSerializer<ItemMeta>, JsonDeserializer<ItemMeta> {

    @Override
    public ItemMeta deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext ctx) throws JsonParseException {
        // The anonymous TypeToken subclass keeps the generic Map<String, Object> type, so Gson
        // builds a map rather than one typed object.
        Map<String, Object> map = ctx.deserialize(jsonElement, new TypeToken<Map<String, Object>>() {}.getType());
        return (ItemMeta) ConfigurationSerialization.deserializeObject(map, ConfigurationSerialization.getClassByAlias("ItemMeta"));
    }

    @Override
    public JsonElement serialize(ItemMeta meta, Type type, JsonSerializationContext ctx) {
        return ctx.serialize(meta.serialize(), new TypeToken<Map<String, Object>>() {}.getType());
    }

}
