/*
 * Maps a word typed by the user onto a constant of an enum, using lower-case constant names for
 * completion and an upper-cased copy of the input for lookup through a caller-supplied function.
 */
package ru.oblavan.core.command.types;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import ru.oblavan.core.command.AbstractType;
import ru.oblavan.core.command.CommandParseException;
import ru.oblavan.core.command.StringReader;

public final class TypeEnum<T extends Enum<T>> extends AbstractType<T> {

    private final List<String> constants;
    private final Function<String, T> valueOf;

    /**
     * Builds the completion list from every constant's name in lower case, so RED and DARK_BLUE
     * become "red" and "dark_blue". The valueOf function is stored as given.
     */
    public static <T extends Enum<T>> TypeEnum<T> enumArg(Class<T> enumClass, Function<String, T> valueOf) {
        return new TypeEnum<>(
                Arrays.stream(enumClass.getEnumConstants())
                        .map(Enum::name).map(String::toLowerCase)
                        .collect(Collectors.toList()),
                valueOf
        );
    }

    @Override
    public T read(UUID source, StringReader reader) throws CommandParseException {
        String str = reader.readUnquotedString(Short.MAX_VALUE);
        try {
            return valueOf.apply(str.toUpperCase());
        } catch (IllegalArgumentException ignored) {}
        throw new CommandParseException("Неизвестная константа: " + str);
    }

    @Override
    public List<String> getCompletions(UUID sender, String buffer) throws CommandParseException {
        String lower = buffer.toLowerCase();
        // Prefix match against the lower-cased buffer: "r" gives ["red"], and an empty buffer
        // gives every constant.
        return constants.stream().filter(s -> s.startsWith(lower)).collect(Collectors.toList());
    }

    public TypeEnum(List<String> constants, Function<String, T> valueOf) {
        this.constants = constants;
        this.valueOf = valueOf;
    }
}
