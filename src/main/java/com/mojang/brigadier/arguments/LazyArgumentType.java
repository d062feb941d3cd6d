/*
 * Defers parsing: the reader type consumes the raw text at parse time, and the original type
 * parses that captured text only when the returned supplier is called. Suggestions come straight
 * from the original type, and unwrap fetches the supplier from a context and evaluates it.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import lombok.SneakyThrows;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

public final class LazyArgumentType<T> implements ArgumentType<Supplier<T>> {

    private final ArgumentType<String> reader;
    private final ArgumentType<T> original;

    public static <T> LazyArgumentType<T> lazy(ArgumentType<String> reader, ArgumentType<T> original) {
        return new LazyArgumentType<>(reader, original);
    }

    @Override
    public Supplier<T> parse(StringReader reader) throws CommandSyntaxException {
        String read = this.reader.parse(reader);
        return new Supplier<T>() {
            @SneakyThrows
            @Override
            public T get() {
                // Each get() reparses from a new reader over the captured string, so nothing is
                // cached; a CommandSyntaxException from the original type escapes get() unchecked.
                return original.parse(new StringReader(read));
            }
        };
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        return original.listSuggestions(context, builder);
    }

    public static <T> T unwrap(CommandContext<?> ctx, String name) {
        return ctx.<Supplier<T>>getArgument(name).get();
    }

    private LazyArgumentType(ArgumentType<String> reader, ArgumentType<T> original) {
        this.reader = reader;
        this.original = original;
    }
}
