/*
 * Passes when the source's group of the configured type lies between min and max, as judged by
 * IGroup.isInRangeOf.
 */
package ru.oblavan.core.command.requirements;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import ru.oblavan.core.command.Requirement;
import ru.oblavan.core.permissions.GroupType;
import ru.oblavan.core.permissions.IGroup;
import ru.oblavan.core.permissions.IPermissionService;

@RequiredArgsConstructor
public final class RequirementGroupInRange implements Requirement {

    private final GroupType type;
    private final IGroup min, max;

    @Override
    @SneakyThrows
    public boolean test(UUID source) {
        // Waits up to two seconds for the group lookup; a timeout or failure is rethrown unchecked
        // through @SneakyThrows instead of counting as a failed check.
        IGroup group = IPermissionService.get().getPlayerGroup(source, type).get(2, TimeUnit.SECONDS);
        return group.isInRangeOf(min, max);
    }

    @Override
    public String getErrorMessage() {
        return "Твоя группа не подходит для использования этой команды!";
    }
}
