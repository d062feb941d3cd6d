/*
 * Combines requirements so that all must pass; testing stops at the first failure, in iteration
 * order, and an empty collection passes.
 */
package ru.oblavan.core.command.requirements;

import java.util.UUID;

import lombok.RequiredArgsConstructor;
import ru.oblavan.core.command.Requirement;
import ru.oblavan.core.formatting.Formatting;

@RequiredArgsConstructor
public final class RequirementAnd implements Requirement {

    private final Iterable<Requirement> predicates;

    @Override
    public boolean test(UUID source) {
        for (Requirement predicate : predicates) {
            if (!predicate.test(source)) return false;
        }
        return true;
    }

    @Override
    public String getErrorMessage() {
        // The failure message lists every part's message, each on its own indented line, since
        // which part failed is not recorded.
        StringBuilder builder = new StringBuilder(Formatting.error("Произошла одна из ошибок: "));
        for (Requirement req : predicates) {
            builder.append("\n ").append(req.getErrorMessage());
        }
        return builder.toString();
    }
}
