// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier.suggestion;

import java.util.List;

/**
 * The completions offered for one argument.
 */
public class Suggestions {
    private final List<String> list;

    public Suggestions(final List<String> list) {
        this.list = list;
    }

    public List<String> getList() {
        return list;
    }
}
