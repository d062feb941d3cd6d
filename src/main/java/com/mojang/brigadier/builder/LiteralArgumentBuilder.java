package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.Arrays;
import java.util.List;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final List<String> literals;

    protected LiteralArgumentBuilder(final List<String> literals) {
        super();
        // The list is stored as given, not copied.
        this.literals = literals;
    }

    /**
     * Creates a new literal argument builder.
     *
     * @param names all possible literal aliases that will cause this node to be used.
     * @param <S> the type of the command's source
     * @return a new literal argument builder
     */
    public static <S> LiteralArgumentBuilder<S> literal(final List<String> names) {
        return new LiteralArgumentBuilder<>(names);
    }

    /**
     * Creates a new literal argument builder.
     *
     * @param names all possible literal aliases that will cause this node to be used.
     * @param <S> the type of the command's source
     * @return a new literal argument builder
     */
    public static <S> LiteralArgumentBuilder<S> literal(final String... names) {
        // Arrays.asList returns a fixed-size view of the varargs array.
        return new LiteralArgumentBuilder<>(Arrays.asList(names));
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    /**
     * Gets the literal for this node.
     *
     * @return the literal for this node
     */
    public String getLiteral() {
        // The first alias is the primary literal. An empty list throws IndexOutOfBoundsException.
        return this.literals.get(0);
    }

    @Override
    public LiteralCommandNode<S> build() {
        // The node receives every alias, not just the primary one.
        final LiteralCommandNode<S> result = new LiteralCommandNode<>(this.getLiterals(), this.getCommand(), this.getRequirements(), this.getRedirect(), this.getRedirectModifier(), this.isFork(), this.getDescription(), this.getVisibility());

        // Children are attached after construction, in the order getArguments() returns them.
        for (final CommandNode<S> argument : this.getArguments()) {
            result.addChild(argument);
        }

        return result;
    }

    public List<String> getLiterals() {
        return literals;
    }
}
