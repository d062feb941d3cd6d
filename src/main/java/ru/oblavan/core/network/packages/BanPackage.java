/*
 * Pairs a Violation with a ViolationPackageType. Both fields are final, so Lombok's constructor
 * requires both and generates getters but no setters.
 */
package ru.oblavan.core.network.packages;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;
import ru.oblavan.core.violation.Violation;
import ru.oblavan.core.violation.ViolationPackageType;

@Data
@EqualsAndHashCode(callSuper = true)
public final class BanPackage extends CorePackage {

    private final Violation violation;
    private final ViolationPackageType type;

    /**
     * Returns a constant fully qualified name under a package other than this class's own.
     */
    @Override
    public String getOldClassName() {
        return "pw.lach.oblavan.core.ban.packages.BanPackage";
    }
}
