package ru.oblavan.core.network.packages;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

/**
 * The first package on every connection: where this realm listens, the tower credentials and the
 * realm id. The tower sends no reply.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public final class GreetingPackage extends CorePackage {

    private String host;
    private int port;
    private String login;
    private String password;
    private RealmId realmId;

    /**
     * The tower knows this package by its name from the realm packages; keep the string exact.
     */
    @Override
    public String getOldClassName() {
        return "pw.lach.oblavan.core.realm.packages.GreetingPackage";
    }

}
