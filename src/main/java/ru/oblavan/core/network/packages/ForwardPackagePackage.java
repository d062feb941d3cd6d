/*
 * A CorePackage with final fields, all given to its constructor: a target RealmId, a class name
 * and an object data string.
 */
package ru.oblavan.core.network.packages;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.realm.RealmId;

@AllArgsConstructor
@Data
@EqualsAndHashCode(callSuper = true)
public final class ForwardPackagePackage extends CorePackage {

	private final RealmId targetRealm;
	private final String className;
	private final String objectData;

}
