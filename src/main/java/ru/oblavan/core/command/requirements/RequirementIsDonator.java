/*
 * Singleton requirement that passes for sources whose donate group is not the default one.
 */
package ru.oblavan.core.command.requirements;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import ru.oblavan.core.command.Requirement;
import ru.oblavan.core.permissions.IGroup;
import ru.oblavan.core.permissions.IPermissionService;

public final class RequirementIsDonator implements Requirement {

    public static final RequirementIsDonator INSTANCE = new RequirementIsDonator();

    @SneakyThrows
    @Override
    public boolean test(UUID source) {
        // Waits at most two seconds for the lookup; exceptions from get escape unchecked through
        // @SneakyThrows.
        IGroup group = IPermissionService.get().getDonateGroup(source).get(2, TimeUnit.SECONDS);
        return !group.isDefault();
    }

    @Override
    public String getErrorMessage() {
        return "Ты не являешься донатером!";
    }

    private RequirementIsDonator() {
    }
}
