// Stand-in for the Bukkit API type org.bukkit.WorldCreator, written from the plug-in's calls.
package org.bukkit;

/**
 * Settings for a world to create or load; createWorld hands them to the server.
 */
public class WorldCreator {

    /**
     * Unlike Bukkit's WorldCreator, this stub keeps no seed and no chunk generator, so neither
     * reaches createWorld.
     */
    private String name;
    private World.Environment environment = World.Environment.NORMAL;
    private WorldType type = WorldType.NORMAL;
    private boolean generateStructures = true;
    private String generatorSettings = "";

    public WorldCreator(String name) {
        if (name == null) {
            throw new IllegalArgumentException("World name cannot be null");
        }
        this.name = name;
    }

    public String name() {
        return name;
    }

    public World.Environment environment() {
        return environment;
    }

    public WorldCreator environment(World.Environment env) {
        this.environment = env;
        return this;
    }

    public WorldType type() {
        return type;
    }

    public WorldCreator type(WorldType type) {
        this.type = type;
        return this;
    }

    public boolean generateStructures() {
        return generateStructures;
    }

    public WorldCreator generateStructures(boolean generate) {
        this.generateStructures = generate;
        return this;
    }

    public String generatorSettings() {
        return generatorSettings;
    }

    public WorldCreator generatorSettings(String generatorSettings) {
        this.generatorSettings = generatorSettings;
        return this;
    }

    public World createWorld() {
        return Bukkit.createWorld(this);
    }
}
