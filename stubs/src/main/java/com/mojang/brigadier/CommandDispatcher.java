// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Holds the command tree and runs command lines against it. A line is words split by single
 * spaces, with no leading slash: each word is matched against the children of the node matched
 * before it, literals by their words and arguments by their types. The Command of the last matched
 * node runs.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(final LiteralArgumentBuilder<S> command) {
        final LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public int execute(final String input, final S source) throws CommandSyntaxException {
        return execute(new StringReader(input), source);
    }

    public int execute(final StringReader input, final S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(final ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.exception != null) throw parse.exception;
        final CommandNode<S> node = parse.node;
        final Command<S> command = node.getCommand();
        if (command == null) {
            throw error("Incomplete command, expected: " + node.getChildren().stream()
                    .map(CommandNode::getUsageText)
                    .collect(Collectors.joining(" | ")));
        }
        return command.run(new CommandContext<>(parse.source, parse.arguments));
    }

    /**
     * Matches the line from the reader's cursor. The first error stops parsing and is kept in the
     * result, for execute to throw.
     */
    public ParseResults<S> parse(final StringReader reader, final S source) {
        final Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        try {
            while (true) {
                node = parseChild(node, reader, source, arguments);
                if (!reader.canRead()) break;
                // The space after the word just read.
                reader.skip();
            }
        } catch (final CommandSyntaxException ex) {
            return new ParseResults<>(source, node, arguments, ex);
        }
        return new ParseResults<>(source, node, arguments, null);
    }

    private CommandNode<S> parseChild(final CommandNode<S> node, final StringReader reader, final S source, final Map<String, Object> arguments) throws CommandSyntaxException {
        final int start = reader.getCursor();
        CommandSyntaxException failure = null;
        for (final CommandNode<S> child : node.getChildren()) {
            reader.setCursor(start);
            try {
                if (!child.parse(reader, arguments)) continue;
                if (reader.canRead() && reader.peek() != ' ') {
                    throw error("Expected a space after " + child.getUsageText() + " at '" + reader.getRemaining() + "'");
                }
            } catch (final CommandSyntaxException ex) {
                // A later child may still read the word; if none does, the first error is shown.
                if (failure == null) failure = ex;
                continue;
            }
            for (final Requirement<S> requirement : child.getRequirements()) {
                if (!requirement.test(source)) throw new CommandSyntaxException(requirement.getErrorMessage(source));
            }
            return child;
        }
        reader.setCursor(start);
        if (failure != null) throw failure;
        final String word = reader.readUnquotedString();
        reader.setCursor(start);
        if (node == root) throw error("Unknown command '" + word + "'");
        if (node.getChildren().isEmpty()) throw error("Unexpected input after " + node.getUsageText() + ": '" + reader.getRemaining() + "'");
        throw error("Incorrect argument '" + word + "', expected: " + node.getChildren().stream()
                .map(CommandNode::getUsageText)
                .collect(Collectors.joining(" | ")));
    }

    private static CommandSyntaxException error(final String message) {
        return new CommandSyntaxException(new LiteralMessage(message));
    }
}
