package ru.oblavan.core.antixray;

/**
 * Selects how anti-xray hides blocks from the client.
 */
public enum EngineMode {

    /**
     * Hide ores from client
     */
    HIDE_ORES,

    /**
     * Obfuscate world
     */
    OBFUSCATE

}
