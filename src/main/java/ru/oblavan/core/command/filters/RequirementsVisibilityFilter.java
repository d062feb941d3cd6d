/*
 * Shows a command only to sources that pass all of the given requirements.
 */
package ru.oblavan.core.command.filters;

import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import ru.oblavan.core.command.Requirement;
import ru.oblavan.core.command.VisibilityFilter;

/**
 * Used for displaying commands for certain players in [Tab]
 */
@RequiredArgsConstructor
public final class RequirementsVisibilityFilter implements VisibilityFilter {
    private final List<Requirement> requirements;

    @Override
    public boolean canSee(UUID source) {
        // An empty list is visible to everyone; otherwise allMatch stops at the first failing
        // requirement.
        return requirements.isEmpty() || requirements.stream().allMatch(requirement -> requirement.test(source));
    }
}
