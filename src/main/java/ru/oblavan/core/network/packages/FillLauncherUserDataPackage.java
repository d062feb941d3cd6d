/*
 * Holds a UUID list and a username list, both non-final, so the no-argument constructor leaves
 * each null until set.
 */
package ru.oblavan.core.network.packages;

import java.util.List;
import java.util.UUID;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.oblavan.core.network.CorePackage;

@Data
@EqualsAndHashCode(callSuper = true)
public final class FillLauncherUserDataPackage extends CorePackage {

    private List<UUID> uuidList;
    private List<String> usernameList;

    /**
     * Returns a fixed class name under a different package.
     */
    @Override
    public String getOldClassName() {
        return "pw.lach.oblavan.core.account.packages.FillLauncherUserDataPackage";
    }

}
