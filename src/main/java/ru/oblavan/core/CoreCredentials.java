/*
 * Builds realm credentials from the environment: REALM_TYPE and REALM_ID make a RealmId, and
 * TOWER_LOGIN and TOWER_PASSWORD give the login and password.
 */
package ru.oblavan.core;

import java.util.Map;
import java.util.Objects;

import ru.oblavan.core.realm.RealmId;

public final class CoreCredentials {
    private final RealmId realmId;
    private final String login;
    private final String password;

    /**
     * Retrieves realm id, login and password from environment variables
     */
    public static CoreCredentials fromEnvironment() {
        Map<String, String> env = System.getenv();
        // A missing variable throws NullPointerException naming it; REALM_ID must be a base-10
        // int, or Integer.parseInt throws NumberFormatException.
        String type = Objects.requireNonNull(env.get("REALM_TYPE"), "REALM_TYPE");
        String textId = Objects.requireNonNull(env.get("REALM_ID"), "REALM_ID");
        int id = Integer.parseInt(textId, 10);
        RealmId realmId = RealmId.of(type, id);
        String login = Objects.requireNonNull(env.get("TOWER_LOGIN"), "TOWER_LOGIN");
        String password = Objects.requireNonNull(env.get("TOWER_PASSWORD"), "TOWER_PASSWORD");
        return new CoreCredentials(realmId, login, password);
    }

    private CoreCredentials(RealmId realmId, String login, String password) {
        this.realmId = realmId;
        this.login = login;
        this.password = password;
    }

    private static CoreCredentials of(RealmId realmId, String login, String password) {
        return new CoreCredentials(realmId, login, password);
    }

    public RealmId getRealmId() {
        return realmId;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }
}
