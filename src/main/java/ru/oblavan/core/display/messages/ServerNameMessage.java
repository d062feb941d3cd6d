/*
 * Identifies a server by realm id, realm name, server name and lobby flag, and serializes these as
 * UTF-8 JSON. Both shorter constructors delegate to the full all-arguments one.
 */
package ru.oblavan.core.display.messages;

import java.nio.charset.StandardCharsets;

import lombok.AllArgsConstructor;
import lombok.Getter;
import ru.oblavan.core.GlobalSerializers;
import ru.oblavan.core.realm.RealmId;

@Getter
@AllArgsConstructor
public final class ServerNameMessage {

    public static byte[] serialize(ServerNameMessage obj) {
        return GlobalSerializers.toJson(obj).getBytes(StandardCharsets.UTF_8);
    }

    private final RealmId realmId;
    private final String realmName;

    private final String serverName;
    private final boolean lobby;

    /**
     * Takes the realm name from realmId.getRealmName(), so realmId must not be null.
     */
    public ServerNameMessage(RealmId realmId, String serverName, boolean lobby) {
        this(realmId, realmId.getRealmName(), serverName, lobby);
    }

    /**
     * Uses loggingName both as the realm name and, through RealmId.unsafeOf, as the realm id;
     * lobby is always false.
     */
    public ServerNameMessage(String serverName, String loggingName) {
        this(RealmId.unsafeOf(loggingName), loggingName, serverName, false);
    }

}
