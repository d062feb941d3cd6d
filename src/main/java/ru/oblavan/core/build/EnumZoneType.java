/*
 * Lists the supported zone shapes. Each constant overrides getTypeAdapter to return its matching
 * serializer from ZoneTypeAdapters, so callers can pick the adapter from the zone type alone.
 */
package ru.oblavan.core.build;

import ru.oblavan.core.build.models.ZoneTypeAdapter;
import ru.oblavan.core.build.models.ZoneTypeAdapters;

public enum EnumZoneType {

    POLYGON {
        public ZoneTypeAdapter<?> getTypeAdapter() {
            return ZoneTypeAdapters.POLYGON_ADAPTER;
        }
    },
    BOX {
        public ZoneTypeAdapter<?> getTypeAdapter() {
            return ZoneTypeAdapters.BOX_ADAPTER;
        }
    },
    SPHERE {
        public ZoneTypeAdapter<?> getTypeAdapter() {
            return ZoneTypeAdapters.SPHERE_ADAPTER;
        }
    },
    CYLINDER {
        public ZoneTypeAdapter<?> getTypeAdapter() {
            return ZoneTypeAdapters.CYLINDER_ADAPTER;
        }
    },
    CHUNK {
        public ZoneTypeAdapter<?> getTypeAdapter() {
            return ZoneTypeAdapters.CHUNK_ADAPTER;
        }
    };

    /**
     * Each constant must supply its own body, so adding a shape means naming its adapter here.
     */
    public abstract ZoneTypeAdapter<?> getTypeAdapter();

}
