/*
 * Holds a realm id and an ActiveBooster, both fixed at construction. Equality also checks
 * superclass fields because callSuper is true.
 */
package ru.oblavan.core.network.packages;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.boosters.ActiveBooster;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

@Data
@EqualsAndHashCode(callSuper = true)
public final class BoosterActivatePackage extends CorePackage {

    private final RealmId realmId;
    private final ActiveBooster booster;

}
