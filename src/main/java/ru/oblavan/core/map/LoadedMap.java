/*
 * Holds a world of loader type T with its build state.
 */
package ru.oblavan.core.map;

import lombok.Data;
import ru.oblavan.core.build.BuildWorldState;

@Data
public final class LoadedMap<T> {

    private final BuildWorldState buildWorldState;
    private final T world;
}
