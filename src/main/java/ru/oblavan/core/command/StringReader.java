/*
 * Parses a command line one argument at a time: the caller reads a value with a typed reader,
 * skips the separating space with skip(1), and repeats until isEmpty. All readers share one cursor
 * into the string and move it past whatever they consume. The numeric and boolean readers each
 * take one unquoted word and turn a failed parse into a CommandParseException, as checkLength does
 * for text that is too long.
 */
package ru.oblavan.core.command;

/**
 * Cursor over a command line. Every reader stops at the next space and throws
 * CommandParseException on bad input; it does not skip the space, the caller does.
 */
public final class StringReader {

    private final String string;
    /**
     * Index of the next unread character, starting at 0; only the readers, skip and setCursor move
     * it.
     */
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public boolean canRead(int length) {
        // True when length more characters remain, e.g. for "ab" with cursor 1 it is true for 1
        // and false for 2.
        return cursor + length <= string.length();
    }

    public void skip(int length) {
        cursor += length;
    }

    public String getRemaining() {
        return string.substring(cursor);
    }

    /**
     * @return <code>true</code> if nothing is left to read
     */
    public boolean isEmpty() {
        return !canRead(1);
    }

    public int getLength() {
        return string.length();
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    /**
     * Reads up to the next space or the end; gives "" at a space or at the end.
     */
    public String readUnquotedString(short maxLength) {
        int start = cursor;
        while (cursor < string.length() && string.charAt(cursor) != ' ') cursor++;
        // checkLength runs after the cursor has moved, so a word that is too long is consumed even
        // though it throws.
        return checkLength(string.substring(start, cursor), maxLength);
    }

    /**
     * Reads the text between double quotes, spaces included; a word without quotes is read as by
     * readUnquotedString.
     */
    public String readQuotedString(short maxLength) {
        if (!canRead(1) || string.charAt(cursor) != '"') return readUnquotedString(maxLength);
        // The closing quote is searched for after the opening one, e.g. for "a b" c at cursor 0 it
        // is found at index 4, giving a b and leaving the cursor on the space at 5.
        int end = string.indexOf('"', cursor + 1);
        if (end == -1) throw new CommandParseException("Не хватает закрывающей кавычки");
        String read = string.substring(cursor + 1, end);
        cursor = end + 1;
        return checkLength(read, maxLength);
    }

    public boolean readBoolean() {
        // An empty word, read at a space or at the end, matches neither literal and throws.
        String read = readUnquotedString(Short.MAX_VALUE);
        if (read.equalsIgnoreCase("true")) return true;
        if (read.equalsIgnoreCase("false")) return false;
        throw new CommandParseException("Ожидалось true или false, а не: " + read);
    }

    public byte readByte(int radix) {
        String read = readUnquotedString(Short.MAX_VALUE);
        try {
            // The radix picks the base, so readByte(16) on ff throws, because 255 is above the
            // byte range.
            return Byte.parseByte(read, radix);
        } catch (NumberFormatException ex) {
            throw badNumber(read);
        }
    }

    public short readShort(int radix) {
        String read = readUnquotedString(Short.MAX_VALUE);
        try {
            return Short.parseShort(read, radix);
        } catch (NumberFormatException ex) {
            throw badNumber(read);
        }
    }

    public int readInt(int radix) {
        String read = readUnquotedString(Short.MAX_VALUE);
        try {
            return Integer.parseInt(read, radix);
        } catch (NumberFormatException ex) {
            throw badNumber(read);
        }
    }

    public long readLong(int radix) {
        String read = readUnquotedString(Short.MAX_VALUE);
        try {
            return Long.parseLong(read, radix);
        } catch (NumberFormatException ex) {
            throw badNumber(read);
        }
    }

    public float readFloat() {
        String read = readUnquotedString(Short.MAX_VALUE);
        try {
            // Float.parseFloat also accepts forms such as NaN, Infinity and 1e3, so these pass as
            // numbers.
            return Float.parseFloat(read);
        } catch (NumberFormatException ex) {
            throw badNumber(read);
        }
    }

    public double readDouble() {
        String read = readUnquotedString(Short.MAX_VALUE);
        try {
            return Double.parseDouble(read);
        } catch (NumberFormatException ex) {
            throw badNumber(read);
        }
    }

    private static String checkLength(String read, short maxLength) {
        // Length is counted in chars of the text read, with the quotes excluded.
        if (read.length() > maxLength)
            throw new CommandParseException("Слишком длинный аргумент: " + read.length() + " > " + maxLength);
        return read;
    }

    private static CommandParseException badNumber(String read) {
        return new CommandParseException("Число указано неверно: " + read);
    }
}
