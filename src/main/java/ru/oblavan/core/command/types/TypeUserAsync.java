/*
 * Reads a name with a length limit of 16 and returns the platform's pending name-to-UUID lookup
 * without waiting. An unknown name or a failed lookup therefore shows up only when the caller uses
 * the future, not as a parse error.
 */
package ru.oblavan.core.command.types;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import ru.oblavan.core.IPlatform;
import ru.oblavan.core.command.AbstractType;
import ru.oblavan.core.command.CommandParseException;
import ru.oblavan.core.command.StringReader;

public final class TypeUserAsync extends AbstractType<CompletableFuture<UUID>> {

    public static TypeUserAsync user() {
        return new TypeUserAsync();
    }

    @Override
    public List<String> getCompletions(UUID sender, String buffer) throws CommandParseException {
        return null;
    }

    @Override
    public CompletableFuture<UUID> read(UUID source, StringReader reader) throws CommandParseException {
        return IPlatform.get().getUuidByName(reader.readUnquotedString((short) 16));
    }

    private TypeUserAsync() {}

}
