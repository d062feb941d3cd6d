package ru.oblavan.core.map;

import lombok.Data;
import ru.oblavan.core.build.BuildWorldState;

/**
 * One stored version of a map: the world archive's path on the map server, relative to the maps
 * URL, and the build state saved with it.
 */
@Data
public final class MapVersion {

    private String file;
    private BuildWorldState data;

}
