/*
 * Reads a long argument in a chosen radix and enforces an inclusive min..max range, throwing a
 * CommandParseException with the value and the failed bound. Completion always returns null.
 */
package ru.oblavan.core.command.types;

import java.util.List;
import java.util.UUID;

import ru.oblavan.core.command.AbstractType;
import ru.oblavan.core.command.CommandParseException;
import ru.oblavan.core.command.StringReader;

public final class TypeLong extends AbstractType<Long> {

    private final long min;
    private final long max;
    private final int radix;

    private TypeLong(long min, long max, int radix) {
        this.min = min;
        this.max = max;
        this.radix = radix;
    }

    public static TypeLong longArg(long min, long max, int radix) {
        return new TypeLong(min, max, radix);
    }

    public static TypeLong longArg(long min, long max) {
        return new TypeLong(min, max, 10);
    }

    public static TypeLong longArg() {
        // Spans every long in base 10, so only the reader's own parsing can reject input.
        return new TypeLong(Long.MIN_VALUE, Long.MAX_VALUE, 10);
    }

    @Override
    public Long read(UUID source, StringReader reader) throws CommandParseException {
        long read = reader.readLong(radix);
        // A value equal to min or max passes. With min 0, a negative number fails here before max
        // is checked.
        if (read < min) throw new CommandParseException("Число указано неверно! (" + read + " < " + min + ")");
        if (read > max) throw new CommandParseException("Число указано неверно! (" + read + " > " + max + ")");
        return read;
    }

    @Override
    public List<String> getCompletions(UUID sender, String buffer) throws CommandParseException {
        return null;
    }
}
