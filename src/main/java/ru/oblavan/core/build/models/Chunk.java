package ru.oblavan.core.build.models;

import com.google.common.collect.Range;

import lombok.Data;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.build.EnumZoneType;
import ru.oblavan.core.math.V3;

/**
 * One 16×16 column of the world, given in chunk coordinates (block coordinate >> 4).
 */
@Data
public class Chunk implements IZone {

    static {
        GlobalSerializers.configure(builder -> builder.registerTypeAdapter(Chunk.class, ZoneTypeAdapters.CHUNK_ADAPTER));
    }

    private String tag;
    private int x;
    private int z;

    public Chunk(String tag, int x, int z) {
        this.tag = tag;
        this.x = x;
        this.z = z;
    }

    /**
     * Nothing is derived from the coordinates.
     */
    @Override
    public void normalize() {
    }

    @Override
    public EnumZoneType getZoneType() {
        return EnumZoneType.CHUNK;
    }

    /**
     * Any height counts; e.g. block x -1 lies in chunk -1, block x 16 in chunk 1.
     */
    @Override
    public boolean isInZone(V3 point) {
        return ((int) Math.floor(point.getX()) >> 4) == x && ((int) Math.floor(point.getZ()) >> 4) == z;
    }

    @Override
    public ZoneTypeAdapter<?> getTypeAdapter() {
        return ZoneTypeAdapters.CHUNK_ADAPTER;
    }

    /**
     * From the chunk's lowest corner at y 0 to its far edge at y 256, the world height of 1.12.
     */
    @Override
    public Range<V3> toRange() {
        return Range.closed(new V3(x << 4, 0, z << 4), new V3((x << 4) + 16, 256, (z << 4) + 16));
    }

    @Override
    public Chunk copy() {
        return new Chunk(tag, x, z);
    }

}
