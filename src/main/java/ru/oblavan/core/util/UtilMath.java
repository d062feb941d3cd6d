package ru.oblavan.core.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class UtilMath {

    /**
     * Rounds value half up to the given number of decimal places, e.g. trim(1, 1.46) gives 1.5
     * and trim(0, 2.5) gives 3.0.
     */
    public static double trim(int decimals, double value) {
        return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
    }

    private UtilMath() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
