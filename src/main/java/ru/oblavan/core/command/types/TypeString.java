/*
 * Reads a string argument in one of three modes chosen at construction: a single unquoted word, a
 * quoted string, or everything left in the input. Word and quoted modes pass the length limit to
 * the reader, while greedy mode ignores it. Completions are fixed example lists that depend only
 * on the mode, never on the typed buffer.
 */
package ru.oblavan.core.command.types;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import ru.oblavan.core.command.AbstractType;
import ru.oblavan.core.command.CommandParseException;
import ru.oblavan.core.command.StringReader;

public final class TypeString extends AbstractType<String> {

    private final StringType stringType;
    private final short limit;

    private TypeString(StringType stringType, short limit) {
        this.stringType = stringType;
        this.limit = limit;
    }

    public static TypeString string(StringType type, short limit) {
        return new TypeString(type, limit);
    }

    public static TypeString string(StringType type) {
        // Short.MAX_VALUE is the largest limit the short field can hold.
        return new TypeString(type, Short.MAX_VALUE);
    }

    @Override
    public String read(UUID source, StringReader reader) throws CommandParseException {
        switch (stringType) {
        case WORD:
            return reader.readUnquotedString(limit);
        case QUOTED:
            return reader.readQuotedString(limit);
        case GREEDY:
            String remaining = reader.getRemaining();
            // Moving the cursor to the end marks the whole remainder as consumed, so no later
            // argument can read from it.
            reader.setCursor(reader.getLength());
            return remaining;
        }
        throw new AssertionError("Should not reach here");
    }

    @Override
    public List<String> getCompletions(UUID sender, String buffer) throws CommandParseException {
        switch (stringType) {
        case WORD:
            return Arrays.asList("случайное", "слово", "может", "встретиться", "тут");
        case QUOTED:
            return Collections.singletonList("\"в этих кавычках есть текст!\"");
        case GREEDY:
            return Collections.singletonList("сочинение на тему: \"как я провел лето\"");
        default:
            throw new AssertionError("Should not reach here");
        }
    }

    public enum StringType {
        WORD,
        QUOTED,
        GREEDY
    }
}
