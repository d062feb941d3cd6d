// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier.context;

import java.util.Map;

/**
 * What a running command sees: its source and the argument values parsed by name.
 */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(final S source, final Map<String, Object> arguments) {
        this.source = source;
        this.arguments = arguments;
    }

    public S getSource() {
        return source;
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(final String name) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        return (V) arguments.get(name);
    }

    public <V> V getArgument(final String name, final Class<V> clazz) {
        return clazz.cast(getArgument(name));
    }
}
