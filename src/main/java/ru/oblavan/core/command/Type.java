package ru.oblavan.core.command;

import java.util.List;
import java.util.UUID;

/**
 * Represents command parameter
 * @param <T> return/result type
 */
public interface Type<T> {

    String getName();

    /**
     * The reader is positioned at the argument start, since getArg already skipped the separator.
     */
    T read(UUID source, StringReader reader) throws CommandParseException;

    /**
     * Get list of string completions for current type
     * @param source player who's must see these suggestions
     * @param context all arguments which are given before
     * @param alreadyWritten argument that is currently being entered by player
     * @return list of string completions
     * @throws CommandParseException
     */
    default List<String> getCompletions(UUID source, String[] context, String alreadyWritten) throws CommandParseException {
        // Ignores earlier arguments. Override this when suggestions depend on them.
        return getCompletions(source, alreadyWritten);
    }

    /**
     * Get list of string completions for current type
     * @param source player who's must see these suggestions
     * @param alreadyWritten argument that is currently being entered by player
     * @return list of string completions
     * @throws CommandParseException
     */
    List<String> getCompletions(UUID source, String alreadyWritten) throws CommandParseException;

}
