/*
 * Builds the JSON adapters for every flag type and the entry point that reads a flag of any type.
 * Each adapter, made by newAdapter, writes an object with "type" and "id" and then lets a per-type
 * appender add "value"; reading hands the object to a converter that builds the concrete flag
 * class. CUSTOM also records the value's class name under "klass" so the value can be read back
 * reflectively. deserializeFlag dispatches on "type" through FlagType, whose constants return
 * these same adapter instances.
 */
package ru.oblavan.core.region;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.function.Consumer;
import java.util.function.Function;

import ru.oblavan.core.UncheckedFunction;

public final class FlagTypeAdapters {

    /**
     * Keys shared by writing and reading; changing one makes previously written JSON unreadable.
     */
    private static final String FIELD_ID = "id";
    private static final String FIELD_TYPE = "type";
    private static final String FIELD_VALUE = "value";
    private static final String FIELD_CUSTOM_CLASS = "klass";

    /**
     * The numeric and boolean adapters differ only in the flag class they build and the Gson
     * getter they use; for example a LongFlag with id "speed" and value 5 becomes
     * {"type":"LONG","id":"speed","value":5}.
     */
    public static final FlagTypeAdapter<Long> LONG_ADAPTER = newAdapter("LONG", o -> {
        o.json.addProperty(FIELD_VALUE, o.flag.getValue());
    }, o -> {
        JsonObject json = o.json;
        return new LongFlag(extractFlagId(json), json.getAsJsonPrimitive(FIELD_VALUE).getAsLong());
    });

    public static final FlagTypeAdapter<Integer> INT_ADAPTER = newAdapter("INT", o -> {
        o.json.addProperty(FIELD_VALUE, o.flag.getValue());
    }, o -> {
        JsonObject json = o.json;
        return new IntFlag(extractFlagId(json), json.getAsJsonPrimitive(FIELD_VALUE).getAsInt());
    });

    public static final FlagTypeAdapter<Short> SHORT_ADAPTER = newAdapter("SHORT", o -> {
        o.json.addProperty(FIELD_VALUE, o.flag.getValue());
    }, o -> {
        JsonObject json = o.json;
        return new ShortFlag(extractFlagId(json), json.getAsJsonPrimitive(FIELD_VALUE).getAsShort());
    });

    public static final FlagTypeAdapter<Byte> BYTE_ADAPTER = newAdapter("BYTE", o -> {
        o.json.addProperty(FIELD_VALUE, o.flag.getValue());
    }, o -> {
        JsonObject json = o.json;
        return new ByteFlag(extractFlagId(json), json.getAsJsonPrimitive(FIELD_VALUE).getAsByte());
    });

    public static final FlagTypeAdapter<Double> DOUBLE_ADAPTER = newAdapter("DOUBLE", o -> {
        o.json.addProperty(FIELD_VALUE, o.flag.getValue());
    }, o -> {
        JsonObject json = o.json;
        return new DoubleFlag(extractFlagId(json), json.getAsJsonPrimitive(FIELD_VALUE).getAsDouble());
    });

    public static final FlagTypeAdapter<Float> FLOAT_ADAPTER = newAdapter("FLOAT", o -> {
        o.json.addProperty(FIELD_VALUE, o.flag.getValue());
    }, o -> {
        JsonObject json = o.json;
        return new FloatFlag(extractFlagId(json), json.getAsJsonPrimitive(FIELD_VALUE).getAsFloat());
    });

    public static final FlagTypeAdapter<Boolean> BOOLEAN_ADAPTER = newAdapter("BOOLEAN", o -> {
        o.json.addProperty(FIELD_VALUE, o.flag.getValue());
    }, o -> {
        JsonObject json = o.json;
        return new BooleanFlag(extractFlagId(json), json.getAsJsonPrimitive(FIELD_VALUE).getAsBoolean());
    });

    /**
     * CUSTOM uses the value's runtime class, so a null value makes getClass throw
     * NullPointerException, and the value is serialized with that exact class rather than a
     * declared type.
     */
    public static final FlagTypeAdapter<?> CUSTOM_ADAPTER = newAdapter("CUSTOM", o -> {
        JsonObject json = o.json;
        Object value = o.flag.getValue();
        Class<?> klass = value.getClass();

        json.addProperty(FIELD_CUSTOM_CLASS, klass.getName());
        json.add(FIELD_VALUE, o.ctx.serialize(value, klass));
    }, UncheckedFunction.of(o -> {
        JsonObject json = o.json;
        JsonDeserializationContext ctx = o.ctx;
        Class<?> klass = Class.forName(json.getAsJsonPrimitive(FIELD_CUSTOM_CLASS).getAsString());

        return new DefaultFlag<>(extractFlagId(json), ctx.deserialize(json.get(FIELD_VALUE), klass));
    }));

    /**
     * Reads the "type" string, finds the matching FlagType and lets its adapter build the flag;
     * the Type argument is null because these adapters never read it.
     */
    public static Flag<?> deserializeFlag(JsonObject json, JsonDeserializationContext ctx) {
        return FlagType.valueOf(json.getAsJsonPrimitive(FIELD_TYPE).getAsString())
                .getTypeAdapter()
                .deserialize(json, null, ctx);
    }

    /**
     * getAsJsonPrimitive returns null for an absent member, so a flag object without "id" fails
     * with NullPointerException here.
     */
    private static String extractFlagId(JsonObject json) {
        return json.getAsJsonPrimitive(FIELD_ID).getAsString();
    }

    /**
     * type is the name written under "type" and must equal a FlagType constant name for
     * deserializeFlag to find this adapter again.
     */
    private static <V> FlagTypeAdapter<V> newAdapter(String type,
                                                     Consumer<SerializationContext<V>> valueAppender,
                                                     Function<DeserializationContext, Flag<V>> converter) {
        return new FlagTypeAdapter<V>() {
            @Override
            public Flag<V> deserialize(JsonElement src, Type typeOfT, JsonDeserializationContext ctx) throws JsonParseException {
                // getAsJsonObject throws IllegalStateException if src is not a JSON object.
                return converter.apply(new DeserializationContext(src.getAsJsonObject(), ctx));
            }

            @Override
            public JsonElement serialize(Flag<V> src, Type typeOfSrc, JsonSerializationContext ctx) {
                JsonObject json = new JsonObject();
                // type and id are written before the appender runs, so the appender only adds
                // value fields.
                json.addProperty(FIELD_TYPE, type);
                json.addProperty(FIELD_ID, src.getId());

                valueAppender.accept(new SerializationContext<>(src, json, ctx));

                return json;
            }
        };
    }

    private FlagTypeAdapters() {
        // Throwing also blocks instantiation through reflection.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Bundles the serialize arguments so each appender can be a single-argument Consumer.
     */
    private static class SerializationContext<V> {

        final Flag<V> flag;
        final JsonObject json;
        final JsonSerializationContext ctx;

        SerializationContext(Flag<V> flag, JsonObject json, JsonSerializationContext ctx) {
            this.flag = flag;
            this.json = json;
            this.ctx = ctx;
        }
    }

    /**
     * Same bundling for the reading side, so each converter can be a single-argument Function.
     */
    private static class DeserializationContext {

        final JsonObject json;
        final JsonDeserializationContext ctx;

        DeserializationContext(JsonObject json, JsonDeserializationContext ctx) {
            this.json = json;
            this.ctx = ctx;
        }
    }

}
