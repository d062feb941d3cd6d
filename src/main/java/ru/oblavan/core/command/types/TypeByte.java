/*
 * Reads a byte argument in a configurable radix and rejects values outside an inclusive min..max
 * range with a CommandParseException that quotes the value and the bound it broke. It offers no
 * completions and returns null.
 */
package ru.oblavan.core.command.types;

import java.util.List;
import java.util.UUID;

import ru.oblavan.core.command.AbstractType;
import ru.oblavan.core.command.CommandParseException;
import ru.oblavan.core.command.StringReader;

public final class TypeByte extends AbstractType<Byte> {

    private final byte min;
    private final byte max;
    private final int radix;

    private TypeByte(byte min, byte max, int radix) {
        this.min = min;
        this.max = max;
        this.radix = radix;
    }

    public static TypeByte byteArg(byte min, byte max, int radix) {
        return new TypeByte(min, max, radix);
    }

    public static TypeByte byteArg(byte min, byte max) {
        return new TypeByte(min, max, 10);
    }

    /**
     * Covers the whole byte range in base 10, so the range checks never reject and only the
     * reader's own parsing can fail.
     */
    public static TypeByte byteArg() {
        return new TypeByte(Byte.MIN_VALUE, Byte.MAX_VALUE, 10);
    }

    @Override
    public Byte read(UUID source, StringReader reader) throws CommandParseException {
        byte read = reader.readByte(radix);
        // Both bounds are inclusive: with min 1 and max 10, the values 1 and 10 pass, 0 fails here
        // and 11 fails on the next line.
        if (read < min) throw new CommandParseException("Число указано неверно! (" + read + " < " + min + ")");
        if (read > max) throw new CommandParseException("Число указано неверно! (" + read + " > " + max + ")");
        return read;
    }

    @Override
    public List<String> getCompletions(UUID sender, String buffer) throws CommandParseException {
        return null;
    }
}
