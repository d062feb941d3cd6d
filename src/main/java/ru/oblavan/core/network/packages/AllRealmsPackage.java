/*
 * A CorePackage holding an array of RealmInfo entries, with a getter and a setter made by Lombok.
 */
package ru.oblavan.core.network.packages;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmInfo;

@Data
@EqualsAndHashCode(callSuper = true)
public final class AllRealmsPackage extends CorePackage {

	private RealmInfo[] realms;

}
