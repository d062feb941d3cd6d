/*
 * Boolean argument type: parsing goes to the string reader's boolean reader, while suggestions
 * complete the lower-cased remaining input against English and Russian on/off words. Instances
 * hold no state, the factory returns a new one on each call, and getBool reads an already parsed
 * value back from the command context.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.CompletableFuture;

public class BoolArgumentType implements ArgumentType<Boolean> {
    private BoolArgumentType() {
    }

    private static final Collection<String> EXAMPLES = Arrays.asList("true", "false");

    public static BoolArgumentType bool() {
        return new BoolArgumentType();
    }

    public static boolean getBool(final CommandContext<?> context, final String name) {
        return context.getArgument(name, Boolean.class);
    }

    @Override
    public Boolean parse(final StringReader reader) throws CommandSyntaxException {
        return reader.readBoolean();
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(final CommandContext<S> context, final SuggestionsBuilder builder) {
        // Lower-casing makes completion case-insensitive, and returning early on an empty
        // remainder gives no suggestions and keeps the charAt(0) calls below from failing.
        String remaining = builder.getRemaining().toLowerCase();
        if (remaining.isEmpty()) return builder.buildFuture();

        // The branches are tried in order and at most one fires, so "t" suggests only true and "f"
        // only false.
        if ("true".startsWith(remaining)) {
            builder.suggest("true");
        } else if ("false".startsWith(remaining)) {
            builder.suggest("false");
        } else if (remaining.charAt(0) == 'в') {
            // Only the second character is checked: "вк" or "вкz" suggests вкл, "вы" suggests
            // выкл, anything else suggests nothing.
            if (remaining.length() > 1) {
                char result = remaining.charAt(1);
                if (result == 'к') builder.suggest("вкл");
                else if (result == 'ы') builder.suggest("выкл");
            } else {
                builder.suggest("вкл").suggest("выкл");
            }
        } else if (remaining.charAt(0) == 'o') {
            if (remaining.length() > 1) {
                char result = remaining.charAt(1);
                if (result == 'n') builder.suggest("on");
                else if (result == 'f') builder.suggest("off");
            } else {
                builder.suggest("on").suggest("off");
            }
        }
        return builder.buildFuture();
    }

    @Override
    public Collection<String> getExamples() {
        return EXAMPLES;
    }
}
