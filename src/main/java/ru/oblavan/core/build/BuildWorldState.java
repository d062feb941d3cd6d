/*
 * Holds one build world's data: the game and map name, authors, named lists of spawns, items and
 * points, schematics, paths, zones and errors. Lombok's @Data exposes these mutable maps through
 * generated getters and setters. getNextSpawn hands out spawns in rotation for each colour,
 * keeping its cursor map across calls.
 */
package ru.oblavan.core.build;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import lombok.Data;
import ru.oblavan.core.build.models.Author;
import ru.oblavan.core.build.models.IZone;
import ru.oblavan.core.build.models.Path;
import ru.oblavan.core.build.models.Point;
import ru.oblavan.core.build.models.Schematic;
import ru.oblavan.core.formatting.Color;
import ru.oblavan.core.math.V3;

@Data
public class BuildWorldState {

    /**
     * A single shared instance built with default values; its fields can still be changed through
     * the generated setters.
     */
    public static final BuildWorldState EMPTY = new BuildWorldState();

    private String gameName = null;
    private String name = null;
    private Collection<Author> authors = new HashSet<>();
    private Map<String, List<V3>> spawns = new HashMap<>();
    private Map<String, List<V3>> items = new HashMap<>();
    private Map<String, List<Point>> points = new HashMap<>();
    private Map<String, Schematic> schematics = new HashMap<>();
    private Map<String, Path> pathes = new HashMap<>();
    private Map<String, IZone> zones = new HashMap<>();
    private Map<String, ru.oblavan.core.build.models.Error> errors = new HashMap<>();
    /**
     * Holds, for each colour name, the index of the next spawn to return; it stays null until
     * getNextSpawn first runs.
     */
    private Map<String, Integer> currentSpawn;

    public V3 getNextSpawn(Color color) {
        String colorName = color.name();
        if (currentSpawn == null) currentSpawn = new HashMap<>();
        currentSpawn.putIfAbsent(colorName, 0);
        int currentIndex = currentSpawn.get(colorName);
        // A spawn list must exist under the colour's name. For example, with three spawns,
        // successive calls return indices 0, 1, 2, then 0 again.
        V3 point = spawns.get(colorName).get(currentIndex);
        currentIndex++;
        // Wraps the cursor back to zero once it reaches the list size.
        if (spawns.get(colorName).size() <= currentIndex) currentIndex = 0;
        currentSpawn.put(colorName, currentIndex);
        return point;
    }

    public String getReadableName() {
        return gameName + "/" + name;
    }

}
