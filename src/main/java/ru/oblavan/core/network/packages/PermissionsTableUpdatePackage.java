/*
 * Carries a final map from string keys to string sets, given once to the constructor with no
 * setter.
 */
package ru.oblavan.core.network.packages;

import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class PermissionsTableUpdatePackage extends CorePackage {

    private final Map<String, Set<String>> permissionMap;

}
