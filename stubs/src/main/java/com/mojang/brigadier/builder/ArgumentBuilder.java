// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.Requirement;
import com.mojang.brigadier.Visibility;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collects a node's command, requirements and children; build() makes the node.
 */
public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<CommandNode<S>> arguments = new ArrayList<>();
    private final List<Requirement<S>> requirements = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    public abstract CommandNode<S> build();

    /**
     * Adds a child, built now, so later changes to the given builder do not reach it.
     */
    public T then(final ArgumentBuilder<S, ?> argument) {
        arguments.add(argument.build());
        return getThis();
    }

    public T executes(final Command<S> command) {
        this.command = command;
        return getThis();
    }

    /**
     * Every requirement added must pass for the node to run.
     */
    public T requires(final Requirement<S> requirement) {
        requirements.add(requirement);
        return getThis();
    }

    public Collection<CommandNode<S>> getArguments() {
        return arguments;
    }

    public Command<S> getCommand() {
        return command;
    }

    public Collection<Requirement<S>> getRequirements() {
        return requirements;
    }

    // No caller sets a redirect, a fork, a description or a visibility: these give the defaults.
    public CommandNode<S> getRedirect() {
        return null;
    }

    public RedirectModifier<S> getRedirectModifier() {
        return null;
    }

    public boolean isFork() {
        return false;
    }

    public String getDescription() {
        return null;
    }

    public Visibility<S> getVisibility() {
        return Visibility.alwaysTrue();
    }
}
