/*
 * Stateless helpers that build colored chat strings from Colors codes and BungeeCord component
 * blocks. Several helpers build on others: enabledDisabled feeds keyValue, countPluralRu wraps
 * pluralFormRu, and fine, warn and error go through info. Every bordered method frames its content
 * between two copies of BORDER_LINE under an orange title.
 */
package ru.oblavan.core.formatting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import lombok.AllArgsConstructor;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.TextComponent;

import ru.oblavan.core.JavaInternals;

public final class Formatting {
    public static final char ARROW_SYMBOL = '»';

    /**
     * Yellow, bold, strikethrough run of 32 equals signs that forms the top and bottom edge of
     * every bordered block.
     */
    public static final String BORDER_LINE = new StringBuilder().append(Colors.cYellow).append("§m").append("§l").append("================================").toString();

    private Formatting() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * True shows lime enabled text and false shows purple disabled text; what is trimmed, so it
     * must not be null.
     */
    public static String enabledDisabled(String what, boolean on) {
        return keyValue(what.trim(), on ? Colors.cLime + "включен" : Colors.cPurple + "выключен");
    }

    /**
     * Any non-null string replaces the enabled word and is shown in lime; only null gives the
     * purple disabled word.
     */
    public static String enabledDisabled(String what, String enabledOrNull) {
        return keyValue(what.trim(), enabledOrNull != null ? Colors.cLime + enabledOrNull : Colors.cPurple + "выключен");
    }

    /**
     * A null key gives just the value, and a null value gives just the key; otherwise the result
     * is key, gray arrow, value, each trimmed. With both null it throws. valueKey mirrors this
     * with «.
     */
    public static String keyValue(String key, String value) {
        return key == null ? Colors.cWhite + value.trim() : value == null ? Colors.cWhite + key.trim() : Colors.cWhite + key.trim() + Colors.cGray + " » " + Colors.cWhite + value.trim();
    }

    public static String valueKey(String key, String value) {
        return key == null ? Colors.cWhite + value.trim() : value == null ? Colors.cWhite + key.trim() : Colors.cWhite + key.trim() + Colors.cGray + " « " + Colors.cWhite + value.trim();
    }

    public static String ofTotalPercent(int count, int total) {
        // A zero total becomes count, so 7 of 0 reads 7/7 at 100%; 0 of 0 divides 0f by 0 into
        // NaN, which casts to 0%.
        if (total == 0) total = count;
        // count * 100 is int arithmetic before the float cast, so count must stay under about 21
        // million; 46 of 50 gives 4600/50 = 92, shown in orange.
        int percent = (int) ((float) (count * 100) / total);
        String color = (percent > 95 ? Colors.cRed : (percent > 90 ? Colors.cOrange : (percent > 50 ? Colors.cYellow : Colors.cGreen)));
        return Colors.cGray + "(" + color + count + Colors.cGray + "/" + Colors.cRed + total + Colors.cGray + ", " + color + percent + "%" + Colors.cGray + ")";
    }

    /**
     * 1 and 21 give form1; 2 to 4 and 22 give form2; 0, 5 and 11 to 19 give form5, and so do all
     * negative counts.
     */
    public static String pluralFormRu(int count, String form1, String form2, String form5) {
        count %= 100;
        int count1 = count % 10;
        return ((count > 10 && count < 20)) ? form5 : ((count1 > 1 && count1 < 5) ? form2 : ((count1 == 1) ? form1 : form5));
    }

    /**
     * Each character's hue is its index over the length, so four characters get hues 0, 0.25, 0.5
     * and 0.75; an empty string returns empty.
     */
    public static String rainbowString(String string, float ss, float sl) {
        int s = string.length();
        StringBuilder stringBuilder = new StringBuilder(s * 2);
        float i = 0;
        for (char c : JavaInternals.getChars(string)) {
            stringBuilder.append(Colors.customHSL(i / s, ss, sl)).append(c);
            i++;
        }
        return stringBuilder.toString();
    }

    public static String rainbowString(String string) {
        return rainbowString(string, 1f, 0.5f);
    }

    public static String countPluralRu(int count, String form1, String form2, String form5) {
        return count + " " + pluralFormRu(count, form1, form2, form5);
    }

    /**
     * Returns a new list: border, orange title, blank, the strings in iteration order, blank,
     * border.
     */
    public static List<String> bordered(String title, Collection<String> strings) {
        List<String> result = new ArrayList<>(strings.size() + 4);
        result.add(BORDER_LINE);
        result.add(Colors.cOrange + title);
        result.add("");
        result.addAll(strings);
        result.add("");
        result.add(BORDER_LINE);
        return result;
    }

    /**
     * Each element is followed by a newline, and one more blank line precedes the closing border,
     * so an empty list still gets the full frame.
     */
    public static BaseComponent[] borderedComponent(String title, List<BaseComponent[]> components) {
        ComponentBuilder builder = new ComponentBuilder(BORDER_LINE).append("\n " + Colors.cOrange + title + "\n\n");
        for (int i = 0, size = components.size(); i < size; i++) {
            builder.append(components.get(i)).append(new TextComponent("\n"));
        }
        return builder.append("\n").append(BORDER_LINE).create();
    }

    /**
     * Consumes the stream with forEach, so the stream cannot be reused afterwards.
     */
    public static BaseComponent[] borderedComponent(String title, Stream<BaseComponent[]> components) {
        ComponentBuilder builder = new ComponentBuilder(BORDER_LINE).append("\n " + Colors.cOrange + title + "\n\n");
        components.forEach(component -> builder.append(component).append(new TextComponent("\n")));
        return builder.append("\n").append(BORDER_LINE).create();
    }

    public static BaseComponent[] borderedComponentA(String title, List<BaseComponent> components) {
        ComponentBuilder builder = new ComponentBuilder(BORDER_LINE).append("\n " + Colors.cOrange + title + "\n\n");
        for (int i = 0, size = components.size(); i < size; i++) {
            builder.append(components.get(i)).append(new TextComponent("\n"));
        }
        return builder.append("\n").append(BORDER_LINE).create();
    }

    public static BaseComponent[] borderedComponentA(String title, Stream<BaseComponent> components) {
        ComponentBuilder builder = new ComponentBuilder(BORDER_LINE).append("\n " + Colors.cOrange + title + "\n\n");
        components.forEach(component -> builder.append(component).append(new TextComponent("\n")));
        return builder.append("\n").append(BORDER_LINE).create();
    }

    /**
     * Adds a gray [i] whose letter takes the level color; §r stops the gray from carrying into the
     * message.
     */
    public static String info(InfoLevel infoLevel, String string) {
        return Colors.cGray + "[" + infoLevel.color + "i" + Colors.cGray + "] " + "§r" + string;
    }

    public static String fine(String string) {
        return info(InfoLevel.FINE, string);
    }

    public static String warn(String string) {
        return info(InfoLevel.WARN, string);
    }

    public static String error(String string) {
        return info(InfoLevel.ERROR, string);
    }

    /**
     * A missing message prints as null; the top frame's class and line appear only when the trace
     * has at least one frame.
     */
    public static String throwable(Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        return t.getClass().getSimpleName() + " : " + t.getMessage()
                + (trace.length > 0 ? " @ " + t.getStackTrace()[0].getClassName() + ":" + t.getStackTrace()[0].getLineNumber() : "");
    }

    public static String getCubesProgressString(int total, int max, int totalCubes) {
        return getCharProgressString('▪', total, max, totalCubes);
    }

    /**
     * cubesFill floors total*totalChars/max: 3 of 10 over 8 chars gives 2 aqua and 6 silver. When
     * total is at least max, all chars stay aqua; a max of 0 throws ArithmeticException.
     */
    public static String getCharProgressString(char c, int total, int max, int totalChars) {
        int cubesFill = (total * totalChars) / max;
        StringBuilder stringBuilder = new StringBuilder(Colors.cAqua);
        for (int i = 0; i < totalChars; i++) {
            if (i == cubesFill) {
                stringBuilder.append(Colors.cSilver);
            }
            stringBuilder.append(c);
        }
        return stringBuilder.toString();
    }

    /**
     * With more than one element, the first element gets the rest added as extras and is returned,
     * so joining the same array twice adds them again.
     */
    public static BaseComponent join(BaseComponent[] components) {
        if (components == null) return null;

        int len = components.length;
        if (len == 0) return new TextComponent("");
        if (len == 1) return components[0];

        BaseComponent root = components[0];
        int i = 1;
        while (i < len) {
            root.addExtra(components[i++]);
        }

        return root;
    }

    @AllArgsConstructor
    public enum InfoLevel {
        FINE(Colors.cLime),
        WARN(Colors.cOrange),
        ERROR(Colors.cPink);

        private final String color;
    }

}
