/*
 * Parses one unquoted word as a constant from a fixed enum array, comparing lower-cased display
 * names from a naming function, by default the enum's name. Constants are scanned in array order,
 * so when two names match case-insensitively the earlier one wins.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Function;

public final class EnumArgumentType<T extends Enum<T>> implements ArgumentType<T> {

    private final T[] constants;
    private final Function<T, String> name;

    private EnumArgumentType(T[] constants, Function<T, String> name) {
        this.constants = constants;
        this.name = name;
    }

    public static <T extends Enum<T>> EnumArgumentType<T> constant(T[] constants) {
        return new EnumArgumentType<>(constants, Enum::name);
    }

    public static <T extends Enum<T>> EnumArgumentType<T> constant(T[] constants, Function<T, String> name) {
        return new EnumArgumentType<>(constants, name);
    }

    @Override
    public T parse(StringReader reader) throws CommandSyntaxException {
        final int start = reader.getCursor();
        final String read = reader.readUnquotedString();
        final String lower = read.toLowerCase();
        for (T constant : constants)
            if (name.apply(constant).toLowerCase().equals(lower)) return constant;
        // Rewinding to the word's start before throwing leaves the cursor where the failed
        // argument began.
        reader.setCursor(start);
        throw CommandSyntaxException.BUILT_IN_EXCEPTIONS.readerInvalidEnum().create(read);
    }

}
