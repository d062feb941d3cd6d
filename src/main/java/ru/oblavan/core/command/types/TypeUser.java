/*
 * Turns a player name argument into a UUID, either from the players currently online on the server
 * or, when online is off, through the platform's name lookup, awaited for at most five seconds.
 * The mode is fixed at construction, and online mode is refused unless the core runs on a server.
 */
package ru.oblavan.core.command.types;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import ru.oblavan.core.CoreApi;
import ru.oblavan.core.IPlatform;
import ru.oblavan.core.IServerPlatform;
import ru.oblavan.core.JavaInternals;
import ru.oblavan.core.command.AbstractType;
import ru.oblavan.core.command.CommandParseException;
import ru.oblavan.core.command.StringReader;
import ru.oblavan.core.lib.Preconditions;

public final class TypeUser extends AbstractType<UUID> {

    private final boolean online;

    private TypeUser(boolean online) {
        this.online = online;
    }

    public static TypeUser user(boolean online) {
        // Preconditions.checkState fails with "Invalid condition!" when online mode is requested
        // while not running on a server.
        Preconditions.checkState(!online || CoreApi.get().isRunningOnServer(), "Invalid condition!");
        return new TypeUser(online);
    }

    @Override
    public List<String> getCompletions(UUID sender, String buffer) throws CommandParseException {
        return null;
    }

    @Override
    public UUID read(UUID source, StringReader reader) throws CommandParseException {
        String name = reader.readUnquotedString((short) 16);

        if (online) {
            UUID uuid = IServerPlatform.get().getOnlineUuid(name);
            if (uuid == null) throw new CommandParseException("Игрок оффлайн!");
            return uuid;
        }

        try {
            UUID uuid = IPlatform.get().getUuidByName(name).get(5, TimeUnit.SECONDS);

            if (uuid == null) throw new CommandParseException("Пользователь не существует!");

            return uuid;
        } catch (ExecutionException | InterruptedException ex) {
            // Failures of the lookup future and interruption are handed to
            // JavaInternals.throwException rather than reported as parse errors. Only a timeout or
            // a null UUID becomes a CommandParseException.
            throw JavaInternals.throwException(ex);
        } catch (TimeoutException ignored) {
            throw new CommandParseException("Превышено время ожидания!");
        }
    }
}
