/*
 * Reads a short argument in a configurable radix and rejects values outside an inclusive min..max
 * range with a CommandParseException quoting the value and the bound. It offers no completions.
 */
package ru.oblavan.core.command.types;

import java.util.List;
import java.util.UUID;

import ru.oblavan.core.command.AbstractType;
import ru.oblavan.core.command.CommandParseException;
import ru.oblavan.core.command.StringReader;

public final class TypeShort extends AbstractType<Short> {

    private final short min;
    private final short max;
    /**
     * Radix passed to the reader for each read. The bounds are compared with the decoded value.
     */
    private final int radix;

    private TypeShort(short min, short max, int radix) {
        this.min = min;
        this.max = max;
        this.radix = radix;
    }

    public static TypeShort shortArg(short min, short max, int radix) {
        return new TypeShort(min, max, radix);
    }

    public static TypeShort shortArg(short min, short max) {
        return new TypeShort(min, max, 10);
    }

    public static TypeShort shortArg() {
        // Default covering every short in base 10, so the bounds never reject.
        return new TypeShort(Short.MIN_VALUE, Short.MAX_VALUE, 10);
    }

    @Override
    public Short read(UUID source, StringReader reader) throws CommandParseException {
        short read = reader.readShort(radix);
        // Inclusive bounds: with min 5, the value 5 passes and 4 fails here. Max is only checked
        // once the min check passes.
        if (read < min) throw new CommandParseException("Число указано неверно! (" + read + " < " + min + ")");
        if (read > max) throw new CommandParseException("Число указано неверно! (" + read + " > " + max + ")");
        return read;
    }

    @Override
    public List<String> getCompletions(UUID sender, String buffer) throws CommandParseException {
        return null;
    }
}
