// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier;

/**
 * A message that is a fixed string.
 */
public class LiteralMessage implements Message {
    private final String string;

    public LiteralMessage(final String string) {
        this.string = string;
    }

    @Override
    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }
}
