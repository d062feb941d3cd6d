/*
 * Wraps another CorePackage with a RealmId target, so one package nests inside another.
 */
package ru.oblavan.core.network.packages;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

@Data
@EqualsAndHashCode(callSuper = true)
public final class PacketForwardPackage extends CorePackage {

    private final RealmId target;
    private final CorePackage packet;

}
