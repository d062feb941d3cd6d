/*
 * Lets a command run only for a source that the permission service grants the stored permission;
 * otherwise the error message names that permission.
 */
package ru.oblavan.core.command.requirements;

import java.util.UUID;

import lombok.RequiredArgsConstructor;
import ru.oblavan.core.command.Requirement;
import ru.oblavan.core.permissions.IPermissionService;

/**
 * Requirement for check permissions
 */
@RequiredArgsConstructor
public final class RequirementHasPermission implements Requirement {

    private final String permission;

    @Override
    public boolean test(UUID source) {
        // The service is looked up again on each test, not cached.
        return IPermissionService.get().hasPermission(source, permission);
    }

    @Override
    public String getErrorMessage() {
        return String.format("У тебя нет права %s", permission);
    }
}
