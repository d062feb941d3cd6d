/*
 * Lists delimiter pairs placed around chat components: gray square brackets, gray round brackets,
 * or nothing. wrap builds the surrounded component array from them.
 */
package ru.oblavan.core.text;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;

import ru.oblavan.core.formatting.Colors;

public enum TextFormat {

    SBRACKETS(
            Colors.cGray + '[',
            Colors.cGray + ']'
    ),
    RBRACKETS(
            Colors.cGray + '(',
            Colors.cGray + ')'
    ),
    NONE(
            "",
            ""
    );

    private final String before, after;

    /**
     * Builds a new array from the before text, all of what, then the after text; with SBRACKETS an
     * input hello comes out as a gray [, hello, then a gray ].
     */
    public BaseComponent[] wrap(BaseComponent[] what) {
        return new ComponentBuilder(before)
                .append(what)
                .append(after)
                .create();
    }

    TextFormat(String before, String after) {
        this.before = before;
        this.after = after;
    }

    public String getBefore() {
        return before;
    }

    public String getAfter() {
        return after;
    }

}
