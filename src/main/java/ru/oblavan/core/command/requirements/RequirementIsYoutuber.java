/*
 * Singleton requirement that passes only when the source's staff group is exactly YOUTUBE.
 */
package ru.oblavan.core.command.requirements;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.SneakyThrows;
import ru.oblavan.core.command.Requirement;
import ru.oblavan.core.permissions.IPermissionService;
import ru.oblavan.core.permissions.StaffGroups;

public final class RequirementIsYoutuber implements Requirement {

    public static final RequirementIsYoutuber INSTANCE = new RequirementIsYoutuber();

    @SneakyThrows
    @Override
    public boolean test(UUID source) {
        // Compares by reference, so the lookup must return the StaffGroups.YOUTUBE instance
        // itself; the wait is capped at two seconds.
        return IPermissionService.get().getStaffGroup(source).get(2, TimeUnit.SECONDS) == StaffGroups.YOUTUBE;
    }

    @Override
    public String getErrorMessage() {
        return "Ты не являешься ютубером!";
    }

    private RequirementIsYoutuber() {}
}
