/*
 * Brigadier argument type that reads one unquoted word as a realm id and resolves it through the
 * realm service while the command is parsed.
 */
package ru.oblavan.core.command.types;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import ru.oblavan.core.realm.IRealmService;
import ru.oblavan.core.realm.RealmId;
import ru.oblavan.core.realm.RealmInfo;

/**
 * Type of server, looked up by its realm id
 */
public final class TypeRealm implements ArgumentType<RealmInfo> {

	public static TypeRealm realm() {
		return new TypeRealm();
	}

	@Override
	public RealmInfo parse(StringReader reader) throws CommandSyntaxException {
		// Reads one word under Brigadier's unquoted-string rules, so a space ends the id.
		RealmId id = RealmId.of(reader.readUnquotedString());
		return IRealmService.get().getRealmById(id);
	}

	private TypeRealm() {
	}
}
