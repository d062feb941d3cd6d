/*
 * Reads a float argument and accepts it only within an inclusive min..max range, otherwise
 * throwing a CommandParseException that quotes the value and the bound. No completions are
 * offered.
 */
package ru.oblavan.core.command.types;

import java.util.List;
import java.util.UUID;

import ru.oblavan.core.command.AbstractType;
import ru.oblavan.core.command.CommandParseException;
import ru.oblavan.core.command.StringReader;

public final class TypeFloat extends AbstractType<Float> {

    private final float min;
    private final float max;

    private TypeFloat(float min, float max) {
        this.min = min;
        this.max = max;
    }

    public static TypeFloat floatArg(float min, float max) {
        return new TypeFloat(min, max);
    }

    public static TypeFloat floatArg() {
        // -Float.MAX_VALUE is the most negative finite float, so the default range spans all
        // finite values, including zero and negatives.
        return new TypeFloat(-Float.MAX_VALUE, Float.MAX_VALUE);
    }

    @Override
    public Float read(UUID source, StringReader reader) throws CommandParseException {
        float read = reader.readFloat();
        if (read < min) throw new CommandParseException("Число указано неверно! (" + read + " < " + min + ")");
        if (read > max) throw new CommandParseException("Число указано неверно! (" + read + " > " + max + ")");
        return read;
    }

    @Override
    public List<String> getCompletions(UUID sender, String buffer) throws CommandParseException {
        return null;
    }
}
