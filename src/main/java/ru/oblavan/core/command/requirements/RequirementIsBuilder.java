/*
 * Singleton requirement that passes for sources whose staff group lies between BUILDER and
 * CUR_BUILDER.
 */
package ru.oblavan.core.command.requirements;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import ru.oblavan.core.command.Requirement;
import ru.oblavan.core.permissions.IGroup;
import ru.oblavan.core.permissions.IPermissionService;
import ru.oblavan.core.permissions.StaffGroups;

public final class RequirementIsBuilder implements Requirement {

    public static final RequirementIsBuilder INSTANCE = new RequirementIsBuilder();

    @SneakyThrows
    @Override
    public boolean test(UUID source) {
        // Blocks up to two seconds on the asynchronous lookup; timeouts and failures propagate as
        // unchecked exceptions through @SneakyThrows.
        IGroup group = IPermissionService.get().getStaffGroup(source).get(2, TimeUnit.SECONDS);
        return group.isInRangeOf(StaffGroups.BUILDER, StaffGroups.CUR_BUILDER);
    }

    @Override
    public String getErrorMessage() {
        return "Ты не являешься билдером!";
    }

    private RequirementIsBuilder() {

    }
}
