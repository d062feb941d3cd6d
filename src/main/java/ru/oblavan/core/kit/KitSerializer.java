/*
 * Converts a Kit to and from a Gson JSON object with helmet, chestplate, leggings and boots
 * fields, an optional effects array, and an inventory array of slot-and-item objects. Item stacks
 * and potion effects are handed to the context, so adapters for those types must be registered on
 * the same Gson instance. serialize leaves out effects when there are none, and deserialize reads
 * a missing effects array as an empty set, so a kit with null effects comes back with an empty
 * set.
 */
package ru.oblavan.core.kit;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import it.unimi.dsi.fastutil.ints.Int2ObjectMap;
import it.unimi.dsi.fastutil.ints.Int2ObjectMaps;
import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import lombok.val;

import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;

/**
 * General purpose Kit serializer
 */
public final class KitSerializer implements JsonSerializer<Kit>, JsonDeserializer<Kit> {

    @Override
    public Kit deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext ctx) throws JsonParseException {
        // Fails with ClassCastException if the element is not a JSON object.
        val json = (JsonObject) jsonElement;
        ItemStack helmet = ctx.deserialize(json.get("helmet"), ItemStack.class);
        ItemStack chestplate = ctx.deserialize(json.get("chestplate"), ItemStack.class);
        ItemStack leggings = ctx.deserialize(json.get("leggings"), ItemStack.class);
        ItemStack boots = ctx.deserialize(json.get("boots"), ItemStack.class);
        Set<PotionEffect> effects;
        // Effects are optional here, matching serialize, which writes the key only when the set is
        // non-null and non-empty.
        if (json.has("effects")) {
            JsonArray array = json.getAsJsonArray("effects");
            int j = array.size();
            effects = new HashSet<>(j);
            for (int i = 0; i < j; i++)
                effects.add(ctx.deserialize(array.get(i), PotionEffect.class));
        } else {
            effects = Collections.emptySet();
        }
        {
            // Unlike effects, the inventory array is read without a has() check; each element must
            // be an object with an integer slot and an item.
            JsonArray array = json.getAsJsonArray("inventory");
            int j = array.size();
            Int2ObjectMap<ItemStack> inventory;
            if (j == 0) {
                // This empty map only feeds inventory(map) below, which copies it into a new map
                // owned by the builder.
                inventory = Int2ObjectMaps.emptyMap();
            } else {
                inventory = new Int2ObjectOpenHashMap<>(j);
                for (int i = 0; i < j; i++) {
                    val object = array.get(i).getAsJsonObject();
                    // A duplicate slot overwrites the earlier item, so the last entry in the array
                    // wins.
                    inventory.put(object.get("slot").getAsInt(), ctx.deserialize(object.get("item"), ItemStack.class));
                }
            }
            // The builder copies effects and inventory into its own new collections, so the built
            // Kit never holds the empty set or map chosen above.
            return Kit.builder()
                    .helmet(helmet).chestplate(chestplate).leggings(leggings).boots(boots)
                    .potionEffects(effects)
                    .inventory(inventory).build();
        }
    }

    @Override
    public JsonElement serialize(Kit kit, Type type, JsonSerializationContext ctx) {
        val json = new JsonObject();
        json.add("helmet", ctx.serialize(kit.getHelmet(), ItemStack.class));
        json.add("chestplate", ctx.serialize(kit.getChestplate(), ItemStack.class));
        json.add("leggings", ctx.serialize(kit.getLeggings(), ItemStack.class));
        json.add("boots", ctx.serialize(kit.getBoots(), ItemStack.class));
        Set<PotionEffect> potions;
        // The key is written only when there is at least one effect.
        if ((potions = kit.getPotionEffects()) != null && !potions.isEmpty()) {
            JsonArray array = new JsonArray();
            for (PotionEffect potion : potions) {
                array.add(ctx.serialize(potion, PotionEffect.class));
            }
            json.add("effects", array);
        }
        JsonArray array = new JsonArray();
        // A null inventory is written as an empty array. The array is always written, even when empty, because
        // deserialize requires it.
        Int2ObjectMap<ItemStack> inventory = kit.getInventory();
        if (inventory != null) {
            for (Int2ObjectMap.Entry<ItemStack> entry : inventory.int2ObjectEntrySet()) {
                JsonObject inventoryEntry = new JsonObject();
                // For example, an item in slot 3 becomes an object whose slot is 3 and whose item
                // is the context's serialized stack.
                inventoryEntry.addProperty("slot", entry.getIntKey());
                inventoryEntry.add("item", ctx.serialize(entry.getValue(), ItemStack.class));
                array.add(inventoryEntry);
            }
        }
        json.add("inventory", array);
        return json;
    }
}
