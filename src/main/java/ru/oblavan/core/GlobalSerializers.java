package ru.oblavan.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;
import java.util.function.Consumer;

/**
 * The process-wide Gson. Every configurer is applied to one shared builder, and bake() swaps in a
 * Gson built from all of them so far; toJson and fromJson always use the latest one.
 */
public final class GlobalSerializers {

    /**
     * An empty JSON object, for payloads that carry no data.
     */
    public static final String PAYLOAD_EMPTY = "{}";

    private static final GsonBuilder BUILDER = new GsonBuilder();
    /**
     * Volatile, so a Gson baked on one thread is seen whole by every other thread.
     */
    private static volatile Gson gson = BUILDER.create();

    public static void configure(Consumer<GsonBuilder> configurer) {
        configure(configurer, true);
    }

    /**
     * With rebuildNow false the change takes effect only at the next bake(), so a run of
     * configurers builds Gson once.
     */
    public static synchronized void configure(Consumer<GsonBuilder> configurer, boolean rebuildNow) {
        configurer.accept(BUILDER);
        if (rebuildNow) bake();
    }

    public static synchronized void bake() {
        gson = BUILDER.create();
    }

    public static String toJson(Object src) {
        return gson.toJson(src);
    }

    public static String toJson(Object src, Type type) {
        return gson.toJson(src, type);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    private GlobalSerializers() {
        //This is a utility class and cannot be instantiated.
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
