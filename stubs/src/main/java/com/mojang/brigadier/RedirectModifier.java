// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

/**
 * Turns the source of a redirected node into the sources the redirect target runs with. The
 * dispatcher here keeps it on the node only: no caller sets a redirect.
 */
@FunctionalInterface
public interface RedirectModifier<S> {
    Collection<S> apply(CommandContext<S> context) throws CommandSyntaxException;
}
