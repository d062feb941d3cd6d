package ru.oblavan.core.antixray;

/**
 * An antixray playermode
 */
public enum ChunkEdgeMode {

    /**
     * Default Minecraft behaviour - chunk edges will be loaded
     */
    DEFAULT,

    /**
     * Chunk edges won't be loaded before the server sends a real chunk (no anti-xray)
     */
    WAIT

}
