package ru.oblavan.core.command;

import java.util.List;
import java.util.UUID;

/**
 * What Command.execute sees of one run: its source, its arguments and its help.
 */
public interface CommandContext {

    /**
     * @return <code>true</code> if the command was typed with no arguments
     */
    boolean isEmpty();

    /**
     * @return <code>true</code> if a declared parameter is left for getArg to read
     */
    boolean hasNextArg();

    /**
     * Reads the next declared parameter with its type.
     */
    <T> T getArg();

    List<String> help(UUID source);

    List<String> helpBordered(UUID source);

    UUID getSource();
}
