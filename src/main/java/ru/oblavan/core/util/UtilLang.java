package ru.oblavan.core.util;

import ru.oblavan.core.formatting.Formatting;

public final class UtilLang {

    /**
     * Returns only the word form for n, without the number: whole numbers follow the Russian rule
     * (1 минута, 2 минуты, 5 минут, 21 минута), any fractional n takes form2 (1.5 минуты).
     */
    public static String pluralRu(double n, String form1, String form2, String form5) {
        if (n != Math.rint(n)) return form2;
        // Only the last two digits matter, so the remainder fits an int for any magnitude.
        return Formatting.pluralFormRu((int) Math.abs(n % 100), form1, form2, form5);
    }

    private UtilLang() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
