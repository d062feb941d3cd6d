// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.Requirement;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * One word of a command line: children are tried in the order they were added.
 */
public abstract class CommandNode<S> {
    private final List<CommandNode<S>> children = new ArrayList<>();
    private final Command<S> command;
    private final Collection<Requirement<S>> requirements;
    // Kept as given; no caller sets a redirect, so the dispatcher does not follow one.
    private final CommandNode<S> redirect;
    private final RedirectModifier<S> modifier;
    private final boolean fork;

    protected CommandNode(final Command<S> command, final Collection<Requirement<S>> requirements, final CommandNode<S> redirect, final RedirectModifier<S> modifier, final boolean fork) {
        this.command = command;
        this.requirements = requirements;
        this.redirect = redirect;
        this.modifier = modifier;
        this.fork = fork;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<Requirement<S>> getRequirements() {
        return requirements;
    }

    public Collection<CommandNode<S>> getChildren() {
        return children;
    }

    public void addChild(final CommandNode<S> node) {
        children.add(node);
    }

    /**
     * Reads this node's word at the cursor. Returns false when the word is not for this node; throws
     * when it is, but its value is bad. An argument's value goes into arguments under its name.
     */
    public abstract boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

    /**
     * How this node is shown in an error: the literal, or the argument's name in angle brackets.
     */
    public abstract String getUsageText();
}
