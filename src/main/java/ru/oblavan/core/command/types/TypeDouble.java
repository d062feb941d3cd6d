/*
 * Reads a double argument and accepts it only inside an inclusive min..max range, otherwise
 * throwing a CommandParseException that names the value and the bound. No completions are offered.
 */
package ru.oblavan.core.command.types;

import java.util.List;
import java.util.UUID;

import ru.oblavan.core.command.AbstractType;
import ru.oblavan.core.command.CommandParseException;
import ru.oblavan.core.command.StringReader;

public final class TypeDouble extends AbstractType<Double> {

    private final double min;
    private final double max;

    private TypeDouble(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public static TypeDouble doubleArg(double min, double max) {
        return new TypeDouble(min, max);
    }

    public static TypeDouble doubleArg() {
        // -Double.MAX_VALUE is the most negative finite double. Double.MIN_VALUE is the smallest
        // positive double, so using it would reject zero and every negative number.
        return new TypeDouble(-Double.MAX_VALUE, Double.MAX_VALUE);
    }

    @Override
    public Double read(UUID source, StringReader reader) throws CommandParseException {
        double read = reader.readDouble();
        if (read < min) throw new CommandParseException("Число указано неверно! (" + read + " < " + min + ")");
        if (read > max) throw new CommandParseException("Число указано неверно! (" + read + " > " + max + ")");
        return read;
    }

    @Override
    public List<String> getCompletions(UUID sender, String buffer) throws CommandParseException {
        return null;
    }
}
