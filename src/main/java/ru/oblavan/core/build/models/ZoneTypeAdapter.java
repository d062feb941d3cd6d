/*
 * Narrows TypeAdapter to IZone types, so each zone can return its own adapter.
 */
package ru.oblavan.core.build.models;

import ru.oblavan.core.TypeAdapter;

public interface ZoneTypeAdapter<T extends IZone> extends TypeAdapter<T> {
}
