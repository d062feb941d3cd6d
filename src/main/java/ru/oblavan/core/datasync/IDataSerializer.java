/*
 * Adds the numeric id under which a serializer and its key are registered.
 */
package ru.oblavan.core.datasync;

import net.minecraft.server.v1_12_R1.DataWatcherSerializer;

/**
 * Базовый тип всех сериализаторов-десериализаторов.
 */
public interface IDataSerializer<T> extends DataWatcherSerializer<T> {
    int getId();
}
