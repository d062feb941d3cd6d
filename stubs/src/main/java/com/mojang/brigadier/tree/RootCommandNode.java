// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

import java.util.Collections;
import java.util.Map;

/**
 * The dispatcher's root: its children are the registered commands. It reads nothing itself.
 */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, Collections.emptyList(), null, null, false);
    }

    @Override
    public boolean parse(final StringReader reader, final Map<String, Object> arguments) {
        return false;
    }

    @Override
    public String getUsageText() {
        return "";
    }
}
