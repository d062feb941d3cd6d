package ru.oblavan.core.map;

import java.util.List;

import lombok.Data;

/**
 * One map of the map server's dump: the game it is for, its name and its stored versions.
 */
@Data
public final class MapListDataItem {

    private String game;
    private String map;
    private List<MapVersion> versions;

}
