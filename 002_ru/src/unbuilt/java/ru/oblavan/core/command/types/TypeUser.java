/*
 * Brigadier argument type that reads one unquoted word as a player name and yields a future of
 * that player's UUID, looked up one of two ways.
 */
package ru.oblavan.core.command.types;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import ru.oblavan.core.IPlatform;
import ru.oblavan.core.IServerPlatform;

/**
 * Type of nickname, resolved to the player's {@link UUID}
 */
public final class TypeUser implements ArgumentType<CompletableFuture<UUID>> {

	/**
	 * Chooses the lookup: true asks the server platform for an online player's UUID, false uses
	 * the platform's name lookup.
	 */
	private final boolean online;

	public static TypeUser user(boolean online) {
		return new TypeUser(online);
	}

	/**
	 * Defaults to the lookup that is not limited to online players.
	 */
	public static TypeUser user() {
		return new TypeUser(false);
	}

	@Override
	public CompletableFuture<UUID> parse(StringReader reader) throws CommandSyntaxException {
		if (online) {
			UUID uuid = IServerPlatform.get().getOnlineUuid(reader.readUnquotedString());
			// The online lookup answers at once, so its value is wrapped in an already completed
			// future to fit the return type.
			return CompletableFuture.completedFuture(uuid);
		}
		return IPlatform.get().getUuidByName(reader.readUnquotedString());
	}

	private TypeUser(boolean online) {
		this.online = online;
	}
}
