/*
 * Combines requirements so that any one passing is enough; testing stops at the first success and
 * fails when the collection is empty.
 */
package ru.oblavan.core.command.requirements;

import java.util.UUID;

import lombok.RequiredArgsConstructor;
import ru.oblavan.core.command.Requirement;
import ru.oblavan.core.formatting.Formatting;

@RequiredArgsConstructor
public final class RequirementOr implements Requirement {

    private final Iterable<Requirement> predicates;

    @Override
    public boolean test(UUID source) {
        for (Requirement predicate : predicates) {
            if (predicate.test(source)) return true;
        }
        return false;
    }

    @Override
    public String getErrorMessage() {
        // Each part's message goes on its own indented line after the error-formatted header.
        StringBuilder builder = new StringBuilder(Formatting.error("Произошла одна из ошибок: "));
        for (Requirement req : predicates) {
            builder.append("\n ").append(req.getErrorMessage());
        }
        return builder.toString();
    }

}
