/*
 * Converts Bukkit potion effects to and from flat Gson JSON objects keyed type, duration,
 * amplifier, ambient, particles and color. The type and color values are passed to the Gson
 * context, so whatever adapters that Gson instance holds for PotionEffectType and Color decide
 * their JSON form.
 */
package ru.oblavan.core.potion;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

import org.bukkit.Color;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 *
 * Can serialize & deserialize potion with custom gson adapter
 */
public final class PotionEffectSerializer implements JsonSerializer<PotionEffect>, JsonDeserializer<PotionEffect> {

    @Override
    public PotionEffect deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext ctx) throws JsonParseException {
        JsonObject element = jsonElement.getAsJsonObject();
        // Each key is read with getAsJsonPrimitive, so the type and color values must be stored as
        // a plain string, number or boolean, not as a nested object.
        return new PotionEffect(
                (PotionEffectType) ctx.deserialize(element.getAsJsonPrimitive("type"), PotionEffectType.class),
                element.getAsJsonPrimitive("duration").getAsInt(),
                element.getAsJsonPrimitive("amplifier").getAsInt(),
                element.getAsJsonPrimitive("ambient").getAsBoolean(),
                element.getAsJsonPrimitive("particles").getAsBoolean(),
                (Color) ctx.deserialize(element.getAsJsonPrimitive("color"), Color.class)
        );
    }

    @Override
    public JsonElement serialize(PotionEffect potionEffect, Type type, JsonSerializationContext ctx) {
        // Key names here must match the ones read in deserialize, or a round trip cannot rebuild
        // the effect.
        JsonObject json = new JsonObject();
        json.add("type", ctx.serialize(potionEffect.getType(), PotionEffectType.class));
        json.addProperty("duration", potionEffect.getDuration());
        json.addProperty("amplifier", potionEffect.getAmplifier());
        json.addProperty("ambient", potionEffect.isAmbient());
        json.addProperty("particles", potionEffect.hasParticles());
        json.add("color", ctx.serialize(potionEffect.getColor(), Color.class));
        return json;
    }
}
