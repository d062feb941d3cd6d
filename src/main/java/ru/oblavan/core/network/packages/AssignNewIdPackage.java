/*
 * Carries one RealmId, newId, as a CorePackage. Lombok generates a constructor that requires newId
 * and an equals/hashCode that also compares superclass state.
 */
package ru.oblavan.core.network.packages;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

@Data
@EqualsAndHashCode(callSuper = true)
public final class AssignNewIdPackage extends CorePackage {

    private final RealmId newId;

    /**
     * Returns a fixed class name whose package differs from this class's own.
     */
    @Override
    public String getOldClassName() {
        return "pw.lach.oblavan.core.realm.packages.AssignNewIdPackage";
    }

}
