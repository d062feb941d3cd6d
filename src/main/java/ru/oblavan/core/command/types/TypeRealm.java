/*
 * Resolves a realm argument through the realm service. It completes from the names of the realms
 * the service currently lists and fails when no realm matches the typed identifier.
 */
package ru.oblavan.core.command.types;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import ru.oblavan.core.command.AbstractType;
import ru.oblavan.core.command.CommandParseException;
import ru.oblavan.core.command.StringReader;
import ru.oblavan.core.realm.IRealmService;
import ru.oblavan.core.realm.RealmId;
import ru.oblavan.core.realm.RealmInfo;

public final class TypeRealm extends AbstractType<RealmInfo> {

    public static TypeRealm realm() {
        return new TypeRealm();
    }

    @Override
    public List<String> getCompletions(UUID sender, String buffer) throws CommandParseException {
        // The buffer is upper-cased but realm names are not, so completion matches only names
        // whose leading characters are stored in upper case. An empty buffer matches every realm.
        String buf = buffer.toUpperCase();
        return IRealmService.get().getRealms().stream()
                .filter(realm -> realm.getRealmId().getRealmName().startsWith(buf))
                .map(realm -> realm.getRealmId().getRealmName())
                .collect(Collectors.toList());
    }

    @Override
    public RealmInfo read(UUID source, StringReader reader) throws CommandParseException {
        RealmInfo realm = IRealmService.get().getRealmById(RealmId.of(reader.readUnquotedString(Short.MAX_VALUE)));
        // A null result from the service means no realm has that id, and it is reported as a parse
        // error.
        if (realm == null) throw new CommandParseException("Реалм не найден!");
        return realm;
    }

    private TypeRealm() {}

}
