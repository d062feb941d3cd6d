// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.Requirement;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.Map;

/**
 * A named value, read by its ArgumentType.
 */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(final String name, final ArgumentType<T> type, final Command<S> command, final Collection<Requirement<S>> requirements, final CommandNode<S> redirect, final RedirectModifier<S> modifier, final boolean fork) {
        super(command, requirements, redirect, modifier, fork);
        this.name = name;
        this.type = type;
    }

    @Override
    public boolean parse(final StringReader reader, final Map<String, Object> arguments) throws CommandSyntaxException {
        // Only the parsed value is stored, while brigadier also records the argument's text range
        // in a ParsedArgument.
        arguments.put(name, type.parse(reader));
        return true;
    }

    @Override
    public String getUsageText() {
        return "<" + name + ">";
    }
}
