/*
 * Carries a realm id, fixed at construction, and a list of ActiveBooster entries.
 */
package ru.oblavan.core.network.packages;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.boosters.ActiveBooster;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

@Data
@EqualsAndHashCode(callSuper = true)
public final class BoosterListPackage extends CorePackage {

    private final RealmId realmId;
    /**
     * This field is not final, so the generated constructor leaves it out and it stays null until
     * its setter is called.
     */
    private List<ActiveBooster> boosters;

}
