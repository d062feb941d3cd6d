package ru.oblavan.core.realm;

import java.util.Locale;
import java.util.Objects;

import lombok.Data;
import ru.oblavan.core.lib.Preconditions;

/**
 * Equality covers typeName and id. Because of() upper-cases the type, of("mw", 1) equals of("MW",
 * 1).
 */
@Data
public class RealmId {

    /**
     * Type name of the realm, max 4 letters
     * Example: MW, QU, HUB
     */
    private final String typeName;
    /**
     * Numeric ID of the realm, negative for test realms
     */
    private final int id;

    public static RealmId of(String rawTypeName, int id) {
        Objects.requireNonNull(rawTypeName, "type");
        // The length is checked before upper-casing. Locale.ROOT keeps the result the same in
        // every default locale.
        Preconditions.checkState(rawTypeName.length() <= 4, "Type name should be lesser than 5 in length");
        return new RealmId(rawTypeName.toUpperCase(Locale.ROOT), id);
    }

    /**
     * Unsafe creation of the RealmId.
     * Will not check or modify input data
     *
     * @param typeName type name
     * @param id id
     * @return unsafe realm id
     */
    public static RealmId unsafeOf(String typeName, int id) {
        return new RealmId(typeName, id);
    }

    public static RealmId of(String fullName) {
        // Accepted forms: "HUB" gives id 0, "MW-3" gives 3, and "MW-TEST-2" gives -2. A
        // non-numeric id throws NumberFormatException.
        String[] data = fullName.split("-");
        Preconditions.checkState(data.length <= 3, "Realm name should be NAME/NAME-1/NAME-TEST-1");
        String type = data[0];
        Preconditions.checkState(type.length() <= 4, "Type name should be lesser than 5 in length");
        int id;
        if (data.length == 1) id = 0;
        else if (data[1].equals("TEST")) {
            // "MW-TEST" with no number is rejected here instead of failing on data[2].
            Preconditions.checkState(data.length == 3, "Test realm name should be NAME-TEST-1");
            id = -Integer.parseInt(data[2]);
        } else {
            id = Integer.parseInt(data[1]);
        }
        return new RealmId(type.toUpperCase(Locale.ROOT), id);
    }

    /**
     * Unsafe creation of the RealmId.
     * Will not check input data, only upper-cases the type name
     *
     * @param fullName full realm name (ex. LOBBY-2, BWARS-TEST-1)
     * @return unsafe realm id
     */
    public static RealmId unsafeOf(String fullName) {
        // Nothing is checked. "MW-TEST" with no number throws ArrayIndexOutOfBoundsException, and
        // longer type names pass through.
        String[] data = fullName.split("-");
        String type = data[0];
        int id;
        if (data.length == 1) id = 0;
        else if (data[1].equals("TEST")) {
            id = -Integer.parseInt(data[2]);
        } else {
            id = Integer.parseInt(data[1]);
        }
        return new RealmId(type.toUpperCase(Locale.ROOT), id);
    }

    /**
     * True for ids parsed from a bare type name such as "HUB".
     */
    public boolean isRandomServer() {
        return id == 0;
    }

    public String getRealmName() {
        // Reverses of(String): 0 gives "MW", -2 gives "MW-TEST-2", and 3 gives "MW-3".
        return id == 0 ? typeName : id < 0 ? typeName + "-TEST-" + Math.abs(id) : typeName + "-" + id;
    }

    private RealmId(String type, int id) {
        this.typeName = type;
        this.id = id;
    }

    @Override
    public String toString() {
        return "RealmId(typeName=" + getTypeName() + ", id=" + getId() + ")";
    }
}
