/*
 * Converts item stacks to and from JSON in one of two formats, chosen once per instance by the
 * legacy flag. In legacy mode the whole stack goes through Bukkit object streams and is stored as
 * one unpadded Base64 string. Otherwise it becomes an object with material, amount and durability
 * fields, plus an optional nbt object read and written through NbtSupport. Both directions must
 * use the same flag, because each mode reads only its own shape.
 */
package ru.oblavan.core.item;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.Base64;

import lombok.SneakyThrows;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

import ru.oblavan.core.nbt.NbtCompound;
import ru.oblavan.core.nbt.NbtSupport;

public final class ItemStackSerializer implements
        JsonSerializer<ItemStack>, JsonDeserializer<ItemStack> {

    /**
     * True selects the Base64 object-stream string; false selects the field-by-field JSON object.
     */
    private final boolean legacy;

    @Override
    @SneakyThrows
    public ItemStack deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext ctx) throws JsonParseException {
        if (legacy) {
            // Java's basic Base64 decoder accepts input without padding, so strings written by
            // serialize decode here.
            return (ItemStack) new BukkitObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(jsonElement.getAsString()))).readObject();
        }

        // Expects the object shape written by serialize, with material, amount and durability all
        // present.
        JsonObject json = (JsonObject) jsonElement;
        ItemStack item = new ItemStack(
                (Material) ctx.deserialize(json.get("material"), Material.class),
                json.getAsJsonPrimitive("amount").getAsInt(),
                json.getAsJsonPrimitive("durability").getAsShort()
        );

        JsonObject nbt = json.getAsJsonObject("nbt");
        // Stacks saved without NBT have no "nbt" key, so the bare stack is returned as built.
        if (nbt == null) {
            return item;
        }

        NbtSupport.support().setNbt(item, ctx.deserialize(nbt, NbtCompound.class));
        return item;
    }

    @Override
    @SneakyThrows
    public JsonElement serialize(ItemStack stack, Type type, JsonSerializationContext ctx) {
        if (legacy) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BukkitObjectOutputStream objectOut = new BukkitObjectOutputStream(baos);
            objectOut.writeObject(stack);
            // The object-stream bytes become one JSON string primitive rather than an object.
            return new JsonPrimitive(Base64.getEncoder().withoutPadding().encodeToString(baos.toByteArray()));
        }

        JsonObject json = new JsonObject();
        json.add("material", ctx.serialize(stack.getType(), Material.class));
        json.addProperty("amount", stack.getAmount());
        json.addProperty("durability", stack.getDurability());

        NbtCompound nbt = NbtSupport.support().getNbt(stack);
        // When NbtSupport reports no NBT for the stack, the "nbt" key is left out, and deserialize
        // reads that as no tag data.
        if (nbt == null) {
            return json;
        }

        json.add("nbt", ctx.serialize(nbt, NbtCompound.class));
        return json;
    }

    public ItemStackSerializer(boolean legacy) {
        this.legacy = legacy;
    }
}
