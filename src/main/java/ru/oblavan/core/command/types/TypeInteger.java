/*
 * Reads an int argument in a chosen radix and checks it against an inclusive min..max range,
 * throwing a CommandParseException that names the value and the broken bound. It never suggests
 * completions.
 */
package ru.oblavan.core.command.types;

import java.util.List;
import java.util.UUID;

import ru.oblavan.core.command.AbstractType;
import ru.oblavan.core.command.CommandParseException;
import ru.oblavan.core.command.StringReader;

public final class TypeInteger extends AbstractType<Integer> {

    private final int min;
    private final int max;
    /**
     * Radix handed to the reader on every read. min and max apply to the decoded number, not to
     * the typed digits.
     */
    private final int radix;

    private TypeInteger(int min, int max, int radix) {
        this.min = min;
        this.max = max;
        this.radix = radix;
    }

    public static TypeInteger integer(int min, int max, int radix) {
        return new TypeInteger(min, max, radix);
    }

    public static TypeInteger integer(int min, int max) {
        return new TypeInteger(min, max, 10);
    }

    /**
     * Full int range in base 10, so the range checks never reject and only the reader's parsing
     * can fail.
     */
    public static TypeInteger integer() {
        return new TypeInteger(Integer.MIN_VALUE, Integer.MAX_VALUE, 10);
    }

    @Override
    public Integer read(UUID source, StringReader reader) throws CommandParseException {
        int read = reader.readInt(radix);
        if (read < min) throw new CommandParseException("Число указано неверно! (" + read + " < " + min + ")");
        if (read > max) throw new CommandParseException("Число указано неверно! (" + read + " > " + max + ")");
        return read;
    }

    @Override
    public List<String> getCompletions(UUID sender, String buffer) throws CommandParseException {
        return null;
    }
}
