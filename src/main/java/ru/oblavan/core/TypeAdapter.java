/*
 * Combines Gson's serializer and deserializer interfaces so one object can handle both directions
 * for T.
 */
package ru.oblavan.core;

import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

public interface TypeAdapter<T> extends JsonSerializer<T>, JsonDeserializer<T> {
}
