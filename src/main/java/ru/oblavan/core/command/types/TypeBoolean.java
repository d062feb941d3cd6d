/*
 * Parses a boolean command argument by handing it to the reader, and suggests "true" or "false"
 * based on the first letter typed.
 */
package ru.oblavan.core.command.types;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import ru.oblavan.core.command.AbstractType;
import ru.oblavan.core.command.CommandParseException;
import ru.oblavan.core.command.StringReader;

public final class TypeBoolean extends AbstractType<Boolean> {

    public static TypeBoolean bool() {
        return new TypeBoolean();
    }

    @Override
    public List<String> getCompletions(UUID sender, String buffer) throws CommandParseException {
        // Lower-casing first makes "T" and "t" both suggest "true". Only the first character is
        // tested, so "tx" still yields "true", while an empty buffer or any other first letter
        // yields null.
        buffer = buffer.toLowerCase();
        return buffer.isEmpty() ? null
                : (buffer.charAt(0) == 't' ? Collections.singletonList("true")
                : (buffer.charAt(0) == 'f' ? Collections.singletonList("false")
                : null));
    }

    @Override
    public Boolean read(UUID source, StringReader reader) throws CommandParseException {
        return reader.readBoolean();
    }

    private TypeBoolean() {}

}
