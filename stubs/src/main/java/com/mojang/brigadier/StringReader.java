// Stand-in for the brigadier library, written from its callers in this project.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * A cursor over one command line. A word runs up to the next space or the end.
 */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(final String string) {
        this.string = string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(final int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /**
     * Reads up to the next space or the end; gives "" when the cursor is at a space or the end.
     */
    public String readUnquotedString() {
        final int start = cursor;
        while (canRead() && peek() != ' ') {
            cursor++;
        }
        return string.substring(start, cursor);
    }

    /**
     * Takes the words BoolArgumentType suggests: true/on/вкл and false/off/выкл, in any case.
     */
    public boolean readBoolean() throws CommandSyntaxException {
        final int start = cursor;
        final String word = readUnquotedString();
        switch (word.toLowerCase()) {
            case "true":
            case "on":
            case "вкл":
                return true;
            case "false":
            case "off":
            case "выкл":
                return false;
            default:
                cursor = start;
                throw new CommandSyntaxException(new LiteralMessage(word.isEmpty() ? "Expected a boolean" : "Invalid boolean '" + word + "'"));
        }
    }
}
