/*
 * Static helpers build colored chat text from Minecraft § codes and the Colors constants.
 * Key-value pairs, percentages, Russian plural forms, rainbow text, progress bars and info-level
 * prefixes come back as plain strings. The bordered methods place a title and content between two
 * BORDER_LINE rows, either as a list of strings or as a BungeeCord component array. join folds a
 * component array into a single component, and the class cannot be instantiated.
 */
package ru.oblavan.core.formatting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import lombok.AllArgsConstructor;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.TextComponent;

import ru.oblavan.core.JavaInternals;

public final class Formatting {

    public static final char ARROW_SYMBOL = '»';
    /**
     * Yellow, then §m strikethrough and §l bold, applied to a row of equals signs so it draws as a
     * horizontal rule.
     */
    public static final String BORDER_LINE = Colors.cYellow + "§m" + "§l" + "================================";

    @Nonnull
    public static String enabledDisabled(@Nonnull String what, boolean on) {
        // The label is trimmed first. The state word is lime when on and purple when off.
        return keyValue(what.trim(), on
                ? Colors.cLime + "включен"
                : Colors.cPurple + "выключен");
    }

    @Nonnull
    public static String enabledDisabled(@Nonnull String what, @Nullable String enabledOrNull) {
        // A non-null string is shown in lime as the enabled state, and null reads as disabled in
        // purple.
        return keyValue(what.trim(), enabledOrNull != null
                ? Colors.cLime + enabledOrNull
                : Colors.cPurple + "выключен");
    }

    @Nonnull
    public static String keyValue(@Nullable String key, @Nullable String value) {
        // At least one argument must be non-null, because the one that remains is trimmed and both
        // null throws NullPointerException. Each present part is trimmed and shown in white, and a
        // gray » joins them when both are given.
        return key == null
                ? Colors.cWhite + value.trim()
                : value == null
                ? Colors.cWhite + key.trim()
                : Colors.cWhite + key.trim() + Colors.cGray + " » " + Colors.cWhite + value.trim();
    }

    @Nonnull
    public static String valueKey(@Nullable String key, @Nullable String value) {
        // Same rules as keyValue, but the separator is «.
        return key == null
                ? Colors.cWhite + value.trim()
                : value == null
                ? Colors.cWhite + key.trim()
                : Colors.cWhite + key.trim() + Colors.cGray + " « " + Colors.cWhite + value.trim();
    }

    @Nonnull
    public static String ofTotalPercent(int count, int total) {
        // A zero total is replaced by count, so (5, 0) shows 5/5 at 100%. For (0, 0), 0f/0 is NaN,
        // which casts to 0%.
        if (total == 0) total = count;
        // Example: 46 of 50 gives 4600/50.0 = 92, which is above 90 but not above 95, so the color
        // is orange.
        int percent = (int) ((float) (count * 100) / total);
        String color = percent > 95 ? Colors.cRed : percent > 90 ? Colors.cOrange : percent > 50 ? Colors.cYellow : Colors.cGreen;
        return Colors.cGray + '(' + color + count + Colors.cGray + '/' + Colors.cRed + total + Colors.cGray + ", " + color + percent + "%" + Colors.cGray + ')';
    }

    @Nonnull
    public static String pluralFormRu(int count, @Nonnull String form1, @Nonnull String form2, @Nonnull String form5) {
        // Only the last two digits matter. 11 to 14 take form5, a last digit of 2 to 4 takes
        // form2, 1 takes form1, and everything else takes form5. Examples: 21 gives form1, 112
        // becomes 12 and gives form5, and 34 gives form2.
        count %= 100;
        int count1 = count % 10;
        return count > 10 && count < 20 ? form5 : count1 > 1 && count1 < 5 ? form2 : count1 == 1 ? form1 : form5;
    }

    @Nonnull
    public static String rainbowString(@Nonnull String string, float saturation, float lightness) {
        int length = string.length();
        StringBuilder stringBuilder = new StringBuilder(length * 2);
        // The index is a float so that i / length is a real fraction. For four characters,
        // Colors.customHSL receives 0, 0.25, 0.5 and 0.75 as its first argument.
        float i = 0;
        for (char c : JavaInternals.getChars(string)) {
            stringBuilder
                    .append(Colors.customHSL(i / length, saturation, lightness))
                    .append(c);
            ++i;
        }
        return stringBuilder.toString();
    }

    @Nonnull
    public static String rainbowString(@Nonnull String string) {
        // Uses full saturation and half lightness.
        return rainbowString(string, 1.0F, 0.5F);
    }

    @Nonnull
    public static String countPluralRu(int count, @Nonnull String form1, @Nonnull String form2, @Nonnull String form5) {
        return count + " " + pluralFormRu(count, form1, form2, form5);
    }

    @Nonnull
    public static List<String> bordered(@Nonnull String title, @Nonnull Collection<String> strings) {
        List<String> result = new ArrayList<>(strings.size() + 4);
        // Rows in order are border, orange title, blank line, the given strings unchanged, blank
        // line, border.
        result.add(BORDER_LINE);
        result.add(Colors.cOrange + title);
        result.add("");
        result.addAll(strings);
        result.add("");
        result.add(BORDER_LINE);
        return result;
    }

    @Nonnull
    public static BaseComponent[] borderedComponent(@Nonnull String title, @Nonnull List<BaseComponent[]> components) {
        // The title is indented by one space and followed by an empty line. Each entry is followed
        // by a newline, and the extra newline before the closing border leaves one blank line.
        final ComponentBuilder builder = new ComponentBuilder(BORDER_LINE)
                .append("\n " + Colors.cOrange + title + "\n\n");
        for (int i = 0, size = components.size(); i < size; i++) {
            builder.append(components.get(i)).append(new TextComponent("\n"));
        }
        return builder
                .append("\n").append(BORDER_LINE)
                .create();
    }

    @Nonnull
    public static BaseComponent[] borderedComponent(@Nonnull String title, @Nonnull Stream<BaseComponent[]> components) {
        final ComponentBuilder builder = new ComponentBuilder(BORDER_LINE)
                .append("\n " + Colors.cOrange + title + "\n\n");
        // forEach is a terminal operation, so the stream is used up and cannot be passed in again.
        components.forEach(component -> builder.append(component).append(new TextComponent("\n")));
        return builder
                .append("\n").append(BORDER_LINE)
                .create();
    }

    /**
     * The same layout as borderedComponent, except that each entry is a single component rather
     * than an array.
     */
    @Nonnull
    public static BaseComponent[] borderedComponentA(@Nonnull String title, @Nonnull List<BaseComponent> components) {
        final ComponentBuilder builder = new ComponentBuilder(BORDER_LINE)
                .append("\n " + Colors.cOrange + title + "\n\n");

        for (int i = 0, size = components.size(); i < size; i++) {
            builder.append(components.get(i)).append(new TextComponent("\n"));
        }
        return builder
                .append("\n").append(BORDER_LINE)
                .create();
    }

    @Nonnull
    public static BaseComponent[] borderedComponentA(@Nonnull String title, @Nonnull Stream<BaseComponent> components) {
        final ComponentBuilder builder = new ComponentBuilder(BORDER_LINE)
                .append("\n " + Colors.cOrange + title + "\n\n");
        components.forEach(component -> builder.append(component).append(new TextComponent("\n")));
        return builder
                .append("\n").append(BORDER_LINE)
                .create();
    }

    @Nonnull
    public static String info(@Nonnull InfoLevel infoLevel, @Nonnull String string) {
        // The level color tints only the "i" marker, because §r resets formatting before the text.
        return infoLevel.color + "i " + "§r" + string;
    }

    @Nonnull
    public static String fine(@Nonnull String string) {
        return info(InfoLevel.FINE, string);
    }

    @Nonnull
    public static String warn(@Nonnull String string) {
        return info(InfoLevel.WARN, string);
    }

    @Nonnull
    public static String error(@Nonnull String string) {
        return info(InfoLevel.ERROR, string);
    }

    @Nonnull
    public static String error(@Nonnull Throwable t) {
        return error(throwable(t));
    }

    @Nonnull
    public static String throwable(@Nonnull Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        // The format is SimpleName : message @ class:line, taken from the top stack frame. An
        // empty trace drops the location part, and a null message prints as null.
        return t.getClass().getSimpleName() + " : " + t.getMessage() + (trace.length > 0
                ? " @ " + t.getStackTrace()[0].getClassName() + ":" + t.getStackTrace()[0].getLineNumber()
                : "");
    }

    @Nonnull
    public static String getCubesProgressString(int total, int max, int totalCubes) {
        return getCharProgressString('▪', total, max, totalCubes);
    }

    @Nonnull
    public static String getCharProgressString(char c, int total, int max, int totalChars) {
        // The filled count uses integer division, and a max of zero throws ArithmeticException.
        // Example: total 3, max 10 and totalChars 8 give 24/10 = 2 aqua characters, then 6 silver
        // ones. If the count reaches totalChars, silver never starts.
        int cubesFill = total * totalChars / max;

        StringBuilder stringBuilder = new StringBuilder(Colors.cAqua);
        for (int i = 0; i < totalChars; i++) {
            if (i == cubesFill) {
                stringBuilder.append(Colors.cSilver);
            }
            stringBuilder.append(c);
        }

        return stringBuilder.toString();
    }

    @Nullable
    public static BaseComponent join(@Nullable BaseComponent[] components) {
        // Null gives null, an empty array gives a new empty TextComponent, and one element is
        // returned as it is. Otherwise the remaining components are added as extras of the first
        // element, which changes that object in the caller's array.
        if (components == null) return null;
        final int len = components.length;
        if (len == 0) return new TextComponent("");
        if (len == 1) return components[0];
        BaseComponent root = components[0];
        for (int i = 1; i < len; ) root.addExtra(components[i++]);
        return root;
    }

    @AllArgsConstructor
    public enum InfoLevel {

        FINE(Colors.cLime),
        WARN(Colors.cOrange),
        ERROR(Colors.cPink);

        /**
         * info puts this color in front of the "i" marker.
         */
        private final String color;

    }

    private Formatting() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
