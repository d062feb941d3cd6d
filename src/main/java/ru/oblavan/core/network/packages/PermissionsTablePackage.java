/*
 * Holds a map from string keys to string sets that can be replaced through its setter.
 */
package ru.oblavan.core.network.packages;

import java.util.Map;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class PermissionsTablePackage extends CorePackage {

    private Map<String, Set<String>> permissionMap;

}
