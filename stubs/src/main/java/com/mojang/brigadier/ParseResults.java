// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

/**
 * What CommandDispatcher.parse found: the last node matched, the argument values read on the way
 * and the error that stopped parsing, if any. CommandDispatcher.execute(ParseResults) runs it.
 */
public final class ParseResults<S> {
    final S source;
    final CommandNode<S> node;
    final Map<String, Object> arguments;
    final CommandSyntaxException exception;

    ParseResults(final S source, final CommandNode<S> node, final Map<String, Object> arguments, final CommandSyntaxException exception) {
        this.source = source;
        this.node = node;
        this.arguments = arguments;
        this.exception = exception;
    }
}
