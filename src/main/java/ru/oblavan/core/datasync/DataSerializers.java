/*
 * Holds one serializer per datasync type, each pairing a DataReader with a copy function inside
 * BasicDataSerializer. Readers mirror the writers: scale reads three doubles, color reads three
 * varints in r, g, b order, and disguise reads a varint type followed by every remaining readable
 * byte. Dinnerbone and deadmau5 carry no payload, so reaching their reader means the flag was
 * true; their default is null. All copies except disguise's return the same instance; disguise
 * copies its ByteBuf so the copy keeps its own indices.
 */
package ru.oblavan.core.datasync;

import java.util.function.Function;

import ru.oblavan.core.util.UtilNetty;

/**
 * Сериализаторы для классов из datasync.
 */
public final class DataSerializers {

    /**
     * Throwing also blocks reflective instantiation.
     */
    private DataSerializers() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Сериализатор скейла
     */
    public static final DataSerializer<EntityScaleData> SCALE_SERIALIZER = new BasicDataSerializer<>(
            DataReader.of(buf -> new EntityScaleData(buf.readDouble(), buf.readDouble(), buf.readDouble()), EntityScaleData.DEFAULT),
            Function.identity()
    );

    /**
     * Сериализатор развернутого моба
     */
    public static final DataSerializer<EntityDinnerboneData> DINNERBONE_SERIALIZER = new BasicDataSerializer<>(
            DataReader.of(buf -> new EntityDinnerboneData(true), null),
            Function.identity()
    );

    /**
     * Сериализатор флага deadmau5
     */
    public static final DataSerializer<EntityDeadmau5Data> DEADMAU5_SERIALIZER = new BasicDataSerializer<>(
            DataReader.of(buf -> new EntityDeadmau5Data(true), null),
            Function.identity()
    );

    /**
     * Сериализатор цвета
     */
    @SuppressWarnings("Convert2MethodRef")
    public static final DataSerializer<EntityColorData> COLOR_SERIALIZER = new BasicDataSerializer<>(
            DataReader.of(buf -> new EntityColorData(
                    UtilNetty.readVarInt(buf),
                    UtilNetty.readVarInt(buf),
                    UtilNetty.readVarInt(buf)
            ), EntityColorData.DEFAULT), Function.identity()
    );

    /**
     * Сериализатор дисгайза
     */
    public static final DataSerializer<EntityDisguiseData> DISGUISE_SERIALIZER = new BasicDataSerializer<>(
            DataReader.of(buf -> new EntityDisguiseData(UtilNetty.readVarInt(buf), buf.readBytes(buf.readableBytes())), EntityDisguiseData.DEFAULT),
            data -> new EntityDisguiseData(data.getEntityType(), data.getDataWatcher().copy())
    );
}
