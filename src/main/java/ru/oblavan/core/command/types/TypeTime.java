/*
 * Parses a duration such as "30m" or "2d" into milliseconds, taking the last character as the unit
 * and the rest as a base-10 count. When forever is enabled, a zero count yields -1 instead.
 */
package ru.oblavan.core.command.types;

import java.util.List;
import java.util.UUID;

import ru.oblavan.core.command.AbstractType;
import ru.oblavan.core.command.CommandParseException;
import ru.oblavan.core.command.StringReader;

public final class TypeTime extends AbstractType<Long> {

    private final boolean forever;

    private TypeTime(boolean forever) {
        this.forever = forever;
    }

    public static TypeTime time(boolean forever) {
        return new TypeTime(forever);
    }

    @Override
    public List<String> getCompletions(UUID sender, String buffer) throws CommandParseException {
        return null;
    }

    @Override
    public Long read(UUID source, StringReader reader) throws CommandParseException {
        String arg = reader.readUnquotedString(Short.MAX_VALUE);
        int mult;
        // Units are case-sensitive except days: "m" is minutes (60 s), while "M" is a 30-day month
        // (2592000 s), and "Y" is 365 days (31536000 s).
        switch (arg.substring(arg.length() - 1)) {
        case "s":
            mult = 1; break;
        case "m":
            mult = 60; break;
        case "h":
            mult = 3600; break;
        case "d": case "D":
            mult = 86400; break;
        case "M":
            mult = 2592000; break;
        case "Y":
            mult = 31536000; break;
        default:
            throw new CommandParseException("Неверный множитель: " + arg.substring(arg.length() - 1) + "!");
        }

        long time;

        try {
            // A count that is not a base-10 long, such as "xm" or "1.5h", becomes a
            // CommandParseException.
            time = Long.parseLong(arg.substring(0, arg.length() - 1), 10);
        } catch (NumberFormatException ignored) {
            throw new CommandParseException("Неверное число!");
        }

        if (forever && time == 0L) return -1L;
        // Example: "5m" gives mult 60 and time 5, so the result is 5 * 60 * 1000 = 300000 ms.
        return time * mult * 1000L;
    }
}
