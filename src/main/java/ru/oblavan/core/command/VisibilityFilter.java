package ru.oblavan.core.command;

import java.util.UUID;

/**
 * Used for showing {@link Command} in {@link Command#help(UUID)} and in tab completions for certain players
 */
@FunctionalInterface
public interface VisibilityFilter {

    /**
     * Affects visibility only; execution is still gated by the command's requirements.
     */
    boolean canSee(UUID source);

}
