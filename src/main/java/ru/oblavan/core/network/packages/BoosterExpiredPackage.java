/*
 * Holds a realm id and an ActiveBooster, both set in the generated constructor. Equality includes
 * inherited state through callSuper.
 */
package ru.oblavan.core.network.packages;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.boosters.ActiveBooster;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

@Data
@EqualsAndHashCode(callSuper = true)
public final class BoosterExpiredPackage extends CorePackage {

    private final RealmId realmId;
    private final ActiveBooster booster;

}
