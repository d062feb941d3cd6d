// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.Requirement;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.Visibility;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * A fixed word, matched by any of its literals.
 */
public class LiteralCommandNode<S> extends CommandNode<S> {
    private final List<String> literals;
    // Kept as given; nothing reads them.
    private final String description;
    private final Visibility<S> visibility;

    public LiteralCommandNode(final List<String> literals, final Command<S> command, final Collection<Requirement<S>> requirements, final CommandNode<S> redirect, final RedirectModifier<S> modifier, final boolean fork, final String description, final Visibility<S> visibility) {
        super(command, requirements, redirect, modifier, fork);
        this.literals = literals;
        this.description = description;
        this.visibility = visibility;
    }

    /**
     * Reads the word at the cursor and tells whether it is one of the literals, in the same case.
     */
    public boolean isValidInput(final StringReader reader) {
        final String word = reader.readUnquotedString();
        for (final String literal : literals) {
            if (literal.equals(word)) return true;
        }
        return false;
    }

    @Override
    public boolean parse(final StringReader reader, final Map<String, Object> arguments) {
        return isValidInput(reader);
    }

    @Override
    public String getUsageText() {
        return literals.get(0);
    }
}
